package cn.com.honor.qianhong.bean;

import java.io.Serializable;

/**
 * A product of the public library that a scanned barcode names.
 */
@SuppressWarnings("serial")
public class BarBean implements Serializable {
	private String nId;
	private String name;
	private String logo;
	private String price;

	public String getnId() {
		return nId;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public String getPrice() {
		return price;
	}
}
