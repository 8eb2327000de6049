/*
 * Stores a server IP and port as trimmed text. A null argument, or a getter called before its
 * setter, throws NullPointerException.
 */
package fjfy.mobile.doctor.BEAN;

public class PreferenceVo {
	private String serverIP;
	private String serverPort;

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP.trim();
	}

	public String getServerIP() {
		return serverIP.trim();
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort.trim();
	}

	public String getServerPort() {
		return serverPort.trim();
	}

}
