package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LoginResult implements Serializable {
	private String status;
	private String username;
	private String password;
	private String companyAuditFlag;
	private String comment;

	public String getStatus() {
		return status;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getCompanyAuditFlag() {
		return companyAuditFlag;
	}

	public String getComment() {
		return comment;
	}
}
