/*
 * Holds one user's Id, UserName, TelephoneNo, StaffNo and NameEmployeNo as Strings, plus a list of
 * DepartmentList entries. Setters store what they get without checks. setDeptList keeps the very
 * list passed in, so later changes the caller makes to that list show through getDeptList.
 */
package fjfy.mobile.doctor.BEAN;

import java.util.List;

public class UserInfo {
	private String Id;
	private String UserName;
	private String TelephoneNo;
	private String StaffNo;
	private String NameEmployeNo;
	private List<DepartmentList> DeptList;

	public void setId(String id) {
		Id = id;
	}

	public String getId() {
		return Id;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserName() {
		return UserName;
	}

	public void setTelephoneNo(String telephoneNo) {
		TelephoneNo = telephoneNo;
	}

	public String getTelephoneNo() {
		return TelephoneNo;
	}

	public void setStaffNo(String staffNo) {
		StaffNo = staffNo;
	}

	public String getStaffNo() {
		return StaffNo;
	}

	public void setNameEmployeNo(String nameEmployeNo) {
		NameEmployeNo = nameEmployeNo;
	}

	public String getNameEmployeNo() {
		return NameEmployeNo;
	}

	public void setDeptList(List<DepartmentList> deptList) {
		DeptList = deptList;
	}

	public List<DepartmentList> getDeptList() {
		return DeptList;
	}
}
