package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.MainActivity;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.AccountUtil;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.quatato.newyanmodel.model.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TabMainTest {
    private RestServer server;
    private Application app;
    private long accountId;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        Intent si = DeviceUtil.getServiceIntent();
        shadowOf(app).setComponentNameAndServiceForBindService(si.getComponent(), service.onBind(si));
        accountId = server.seedAccount("13900000002", null, "pass123");
        server.seedDevice("CAM0000001", "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.bindDevice(accountId, "CAM0000001", "Cam one");
        server.setDeviceLocation("CAM0000001", 22.5431, 114.0579, "Demo street 1");
        long now = System.currentTimeMillis();
        server.seedTrack("CAM0000001", new java.util.Date(now - 3600000L), new java.util.Date(now - 1800000L),
                new double[]{22.5431, 114.0579}, new double[]{22.5480, 114.0650});
        com.p2p.jalnobex.PPCS_APIs.reset();
    }

    private void signIn() {
        final Account a = new Account();
        a.setTel("13900000002");
        a.setPassword("pass123");
        a.setPkg(app.getPackageName());
        AccountUtil.loginIn(new SubscriberCallBack(app, false) {
            @Override
            public void onRequestSusses(Object obj) {
                Account got = (Account) obj;
                got.setPassword(a.getPassword());
                CacheOptFactory.saveLoginInfo(app, got);
            }
        }, a);
        Screens.idle();
    }

    @Test
    public void explore() {
        signIn();
        MainActivity main = Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        System.out.println("TAB texts: " + Screens.texts(main));
        FragmentTabHost th = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        for (int i = 1; i < 4; i++) {
            th.setCurrentTab(i);
            Screens.idle();
            System.out.println("TAB " + i + " texts: " + Screens.texts(main));
        }
    }
}
