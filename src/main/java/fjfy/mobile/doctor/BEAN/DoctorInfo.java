/*
 * Holds one doctor's details as seven independent String properties, each with a plain getter and
 * setter. No field is checked, trimmed or defaulted, so any property that was never set reads back
 * as null, and callers decide how the values are filled and shown.
 */
package fjfy.mobile.doctor.BEAN;

public class DoctorInfo {

	private String doctorName;
	/**
	 * Kept as text, so an ID such as "007" keeps its leading zeros and is never parsed as a number
	 * here.
	 */
	private String doctorID;
	private String shanchang;
	private String menzhenshijian;
	private String menzhendidian;
	private String guahaofei;
	private String zhicheng;

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorID() {
		return doctorID;
	}

	public void setDoctorID(String doctorID) {
		this.doctorID = doctorID;
	}

	public String getShanchang() {
		return shanchang;
	}

	public void setShanchang(String shanchang) {
		this.shanchang = shanchang;
	}

	public String getMenzhenshijian() {
		return menzhenshijian;
	}

	public void setMenzhenshijian(String menzhenshijian) {
		this.menzhenshijian = menzhenshijian;
	}

	public String getMenzhendidian() {
		return menzhendidian;
	}

	public void setMenzhendidian(String menzhendidian) {
		this.menzhendidian = menzhendidian;
	}

	public String getGuahaofei() {
		return guahaofei;
	}

	public void setGuahaofei(String guahaofei) {
		this.guahaofei = guahaofei;
	}

	public String getZhicheng() {
		return zhicheng;
	}

	public void setZhicheng(String zhicheng) {
		this.zhicheng = zhicheng;
	}

}
