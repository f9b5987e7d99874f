package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class VipBtbOrder implements Serializable {
	private String sn;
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
}
