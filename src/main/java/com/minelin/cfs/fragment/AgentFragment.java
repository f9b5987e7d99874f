/*
 * Shows a goods and shop detail layout with a two-option radio group. Choosing radio0 shows the
 * offline text and choosing radio1 hides it. onCreateView keeps the inflated rootView, and
 * onActivityCreated calls bindViews before bindListeners, because the listeners use the views that
 * bindViews fills in. The inner AgentAdapter is a BaseAdapter over ReservationRecord lists; it
 * reuses row views through a ViewHolder and fills every row with the same fixed placeholder texts,
 * not record data.
 */
package com.minelin.cfs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.dorbebex.cy.bean.entity.ReservationRecord;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.cfs.R;

import java.util.List;

public class AgentFragment extends SherlockFragment {
	public static final String tag = AgentFragment.class.getSimpleName();
	AgentAdapter adapter;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private TextView offline;
	private RadioGroup radioGroup;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
	}

	private ListView ll;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field so bindViews and the radio listener can reach the same view that this
		// method returns.
		rootView = inflater.inflate(R.layout.agent, null);
		return rootView;
	}
private View rootView=null;
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The order matters: bindListeners dereferences radioGroup and the radio buttons, which
		// stay null until bindViews has run.
		bindViews();
		bindListeners();
	}
	private ImageView iv1;
	private TextView goodsname, wholesale_prise, retail_prise, shopname, shop_phone;
	private void bindViews() {
		iv1 = (ImageView) rootView.findViewById(R.id.iv1);
		goodsname = (TextView) rootView.findViewById(R.id.goodsname);
		wholesale_prise = (TextView) rootView.findViewById(R.id.wholesale_prise);
		retail_prise = (TextView) rootView.findViewById(R.id.retail_prise);
		shopname = (TextView) rootView.findViewById(R.id.shopname);
		shop_phone = (TextView) rootView.findViewById(R.id.shop_phone);
		offline = (TextView) getView().findViewById(R.id.offline);
		radioGroup = (RadioGroup) getView().findViewById(R.id.radioGroup);
		radioButton1 = (RadioButton) getView().findViewById(R.id.radio0);
		radioButton2 = (RadioButton) getView().findViewById(R.id.radio1);
	}
	
	private void bindListeners() {
		// Both branches set rootView to visible; only the offline text's visibility depends on
		// which button is checked.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio0:
					rootView.setVisibility(View.VISIBLE);
					offline.setVisibility(View.VISIBLE);
					break;
				case R.id.radio1:
					rootView.setVisibility(View.VISIBLE);
					offline.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		});
		// These click listeners only log; visibility changes come from the group's checked-change
		// listener, which also fires on a click that changes the selection.
		radioButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Log.v(tag, "--CLICK----1---");
			}
		});
		radioButton2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Log.v(tag, "--CLICK----2---");
			}
		});
	}
	
	class AgentAdapter extends BaseAdapter {
		private List<ReservationRecord> list;
		private Context context;
		private LayoutInflater inflater;

		/**
		 * Keeps the caller's list reference and builds the inflater once from the given context
		 * for every later row.
		 */
		public AgentAdapter(Context context,List<ReservationRecord> listReservationRecord) {
			this.context = context;
			this.list = listReservationRecord;
			this.inflater = LayoutInflater.from(context);
		}
		/**
		 * Swaps the list only; the caller must call notifyDataSetChanged for the ListView to
		 * redraw with the new rows.
		 */
		public void assign(List<ReservationRecord> listReservationRecord){
			list=listReservationRecord;
		}
		public int getCount() {
			return list.size();
		}

		public ReservationRecord getItem(int position) {
			return list.get(position);
		}

		/**
		 * Uses the row position as its id, so ids follow list order and are not stable across
		 * changes to the list.
		 */
		public long getItemId(int position) {
			return position;
		}

		public final class ViewHolder {
			public ImageView iv1;
			public TextView goodsname, wholesale_prise, retail_prise, shopname, shop_phone,offline;
		}

		/**
		 * On a new row the holder is built from findViewById lookups; on a recycled row it comes
		 * back from the tag that setTag stores at the end of every call.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.agent_item, null);
				holder = new ViewHolder();
				holder.iv1 = (ImageView) convertView.findViewById(R.id.iv1);
				holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
				holder.wholesale_prise = (TextView) convertView.findViewById(R.id.wholesale_prise);
				holder.retail_prise = (TextView) convertView.findViewById(R.id.retail_prise);
				holder.shopname = (TextView) convertView.findViewById(R.id.shopname);
				holder.shop_phone = (TextView) convertView.findViewById(R.id.shop_phone);
				holder.offline = (TextView) convertView.findViewById(R.id.offline);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Every row shows the same default image and labels whatever its position, so
			// getItem's record never reaches the view.
			holder.iv1.setBackgroundResource(R.drawable.no_image);
			holder.goodsname.setText("商品名称");
			holder.wholesale_prise.setText("批发价格");
			holder.retail_prise.setText("零售价格");
			holder.shopname.setText("商家名称");
			holder.shop_phone.setText("商家电话");
			// A new, empty click listener is attached on each bind, replacing the one set on the
			// recycled view.
			holder.offline.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

				}
			});
			convertView.setTag(holder);
			return convertView;
		}

	}
}
