/*
 * Holds CommodityResult items in list_commodity, which can be reached only through its getter.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class CommodityPageBean implements Serializable {
	private List<CommodityResult> list_commodity;

	public List<CommodityResult> getList_commodity() {
		return list_commodity;
	}
}
