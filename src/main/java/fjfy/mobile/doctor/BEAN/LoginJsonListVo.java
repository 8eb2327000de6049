/*
 * Carries the result of a login: a numeric success value, a message, the credentials used and the
 * signed-in user's details. The class attaches no meaning to particular success values.
 */
package fjfy.mobile.doctor.BEAN;

/**
 * The answer to a login request. The password is one field, set with setLoginUserPwd and read with
 * getLoginPwd.
 */
public class LoginJsonListVo {

	/**
	 * This is 0 until setSuccess is called, as for any int field.
	 */
	private int success;
	private String msg;
	private String loginUserName;
	private String loginPwd;
	private UserInfo userInfo;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String loginUserName) {
		this.loginUserName = loginUserName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginUserPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
