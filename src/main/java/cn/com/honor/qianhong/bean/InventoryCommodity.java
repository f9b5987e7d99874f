/*
 * Describes one commodity held in a shop's inventory, with its price, category, status and stock,
 * each set separately.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class InventoryCommodity implements Serializable {
	private String commodityId;
	/**
	 * Primitive double, so an unset price reads as 0.0, not null, and a real zero cannot be told
	 * apart from a missing one.
	 */
	private double price;
	private String product_category;
	private String shopId;
	private String status;
	/**
	 * Stock is kept as text, not as a number.
	 */
	private String stock;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setProduct_category(String product_category) {
		this.product_category = product_category;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}
}
