package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

/** One goods line of an agency (B2B) order: the product, its prices and the quantity bought. */
@SuppressWarnings("serial")
public class VipBtbOrderItem implements Serializable {
	private String product_id;
	private String name;
	private String min_image;
	private String price;
	private String product_price;
	private String quantity;

	public String getProduct_id() {
		return product_id;
	}

	public String getName() {
		return name;
	}

	public String getMin_image() {
		return min_image;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_price() {
		return product_price;
	}

	public String getQuantity() {
		return quantity;
	}
}
