package com.minelin.cfs.adapter;

import android.content.Context;

import cn.dorbebex.cy.bean.CommodityResult;

import java.util.List;

/**
 * The goods added to the shop by picking them by hand: the same rows as the goods added by
 * scanning.
 */
public class SXSelectedAdapter extends SMSelectedAdapter {

	public SXSelectedAdapter(Context ctx, List<CommodityResult> resultList) {
		super(ctx, resultList);
	}
}
