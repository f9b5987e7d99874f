/*
 * Holds the address, contact name and phone of one address entry, each a string written through
 * its own setter.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class AddressManageBean implements Serializable {
	private String address;
	private String contacts;
	private String phone;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
