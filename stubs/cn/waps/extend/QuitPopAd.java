// Stand-in for the ad network's SDK (cn.waps), which no registry serves; not the real library.
// It shows a plain quit dialog with no ad in it.
package cn.waps.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class QuitPopAd {
	private static final QuitPopAd instance = new QuitPopAd();

	public static QuitPopAd getInstance() {
		return instance;
	}

	public void show(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage("确定退出程序吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
