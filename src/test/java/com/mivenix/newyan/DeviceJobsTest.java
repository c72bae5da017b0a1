/*
 * Robolectric tests cover the device jobs of the map screen: binding by QR scan, online state and
 * marker position, rename, unbind, and the no-device screen. setUp starts the RestServer, resets
 * PPCS_APIs, grants the location, storage and camera permissions, binds the device service, and
 * seeds one account and two unbound devices. Tests bind either through the server with bound or by
 * feeding camera frames to CaptureActivity, then sign in through LoginActivity. Each started
 * screen is taken with expectStarted and run by the test. A finished child's result is handed back
 * with returnTo, and resumeMain cycles the main screen before its title, markers or device list
 * are read. PPCS_APIs.setConnectError keyed by a device's UID makes that device look offline.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.mivenix.newyan.app.MainActivity;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.activity.CaptureActivity;
import com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity;
import com.mivenix.newyan.app.device.activity.MoreActivity;
import com.mivenix.newyan.app.device.activity.UpdateNickerActivity;
import com.mivenix.newyan.app.main.NoBindDeviceActivity;
import com.mivenix.newyan.server.RestServer;
import com.p2p.pppp_api.PPCS_APIs;
import com.quatato.newyanmodel.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account's devices on the map screen with their online state and the phone's
 * location; bind by QR scan, rename, unbind; the no-device screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    private static final String TEL = "13900000001";
    private static final String PASSWORD = "pass123";
    private static final String CAM1 = "CAM0000001";
    private static final String CAM2 = "CAM0000002";

    private RestServer server;
    private Application app;
    private long accountId;
    /**
     * Set only by signIn; resumeMain pauses and resumes this same controller, so it must not be
     * called before signIn.
     */
    private ActivityController<NewMainActivity> mainCtl;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        // Every test starts from PPCS_APIs' reset state; tests that need an offline device call
        // setConnectError after this.
        PPCS_APIs.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Screens.bindDeviceService(app);
        accountId = server.seedAccount(TEL, null, PASSWORD);
        // The second argument is the UID that PPCS_APIs.setConnectError is keyed on, UID-0000001
        // for CAM1 and UID-0000002 for CAM2.
        server.seedDevice(CAM1, "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.seedDevice(CAM2, "UID-0000002", "Cam two", 1, 1, "8986000000000000002");
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in on the login screen and starts the main screen that it opens. */
    private NewMainActivity signIn() {
        // Types the seeded credentials and taps login; the main screen is then built from the
        // intent the login asked for.
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText(TEL);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText(PASSWORD);
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        // setup() runs the full create-start-resume lifecycle, and the controller is kept so
        // resumeMain can cycle the same instance.
        mainCtl = Robolectric.buildActivity(NewMainActivity.class, expectStarted(NewMainActivity.class)).setup();
        Screens.idle();
        return mainCtl.get();
    }

    /** The main screen comes back to the front. */
    private void resumeMain() {
        // Pausing and resuming replays what the system does when the main screen returns to the
        // front after a child screen.
        mainCtl.pause().resume();
        Screens.idle();
    }

    /**
     * The next screen the app asked for, resolved as the system would (implicit intents through
     * the manifest); permission requests are passed over (the permissions are granted).
     */
    private Intent nextScreen() {
        Intent next;
        // Skips permission request intents, which would otherwise be taken for the next screen;
        // the permissions are already granted in setUp.
        do {
            next = Screens.nextStarted(app);
        } while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
        // Implicit intents are resolved through the manifest so callers can always read
        // getComponent; a null result means nothing was started.
        if (next != null && next.getComponent() == null) {
            next.setComponent(next.resolveActivity(app.getPackageManager()));
        }
        return next;
    }

    private Intent expectStarted(Class<?> cls) {
        Intent next = nextScreen();
        assertNotNull("nothing started, expected " + cls.getSimpleName(), next);
        // Compares class names, so the helper also works for intents resolved from the manifest.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** On the scan screen: the camera sends a frame that shows a QR code of the text (null: none). */
    private CaptureActivity scan(Intent captureIntent, String code) throws Exception {
        CaptureActivity capture = Screens.start(CaptureActivity.class, captureIntent);
        // Reports the preview surface as created, which lets the scanner open the camera before
        // the frame is sent.
        Screens.surfaceCreated(capture, R.id.capture_preview);
        Screens.cameraFrame(code);
        return capture;
    }

    /** The screen `started` from `from` has ended: its result goes back to `from`. */
    private void returnTo(Activity from, Intent started, Activity ended) {
        // The result is handed back only if the child actually finished, as the system would
        // deliver it on return.
        assertTrue(ended.isFinishing());
        // Passes the ended screen's result code and result intent to from, as the system would for
        // the intent that started it.
        shadowOf(from).receiveResult(started, shadowOf(ended).getResultCode(), shadowOf(ended).getResultIntent());
        Screens.idle();
    }

    /** Binds the device as the server would for a scan done earlier. */
    private void bound(String... deviceIds) {
        for (String id : deviceIds) {
            // Binds with a null nickname; any answer other than RestServer.OK fails the test at
            // once.
            assertEquals(RestServer.OK, server.bindDevice(accountId, id, null));
        }
    }

    private static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        // Visibility is checked on each TextView alone, so a visible text inside a hidden parent
        // is still collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            // Depth-first walk, so texts come out in layout order: the change-device list's names
            // appear in the order of their rows.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(textsOf(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The device names in the map screen's change-device list. */
    private List<String> deviceListOnMap(NewMainActivity main) {
        // Opens the change-device dialog, collects its row texts, then dismisses it so it does not
        // stay over the map screen.
        main.findViewById(R.id.btn_changedevice).performClick();
        Screens.idle();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> names = textsOf(d.getRecyclerView());
        d.dismiss();
        return names;
    }

    private String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    private String errorText(int code) {
        // er_code entries have the form "code,text"; searching for the code followed by a comma
        // keeps 1 from matching "12,…".
        for (String entry : app.getResources().getStringArray(R.array.er_code)) {
            if (entry.startsWith(code + ",")) {
                // For the entry "404,Not here" and code 404 this returns "Not here"; everything
                // after the first comma is kept.
                return entry.substring(entry.indexOf(',') + 1);
            }
        }
        // No entry for the code gives null, which then fails the toast comparison.
        return null;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    @Config(shadows = Screens.ScanCamera.class)
    public void bindTwoDevicesByScanPutsBothOnTheMapList() throws Exception {
        // Signing in with no bound device makes the main screen open NoBindDeviceActivity, which
        // expectStarted checks.
        NewMainActivity main = signIn();
        // no device yet: the no-device screen, its scan button, the scan of the first code
        Intent noBindIntent = expectStarted(NoBindDeviceActivity.class);
        NoBindDeviceActivity noBind = Screens.start(NoBindDeviceActivity.class, noBindIntent);
        noBind.findViewById(R.id.btn_scanbind).performClick();
        Intent captureIntent = expectStarted(CaptureActivity.class);
        // The scan result goes to the no-device screen, and that screen's result then goes to the
        // main screen, in the order the screens would close.
        returnTo(noBind, captureIntent, scan(captureIntent, CAM1));
        returnTo(main, noBindIntent, noBind);
        resumeMain();
        // After resuming, the main screen shows the newly bound device's name as its title.
        assertEquals("Cam one", title(main));
        // the second by the map's add button
        main.findViewById(R.id.ib_add).performClick();
        captureIntent = expectStarted(CaptureActivity.class);
        // Scanning from the add button returns straight to the main screen, with no no-device
        // screen in between.
        returnTo(main, captureIntent, scan(captureIntent, CAM2));
        resumeMain();

        // Bound ids come back in bind order, and the map's change-device list shows the names in
        // that same order.
        assertEquals(Arrays.asList(CAM1, CAM2), server.getBoundDeviceIds(accountId));
        assertEquals(Arrays.asList("Cam one", "Cam two"), deviceListOnMap(main));
    }

    @Test
    public void mapShowsOnlineStateAndPositionOfTheDevice() {
        bound(CAM1);
        // Gives the server a position for CAM1, so the marker must come from the device rather
        // than the phone.
        server.setDeviceLocation(CAM1, 22.5431, 114.0579, "Demo street 1");
        NewMainActivity main = signIn();
        // the device was woken up through the server, then reached over P2P
        assertEquals("open_video", server.getSentMessages(CAM1).get(0).get("command").getAsString());
        TextView online = (TextView) main.findViewById(R.id.cpb_online);
        // No connect error was set for UID-0000001, so the connection succeeds and the md_online
        // text shows.
        assertEquals(app.getString(R.string.md_online), online.getText().toString());
        LatLng at = ((MapView) main.findViewById(R.id.mv_Amap)).getMap().getMarkers().get(0).getPosition();
        // Coordinates are compared within 1e-6 degrees, so the marker must sit at the server
        // position without any shift.
        assertEquals(22.5431, at.latitude, 1e-6);
        assertEquals(114.0579, at.longitude, 1e-6);
        // online: the button opens the device
        online.performClick();
        // The device detail screen gets the device in its "DATA" extra, and its id must be CAM1.
        assertEquals(CAM1, ((DeviceModel) expectStarted(DeviceDetailAcitivity.class).getSerializableExtra("DATA")).getId());
    }

    @Test
    public void deviceWithoutPositionShowsThePhoneLocation() {
        // No server position is set for CAM1 here, so the marker has to fall back to the phone's
        // location.
        bound(CAM1);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location phone = new Location(LocationManager.NETWORK_PROVIDER);
        phone.setLatitude(31.2304);
        phone.setLongitude(121.4737);
        phone.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The phone's fix comes from the enabled network provider; signIn happens afterwards, so
        // the screen can read it when it starts.
        shadowOf(lm).simulateLocation(phone);
        NewMainActivity main = signIn();
        LatLng at = ((MapView) main.findViewById(R.id.mv_Amap)).getMap().getMarkers().get(0).getPosition();
        assertEquals(31.2304, at.latitude, 1e-6);
        assertEquals(121.4737, at.longitude, 1e-6);
    }

    @Test
    public void offlineDeviceShowsOfflineAndDoesNotOpen() {
        bound(CAM1);
        // Only CAM1's UID fails to connect, with the device-not-online error.
        PPCS_APIs.setConnectError("UID-0000001", PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE);
        NewMainActivity main = signIn();
        TextView online = (TextView) main.findViewById(R.id.cpb_online);
        assertEquals(app.getString(R.string.offline), online.getText().toString());
        online.performClick();
        // Tapping the offline state shows the offline text as a toast, and nextScreen confirms
        // that no screen was started.
        assertEquals(app.getString(R.string.offline), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }

    @Test
    public void switchingFromAnOnlineToAnOfflineDeviceShowsOffline() {
        bound(CAM1, CAM2);
        // Only CAM2 is made unreachable, so the first device shown, CAM1, starts out online.
        PPCS_APIs.setConnectError("UID-0000002", PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE);
        NewMainActivity main = signIn();
        TextView online = (TextView) main.findViewById(R.id.cpb_online);
        assertEquals(app.getString(R.string.md_online), online.getText().toString());
        main.findViewById(R.id.btn_changedevice).performClick();
        Screens.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView().getChildAt(1).performClick();
        Screens.idle();
        assertEquals("Cam two", title(main));
        // The same cpb_online view read before the switch now shows offline, so the switch updates
        // it in place.
        assertEquals(app.getString(R.string.offline), online.getText().toString());
    }

    @Test
    public void renameFromTheMenuShowsTheNewName() {
        bound(CAM1);
        NewMainActivity main = signIn();
        // the drawer's rename row (second row of the account menu)
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.rv_list);
        // Taps adapter position 1, the rename row, through its view holder rather than by
        // searching for its text.
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent renameIntent = expectStarted(UpdateNickerActivity.class);
        UpdateNickerActivity rename = Screens.start(UpdateNickerActivity.class, renameIntent);
        // The rename screen opens with the current nickname already filled in.
        assertEquals("Cam one", ((EditText) rename.findViewById(R.id.et_name)).getText().toString());
        ((EditText) rename.findViewById(R.id.et_name)).setText("Garage cam");
        rename.findViewById(R.id.tv_right).performClick();
        Screens.idle();
        assertTrue(rename.isFinishing());
        // The new name reaches the title only after the main screen is resumed.
        resumeMain();

        assertEquals("Garage cam", server.getDeviceNickName(accountId, CAM1));
        assertEquals("Garage cam", title(main));
    }

    @Test
    public void unbindInTheDeviceMenuRemovesItThenNoDeviceScreenShows() {
        bound(CAM1);
        NewMainActivity main = signIn();
        assertEquals("Cam one", title(main));
        // the device's menu, from its row in the 4-tab screen
        MainActivity tabs = Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        assertTrue(Screens.texts(tabs).contains("Cam one"));
        RecyclerView list = (RecyclerView) tabs.findViewById(R.id.deviceList);
        // Taps the more button of adapter position 0, the only device row, to open that device's
        // menu.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more).performClick();
        Intent moreIntent = expectStarted(MoreActivity.class);
        MoreActivity more = Screens.start(MoreActivity.class, moreIntent);
        more.findViewById(R.id.ib_right).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Screens.idle();
        returnTo(tabs, moreIntent, more);
        assertEquals(Collections.emptyList(), server.getBoundDeviceIds(accountId));
        // The tab screen's list no longer shows the device once the menu's result has come back.
        assertFalse(Screens.texts(tabs).contains("Cam one"));

        resumeMain();
        // With no device left, resuming the main screen sends the user to the no-device screen
        // again, and the main title switches to nobinddevice.
        expectStarted(NoBindDeviceActivity.class);
        assertEquals(app.getString(R.string.nobinddevice), title(main));
    }

    // ------------------------------------------------------------------ rules and errors

    @Test
    @Config(shadows = Screens.ScanCamera.class)
    public void refusedBindsShowTheServersErrorAndTheScreenScansOn() throws Exception {
        // A second account owns CAM2, and a third device is seeded but bound to nobody, so the
        // three scans meet three different server answers.
        long other = server.seedAccount("13900000009", null, "x");
        server.bindDevice(other, CAM2, "Theirs");
        server.seedDevice("CAM0000003", "UID-0000003", "Cam three", 1, 1, "8986000000000000003");
        bound(CAM1);
        NewMainActivity main = signIn();
        main.findViewById(R.id.ib_add).performClick();
        // CAM0000099 was never seeded, so the server answers DEVICE_NOT_FOUND, shown through its
        // er_code text.
        CaptureActivity capture = scan(expectStarted(CaptureActivity.class), "CAM0000099");
        assertEquals(errorText(RestServer.DEVICE_NOT_FOUND), ShadowToast.getTextOfLatestToast());

        // Later frames reuse the scan screen already open, which keeps scanning after each
        // refusal.
        Screens.cameraFrame(CAM2);
        assertEquals(errorText(RestServer.DEVICE_BOUND), ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
        assertEquals(Collections.singletonList(CAM1), server.getBoundDeviceIds(accountId));
        // The refused bind leaves both accounts' bindings as they were.
        assertEquals(Collections.singletonList(CAM2), server.getBoundDeviceIds(other));

        Screens.cameraFrame("CAM0000003");
        assertEquals(app.getString(R.string.ds_capture_bound), ShadowToast.getTextOfLatestToast());
        // Only a successful bind shows ds_capture_bound and finishes the scan screen; the new
        // device is appended after CAM1.
        assertTrue(capture.isFinishing());
        assertEquals(Arrays.asList(CAM1, "CAM0000003"), server.getBoundDeviceIds(accountId));
    }

    @Test
    @Config(shadows = Screens.ScanCamera.class)
    public void frameWithoutACodeBindsNothingAndLeavingReleasesTheCamera() throws Exception {
        bound(CAM1);
        NewMainActivity main = signIn();
        main.findViewById(R.id.ib_add).performClick();
        // Built with a controller so the test can pause it and check the camera afterwards.
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class,
                expectStarted(CaptureActivity.class)).setup();
        Screens.surfaceCreated(c.get(), R.id.capture_preview);
        // A frame with no QR code neither closes the screen nor binds anything.
        Screens.cameraFrame(null);
        assertFalse(c.get().isFinishing());
        assertEquals(Collections.singletonList(CAM1), server.getBoundDeviceIds(accountId));
        c.get().findViewById(R.id.capture_back).performClick();
        c.pause();
        // After back and pause, the camera that the ScanCamera shadow recorded as opened must be
        // released.
        assertTrue(shadowOf(Screens.ScanCamera.opened).isReleased());
    }

    @Test
    public void renameToAnEmptyNameIsRefused() {
        bound(CAM1);
        signIn();
        // Started with a bare intent; the check under test happens before any device data would be
        // needed.
        UpdateNickerActivity rename = Screens.start(UpdateNickerActivity.class, new Intent(app, UpdateNickerActivity.class));
        ((EditText) rename.findViewById(R.id.et_name)).setText("   ");
        rename.findViewById(R.id.tv_right).performClick();
        Screens.idle();
        assertEquals(app.getString(R.string.ds_nick_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(rename.isFinishing());
        assertEquals("Cam one", server.getDeviceNickName(accountId, CAM1));
    }
}
