/*
 * Help screen: onCreate turns on the options menu and sets the activity title, and onCreateView
 * inflates the message_reminder layout, with no setup after the activity is created.
 */
package com.minelin.cfs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.minelin.cfs.R;

public class HelpFragment extends SherlockFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getSherlockActivity().setTitle("帮助");
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The null parent means the layout_ attributes on the layout's root element are ignored.
		return inflater.inflate(R.layout.message_reminder, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	

}
