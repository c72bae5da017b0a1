/*
 * Binds a device by scanning its QR code. The scan button starts CaptureActivity, and a RESULT_OK
 * from it is passed on unchanged, together with its data, as this page's own result before the
 * page closes. Back depends on the cached device list. With a device it works as usual; without
 * one it goes through the inherited double-press exit helper, and the toolbar arrow takes the same
 * path.
 */
package com.mivenix.newyan.app.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.activity.CaptureActivity;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.tools.AppManager;

import java.util.List;

/**
 * Shown when the account has no device (and from the drawer's add button): binds one by scanning
 * its QR code. A bind returns RESULT_OK to the main screen, which then reloads its devices.
 */
public class NoBindDeviceActivity extends BaseNoMainActivity implements View.OnClickListener {
    /**
     * This request code ties CaptureActivity's answer back to this page in onActivityResult.
     */
    private static final int REQUEST_SCAN = 1004;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nobind_device);
        setActionBarTitle(R.string.title_binddevice);
        findViewById(R.id.btn_scanbind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled scan, leaves this page open with no result set.
        if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private boolean hasDevice() {
        // Reads the cached list, not the server; a null list and an empty list both count as no
        // device.
        List<DeviceModel> devices = CacheOptFactory.getCacheDeviceIList(getContext());
        return devices != null && !devices.isEmpty();
    }

    /**
     * Without any device the main screen would open this page again, so back leaves the app
     * (on a second press) instead.
     */
    @Override
    public void onBackPressed() {
        if (hasDevice()) {
            super.onBackPressed();
        } else if (mDoubleClickExitApp.onBackKeyDown()) {
            AppManager.getAppManager().AppExit(getContext());
        }
    }

    @Override
    protected void goBack() {
        // Sends the toolbar arrow through the same device check as the back key, so it can't leave
        // to an empty main screen either.
        onBackPressed();
    }
}
