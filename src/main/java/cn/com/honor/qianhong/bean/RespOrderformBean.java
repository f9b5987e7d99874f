/*
 * One order row: two ids, the delivery address, the recipient's name and phone, the total, the
 * order time and a flag, all strings exposed through getters only.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RespOrderformBean implements Serializable {
	private String id;
	private String orderformId;
	private String address;
	private String name;
	private String tel;
	/**
	 * The total arrives as text, so parse it before doing any arithmetic.
	 */
	private String totalmoney;
	private String ordertime;
	private String flag;

	public String getId() {
		return id;
	}

	public String getOrderformId() {
		return orderformId;
	}

	public String getAddress() {
		return address;
	}

	public String getName() {
		return name;
	}

	public String getTel() {
		return tel;
	}

	public String getTotalmoney() {
		return totalmoney;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public String getFlag() {
		return flag;
	}
}
