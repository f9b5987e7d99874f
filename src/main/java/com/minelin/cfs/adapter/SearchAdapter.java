/*
 * Shows search results in goods_search_item rows, each with a checkbox. The products the user
 * ticks are kept in selectList, which SearchGoodsActivity reads through getSelectList. Selection
 * is held per product object rather than per position, so it survives scrolling and row reuse.
 * Pull-to-refresh and footer taps are forwarded to RefreshData and LoadMoreData.
 */
package com.minelin.cfs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.RespListCompany;

import com.minelin.cfs.R;
import com.minelin.cfs.activity.SearchGoodsActivity;
import com.minelin.cfs.ui.control.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's products found by name, each with a box that selects it; pulling the list pages
 * the search.
 */
public class SearchAdapter extends BaseAdapter implements XListView.IXListViewListener {

	private List<RespListCompany> list;

	/**
	 * contains and remove rely on RespListCompany.equals, so whether a product stays ticked after
	 * assign loads new objects depends on that method.
	 */
	private final List<RespListCompany> selectList = new ArrayList<RespListCompany>();

	private LayoutInflater inflater;

	private SearchGoodsActivity sga;

	public SearchAdapter(SearchGoodsActivity sga, List<RespListCompany> list, int state) {
		this.sga = sga;
		this.list = list;
		this.inflater = LayoutInflater.from(sga);
	}

	public List<RespListCompany> getList() {
		return list;
	}

	/**
	 * The selection is not cleared here, so ticks made before the list is replaced remain in
	 * selectList.
	 */
	public void assign(List<RespListCompany> data) {
		this.list = data;
	}

	public List<RespListCompany> getSelectList() {
		return selectList;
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
			convertView = inflater.inflate(R.layout.goods_search_item, null);
		}
		final RespListCompany rc = list.get(position);
		ImageLoader.getInstance().displayImage(rc.getLogo(), (ImageView) convertView.findViewById(R.id.iv_shop));
		((TextView) convertView.findViewById(R.id.name)).setText(rc.getProductName());
		((TextView) convertView.findViewById(R.id.price)).setText("商品单价" + rc.getPrice());
		CheckBox select = (CheckBox) convertView.findViewById(R.id.cb_select);
		// A reused checkbox keeps its previous row's state, so the state is restored from
		// selectList on every bind.
		select.setChecked(selectList.contains(rc));
		// A click listener is used instead of a checked-change listener because setChecked above
		// does not fire clicks, so restoring the state never changes selectList; by the time
		// onClick runs, the box already shows the toggled state.
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					selectList.add(rc);
				} else {
					selectList.remove(rc);
				}
			}
		});
		return convertView;
	}

	@Override
	public void onRefresh() {
		sga.RefreshData();
	}

	@Override
	public void onLoadMore() {
		sga.LoadMoreData();
	}
}
