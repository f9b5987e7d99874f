package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * Asks for a page of a shop's messages of one kind (status).
 */
@SuppressWarnings("serial")
public class ReqMessBean implements Serializable {
	private String shopId;
	private int pageNum;
	private int pageSize;
	private String status;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
