/*
 * Returns a status and property1 through getters; neither has a setter in this class.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class StatusBean implements Serializable {
	private String status;
	private String property1;

	public String getStatus() {
		return status;
	}

	public String getProperty1() {
		return property1;
	}
}
