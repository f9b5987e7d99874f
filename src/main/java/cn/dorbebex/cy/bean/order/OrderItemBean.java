/*
 * A read-only goods line whose price is a boxed Double and whose quantity is a boxed Integer.
 * Either may be null, and unboxing a null throws NullPointerException.
 */
package cn.dorbebex.cy.bean.order;

import java.io.Serializable;

/** One goods line of an OrderManagerBean. */
@SuppressWarnings("serial")
public class OrderItemBean implements Serializable {
	private String name;
	private Double price;
	private Integer quantity;
	private String thumbnail;

	public String getName() {
		return name;
	}

	public Double getPrice() {
		return price;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
