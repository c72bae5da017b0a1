/*
 * Exercises the alarm screens under Robolectric against a local RestServer. Each test seeds an
 * account, one bound device and any alarms or settings on the server, then writes the login and
 * the selected device into the cache so screens start already signed in. Screens are reached the
 * way a user reaches them: a row of the right panel is clicked, and the intent it asks for is
 * started. Checks cover what the screen shows and what the server or the local database holds
 * afterwards. Push tests feed messages through the JPushInterface entry points. Because answers
 * arrive asynchronously and list refreshes animate, most steps are followed by settle or await.
 */
package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.mivenix.newyan.app.account.activity.WelcomeActivity;
import com.mivenix.newyan.app.device.activity.AlarmActivity;
import com.mivenix.newyan.app.device.activity.SettingActivity;
import com.mivenix.newyan.app.device.view.AlarmView;
import com.mivenix.newyan.app.main.RightActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.server.RestServer;
import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;

import static com.mivenix.newyan.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shock and fence alarms, alarm settings, push. Tall screen: all right-panel rows show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class AlarmJobsTest {
    /**
     * One device id serves both as the server's seeded device and as the cached selected device,
     * so every screen opened from the right panel works on it.
     */
    private static final String DEVICE = "ALM0000001";
    private RestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The id the server assigns is copied into the cached Account, so the login id that
        // screens send matches the seeded account.
        long id = server.seedAccount("13800000009", null, "secret");
        server.seedDevice(DEVICE, "UA1", "Car", 1, 1, null);
        server.bindDevice(id, DEVICE, "My car");
        Account a = new Account();
        a.setId((int) id);
        a.setTel("13800000009");
        // Login and device selection are cached before any screen starts; nothing in these tests
        // goes through a sign-in screen.
        CacheOptFactory.saveLoginInfo(app, a);
        DeviceModel d = new DeviceModel();
        d.setId(DEVICE);
        d.setName("My car");
        d.setType(1);
        CacheOptFactory.cacheNowSelectDevice(app, d);
        // a logout in an earlier test of this JVM leaves the push service stopped; login resumes it
        JPushInterface.resumePush(app);
    }

    @Test
    public void shockAndFenceListsShowTheirOwnAlarms() {
        // Both alarms exist before either list opens, so the first load already holds one alarm of
        // each type and each list must filter by type.
        server.seedAlarm(DEVICE, RestServer.ALARM_SHOCK, "Shock one", new Date());
        server.seedAlarm(DEVICE, RestServer.ALARM_FENCE, "Fence one", new Date());
        AlarmActivity shock = openFromRightPanel("震动报警", AlarmActivity.class);
        awaitText(shock, "Shock one");
        assertFalse(Screens.texts(shock).contains("Fence one"));
        AlarmActivity fence = openFromRightPanel("电子围栏报警", AlarmActivity.class);
        awaitText(fence, "Fence one");
        assertFalse(Screens.texts(fence).contains("Shock one"));
        // Besides filtering, the fence list shows the ds_alarm_fence string, which only the fence
        // screen is expected to carry.
        assertTrue(Screens.texts(fence).contains(app.getString(R.string.ds_alarm_fence)));
    }

    @Test
    public void deletingAnAlarmRemovesIt() {
        // The kept alarm is dated 60000 ms (one minute) earlier, so the two rows differ in time as
        // well as in text.
        server.seedAlarm(DEVICE, RestServer.ALARM_SHOCK, "Keep me", new Date(System.currentTimeMillis() - 60000));
        server.seedAlarm(DEVICE, RestServer.ALARM_SHOCK, "Delete me", new Date());
        final AlarmActivity alarms = openFromRightPanel("震动报警", AlarmActivity.class);
        awaitText(alarms, "Delete me");
        deleteRow(alarms, "Delete me");
        // Deletion goes to the server and the list redraws after its answer, so the row is polled
        // for rather than checked at once.
        await(() -> !Screens.texts(alarms).contains("Delete me"));
        // The server, not just the screen, must have dropped the alarm: exactly one remains and it
        // is the older one.
        List<JsonObject> left = server.getAlarms(DEVICE);
        assertEquals(1, left.size());
        assertEquals("Keep me", left.get(0).get("content").getAsString());
        assertTrue(Screens.texts(alarms).contains("Keep me"));
    }

    @Test
    public void aRefreshAfterTheLastAlarmWasDeletedElsewhereEmptiesTheList() {
        server.seedAlarm(DEVICE, RestServer.ALARM_SHOCK, "Only one", new Date());
        AlarmActivity shown = openFromRightPanel("震动报警", AlarmActivity.class);
        awaitText(shown, "Only one");
        // A second list screen on the same alarms deletes the only row; the first screen still
        // shows it because it has not reloaded.
        AlarmActivity other = openFromRightPanel("震动报警", AlarmActivity.class);
        awaitText(other, "Only one");
        deleteRow(other, "Only one");
        // confirm settles the looper, which is enough for the delete request to reach the server
        // before this check.
        assertEquals(0, server.getAlarms(DEVICE).size());
        // the first screen's list is pulled down
        ((AlarmView) ((FrameLayout) shown.findViewById(R.id.fl_alarm)).getChildAt(0)).autoRefresh();
        // The pull-down refresh needs its looper time before the stale row can disappear.
        settle();
        assertFalse(Screens.texts(shown).contains("Only one"));
    }

    @Test
    public void deleteWithNothingSelectedSendsNothing() {
        server.seedAlarm(DEVICE, RestServer.ALARM_SHOCK, "Shock one", new Date());
        AlarmActivity alarms = openFromRightPanel("震动报警", AlarmActivity.class);
        awaitText(alarms, "Shock one");
        // A long press only enters editing mode; no row is clicked, so nothing is selected when
        // delete is pressed.
        row(alarms, "Shock one").performLongClick();
        settle();
        alarms.findViewById(R.id.btn_delete).performClick();
        assertEquals(app.getString(R.string.ds_alarm_none_selected), ShadowToast.getTextOfLatestToast());
        // The warning toast is shown and the server still holds its one alarm, so no delete
        // request went out.
        assertEquals(1, server.getAlarms(DEVICE).size());
    }

    @Test
    public void settingChangeIsStoredOnServerAndShownOnReopen() {
        final SettingActivity setting = openFromRightPanel("报警设置", SettingActivity.class);
        ((CompoundButton) setting.findViewById(R.id.sw_shock)).setChecked(true);
        ((EditText) setting.findViewById(R.id.et_interval)).setText("12");
        // The title bar's right action saves the settings; the screen finishes only after the
        // server has accepted them.
        setting.findViewById(R.id.tv_right).performClick();
        await(setting::isFinishing);
        assertEquals(app.getString(R.string.ds_setting_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        // The shock setting is stored as enabled with interval 12, and the fence setting is stored
        // too, with enable 0, even though it was never touched.
        JsonObject shock = conf(RestServer.ALARM_SHOCK);
        assertEquals(1, shock.get("enable").getAsInt());
        assertEquals(12, shock.get("timeInterval").getAsInt());
        assertEquals(0, conf(RestServer.ALARM_FENCE).get("enable").getAsInt());

        // another phone changes it: the screen shows the server's settings when it opens again
        server.seedAlarmConf(DEVICE, RestServer.ALARM_FENCE, 1, 12);
        final SettingActivity again = openFromRightPanel("报警设置", SettingActivity.class);
        // Settings load from the server after the screen opens, so the test waits for the fence
        // switch before reading the others.
        await(() -> ((CompoundButton) again.findViewById(R.id.sw_fence)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.sw_shock)).isChecked());
        assertEquals("12", ((EditText) again.findViewById(R.id.et_interval)).getText().toString());
    }

    @Test
    public void settingRefusedByServerStaysOpenAndIsNotStored() {
        // This device is seeded but never bound to the logged-in account, so the server refuses
        // settings for it.
        String other = "ALM0000002";
        server.seedDevice(other, "UA2", "Not mine", 1, 1, null);
        DeviceModel d = new DeviceModel();
        d.setId(other);
        Intent i = new Intent(app, SettingActivity.class);
        // The device is passed in the "DATA" extra, so this screen works on it instead of the
        // cached selection.
        i.putExtra("DATA", d);
        SettingActivity setting = Screens.start(SettingActivity.class, i);
        ((CompoundButton) setting.findViewById(R.id.sw_shock)).setChecked(true);
        setting.findViewById(R.id.tv_right).performClick();
        await(() -> ShadowToast.showedToast(app.getString(R.string.ds_setting_save_failed)));
        assertFalse(setting.isFinishing());
        // A refused save leaves no trace: nothing on the server and nothing in the local setting
        // store for this login and device.
        assertTrue(server.getAlarmConfs(other).isEmpty());
        assertTrue(DataBaseUtil.getLocalAlarmSetting(CacheOptFactory.getLoginId(app), other).isEmpty());
    }

    @Test
    public void deliveredPushAddsAnEntryToTheAlarmList() {
        // The list is opened before the alarm exists, so the new row can only come from the push.
        AlarmActivity alarms = openFromRightPanel("震动报警", AlarmActivity.class);
        assertFalse(Screens.texts(alarms).contains("Shock now"));
        // the server records the alarm and pushes it to the account
        server.seedAlarm(DEVICE, RestServer.ALARM_SHOCK, "Shock now", new Date());
        // deliverMessage returns true here because push is running; the logout test shows it
        // returns false once push is stopped.
        assertTrue(JPushInterface.deliverMessage(app, push(DEVICE, 101), null));
        awaitText(alarms, "Shock now");
        // The local store holds one entry whose content is the event101 string, derived from the
        // push's event code 101 and not from the server's "Shock now" text.
        assertEquals(1, DataBaseUtil.getAllZdAlarmMessge(DEVICE).size());
        assertEquals(app.getString(R.string.event101), DataBaseUtil.getAllZdAlarmMessge(DEVICE).get(0).getContent());
    }

    @Test
    public void pushedFenceAlarmShowsUnreadOnTheRightPanelUntilOpened() {
        JPushInterface.deliverMessage(app, push(DEVICE, 102), null);
        // A push for a device that is not the selected one must not change this device's counts.
        JPushInterface.deliverMessage(app, push("OTHER00001", 103), null);
        Screens.idle();
        assertEquals(1, DataBaseUtil.getUnReadFenceAlarmMessgeCount(DEVICE));
        assertEquals(0, DataBaseUtil.getUnReadShockAlarmMessgeCount(DEVICE));
        RightActivity right = Screens.start(RightActivity.class, new Intent(app, RightActivity.class));
        // The fence row's badge reads 1 while the shock row's badge is hidden, which badge reports
        // as null.
        assertEquals("1", badge(right, "电子围栏报警"));
        assertEquals(null, badge(right, "震动报警"));
        click(right, "电子围栏报警");
        // Opening the fence list from the panel marks its alarms read.
        assertEquals(0, DataBaseUtil.getUnReadFenceAlarmMessgeCount(DEVICE));
    }

    @Test
    public void plainTextPushIsPassedOverAndATapOnANotificationOpensTheAppOnce() {
        // A message that is not JSON is accepted by the push layer but stores no alarm.
        assertTrue(JPushInterface.deliverMessage(app, "Service notice", null));
        Screens.idle();
        assertTrue(DataBaseUtil.getAllZdAlarmMessge(DEVICE).isEmpty());
        assertTrue(JPushInterface.deliverNotification(app, "Newyan", "Service notice", null, true));
        Screens.idle();
        // nextStarted hands out each started intent once, so a null on the second call proves the
        // tap started WelcomeActivity exactly once.
        assertEquals(WelcomeActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        assertNull(Screens.nextStarted(app));
    }

    @Test
    public void logoutThroughTheReceiverStopsPush() {
        // The logout broadcast goes through the app's receiver rather than a screen.
        app.sendBroadcast(new Intent("com.mivenix.newyan.action.ACTION_LOGOUT"));
        Screens.idle();
        assertTrue(JPushInterface.isPushStopped(app));
        // With push stopped, delivery is refused and no alarm reaches the local store.
        assertFalse(JPushInterface.deliverMessage(app, push(DEVICE, 101), null));
        Screens.idle();
        assertTrue(DataBaseUtil.getAllZdAlarmMessge(DEVICE).isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static String push(String deviceId, int event) {
        // Builds a push body with the device id, the event code, the current time formatted
        // yyyy-MM-dd HH:mm:ss and a geozoneId of 7; values are concatenated without escaping, so
        // ids must not contain quotes.
        return "{\"deviceId\":\"" + deviceId + "\",\"event\":" + event + ",\"time\":\""
                + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\",\"geozoneId\":7}";
    }

    /** Waits (up to some seconds) for what the server's answer brings about. */
    private static void await(BooleanSupplier condition) {
        // At most 20 rounds of settle, each advancing the main looper by 2 seconds, give about 40
        // simulated seconds; the final assert reports the failure if the condition never held.
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) settle();
        assertTrue(condition.getAsBoolean());
    }

    private static void awaitText(final Activity a, final String text) {
        await(() -> Screens.texts(a).contains(text));
    }

    private JsonObject conf(int type) {
        for (JsonObject c : server.getAlarmConfs(DEVICE)) {
            // Returns the first setting of the wanted type; a missing type fails the test with an
            // AssertionError instead of returning null.
            if (c.get("type").getAsInt() == type) return c;
        }
        throw new AssertionError("no alarm setting of type " + type);
    }

    /** Clicks a row of the right panel and starts the screen it asked for. */
    private <T extends Activity> T openFromRightPanel(String row, Class<T> cls) {
        // A fresh right panel is started on each call, so its rows reflect the current unread
        // counts.
        RightActivity right = Screens.start(RightActivity.class, new Intent(app, RightActivity.class));
        click(right, row);
        // The intent the row asked for is taken and started by hand; a null here means the row
        // started nothing.
        Intent next = Screens.nextStarted(app);
        assertNotNull(next);
        T screen = Screens.start(cls, next);
        // Lets the new screen's first load and refresh animation finish before the caller reads
        // it.
        settle();
        return screen;
    }

    /** Lets the list's refresh header finish its animation, which lays the list out again. */
    private static void settle() {
        Screens.idle();
        // idle runs what is already queued, then idleFor advances the clock 2 seconds so delayed
        // animation steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A long press opens editing; the row is checked, deleted and the deletion confirmed. */
    private static void deleteRow(AlarmActivity alarms, String text) {
        row(alarms, text).performLongClick();
        // Entering editing mode lays the list out again, so the row is looked up anew before the
        // click that checks it.
        settle();
        row(alarms, text).performClick();
        alarms.findViewById(R.id.btn_delete).performClick();
        // In this delete dialog, the NEGATIVE button is the one that confirms.
        confirm(DialogAction.NEGATIVE);
    }

    private static void confirm(DialogAction which) {
        // The latest dialog is the delete confirmation just opened by the delete button.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(which).performClick();
        settle();
    }

    private static void click(Activity a, String text) {
        row(a, text).performClick();
        Screens.idle();
    }

    private static String badge(Activity a, String text) {
        TextView number = (TextView) row(a, text).findViewById(R.id.tv_number);
        // A hidden badge yields null so callers can tell "no badge" apart from a badge showing 0.
        return number.getVisibility() == View.VISIBLE ? number.getText().toString() : null;
    }
}
