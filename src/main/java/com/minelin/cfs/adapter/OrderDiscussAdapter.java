/*
 * Shows a list of reviews with one ReviewBean per row: the reviewer name, the time, the text and a
 * star rating. getView inflates the review row only when it has no row to reuse, keeps its views
 * in a ViewHolder stored as the row's tag, and fills them from the item at the position. assign
 * swaps in a new list without triggering a redraw, so the list view has to be told to refresh
 * before the rows match the new list.
 */
package com.minelin.cfs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.honor.qianhong.bean.ReviewBean;

import com.minelin.cfs.R;
import com.minelin.cfs.activity.OrderDiscussActivity;
import com.minelin.cfs.ui.control.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDiscussAdapter extends BaseAdapter implements XListView.IXListViewListener {
	private Context ctx;
	private List<ReviewBean> list;
	private LayoutInflater inflater;
	private OrderDiscussActivity gf;
	private Map<Integer, EditText> edtMap;
	private Map<Integer, EditText> edtMap1;
	private String number;
	private String nb="1";
	private List<ReviewBean> selectList;
	private int state;

	/**
	 * The activity is used both as the context for inflating rows and as the stored gf reference;
	 * state is only stored.
	 */
	public OrderDiscussAdapter(OrderDiscussActivity gf, List<ReviewBean> list, int state) {
		super();
		this.ctx = gf;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
		edtMap = new HashMap<Integer, EditText>();
		edtMap1 = new HashMap<Integer, EditText>();
		this.gf = gf;
		this.state = state;
		// The selection starts as an empty list of its own, and setSelectList replaces it by
		// reference.
		selectList = new ArrayList<ReviewBean>();
	}
	/**
	 * Only the reference changes; getCount and getView read the new list on the next redraw.
	 */
	public void assign(List<ReviewBean> list){
		this.list=list;
	}
	
	
	/**
	 * 获取选中列表
	 */
	public List<ReviewBean> getSelectList() {
		// Returns the held list itself, so changes the caller makes to it change the adapter's
		// selection.
		return selectList;
	}

	public void setSelectList(List<ReviewBean> selectList) {
		this.selectList = selectList;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ReviewBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated only when none is handed back for reuse; reused rows carry their
		// ViewHolder as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_discuss_item, null);
			holder = new ViewHolder();
			holder.tv_mj = (TextView) convertView.findViewById(R.id.tv_mj);
			holder.tv_plsj = (TextView) convertView.findViewById(R.id.tv_plsj);
			holder.tv_plnr = (TextView) convertView.findViewById(R.id.tv_plnr);
			holder.rb_shop = (RatingBar) convertView.findViewById(R.id.rb_shop);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getScore is passed through Float.valueOf, so its value must be a numeric string for the
		// stars to show.
		ReviewBean rb = list.get(position);
		if (rb != null) 
		{
			
			try {
				holder.tv_mj.setText(rb.getName());
				holder.tv_plsj.setText(rb.getTime());
				holder.tv_plnr.setText(rb.getContent());
				// The score is halved for the rating bar. For example, a score of 7 shows 3.5
				// stars. If parsing throws NumberFormatException, the texts above are already set
				// and the bar is cleared to no stars.
				float f=Float.valueOf(rb.getScore())/2;
				holder.rb_shop.setRating(f);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				holder.rb_shop.setRating(0);
			}
		}
		return convertView;
	}
	/**
	 * Static nested holder: it keeps no reference to the adapter and stores only the four views of
	 * a review row.
	 */
	private static class ViewHolder {
		
		private TextView tv_mj, tv_plsj, tv_plnr;
		
		private RatingBar rb_shop;

	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		
	}
	

}
