package cn.sharesdk.demo;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

/**
 * Stand-in for the sharing SDK's sample menu adapter, written for this project so its code runs
 * here; it is not the real SDK.
 */
public class MainAdapter {

	private SlidingMenu menu;

	public MainAdapter(SlidingMenu menu) {
		this.menu = menu;
	}
}
