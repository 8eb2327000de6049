/*
 * Describes one hospital's server by code, address, display name and port, all as text.
 * WebActivity.selectHospital fills the address, name and port from ServiceIp, ServiceName and
 * ServicePort, and leaves the code unset.
 */
package mycom.model;

/**
 * The chosen hospital's server. Every field is null until it is set.
 */
public class HospitalConfigModel {

	private String hospitalCode;
	private String hospitalIp;
	private String hospitalName;
	private String hospitalPort;

	public String getHospitalCode() {
		return hospitalCode;
	}

	public void setHospitalCode(String hospitalCode) {
		this.hospitalCode = hospitalCode;
	}

	public String getHospitalIp() {
		return hospitalIp;
	}

	public void setHospitalIp(String hospitalIp) {
		this.hospitalIp = hospitalIp;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalPort() {
		return hospitalPort;
	}

	public void setHospitalPort(String hospitalPort) {
		this.hospitalPort = hospitalPort;
	}
}
