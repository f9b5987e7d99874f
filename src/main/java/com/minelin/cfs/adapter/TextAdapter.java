/*
 * Fills text_adapter_item cells with each ProductCategoryBean's type name. The item id is the
 * position, so click handlers fetch the bean through getItem. The list must not be null, because
 * getCount calls size on it.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.ProductCategoryBean;

import com.minelin.cfs.R;

import java.util.List;

/**
 * The category grid of the find-sources screen: one cell per category, showing its name.
 */
public class TextAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<ProductCategoryBean> list;

	public TextAdapter(Context ctx, List<ProductCategoryBean> list) {
		this.list = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = inflater.inflate(R.layout.text_adapter_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_text)).setText(list.get(position).getTypeName());
		return convertView;
	}
}
