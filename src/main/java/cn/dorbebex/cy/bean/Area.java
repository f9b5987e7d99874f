package cn.dorbebex.cy.bean;

import java.io.Serializable;

/**
 * A province, city or district as FindArea lists it.
 */
@SuppressWarnings("serial")
public class Area implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
