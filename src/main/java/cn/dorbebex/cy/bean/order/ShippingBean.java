package cn.dorbebex.cy.bean.order;

import java.io.Serializable;

/** Where an OrderManagerBean goes: the consignee, the phone and the address. */
@SuppressWarnings("serial")
public class ShippingBean implements Serializable {
	private String consignee;
	private String phone;
	private String area;
	private String address;

	public String getConsignee() {
		return consignee;
	}

	public String getPhone() {
		return phone;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}
}
