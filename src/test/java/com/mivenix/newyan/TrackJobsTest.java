package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.util.DeviceUtil;
import org.robolectric.Robolectric;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.main.NewTrackActivity;
import com.mivenix.newyan.server.RestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {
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
    }

    private NewMainActivity signIn() {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000001");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        Intent next = Screens.nextStarted(app);
        assertNotNull(next);
        return Screens.start(NewMainActivity.class, next);
    }

    @Test
    public void explore() {
        long now = System.currentTimeMillis();
        server.seedTrack("CAM0000001", new Date(now - 7200000L), new Date(now - 6000000L),
                new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        server.seedTrack("CAM0000001", new Date(now - 3600000L), new Date(now - 1800000L),
                new double[]{22.56, 114.07}, new double[]{22.57, 114.08}, new double[]{22.58, 114.09});
        NewMainActivity main = signIn();
        Intent i;
        while ((i = Screens.nextStarted(app)) != null) System.out.println("STARTED: " + i);
        main.findViewById(R.id.rl_left).performClick();
        Intent next = Screens.nextStarted(app);
        System.out.println("NEXT: " + next);
        NewTrackActivity track = Screens.start(NewTrackActivity.class, next);
        System.out.println("TRACK texts: " + Screens.texts(track));
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) track.findViewById(R.id.trackList);
        System.out.println("RV count=" + rv.getAdapter().getItemCount() + " children=" + rv.getChildCount() + " h=" + rv.getHeight()+ " w=" + rv.getWidth());
        rv.getChildAt(1).performClick();
        Intent d = Screens.nextStarted(app);
        System.out.println("DETAIL intent " + d);
        com.mivenix.newyan.app.track.activity.TrackDetailActivity det = Screens.start(com.mivenix.newyan.app.track.activity.TrackDetailActivity.class, d);
        System.out.println("DETAIL texts: " + Screens.texts(det));
        com.amap.api.maps.AMap map = ((com.amap.api.maps.MapView) det.findViewById(R.id.mv_map)).getMap();
        System.out.println("DETAIL lines: " + map.getPolylines().size() + " markers " + map.getMarkers().size() + (map.getPolylines().isEmpty() ? "" : " pts " + map.getPolylines().get(0).getPoints()));
        det.findViewById(R.id.ibtn_share).performClick();
        Screens.idle();
        Intent sh = Screens.nextStarted(app);
        System.out.println("SHARE " + sh + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        det.findViewById(R.id.ibtn_delete).performClick();
        Screens.idle();
        android.app.Dialog dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dlg);
        ((com.afollestad.materialdialogs.MaterialDialog) dlg).getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        Screens.idle();
        System.out.println("AFTER DELETE finishing=" + det.isFinishing() + " server ids " + server.getTrackIds("CAM0000001"));
        org.robolectric.shadows.ShadowActivity sa = shadowOf(det);
        shadowOf(track).receiveResult(d, sa.getResultCode(), sa.getResultIntent());
        Screens.idle();
        System.out.println("TRACK texts: " + Screens.texts(track));
        track.findViewById(R.id.pc_left).performClick();
        Intent se = Screens.nextStarted(app);
        System.out.println("SEARCH intent " + se);
        com.mivenix.newyan.app.track.activity.TrackSearchActivity srch = Screens.start(com.mivenix.newyan.app.track.activity.TrackSearchActivity.class, se);
        System.out.println("SEARCH texts: " + Screens.texts(srch));
        srch.findViewById(R.id.tv_startdate).performClick();
        Screens.idle();
        dlg = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + dlg + " texts " );
    }
}
