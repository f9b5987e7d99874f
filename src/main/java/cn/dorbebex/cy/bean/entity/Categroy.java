/*
 * A category tree node: an id, a name and child categories of the same type, nested to any depth.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class Categroy implements Serializable {
	private String id;
	private String name;
	private List<Categroy> categroys;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Categroy> getCategroys() {
		return categroys;
	}
}
