/*
 * Shows TrackFrament inside the shared fragment host layout, adding it only when there is no saved
 * state. The toolbar is initialised and the window action bar hidden exactly once, in the first
 * onStart, after the fragment has built its view.
 */
package com.mivenix.newyan.app.main;

import android.os.Bundle;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.track.TrackFrament;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

/**
 * Track history of the device chosen on the main map (its id is cached before this starts), in
 * TrackFrament, whose toolbar's arrow leaves.
 */
public class NewTrackActivity extends BaseNoMainActivity {
    private boolean mToolbarReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment brings its own toolbar, so the plain host layout is set as a view.
        setContentView(getLayoutInflater().inflate(R.layout.activity_fragment_host, null));
        // When the activity is recreated, the fragment manager brings TrackFrament back itself; a
        // second add would put two track fragments into contentFrame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, new TrackFrament()).commit();
        }
    }

    /**
     * The fragment's view (with the toolbar) exists once the activity has started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // This guard keeps the toolbar setup from repeating when the user comes back to the screen
        // and onStart fires again.
        if (!mToolbarReady) {
            mToolbarReady = true;
            initToolbar();
            hideWindowActionBar();
        }
    }
}
