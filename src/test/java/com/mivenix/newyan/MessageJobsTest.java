package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.activity.TextMessageActivity;
import com.mivenix.newyan.app.main.RightActivity;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.DeviceUtil;
import com.p2p.jalnobex.PPCS_APIs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    private static final String UID = "UID-MSG01";
    private RestServer server;
    private Application app;
    private DeviceService service;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PPCS_APIs.reset();
        DeviceUtil.initDevice();
        long accountId = server.seedAccount("13900000021", null, "pass123");
        server.seedDevice("CAMMSG01", UID, "Msg cam", 1, 1, "8986000000000000021");
        server.bindDevice(accountId, "CAMMSG01", "Msg cam");
        service = Robolectric.buildService(DeviceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceService.class), service.onBind(DeviceUtil.getServiceIntent()));
    }

    private NewMainActivity signIn() {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000021");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        Intent next = Screens.nextStarted(app);
        NewMainActivity m = Screens.start(NewMainActivity.class, next);
        while (Screens.nextStarted(app) != null) { }
        return m;
    }

    @Test
    public void explore() {
        NewMainActivity main = signIn();
        System.out.println("status " + (service.getDevice(UID) == null ? null : service.getDevice(UID).getStatus().getStatus()));
        main.findViewById(R.id.ib_setting).performClick();
        Intent r = Screens.nextStarted(app);
        RightActivity right = Screens.start(RightActivity.class, r);
        System.out.println("RIGHT texts " + Screens.texts(right));
        clickRow(right, "push_text");
        Intent t = Screens.nextStarted(app);
        System.out.println("TEXT intent " + t);
        TextMessageActivity tm = Screens.start(TextMessageActivity.class, t);
        System.out.println("TEXT texts " + Screens.texts(tm));
        tm.findViewById(R.id.tv_right).performClick();
        Screens.idle();
        System.out.println("empty toast " + ShadowToast.getTextOfLatestToast() + " sent " + server.getSentMessages("CAMMSG01"));
        ((EditText) tm.findViewById(R.id.et_message)).setText("Hello car");
        tm.findViewById(R.id.tv_right).performClick();
        Screens.idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " sent " + server.getSentMessages("CAMMSG01") + " fin " + tm.isFinishing());
        com.amap.api.services.geocoder.GeocodeSearch.addAddress(new com.amap.api.services.core.LatLonPoint(22.54, 114.05), new com.amap.api.services.geocoder.RegeocodeAddress("GD", "SZ", "FT", "Harbour road 1"));
        clickRow(right, "push_location");
        Intent a = Screens.nextStarted(app);
        System.out.println("ADDR intent " + a);
        com.mivenix.newyan.app.device.activity.AddressMessageActivity am = Screens.start(com.mivenix.newyan.app.device.activity.AddressMessageActivity.class, a);
        System.out.println("ADDR texts " + Screens.texts(am));
        ((EditText) am.findViewById(R.id.et_search)).setText("harbour");
        am.findViewById(R.id.search).performClick();
        Screens.idle();
        System.out.println("ADDR texts " + Screens.texts(am));
        am.findViewById(R.id.tv_right).performClick();
        Screens.idle();
        System.out.println("toast " + ShadowToast.getTextOfLatestToast() + " sent " + server.getSentMessages("CAMMSG01") + " fin " + am.isFinishing());
    }

    private void clickRow(RightActivity right, String key) {
        String label = new com.mivenix.newyan.app.main.right.datas.RightBaseDatas().getAdptMd_RVByKey(key).getContext();
        RecyclerView rv = (RecyclerView) right.findViewById(R.id.rv_right);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (Screens.texts(right).contains(label) && containsText(rv.getChildAt(i), label)) {
                rv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static boolean containsText(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (containsText(g.getChildAt(i), text)) return true;
        }
        return false;
    }
}
