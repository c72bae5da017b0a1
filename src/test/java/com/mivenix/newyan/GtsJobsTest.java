/*
 * Drives the tracker screens of the com.brarolia.gts package under Robolectric against a
 * LegacyServer started by WeltezaJobsTest, seeding one account with two bound devices before each
 * test. Most tests enter through the splash: afterStart stores credentials in the "userInfo"
 * preferences, starts StartActivity and returns the intent it asked for. signIn starts
 * MainActivity from that intent, and openFromCard clicks an action on the first device card and
 * starts the screen it opens. Server answers come from worker threads, so checks go through await,
 * which idles the main looper between polls. Other tests deliver pushes, tap the map, preload
 * geocoder answers and check both screens and the server's stored state.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.brarolia.gts.activity.AgreementActivity;
import com.brarolia.gts.activity.B0_AddFenceActivity;
import com.brarolia.gts.activity.B1_AddFenceActivity;
import com.brarolia.gts.activity.C0_DeviceActivity;
import com.brarolia.gts.activity.C0_DeviceActivityCopy;
import com.brarolia.gts.activity.C1_DeviceHistoryActivity;
import com.brarolia.gts.activity.D1_TrackActivity;
import com.brarolia.gts.activity.D2_OBDActivity;
import com.brarolia.gts.activity.D3_ElectronicFenceActivity;
import com.brarolia.gts.activity.D4_MessagePushActivity;
import com.brarolia.gts.activity.D5_PositonPushActivity;
import com.brarolia.gts.activity.DateTimeActivity;
import com.brarolia.gts.activity.GeoFenceActivity;
import com.brarolia.gts.activity.HistoryTrackList;
import com.brarolia.gts.activity.LoginActivity;
import com.brarolia.gts.activity.MainActivity;
import com.brarolia.gts.activity.StartActivity;
import com.brarolia.gts.activity.WebReportActivity;
import com.brarolia.gts.activity.ZXingActivity;
import com.mivenix.newyan.activity.NewyanDetailmenuActivity;
import com.mivenix.newyan.server.LegacyServer;
import com.mivenix.newyan.util.NewyanApplication;
import com.p2p.pppp_api.PPCS_APIs;
import com.welteza.util.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The com.brarolia.gts tracker screens, against the tracker server replacement. */
@RunWith(RobolectricTestRunner.class)
public class GtsJobsTest {
    /**
     * The account, password and IMEI are shared with WeltezaJobsTest, whose server helpers these
     * tests reuse.
     */
    private static final String ACCOUNT = WeltezaJobsTest.ACCOUNT;
    private static final String PASSWORD = WeltezaJobsTest.PASSWORD;
    private static final String IMEI = WeltezaJobsTest.IMEI;

    private LegacyServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a server from WeltezaJobsTest's starter and seeds it afresh below.
        server = WeltezaJobsTest.startLegacyServer();
        app = RuntimeEnvironment.getApplication();
        server.seedAccount(ACCOUNT, PASSWORD);
        server.seedDevice("camera01", IMEI, "Tracker one", "13900000009");
        server.seedDevice("camera02", "860000000000002", "Tracker two", "13900000008");
        // Both devices are bound by IMEI, so the main list shows two devices and the person tab
        // counts "2台".
        server.bindDevice(ACCOUNT, IMEI);
        server.bindDevice(ACCOUNT, "860000000000002");
    }

    /** Polls the main looper until the condition holds (answers come from worker threads). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // At most 8 checks with an idle of the main looper between them; the last call asserts so
        // a failure carries a message.
        for (int i = 0; i < 8; i++) {
            if (condition.call()) {
                return;
            }
            Screens.idle();
        }
        assertTrue("condition not met", condition.call());
    }

    /** The splash with these stored credentials; returns the screen it asked for. */
    private Intent afterStart(String user, String password) throws Exception {
        // commit writes synchronously, so StartActivity reads these credentials as soon as it
        // starts.
        app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("USER_NAME", user).putString("PASSWORD", password).commit();
        Screens.start(StartActivity.class, new Intent(app, StartActivity.class));
        // Advances the main looper by 3 seconds so any delayed step of the splash runs before the
        // started intent is looked for.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return awaitStarted();
    }

    /** The next screen that the app asks for, once the server's answer is in. */
    private Intent awaitStarted() throws Exception {
        // A one-element array keeps the intent from inside the lambda; nextStarted consumes what
        // it returns, so the first non-null result must be kept.
        final Intent[] next = new Intent[1];
        await(() -> (next[0] = Screens.nextStarted(app)) != null);
        return next[0];
    }

    private MainActivity signIn() throws Exception {
        Intent next = afterStart(ACCOUNT, PASSWORD);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Screens.start(MainActivity.class, next);
        // The device list exists only once the main screen's content is in place, so sign-in is
        // not done until it is found.
        await(() -> main.findViewById(R.id.fragment_device_lv) != null);
        return main;
    }

    /** Signs in and clicks this action on the first device's card; returns the screen it opens. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T openFromCard(int actionId, Class<T> expected) throws Exception {
        MainActivity main = signIn();
        ListView lv = (ListView) main.findViewById(R.id.fragment_device_lv);
        // The click goes to a card view built by the adapter for position 0, not to a row laid out
        // on screen.
        lv.getAdapter().getView(0, null, lv).findViewById(actionId).performClick();
        Intent next = Screens.nextStarted(app);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Screens.start(expected, next);
        Screens.idle();
        return screen;
    }

    private void pushAlarm() {
        AccountUtil.setAccount(app, ACCOUNT);
        JPushInterface.init(app);
        // Sets the account and starts push before delivering event 101 for camera01, so the alarm
        // is stored for this account.
        JPushInterface.deliverMessage(app, "{\"event\":101,\"deviceId\":\"camera01\",\"time\":\"160118133612\"}", null);
        Screens.idle();
    }

    @Test
    public void startSignsInAndMainListsTheDevices() throws Exception {
        MainActivity main = signIn();
        List<String> texts = Screens.texts(main);
        // The list's texts go into the failure message so a missing device is easy to see.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("camera01", "camera02")));
    }

    @Test
    public void startGoesThroughLoginToMainWithoutValidCredentials() throws Exception {
        // Empty credentials lead to the login screen, and so does a wrong password.
        assertEquals(LoginActivity.class.getName(), afterStart("", "").getComponent().getClassName());
        Intent next = afterStart(ACCOUNT, "wrong");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Screens.start(LoginActivity.class, next);
        ((EditText) login.findViewById(R.id.login_et_name)).setText(ACCOUNT);
        ((EditText) login.findViewById(R.id.login_et_password)).setText("wrong");
        login.findViewById(R.id.login_btn_login).performClick();
        // A wrong password gives the toast 密码错误 and starts no screen.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Screens.nextStarted(app));

        ((EditText) login.findViewById(R.id.login_et_password)).setText(PASSWORD);
        login.findViewById(R.id.login_btn_login).performClick();
        MainActivity main = Screens.start(MainActivity.class, awaitStarted());
        await(() -> Screens.texts(main).contains("camera01"));
        // After a successful login the password is stored in "userInfo", which the splash reads
        // next time.
        assertEquals(PASSWORD, app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", null));
    }

    @Test
    public void aPasswordWithPlusAmpersandAndEqualsSignsSignsIn() throws Exception {
        // The password contains +, & and =, which form and query encoding treat specially; signing
        // in shows they reach the server intact.
        server.seedAccount("13900000007", "a+b&c=d");
        assertEquals(MainActivity.class.getName(), afterStart("13900000007", "a+b&c=d").getComponent().getClassName());
    }

    @Test
    public void positionTabMarksEachDevicesLatestPosition() throws Exception {
        // Two positions are seeded for the same device, the second with the larger time value; the
        // map must show one marker, at the later position.
        server.seedEvent("camera01", 1500000000L, 22.50, 114.00, 10, "Old street");
        server.seedEvent("camera01", 1500000600L, 22.5431, 114.0579, 30, "New street");
        MainActivity main = signIn();
        main.findViewById(R.id.ll_position).performClick();
        Screens.idle();
        final AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        await(() -> map.getMarkers().size() == 1);
        Marker marker = map.getMarkers().get(0);
        assertEquals("camera01", marker.getTitle());
        // the raw fix moved onto the map's grid
        assertEquals(22.540383, marker.getPosition().latitude, 1e-6);
        // The later fix, 22.5431 and 114.0579, lands at 22.540383 and 114.063014, about 0.0027
        // lower and 0.0051 higher; the earlier fix at 22.50 and 114.00 would be far off.
        assertEquals(114.063014, marker.getPosition().longitude, 1e-6);
    }

    @Test
    public void remindAndPersonTabsShowAlarmsAndTheDeviceCount() throws Exception {
        // The alarm is pushed before sign-in, so the remind tab shows it from the local store
        // rather than from a fresh push.
        pushAlarm();
        MainActivity main = signIn();
        main.findViewById(R.id.ll_remind).performClick();
        Screens.idle();
        assertTrue(Screens.texts(main).contains(app.getString(R.string.event101)));

        main.findViewById(R.id.ll_personnal).performClick();
        Screens.idle();
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("2台"));
    }

    @Test
    public void obdScreenShowsTheServersReadings() throws Exception {
        // The readings are given as an anonymous HashMap subclass filled in its initializer.
        server.seedObd(IMEI, new java.util.HashMap<String, String>() {{
            put("engineRPM", "2100");
            put("vehicleSpeed", "63");
            put("fuelLevel", "48");
        }});
        D2_OBDActivity obd = openFromCard(R.id.tv_02, D2_OBDActivity.class);
        await(() -> Screens.texts(obd).containsAll(Arrays.asList("2100", "63", "48")));
    }

    @Test
    public void obdScreenWithoutReadingsSaysSo() throws Exception {
        openFromCard(R.id.tv_02, D2_OBDActivity.class);
        // With no readings seeded, the screen answers with the toast 网络异常.
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = Screens.ScanCamera.class)
    public void scanFromMainBindsTheScannedDevice() throws Exception {
        // The camera permission and the ScanCamera shadow in Config let the scanner open and
        // receive a fake frame.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        server.seedDevice("camera03", "860000000000003", "Tracker three", "13900000007");
        MainActivity main = signIn();
        main.findViewById(R.id.iv_bg).performClick();
        ZXingActivity scan = Screens.start(ZXingActivity.class, Screens.nextStarted(app));
        // The preview surface must exist before a frame is fed in; the frame decodes to the third
        // device's IMEI and the scanner finishes at once.
        Screens.surfaceCreated(scan, R.id.capture_preview);
        Screens.cameraFrame("860000000000003");
        assertTrue(scan.isFinishing());
        // The bind reaches the server first, then the main list reloads and shows the new device.
        await(() -> server.getBoundImeis(ACCOUNT).contains("860000000000003"));
        await(() -> Screens.texts(main).contains("camera03"));
    }

    @Test
    public void trackScreenDrawsTheDaysEvents() throws Exception {
        // Two fixes 60 apart, both on today's date at hour 9, fall inside the default span the
        // track screen queries.
        server.seedEvent("camera01", WeltezaJobsTest.todayAt(9), 22.5431, 114.0579, 30, "Street 1");
        server.seedEvent("camera01", WeltezaJobsTest.todayAt(9) + 60, 22.5480, 114.0650, 40, "Street 2");
        D1_TrackActivity track = openTrack();
        final AMap map = ((MapView) track.findViewById(R.id.map)).getMap();
        // the road grows a point at a time (a polyline per point) as the playback goes on
        await(() -> map.getPolylines().size() == 2);
        // The second polyline holds two points; its end is the second fix, 22.5480, which lands at
        // 22.545295, moved by the same 0.0027 as in the position test.
        List<LatLng> road = map.getPolylines().get(1).getPoints();
        assertEquals(2, road.size());
        assertEquals(22.545295, road.get(1).latitude, 1e-6);
    }

    /** The span screen from the first card, then its "查询": the track screen of today. */
    private D1_TrackActivity openTrack() throws Exception {
        DateTimeActivity span = openFromCard(R.id.tv_01, DateTimeActivity.class);
        // The span screen's right action runs the query with the span it shows by default.
        span.findViewById(R.id.tv_right).performClick();
        return Screens.start(D1_TrackActivity.class, Screens.nextStarted(app));
    }

    @Test
    public void trackScreenWithoutEventsClosesItsSpinner() throws Exception {
        openTrack();
        await(() -> "暂无车辆轨迹数据".equals(ShadowToast.getTextOfLatestToast()));
        // An empty answer must also close the loading dialog, not only show the toast 暂无车辆轨迹数据.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheTrackScreenStopsItsPlayback() throws Exception {
        for (int minute = 0; minute < 6; minute++) {
            // Six fixes one minute apart, stepping north by 0.01 each, give a playback that needs
            // six polylines.
            server.seedEvent("camera01", WeltezaJobsTest.todayAt(9) + minute * 60, 22.54 + minute * 0.01, 114.05, 30, "Street");
        }
        D1_TrackActivity track = openTrack();
        final AMap map = ((MapView) track.findViewById(R.id.map)).getMap();
        await(() -> map.getPolylines().size() > 0);
        // The screen is finished as soon as the first polyline appears.
        track.finish();
        // a point is drawn each half second; the whole road would be six polylines by now
        Thread.sleep(3500);
        Screens.idle();
        assertTrue(map.getPolylines().size() < 6);
    }

    @Test
    public void aClosedMainScreenIsNoLongerHeldAsOpen() throws Exception {
        // setup runs the screen through to resumed; it is then paused, stopped and destroyed as a
        // closing screen would be.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, afterStart(ACCOUNT, PASSWORD)).setup();
        main.pause().stop().destroy();
        assertFalse(NewyanApplication.getInstance().activityList.contains(main.get()));
    }

    @Test
    public void fenceScreenListsTheDevicesFences() throws Exception {
        // The zone is seeded with radius "300" and a street address, then attached to the first
        // device, whose card the fence screen is opened from.
        String zId = server.seedZone(ACCOUNT, "0", "300", 22.54, 114.05, "Gate street");
        server.addZoneToDevice(IMEI, zId);
        D3_ElectronicFenceActivity fences = openFromCard(R.id.tv_03, D3_ElectronicFenceActivity.class);
        // The fence list shows the radius with a 米 suffix next to the address.
        await(() -> Screens.texts(fences).containsAll(Arrays.asList("Gate street", "300米")));
    }

    /** The list's add button, the radius, a tap on the map, next, then "完成". */
    private void addFence(D3_ElectronicFenceActivity fences, LatLng at, String radius) throws Exception {
        fences.findViewById(R.id.iv_right).performClick();
        B0_AddFenceActivity b0 = Screens.start(B0_AddFenceActivity.class, Screens.nextStarted(app));
        EditText rad = (EditText) b0.findViewById(R.id.et_rad);
        rad.requestFocus();
        // The radius field is focused before it is filled, as a user would type into it.
        rad.setText(radius);
        b0.findViewById(R.id.tv_map).performClick();
        GeoFenceActivity map = Screens.start(GeoFenceActivity.class, Screens.nextStarted(app));
        ((MapView) map.findViewById(R.id.map)).getMap().clickMap(at);
        Screens.idle();
        map.findViewById(R.id.tv_right).performClick();
        B1_AddFenceActivity b1 = Screens.start(B1_AddFenceActivity.class, Screens.nextStarted(app));
        b1.findViewById(R.id.tv_right).performClick();
        // Saving closes the whole chain of three add screens, and the fence list reloads.
        await(() -> b1.isFinishing() && map.isFinishing() && b0.isFinishing());
    }

    @Test
    public void fenceScreenAddsTwoFencesAndDeletesOne() throws Exception {
        // The geocoder's preset answers are cleared so entries from earlier tests cannot supply
        // addresses here.
        GeocodeSearch.clearAddresses();
        GeocodeSearch.addAddress(new LatLonPoint(22.54, 114.05), new RegeocodeAddress("GD", "SZ", "FT", "Harbour road 1"));
        GeocodeSearch.addAddress(new LatLonPoint(22.60, 114.10), new RegeocodeAddress("GD", "SZ", "NS", "Park avenue 9"));
        D3_ElectronicFenceActivity fences = openFromCard(R.id.tv_03, D3_ElectronicFenceActivity.class);
        addFence(fences, new LatLng(22.54, 114.05), "2500");
        addFence(fences, new LatLng(22.60, 114.10), "4000");
        await(() -> Screens.texts(fences).containsAll(Arrays.asList("Harbour road 1", "2500米", "Park avenue 9", "4000米")));
        assertEquals(2, server.getDeviceZones(IMEI).size());

        // The address text sits two levels below the list row, so its grandparent is the row
        // holding the delete control.
        View row = (View) Screens.find(fences.getWindow().getDecorView(), "Harbour road 1").getParent().getParent();
        row.findViewById(R.id.ll_delete).performClick();
        // The dialog's tv_yes button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        await(() -> !Screens.texts(fences).contains("Harbour road 1"));
        // Only the second fence, at Park avenue 9, remains on the server.
        assertEquals("Park avenue 9", server.getDeviceZones(IMEI).get(0).get("z_streetAddress"));
        assertEquals(1, server.getDeviceZones(IMEI).size());
    }

    @Test
    public void messageScreenSendsOnlyToOnlineDevices() throws Exception {
        D4_MessagePushActivity push = openFromCard(R.id.tv_04, D4_MessagePushActivity.class);
        ((EditText) push.findViewById(R.id.et_message)).setText("slow down");
        push.findViewById(R.id.tv_right).performClick();
        // While the device is online the message is sent and recorded as the first command.
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("slow down", server.getCommands().get(0).get("message"));

        server.setOnline(IMEI, false);
        ((EditText) push.findViewById(R.id.et_message)).setText("again");
        push.findViewById(R.id.tv_right).performClick();
        await(() -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
        // Once the device is offline the send is refused with a toast and no second command is
        // recorded.
        assertEquals(1, server.getCommands().size());
    }

    @Test
    public void pushedAlarmNotificationOpensTheAlarmScreen() throws Exception {
        pushAlarm();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // The pushed alarm raises exactly one notification; its content intent is fired as a tap
        // would.
        assertEquals(1, shown.size());
        shown.get(0).contentIntent.send();
        Screens.idle();
        Intent next = Screens.nextStarted(app);
        assertEquals(NewyanDetailmenuActivity.class.getName(), next.getComponent().getClassName());
        NewyanDetailmenuActivity alarms = Screens.start(NewyanDetailmenuActivity.class, next);
        assertTrue(Screens.texts(alarms).contains(app.getString(R.string.event101)));
    }

    @Test
    public void reportPageShowsTheAccountsDevices() throws Exception {
        server.seedEvent("camera01", 1500000000L, 22.5431, 114.0579, 30, "Report street");
        WebReportActivity report = Screens.start(WebReportActivity.class, new Intent(app, WebReportActivity.class)
                .putExtra("accountId", ACCOUNT).putExtra("password", PASSWORD));
        // The report page is loaded from a URL; the test fetches that URL itself to read what the
        // server returns.
        String url = shadowOf((WebView) report.findViewById(R.id.web_report)).getLastLoadedUrl();
        String page = WeltezaJobsTest.fetch(url);
        assertTrue(page, page.contains("camera01") && page.contains("Tracker two") && page.contains("Report street"));
        // The URL carries the password; with it replaced the server answers 401.
        assertEquals("401", WeltezaJobsTest.fetch(url.replace(PASSWORD, "wrong")));
    }

    @Test
    public void screensOpenedByAnIntentShowTheirContent() throws Exception {
        // Each entry pairs a screen with a text it must show when opened by intent alone;
        // HistoryTrackList must show today's date as yyyy/MM/dd.
        Object[][] screens = {{C0_DeviceActivity.class, "camera01"}, {C0_DeviceActivityCopy.class, "camera01"},
                {C1_DeviceHistoryActivity.class, "相册"}, {D5_PositonPushActivity.class, "位置推送"},
                {HistoryTrackList.class, new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date())},
                {ZXingActivity.class, app.getString(R.string.gts_capture_hint)}};
        // The copy of the video screen connects before its view has a surface: it opens for a device
        // that is offline (an online one would start a player that has no surface yet).
        PPCS_APIs.setConnectError("UID-offline", PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE);
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) screen[0];
            Intent intent = new Intent(app, cls).putExtra("accountId", ACCOUNT).putExtra("password", PASSWORD)
                    .putExtra("deviceId", "camera01").putExtra("imeiNumber", IMEI)
                    .putExtra("uniqId", screen[0] == C0_DeviceActivityCopy.class ? "UID-offline" : "UID-camera01");
            // Screens named C0_ are started with a ready surface through WeltezaJobsTest; the
            // others start normally.
            Activity a = cls.getSimpleName().startsWith("C0_")
                    ? WeltezaJobsTest.startWithSurface(cls, intent).get() : Screens.start(cls, intent);
            // The failure message names the class and lists its texts.
            assertTrue(cls.getName() + Screens.texts(a), Screens.texts(a).contains(screen[1]));
        }
        Activity agreement = Screens.start(AgreementActivity.class, new Intent(app, AgreementActivity.class));
        // The agreement screen loads its page from the app's assets.
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
