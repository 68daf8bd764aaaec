// Stand-in for the ad network's SDK (cn.waps), which no registry serves; not the real library.
// It keeps a points balance that starts unpaid at 0, loads no ads and opens no offer wall.
package cn.waps;

import android.content.Context;
import android.widget.Toast;

public class AppConnect {
	private static final AppConnect instance = new AppConnect();
	private static int points = 0;

	/** One instance for every caller; the context is not used. */
	public static AppConnect getInstance(Context context) {
		return instance;
	}

	/** Sets the balance. For tests only: no app code calls it. */
	public static void setPoints(int total) {
		points = total;
	}

	/** Nothing to load: this stand-in shows no pop-up ads. */
	public void initPopAd(Context context) {
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints("积分", points);
	}

	public void spendPoints(int amount) {
		points -= amount;
	}

	/** No offer wall here: says so and awards nothing. */
	public void showOffers(Context context) {
		Toast.makeText(context, "积分墙不可用：此版本不含广告平台", Toast.LENGTH_LONG).show();
	}

	/** Nothing to release. */
	public void close() {
	}
}
