package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A specification of a category (its id in specifications, e.g. colour) with the values to pick from;
 * in a product, the values picked.
 */
@SuppressWarnings("serial")
public class Specification implements Serializable {
	private String specifications;
	private String name;
	private List<SpecificationValue> specificationValues;

	public String getSpecifications() {
		return specifications;
	}

	public String getName() {
		return name;
	}

	public List<SpecificationValue> getSpecificationValues() {
		return specificationValues;
	}

	public void setSpecificationValues(List<SpecificationValue> specificationValues) {
		this.specificationValues = specificationValues;
	}
}
