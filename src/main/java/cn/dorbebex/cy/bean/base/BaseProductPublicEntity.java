/*
 * Describes a public product record whose descriptive values are mostly read-only here, together
 * with paging and category values that can only be written. Of the descriptive fields, only
 * full_name and sn have setters.
 */
package cn.dorbebex.cy.bean.base;

import java.io.Serializable;

@SuppressWarnings("serial")
public class BaseProductPublicEntity implements Serializable {
	private String id;
	private String full_name;
	/**
	 * cost and price are strings, so nothing here does arithmetic or formatting on them.
	 */
	private String cost;
	private String price;
	private String weightKg;
	private String image_small;
	private String introduction;
	private String old_url;
	private String product_code;
	private String sn;
	/**
	 * The paging values are primitives, default to 0 until set, and have no getters.
	 */
	private int pageIndex;
	private int pageSize;
	private String product_category_public;

	public String getId() {
		return id;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getCost() {
		return cost;
	}

	public String getPrice() {
		return price;
	}

	public String getWeightKg() {
		return weightKg;
	}

	public String getImage_small() {
		return image_small;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getOld_url() {
		return old_url;
	}

	public String getProduct_code() {
		return product_code;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setProduct_category_public(String product_category_public) {
		this.product_category_public = product_category_public;
	}
}
