/*
 * Records microphone audio into .amr files in the external storage root, lists those files, and
 * plays a selected one either once or in an endless loop. onCreate wires the buttons, loads the
 * names of existing .amr files into recordFiles and binds MyAdapter, which draws that list and can
 * delete a row together with its file. The fields myRecorder, myPlayer and myPlayFile are shared
 * state. BeginRec and EndRec create and release the recorder, while PlayVoice, repeatRunnable and
 * StopVoice create and release the player. A list click sets myPlayFile, which the play, repeat,
 * stop and pause buttons need before they act. Texthandler clears the status line three seconds
 * after it receives a message.
 */
package com.almefen.record;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.extend.QuitPopAd;
import cn.waps.extend.SlideWall;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity 
{
	private ListView myListView;
	private Button button_recorde,button_play,button_repeat,button_repeat_stop,button_pause;
	private MediaRecorder myRecorder;
	private MediaPlayer myPlayer;
	private TextView text_info;
	/**
	 * Prefix passed to File.createTempFile, which puts a generated part between it and ".amr" so
	 * each recording gets a new name.
	 */
	private String strTempFile="recorde_";
	private File myRecAudioFile,myRecAudioDir,myPlayFile;
	/**
	 * sdCardExist is set once in onCreate; while it is false, myRecAudioDir stays null and nothing
	 * is listed or recorded.
	 */
	private boolean sdCardExist,isRec=true;
	private public_interface inter;
	private MyAdapter adapter;
	private SoundPool sp;
    /**
     * music holds the SoundPool sample id for the click sound; back counts Back presses on the
     * path without ads.
     */
    private int music,back=0;
    private Handler handler;
	/**
	 * Backing list for MyAdapter; each entry is a map with the single key "文件名" holding a bare
	 * file name, not a path.
	 */
	private ArrayList<Map<String, Object>> recordFiles;
	/**
	 * Only used as a scratch entry inside getRecordFiles.
	 */
	private Map<String, Object> map;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AppConnect.getInstance(this);
    	AppConnect.getInstance(this).initPopAd(this);
        inter=new public_interface();
        handler = new Handler();
        myListView=(ListView)findViewById(R.id.list_view);
        recordFiles=new ArrayList<Map<String, Object>>();
        text_info=(TextView)findViewById(R.id.text_info);
        sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//第一个参数为同时播放数据流的最大个数，第二数据流类型，第三为声音质量  
        music = sp.load(this, R.raw.ring, 1); // 把你的声音素材放到res/raw里，第2个参数即为资源文件，第3个为音乐的优先级
        button_recorde=(Button)findViewById(R.id.button_recorde);
    	button_play=(Button)findViewById(R.id.button_play);
    	button_repeat=(Button)findViewById(R.id.button_repeat);
    	button_repeat_stop=(Button)findViewById(R.id.button_repeat_stop);
    	button_pause=(Button)findViewById(R.id.button_pause);
    	// Every button gets its own ButtonClick instance; since onClick switches on the view id,
    	// one shared instance would behave the same.
    	button_recorde.setOnClickListener(new ButtonClick());
    	button_play.setOnClickListener(new ButtonClick());
    	button_repeat.setOnClickListener(new ButtonClick());
    	button_repeat_stop.setOnClickListener(new ButtonClick());
    	button_pause.setOnClickListener(new ButtonClick());
    	// TouchListener only swaps pressed and released images and returns false, so the click
    	// still fires. The record button gets no touch listener; ButtonClick sets its image
    	// instead.
    	button_play.setOnTouchListener(new TouchListener());
    	button_pause.setOnTouchListener(new TouchListener());
    	button_repeat.setOnTouchListener(new TouchListener());
    	button_repeat_stop.setOnTouchListener(new TouchListener());
    	sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    	if (sdCardExist){
    		myRecAudioDir=Environment.getExternalStorageDirectory();
    	}
    	// getRecordFiles adds straight to recordFiles rather than through add, because adapter is
    	// still null at this point and add would call notifyDataSetChanged on it.
    	getRecordFiles();
    	adapter=new MyAdapter(MainActivity.this);
    	myListView.setAdapter(adapter);
    	onListClick();
    	inter.IsTime();
    }
    
    public void onListClick(){
    	myListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The file path is built from the row's displayed text, not from recordFiles;
				// getItem and getItemId in MyAdapter carry no data.
				TextView text=(TextView) view.findViewById(R.id.text_item);
				// The list is filled only when sdCardExist was true, so any clicked row implies
				// myRecAudioDir was set.
				myPlayFile = new File(myRecAudioDir.getAbsolutePath()+File.separator+text.getText());
		    	text_info.setText("选择文件："+text.getText());
                // A message with what 1 makes Texthandler clear text_info after 3000 ms.
                Texthandler.sendEmptyMessageDelayed(1, 3000);
			}
    	});
    }
    public class ButtonClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.button_recorde:
					// isRec true means the next press starts recording; each press that starts or
					// stops flips it, so presses alternate start and stop. A failed start shows nothing.
					if (isRec) {
				        sp.play(music, 1, 1, 0, 0, 1);//播放声音   
			    		BeginRec();
			    		if (myRecorder!=null) {
							text_info.setText("………………录制中………………");
							button_recorde.setBackgroundResource(R.drawable.rec2);
					    	isRec=false;
			    		}
					}else {
						text_info.setText("………………录制完成，文件路径：mnt/sdcard/………………");
				        sp.play(music, 1, 1, 0, 0, 1);//播放声音   
						button_recorde.setBackgroundResource(R.drawable.rec1);
			    		EndRec();
					   	isRec=true;
		                Texthandler.sendEmptyMessageDelayed(1, 3000);
		        	   	button_play.setEnabled(true);
		        		button_repeat.setEnabled(true);
					}
					break;
				case R.id.button_play:
					if (myPlayFile!=null) {
						PlayVoice();
					}else {
		                Toast.makeText(MainActivity.this, "请先选择 录音列表 中文件", Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.button_repeat:
					// With isAdCanShow false, repeat runs freely. With it true, repeat runs only
					// if inter.ReadFile returns true for the repeat key. Otherwise a balacne of 50
					// or more calls consume with a cost of 50, and a smaller balance shows
					// WallDialog. For example, balance 30 shows the dialog, while balance 80 calls
					// consume(80, 50, ...).
					if (public_interface.isAdCanShow) {
						if (inter.ReadFile(public_interface.filePath,public_interface.repeat,"",MainActivity.this)) {
							if (myPlayFile!=null) {
								// Posting runs the loop on the next pass of the main queue; the
								// runnable first calls StopVoice, so any current playback is
								// replaced.
								handler.post(repeatRunnable);
							}else {
				                Toast.makeText(MainActivity.this, "请先选择 录音列表 中文件", Toast.LENGTH_LONG).show();
				            }
						}else {
				        	if (public_interface.balacne>=50) {
				        		inter.consume(public_interface.balacne,50,public_interface.repeat, MainActivity.this);
							}else {
								inter.WallDialog("当前积分："+public_interface.balacne+"\n\n复读功能会将你录制的声音文件像复读机一样不停的播放，此功能仅需【50】积分即可解锁。解锁后将永久使用。",MainActivity.this);
							}
				        }
					}else {
						if (myPlayFile!=null) {
							handler.post(repeatRunnable);
						}else {
			                Toast.makeText(MainActivity.this, "请先选择 录音列表 中文件", Toast.LENGTH_LONG).show();
			            }
					}
					break;
				case R.id.button_repeat_stop:
					if (myPlayFile!=null) {
						// Pending posts are removed before StopVoice; in the other order, a queued
						// run could start a new player right after the stop.
						handler.removeCallbacks(repeatRunnable);
						StopVoice();
					}else {
		                Toast.makeText(MainActivity.this, "请先选择 录音列表 中文件", Toast.LENGTH_LONG).show();
		            }
					break;
				case R.id.button_pause:
					if (myPlayFile!=null) {
						// The player is stopped and released, not paused, so the next play starts
						// from the beginning.
						StopVoice();
					}else {
		                Toast.makeText(MainActivity.this, "请先选择 录音列表 中文件", Toast.LENGTH_LONG).show();
			        }
					break;
			}
	    }
	 }
	
    /**
     * Builds the recorder in the order MediaRecorder requires: source, format, encoder, output
     * file, prepare, start. On IOException the recorder is released and set to null, and its file
     * is deleted; onClick then sees null and leaves isRec unchanged.
     */
    public void BeginRec(){
    	try{
	    	if (!sdCardExist){
	    		Toast.makeText(this, "请插入SD Card", Toast.LENGTH_LONG).show();
	    	}else{
	    		//创建临时文件,注意这里的格式为.amr
	    		myRecAudioFile = File.createTempFile(strTempFile, ".amr",myRecAudioDir);
	    		myRecorder=new MediaRecorder();
	    		myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    		// The format and encoder are DEFAULT; the ".amr" suffix on the name is what
	    		// getRecordFiles later uses to find recordings.
	    		myRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
	    		myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
	    		myRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
	    		myRecorder.prepare();
	    		myRecorder.start();
	    	}
    	}catch(IOException e){
    		e.printStackTrace();
    		if (myRecorder!=null){
    			myRecorder.release();
    			myRecorder=null;
    			myRecAudioFile.delete();
    		}
    	}
    }
    
    /**
     * Does nothing when no recording is active, which lets onDestroy call it whatever the state.
     */
    public void EndRec(){
    	// Stop must come before release. The file name is added to the list only after stop, once
    	// the recording is finalised; a stop that finds no data throws, and its file is unusable.
    	if (myRecorder!=null){
    		try {
		    	myRecorder.stop();
		    	add(myRecAudioFile.getName());
    		} catch (RuntimeException e) {
    			myRecAudioFile.delete();
    		}
		    myRecorder.release();
		    myRecorder=null;
    	}
    }
    /**
     * Replays the selected file forever: each completion releases the player and posts this
     * runnable again on the main handler, and each run first stops a player still playing. The loop
     * ends when the repeat-stop button, or onDestroy, removes pending posts and then calls StopVoice.
     */
    Runnable repeatRunnable = new Runnable() {
        public void run() {
            // Releases any player still running, for example one from a manual play, before the
            // field is given a new player.
            StopVoice();
            try {
                        myPlayer = new MediaPlayer();
                        myPlayer.setDataSource(myPlayFile.getAbsolutePath());
                        myPlayer.prepare();
                        myPlayer.start();
                        // The listener is attached only after start succeeds; if setDataSource or
                        // prepare throws, no completion listener exists and the loop stops.
                        myPlayer.setOnCompletionListener(new OnCompletionListener(){
                	        @Override
                	        public void onCompletion(MediaPlayer mp) {
                		    	if (myPlayer!=null){
                		    		myPlayer.stop();
                		    		myPlayer.release();
                		    		myPlayer=null;
                			        // The next run is posted rather than called directly, so a
                			        // removeCallbacks between two plays can still cancel the loop.
                			        handler.post(repeatRunnable);
                		    	}
                	        }
                		});
            } catch (IOException e) {
                e.printStackTrace();
            }
        };
    };


	/**
	 * Created in a field initialiser, so it uses the looper of the thread that builds the
	 * Activity. Messages with what 1 clear the status line; other values are ignored.
	 */
	public Handler Texthandler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					text_info.setText("");
		            break;
		        default:
		            break;
		    }
		    super.handleMessage(msg);
		};
	};
    
    /**
     * Plays the file once; the completion callback releases the player and nulls the field, so a
     * later StopVoice does nothing.
     */
    public void PlayVoice(){
    	StopVoice();
    	try {
			myPlayer = new MediaPlayer();
			myPlayer.setDataSource(myPlayFile.getAbsolutePath());
			myPlayer.prepare();
			myPlayer.start();
			myPlayer.setOnCompletionListener(new OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
			    	if (myPlayer!=null){
			    		myPlayer.stop();
			    		myPlayer.release();
			    		myPlayer=null;
			    	}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    
    
    /**
     * Setting the field to null after release lets callers invoke this any number of times without
     * touching a released player.
     */
    public void StopVoice(){
    	if (myPlayer!=null) {
    		myPlayer.stop();
    		myPlayer.release();
    		myPlayer=null;
    	}
    }

    
    /**
     * Only the name is stored; the list click and the delete button rebuild the full path from
     * myRecAudioDir.
     */
    public void add(String filename){
		Map<String, Object> map_temp = new HashMap<String, Object>();
		map_temp.put("文件名", filename);
		recordFiles.add(map_temp);
		adapter.notifyDataSetChanged();
    }
    
    /**
     * Scans only the top level of the storage root. The suffix is taken from the first dot, so
     * "a.amr" and "x.AMR" match, while "a.b.amr" yields ".b.amr" and is skipped; names without a
     * dot are skipped too.
     */
    private void getRecordFiles(){            //加载所有的录制文件
		if(sdCardExist){
	       File[] files=myRecAudioDir.listFiles();
	       if(files!=null){
		       for(int i=0;i<files.length;i++){
		    	   if(files[i].getName().indexOf(".")>=0){
			    	   map=new HashMap<String, Object>();
			    	   String fileS=files[i].getName().substring(files[i].getName().indexOf("."));
			    	   if(fileS.toLowerCase().equals(".amr")){
			 			map.put("文件名",files[i].getName());
			 			recordFiles.add(map);
			 		    }
		    	   }
		       }
	       }
		}
    }
    
    /**
     * Back is always consumed. On the ad path, an open drawer is closed, otherwise QuitPopAd is
     * shown. On the other path, the first press shows a toast and the second exits and kills the
     * process. back is reset only on exit, so the second press exits however long after the first
     * it comes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean func;
    	if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (public_interface.isAdCanShow) {
				if (SlideWall.getInstance().slideWallDrawer!=null&& SlideWall.getInstance().slideWallDrawer.isOpened()) {
		        	SlideWall.getInstance().closeSlidingDrawer(); // 关闭侧边抽屉
			    } else{
			        QuitPopAd.getInstance().show(this);
			    }
			}else {
		    	back++;
		        switch (back) {
		             case 1:
		               Toast.makeText(this, "再按一次退出程序",
		               Toast.LENGTH_LONG).show();
		                break;
		             case 2:
		               back=0;
		               finish ();
		               Process.killProcess(Process.myPid());
		               break;
				}
			}
	        func=true;
		}else{
	    	 func=super.onKeyDown(keyCode, event);
		}
		return	func;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Menu.FIRST is the id onOptionsItemSelected matches to exit.
    	menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, "退出").setIcon(R.drawable.exit);
		return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	switch (item.getItemId()) {
			// Menu.FIRST is the id of the single item added in onCreateOptionsMenu.
			case Menu.FIRST:
			   Process.killProcess(Process.myPid());
			   break;
		}
		return true;
    }
    /**
     * Reads the outer recordFiles directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {
    	   private LayoutInflater inflater;
    	   public  MyAdapter (Context context){
    		   inflater=LayoutInflater.from(context);
    	   }
    	   @Override
    	   public int getCount() {
    		   return recordFiles.size();
    	   }
    	   
    	   @Override
    	   public Object getItem(int position) {
    		   return null;
    	   }
    	   
    	   @Override
    	   public long getItemId(int position) {
    		   return 0;
    	   }
    	   
    	   @Override
    	   public View getView(final int position, View convertView, ViewGroup parent) {
    		   // A new row is inflated on every call; convertView is not used.
    		   View myView=inflater.inflate(R.layout.list_item, null);
    		   TextView text=(TextView) myView.findViewById(R.id.text_item);
    		   Button button_delete=(Button)myView.findViewById(R.id.button_delete);
    		   text.setText((String)recordFiles.get(position).get("文件名"));
    		   button_delete.setOnTouchListener(new TouchListener());
    		   button_delete.setOnClickListener(new OnClickListener(){
    			   @Override
    			   public void onClick(View v) {
    				   // position is captured when the row is bound; notifyDataSetChanged rebinds
    				   // the rows, so the remaining rows get their new positions. The entry is
    				   // removed first, then the file at myRecAudioDir plus the name is deleted if
    				   // it exists.
    				   String filename=(String)recordFiles.get(position).get("文件名");
    				   recordFiles.remove(position);
    				   adapter.notifyDataSetChanged();
			    	   File f=new File(myRecAudioDir.getAbsolutePath()+File.separator+filename);
			    	   if (f.exists()) {
			    		   f.delete();
			    	   }
    			   }
    		   });
    		   setBackgroundDrawable(myView,R.drawable.list_selector);
    		   return myView;
    	   }
    	   
    	   /**
    	    * The single-argument getDrawable and setBackgroundDrawable are deprecated; the
    	    * annotation suppresses those warnings.
    	    */
    	   @SuppressWarnings("deprecation")
    	   private void setBackgroundDrawable(View v, int resid){
    		   v.setBackgroundDrawable(getResources().getDrawable(resid));
    	   }
    	}
    /**
     * Static, so it holds no reference to the Activity. Pause and repeat-stop share the stop
     * images.
     */
    public static class TouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.button_play:
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.play2);
					} else if (event.getAction()==MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.play1);
					}
					break;
				case R.id.button_repeat:
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.repeat2);
					} else if (event.getAction()==MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.repeat1);
					}
					break;
				case R.id.button_repeat_stop:
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.stop2);
					} else if (event.getAction()==MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.stop1);
					}
					break;
				case R.id.button_pause:
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.stop2);
					} else if (event.getAction()==MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.stop1);
					}
					break;
				case R.id.button_delete:
					if (event.getAction()==MotionEvent.ACTION_DOWN) {
						v.setBackgroundResource(R.drawable.delete2);
					} else if (event.getAction()==MotionEvent.ACTION_UP) {
						v.setBackgroundResource(R.drawable.delete1);
					}
					break;
				default:
					break;
			}
			return false;
		}

	}
    
    protected void onResume() {
		// 获取当前积分
    	inter.get_money();
		super.onResume();
	}
    
	@Override
	protected void onDestroy() {
		// Pending repeat posts are removed first so none can start a player after StopVoice.
		// EndRec then finishes any recording in progress, and sp.release frees the loaded sound.
		handler.removeCallbacks(repeatRunnable);
		StopVoice();
		EndRec();
		sp.release();
		AppConnect.getInstance(this).close();// 释放资源
		super.onDestroy();
	}
}
