/*
 * Shows the reminders returned by Utils.getRemindList in a ListView on this fragment's layout.
 */
package com.brarolia.gts.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivenix.newyan.R;
import com.brarolia.gts.adapter.RemindFragmentAdapter;
import com.brarolia.gts.dto.bean.Remind;
import com.brarolia.gts.util.Utils;

import java.util.ArrayList;

public class RemindFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_remind, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If loading the list or finding the view throws, the stack trace is printed and the
		// ListView is left without an adapter.
		try {
			ArrayList<Remind> list = Utils.getRemindList(getActivity());
			// The ListView is found through the activity, which already holds this fragment's
			// layout by the time onActivityCreated runs.
			ListView lv = (ListView) getActivity().findViewById(R.id.lv_remind);
			RemindFragmentAdapter adapter = new RemindFragmentAdapter(getActivity(),list);
			lv.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
