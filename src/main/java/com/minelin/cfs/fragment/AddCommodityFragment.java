/*
 * Shows the add-product screen with three buttons, each opening a different activity. onCreate
 * enables the options menu and sets the host activity's title, and onCreateView only inflates the
 * layout. onActivityCreated looks up the buttons and attaches the click handlers. Every handler
 * starts its target activity with the reorder-to-front flag and then applies the same slide
 * animation.
 */
package com.minelin.cfs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.cfs.R;
import com.minelin.cfs.activity.AddNewCommodityActivity;
import com.minelin.cfs.activity.SXNewCommondityActivity;
import com.minelin.cfs.activity.SaoMiaoActivity;

public class AddCommodityFragment extends SherlockFragment {

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("添加新品");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container is not used here; the fragment manager
		// attaches the returned view.
		return inflater.inflate(R.layout.add_commodity, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The buttons are looked up through the activity rather than getView(), which finds them
		// only if this fragment's view is already attached to the activity's hierarchy.
		Button btn1_saoMa = (Button) getSherlockActivity().findViewById(R.id.bt1);
		Button btn2_shouXuanZe = (Button) getSherlockActivity().findViewById(R.id.bt2);
		Button btn3_shouShuRu = (Button) getSherlockActivity().findViewById(R.id.bt3);
		
		btn1_saoMa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getSherlockActivity(), SaoMiaoActivity.class);
				// If that activity is already running in the task, it is brought to the front
				// instead of a new instance being created.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				// Called right after startActivity so that the slide animation applies to this
				// transition.
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});
		
		btn2_shouXuanZe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getSherlockActivity(), SXNewCommondityActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});
		
		btn3_shouShuRu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getSherlockActivity(), AddNewCommodityActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				getSherlockActivity().overridePendingTransition(
						R.anim.translate_from_left_to_right_a,
						R.anim.translate_from_left_to_right_b);
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
}
