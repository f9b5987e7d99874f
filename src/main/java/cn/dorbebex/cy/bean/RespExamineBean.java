/*
 * Every field is a string with both a getter and a setter, so an entry can be filled by a parser
 * or built by hand. The two review values, status and audit_flag, are independent fields, and
 * setting one never changes the other.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

/**
 * A shop's goods under review: status is the review of the goods ("0" in review, "1" passed, "2" refused), audit_flag that of its wholesale offer.
 */
@SuppressWarnings("serial")
public class RespExamineBean implements Serializable {
	private String nId;
	private String name;
	private String logoUrl;
	private String publish_type;
	private String publish_id;
	/**
	 * Compare it with string values such as "0". The field is text, so a numeric 0 will not match
	 * when using equals.
	 */
	private String status;
	private String audit_flag;

	public String getnId() {
		return nId;
	}

	public String getName() {
		return name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getPublish_type() {
		return publish_type;
	}

	public String getPublish_id() {
		return publish_id;
	}

	public String getStatus() {
		return status;
	}

	public String getAudit_flag() {
		return audit_flag;
	}

	public void setnId(String nId) {
		this.nId = nId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setPublish_type(String publish_type) {
		this.publish_type = publish_type;
	}

	public void setPublish_id(String publish_id) {
		this.publish_id = publish_id;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setAudit_flag(String audit_flag) {
		this.audit_flag = audit_flag;
	}
}
