package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * Asks for a verification code to be sent to a mobile (type "1": to recover a password).
 */
@SuppressWarnings("serial")
public class YzmBean implements Serializable {
	private String mobile;
	private String type;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setType(String type) {
		this.type = type;
	}
}
