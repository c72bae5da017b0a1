/*
 * Binds to DeviceService through DeviceUtil after creation and unbinds before destruction,
 * exposing the service to subclasses as mService. mService is null until onServiceConnected runs
 * and again after a disconnect, so subclasses must check it before use.
 */
package com.mivenix.newyan.base.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.util.DeviceUtil;

public class BaseNoMainDeviceActivity extends BaseNoMainActivity implements ServiceConnection {
    protected DeviceService mService;
    @Override
    protected void onDestroy() {
        DeviceUtil.unbindDeviceService(getContext(),this);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.bindDeviceService(getContext(),this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Assumes the bound service returns a DeviceUtil.ServiceBinder; any other binder type
        // would throw ClassCastException.
        mService = ((DeviceUtil.ServiceBinder)service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }
}
