/*
 * Binds each SupplierBean to a home_gv_item cell. The image loader fetches min_image into iv_pic
 * and shows no_image while loading, for an empty URI or on failure. The name and batch price are
 * set as text.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.SupplierBean;

import com.minelin.cfs.R;
import com.minelin.cfs.utils.MTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The hot products of the find-sources screen: picture, name and wholesale price of each.
 */
public class HomeGvAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<SupplierBean> list;

	/**
	 * Shared by all cells; memory caching lets a cell scrolled back into view show its picture
	 * without fetching it again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.no_image).showImageForEmptyUri(R.drawable.no_image)
			.showImageOnFail(R.drawable.no_image).cacheInMemory().build();

	public HomeGvAdapter(Context ctx, List<SupplierBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// The list passed in must not be null, since its size is read directly.
		return list.size();
	}

	@Override
	public SupplierBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell keeps its layout; every field is set again, and displayImage on the same
		// ImageView takes over from the earlier picture.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_gv_item, null);
		}
		// The image, name and price all come from the bean at this position.
		SupplierBean sb = list.get(position);
		ImageLoader.getInstance().displayImage(sb.getMin_image(),
				(ImageView) convertView.findViewById(R.id.iv_pic), options);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(sb.getFull_name());
		((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + MTool.doubleFormat(sb.getBatch_price()));
		return convertView;
	}
}
