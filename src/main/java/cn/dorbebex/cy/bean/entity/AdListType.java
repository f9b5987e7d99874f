package cn.dorbebex.cy.bean.entity;

import java.io.Serializable;
import java.util.List;

/** The ads of one place (adTag "ZTT" the banner, "ZTC" the list). */
@SuppressWarnings("serial")
public class AdListType implements Serializable {
	private String adTag;
	private List<Ad> ads;

	public String getAdTag() {
		return adTag;
	}

	public List<Ad> getAds() {
		return ads;
	}
}
