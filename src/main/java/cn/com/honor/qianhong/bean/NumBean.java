/*
 * Quantity and price of one commodity in a shop. num is text and price is a boxed Double that
 * stays null until set; shopId has a setter but no getter.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NumBean implements Serializable {
	private String commodityId;
	private String num;
	private Double price;
	private String shopId;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
