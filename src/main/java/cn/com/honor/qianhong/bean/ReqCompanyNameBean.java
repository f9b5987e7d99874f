/*
 * Holds a commodity id, a quantity and a price, all as strings, so numeric values must be
 * formatted to text before calling the setters.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ReqCompanyNameBean implements Serializable {
	private String commodityId;
	private String num;
	private String price;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
