/*
 * Identifies one commodity within one shop by two string ids, both set through setters and never
 * read here.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class RecommendedStateBean implements Serializable {
	private String commodityId;
	private String shopId;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
