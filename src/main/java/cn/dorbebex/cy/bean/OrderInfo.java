/*
 * Identifies an order by id and companyId and carries a refusal reason and a verification code;
 * all four are set-only strings.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class OrderInfo implements Serializable {
	private String id;
	private String companyId;
	private String refuseReason;
	private String verificationCode;

	public void setId(String id) {
		this.id = id;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}
