/*
 * A product category's id and display name; of the two, only the name has a setter.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProductCategoryBean implements Serializable {
	private String classId;
	private String typeName;

	public String getClassId() {
		return classId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
