/*
 * Page request keyed by busId and status. pageNum and pageSize are primitive ints, so an unset
 * page value serializes as 0 rather than being absent.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ICommodityBean implements Serializable {
	private String busId;
	private int pageNum;
	private int pageSize;
	private String status;

	public void setBusId(String busId) {
		this.busId = busId;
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
