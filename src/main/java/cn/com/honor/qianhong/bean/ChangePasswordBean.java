/*
 * Collects password fields, the phone, a user id, a status and a verification code, each set
 * through its own setter. No getters exist, so the values leave an instance only through
 * serialization or reflection.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * A password change (ChangePassword: the old and the new one) or reset (GetPassword: the new one twice), with the verification code.
 */
@SuppressWarnings("serial")
public class ChangePasswordBean implements Serializable {
	private String newpassword;
	private String newpassword1;
	private String password2;
	private String password3;
	private String phone;
	/**
	 * Field and setter are both spelled psssword4, so any name-based mapping sees exactly that
	 * name; keep the two in step when editing either.
	 */
	private String psssword4;
	private String status;
	private String userId;
	/**
	 * Set-only like the rest, and null until setVerCode runs.
	 */
	private String verCode;

	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}

	public void setNewpassword1(String newpassword1) {
		this.newpassword1 = newpassword1;
	}

	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	public void setPassword3(String password3) {
		this.password3 = password3;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPsssword4(String psssword4) {
		this.psssword4 = psssword4;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
