/*
 * Pairs a commodity id with a name. Both are set-only strings that stay null when never assigned.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CommodityBean implements Serializable {
	private String commodityId;
	private String name;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
