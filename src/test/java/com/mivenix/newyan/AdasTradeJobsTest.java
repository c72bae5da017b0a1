package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivenix.newyan.adas.OrderAdasActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.ServiceResponse;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.AccountUtil;
import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import rx.Subscriber;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdasTradeJobsTest {
    private static final String DEVICE = "dev1";
    private RestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        long id = server.seedAccount("13800000000", "a@b.c", "secret");
        server.seedDevice(DEVICE, "U1", "Car", 1, 1, null);
        server.bindDevice(id, DEVICE, "My car");
        Account a = new Account();
        a.setId((int) id);
        a.setTel("13800000000");
        CacheOptFactory.saveLoginInfo(app, a);
    }

    private DeviceModel device() {
        final Object[] out = new Object[1];
        AccountUtil.getDeviceRelation(new Subscriber<ServiceResponse>() {
            public void onCompleted() { }
            public void onError(Throwable e) { }
            public void onNext(ServiceResponse r) { out[0] = r.getData(); }
        });
        Screens.idle();
        return ((List<DeviceModel>) out[0]).get(0);
    }

    @Test
    public void adas() throws Exception {
        server.seedAdasPackage(3, "ADAS year", 9900, 12);
        server.setAdasEndTime(DEVICE, new Date(System.currentTimeMillis() + 10L * 86400000L));
        Intent i = new Intent(app, OrderAdasActivity.class);
        i.putExtra("DATA", device());
        i.putExtra("TIME", 0L);
        i.putExtra("ADASSTATUS", 0);
        Activity a = Screens.start(OrderAdasActivity.class, i);
        System.out.println("TEXTS " + Screens.texts(a));
    }
}
