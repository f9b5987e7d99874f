/*
 * Holds an image name, an image URL and a click flag, all read-only here; click defaults to false
 * when never set.
 */
package cn.dorbebex.cy.bean;

import java.io.Serializable;

@SuppressWarnings("serial")
public class HDHBInfo implements Serializable {
	private String image;
	private String imageUrl;
	private boolean click;

	public String getImage() {
		return image;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean isClick() {
		return click;
	}
}
