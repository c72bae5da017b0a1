/*
 * Tests the four-tab main screen against a seeded server: one account, with one camera bound to it
 * that has a location and a track. Setup resets the server and the P2P replacement, grants the
 * permissions the screens ask for, binds DeviceService, and signs in through AccountUtil so that
 * the login is cached before the main screen starts. Each test then starts MainActivity, clicks
 * views, and checks the intent that comes out of Robolectric's queue of started activities.
 * nextScreen skips permission-request intents. For screens opened from another screen, the test
 * starts the screen itself from the captured intent.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.mivenix.newyan.adas.OrderAdasActivity;
import com.mivenix.newyan.app.MainActivity;
import com.mivenix.newyan.app.account.activity.AboutActivity;
import com.mivenix.newyan.app.account.activity.DownLoadIntructionAcitivity;
import com.mivenix.newyan.app.account.activity.HelpActivity;
import com.mivenix.newyan.app.account.activity.TradeRecordsActivity;
import com.mivenix.newyan.app.account.activity.UpdatePwdActivity;
import com.mivenix.newyan.app.device.activity.AddressMessageActivity;
import com.mivenix.newyan.app.device.activity.AlarmActivity;
import com.mivenix.newyan.app.device.activity.DeviceLocationActivity;
import com.mivenix.newyan.app.device.activity.FenceListActivity;
import com.mivenix.newyan.app.device.activity.FlowQueryActivity;
import com.mivenix.newyan.app.device.activity.MoreActivity;
import com.mivenix.newyan.app.device.activity.RemoteVideoDownListActivity;
import com.mivenix.newyan.app.device.activity.SettingActivity;
import com.mivenix.newyan.app.device.activity.TextMessageActivity;
import com.mivenix.newyan.app.device.activity.UpdateNickerActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.AccountUtil;
import com.p2p.pppp_api.PPCS_APIs;
import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 4-tab main screen (app.MainActivity): its tabs, a device's menu (MoreActivity), its location. */
@RunWith(RobolectricTestRunner.class)
public class TabMainTest {
    /**
     * Phone number of the seeded account, and the id of the device bound to it; the tests assert
     * on both.
     */
    private static final String TEL = "13900000002";
    private static final String CAM = "CAM0000001";

    private Application app;
    /**
     * Kept so the tracks tab test can format the very start time the server was given.
     */
    private Date trackStart;

    @Before
    public void setUp() throws Exception {
        RestServer server = Screens.startServer();
        // Clears any P2P state left by another test class.
        PPCS_APIs.reset();
        app = RuntimeEnvironment.getApplication();
        // Granted in advance so the screens go on without waiting for a permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.bindDeviceService(app);

        // The returned account id is what the device is bound to below.
        long accountId = server.seedAccount(TEL, null, "pass123");
        server.seedDevice(CAM, "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.bindDevice(accountId, CAM, "Cam one");
        // The map test expects these same coordinates and this address.
        server.setDeviceLocation(CAM, 22.5431, 114.0579, "Demo street 1");
        // Cut to whole seconds, e.g. 12345 ms becomes 12000, so the seconds-precision time shown
        // on the tracks tab equals the seeded start. The track runs from one hour ago to half an
        // hour ago.
        long now = System.currentTimeMillis() / 1000 * 1000;
        trackStart = new Date(now - 3600000L);
        server.seedTrack(CAM, trackStart, new Date(now - 1800000L),
                new double[]{22.5431, 114.0579}, new double[]{22.5480, 114.0650});
        signIn("pass123");
    }

    /** Signs in through AccountUtil and keeps the account as the login screen does. */
    private void signIn(final String password) {
        final Account account = new Account();
        account.setTel(TEL);
        account.setPassword(password);
        account.setPkg(app.getPackageName());
        // The answer comes back off the main thread; the callback caches the returned account with
        // the password put back on it.
        AccountUtil.loginIn(new SubscriberCallBack(app, false) {
            @Override
            public void onRequestSusses(Object obj) {
                Account got = (Account) obj;
                got.setPassword(password);
                CacheOptFactory.saveLoginInfo(app, got);
            }
        }, account);
        // Waits for the login answer; the assertion fails if no account was cached, so every test
        // starts signed in.
        Screens.idle();
        assertNotNull(CacheOptFactory.getLoginInfo(app));
    }

    private MainActivity startTabs() {
        return Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** The next screen the app asked for (permission requests passed over: they are granted). */
    private Intent nextScreen() {
        // Pops intents until it finds one that is not a permission request, or the queue is empty.
        Intent next;
        do {
            next = Screens.nextStarted(app);
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        return next;
    }

    private Intent expectStarted(Class<?> cls) {
        Intent next = nextScreen();
        // Both a missing intent and an intent for a different class fail the test; the intent is
        // returned so the test can start that screen.
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    private View deviceRow(MainActivity tabs) {
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.deviceList);
        // Position 0 is the only bound device; the row must already be laid out for its holder to
        // exist.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Clicks each view and checks the screen that it opens. */
    private void rowsOpen(Activity screen, Object... idAndClass) {
        // Arguments alternate: a view id, then the class the click must start. Each click gets an
        // idle pass, so that the next click counts as a separate tap.
        for (int i = 0; i < idAndClass.length; i += 2) {
            screen.findViewById((Integer) idAndClass[i]).performClick();
            Screens.idle();
            expectStarted((Class<?>) idAndClass[i + 1]);
        }
    }

    @Test
    public void startedByIntentShowsFourTabsWithTheDevice() {
        MainActivity tabs = startTabs();
        List<String> texts = Screens.texts(tabs);
        // The tab labels come from the bootom_nav array; the devices tab must also list the seeded
        // device.
        assertTrue(texts.containsAll(Arrays.asList(app.getResources().getStringArray(R.array.bootom_nav))));
        // devices: the device, its last address, online over P2P (status 2)
        assertTrue(texts.containsAll(Arrays.asList("Cam one", "Demo street 1",
                app.getResources().getStringArray(R.array.status)[1])));

        FragmentTabHost host = (FragmentTabHost) tabs.findViewById(android.R.id.tabhost);
        // Tab index 1 is the media tab, 2 the tracks tab and 3 the person tab.
        host.setCurrentTab(1);
        Screens.idle();
        assertTrue(Screens.texts(tabs).containsAll(Arrays.asList(app.getResources().getStringArray(R.array.photo_nav))));
        host.setCurrentTab(2);
        Screens.idle();
        // tracks: the device's track, by its start time
        assertTrue(Screens.texts(tabs).contains(new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(trackStart)));
        host.setCurrentTab(3);
        Screens.idle();
        // The person tab shows the signed-in account's phone number.
        assertTrue(Screens.texts(tabs).contains(TEL));
    }

    @Test
    public void mediaTabsDeviceChooserSetsTheTitle() {
        MainActivity tabs = startTabs();
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Screens.idle();
        tabs.findViewById(R.id.pc_left).performClick();
        // pc_left opens a popup that lists devices; the test clicks its first item.
        ListView devices = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        devices.performItemClick(null, 0, 0);
        // Picking item 0 sets the title to the all-devices text.
        assertEquals(app.getString(R.string.alldevice), ((TextView) tabs.findViewById(R.id.tv_titleTop)).getText().toString());
    }

    @Test
    public void moreOpensFromTheDeviceAndItsRowsOpenTheirScreens() {
        MainActivity tabs = startTabs();
        deviceRow(tabs).findViewById(R.id.more).performClick();
        Intent moreIntent = expectStarted(MoreActivity.class);
        // The device travels as a serialized DeviceModel under "DATA"; its id must be the seeded
        // camera.
        assertEquals(CAM, ((DeviceModel) moreIntent.getSerializableExtra("DATA")).getId());
        MoreActivity more = Screens.start(MoreActivity.class, moreIntent);
        assertTrue(Screens.texts(more).contains("Cam one"));
        // Both rl_alarm and fence_alarm must open AlarmActivity.
        rowsOpen(more, R.id.rl_nicker, UpdateNickerActivity.class, R.id.rl_flow, FlowQueryActivity.class,
                R.id.rl_adas, OrderAdasActivity.class, R.id.rl_fence, FenceListActivity.class,
                R.id.rl_alarm, AlarmActivity.class, R.id.fence_alarm, AlarmActivity.class,
                R.id.rl_setting, SettingActivity.class, R.id.rl_textmessage, TextMessageActivity.class,
                R.id.rl_addressmessage, AddressMessageActivity.class, R.id.rl_downvideo, RemoteVideoDownListActivity.class);
    }

    @Test
    public void renameFromMoreShowsTheNewNameThere() {
        MainActivity tabs = startTabs();
        deviceRow(tabs).findViewById(R.id.more).performClick();
        MoreActivity more = Screens.start(MoreActivity.class, expectStarted(MoreActivity.class));
        more.findViewById(R.id.rl_nicker).performClick();
        Intent renameIntent = expectStarted(UpdateNickerActivity.class);
        UpdateNickerActivity rename = Screens.start(UpdateNickerActivity.class, renameIntent);
        ((TextView) rename.findViewById(R.id.et_name)).setText("Porch cam");
        // tv_right submits the new name; the idle lets the server's answer arrive before the
        // result is read.
        rename.findViewById(R.id.tv_right).performClick();
        Screens.idle();
        // Robolectric does not send results back to the caller by itself, so the rename screen's
        // result is handed to MoreActivity here.
        shadowOf(more).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("Porch cam", ((TextView) more.findViewById(R.id.nickerName)).getText().toString());
        // The name must change on the server too, not only on screen.
        assertEquals("Porch cam", Screens.server.getDeviceNickName(Screens.server.getAccountId(TEL), CAM));
    }

    @Test
    public void locationShowsTheLastPositionOnTheMap() {
        MainActivity tabs = startTabs();
        deviceRow(tabs).findViewById(R.id.address).performClick();
        DeviceLocationActivity location = Screens.start(DeviceLocationActivity.class, expectStarted(DeviceLocationActivity.class));
        // The first marker on the map must sit at the seeded position, to within 1e-6 degrees.
        LatLng at = ((MapView) location.findViewById(R.id.map)).getMap().getMarkers().get(0).getPosition();
        assertEquals(22.5431, at.latitude, 1e-6);
        assertEquals(114.0579, at.longitude, 1e-6);
        assertTrue(Screens.texts(location).containsAll(Arrays.asList("Cam one", "Demo street 1")));
    }

    @Test
    public void personRowsOpenTheAccountScreens() {
        MainActivity tabs = startTabs();
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Screens.idle();
        rowsOpen(tabs, R.id.rl_updatepwd, UpdatePwdActivity.class, R.id.rl_help, HelpActivity.class,
                R.id.rl_about, AboutActivity.class, R.id.rl_instruction, DownLoadIntructionAcitivity.class,
                R.id.ll_all, TradeRecordsActivity.class);
        tabs.findViewById(R.id.ll_adas).performClick();
        // ll_adas opens the trade records at the ADAS position; -1 would mean the extra was
        // missing.
        assertEquals(TradeRecordsActivity.ADAS, expectStarted(TradeRecordsActivity.class).getIntExtra("POSITION", -1));
    }
}
