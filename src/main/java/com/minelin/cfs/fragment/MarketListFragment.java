/*
 * Shows a list of nineteen generated TestModel rows, numbered 1 to 19, in the fragment_market_list
 * layout. onCreate sets the title, and onActivityCreated builds the list and wraps it in
 * SampleAdapter. SampleAdapter inflates fragment_market_item for each row and fills only the name
 * text.
 */
package com.minelin.cfs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.minelin.cfs.R;
import com.minelin.cfs.model.TestModel;

import java.util.ArrayList;
import java.util.List;

public class MarketListFragment extends SherlockListFragment {
	public final static String tag = MarketListFragment.class.getSimpleName();
	private SampleAdapter adapter = null;
	private List<TestModel> listModels = null;
	private TestModel mTestModel = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// getSherlockActivity is available here because the fragment is already attached; the
		// title is set again on each creation.
		getSherlockActivity().setTitle(R.string.title_my_packge);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_market_list, null);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		bindAdapterData();
	}

	private void bindAdapterData() {
		// A fresh list is built on every onActivityCreated, so a recreated view gets a new adapter
		// rather than the old one.
		listModels = new ArrayList<TestModel>();
		try {
			// The loop bound gives indexes 1 through 19, so names run from "Name 1" to "Name 19".
			for (int i = 1; i < 20; i++) {
				mTestModel = new TestModel();
				mTestModel.setDesc1("Desc " + i);
				mTestModel.setDesc2("Desc " + i);
				mTestModel.setDesc3("Desc " + i);
				mTestModel.setName("Name " + i);
				mTestModel.setUrl("Url " + i);
				mTestModel.setResId("ResId " + i);
				
				listModels.add(mTestModel);
			}
			
			if (listModels != null) {
				adapter = new SampleAdapter(getSherlockActivity(), R.layout.fragment_market_item, listModels);
				setListAdapter(adapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPause() {
		Log.i(tag, "onPause");
		super.onPause();
	}
	
	/**
	 * Row adapter tied to one item layout; the resource id passed in is kept for inflation rather
	 * than used as a text view id.
	 */
	public class SampleAdapter extends ArrayAdapter<TestModel> {
        private LayoutInflater layoutInflater;
        private int mResourceId;
        
        public SampleAdapter(Context context, int textViewResourceId,
                List<TestModel> objects) {
            super(context, textViewResourceId, objects);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);             
            mResourceId = textViewResourceId;
        }            
            
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Recycled rows skip inflation, but the child lookups below run on every call because
        	// no holder is kept; only the name is written from the item.
        	if (convertView == null) {    	        	
            	convertView = layoutInflater.inflate(mResourceId, null);            
        	} 
        	
        	View root_layout = convertView.findViewById(R.id.root_layout);
        	TextView typeTextView = (TextView) convertView.findViewById(R.id.name);
            TextView pingfenView = (TextView) convertView.findViewById(R.id.pingfen);
            TextView goodsCountView = (TextView) convertView.findViewById(R.id.goods_count);
            TextView distanceView = (TextView) convertView.findViewById(R.id.distance);
            TextView qisongView = (TextView) convertView.findViewById(R.id.qisong);
            TextView endTimeView = (TextView) convertView.findViewById(R.id.end_time);
            
            typeTextView.setText(getItem(position).getName());

            root_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
            return convertView;
        }   
	}
	
}
