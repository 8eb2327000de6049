package cn.sharesdk.demo;

import m.framework.ui.widget.slidingmenu.SlidingMenu;

/**
 * Stand-in for the sharing SDK's sample page, written for this project so its code runs here; it
 * is not the real SDK.
 */
public class DemoPage {

	private SlidingMenu menu;

	public DemoPage(SlidingMenu menu) {
		this.menu = menu;
	}
}
