/*
 * Offers three clickable layout areas that open, in turn, a capture activity, a goods-library
 * activity started for a result, and the new-product entry activity. onCreateView inflates the
 * layout, then initView stores the three areas in fields that initListener wires. That order is
 * required because initListener reads those fields.
 */
package com.minelin.cfs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AddNewCommodityActivity;
import com.minelin.cfs.activity.PublicGoodsLibraryActivity;
import com.zxing.activity.CaptureActivity;

public class AddCommodityModeFragment extends SherlockFragment{
	private View rootView;
	private View scanView,dbView,handView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("添加新品");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.add_commodity_mode, null);
		initView();
		initListener();
		return rootView;
	}

	private void initListener() {
		scanView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), CaptureActivity.class);
				// Clear-top: if the target is already running in the task, the activities above it
				// are finished instead of a second copy being stacked.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
			}
		});
		
		dbView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), PublicGoodsLibraryActivity.class);
				// Passes flag=add to the library activity; starting it for a result from the
				// fragment routes the reply back to this fragment with request code 0x1599.
				i.putExtra("flag", "add");
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, 0x1599);
				getActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
			}
		});
		
		handView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the other two handlers, this one adds no intent flags.
				Intent i = new Intent(getActivity(),AddNewCommodityActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.translate_from_left_to_right_a, R.anim.translate_from_left_to_right_b);
			}
		});
	}

	private void initView() {
		scanView = rootView.findViewById(R.id.scan_add_layout);
		dbView = rootView.findViewById(R.id.db_add_layout);
		handView = rootView.findViewById(R.id.hand_add_layout);
	}
}
