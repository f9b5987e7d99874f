/*
 * Holds a status and a username. The status can only be written, while the username can be both
 * written and read back.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ChangeFlagBean implements Serializable {
	private String status;
	private String username;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
