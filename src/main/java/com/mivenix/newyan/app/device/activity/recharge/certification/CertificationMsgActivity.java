/*
 * Hosts CertificationMsgFragment in the fl_content container, passing the USER_ID, CARD_ID and
 * PHONE_ID intent extras on to it, and sets the action bar title.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.utils.ActivityUtils;

public class CertificationMsgActivity extends BaseNoMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_msg);
        findOrCreateViewFragment();
    }

    @NonNull
    private CertificationMsgFragment findOrCreateViewFragment() {
        // Reuses a fragment already in fl_content, such as one the fragment manager restored after
        // recreation, so a second copy is not added. A new one is built from the extras only when
        // none is found.
        CertificationMsgFragment taskDetailFragment =
                (CertificationMsgFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.fl_content);
        if (taskDetailFragment == null) {
            // Create the fragment
            taskDetailFragment = CertificationMsgFragment.newInstance(getIntent().getStringExtra("USER_ID"),
                    getIntent().getStringExtra("CARD_ID"), getIntent().getStringExtra("PHONE_ID"));

            ActivityUtils.addFragmentToActivity(
                    getSupportFragmentManager(), taskDetailFragment, R.id.fl_content);
        }
        return taskDetailFragment;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.realnamecertification);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
