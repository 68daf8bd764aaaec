/*
 * Robolectric tests drive MainActivity through recording, playback, repeat looping, deletion, the
 * options menu and its dialogs, reading results from views, shadows and toasts. Before each test,
 * mountStorage mounts shadow external storage, zeroes the points balance and starts collecting
 * each MediaPlayer created into players. start() then builds and resumes the activity and points
 * public_interface.filePath at the sandbox files folder. Helpers read the list, the info text,
 * view backgrounds and the latest dialog. idle advances the main looper clock, so delayed work
 * runs, such as clearing the info text or the end of a one-second clip.
 */
package com.almefen.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.waps.AppConnect;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Each job of MainActivity, started as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Toast text expected when play, pause or repeat-stop is pressed before any file is picked in
	 * the list.
	 */
	private static final String CHOOSE_FIRST = "请先选择 录音列表 中文件";
	private File dir;
	/**
	 * Filled by the create listener in creation order, so index n is the nth player the test
	 * caused; several tests count on each play or repeat pass adding exactly one.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<MainActivity> controller;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		AppConnect.setPoints(0);
		// Registered before start(), so players created at any point in a test are counted.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private MainActivity start() {
		// setup() runs create, start and resume; filePath is reassigned only afterwards, so code
		// run after launch looks in getFilesDir.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Under Robolectric the app's files folder is not /data/data/com.almefen.record/files/.
		public_interface.filePath = activity.getFilesDir().getAbsolutePath() + File.separator;
		return activity;
	}

	/** A recording in the storage folder that the player can open, lasting one second. */
	private void recording(String name) throws Exception {
		File f = new File(dir, name);
		f.createNewFile();
		// Registering a 1000 ms duration with a 0 ms preparation delay makes the shadow player
		// finish this file once idle reaches 1000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new MediaInfo(1000, 0));
	}

	private static ListView list(MainActivity a) {
		return a.findViewById(R.id.list_view);
	}

	private static View rowView(MainActivity a, int position) {
		// A null convertView makes the adapter inflate a fresh row, so its delete button carries
		// the adapter's listener.
		return list(a).getAdapter().getView(position, null, list(a));
	}

	private static String row(MainActivity a, int position) {
		return ((TextView) rowView(a, position).findViewById(R.id.text_item)).getText().toString();
	}

	private static String info(MainActivity a) {
		return ((TextView) a.findViewById(R.id.text_info)).getText().toString();
	}

	private static void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void select(MainActivity a, int position) {
		// Goes through the list's item click listener, as a tap on the row would.
		shadowOf(list(a)).performItemClick(position);
	}

	private static void idle(long ms) {
		// Runs every main-looper task due within the given span; 0 runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		// Runs whatever the button's handler posted, such as a toast or a new dialog.
		idle(0);
	}

	private static int background(View v) {
		// Yields the drawable resource id the background was loaded from, which can be compared
		// with R.drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void launchListsAmrFilesAsksBalanceAndCloses() throws Exception {
		// The expected count of 2 below means the .amr suffix matches in either case, while
		// c.b.amr and d.txt are left out.
		for (String n : new String[] { "a.amr", "B.AMR", "c.b.amr", "d.txt" }) {
			new File(dir, n).createNewFile();
		}
		AppConnect.setPoints(7);
		MainActivity a = start();

		assertEquals(2, list(a).getAdapter().getCount());
		assertEquals(new HashSet<String>(Arrays.asList("a.amr", "B.AMR")),
				new HashSet<String>(Arrays.asList(row(a, 0), row(a, 1))));
		assertTrue(public_interface.isAdCanShow);
		assertEquals(7, public_interface.balacne);

		click(a, R.id.button_recorde);
		MediaRecorder recorder = ReflectionHelpers.getField(a, "myRecorder");
		// Destroying while a recording runs must release the recorder, and the unfinished file
		// then shows as a third row.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertEquals(3, list(a).getAdapter().getCount());
	}

	@Test
	public void recordTwiceWritesListsAndClearsText() {
		MainActivity a = start();
		View rec = a.findViewById(R.id.button_recorde);

		click(a, R.id.button_recorde);
		assertEquals("………………录制中………………", info(a));
		assertEquals(R.drawable.rec2, background(rec));
		SoundPool ring = ReflectionHelpers.getField(a, "sp");
		assertTrue(shadowOf(ring).wasResourcePlayed(R.raw.ring));

		click(a, R.id.button_recorde);
		assertEquals(R.drawable.rec1, background(rec));
		assertEquals(1, list(a).getAdapter().getCount());
		String name = row(a, 0);
		assertTrue(name, name.startsWith("recorde_") && name.endsWith(".amr"));
		assertTrue(new File(dir, name).exists());
		assertTrue(info(a).contains("录制完成"));
		// Three seconds after the finish message, the info text is cleared.
		idle(3000);
		assertEquals("", info(a));

		// A start that fails (the folder is gone) shows no recording, and the next press no crash.
		new File(dir, name).delete();
		// With the folder gone the recorder cannot start; two presses check that a failed start
		// leaves no half-started state behind.
		dir.delete();
		for (int press = 0; press < 2; press++) {
			click(a, R.id.button_recorde);
			assertEquals("", info(a));
			assertEquals(R.drawable.rec1, background(rec));
		}
	}

	@Test
	public void recordWithoutStorageAsksForCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		MainActivity a = start();

		click(a, R.id.button_recorde);

		assertEquals("请插入SD Card", ShadowToast.getTextOfLatestToast());
		assertEquals("", info(a));
		assertEquals(0, list(a).getAdapter().getCount());
	}

	@Test
	public void selectPlayAndStop() throws Exception {
		recording("a.amr");
		MainActivity a = start();

		select(a, 0);
		assertEquals("选择文件：a.amr", info(a));
		idle(3000);
		assertEquals("", info(a));

		click(a, R.id.button_play);
		// The first press creates player 0, which reaches END on its own after its one-second
		// clip.
		assertEquals(1, players.size());
		assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
		idle(1000);
		assertEquals(State.END, shadowOf(players.get(0)).getState());

		// A second play press ends the running player and starts a new one, so player 1 is ended
		// and player 2 exists for pause to end.
		click(a, R.id.button_play);
		click(a, R.id.button_play);
		assertEquals(State.END, shadowOf(players.get(1)).getState());
		click(a, R.id.button_pause);
		assertEquals(State.END, shadowOf(players.get(2)).getState());
	}

	@Test
	public void playStopAndRepeatStopNeedASelectedFile() {
		MainActivity a = start();
		// The toast history is reset per button, so each assertion sees only that button's toast.
		for (int id : new int[] { R.id.button_play, R.id.button_pause, R.id.button_repeat_stop }) {
			ShadowToast.reset();
			click(a, id);
			assertEquals(CHOOSE_FIRST, ShadowToast.getTextOfLatestToast());
		}
		assertTrue(players.isEmpty());
	}

	@Test
	public void deleteRemovesRowAndFile() throws Exception {
		new File(dir, "a.amr").createNewFile();
		MainActivity a = start();

		rowView(a, 0).findViewById(R.id.button_delete).performClick();

		assertEquals(0, list(a).getAdapter().getCount());
		assertFalse(new File(dir, "a.amr").exists());
	}

	@Test
	public void touchSwapsPressedImageAndStillClicks() {
		MainActivity a = start();
		View play = a.findViewById(R.id.button_play);

		// obtain takes down time, event time, action, x, y and meta state; the pressed image shows
		// from ACTION_DOWN until ACTION_UP.
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(R.drawable.play2, background(play));
		play.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(R.drawable.play1, background(play));
		// The click itself is posted to the looper after ACTION_UP, so the toast appears only once
		// idle runs.
		idle(0);
		assertEquals(CHOOSE_FIRST, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuQuitEndsProcess() {
		MainActivity a = start();
		RoboMenu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		assertEquals("退出", menu.getItem(0).getTitle().toString());

		a.onOptionsItemSelected(menu.getItem(0));

		// Choosing quit kills the app's own process instead of only finishing the activity.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void aboutDialogShowsGivenText() {
		MainActivity a = start();

		// The dialog's message is the text of the given string resource.
		new public_interface().AboutDialog(R.string.app_name, a);

		ShadowAlertDialog shown = shadowOf(dialog());
		assertEquals("说明", shown.getTitle().toString());
		assertEquals(a.getString(R.string.app_name), shown.getMessage().toString());
	}

	@Test
	public void repeatLockedShowsPointsDialog() {
		MainActivity a = start();

		click(a, R.id.button_repeat);
		// With a zero balance the dialog only reports points; OK closes it and plays nothing.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("当前积分：0"));
		press(AlertDialog.BUTTON_POSITIVE);

		assertFalse(dialog().isShowing());
		assertTrue(players.isEmpty());
	}

	@Test
	public void fiftyPointsUnlockRepeatOnlyOnOk() {
		// Fifty points is enough to unlock; cancel must neither spend points nor create the unlock
		// file in the files folder.
		AppConnect.setPoints(50);
		MainActivity a = start();
		File unlock = new File(a.getFilesDir(), public_interface.repeat);

		click(a, R.id.button_repeat);
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("50"));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(unlock.exists());
		assertEquals(50, public_interface.balacne);

		click(a, R.id.button_repeat);
		// OK spends all 50, leaving 0, writes the unlock file and shows a success toast.
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(unlock.exists());
		assertEquals(0, public_interface.balacne);
		assertEquals("消费成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unlockedRepeatLoopsUntilStopped() throws Exception {
		recording("a.amr");
		AppConnect.setPoints(50);
		MainActivity a = start();
		click(a, R.id.button_repeat);
		press(AlertDialog.BUTTON_POSITIVE);
		select(a, 0);

		// The first press starts player 0; a second press while it runs ends it and starts player
		// 1.
		click(a, R.id.button_repeat);
		click(a, R.id.button_repeat);
		idle(0);
		assertEquals(2, players.size());
		assertEquals(State.END, shadowOf(players.get(0)).getState());
		assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
		// When the one-second clip ends, the loop starts a new player rather than restarting the
		// old one.
		idle(1000);
		assertEquals(3, players.size());
		assertNotSame(players.get(1), players.get(2));
		assertEquals(State.STARTED, shadowOf(players.get(2)).getState());

		// Stop ends player 2, and no further pass starts even after two more seconds.
		click(a, R.id.button_repeat_stop);
		idle(2000);
		assertEquals(3, players.size());
		assertEquals(State.END, shadowOf(players.get(2)).getState());

		// Closing the screen mid-loop ends it too.
		click(a, R.id.button_repeat);
		idle(0);
		controller.pause().stop().destroy();
		idle(2000);
		assertEquals(4, players.size());
		assertEquals(State.END, shadowOf(players.get(3)).getState());
	}

	@Test
	public void backKeyShowsQuitDialogThatFinishes() {
		MainActivity a = start();

		// Back opens the quit dialog instead of finishing; only its positive button finishes the
		// activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		press(AlertDialog.BUTTON_POSITIVE);

		assertTrue(a.isFinishing());
	}
}
