/*
 * Shows the history track list: onCreate inflates the layout and then initView fills the GridView
 * through a HistoryTrackListAdapter built with this activity.
 */
package com.brarolia.gts.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.mivenix.newyan.R;
import com.brarolia.gts.adapter.HistoryTrackListAdapter;

public class HistoryTrackList extends Activity{
	private GridView historytracklist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.historytracklist);
		initView();
	}

	private void initView() {
		// This has to run after setContentView, or findViewById finds no view and setAdapter
		// fails.
		historytracklist=(GridView) findViewById(R.id.tracklist);
		historytracklist.setAdapter(new HistoryTrackListAdapter(HistoryTrackList.this));
	}

}
