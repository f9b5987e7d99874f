/*
 * Wraps a list of CommodityResult entries; the list can only be read, and nothing here assigns it.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class CommodityListBean implements Serializable {
	private List<CommodityResult> list_CommodityResults;

	public List<CommodityResult> getList_CommodityResults() {
		return list_CommodityResults;
	}
}
