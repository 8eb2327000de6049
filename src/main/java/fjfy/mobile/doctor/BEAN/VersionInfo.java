/*
 * Holds the server's release data as it was given. The version code is kept as text, so any
 * comparison with the installed version is left to the caller.
 */
package fjfy.mobile.doctor.BEAN;

/**
 * The server's latest version: its code, the update message and whether the update is forced.
 */
public class VersionInfo {

	private String versionCode;
	private String versionInfo;
	/**
	 * This is false until set, so a VersionInfo that was never filled in does not force an update.
	 */
	private boolean forcibleUpdating;

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}

	public boolean isForcibleUpdating() {
		return forcibleUpdating;
	}

	public void setForcibleUpdating(boolean forcibleUpdating) {
		this.forcibleUpdating = forcibleUpdating;
	}
}
