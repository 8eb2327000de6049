/*
 * Groups the cloud server's address, port and key with an index and the hospital chosen through
 * it. WebActivity.selectHospital replaces the hospital and resets the index to 0 in the same step.
 */
package mycom.model;

/**
 * The cloud server settings and the hospital chosen through it. hCModel starts as an empty
 * HospitalConfigModel, never null.
 */
public class CloudConfigModel {

	private String cloudIp;
	/**
	 * The port is held as text and is never checked to be a number.
	 */
	private String cloudPort;
	private String devKey;
	private int currentIndex;
	private HospitalConfigModel hCModel = new HospitalConfigModel();

	public String getCloudIp() {
		return cloudIp;
	}

	public void setCloudIp(String cloudIp) {
		this.cloudIp = cloudIp;
	}

	public String getCloudPort() {
		return cloudPort;
	}

	public void setCloudPort(String cloudPort) {
		this.cloudPort = cloudPort;
	}

	public String getDevKey() {
		return devKey;
	}

	public void setDevKey(String devKey) {
		this.devKey = devKey;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public HospitalConfigModel gethCModel() {
		return hCModel;
	}

	/**
	 * The setter stores whatever it is given, null included, so hCModel is non-null only until a
	 * null is passed here.
	 */
	public void sethCModel(HospitalConfigModel hCModel) {
		this.hCModel = hCModel;
	}
}
