/*
 * Builds four sample TestModel rows and shows them in a list fragment. onCreate sets the action
 * bar title and turns on options-menu callbacks, and onCreateView inflates demo_info as the
 * fragment's view. onActivityCreated then calls bindAdapterData, which needs the host activity as
 * the adapter's context. SampleAdapter turns each model into a demo_info_item row and reuses
 * recycled rows when the list passes them in.
 */
package com.minelin.cfs.activity;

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

public class HomeRightFragmentDemo2 extends SherlockListFragment{
	
	/**
	 * Log tag, used by onPause.
	 */
	public static final String tag = HomeRightFragmentDemo2.class.getSimpleName();
	
	private SampleAdapter adapter = null;
	
	private List<TestModel> listModels = null;
	/**
	 * Holds only the most recently built model; each loop pass replaces it after the previous one
	 * is already in the list.
	 */
	private TestModel mTestModel = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle(R.string.title_my_packge);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the view is not attached here; the fragment manager attaches
		// the returned view itself.
		View rootView = inflater.inflate(R.layout.demo_info, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		bindAdapterData();
	}
	
	private void bindAdapterData(){
		listModels = new ArrayList<TestModel>();
		try {
			// Runs for i = 1 to 4, so four rows, "Name 1"/"Desc 1" through "Name 4"/"Desc 4", with
			// all three desc fields set to the same text.
			for (int i = 1; i < 5; i++) {
				mTestModel = new TestModel();
				mTestModel.setDesc1("Desc "+i);
				mTestModel.setDesc2("Desc "+i);
				mTestModel.setDesc3("Desc "+i);
				mTestModel.setName("Name "+i);
				mTestModel.setUrl("Url "+i);
				mTestModel.setResId("ResId "+i);
				listModels.add(mTestModel);
			}
			if (listModels != null) {
				adapter = new SampleAdapter(
						getSherlockActivity(),
						R.layout.demo_info_item, 
						listModels);
				setListAdapter(adapter);
			}
			
		} catch (Exception e) {
			// An exception while building rows or setting the adapter is only printed.
			e.printStackTrace();
		}
		
	}
	@Override
	public void onPause() {
		Log.i(tag,"onPause");
		super.onPause();
	}
	
	public class SampleAdapter extends ArrayAdapter<TestModel> {
		
		private LayoutInflater layoutInflater;
		private int mResourceId;

		public SampleAdapter(Context context, int textViewResourceId,
				List<TestModel> objects) {
			// getView is overridden, so the resource id passed here matters only for the inflation
			// this class does itself.
			super(context, textViewResourceId, objects);
			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResourceId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The list passes in a recycled row when one is free; only a new row is inflated, and
			// every row's fields are rebound below.
			if (convertView == null) {
				convertView = layoutInflater.inflate(mResourceId, null);
			}

			View rView = convertView.findViewById(R.id.root_layout);
		    TextView typeTextView = (TextView) convertView.findViewById(R.id.row_type);

		    TextView title = (TextView) convertView.findViewById(R.id.row_title);
		    TextView trunNumber = (TextView) convertView.findViewById(R.id.tv_work);
		    TextView serviceNumber = (TextView) convertView.findViewById(R.id.tv_rest);

		    // Name goes to row_type, desc1 to row_title, desc2 to tv_work and desc3 to tv_rest, so
		    // position 0 shows "Name 1" and "Desc 1" three times.
		    typeTextView.setText(getItem(position).getName());
		    title.setText(getItem(position).getDesc1());

		    trunNumber.setText(getItem(position).getDesc2());
		    serviceNumber.setText(getItem(position).getDesc3());
		    
		    // A new listener is set on each bind and replaces the one left on a recycled row.
		    rView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});

			return convertView;
		}

	}

}
