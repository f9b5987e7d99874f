package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

/**
 * A line of a shop's purchase cart: the buying shop (userId), the product and the quantity; the
 * cart's listing also names the product and its wholesale price.
 */
@SuppressWarnings("serial")
public class ShoppingCartParam implements Serializable {
	private String userId;
	private String productId;
	private Integer num;
	private String productName;
	private String price;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public String getProductName() {
		return productName;
	}

	public String getPrice() {
		return price;
	}
}
