/*
 * Paged request for one shop: a shopId plus pageSize and pageNum, where the ints read 0 until
 * their setters run.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Reqnostock implements Serializable {
	private String shopId;
	private int pageSize;
	private int pageNum;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
}
