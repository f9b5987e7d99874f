/*
 * Carries feedback content with a shop id, a status and a username. All four are strings written
 * through setters and null until set, and nothing here reads them back.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Feedback implements Serializable {
	private String content;
	private String shopId;
	private String status;
	private String username;

	public void setContent(String content) {
		this.content = content;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
