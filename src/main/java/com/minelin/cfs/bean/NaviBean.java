package com.minelin.cfs.bean;

import java.io.Serializable;

/**
 * A shortcut of the home page's navigation: its name, icon (a drawable) and code.
 */
@SuppressWarnings("serial")
public class NaviBean implements Serializable {
	private String name;
	private int icon;
	private int code;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
