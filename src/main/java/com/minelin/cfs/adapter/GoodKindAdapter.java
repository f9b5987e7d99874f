package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.ProductCategoryBean;

import com.minelin.cfs.R;

import java.util.List;

/**
 * A one-level list of categories by name. level 2 shows them as the top level ("全部分类", rows
 * of sort_group_item); any other level as the categories under one (rows of sort_item).
 */
public class GoodKindAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ProductCategoryBean> list;

	private int level;

	public GoodKindAdapter(Context ctx, List<ProductCategoryBean> list, int level) {
		this.list = list;
		this.level = level;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ProductCategoryBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(level == 2 ? R.layout.sort_group_item : R.layout.sort_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_sort)).setText(list.get(position).getName());
		return convertView;
	}
}
