package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.activity.AddFenceActivity;
import com.mivenix.newyan.app.device.activity.FenceListActivity;
import com.mivenix.newyan.app.device.activity.UpdateFenceNickerActivity;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.DeviceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FenceJobsTest {
    private RestServer server;
    private Application app;
    private long accountId;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        Intent si = DeviceUtil.getServiceIntent();
        shadowOf(app).setComponentNameAndServiceForBindService(si.getComponent(), service.onBind(si));
        accountId = server.seedAccount("13900000001", null, "pass123");
        server.seedDevice("CAM0000001", "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.bindDevice(accountId, "CAM0000001", "My car");
        GeocodeSearch.addAddress(new LatLonPoint(22.54, 114.05), new RegeocodeAddress("GD", "SZ", "FT", "Harbour road 1"));
    }

    private NewMainActivity signIn() {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000001");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        Intent next = Screens.nextStarted(app);
        assertNotNull(next);
        NewMainActivity m = Screens.start(NewMainActivity.class, next);
        while (Screens.nextStarted(app) != null) { }
        return m;
    }

    @Test
    public void explore() {
        NewMainActivity main = signIn();
        main.findViewById(R.id.rl_right).performClick();
        Intent next = Screens.nextStarted(app);
        System.out.println("NEXT: " + next);
        FenceListActivity list = Screens.start(FenceListActivity.class, next);
        System.out.println("LIST texts: " + Screens.texts(list));
        list.findViewById(R.id.ib_right).performClick();
        Intent add = Screens.nextStarted(app);
        System.out.println("ADD: " + add);
        AddFenceActivity af = Screens.start(AddFenceActivity.class, add);
        System.out.println("ADD texts: " + Screens.texts(af));
        ((MapView) af.findViewById(R.id.map)).getMap().clickMap(new LatLng(22.54, 114.05));
        Screens.idle();
        System.out.println("ADD texts: " + Screens.texts(af) + " circles " + ((MapView) af.findViewById(R.id.map)).getMap().getCircles().size());
        ((EditText) af.findViewById(R.id.fenRadio)).setText("2500");
        af.findViewById(R.id.tv_right).performClick();
        Intent nick = Screens.nextStarted(app);
        System.out.println("NICK: " + nick + " toast " + ShadowToast.getTextOfLatestToast());
        UpdateFenceNickerActivity un = Screens.start(UpdateFenceNickerActivity.class, nick);
        System.out.println("NICK texts: " + Screens.texts(un));
        ((EditText) un.findViewById(R.id.et_name)).setText("Home");
        un.findViewById(R.id.tv_right).performClick();
        Screens.idle();
        System.out.println("SAVED finishing=" + un.isFinishing() + " fences " + server.getFences("CAM0000001"));
    }
}
