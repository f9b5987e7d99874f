/*
 * Shows a sample list of TestModel rows in a list fragment using a fixed demo layout. The rows are
 * built in code in onActivityCreated, after onCreateView has inflated the fragment view, and are
 * then handed to an ArrayAdapter subclass that fills four text fields per row.
 */
package com.minelin.cfs.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.minelin.cfs.R;
import com.minelin.cfs.model.TestModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Demo
 *
 */
public class HomeRightFragmentDemo1 extends SherlockListFragment
{

	public static final String tag = HomeRightFragmentDemo1.class.getSimpleName();

	/**
	 * Created in bindAdapterData over listModels and set as the fragment's list adapter.
	 */
	private SampleAdapter adapter = null;
	private List<TestModel> listModels = null;
	private TestModel mTestModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle(R.string.app_name);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View mView = inflater.inflate(R.layout.demo_info, null);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Runs here rather than in onCreate because setListAdapter needs the fragment view created
		// in onCreateView.
		bindAdapterData();
	}

	private void bindAdapterData()
	{
		listModels = new ArrayList<TestModel>();

		try
		{
			// The loop runs once, for i = 1, giving a single row with name "Name 1" and "Desc 1"
			// in each description field.
			for (int i = 1; i < 2; i++)
			{
				mTestModel = new TestModel();

				mTestModel.setDesc1("Desc " + i);

				mTestModel.setDesc2("Desc " + i);

				mTestModel.setDesc3("Desc " + i);

				mTestModel.setName("Name " + i);

				mTestModel.setUrl("Url " + i);

				mTestModel.setResId("ResId " + i);

				listModels.add(mTestModel);
			}

			if (listModels != null)
			{
				adapter = new SampleAdapter(getSherlockActivity(), R.layout.demo_info_item, listModels);

				setListAdapter(adapter);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onPause()
	{
		Log.i(tag, "onPause");

		super.onPause();
	}

	public class SampleAdapter extends ArrayAdapter<TestModel>
	{

		/** 视图 */
		private LayoutInflater layoutInflater;
		/** 资源id */
		private int mResourceId;

		public SampleAdapter(Context context, int textViewResourceId, List<TestModel> objects)
		{
			super(context, textViewResourceId, objects);

			layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Kept so getView can inflate the same row layout that was passed to the superclass.
			mResourceId = textViewResourceId;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// 视图
			final View view;

			// A recycled row is reused, but its child views are looked up again on every call.
			if (convertView == null)
			{
				view = layoutInflater.inflate(mResourceId, null);
			} else
			{
				view = convertView;
			}

			// Row fields map as name to row_type, desc1 to row_title, desc2 to tv_work and desc3
			// to tv_rest.
			View rView = view.findViewById(R.id.root_layout);

			TextView typeTextView = (TextView) view.findViewById(R.id.row_type);

			TextView title = (TextView) view.findViewById(R.id.row_title);

			TextView trunNumber = (TextView) view.findViewById(R.id.tv_work);

			TextView serviceNumber = (TextView) view.findViewById(R.id.tv_rest);

			// 填充值

			typeTextView.setText(getItem(position).getName());

			title.setText(getItem(position).getDesc1());

			trunNumber.setText(getItem(position).getDesc2());

			serviceNumber.setText(getItem(position).getDesc3());

			rView.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
				}
			});

			return view;
		}

	}

}
