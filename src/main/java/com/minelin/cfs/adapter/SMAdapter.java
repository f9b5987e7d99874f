/*
 * Shows commodities as rows with an image, a name, and editable price and stock fields, and lets
 * the user add a row's commodity to the activity's selection. Each bind records the row's stock
 * and price EditTexts in two maps keyed by position. The add button and the Handler use these maps
 * to find the fields for a given position. When a field loses focus, its non-empty text is written
 * back into the commodity object. add passes the current field texts to
 * SMCommodityActivity.addSelected only when both fields are filled.
 */
package com.minelin.cfs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorbebex.cy.bean.CommodityResult;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.SMCommodityActivity;
import com.minelin.cfs.ui.control.XListView;
import com.minelin.cfs.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMAdapter extends BaseAdapter implements
		XListView.IXListViewListener {
	private List<CommodityResult> list;
	private Context ctx;
	private LayoutInflater inflater;
	/**
	 * Maps a row position to that row's stock field. getView overwrites the entry on each bind, so
	 * it always holds the field that last displayed that position.
	 */
	private Map<Integer, EditText> edtMap;
	/**
	 * Same position-to-field mapping, for the price field.
	 */
	private Map<Integer, EditText> edtMap1;
	private String number;
	private String nb = "1";
	private SMCommodityActivity gf;
	private int state;

	public SMAdapter(SMCommodityActivity gf, List<CommodityResult> resultList,
			int state) {
		this.ctx = gf;
		this.list = resultList;
		this.inflater = LayoutInflater.from(this.ctx);
		this.edtMap = new HashMap<Integer, EditText>();
		this.edtMap1 = new HashMap<Integer, EditText>();
		this.gf = gf;
		this.state = state;
	}

	public List<CommodityResult> getList() {
		return list;
	}

	public void setList(List<CommodityResult> list) {
		this.list = list;
	}

	/**
	 * assign and setList both replace the list reference and leave notifying the view to the
	 * caller.
	 */
	public void assign(List<CommodityResult> data) {
		this.list = data;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommodityResult getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sm_item, null);
			holder = new ViewHolder();
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.danjia = (EditText) convertView.findViewById(R.id.et2_price);
			holder.kucun = (EditText) convertView.findViewById(R.id.et_ku);
			holder.ll_goods = (LinearLayout) convertView
					.findViewById(R.id.ll_goods);
			holder.btn_add = (Button) convertView.findViewById(R.id.btn_add);
			// The fields' own tags start as empty strings, and the holder itself is stored as the
			// row's tag.
			holder.danjia.setTag("");
			holder.kucun.setTag("");
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommodityResult cr = (CommodityResult) list.get(position);
		if (cr != null) {
			String logo = cr.getLogo();
			Log.d("selected pic ", String.valueOf(logo));
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			holder.name.setText(cr.getName());
			// An empty or null price or stock is shown as blank text, so a recycled row does not
			// keep the previous commodity's values.
			if (!Tools.isEmptyOrNull(cr.getPrice()))
				holder.danjia.setText(cr.getPrice() + "");
			else
				holder.danjia.setText("");
			if (!Tools.isEmptyOrNull(cr.getStock()))
				holder.kucun.setText(cr.getStock());
			else
				holder.kucun.setText("");
			edtMap.put(position, holder.kucun);
			edtMap1.put(position, holder.danjia);

			// On click the commodity is read again from the list at that position, and add then
			// checks the two recorded fields for that position.
			holder.btn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CommodityResult c = list.get(position);
					if (c != null)
						add(c, position);
				}
			});

			// When the field loses focus, the typed price is stored in the list's commodity; an
			// empty field keeps the old price. When it gains focus, the cursor moves to the end of
			// the text.
			holder.danjia.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					try {
						if (!hasFocus) {
							CommodityResult cr = list.get(position);
							String price = ((EditText) v).getText().toString();
							if (!Tools.isEmptyOrNull(price)) {
								cr.setPrice(price);
							}
						} else {
							int length = ((EditText) v).getText().toString()
									.length();
							((EditText) v).setSelection(length);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});

			// Same write-back for stock: only non-empty text replaces the commodity's stock, and
			// gaining focus moves the cursor to the end.
			holder.kucun.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					try {
						if (!hasFocus) {
							CommodityResult cr = list.get(position);
							String kc = ((EditText) v).getText().toString();
							if (!Tools.isEmptyOrNull(kc)) {
								cr.setStock(kc);
							}
						} else {
							int length = ((EditText) v).getText().toString()
									.length();
							((EditText) v).setSelection(length);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});

			holder.ll_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}
		return convertView;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	private static class ViewHolder {
		private TextView name;
		public ImageView iv_shop;
		public LinearLayout ll_goods;
		private EditText kucun;
		private EditText danjia;
		private Button btn_add;
	}

	/**
	 * Runs on the thread that built the adapter. Message 999 changes the stock field recorded for
	 * a position. A position with no recorded field is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				// arg1 is the row position, arg2 the amount to add to its stock
				final int position = msg.arg1;
				int delta = msg.arg2;
				EditText edt = (EditText) edtMap.get(position);
				if (edt != null) {
					String numberStr = "";
					int number = 0;
					try {
						numberStr = edt.getText().toString();
						number = Integer.valueOf(numberStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// Text that does not parse counts as 0, and the result is clamped at 0. For
					// example, "abc" with a delta of 3 becomes 3, and "2" with a delta of -5
					// becomes 0.
					number = number + delta;
					if (number < 0)
						number = 0;
					edt.setText("" + number);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Requires both the stock and the price field for the position to be non-empty, and shows a
	 * prompt through Tools.Show for the first one that is missing. Any exception, such as no field
	 * having been recorded for the position, is printed and nothing is added.
	 */
	private void add(CommodityResult c, int position) {
		try {
			EditText edt = (EditText) edtMap.get(position);
			EditText edt1 = (EditText) edtMap1.get(position);
			if (Tools.isEmptyOrNull(edt.getText().toString())) {
				Tools.Show(ctx, "请输入库存");
			} else if (Tools.isEmptyOrNull(edt1.getText().toString())) {
				Tools.Show(ctx, "请输入价格");
			} else {
				gf.addSelected(c, edt1.getText().toString(), edt.getText()
						.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
