/*
 * companyId is the only field with no getter; every other field can be both read and written, so
 * entries can be parsed, edited in memory and sent back.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

/**
 * An entry of a shop's address book: contact, phone, province/city/district (names and ids),
 * street address and whether it is the default one.
 */
@SuppressWarnings("serial")
public class AreaBook implements Serializable {
	private String id;
	/**
	 * Set-only: unlike the other fields, it has no getter.
	 */
	private String companyId;
	private String name;
	private String phone;
	private String addr;
	private String name1;
	private String name2;
	private String name3;
	private String areaId1;
	private String areaId2;
	private String areaId3;
	/**
	 * Primitive boolean, so an entry that is never set counts as not default (false) rather than
	 * null.
	 */
	private boolean isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public String getName3() {
		return name3;
	}

	public void setName3(String name3) {
		this.name3 = name3;
	}

	public String getAreaId1() {
		return areaId1;
	}

	public void setAreaId1(String areaId1) {
		this.areaId1 = areaId1;
	}

	public String getAreaId2() {
		return areaId2;
	}

	public void setAreaId2(String areaId2) {
		this.areaId2 = areaId2;
	}

	public String getAreaId3() {
		return areaId3;
	}

	public void setAreaId3(String areaId3) {
		this.areaId3 = areaId3;
	}

	/**
	 * The getter is named getIsDefault rather than isDefault, so JavaBeans introspection sees a
	 * property called isDefault that pairs with setIsDefault. Renaming it to isDefault() would
	 * change the property name to "default" and break that pairing.
	 */
	public boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
