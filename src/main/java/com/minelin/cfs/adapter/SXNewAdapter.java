/*
 * Lists RespListCompany products in sm_new_item rows with logo, name and unit price for
 * SXNewCommondityActivity. The search type given at construction is passed back on every refresh
 * and load-more callback, so the activity reloads and pages with the same kind of search. assign
 * replaces the list without notifying the view.
 */
package com.minelin.cfs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.RespListCompany;

import com.minelin.cfs.R;
import com.minelin.cfs.activity.SXNewCommondityActivity;
import com.minelin.cfs.ui.control.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The library's products found by name (type 0) or by category (type 1); pulling the list pages
 * the same search.
 */
public class SXNewAdapter extends BaseAdapter implements XListView.IXListViewListener {

	private List<RespListCompany> list;

	private LayoutInflater inflater;

	private SXNewCommondityActivity gf;

	/**
	 * This value is fixed for the adapter's lifetime, so switching the search type takes a new
	 * adapter.
	 */
	private int type;

	public SXNewAdapter(SXNewCommondityActivity gf, List<RespListCompany> list, int type) {
		this.gf = gf;
		this.list = list;
		this.type = type;
		this.inflater = LayoutInflater.from(gf);
	}

	public List<RespListCompany> getList() {
		return list;
	}

	public void assign(List<RespListCompany> data) {
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RespListCompany getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sm_new_item, null);
		}
		RespListCompany rc = list.get(position);
		ImageLoader.getInstance().displayImage(rc.getLogo(), (ImageView) convertView.findViewById(R.id.iv_shop));
		((TextView) convertView.findViewById(R.id.name)).setText(rc.getProductName());
		((TextView) convertView.findViewById(R.id.price)).setText("商品单价" + rc.getPrice());
		return convertView;
	}

	@Override
	public void onRefresh() {
		gf.RefreshData(type);
	}

	@Override
	public void onLoadMore() {
		gf.LoadMoreData(type);
	}
}
