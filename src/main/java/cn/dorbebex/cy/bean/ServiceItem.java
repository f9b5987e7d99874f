package cn.dorbebex.cy.bean;

import java.io.Serializable;

/**
 * A service a shop offers (delivery, card payment...), ticked or not.
 */
@SuppressWarnings("serial")
public class ServiceItem implements Serializable {
	private String itemName;
	private boolean selected;

	public String getItemName() {
		return itemName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
