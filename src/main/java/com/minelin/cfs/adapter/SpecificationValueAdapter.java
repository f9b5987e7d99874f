/*
 * Shows each SpecificationValue's name in the platform's simple_list_item_1 row, whose root view
 * is itself a TextView, so the row is cast directly. A null list counts as empty.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.SpecificationValue;

import java.util.List;

/**
 * The values of one specification, by name, for the dialog in which the user picks one.
 */
public class SpecificationValueAdapter extends BaseAdapter {

	private List<SpecificationValue> list;

	private LayoutInflater inflater;

	public SpecificationValueAdapter(Context ctx, List<SpecificationValue> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list means getItem and getView are never asked for a position, so
		// they need no null check.
		return list == null ? 0 : list.size();
	}

	@Override
	public SpecificationValue getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the parent's layout params without attaching
			// the row.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getName());
		return convertView;
	}
}
