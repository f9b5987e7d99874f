/*
 * Carries one shop's profile both ways: getters expose what the server sent, and setters let the
 * edit screen replace values before the same object is sent back. id and shopPhotoUrl have setters
 * but no getters, while logo and logoUrl have getters but no setters, so this class never reads
 * the first two and never writes the last two.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shop's details as SearchCompany answers them (logo is the picture's address, logoUrl its
 * stored name) and as Applyshop sends them back changed.
 */
@SuppressWarnings("serial")
public class UpdateApplyBean implements Serializable {
	private String id;
	private String shopPhotoUrl;
	private String name;
	private String shopLeader;
	private String shopLeaderPhone;
	private String address;
	/**
	 * Null until set; getServiceItems returns this very list rather than a copy, so ticking a
	 * ServiceItem in it changes what this bean holds.
	 */
	private List<ServiceItem> serviceItems;
	private String alipy;
	private String bankName;
	private String bankCardNumber;
	private String accountHolder;
	/**
	 * bussihour and bussihour1 are two separate strings; this class puts no format or order on
	 * them.
	 */
	private String bussihour;
	private String bussihour1;
	/**
	 * Boxed, so it reads null until setArea_id runs; the setter takes a primitive long, so once
	 * set it can never return to null.
	 */
	private Long area_id;
	private String logo;
	private String logoUrl;

	public void setId(String id) {
		this.id = id;
	}

	public void setShopPhotoUrl(String shopPhotoUrl) {
		this.shopPhotoUrl = shopPhotoUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShopLeader() {
		return shopLeader;
	}

	public void setShopLeader(String shopLeader) {
		this.shopLeader = shopLeader;
	}

	public String getShopLeaderPhone() {
		return shopLeaderPhone;
	}

	public void setShopLeaderPhone(String shopLeaderPhone) {
		this.shopLeaderPhone = shopLeaderPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<ServiceItem> getServiceItems() {
		return serviceItems;
	}

	public void setServiceItems(List<ServiceItem> serviceItems) {
		this.serviceItems = serviceItems;
	}

	public String getAlipy() {
		return alipy;
	}

	public void setAlipy(String alipy) {
		this.alipy = alipy;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNumber() {
		return bankCardNumber;
	}

	public void setBankCardNumber(String bankCardNumber) {
		this.bankCardNumber = bankCardNumber;
	}

	public String getAccountHolder() {
		return accountHolder;
	}

	public void setAccountHolder(String accountHolder) {
		this.accountHolder = accountHolder;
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

	public Long getArea_id() {
		return area_id;
	}

	public void setArea_id(long area_id) {
		this.area_id = area_id;
	}

	public String getLogo() {
		return logo;
	}

	public String getLogoUrl() {
		return logoUrl;
	}
}
