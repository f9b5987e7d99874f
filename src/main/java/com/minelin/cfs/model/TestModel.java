/*
 * A plain holder of six strings. The name and the three descriptions have getters and setters,
 * while url and resId can only be set.
 */
package com.minelin.cfs.model;

/**
 * A row of sample data that the demo lists show.
 */
public class TestModel {
	private String name;
	private String desc1;
	private String desc2;
	private String desc3;
	private String url;
	private String resId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc1() {
		return desc1;
	}

	public void setDesc1(String desc1) {
		this.desc1 = desc1;
	}

	public String getDesc2() {
		return desc2;
	}

	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

	public String getDesc3() {
		return desc3;
	}

	public void setDesc3(String desc3) {
		this.desc3 = desc3;
	}

	/**
	 * There is no getter for url or resId, so values stored here cannot be read back through this
	 * class.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}
}
