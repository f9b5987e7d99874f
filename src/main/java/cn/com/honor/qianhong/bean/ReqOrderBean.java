/*
 * Names one order and one user by string ids; both can be set but not read here.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ReqOrderBean implements Serializable {
	private String orderId;
	private String userId;

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
