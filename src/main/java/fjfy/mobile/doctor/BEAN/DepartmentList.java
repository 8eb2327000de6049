/*
 * Carries one department's code, name and attribute name through plain getters and setters.
 * Nothing is checked or derived, so a caller gets back exactly what it stored, null and empty text
 * included.
 */
package fjfy.mobile.doctor.BEAN;

/**
 * Plain holder for one department. Every field is null until set.
 */
public class DepartmentList {

	private String departmentCode;
	private String departmentName;
	private String departmentAttrName;

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getDepartmentAttrName() {
		return departmentAttrName;
	}

	public void setDepartmentAttrName(String departmentAttrName) {
		this.departmentAttrName = departmentAttrName;
	}
}
