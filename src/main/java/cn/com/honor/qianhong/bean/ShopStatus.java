/*
 * Sets a status for one shop; both the shop id and the status are strings passed through setters.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ShopStatus implements Serializable {
	private String shopId;
	private String status;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
