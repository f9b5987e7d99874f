package cn.dorbebex.cy.bean;

import java.io.Serializable;

/**
 * A province, city or district as QueryAreaInfoById lists it; a request holds the parent's id.
 */
@SuppressWarnings("serial")
public class AreaInfo implements Serializable {
	private String areaId;
	private String name;

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getName() {
		return name;
	}
}
