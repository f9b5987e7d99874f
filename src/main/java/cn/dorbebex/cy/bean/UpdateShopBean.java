/*
 * Carries shop profile fields as a Serializable value object in which every property is a String
 * with a matching getter and setter. No setter validates or converts its input, so numeric-looking
 * values such as fees and hours stay as text, and null is accepted everywhere. The object holds no
 * shared state and needs no particular call order.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class UpdateShopBean implements Serializable{

	/**
	 * Explicit serialization version; keep it unchanged while field types stay compatible, or
	 * older serialized copies will be rejected on read.
	 */
	private static final long serialVersionUID = 1722758107868620806L;
	private String shopPhotoUrl;//门店照片类型及上传方式
	private String shopPhoto; //门店照片
	private String nc;//昵称
	private String scope;//门店经营范围
	private String name;//门店名称
	private String contact;//联系方式
	private String disrange;//配送范围
	private String distime;//配送时间
	/**
	 * Fee fields are raw strings, so a caller that compares or adds them must parse them first and
	 * deal with blank or non-numeric text itself.
	 */
	private String afee;//最低配送费
	private String sfee;//起运价
	private String bussihour;//营业时间
	/**
	 * A second business-hours slot stored independently of the first; the setters do not check how
	 * the two relate to each other.
	 */
	private String bussihour1;//营业时间
	private String introduction;//门店介绍
	private String notice;//添加和修改说明
	private String commodityId;//商品ID
	public String getShopPhotoUrl() {
		return shopPhotoUrl;
	}
	public void setShopPhotoUrl(String shopPhotoUrl) {
		this.shopPhotoUrl = shopPhotoUrl;
	}
	public String getShopPhoto() {
		return shopPhoto;
	}
	public void setShopPhoto(String shopPhoto) {
		this.shopPhoto = shopPhoto;
	}
	public String getNc() {
		return nc;
	}
	public void setNc(String nc) {
		this.nc = nc;
	}
	public String getScope() {
		return scope;
	}
	public void setScope(String scope) {
		this.scope = scope;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getDisrange() {
		return disrange;
	}
	public void setDisrange(String disrange) {
		this.disrange = disrange;
	}
	public String getDistime() {
		return distime;
	}
	public void setDistime(String distime) {
		this.distime = distime;
	}
	public String getAfee() {
		return afee;
	}
	public void setAfee(String afee) {
		this.afee = afee;
	}
	public String getSfee() {
		return sfee;
	}
	public void setSfee(String sfee) {
		this.sfee = sfee;
	}
	public String getBussihour() {
		return bussihour;
	}
	public void setBussihour(String bussihour) {
		this.bussihour = bussihour;
	}
	public String getBussihour1() {
		return bussihour1;
	}
	public void setBussihour1(String bussihour1) {
		this.bussihour1 = bussihour1;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getCommodityId() {
		return commodityId;
	}
	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}
	
}
