/*
 * One agency order as AgencyOrderDetialsActivity shows it. Gson builds it from the "agencyorder"
 * extra, and the screen copies sn, phone, total_price and create_date into text views unchanged.
 * It shows contact for types 1 and 2 and company_name for type 0.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VipBtbOrder implements Serializable {
	private String sn;
	/**
	 * Read as a 1-based index into the status names: "3" with distribution "0" gives 已发货, and with
	 * any other distribution gives 已取货. "100" falls out of range and yields 申请延期, while any other
	 * value that fails to parse or is out of range yields an empty string.
	 */
	private String status;
	private String company_name;
	private String contact;
	private String phone;
	private String create_date;
	private String distribution;
	private String freight;
	private String product_count;
	private String total_price;

	public String getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getDistribution() {
		return distribution;
	}

	public String getFreight() {
		return freight;
	}

	public String getProduct_count() {
		return product_count;
	}

	public String getTotal_price() {
		return total_price;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public void setDistribution(String distribution) {
		this.distribution = distribution;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}

	public void setProduct_count(String product_count) {
		this.product_count = product_count;
	}

	public void setTotal_price(String total_price) {
		this.total_price = total_price;
	}
}
