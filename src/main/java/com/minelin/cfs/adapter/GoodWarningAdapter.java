/*
 * Adapts a list of Nostock items into rows that show a logo, a name and the current stock count.
 * Tapping a row opens a dialog where the stock number can be edited. Confirmed input is compared
 * with a per-commodity snapshot of the original counts, and a changed value is written to the item
 * and handed to the owning fragment's Save. The snapshot is rebuilt only by the constructor and by
 * assign, so setList leaves it unchanged.
 */
package com.minelin.cfs.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dorbebex.cy.bean.Nostock;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minelin.cfs.R;
import com.minelin.cfs.callback.RespCallback;
import com.minelin.cfs.fragment.GoodOrderFragment;
import com.minelin.cfs.utils.MTool;
import com.minelin.cfs.utils.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodWarningAdapter extends BaseAdapter
{
	/**
	 * Commodity id to stock-count string, built from list; a later duplicate id overwrites an
	 * earlier one.
	 */
	private Map<String, String> map;
	private List<Nostock> list;
	List<Nostock> oldList;
	private LayoutInflater inflater;
	private Context ctx;
	GoodOrderFragment gf;
	/**
	 * Position to count EditText, read by viewHandler to adjust or replace the typed count.
	 */
	private Map<Integer, EditText> edtMap;
	
	/**
	 * Position to the row's stock TextView, filled in getView.
	 */
	private Map<Integer, TextView> tvMap;

	// 999: add arg2 to the count at position arg1; 888: set that count to arg2
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler()
	{
		// For 999, text that fails to parse counts as 0 before the delta is added, and the result
		// is clamped at 0, e.g. "3" with delta -5 becomes "0".
		public void handleMessage(Message msg)
		{

			if (msg.what == 999)
			{
				int pos = msg.arg1;
				int delta = msg.arg2;
				EditText edt = edtMap.get(pos);
				if (edt != null)
				{
					int count = 0;
					try
					{
						count = Integer.valueOf(edt.getText().toString());
					}
					catch (NumberFormatException e)
					{
						e.printStackTrace();
					}

					count += delta;
					if (count < 0)
						count = 0;
					edt.setText(count+"");
				}

			}
			else if (msg.what == 888)
			{
				int pos = msg.arg1;
				int delta = msg.arg2;
				EditText edt = edtMap.get(pos);
				if (edt != null)
				{
					edt.setText(String.valueOf(delta));
				}
			}

			super.handleMessage(msg);
		};
	};
	public List<Nostock> getList()
	{
		return list;
	}

	public void setList(List<Nostock> list)
	{
		this.list = list;
	}

	/**
	 * The context comes from the fragment's activity, so the fragment must be attached when the
	 * adapter is built; both inflater and dialogs use it.
	 */
	public GoodWarningAdapter(GoodOrderFragment ctx, List<Nostock> list)
	{
		super();
		this.ctx = ctx.getSherlockActivity();
		this.list = list;
		inflater = LayoutInflater.from(this.ctx);
		gf = ctx;
		map = CreateMap();
		edtMap =new HashMap<Integer, EditText>();
		tvMap=new HashMap<Integer, TextView>();
	}

	private Map<String, String> CreateMap()
	{
		Map<String, String> map = new HashMap<String, String>();
		for (Nostock n : list)
		{
			map.put(n.getCommodityId(), n.getNum());
		}
		return map;
	}

	/**
	 * Unlike setList, this also rebuilds the snapshot map, so later edits are compared against the
	 * new list's counts.
	 */
	public void assign(List<Nostock> newList)
	{
		this.list = newList;
		map = CreateMap();
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Nostock getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Positions double as ids, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder;
		// Inflate and look up child views only for a new row; recycled rows reuse the holder
		// stored in the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.goods_order_warning_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.ll_warning = (LinearLayout) convertView.findViewById(R.id.ll_warning);
			holder.iv_shop = (ImageView) convertView.findViewById(R.id.iv_shop);

			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			holder.iv_plus = (ImageView) convertView.findViewById(R.id.iv_plus);

			holder.iv_minus = (ImageView) convertView.findViewById(R.id.iv_minus);
			holder.edt_count = (EditText) convertView.findViewById(R.id.edt_count);
			holder.bt_save = (Button) convertView.findViewById(R.id.bt_save);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		
		final Nostock ns = list.get(position);

		// A null entry leaves the recycled row showing whatever it displayed before.
		if (ns != null)
		{
			String logo = ns.getLogo();
			Log.d("item", String.valueOf(logo));
			ImageLoader.getInstance().displayImage(logo, holder.iv_shop);
			if (Tools.isEmptyOrNull(ns.getName()))
			{
				holder.tv_name.setText("");

			}
			else
			{
				holder.tv_name.setText(ns.getName());
			}
			
			// The label prefix is followed by the raw count string, with no formatting.
			holder.tv_count.setText("库存:" + ns.getNum());
			
			tvMap.put(position, holder.tv_count);

			holder.ll_warning.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 点击弹出修改窗口
					showInputDialog(ctx, "修改库存", ns, new RespCallback()
					{
						@Override
						public void onFinished(Object object)
						{

							// Compares against the snapshot, not the item's current num, so an
							// earlier edit in this session does not change what counts as
							// unchanged. Example: snapshot "5", input "5" shows a no-change toast;
							// input "7" sets the item's num to "7" and saves.
							try
							{

								Nostock n = list.get(position);
								String str_num = map.get(n.getCommodityId());
								if (str_num.equals((String) object))
								{
									Tools.Show(ctx, "您没有修改库存数量，无需提交");
								}
								else
								{
									if (!Tools.isEmptyOrNull((String) object))
									{
										int count = Integer.valueOf((String) object);
										n.setNum(count+"");
										if (n != null)
										{
											Save(n);
										}

									}
								}

							}
							catch (NumberFormatException e)
							{
								e.printStackTrace();
							}
						}
					});
				}
			});

		}

		return convertView;

	}

	/**
	 * Persistence is delegated entirely to the fragment.
	 */
	private void Save(Nostock n)
	{
		gf.Save(n);
	}

	/**
	 * Builds an untitled dialog from the inputdialog layout, prefilled with the item's current
	 * num. Any exception while building it is printed, and no dialog appears.
	 */
	public void showInputDialog(final Context context, String title, Nostock ns, final RespCallback callback)
	{
		try
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.inputdialog, null);
			final EditText edt_num = (EditText) v.findViewById(R.id.edt_num);
			TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
			txtTitle.setText(title);
			Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
			Button btnSure = (Button) v.findViewById(R.id.btnSure);

			edt_num.setText(ns.getNum());

			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(v);
			dialog.show();
			btnCancel.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Closes the soft keyboard before dismissing so it does not stay open over the
					// list.
					if (dialog != null)
					{
						MTool.Close_Keyboard(context);
						dialog.dismiss();
					}
				}
			});

			btnSure.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Empty or blank input shows a toast and keeps the dialog open; non-numeric
					// input is ignored silently.
					if (!TextUtils.isEmpty(edt_num.getText().toString().trim()))
					{

						int count;
						try
						{
							count = Integer.valueOf(edt_num.getText().toString().trim());
						}
						catch (NumberFormatException e)
						{
							e.printStackTrace();
							return;
						}
						// A parsed value of zero keeps the dialog open with a toast; any other
						// integer closes it. The callback receives the untrimmed text, not the
						// parsed number.
						if (count != 0)
						{
							try
							{
								MTool.Close_Keyboard(context);
								if (dialog != null)
								{
									dialog.dismiss();
								}
								if (callback != null)
								{
									callback.onFinished(edt_num.getText().toString());
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							try
							{
								Toast.makeText(ctx, "库存数量不能少于0", Toast.LENGTH_SHORT).show();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						Toast.makeText(ctx, "库存数量不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Caches a row's child views, found once at inflation, so recycled rows avoid repeated
	 * findViewById calls.
	 */
	private static class ViewHolder
	{
		TextView tv_name;
		LinearLayout ll_warning;
		ImageView iv_shop;
		TextView tv_count;
		Button bt_save;
		EditText edt_count;
		ImageView iv_plus;
		ImageView iv_minus;
	}

}
