/*
 * A goods line with a name, two prices, a quantity and a thumbnail, all kept as strings with no
 * setters, so nothing in this class converts or changes them.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class OrderItem implements Serializable {
	private String full_name;
	private String price;
	private String productprice;
	private String quantity;
	private String thumbnail;

	public String getFull_name() {
		return full_name;
	}

	public String getPrice() {
		return price;
	}

	public String getProductprice() {
		return productprice;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
