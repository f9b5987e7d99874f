/*
 * A commodity record with names, images, price, stock and several status and publishing markers,
 * all kept as strings. Seven fields can be changed after the object is built: price, stock, state,
 * is_publish, nId, name and logo. The rest, such as status, type, audit_flag and productCategory,
 * have getters only.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CommodityResult implements Serializable {
	private String nId;
	private String name;
	private String full_name;
	private String logo;
	private String logoUrl;
	/**
	 * Price and stock are text, so convert them before comparing or summing. As strings, "10"
	 * sorts before "9".
	 */
	private String price;
	private String stock;
	/**
	 * state and status are separate fields, and only state can be reassigned here.
	 */
	private String state;
	private String is_publish;
	private String status;
	private String type;
	private String audit_flag;
	private String publish_type;
	private String publish_id;
	private String productCategory;

	public String getnId() {
		return nId;
	}

	public String getName() {
		return name;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getLogo() {
		return logo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getIs_publish() {
		return is_publish;
	}

	public void setIs_publish(String is_publish) {
		this.is_publish = is_publish;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	public String getAudit_flag() {
		return audit_flag;
	}

	public String getPublish_type() {
		return publish_type;
	}

	public String getPublish_id() {
		return publish_id;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setnId(String nId) {
		this.nId = nId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
