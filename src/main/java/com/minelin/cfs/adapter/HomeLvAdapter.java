/*
 * Binds each Ad to an avdert_item1 row that holds only its picture, loaded from the ad's path,
 * with jiazai shown while loading and pictures cached in memory.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dorbebex.cy.bean.entity.Ad;

import com.minelin.cfs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The list ads (ZTC) of the find-sources screen: one picture a row.
 */
public class HomeLvAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Ad> list;

	/**
	 * Shared by all rows; only a stub image is set, shown while the picture loads.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory().showStubImage(R.drawable.jiazai).build();

	public HomeLvAdapter(Context ctx, List<Ad> list) {
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// The list passed in must not be null, since its size is read directly.
		return list.size();
	}

	@Override
	public Ad getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its layout and is given the new ad's path.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.avdert_item1, null);
		}
		ImageLoader.getInstance().displayImage(list.get(position).getPath(),
				(ImageView) convertView.findViewById(R.id.image), options);
		return convertView;
	}
}
