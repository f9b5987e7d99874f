/*
 * Exposes a name through a getter; no code here ever assigns it.
 */
package cn.com.honor.qianhong.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ProductCategoryBean implements Serializable {
	private String name;

	public String getName() {
		return name;
	}
}
