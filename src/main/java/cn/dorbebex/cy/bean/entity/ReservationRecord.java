/*
 * A customer's reservation: who booked, which product, contact details, the licence number, the
 * date and time, plus a flag and a state. Every field can be read except msg, which can only be
 * set; setters exist only for id, member_id, product_id, state and msg.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ReservationRecord implements Serializable {
	private String id;
	private String member_id;
	private String product_id;
	private String name;
	private String phoneNumber;
	private String productName;
	private String numPrice;
	/**
	 * licenseNumber, shopDate and shopTime are plain strings; this class neither parses nor joins
	 * the date and the time.
	 */
	private String licenseNumber;
	private String shopDate;
	private String shopTime;
	private String flag;
	private String state;
	private String msg;

	public String getId() {
		return id;
	}

	public String getMember_id() {
		return member_id;
	}

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getProductName() {
		return productName;
	}

	public String getNumPrice() {
		return numPrice;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public String getShopDate() {
		return shopDate;
	}

	public String getShopTime() {
		return shopTime;
	}

	public String getFlag() {
		return flag;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
}
