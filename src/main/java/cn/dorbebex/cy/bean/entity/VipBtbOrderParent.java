/*
 * Every field except company_id can be read. Only id, company_id and status can be set, so these
 * three are the values a caller can fill in, and company_id is never read back by this class.
 */
package cn.dorbebex.cy.bean.entity;

import java.util.List;
import java.io.Serializable;

/**
 * A purchase order of a shop (the buyer): the agency orders it is made of, one a seller, in list.
 */
@SuppressWarnings("serial")
public class VipBtbOrderParent implements Serializable {
	private String id;
	private String company_id;
	private String sn;
	private String status;
	private String freight;
	private String total_price;
	private String create_date;
	private String distribution;
	/**
	 * Null until filled; getList returns this very list rather than a copy.
	 */
	private List<VipBtbOrder> list;

	public String getId() {
		return id;
	}

	public String getSn() {
		return sn;
	}

	public String getStatus() {
		return status;
	}

	public String getFreight() {
		return freight;
	}

	public String getTotal_price() {
		return total_price;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getDistribution() {
		return distribution;
	}

	public List<VipBtbOrder> getList() {
		return list;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
