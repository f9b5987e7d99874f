/*
 * Binds NaviBean shortcuts to grid cells, each built in code as a centred TextView with the
 * shortcut's icon as its top compound drawable. getItemId returns the shortcut's code, so the id
 * an item-click listener receives is that code rather than the position.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minelin.cfs.bean.NaviBean;

import java.util.List;

/**
 * The home page's navigation grid: each shortcut (NaviBean) as its icon above its name.
 */
public class HomePageGridViewAdapter extends BaseAdapter {

	private final Context context;

	private final List<NaviBean> list;

	public HomePageGridViewAdapter(Context context, List<NaviBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NaviBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is always a TextView created here, so the cast holds; gravity, text and
		// drawable are set again on every bind.
		TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
		item.setGravity(Gravity.CENTER);
		item.setText(list.get(position).getName());
		// A 0 for the left, right and bottom slots means no drawable there, so only the top one is
		// shown.
		item.setCompoundDrawablesWithIntrinsicBounds(0, list.get(position).getIcon(), 0, 0);
		return item;
	}
}
