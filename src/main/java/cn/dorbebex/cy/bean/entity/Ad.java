package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

/**
 * An ad of the find-sources screen: its picture (path) and where a tap leads: jump 0 opens url,
 * 1 and 2 open the products whose ids productId lists ("3,7").
 */
@SuppressWarnings("serial")
public class Ad implements Serializable {
	private int jump;
	private String url;
	private String productId;
	private String path;

	public int getJump() {
		return jump;
	}

	public String getUrl() {
		return url;
	}

	public String getProductId() {
		return productId;
	}

	public String getPath() {
		return path;
	}
}
