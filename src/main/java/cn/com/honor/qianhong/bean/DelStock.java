package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * Takes a commodity out of a shop's stock.
 */
@SuppressWarnings("serial")
public class DelStock implements Serializable {
	private String commodityId;
	private String shopId;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
