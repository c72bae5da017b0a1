/*
 * Shows the hotline in tv_service_tel; a tap on btn_call passes that text to call, which opens the
 * dialer with the number instead of placing the call directly.
 */
package com.mivenix.newyan.app.device.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.fragment.BaseFragment;

/**
 * Customer service tab of the Lp main screen: the service hotline and its hours; Call opens the
 * phone's dialer with the number.
 */
public class LapCustomerService extends BaseFragment implements View.OnClickListener {

    private TextView mTvTel;

    @Override
    protected int getFragmentResViewId() {
        return R.layout.fragment_customer_service;
    }

    @Override
    public int getMenuRid() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        mTvTel = (TextView) view.findViewById(R.id.tv_service_tel);
        view.findViewById(R.id.btn_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_call) {
            call();
        }
    }

    /** Opens the dialer with the hotline. */
    public void call() {
        // Dashes are stripped from the shown text, so "12-34" becomes "tel:1234"; the dialer opens
        // with the number filled in, and the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTvTel.getText().toString().replace("-", "")));
        try {
            startActivity(intent);
        } catch (Exception e) {
            showToastShort(R.string.ds_service_tel);
        }
    }
}
