package cn.com.honor.cy.bean.dto;

import java.io.Serializable;

/** The pickup code a buyer shows for an order, sent to be checked (VerifyOrderVzm). */
@SuppressWarnings("serial")
public class OrderVercodeBean implements Serializable {
	private String order_sn;
	private String verification_code;

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setVerification_code(String verification_code) {
		this.verification_code = verification_code;
	}
}
