/*
 * Checks the JSON parsers in JsonTransfer on small hand-written objects: missing patient fields
 * become empty strings, a version needs all three keys, and doctor and department parsing reads
 * the upper-case server keys. Input that is not JSON, such as an HTML tag or an error string,
 * gives null rather than an exception.
 */
package fjfy.mobile.doctor;

import static org.junit.Assert.*;

import fjfy.mobile.doctor.BEAN.*;
import fjfy.mobile.doctor.UTIL.JsonTransfer;

import org.junit.Test;

public class JsonTransferTest extends AppTest {
	final JsonTransfer t = new JsonTransfer();

	@Test
	public void patientMissingFieldsAreEmpty() {
		PatientInfo p = JsonTransfer.JsonToPatientInfo("{PatientId:'1001',PatientName:'王小明'}");
		assertEquals("1001 王小明", p.getPatientId() + " " + p.getPatientName());
		assertEquals("", p.getTelephone());
		assertEquals("", p.getPatientSex());
		assertNull(JsonTransfer.JsonToPatientInfo("<html>"));
	}

	@Test
	public void versionNeedsAllKeys() {
		VersionInfo v = t.JsonToVersion("{Code:'2',UpdateMsg:'新版',ForcibleUpdating:true}");
		assertEquals("2 新版", v.getVersionCode() + " " + v.getVersionInfo());
		assertTrue(v.isForcibleUpdating());
		// Without ForcibleUpdating the whole version is rejected as null, not filled with a
		// default.
		assertNull(t.JsonToVersion("{Code:'2',UpdateMsg:'新版'}"));
		assertNull(t.JsonToVersion("error:404"));
	}

	@Test
	public void doctorsAndDepartments() {
		String d = "{STAFF_NO:'0001',NAME:'张三',TITLE_NAME:'主任'}";
		assertEquals("0001 张三 主任", s(t.jsonToDoctorList("{doctorList:[" + d + "]}").get(0)));
		assertEquals("0001 张三 主任", s(t.jsonToDoctorInfo(d)));
		DepartmentList dl = t.jsonToDepartmentList("{departmentList:[{DEPT_CODE:'XNK',DEPT_NAME:'心内科'}]}").get(0);
		assertEquals("XNK 心内科", dl.getDepartmentCode() + " " + dl.getDepartmentName());
		assertNull(t.jsonToDoctorList("x"));
		assertNull(t.jsonToDoctorInfo("x"));
		assertNull(t.jsonToDepartmentList("x"));
	}

	/**
	 * Joins ID, name and title with spaces so that one assertEquals compares all three fields.
	 */
	static String s(DoctorInfo d) {
		return d.getDoctorID() + " " + d.getDoctorName() + " " + d.getZhicheng();
	}
}
