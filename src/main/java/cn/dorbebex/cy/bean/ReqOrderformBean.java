/*
 * Paged order request for one shop, filtered by orderStatus. pageNum and pageSize are ints that
 * read 0 until they are set.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ReqOrderformBean implements Serializable {
	private String orderStatus;
	private int pageNum;
	private int pageSize;
	private String shopId;

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
