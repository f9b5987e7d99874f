/*
 * Result of a login: account status and credentials, shop identity and profile, business state and
 * hours, and a set of order and sales counters. Every field is a getter-only string, so values
 * reach an instance only through deserialization or reflection.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LoginResult implements Serializable {
	private String status;
	private String username;
	private String password;
	private String companyAuditFlag;
	private String comment;
	/**
	 * shopId and userId are separate ids, each exposed through its own getter.
	 */
	private String shopId;
	private String userId;
	private String shopname;
	private String phone;
	private String logo;
	private String score;
	private String busistatus;
	/**
	 * bussihour and bussihour1 are two separate strings; this class does not relate or order them.
	 */
	private String bussihour;
	private String bussihour1;
	/**
	 * The order and sales counters are strings. "12" plus "3" concatenates to "123" unless each
	 * one is parsed to a number first.
	 */
	private String unProcessOrder;
	private String unConfirmOrder;
	private String confirmOrder;
	private String closeOrder;
	private String toCount;
	private String waitorder;
	private String sellCommodity;
	private String haswin;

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

	public String getShopId() {
		return shopId;
	}

	public String getUserId() {
		return userId;
	}

	public String getShopname() {
		return shopname;
	}

	public String getPhone() {
		return phone;
	}

	public String getLogo() {
		return logo;
	}

	public String getScore() {
		return score;
	}

	public String getBusistatus() {
		return busistatus;
	}

	public String getBussihour() {
		return bussihour;
	}

	public String getBussihour1() {
		return bussihour1;
	}

	public String getUnProcessOrder() {
		return unProcessOrder;
	}

	public String getUnConfirmOrder() {
		return unConfirmOrder;
	}

	public String getConfirmOrder() {
		return confirmOrder;
	}

	public String getCloseOrder() {
		return closeOrder;
	}

	public String getToCount() {
		return toCount;
	}

	public String getWaitorder() {
		return waitorder;
	}

	public String getSellCommodity() {
		return sellCommodity;
	}

	public String getHaswin() {
		return haswin;
	}
}
