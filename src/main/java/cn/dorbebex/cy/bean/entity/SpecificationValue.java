package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

/**
 * A value of a specification: offered with its id; picked with the specification's id and the value's id.
 */
@SuppressWarnings("serial")
public class SpecificationValue implements Serializable {
	private String id;
	private String name;
	private String specification;
	private String specification_values;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getSpecification_values() {
		return specification_values;
	}

	public void setSpecification_values(String specification_values) {
		this.specification_values = specification_values;
	}
}
