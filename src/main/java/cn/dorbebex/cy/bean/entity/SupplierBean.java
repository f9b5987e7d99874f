/*
 * Describes a supplier's product listing: the company, the product and its publication, pictures,
 * three prices, stock and category. The same type also carries query values that can only be set
 * here and never read, such as paging, findType and flag. company_name, sales and
 * product_category_name work the other way round: they can only be read.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SupplierBean implements Serializable {
	private String company_id;
	private String company_name;
	private String product_id;
	private String publish_id;
	private String full_name;
	/**
	 * min_image, image and realUrl are three separate picture strings; this class does not derive
	 * one from another.
	 */
	private String min_image;
	private String image;
	private String realUrl;
	/**
	 * batch_price, price and market_price are kept as text, so comparing them needs parsing first,
	 * and nothing here checks that they agree.
	 */
	private String batch_price;
	private String price;
	private String market_price;
	private String weight_kg;
	private String stock;
	private String sales;
	/**
	 * min_order is text like the prices, and no minimum is enforced here.
	 */
	private String min_order;
	private String product_category;
	private String product_category_name;
	private String publish_type;
	private String audit_flag;
	/**
	 * Primitive int, so it reads 0 until set; this class gives no meaning to any value.
	 */
	private int isHaveProduct;
	/**
	 * The paging values are primitives that default to 0 and have setters only.
	 */
	private int pageIndex;
	private int pageSize;
	private String findType;
	/**
	 * Boxed Boolean, so unlike isHaveProduct it stays null until setFlag is called, and passing
	 * null keeps it null.
	 */
	private Boolean flag;
	private String introduction;
	/**
	 * Here productFlag is a string, whereas XBean holds a field of the same name as an Integer;
	 * moving a value between them needs parsing.
	 */
	private String productFlag;
	private String nc;

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getPublish_id() {
		return publish_id;
	}

	public void setPublish_id(String publish_id) {
		this.publish_id = publish_id;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getMin_image() {
		return min_image;
	}

	public void setMin_image(String min_image) {
		this.min_image = min_image;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getRealUrl() {
		return realUrl;
	}

	public void setRealUrl(String realUrl) {
		this.realUrl = realUrl;
	}

	public String getBatch_price() {
		return batch_price;
	}

	public void setBatch_price(String batch_price) {
		this.batch_price = batch_price;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getWeight_kg() {
		return weight_kg;
	}

	public void setWeight_kg(String weight_kg) {
		this.weight_kg = weight_kg;
	}

	public String getStock() {
		return stock;
	}

	public void setStock(String stock) {
		this.stock = stock;
	}

	public String getSales() {
		return sales;
	}

	public String getMin_order() {
		return min_order;
	}

	public void setMin_order(String min_order) {
		this.min_order = min_order;
	}

	public String getProduct_category() {
		return product_category;
	}

	public void setProduct_category(String product_category) {
		this.product_category = product_category;
	}

	public String getProduct_category_name() {
		return product_category_name;
	}

	public String getPublish_type() {
		return publish_type;
	}

	public void setPublish_type(String publish_type) {
		this.publish_type = publish_type;
	}

	public void setAudit_flag(String audit_flag) {
		this.audit_flag = audit_flag;
	}

	public int getIsHaveProduct() {
		return isHaveProduct;
	}

	public void setIsHaveProduct(int isHaveProduct) {
		this.isHaveProduct = isHaveProduct;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setFindType(String findType) {
		this.findType = findType;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setProductFlag(String productFlag) {
		this.productFlag = productFlag;
	}

	public void setNc(String nc) {
		this.nc = nc;
	}
}
