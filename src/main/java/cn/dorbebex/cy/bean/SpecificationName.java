/*
 * Holds one specification value record as four mutable properties behind plain getters and
 * setters. It is Serializable and has no logic, so any value is stored and returned exactly as
 * given, including null strings and zero ids.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SpecificationName implements Serializable{
	/**
	 * Fixed version id used by Java serialization; changing it makes earlier serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 174206893598785283L;
	private String baseId;
	/**
	 * 规格ID
	 */
	private long specificationId;
	/**
	 * 规格值ID
	 */
	private long specificationValueId;
	/**
	 * 规格值
	 */
	private String specificationValue;
	public String getBaseId() {
		return baseId;
	}
	public void setBaseId(String baseId) {
		this.baseId = baseId;
	}
	public long getSpecificationId() {
		return specificationId;
	}
	
	public void setSpecificationId(long specificationId) {
		this.specificationId = specificationId;
	}
	
	public long getSpecificationValueId() {
		return specificationValueId;
	}
	
	public void setSpecificationValueId(long specificationValueId) {
		this.specificationValueId = specificationValueId;
	}
	public String getSpecificationValue() {
		return specificationValue;
	}
	public void setSpecificationValue(String specificationValue) {
		this.specificationValue = specificationValue;
	}
	
	
}
