/*
 * Holds one headline's title, picture address, link and local file name, together with the
 * picture's cache state and the decoded picture, so one object carries the item from fetching to
 * display.
 */
package fjfy.mobile.doctor.BEAN;

import android.graphics.Bitmap;

/**
 * One headline item. map holds the downloaded picture and is null until set; toLocal is true when
 * the picture is already in the local cache.
 */
public class HeadLineNews {

	private String title;
	private String picUrl;
	private String linkUrl;
	private String picFileName;
	/**
	 * A new item starts as false, so it counts as not cached until setToLocal(true) is called.
	 */
	private boolean toLocal;
	/**
	 * Keeps the decoded picture in memory for as long as this item is referenced.
	 */
	private Bitmap map;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getPicFileName() {
		return picFileName;
	}

	public void setPicFileName(String picFileName) {
		this.picFileName = picFileName;
	}

	public boolean getToLocal() {
		return toLocal;
	}

	public void setToLocal(boolean toLocal) {
		this.toLocal = toLocal;
	}

	public Bitmap getMap() {
		return map;
	}

	public void setMap(Bitmap map) {
		this.map = map;
	}
}
