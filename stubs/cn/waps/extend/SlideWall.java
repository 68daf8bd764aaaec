// Stand-in for the ad network's SDK (cn.waps), which no registry serves; not the real library.
// It shows no slide-out ad drawer, so slideWallDrawer stays null.
package cn.waps.extend;

import android.widget.SlidingDrawer;

public class SlideWall {
	private static final SlideWall instance = new SlideWall();
	public SlidingDrawer slideWallDrawer;

	public static SlideWall getInstance() {
		return instance;
	}

	public void closeSlidingDrawer() {
		if (slideWallDrawer != null) {
			slideWallDrawer.close();
		}
	}
}
