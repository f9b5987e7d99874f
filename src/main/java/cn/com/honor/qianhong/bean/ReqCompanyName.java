/*
 * Paged product search. pageNo and pageSize are ints that default to 0, and typeId and productName
 * are strings that stay null when their setter is skipped.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ReqCompanyName implements Serializable {
	private int pageNo;
	private int pageSize;
	private String typeId;
	private String productName;

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}
}
