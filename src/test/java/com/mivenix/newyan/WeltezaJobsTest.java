/*
 * Drives the older screens of the app under Robolectric against a LegacyServer, which stands in
 * for the tracker server. setUp seeds it with one account, two devices and their bindings. Tests
 * reach each screen the way a user would: afterSplash runs the splash screen, typeLogin and signIn
 * go through login to the device list, and functionIntent and openFunction tap the first device
 * and then a cell of its detail grid. Started screens are taken from the queue of started intents
 * and started by hand. The server records the commands it receives, so tests can check what the
 * app sent.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.mivenix.newyan.activity.AddFenceActivity;
import com.mivenix.newyan.activity.FinishAddFenceActivity;
import com.mivenix.newyan.activity.GeoFenceMapActivity;
import com.mivenix.newyan.activity.NewyanAboutActivity;
import com.mivenix.newyan.activity.NewyanAgreementActivity;
import com.mivenix.newyan.activity.NewyanCarTrackActivity;
import com.mivenix.newyan.activity.NewyanDetailActivity;
import com.mivenix.newyan.activity.NewyanDeviceActivity;
import com.mivenix.newyan.activity.NewyanHelpActivity;
import com.mivenix.newyan.activity.NewyanLodingActivity;
import com.mivenix.newyan.activity.NewyanLoginActivity;
import com.mivenix.newyan.activity.NewyanPositionpushActivity;
import com.mivenix.newyan.activity.NewyanRegisterActivity;
import com.mivenix.newyan.activity.NewyanVideoActivity;
import com.mivenix.newyan.activity.NewyanZxingActivity;
import com.mivenix.newyan.server.LegacyServer;
import com.p2p.control.P2PService;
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
import org.robolectric.shadows.ShadowToneGenerator;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import cn.fennorix.zxingportrait.CaptureActivity;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older newyan screens on the welteza cloud client, against the tracker server replacement. */
@RunWith(RobolectricTestRunner.class)
public class WeltezaJobsTest {
    /**
     * Credentials of the seeded account. signIn types them, and the splash and alarm tests store
     * them through AccountUtil.
     */
    static final String ACCOUNT = "13900000001";
    static final String PASSWORD = "pass123";
    /**
     * IMEI of camera01, the device bound first. The message and fence tests address it directly on
     * the server.
     */
    static final String IMEI = "860000000000001";
    /**
     * One server shared by every test in the class: it is started on first use and after that only
     * reset.
     */
    private static LegacyServer legacy;

    private LegacyServer server;
    private Application app;

    /** The tracker server replacement, on the port of the gts_server setting; emptied. */
    static LegacyServer startLegacyServer() throws Exception {
        // The server listens on the port parsed from the gts_server string resource, so the app's
        // requests reach it. It is started once and reset on every call, so each test begins with
        // no seeded data.
        if (legacy == null) {
            Application app = RuntimeEnvironment.getApplication();
            legacy = new LegacyServer(Uri.parse(app.getString(R.string.gts_server)).getPort());
            legacy.start();
        }
        legacy.reset();
        return legacy;
    }

    @Before
    public void setUp() throws Exception {
        server = startLegacyServer();
        app = RuntimeEnvironment.getApplication();
        // camera01 and camera02 are both bound to the account, camera01 first. functionIntent
        // opens the device at list position 0.
        server.seedAccount(ACCOUNT, PASSWORD);
        server.seedDevice("camera01", IMEI, "Tracker one", "13900000009");
        server.seedDevice("camera02", "860000000000002", "Tracker two", "13900000008");
        server.bindDevice(ACCOUNT, IMEI);
        server.bindDevice(ACCOUNT, "860000000000002");
    }

    /** Runs the splash animation to its end and returns the screen it asked for. */
    private Intent afterSplash() {
        Screens.start(NewyanLodingActivity.class, new Intent(app, NewyanLodingActivity.class));
        // Advances the main looper by three seconds of virtual time, so the splash's delayed step
        // runs, before the queued screen is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Screens.idle();
        return Screens.nextStarted(app);
    }

    private NewyanLoginActivity typeLogin(String account, String password) {
        NewyanLoginActivity login = Screens.start(NewyanLoginActivity.class, new Intent(app, NewyanLoginActivity.class));
        ((EditText) login.findViewById(R.id.login_et_name)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_password)).setText(password);
        // typeLogin does not assert the outcome. Callers check the toast and the queued intent.
        login.findViewById(R.id.login_btn_login).performClick();
        Screens.idle();
        return login;
    }

    private NewyanDeviceActivity signIn() {
        typeLogin(ACCOUNT, PASSWORD);
        // A successful login queues the device list, which is started by hand and idled before its
        // texts are read.
        Intent next = Screens.nextStarted(app);
        assertEquals(NewyanDeviceActivity.class.getName(), next.getComponent().getClassName());
        NewyanDeviceActivity devices = Screens.start(NewyanDeviceActivity.class, next);
        Screens.idle();
        return devices;
    }

    /** Signs in, taps the first device and the function at this grid position of its detail screen. */
    private Intent functionIntent(int position) {
        NewyanDeviceActivity devices = signIn();
        ListView lv = (ListView) devices.findViewById(R.id.fragment_device_lv);
        // performItemClick needs a view for the row, so the adapter builds one for position 0,
        // with id 0.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        NewyanDetailActivity detail = Screens.start(NewyanDetailActivity.class, Screens.nextStarted(app));
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.detail_recycler);
        // position is one of the NewyanDetailActivity grid constants, such as TRACK or MESSAGE.
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Screens.nextStarted(app);
    }

    private Activity openFunction(int position) {
        Intent next = functionIntent(position);
        // The screen class is resolved from the intent's component, so one helper serves every
        // function cell.
        Activity screen = Screens.start(classOf(next), next);
        Screens.idle();
        return screen;
    }

    /**
     * Starts a live video screen as the system would: the P2P service binds, and the display hands
     * the video view its surface when it first draws it (there is no display here).
     */
    static <T extends Activity> ActivityController<T> startWithSurface(Class<T> cls, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the binder of a set-up P2PService as the one bindService returns for that
        // component, so the screen's bind gets a running service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, P2PService.class),
                Robolectric.setupService(P2PService.class).onBind(null));
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
        // The surface listener is read after create, when it is in place. It is fed a 1280 × 720
        // texture before start and resume run.
        TextureView view = (TextureView) c.get().findViewById(R.id.texture_view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 1280, 720);
        c.start().postCreate(null).resume().visible();
        Screens.idle();
        return c;
    }

    /** What a browser gets for the url: the page, or the status code when there is none. */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 is returned as its code, for example "404" for a missing
        // manual.
        if (c.getResponseCode() != 200) {
            return String.valueOf(c.getResponseCode());
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            // A missing class becomes an AssertionError, so the test fails instead of throwing a
            // checked exception.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Today at hour:00:00 local time, in seconds since the epoch, which is the unit seedEvent
     * takes. For example, todayAt(9) + 60 is 09:01, and callers multiply by 1000 to format the
     * value as a date.
     */
    static long todayAt(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void splashRoutesToLoginWithoutStoredAccount() {
        // No account is stored in AccountUtil here, so the splash goes to the login screen.
        Intent next = afterSplash();
        assertEquals(NewyanLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashSignsInWithStoredAccountOrFallsBackToLogin() {
        AccountUtil.setAccount(app, ACCOUNT);
        AccountUtil.setPwdAccount(app, PASSWORD);
        // With the stored account and password, the splash signs in and opens the device list.
        assertEquals(NewyanDeviceActivity.class.getName(), afterSplash().getComponent().getClassName());

        // The same account with a wrong stored password falls back to the login screen with the
        // error toast. The stored account is then cleared to an empty string.
        AccountUtil.setPwdAccount(app, "wrong");
        assertEquals(NewyanLoginActivity.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", AccountUtil.getAccount(app));
    }

    @Test
    public void signingInListsTheAccountsDevices() {
        List<String> texts = Screens.texts(signIn());
        // The list shows device names, not IMEIs, for both bound devices.
        assertTrue(texts.toString(), texts.contains("camera01"));
        assertTrue(texts.toString(), texts.contains("camera02"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        // An empty password is refused with the empty-fields toast, and no screen starts.
        typeLogin(ACCOUNT, "");
        assertEquals("账号和密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(app));

        // A wrong password also starts nothing, and it leaves the stored password empty.
        typeLogin(ACCOUNT, "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(app));
        assertEquals("", AccountUtil.getPwdAccount(app));
    }

    @Test
    public void trackMenuListsTheDaysEventsAndOpensTheTrack() {
        // Two events one minute apart today, at 09:00 and 09:01 in seconds. The menu groups them
        // under today's date.
        server.seedEvent("camera01", todayAt(9), 22.5431, 114.0579, 30, "Street 1");
        server.seedEvent("camera01", todayAt(9) + 60, 22.5480, 114.0650, 40, "Street 2");
        Activity menu = openFunction(NewyanDetailActivity.TRACK);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(todayAt(9) * 1000);
        assertTrue(Screens.texts(menu).toString(), Screens.texts(menu).contains(today));

        ExpandableListView lv = (ExpandableListView) menu.findViewById(R.id.fragment_track_expandlv);
        // Once group 0 is expanded and the looper idled, child view 0 is the group row and child
        // view 1 its first child. Clicking that child opens the track replay with both events as
        // trail points.
        lv.expandGroup(0);
        ShadowLooper.idleMainLooper();
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Intent next = Screens.nextStarted(app);
        assertEquals(NewyanCarTrackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getParcelableArrayListExtra("trailInformations").size());
    }

    @Test
    public void messageMenuSendsTextToTheDevice() {
        Activity menu = openFunction(NewyanDetailActivity.MESSAGE);
        ((EditText) menu.findViewById(R.id.message_et_send)).setText("hello car");
        // A sent message shows the success toast and appears on the screen. It reaches the server
        // as a send_message command carrying the text.
        menu.findViewById(R.id.message_btn_send).performClick();
        Screens.idle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.texts(menu).contains("hello car"));
        assertEquals("hello car", server.getCommands().get(0).get("message"));
        assertEquals("send_message", server.getCommands().get(0).get("command"));
    }

    @Test
    public void messageToAnOfflineDeviceIsDropped() {
        // With camera01 marked offline, the app shows the offline toast, leaves the text off the
        // screen and sends no command at all.
        server.setOnline(IMEI, false);
        Activity menu = openFunction(NewyanDetailActivity.MESSAGE);
        ((EditText) menu.findViewById(R.id.message_et_send)).setText("hello car");
        menu.findViewById(R.id.message_btn_send).performClick();
        Screens.idle();
        assertEquals("设备不在线", ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.texts(menu).contains("hello car"));
        assertTrue(server.getCommands().isEmpty());
    }

    @Test
    @Config(shadows = Screens.ScanCamera.class)
    public void scanFromTheDeviceListBindsTheScannedDevice() throws Exception {
        // The Screens.ScanCamera shadow is active for this test only, together with the CAMERA
        // grant.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // camera03 exists on the server but is not bound to the account until the scan.
        server.seedDevice("camera03", "860000000000003", "Tracker three", "13900000007");
        NewyanDeviceActivity devices = signIn();
        devices.getSupportActionBar().getCustomView().findViewById(R.id.menu).performClick();
        Intent scanIntent = Screens.nextStarted(app);
        NewyanZxingActivity scan = Screens.start(NewyanZxingActivity.class, scanIntent);
        Screens.surfaceCreated(scan, R.id.capture_preview);
        // A frame whose code is camera03's IMEI ends the scan: the screen finishes, plays one tone
        // and vibrates. Its result is then handed to the device list, after which the server has
        // the IMEI bound and the list shows camera03.
        Screens.cameraFrame("860000000000003");
        assertTrue(scan.isFinishing());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        shadowOf(devices).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Screens.idle();
        assertTrue(server.getBoundImeis(ACCOUNT).contains("860000000000003"));
        assertTrue(Screens.texts(devices).contains("camera03"));
    }

    @Test
    public void alarmMenuShowsPushedAlarms() {
        // The account is stored before the push arrives. The message is delivered through
        // JPushInterface for camera01 with event 101, and the alarm menu must then show the
        // event101 string.
        AccountUtil.setAccount(app, ACCOUNT);
        JPushInterface.init(app);
        JPushInterface.deliverMessage(app, "{\"event\":101,\"deviceId\":\"camera01\",\"time\":\"160118133612\"}", null);
        Screens.idle();
        Activity menu = openFunction(NewyanDetailActivity.ALARM);
        assertTrue(Screens.texts(menu).toString(), Screens.texts(menu).contains(app.getString(R.string.event101)));
    }

    @Test
    public void trafficMenuShowsThePlanOfTheTypedIccid() {
        // Only the ICCID ending in 1 has a plan. Typing the one ending in 9 gives the no-data
        // toast, and the retry with the seeded ICCID shows all four seeded values, where 1024 −
        // 300 = 724.
        server.seedTraffic("89860000000000000001", "1024MB", "300MB", "724MB", "2030-01-01");
        Activity menu = openFunction(NewyanDetailActivity.TRAFFIC);
        ((EditText) menu.findViewById(R.id.traffic_et_iccid)).setText("89860000000000000009");
        menu.findViewById(R.id.traffic_button).performClick();
        Screens.idle();
        assertEquals("无此iccid卡的流量信息", ShadowToast.getTextOfLatestToast());

        ((EditText) menu.findViewById(R.id.traffic_et_iccid)).setText("89860000000000000001");
        menu.findViewById(R.id.traffic_button).performClick();
        Screens.idle();
        List<String> texts = Screens.texts(menu);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("2030-01-01", "1024MB", "300MB", "724MB")));
    }

    @Test
    public void fenceMenuListsTheDevicesFences() {
        // A zone with radius "500" is linked to camera01. The list shows its street, and the
        // radius followed by the unit suffix the screen adds.
        String zId = server.seedZone(ACCOUNT, "0", "500", 22.54, 114.05, "Fence street");
        server.addZoneToDevice(IMEI, zId);
        Activity menu = openFunction(NewyanDetailActivity.FENCE);
        List<String> texts = Screens.texts(menu);
        assertTrue(texts.toString(), texts.contains("Fence street"));
        assertTrue(texts.toString(), texts.contains("500米"));
    }

    /** The fence list's add button, a tap on the map, the radius, then the map screen's confirm. */
    private void addFence(Activity menu, LatLng at, String radius) {
        // The fence list and the map screen both have an R.id.menu button: the first opens the map
        // screen, the second confirms the fence.
        menu.findViewById(R.id.menu).performClick();
        GeoFenceMapActivity add = Screens.start(GeoFenceMapActivity.class, Screens.nextStarted(app));
        ((MapView) add.findViewById(R.id.map)).getMap().clickMap(at);
        Screens.idle();
        ((EditText) add.findViewById(R.id.fenRadio)).setText(radius);
        add.findViewById(R.id.menu).performClick();
        Screens.idle();
        assertTrue(add.isFinishing());
    }

    @Test
    public void fenceMenuAddsTwoFencesAndDeletesOne() {
        // The registered addresses are what GeocodeSearch returns for the two tapped points, so
        // each fence row carries a known street.
        GeocodeSearch.clearAddresses();
        GeocodeSearch.addAddress(new LatLonPoint(22.54, 114.05), new RegeocodeAddress("GD", "SZ", "FT", "Harbour road 1"));
        GeocodeSearch.addAddress(new LatLonPoint(22.60, 114.10), new RegeocodeAddress("GD", "SZ", "NS", "Park avenue 9"));
        Activity menu = openFunction(NewyanDetailActivity.FENCE);
        addFence(menu, new LatLng(22.54, 114.05), "2500");
        addFence(menu, new LatLng(22.60, 114.10), "4000");
        assertTrue(Screens.texts(menu).toString(), Screens.texts(menu).containsAll(
                java.util.Arrays.asList("Harbour road 1", "2500米", "Park avenue 9", "4000米")));
        // Both fences are linked to camera01 on the server.
        assertEquals(2, server.getDeviceZones(IMEI).size());

        // A long click on the first fence's row opens a confirm dialog. Its sure button removes
        // that fence from the list and from the server, leaving only the Park avenue 9 zone.
        Screens.find(menu.getWindow().getDecorView(), "Harbour road 1").performLongClick();
        Screens.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm_dialog_sure).performClick();
        Screens.idle();
        assertFalse(Screens.texts(menu).contains("Harbour road 1"));
        assertEquals("Park avenue 9", server.getDeviceZones(IMEI).get(0).get("z_streetAddress"));
        assertEquals(1, server.getDeviceZones(IMEI).size());
    }

    @Test
    public void aClearedRadiusThenATapOnTheMapKeepsTheFenceScreenOpen() {
        Activity menu = openFunction(NewyanDetailActivity.FENCE);
        menu.findViewById(R.id.menu).performClick();
        GeoFenceMapActivity add = Screens.start(GeoFenceMapActivity.class, Screens.nextStarted(app));
        ((EditText) add.findViewById(R.id.fenRadio)).setText("");
        ((MapView) add.findViewById(R.id.map)).getMap().clickMap(new LatLng(22.54, 114.05));
        Screens.idle();
        assertFalse(add.isFinishing());
    }

    @Test
    public void videoMenuOpensTheDevicesVideo() {
        Intent next = functionIntent(NewyanDetailActivity.VIDEO);
        // The video screen is started through startWithSurface, so the P2P binding and the texture
        // surface exist. The server's first command must then be open_video for camera01.
        ActivityController<NewyanVideoActivity> video = startWithSurface(NewyanVideoActivity.class, next);
        assertFalse(video.get().isFinishing());
        assertEquals("open_video", server.getCommands().get(0).get("command"));
        assertEquals("camera01", server.getCommands().get(0).get("device_id"));
        // leaving the screen ends the session, so no device callback reaches the next test
        video.pause().stop().destroy();
        Screens.idle();
    }

    @Test
    public void helpShowsTheManualsTheServerHolds() throws Exception {
        // Only the operation manual is on the server. The help page loads it, but the install
        // button's page has no manual, so fetch returns the 404 status.
        server.putManual("en_operation.html", "<html><body>How to operate</body></html>");
        NewyanHelpActivity help = Screens.start(NewyanHelpActivity.class, new Intent(app, NewyanHelpActivity.class));
        WebView web = (WebView) help.findViewById(R.id.help_web);
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("How to operate"));
        help.findViewById(R.id.help_install).performClick();
        assertEquals("404", fetch(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void screensOpenedByAnIntentShowTheirContent() throws Exception {
        String hint = app.getString(R.string.gts_capture_hint);
        // Each row pairs a screen with a text it must show when started with a deviceid extra of
        // camera01. The about screen's expected text is the installed version name, and both
        // scanner screens share the capture hint string.
        Object[][] screens = {{NewyanRegisterActivity.class, "账号注册"}, {NewyanAgreementActivity.class, "“纽眼”服务协议"},
                {AddFenceActivity.class, "添加电子围栏"}, {FinishAddFenceActivity.class, "添加电子围栏"},
                {NewyanPositionpushActivity.class, "位置推送"}, {NewyanZxingActivity.class, hint}, {CaptureActivity.class, hint},
                {NewyanAboutActivity.class, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName},
                {NewyanCarTrackActivity.class, "轨迹回放"}};
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Class<Activity> cls = (Class<Activity>) screen[0];
            Activity a = Screens.start(cls, new Intent(app, cls).putExtra("deviceid", "camera01"));
            // The failure message names the class and lists the texts found.
            assertTrue(cls.getName() + Screens.texts(a), Screens.texts(a).contains(screen[1]));
        }
    }
}
