package m.framework.ui.widget.slidingmenu;

import android.content.Context;

import cn.sharesdk.demo.MainAdapter;

/**
 * Stand-in for the sharing SDK's sliding menu, written for this project so its code runs here; it
 * is not the real SDK. It draws nothing and only keeps the values it is given.
 */
public class SlidingMenu {

	private Context context;
	private int menuItemDown;
	private int menuItemRelease;
	private int menuBackground;
	private int titleHeight;
	private int bodyBackground;
	private int shadowRes;
	private int menuDivider;
	private MainAdapter adapter;

	public SlidingMenu(Context context) {
		this.context = context;
	}

	public void setMenuItemBackground(int down, int release) {
		menuItemDown = down;
		menuItemRelease = release;
	}

	public void setMenuBackground(int res) {
		menuBackground = res;
	}

	public void setTtleHeight(int height) {
		titleHeight = height;
	}

	public void setBodyBackground(int res) {
		bodyBackground = res;
	}

	public void setShadowRes(int res) {
		shadowRes = res;
	}

	public void setMenuDivider(int res) {
		menuDivider = res;
	}

	public void setAdapter(MainAdapter adapter) {
		this.adapter = adapter;
	}
}
