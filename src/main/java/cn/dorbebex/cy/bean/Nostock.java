/*
 * Every field is a string with both a getter and a setter, so items can be built or edited in
 * memory as well as parsed.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

/**
 * A shop's goods whose stock runs low.
 */
@SuppressWarnings("serial")
public class Nostock implements Serializable {
	private String commodityId;
	/**
	 * num is text, so parse it before comparing, because as strings "100" sorts before "20".
	 */
	private String num;
	private String price;
	private String logo;
	private String name;

	public String getCommodityId() {
		return commodityId;
	}

	public String getNum() {
		return num;
	}

	public String getPrice() {
		return price;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}
}
