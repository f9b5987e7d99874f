/*
 * Holds Nostock items in list_nostock, which is exposed through a getter only.
 */
package cn.dorbebex.cy.bean;

import java.util.List;
import java.io.Serializable;

@SuppressWarnings("serial")
public class NoStockPage implements Serializable {
	private List<Nostock> list_nostock;

	public List<Nostock> getList_nostock() {
		return list_nostock;
	}
}
