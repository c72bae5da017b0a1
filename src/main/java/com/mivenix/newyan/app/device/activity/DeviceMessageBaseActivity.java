/*
 * Base for screens that send a message to a device: it tracks whether the device is online and
 * sends through the server. onCreate picks the device and binds the device service.
 * onServiceConnected stores the service and reads the status at once, and a status listener on the
 * device reads it again on every change. sendDeviceMessage is gated by mDeviceIsOnline, so it
 * refuses to send until the service has reported status 2. onDestroy removes the listener and
 * unbinds.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.MessageModel;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.MessageUtil;

/**
 * Common part of the screens that send a message to the device in DATA (text, address): it
 * follows the device's link state through the device service (2 online) and sends through the
 * server, as ForeignAddressMessageActivity does; an offline device gets nothing.
 */
public abstract class DeviceMessageBaseActivity extends BaseNoMainActivity implements ServiceConnection {

    protected DeviceModel mDeviceModel;
    protected DeviceService mService;
    protected NewyanDevice mNewyanDevice;
    /**
     * Only isConnected writes this; it stays false until the service is bound and reports the
     * device online.
     */
    protected boolean mDeviceIsOnline;
    /**
     * Any status change reruns isConnected; reason changes are ignored.
     */
    private final P2PStatus.StatusListener mStatusListener = new P2PStatus.StatusListener() {
        @Override
        public void onStatusChanged(int status) {
            isConnected();
        }

        @Override
        public void onReasonChanged(int reason) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(this);
        // the right panel's rows carry no DATA: they act on the device selected on the main map
        if (mDeviceModel == null) {
            mDeviceModel = CacheOptFactory.getCacheNowSelectDevice(getContext());
        }
        DeviceUtil.bindDeviceService(this, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener only when a device was actually followed.
        if (mNewyanDevice != null && mNewyanDevice.getStatus() != null) {
            mNewyanDevice.getStatus().removeStatusListener(mStatusListener);
        }
        DeviceUtil.unbindDeviceService(getContext(), this);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = ((DeviceUtil.ServiceBinder) service).getService();
        // Reads the status right away instead of waiting for the first status change.
        isConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With no service, the next isConnected reports the device offline.
        mService = null;
    }

    /** Reads the device's link state: 2 online, 1 offline. */
    public void isConnected() {
        // Before binding finishes, or with no device, the device counts as offline.
        if (mService == null || mDeviceModel == null) {
            mDeviceIsOnline = false;
            return;
        }
        NewyanDevice device = mService.getDevice(mDeviceModel.getUniqueId());
        if (device != null && device.getStatus() != null) {
            // The listener is attached only when this object differs from the one already
            // followed, so repeated calls do not add it twice.
            if (device != mNewyanDevice) {
                device.getStatus().addStatusListener(mStatusListener);
                mNewyanDevice = device;
            }
            // Values other than 2 and 1 leave the flag unchanged: a device that was online and
            // then reports 0 still counts as online.
            int status = device.getStatus().getStatus();
            if (status == 2) {
                mDeviceIsOnline = true;
            } else if (status == 1) {
                mDeviceIsOnline = false;
            }
        } else {
            mDeviceIsOnline = false;
        }
    }

    /**
     * Sends command and message to the device through the server; on success toasts and closes
     * the screen. Returns false (and says so) when the device is offline.
     */
    protected boolean sendDeviceMessage(String command, String message) {
        // Uses the last known flag; no status is read at send time.
        if (!mDeviceIsOnline) {
            ToastFactory.showToastShort(getContext(), R.string.deviceoffline);
            return false;
        }
        MessageModel model = new MessageModel();
        model.setDeviceId(mDeviceModel.getId());
        model.setAccountId(CacheOptFactory.getLoginId(getContext()));
        model.setMessage(message);
        model.setCommand(command);
        // On success it toasts and closes the screen. On errors it toasts first and then returns
        // whatever the base callback decides.
        MessageUtil.sendMessage(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                showToastShort(getString(R.string.successsendMessage));
                finish();
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                showToastShort(getString(R.string.failuresendMessage));
                return super.isSelfDealError(errorcode);
            }

            @Override
            public boolean isSelfDealNetError() {
                showToastShort(getString(R.string.interneterror));
                return super.isSelfDealNetError();
            }
        }, model);
        // True only means the request was sent, not that the device received it.
        return true;
    }
}
