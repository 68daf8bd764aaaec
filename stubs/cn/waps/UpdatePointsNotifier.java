// Stand-in for the ad network's SDK (cn.waps), which no registry serves; not the real library.
package cn.waps;

/** Told the points balance after AppConnect.getPoints. */
public interface UpdatePointsNotifier {
	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
