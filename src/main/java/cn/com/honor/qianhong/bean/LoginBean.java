/*
 * Login request holding the username, password, client type and token, all strings. There are only
 * setters, so the values are read by serializing the whole object.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LoginBean implements Serializable {
	private String username;
	private String password;
	private String client_type;
	private String token;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
