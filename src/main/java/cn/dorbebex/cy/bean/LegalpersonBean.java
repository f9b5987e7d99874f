/*
 * Every field is set through its own setter and none has a getter, so the finished application is
 * read only as a whole, for instance by a serializer. It combines login credentials, shop details,
 * coordinates, a list of ServiceItem entries and verification data.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A shop's application to join (Legalperson): its account, its shop and where it is.
 */
@SuppressWarnings("serial")
public class LegalpersonBean implements Serializable {
	private String username;
	private String password;
	private String companyName;
	private String shopLeader;
	private String shopLeaderPhone;
	private String address;
	/**
	 * Coordinates are held as strings, so their format and precision are whatever the caller
	 * writes; parse them before any distance math.
	 */
	private String latitude;
	private String longitude;
	/**
	 * setServiceItems stores the caller's list by reference rather than copying it, so later edits
	 * to that list show up here.
	 */
	private List<ServiceItem> serviceItems;
	private String phone;
	private String verifyCode;
	private String token;
	private String client_type;
	/**
	 * A single area id string; this class has no separate province or city fields.
	 */
	private String areaId;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setShopLeader(String shopLeader) {
		this.shopLeader = shopLeader;
	}

	public void setShopLeaderPhone(String shopLeaderPhone) {
		this.shopLeaderPhone = shopLeaderPhone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setServiceItems(List<ServiceItem> serviceItems) {
		this.serviceItems = serviceItems;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
}
