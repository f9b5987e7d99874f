/*
 * An order as returned: its number, buyer name, contact and phone, time, total amount, a back
 * reason and the goods list, all readable and none settable here.
 */
package cn.dorbebex.cy.bean;

import java.util.List;
import java.io.Serializable;

@SuppressWarnings("serial")
public class RespOrderBean implements Serializable {
	private String orderNo;
	private String username;
	private String contact;
	private String tel;
	private String time;
	private String totalMoney;
	private String backReason;
	/**
	 * The elements are RespCommodity, which declares no fields, so each entry carries no item
	 * details.
	 */
	private List<RespCommodity> list;

	public String getOrderNo() {
		return orderNo;
	}

	public String getUsername() {
		return username;
	}

	public String getContact() {
		return contact;
	}

	public String getTel() {
		return tel;
	}

	public String getTime() {
		return time;
	}

	public String getTotalMoney() {
		return totalMoney;
	}

	public String getBackReason() {
		return backReason;
	}

	public List<RespCommodity> getList() {
		return list;
	}
}
