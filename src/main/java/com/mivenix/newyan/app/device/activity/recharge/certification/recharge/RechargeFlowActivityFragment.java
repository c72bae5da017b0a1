/*
 * Fragment that inflates the recharge flow layout and adds no behaviour.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification.recharge;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivenix.newyan.R;

public class RechargeFlowActivityFragment extends Fragment {

    public RechargeFlowActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing false leaves attaching the view to container to the fragment manager, instead of
        // having inflate attach it now.
        return inflater.inflate(R.layout.fragment_recharge_flow, container, false);
    }
}
