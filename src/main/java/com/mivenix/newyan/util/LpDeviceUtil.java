/*
 * P2P setup, device creation, service binding and device nickname or binding requests for the Lp
 * variant, using LpDeviceService, LpDeviceImpl and LpHttpMethods. The factory and P2P instance are
 * static and shared by every device made here. createLpDevice initializes them itself when the
 * factory is null, so callers need not call initDevice first. deInitDevice sets both to null, so
 * the next createLpDevice initializes again.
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
import com.mivenix.newyan.app.LpDeviceService;
import com.mivenix.newyan.app.lap.LpDeviceImpl;
import com.mivenix.newyan.app.network.LpHttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import java.lang.ref.WeakReference;

import rx.Subscriber;

public class LpDeviceUtil {

    private static Factory.IFactory sFactory;
    private static P2P sP2P;

    public static void initDevice() {
        sFactory = Factory.getInstance("shangyun");
        sP2P = sFactory.createP2P();
        sP2P.PPCS_Initialize("EBGAEIBIKHJJGFJKEHGEFGEKHNMOHANJGFENBOCNBDJLLELPCJADCLOOHELIJHKEBHMNLNCPODMMAODMJGNPIABCMA".getBytes());
    }

    public static void deInitDevice() {
        // Needs an earlier initDevice or createLpDevice, because sP2P is dereferenced before the
        // fields are cleared.
        sP2P.PPCS_DeInitialize();
        sFactory = null;
        sP2P = null;
    }

    public static LpDeviceImpl createLpDevice() {
        // LpNewYanApplication inits at start; under the program's application the first use does
        if (sFactory == null) {
            // Only sFactory is checked, since initDevice sets sP2P in the same call.
            initDevice();
        }
        LpDeviceImpl device = new LpDeviceImpl();
        // Each device gets its own connection, and all of them are bound to the one shared sP2P.
        P2PConnection conn = sFactory.createConnection();
        conn.setP2P(sP2P);
        device.setConnection(conn);
        return device;
    }

    public static Intent getServiceIntent() {
        Intent intent = new Intent();
        // The explicit component resolves only to LpDeviceService in package com.mivenix.newyan.
        intent.setComponent(new ComponentName("com.mivenix.newyan", "com.mivenix.newyan.app.LpDeviceService"));
        return intent;
    }

    public static void bindDeviceService(Context context, ServiceConnection conn) {
        if (context == null || conn == null) {
            return;
        }
        Intent intent = getServiceIntent();
        // Started and then bound, so the service keeps running after unbindDeviceService, and
        // BIND_AUTO_CREATE creates it if it is absent. Null arguments return without doing
        // anything.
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
        private WeakReference<LpDeviceService> mService;

        public ServiceBinder(LpDeviceService service) {
            // Held weakly, so getService returns null after the LpDeviceService has been garbage
            // collected.
            mService = new WeakReference<LpDeviceService>(service);
        }

        public LpDeviceService getService() {
            return mService.get();

        }
    }

    public static void modifyDeviceNickName(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        LpHttpMethods.getInstance().modifyDeviceNickName(subscriber, updateNickModel);
    }

    public static void bindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        LpHttpMethods.getInstance().bindDevice(subscriber, updateNickModel);
    }

    public static void unBindDevice(Subscriber<ServiceResponse> subscriber, UpdateNickModel updateNickModel) {
        LpHttpMethods.getInstance().unBindDevice(subscriber, updateNickModel);
    }
}
