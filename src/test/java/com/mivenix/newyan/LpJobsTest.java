/*
 * Drives the Lp screens under Robolectric against a REST server from Screens.startServer, with
 * PPCS_APIs as the link to the device. setUp seeds one account with one located and bound device,
 * hands the screens LpDeviceService's own binder, and registers a ringtone length so the call
 * screen's player can prepare. Tests move between screens by reading the next started intent, type
 * into and click views, then check the server's rows, the login cache, toasts and the bytes
 * written on the device channels. Device replies are injected with deviceAnswers, and row and
 * personRow lay out views themselves because no screen is drawn.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivenix.newyan.app.LpDeviceService;
import com.mivenix.newyan.app.LpMainActivity;
import com.mivenix.newyan.app.account.LPersonFragment;
import com.mivenix.newyan.app.account.activity.DeleteDeviceActivity;
import com.mivenix.newyan.app.account.activity.LAboutActivity;
import com.mivenix.newyan.app.account.activity.LCaptureActivity;
import com.mivenix.newyan.app.account.activity.LRegisterActivity;
import com.mivenix.newyan.app.account.activity.LUpdatePwdActivity;
import com.mivenix.newyan.app.account.activity.LpCodeRegisterActivity;
import com.mivenix.newyan.app.account.activity.LpConfirmRegisterActivity;
import com.mivenix.newyan.app.account.activity.LpLoginActivity;
import com.mivenix.newyan.app.device.fragment.LapCustomerService;
import com.mivenix.newyan.app.device.model.MessageControlHead;
import com.mivenix.newyan.app.device.model.MessageHead;
import com.mivenix.newyan.app.lap.LapDevicesFragment;
import com.mivenix.newyan.app.lap.activity.CallActivity;
import com.mivenix.newyan.app.lap.activity.ToCallActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.receiver.CallReceiver;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.LpDeviceUtil;
import com.p2p.pppp_api.PPCS_APIs;

import net.majorkernelpanic.streaming.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Lp flavour's jobs under the program's application: login and the device list, register and
 * password, the person page, device delete/rename, the video call and the upload to a device.
 */
@RunWith(RobolectricTestRunner.class)
public class LpJobsTest {
    private static final String TEL = "13800138000";
    private static final String PWD = "secret1";
    /**
     * The UID that PPCS_APIs keys sessions and written bytes by for the seeded device.
     */
    private static final String UID = "UID-LP1";
    private Application app;
    private RestServer server;
    /**
     * Kept so tests can read this account's bound devices and nicknames back from the server.
     */
    private long accountId;

    @Before
    public void setUp() throws Exception {
        // Started first, since every seed below goes into it.
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // the system binds LpDeviceService for the screens: hand them the service's own binder
        LpDeviceService service = Robolectric.buildService(LpDeviceService.class).create().get();
        // Taken from LpDeviceUtil so the registered component matches the one the screens bind to.
        Intent si = LpDeviceUtil.getServiceIntent();
        shadowOf(app).setComponentNameAndServiceForBindService(si.getComponent(), service.onBind(si));
        // the phone's ringtone, which the call screen plays
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        accountId = server.seedAccount(TEL, null, PWD);
        server.seedDevice("LPD1", UID, "dev one", 1, 1, null);
        server.setDeviceLocation("LPD1", 22.54, 114.05, "Shenzhen");
        // The account's nickname differs from the device name, and the device list test expects
        // the nickname.
        server.bindDevice(accountId, "LPD1", "Garage cam");
    }

    // ---------------------------------------------------------------- helpers

    private <T extends Activity> T next(Class<T> cls) {
        Intent next = Screens.nextStarted(app);
        assertNotNull("no screen started", next);
        // Fails on a wrong screen before Screens.start builds it.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Screens.start(cls, next);
    }

    /** The call screen that the app started; the test leaves it (pause, stop) when done. */
    private ActivityController<CallActivity> callScreen() {
        Intent next = Screens.nextStarted(app);
        assertNotNull("no screen started", next);
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        // Built through a controller instead of Screens.start so the test can later pause and stop
        // the call screen.
        ActivityController<CallActivity> c = Robolectric.buildActivity(CallActivity.class, next).setup();
        Screens.idle();
        return c;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle();
    }

    private static void later(long ms) {
        // Moves the main looper clock ahead by ms so delayed tasks run, then idles for any work
        // they post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Screens.idle();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private LpMainActivity signIn() {
        LpLoginActivity login = Screens.start(LpLoginActivity.class, new Intent(app, LpLoginActivity.class));
        type(login, R.id.login_account_edit_text, TEL);
        type(login, R.id.login_password_edit_text, PWD);
        click(login, R.id.login_login_button);
        // The login click must have started the main screen; next fails otherwise.
        LpMainActivity main = next(LpMainActivity.class);
        Screens.idle();
        shadowOf(app).clearNextStartedActivities(); // the storage permission request
        return main;
    }

    private static <F extends Fragment> F tab(LpMainActivity main, int index, Class<F> cls) {
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        Screens.idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        // Reached when the tab's fragment is not among the attached fragments.
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A view of the first row of a list. */
    private static View row(Activity a, int listId, int id) {
        RecyclerView list = a.findViewById(listId);
        // Measure specs of 0 are UNSPECIFIED, and the fixed 1000 by 2000 layout then makes the
        // list create its rows; without it getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0).findViewById(id);
    }

    /** The person page row that shows the label; a user can only tap it when it has a size. */
    private static View personRow(LPersonFragment person, String label) {
        View text = Screens.find(person.getView(), label);
        assertNotNull(label, text);
        // The label's parent is taken as the tappable row.
        View row = (View) text.getParent();
        // A row with zero width or height could not be tapped by a user, so it fails the test.
        assertTrue(label, row.getWidth() > 0 && row.getHeight() > 0);
        return row;
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The control command packet the app writes on channel 2 (head + IOCtrl type). */
    private static byte[] ioCtrl(int type) {
        MessageHead head = new MessageHead();
        // The head's size counts only the 4 control bytes that follow it.
        head.setDataSize(4);
        MessageControlHead ctrl = new MessageControlHead();
        ctrl.setIOCtrlType(type);
        // copyOf keeps the 4 head bytes and pads to 8; the control's first 4 bytes then fill
        // positions 4 to 7.
        byte[] out = Arrays.copyOf(head.getData(), 8);
        System.arraycopy(ctrl.getData(), 0, out, 4, 4);
        return out;
    }

    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                // On a mismatch the labelled continue moves to the next start position.
                if (data[i + j] != part[j]) continue outer;
            }
            return true;
        }
        return false;
    }

    /** The device answers a command on channel 2 (head: start code, command, length, version). */
    private static void deviceAnswers(int cmd) {
        byte[] body = "ok".getBytes();
        // Little-endian 10-byte head plus the body; with "ok" the packet is 12 bytes.
        ByteBuffer b = ByteBuffer.allocate(10 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x0A01).putShort((short) cmd).putInt(body.length).putShort((short) 0x0100).put(body);
        // Queued on channel 2 for the app's next command read.
        PPCS_APIs.feed(UID, 2, b.array());
    }

    private static Session session(CallActivity call) throws Exception {
        // Reads the private mSession field by name, so renaming it breaks every call test.
        Field f = CallActivity.class.getDeclaredField("mSession");
        f.setAccessible(true);
        return (Session) f.get(call);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void loginOpensMainWithDeviceList() {
        LpMainActivity main = signIn();
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("Garage cam"));
        // The login cache holds the number that signed in.
        assertEquals(TEL, CacheOptFactory.getLoginInfo(app).getTel());
    }

    @Test
    public void registerThroughCaptchaAndConfirm() {
        LpLoginActivity login = Screens.start(LpLoginActivity.class, new Intent(app, LpLoginActivity.class));
        click(login, R.id.lp_login_register);
        LpCodeRegisterActivity code = next(LpCodeRegisterActivity.class);
        type(code, R.id.register_phone_num, "13900000002");
        click(code, R.id.register_get_captcha_code);
        // The captcha is read from the server rather than from a message to the phone.
        String captcha = server.getCaptcha("13900000002");
        assertNotNull(captcha);
        type(code, R.id.register_captcha_code, captcha);
        click(code, R.id.next);
        LpConfirmRegisterActivity confirm = next(LpConfirmRegisterActivity.class);
        type(confirm, R.id.register_password, "abc123");
        click(confirm, R.id.confirm);
        // The new account's password is checked on the server.
        assertTrue(server.checkPassword("13900000002", "abc123"));
        Intent back = Screens.nextStarted(app);
        assertEquals(LpLoginActivity.class.getName(), back.getComponent().getClassName());
        // After confirming, the login screen is started with the new number in its USERNAME extra.
        assertEquals("13900000002", back.getStringExtra("USERNAME"));
    }

    @Test
    public void forgotPasswordSetsNewPassword() {
        LpLoginActivity login = Screens.start(LpLoginActivity.class, new Intent(app, LpLoginActivity.class));
        // Forgot password goes through the same code and confirm screens as registration.
        click(login, R.id.lp_login_forget_pwd);
        LpCodeRegisterActivity code = next(LpCodeRegisterActivity.class);
        type(code, R.id.register_phone_num, TEL);
        click(code, R.id.register_get_captcha_code);
        type(code, R.id.register_captcha_code, server.getCaptcha(TEL));
        click(code, R.id.next);
        LpConfirmRegisterActivity confirm = next(LpConfirmRegisterActivity.class);
        type(confirm, R.id.register_password, "newpw9");
        click(confirm, R.id.confirm);
        assertTrue(server.checkPassword(TEL, "newpw9"));
        // Success ends with the find-password toast.
        assertEquals(app.getString(R.string.pt_findpwd_sussce), toast());
    }

    @Test
    public void lRegisterScreenRegistersWithCaptcha() {
        LRegisterActivity reg = Screens.start(LRegisterActivity.class,
                new Intent(app, LRegisterActivity.class).putExtra("isregister", true));
        type(reg, R.id.register_phone_num, "13900000003");
        click(reg, R.id.register_get_captcha_code);
        type(reg, R.id.register_captcha_code, server.getCaptcha("13900000003"));
        type(reg, R.id.register_password, "abc123");
        ((CheckBox) reg.findViewById(R.id.register_confirm_protocol)).setChecked(true);
        click(reg, R.id.register_do_register);
        assertTrue(server.checkPassword("13900000003", "abc123"));
        // Unlike the Lp flow, this screen returns the number as its result and finishes.
        assertEquals("13900000003", shadowOf(reg).getResultIntent().getStringExtra("USERNAME"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void personPageChangesPasswordAndLogsOut() {
        LpMainActivity main = signIn();
        // Tab index 2 holds the person page.
        LPersonFragment person = tab(main, 2, LPersonFragment.class);
        assertTrue(Screens.texts(main).contains("ID: " + TEL));
        personRow(person, "Change password").performClick();
        LUpdatePwdActivity pwd = next(LUpdatePwdActivity.class);
        type(pwd, R.id.edt_oldpwd, PWD);
        type(pwd, R.id.edt_newpwd, "newpw7");
        click(pwd, R.id.btn_confirm);
        assertTrue(server.checkPassword(TEL, "newpw7"));
        // The login cache is updated with the new password too.
        assertEquals("newpw7", CacheOptFactory.getLoginInfo(app).getPassword());

        person.getView().findViewById(R.id.btn_exitlogin).performClick();
        Screens.idle();
        // Here the negative button is the one that confirms logging out.
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        Screens.idle();
        assertNull(CacheOptFactory.getLoginInfo(app));
        // With the cache cleared, the login screen is started.
        assertEquals(LpLoginActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
    }

    @Test
    public void deleteDeviceUnbindsAndRenameRenames() {
        LpMainActivity main = signIn();
        LPersonFragment person = tab(main, 2, LPersonFragment.class);
        // The rename row opens the same DeleteDeviceActivity that the delete row opens.
        person.getView().findViewById(R.id.rl_editname).performClick();
        DeleteDeviceActivity rename = next(DeleteDeviceActivity.class);
        row(rename, R.id.rv_devices, R.id.rl_item).performClick();
        Screens.idle();
        // Renaming asks for the new name in the dialog's input field.
        dialog().getInputEditText().setText("Car cam");
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Screens.idle();
        assertEquals("Car cam", server.getDeviceNickName(accountId, "LPD1"));

        personRow(person, "Delete device").performClick();
        DeleteDeviceActivity delete = next(DeleteDeviceActivity.class);
        row(delete, R.id.rv_devices, R.id.rl_item).performClick();
        Screens.idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Screens.idle();
        // The positive button unbinds the device on the server.
        assertTrue(server.getBoundDeviceIds(accountId).isEmpty());
        tab(main, 0, LapDevicesFragment.class);
        // Back on the device tab, the list shows its empty-state text.
        assertTrue(Screens.texts(main).contains(app.getString(R.string.empty_nodevice_pad)));
    }

    @Test
    @Config(shadows = Screens.ScanCamera.class)
    public void scanOnTheAddScreenBindsTheDeviceAndTheListShowsIt() throws Exception {
        // A second device exists on the server but is not bound yet.
        server.seedDevice("LPD2", "UID-LP2", "dev two", 1, 1, null);
        LpMainActivity main = signIn();
        main.findViewById(R.id.ib_add).performClick();
        Screens.idle();
        Intent scanIntent = Screens.nextStarted(app);
        LCaptureActivity scan = Screens.start(LCaptureActivity.class, scanIntent);
        Screens.surfaceCreated(scan, R.id.capture_preview);
        // A camera frame with no code leaves the scanner open.
        Screens.cameraFrame(null);
        assertFalse(scan.isFinishing());
        Screens.cameraFrame("LPD2");
        assertTrue(scan.isFinishing());
        // Binding appends the scanned device after the existing one.
        assertEquals(Arrays.asList("LPD1", "LPD2"), server.getBoundDeviceIds(accountId));
        // The scanner's result is handed to the main screen by hand, since nothing delivers it
        // here.
        shadowOf(main).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        Screens.idle();
        // A device bound by scanning shows under its device name.
        assertTrue(Screens.texts(main).toString(), Screens.texts(main).contains("dev two"));
    }

    @Test
    public void aboutAndCustomerServiceOpenFromMain() {
        LpMainActivity main = signIn();
        LPersonFragment person = tab(main, 2, LPersonFragment.class);
        personRow(person, "About").performClick();
        LAboutActivity about = next(LAboutActivity.class);
        assertTrue(Screens.texts(about).contains(app.getString(R.string.app_name)));
        LapCustomerService service = tab(main, 1, LapCustomerService.class);
        service.getView().findViewById(R.id.btn_call).performClick();
        Intent dial = Screens.nextStarted(app);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        String hotline = ((TextView) service.getView().findViewById(R.id.tv_service_tel)).getText().toString();
        // The dial URI is the shown hotline with its dashes removed.
        assertEquals("tel:" + hotline.replace("-", ""), dial.getData().toString());
    }

    @Test
    public void callFromDeviceRowRingsDeviceAndOpensCallWhenAccepted() throws Exception {
        LpMainActivity main = signIn();
        // The call button of the first device row.
        row(main, R.id.deviceList, R.id.call).performClick();
        Screens.idle();
        ToCallActivity toCall = next(ToCallActivity.class);
        // Only one screen may be started for the call.
        assertNull("one call screen only", Screens.nextStarted(app));
        assertTrue(Screens.texts(toCall).contains("Garage cam"));
        // Ringing writes control 20 on channel 2.
        assertTrue(contains(PPCS_APIs.takeWritten(UID, 2), ioCtrl(20)));

        // The device answers with command 21; the 300 ms wait that follows lets the delayed start
        // of the call screen run.
        deviceAnswers(21);
        Screens.idle();
        later(300);
        ActivityController<CallActivity> screen = callScreen();
        assertTrue(session(screen.get()).isStreaming());
        // Once the call streams, control 3 has been written on channel 2.
        assertTrue(contains(PPCS_APIs.takeWritten(UID, 2), ioCtrl(3)));
        // leaving the screen ends the call, so no device callback reaches it after this test
        screen.pause().stop();
    }

    @Test
    public void callIntentToReceiverOpensCallScreenOnStreaming() throws Exception {
        Intent incoming = new Intent(CallReceiver.ACTION_CALL).setPackage(app.getPackageName())
                .putExtra("DATA", UID).putExtra("SHOWNAME", "Garage cam");
        app.sendBroadcast(incoming);
        Screens.idle();
        ToCallActivity toCall = next(ToCallActivity.class);
        assertTrue(Screens.texts(toCall).contains("Garage cam"));
        // tv_ok accepts the incoming call.
        click(toCall, R.id.tv_ok);
        ActivityController<CallActivity> screen = callScreen();
        assertTrue(session(screen.get()).isStreaming());
        byte[] written = PPCS_APIs.takeWritten(UID, 2, 16, 3000);
        // Both the accept (21) and control 3 must appear among the written bytes; their order is
        // not checked.
        assertTrue(contains(written, ioCtrl(21)));
        assertTrue(contains(written, ioCtrl(3)));
        screen.pause().stop();
    }

    @Test
    public void uploadSendsPickedFileToDevice() throws Exception {
        LpMainActivity main = signIn();
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Sixteen known bytes, so the tail of what reaches the device can be matched.
            out.write("0123456789abcdef".getBytes());
        }
        row(main, R.id.deviceList, R.id.uploding).performClick();
        Screens.idle();
        Intent picker = Screens.nextStarted(app);
        // The upload button opens a chooser for the file.
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        // The picked file is returned to the main screen as if the chooser had answered.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        later(300);
        byte[] sent = PPCS_APIs.takeWritten(UID, 6, 32 + 16, 3000);
        // The file's bytes come last in what was written on channel 6.
        assertTrue(new String(sent).endsWith("0123456789abcdef"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void loginRejectsShortNumberAndWrongPassword() {
        LpLoginActivity login = Screens.start(LpLoginActivity.class, new Intent(app, LpLoginActivity.class));
        type(login, R.id.login_account_edit_text, "1380013");
        type(login, R.id.login_password_edit_text, PWD);
        click(login, R.id.login_login_button);
        // A too-short number is stopped with the length toast.
        assertEquals(app.getString(R.string.toast_error_length_phone_number), toast());
        type(login, R.id.login_account_edit_text, TEL);
        type(login, R.id.login_password_edit_text, "wrong1");
        click(login, R.id.login_login_button);
        assertEquals("Wrong password", toast());
        // Neither failure starts a screen or stores a login.
        assertNull(Screens.nextStarted(app));
        assertNull(CacheOptFactory.getLoginInfo(app));
    }

    @Test
    public void registerStopsOnWrongCaptchaAndWeakPassword() {
        LpCodeRegisterActivity code = Screens.start(LpCodeRegisterActivity.class,
                new Intent(app, LpCodeRegisterActivity.class).putExtra("isregister", true));
        type(code, R.id.register_phone_num, TEL);
        click(code, R.id.register_get_captcha_code);
        // A number that is already registered gets no captcha from the server.
        assertNull("a registered number gets no captcha", server.getCaptcha(TEL));
        type(code, R.id.register_phone_num, "13900000004");
        click(code, R.id.register_get_captcha_code);
        String captcha = server.getCaptcha("13900000004");
        // Types a code that is always different from the real one: 111111 if the real one is
        // 000000, else 000000.
        type(code, R.id.register_captcha_code, captcha.equals("000000") ? "111111" : "000000");
        click(code, R.id.next);
        assertEquals("Wrong verification code", toast());
        assertNull(Screens.nextStarted(app));

        LpConfirmRegisterActivity confirm = Screens.start(LpConfirmRegisterActivity.class,
                new Intent(app, LpConfirmRegisterActivity.class).putExtra("tel", "13900000004").putExtra("mIsRegister", true));
        type(confirm, R.id.register_password, "abc");
        click(confirm, R.id.confirm);
        // Three characters fall short of the six-character minimum the toast names.
        assertEquals(app.getString(R.string.toast_error_invalid_password_length, 6), toast());
        // An account id of 0 means no account was created.
        assertEquals(0, server.getAccountId("13900000004"));
    }

    @Test
    public void changePasswordChecksOldAndNew() {
        // Signing in first gives the password screen a logged-in account.
        signIn();
        LUpdatePwdActivity pwd = Screens.start(LUpdatePwdActivity.class, new Intent(app, LUpdatePwdActivity.class));
        type(pwd, R.id.edt_oldpwd, "notmine1");
        type(pwd, R.id.edt_newpwd, "newpw7");
        click(pwd, R.id.btn_confirm);
        assertEquals(app.getString(R.string.old_error_pwd), toast());
        type(pwd, R.id.edt_oldpwd, PWD);
        // A new password equal to the old one is refused as well.
        type(pwd, R.id.edt_newpwd, PWD);
        click(pwd, R.id.btn_confirm);
        assertEquals(app.getString(R.string.er_pwd_equals), toast());
        assertTrue(server.checkPassword(TEL, PWD));
        // After both refusals the password is unchanged and the screen stays open.
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void offlineDeviceCannotBeCalledNorGetUploads() {
        // Set before signing in, so every connect to the device fails for this test.
        PPCS_APIs.setConnectError(UID, PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE);
        try {
            LpMainActivity main = signIn();
            row(main, R.id.deviceList, R.id.call).performClick();
            Screens.idle();
            assertEquals(app.getString(R.string.deviceoffline), toast());
            row(main, R.id.deviceList, R.id.uploding).performClick();
            Screens.idle();
            // An offline device opens no file chooser.
            assertNull(Screens.nextStarted(app));
        } finally {
            // Cleared again so the error does not reach later tests.
            PPCS_APIs.setConnectError(UID, 0);
        }
    }

    @Test
    public void refusedCallClosesWithoutCallScreen() {
        LpMainActivity main = signIn();
        row(main, R.id.deviceList, R.id.call).performClick();
        Screens.idle();
        ToCallActivity toCall = next(ToCallActivity.class);
        // Command 22 is the device's refusal.
        deviceAnswers(22);
        Screens.idle();
        later(300);
        assertEquals("对方已拒绝", toast());
        assertTrue(toCall.isFinishing());
        // A refused call finishes the ringing screen and opens no call screen.
        assertNull(Screens.nextStarted(app));
    }
}
