/*
 * Describes a new product for a shop's storage: category id, name, introduction, two prices,
 * images, weight, stock, a serial string and a list of Specification entries. Every field has a
 * setter and none has a getter, so the filled object is read only as a whole, for example when it
 * is serialized.
 */
package cn.dorbebex.cy.bean;

import cn.dorbebex.cy.bean.entity.Specification;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class AddStorageBean implements Serializable {
	private String classId;
	private String introduction;
	private String logo;
	private String logoUrl;
	private String logoUrl1;
	private String name;
	/**
	 * Boxed Double, so an unset price stays null, which is distinct from 0.0; the same holds for
	 * originalPrice below.
	 */
	private Double price;
	private Double originalPrice;
	/**
	 * Integer rather than int, so a missing flag is null instead of 0.
	 */
	private Integer productFlag;
	private String setting;
	private String shopId;
	private String weight;
	private String sn;
	private String stock;
	/**
	 * The setter stores the caller's list reference as given, without copying it, so later changes
	 * the caller makes to that list show through here.
	 */
	private List<Specification> specifications;

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setLogoUrl1(String logoUrl1) {
		this.logoUrl1 = logoUrl1;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public void setOriginalPrice(Double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public void setProductFlag(Integer productFlag) {
		this.productFlag = productFlag;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setSpecifications(List<Specification> specifications) {
		this.specifications = specifications;
	}
}
