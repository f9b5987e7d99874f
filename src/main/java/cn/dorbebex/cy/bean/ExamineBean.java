/*
 * Carries only a shop id, set through its single setter.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ExamineBean implements Serializable {
	private String shopId;

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}
