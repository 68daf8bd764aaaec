/*
 * Shared helpers for the app's activities: message dialogs, small private-file reads and writes,
 * and a points balance kept through AppConnect. The static fields balacne and isAdCanShow hold
 * state shared by every caller. get_money requests a balance, and getUpdatePoints stores it.
 * IsTime sets the flag that WallDialog checks before opening the offer wall. consume ties these
 * together: on confirmation it spends points, requests a fresh balance, and writes "1" to a flag
 * file whose existence ReadFile can later detect.
 */
package com.almefen.record;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class public_interface extends Activity implements UpdatePointsNotifier {
	/**
	 * Last points total reported to getUpdatePoints; it starts at 0 and keeps its old value when a
	 * refresh fails.
	 */
	public static int balacne;
	/**
	 * WallDialog unboxes this, so it relies on the static initializer having set it to false
	 * before IsTime first runs.
	 */
	public static Boolean isAdCanShow;
	public static String repeat = "repeat.txt";
	/**
	 * Hard-coded directory prefix that ReadFile joins with the file name for its existence check.
	 */
	public static String filePath = "/data/data/com.almefen.record/files/";

	static {
		public_interface.balacne = 0;
		public_interface.isAdCanShow = false;
	}

	/**
	 * id is a string resource ID used as the message; the OK button only dismisses the dialog.
	 */
	public void AboutDialog(final int id, final Activity temp) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(temp);
		builder.setMessage(id);
		builder.setTitle("说明");
		builder.setIcon(R.drawable.mention);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	// return true 若存在文件
	// return false 若不存在
	public boolean ReadFile(final String path, final String fName,
			final String s, final Activity temp) {
		// The result depends only on whether path + fName exists: the characters read into
		// TouchChars (at most 255) are not returned, and a read error still leaves status true.
		boolean status = false;
		FileInputStream Fin = null;
		InputStreamReader Ins = null;
		char[] TouchChars = new char[255];
		String Property = path + fName;

		File f = new File(Property);
		if (f.exists()) {
			status = true;
			try {
				Fin = temp.openFileInput(fName);
				Ins = new InputStreamReader(Fin);
				Ins.read(TouchChars);
				new String(TouchChars);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (Ins != null) {
						Ins.close();
					}
					if (Fin != null) {
						Fin.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return status;
	}

	public void WriteFile(final String fName, final String FileString,
			final  Activity temp) {
		FileOutputStream Fout = null;
		OutputStreamWriter Outs = null;

		try {
			// MODE_PRIVATE replaces any existing content, so writing "1" overwrites rather than
			// appends; errors are printed, not thrown.
			Fout = temp.openFileOutput(fName, Context.MODE_PRIVATE);
			Outs = new OutputStreamWriter(Fout);
			Outs.write(FileString);
			Outs.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (Outs != null) {
					Outs.close();
				}
				if (Fout != null) {
					Fout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void WallDialog(final String toust, final Activity temp) {
		final AlertDialog.Builder builder;
		Dialog alert;
		builder = new AlertDialog.Builder(((Context) temp));
		builder.setMessage(((CharSequence) toust));
		builder.setTitle(R.string.mention);
		builder.setIcon(R.drawable.mention);
		builder.setPositiveButton(R.string.get_money,
				new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, int which) {

						// The offer wall opens only after IsTime has set the flag; otherwise the
						// button just closes the dialog.
						if (public_interface.isAdCanShow.booleanValue()) {
							AppConnect.getInstance((Context) temp).showOffers(
									((Context) temp));
						}
						dialog.dismiss();
						return;
					}
				});
		alert = builder.create();
		alert.show();
		return;
	}

	public void get_money() {
		// Passes this instance as the notifier, so the total comes back through getUpdatePoints or
		// getUpdatePointsFailed rather than being returned here.
		AppConnect.getInstance((Context) this).getPoints(
				((UpdatePointsNotifier) this));
	}

	public void consume(float money, final int cost, final String filename,
			final Activity temp) {
		// The float balance is truncated for display, for example 12.9 shows as 12.
		int points = ((int) money);
		AlertDialog.Builder builder;
		StringBuilder mess;
		Dialog alert;
		builder = new AlertDialog.Builder(((Context) temp));
		mess = new StringBuilder("您目前拥有积分数为：").append(points);
		mess.append("个").append("\n").append("解锁此功能需要消费 ").append(cost)
				.append(" 个积分，确认消费吗？");
		builder.setMessage(((CharSequence) mess.toString()));
		builder.setTitle(R.string.mention);
		builder.setIcon(R.drawable.mention);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// The refresh requested next reports back through getUpdatePoints, so
						// balacne may still hold the old total when the flag file is written.
						AppConnect.getInstance((Context) temp).spendPoints(cost);

						public_interface.this.get_money();
						
						public_interface.this
								.WriteFile(filename, "1", temp);
						dialog.dismiss();
						Toast.makeText((Context) temp, "消费成功", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				});
		builder.setNegativeButton(R.string.nok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog1, int which) {
						dialog1.dismiss();
						return;
					}
				});
		alert = builder.create();
		alert.show();
		return;
	}

	public void getUpdatePoints(String currencyName, int pointTotal) {
		System.out.println("getUpdatePoints______________________________");
		// Overwrites the shared balance with the total just reported.
		public_interface.balacne = pointTotal;
		return;
	}

	public void getUpdatePointsFailed(String error) {
		return;
	}

	public void IsTime() {

		Calendar c = Calendar.getInstance();
		int iYear, iMonth, iDay;
		iYear = c.get(Calendar.YEAR);
		iMonth = c.get(Calendar.MONTH);
		iDay = c.get(Calendar.DAY_OF_MONTH);
		// Clears the flag only on the two matched days; any other day enables the offer wall.
		if (iYear == 2015 && iMonth == 3 && (iDay == 20 || iDay == 21)) {

			public_interface.isAdCanShow = false;

		} else {
			public_interface.isAdCanShow = true;
		}
	}
}
