/*
 * Wraps a server exchange, with svcCont holding the payload as a JSON string.
 * AgencyOrderDetialsActivity sends an order's JSON this way and treats a reply as successful only
 * when isSuccess is "1".
 */
package cn.dorbebex.cy.bean.comm;

import java.io.Serializable;

@SuppressWarnings("serial")
public class CommPacket implements Serializable {
	private String isSuccess;
	private String svcCont;
	private String errorText;
	private String pageSize;
	private String currentPage;

	public String getIsSuccess() {
		return isSuccess;
	}

	public String getSvcCont() {
		return svcCont;
	}

	public void setSvcCont(String svcCont) {
		this.svcCont = svcCont;
	}

	public String getErrorText() {
		return errorText;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}
}
