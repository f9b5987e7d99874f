package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * A product of the public library, as a search by name or category lists it.
 */
@SuppressWarnings("serial")
public class RespListCompany implements Serializable {
	private String productId;
	private String productName;
	private String logo;
	private String price;

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}
}
