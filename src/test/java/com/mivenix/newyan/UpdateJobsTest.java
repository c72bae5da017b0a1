package com.mivenix.newyan;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.server.RestServer;
import com.quatato.newyanmodel.model.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private RestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        long id = server.seedAccount("13800000008", null, "secret");
        Account a = new Account();
        a.setId((int) id);
        a.setTel("13800000008");
        CacheOptFactory.saveLoginInfo(app, a);
        // the main screen binds the device service, as the system would
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceService.class), service.onBind(DeviceUtil.getServiceIntent()));
    }

    @Test
    public void probe() {
        server.setLatestVersion("2.0", false);
        NewMainActivity main = Screens.start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
        Intent svc = shadowOf(app).getNextStartedService();
        System.out.println("SVC " + svc);
        System.out.println("MAIN " + Screens.texts(main));
        System.out.println("DLG " + ShadowDialog.getLatestDialog());
    }
}
