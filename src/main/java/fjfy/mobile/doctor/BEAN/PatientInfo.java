/*
 * Carries one visit record as Strings: the record ID, the patient's name, ID and sex, the doctor,
 * department, visit time, diagnosis and telephone. Setters store the argument as given and getters
 * return it unchanged. Nothing is parsed, so the visit time keeps whatever text format its source
 * used.
 */
package fjfy.mobile.doctor.BEAN;

public class PatientInfo {
	/** 就诊记录ID */
	private String Id; // 就诊记录ID
	/** 病人/在院患者姓名 */
	private String PatientName; // 病人/在院患者姓名
	/** 病人ID/在院患者ID */
	private String PatientId; // 病人ID/在院患者ID
	/** 医生 */
	private String VisitDoctor; // 医生
	/** 科室 */
	private String VisitDept; // 科室
	/** 就诊时间 */
	private String VisitTime; // 就诊时间
	/** 诊断名称 */
	private String DiagnoseName;
	/** 电话 */
	private String Telephone;

	public void setId(String id) {
		Id = id;
	}

	public String getId() {
		return Id;
	}

	public void setPatientName(String patientName) {
		PatientName = patientName;
	}

	public String getPatientName() {
		return PatientName;
	}

	public void setPatientId(String patientId) {
		PatientId = patientId;
	}

	public String getPatientId() {
		return PatientId;
	}

	public void setVisitDoctor(String visitDoctor) {
		VisitDoctor = visitDoctor;
	}

	public String getVisitDoctor() {
		return VisitDoctor;
	}

	public void setVisitDept(String visitDept) {
		VisitDept = visitDept;
	}

	public String getVisitDept() {
		return VisitDept;
	}

	public void setVisitTime(String visitTime) {
		VisitTime = visitTime;
	}

	public String getVisitTime() {
		return VisitTime;
	}

	public void setDiagnoseName(String t) {
		DiagnoseName = t;
	}

	public String getDiagnoseName() {
		return DiagnoseName;
	}

	public void setTelephone(String t) {
		Telephone = t;
	}

	public String getTelephone() {
		return Telephone;
	}

	/**
	 * Declared after the accessors, unlike the other fields, but it behaves the same way and stays
	 * null until setPatientSex is called.
	 */
	private String PatientSex; // 病人性別
	
	public String getPatientSex() {
		return PatientSex;
	}

	public void setPatientSex(String t) {
		PatientSex = t;
	}

}
