/*
 * Shows a favorites list with two tabs over the same nineteen generated TestModel records: a shop
 * view and a product view, each with its own adapter and row layout. The radio group switches the
 * list adapter and records the tab in currentPosition. bindAdapterData, run from
 * onActivityCreated, builds both adapters and installs the one for that tab. Because onCreateView
 * resets currentPosition to 0, a recreated view starts on the shop tab.
 */
package com.minelin.cfs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.minelin.cfs.R;
import com.minelin.cfs.model.TestModel;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteFragment extends SherlockListFragment {
	public final static String tag = MyFavoriteFragment.class.getSimpleName();
	private RadioGroup radioGroup;
	
	private SampleAdapterShop adapterShop = null;
	private SampleAdapterProduct adapterProduct = null;
	private List<TestModel> listModels = null;
	private TestModel mTestModel = null;
	private View rootView = null;
	/**
	 * 0 means the shop adapter and 1 the product adapter; any other value leaves the list without
	 * an adapter when bindAdapterData runs.
	 */
	private int currentPosition = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle(R.string.title_my_favorite);		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_my_favorite, null);
		radioGroup = (RadioGroup)rootView.findViewById(R.id.radioGroup);
		// Adapters are only created in onActivityCreated, so the listener installs whatever the
		// adapter fields hold at the moment of the tap.
		bindListeners();
		currentPosition = 0;
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		bindAdapterData();
	}
	
	private void bindListeners() {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // radio0 selects shop and radio1 product; any other checked id, including
                        // -1 when the group is cleared, changes nothing.
                        switch (checkedId) {
                                case R.id.radio0:
                                		currentPosition = 0;
                                		setListAdapter(adapterShop);
                                        break;
                                case R.id.radio1:
                                		currentPosition = 1;
                                		setListAdapter(adapterProduct);
                                        break;
                                default:
                                        break;
                        }
                }
        });
	}
	
	private void bindAdapterData() {
		listModels = new ArrayList<TestModel>();
		try {
			// Indexes 1 through 19 give names "Name 1" to "Name 19"; each TestModel is a new
			// instance, so no entry is shared between positions.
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
				// Both adapters wrap the same list instance, so a change made through one shows up
				// in the other after a refresh.
				adapterShop = new SampleAdapterShop(getSherlockActivity(), R.layout.fragment_my_favorite_item_2, listModels);
				adapterProduct = new SampleAdapterProduct(getSherlockActivity(), R.layout.fragment_my_favorite_item_1, listModels);
				// Picks the adapter for the recorded tab, which onCreateView has reset to 0,
				// selecting the shop adapter.
				switch (currentPosition) {
	            	case 0: {
	            		setListAdapter(adapterShop);
	            		break;
	            	}
	            	case 1: {
	            		setListAdapter(adapterProduct);
	            		break;
	            	}
	            	default:
	            		break;
	            }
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
	
	// 我的商品适配器
	public class SampleAdapterProduct extends ArrayAdapter<TestModel> {
        private LayoutInflater layoutInflater;
        private int mResourceId;
        
        public SampleAdapterProduct(Context context, int textViewResourceId,
                List<TestModel> objects) {
            super(context, textViewResourceId, objects);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);             
            mResourceId = textViewResourceId;
        }            
            
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	// Recycled rows keep their inflated layout, but the finds below still run on every
        	// call.
        	if (convertView == null) {    	        	
            	convertView = layoutInflater.inflate(mResourceId, null);            
        	} 
        	
        	View root_layout = convertView.findViewById(R.id.root_layout);
        	TextView typeTextView = (TextView) convertView.findViewById(R.id.name);
            TextView salesCountView = (TextView) convertView.findViewById(R.id.sales_count);
            TextView nowPriceView = (TextView) convertView.findViewById(R.id.now_price);
            TextView oldPriceView = (TextView) convertView.findViewById(R.id.old_price);
            TextView tempImageView = (TextView) convertView.findViewById(R.id.temp_image);
            
            typeTextView.setText(getItem(position).getName());

            root_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
            return convertView;
        }   
	}

	// 我的店铺适配器
	public class SampleAdapterShop extends ArrayAdapter<TestModel> {
        private LayoutInflater layoutInflater;
        private int mResourceId;
        
        public SampleAdapterShop(Context context, int textViewResourceId,
                List<TestModel> objects) {
            super(context, textViewResourceId, objects);
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);             
            mResourceId = textViewResourceId;
        }            
            
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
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
