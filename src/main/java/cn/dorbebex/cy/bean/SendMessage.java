/*
 * Two independent string settings, type1 and type2, each with a getter and a setter and null until
 * set.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class SendMessage implements Serializable {
	private String type1;
	private String type2;

	public String getType1() {
		return type1;
	}

	public void setType1(String type1) {
		this.type1 = type1;
	}

	public String getType2() {
		return type2;
	}

	public void setType2(String type2) {
		this.type2 = type2;
	}
}
