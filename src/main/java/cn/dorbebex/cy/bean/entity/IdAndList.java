package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;
import java.util.List;

/** An id with a list of values (the shop and the ad places it asks for). */
@SuppressWarnings("serial")
public class IdAndList implements Serializable {
	private String id;
	private List<String> list;

	public void setId(String id) {
		this.id = id;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
