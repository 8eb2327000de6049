/*
 * Turns JSON response text into the app's bean objects: a patient, version info, one doctor, and
 * lists of doctors or departments. Each method parses its own string with org.json and copies
 * named keys into setters, and no state is shared between them. Failure is reported by returning
 * null and printing the stack trace, never by throwing, so callers must null-check. Only
 * JsonToPatientInfo is static and tolerates missing keys; the others drop the whole result when
 * any required key is absent.
 */
package fjfy.mobile.doctor.UTIL;

import fjfy.mobile.doctor.BEAN.DepartmentList;
import fjfy.mobile.doctor.BEAN.DoctorInfo;
import fjfy.mobile.doctor.BEAN.PatientInfo;
import fjfy.mobile.doctor.BEAN.VersionInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonTransfer {
	
	public static PatientInfo JsonToPatientInfo(String json) {
		PatientInfo patientinfo;
		try {
			JSONObject jsonObject = new JSONObject(json);

			// Missing fields fall back to empty strings
			String id = "";
			// Each key has its own try, so an absent or unreadable key only leaves that one field
			// as "", e.g. {"Id":"7"} yields Id "7" with every other field empty.
			try {
				id = jsonObject.getString("Id");
			} catch (Exception e) {
			}

			String patientId = "";
			try {
				patientId = jsonObject.getString("PatientId");
			} catch (Exception e) {
			}

			String patientName = "";
			try {
				patientName = jsonObject.getString("PatientName");
			} catch (Exception e) {
			}

			String visitDoctor = "";
			try {
				visitDoctor = jsonObject.getString("VisitDoctor");
			} catch (Exception e) {
			}

			String visitDept = "";
			try {
				visitDept = jsonObject.getString("VisitDept");
			} catch (Exception e) {
			}

			String visitTime = "";
			try {
				visitTime = jsonObject.getString("VisitTime");
			} catch (Exception e) {
			}

			String diagnoseName = "";
			try {
				diagnoseName = jsonObject.getString("DiagnoseName");
			} catch (Exception e) {
			}

			String telephone = "";
			try {
				telephone = jsonObject.getString("Telephone");
			} catch (Exception e) {
			}

			String patientsex = "";
			try {
				patientsex = jsonObject.getString("PatientSex");
			} catch (Exception e) {
			}

			patientinfo = new PatientInfo();
			patientinfo.setId(id);
			patientinfo.setPatientId(patientId);
			patientinfo.setPatientName(patientName);
			patientinfo.setVisitDoctor(visitDoctor);
			patientinfo.setVisitDept(visitDept);
			patientinfo.setVisitTime(visitTime);
			patientinfo.setDiagnoseName(diagnoseName);
			patientinfo.setTelephone(telephone);
			patientinfo.setPatientSex(patientsex);
		} catch (Exception e) {
			// Key errors are all caught above, so this is reached only when the text itself cannot
			// be parsed as a JSON object, and the result is then null.
			patientinfo = null;
			e.printStackTrace();
		}

		return patientinfo;
	}
	
	public VersionInfo JsonToVersion(String json) {
		
		VersionInfo versionInfo = null;
		try {
			JSONObject jsonObj = new JSONObject(json);
			// If any of the three keys is missing, or ForcibleUpdating is neither a boolean nor a
			// "true"/"false" string, JSONException is thrown and the half-filled object is
			// discarded.
			versionInfo = new VersionInfo();
			versionInfo.setVersionCode(jsonObj.getString("Code"));
			versionInfo.setVersionInfo(jsonObj.getString("UpdateMsg"));
			versionInfo.setForcibleUpdating(jsonObj.getBoolean("ForcibleUpdating"));
		} catch (JSONException e) {
			versionInfo = null;
			e.printStackTrace();
		}
		
		return versionInfo;
	}
	
	public List<DoctorInfo> jsonToDoctorList(String json){
		List<DoctorInfo> doctorInfoList = new ArrayList<DoctorInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing doctorList key throws and yields null, while {"doctorList":[]} yields an
			// empty list, so null and empty mean different things to callers.
			JSONArray jsonArray = jsonObject.getJSONArray("doctorList");
			for (int i = 0; i < jsonArray.length(); i++) {
				// opt returns null for a JSON null element, and the cast fails for a non-object
				// element; either error reaches the catch below and replaces the whole list,
				// including doctors already parsed, with null.
				JSONObject innerJsonobject = (JSONObject) jsonArray.opt(i);
				DoctorInfo doctorInfo = new DoctorInfo();
				doctorInfo.setDoctorID(innerJsonobject.getString("STAFF_NO"));
				doctorInfo.setDoctorName(innerJsonobject.getString("NAME"));
				doctorInfo.setZhicheng(innerJsonobject.getString("TITLE_NAME"));
				doctorInfoList.add(doctorInfo);
			}
		} catch (Exception e) {
			doctorInfoList = null;
			e.printStackTrace();
		}
		return doctorInfoList;
	}

	public DoctorInfo jsonToDoctorInfo(String json){
		// Reads the same three keys as a list entry, but from the top-level object; only
		// JSONException is caught here.
		DoctorInfo doctorInfo = new DoctorInfo();
		try {
			JSONObject jsonObject = new JSONObject(json);
			doctorInfo.setDoctorID(jsonObject.getString("STAFF_NO"));
			doctorInfo.setDoctorName(jsonObject.getString("NAME"));
			doctorInfo.setZhicheng(jsonObject.getString("TITLE_NAME"));
		} catch (JSONException e) {
			doctorInfo = null;
			e.printStackTrace();
		}
		return doctorInfo;
	}
	
	public List<DepartmentList> jsonToDepartmentList(String json){
		List<DepartmentList> departmentList = new ArrayList<DepartmentList>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Parsed like jsonToDoctorList: a missing array gives null, an empty array gives an
			// empty list, and one bad entry nulls the whole list.
			JSONArray jsonArray = jsonObject.getJSONArray("departmentList");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject innerJsonobject = (JSONObject) jsonArray.opt(i);
				DepartmentList departmentListBean = new DepartmentList();
				departmentListBean.setDepartmentCode(innerJsonobject.getString("DEPT_CODE"));
				departmentListBean.setDepartmentName(innerJsonobject.getString("DEPT_NAME"));
				departmentList.add(departmentListBean);
			}
		} catch (Exception e) {
			departmentList = null;
			e.printStackTrace();
		}
		return departmentList;
	}
}
