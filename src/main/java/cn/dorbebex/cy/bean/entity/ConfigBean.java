/*
 * Holds a server address; no method in this class sets it.
 */
package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ConfigBean implements Serializable {
	private String serverAddr;

	public String getServerAddr() {
		return serverAddr;
	}
}
