/*
 * Holds one process-wide P2P factory and P2P instance and builds device objects on them. It also
 * starts and binds the device service and forwards nickname and binding requests to HttpMethods.
 * initDevice must run before createDevice, because both static fields stay null until then.
 * deInitDevice clears both fields again. ServiceBinder hands the bound DeviceService back to
 * clients.
 */
package com.mivenix.newyan.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;

import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.network.p2p.Factory;
import com.mivenix.network.p2p.base.P2P;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.DeviceImpl;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public class DeviceUtil {

    private static Factory.IFactory sFactory;
    private static P2P sP2P;

    public static void initDevice() {
        // Both static fields are set here, and only deInitDevice changes them afterwards, by
        // setting them to null.
        sFactory = Factory.getInstance("shangyun");
        sP2P = sFactory.createP2P();
        sP2P.PPCS_Initialize("EBGAEIBIKHJJGFJKEHGEFGEKHNMOHANJGFENBOCNBDJLLELPCJADCLOOHELIJHKEBHMNLNCPODMMAODMJGNPIABCMA".getBytes());
    }

    public static void deInitDevice() {
        // Expects initDevice to have run, since sP2P is dereferenced. After this, createDevice
        // cannot be used until initDevice runs again.
        sP2P.PPCS_DeInitialize();
        sFactory = null;
        sP2P = null;
    }

    public static NewyanDevice createDevice() {
        DeviceImpl device = new DeviceImpl();
        // Each device gets its own connection from the shared factory, and all of them use the
        // single sP2P.
        P2PConnection conn = sFactory.createConnection();
        conn.setP2P(sP2P);
        device.setConnection(conn);
        return device;
    }

    public static Intent getServiceIntent() {
        Intent intent = new Intent();
        // The explicit component resolves only to DeviceService in package com.mivenix.newyan.
        intent.setComponent(new ComponentName("com.mivenix.newyan", "com.mivenix.newyan.app.DeviceService"));
        return intent;
    }

    public static void bindDeviceService(Context context, ServiceConnection conn) {
        if (context == null || conn == null) {
            return;
        }
        Intent intent = getServiceIntent();
        // The service is started before it is bound, so it keeps running after
        // unbindDeviceService; a started service is not destroyed when its last client unbinds.
        // BIND_AUTO_CREATE creates the service if it is absent. Null arguments make this method
        // return without doing anything.
        context.startService(intent);
        context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static void unbindDeviceService(Context context, ServiceConnection conn) {
        if (context == null || conn == null) {
            return;
        }
        context.unbindService(conn);
    }

    public static class ServiceBinder extends Binder {
        private WeakReference<DeviceService> mService;

        public ServiceBinder(DeviceService service) {
            // Only a weak reference is kept, so getService returns null once the service has been
            // garbage collected.
            mService = new WeakReference<DeviceService>(service);
        }

        public DeviceService getService() {
            return mService.get();
        }
    }

    /*
    *
    * 更新设备昵称
    */
    public static void modifyDeviceNickName(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        HttpMethods.getInstance().modifyDeviceNickName(subscriber, updateNickModel);
    }

    public static void bindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        HttpMethods.getInstance().bindDevice(subscriber, updateNickModel);
    }

    public static void unBindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        HttpMethods.getInstance().unBindDevice(subscriber, updateNickModel);
    }

}
