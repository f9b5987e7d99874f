/*
 * Holds one product's editable details, prices, stock and specification lists. Access is one-way
 * for several members: commodityId, specificationList and nc can only be written here, while
 * className and specificationNames can only be read.
 */
package cn.dorbebex.cy.bean;

import cn.dorbebex.cy.bean.entity.Specification;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class XBean implements Serializable {
	private String commodityId;
	private String classId;
	private String className;
	private String logo;
	private String logoUrl;
	private String name;
	/**
	 * Boxed Double, so a price that was never set reads null, and unboxing it into a double throws
	 * NullPointerException; originalPrice behaves the same way.
	 */
	private Double price;
	private Double originalPrice;
	private String weight;
	/**
	 * Boxed Integer, null until set; this class gives its values no meaning.
	 */
	private Integer productFlag;
	private String setting;
	/**
	 * Stock is text, so a caller that needs a count must parse it and handle text that is not a
	 * number.
	 */
	private String stock;
	/**
	 * Each Specification in this list carries its own values; the list is set whole and never read
	 * back by this class.
	 */
	private List<Specification> specificationList;
	private List<SpecificationName> specificationNames;
	private String nc;

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(Double originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public Integer getProductFlag() {
		return productFlag;
	}

	public void setProductFlag(Integer productFlag) {
		this.productFlag = productFlag;
	}

	public String getSetting() {
		return setting;
	}

	public void setSetting(String setting) {
		this.setting = setting;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public void setSpecificationList(List<Specification> specificationList) {
		this.specificationList = specificationList;
	}

	public List<SpecificationName> getSpecificationNames() {
		return specificationNames;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}
}
