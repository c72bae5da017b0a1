/*
 * Robolectric tests that drive the account screens through their views against a RestServer that
 * each test starts, seeds and queries directly. Helpers type key by key and click, then call
 * Screens.idle before asserting. Each next screen is started by hand from the Intent that
 * Screens.nextStarted reports, and results between screens are handed back with receiveResult.
 * Phone registration runs under zh-rCN and email registration otherwise. Other tests cover login
 * errors, saved sessions, password changes and the drawer's menu rows, addressed by position.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivenix.newyan.app.MainActivity;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.AboutActivity;
import com.mivenix.newyan.app.account.activity.DownLoadIntructionAcitivity;
import com.mivenix.newyan.app.account.activity.ENRegisterActivity;
import com.mivenix.newyan.app.account.activity.HelpActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.account.activity.NewyanAgreementActivity;
import com.mivenix.newyan.app.account.activity.RegisterActivity;
import com.mivenix.newyan.app.account.activity.UpdatePwdActivity;
import com.mivenix.newyan.app.account.activity.WelcomeActivity;
import com.mivenix.newyan.app.device.activity.UpdateNickerActivity;
import com.mivenix.newyan.app.main.NewPhotoActivity;
import com.mivenix.newyan.app.main.RightActivity;
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.service.DownloadSmsService;
import com.mivenix.newyan.util.AccountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start and session, login, register and forgot password, the account menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * This phone number is the account in most tests; the drawer is expected to show it with the
     * middle four digits masked.
     */
    private static final String TEL = "13800000001";
    private Application app;
    /**
     * Tests seed accounts, devices and manuals here and read back captchas and passwords to check
     * what the screens sent.
     */
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps accounts from leaking between tests.
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        // These grants let screens open without detouring to PermissionsActivity; the permission
        // test denies phone state again.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.bindDeviceService(app);
    }

    // ------------------------------------------------------------------ helpers

    /** Types text key by key, as the keyboard does (the screens watch each keystroke). */
    private static void type(Activity a, int id, String text) {
        // Appending one character at a time fires the text watchers once per key. setText, used
        // elsewhere to clear or replace, fires them once for the whole text.
        EditText edit = (EditText) a.findViewById(id);
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
    }

    /**
     * performClick runs the click listener even on a disabled view, which the empty-field test
     * relies on.
     */
    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Screens.idle();
    }

    private LoginActivity loginScreen() {
        return Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
    }

    /** Fills the login screen and presses login; returns the screen. */
    private LoginActivity submitLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("");
        // The account field is cleared first because type only appends and the field may already
        // be filled, as after registration.
        type(login, R.id.login_account_edit_text, account);
        type(login, R.id.login_password_edit_text, password);
        click(login, R.id.login_login_button);
        return login;
    }

    /** Signs in through the login screen and opens the main screen it starts. */
    private NewMainActivity signIn(String account, String password) {
        submitLogin(loginScreen(), account, password);
        // Signing in must start exactly the main screen; a null or another screen fails here.
        Intent next = Screens.nextStarted(app);
        assertNotNull(next);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        NewMainActivity main = Screens.start(NewMainActivity.class, next);
        // what the main screen opens itself (the bind screen when no device is bound) is not asked for here
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /**
     * The drawer opens without animation so its menu is laid out after one idle.
     */
    private RecyclerView openDrawer(NewMainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        Screens.idle();
        return (RecyclerView) main.findViewById(R.id.rv_list);
    }

    /** Taps a row of the drawer's menu and returns the Intent it asked for. */
    private Intent tapRow(RecyclerView list, int position) {
        // Scrolling first makes the row laid out; findViewHolderForAdapterPosition finds no holder
        // for rows that are not.
        list.scrollToPosition(position);
        Screens.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Screens.idle();
        // The result is null for rows that open a dialog instead of a screen.
        return Screens.nextStarted(app);
    }

    /**
     * This is null when no toast was shown since the last ShadowToast.reset, which
     * downloadTheManual relies on.
     */
    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Server error texts come from R.array.er_code. The first five characters of the matching
     * entry are dropped, so an entry "1234,text" gives "text". A missing code fails the test
     * loudly.
     */
    private String erCode(int code) {
        for (String item : app.getResources().getStringArray(R.array.er_code)) {
            if (item.startsWith(code + ",")) return item.substring(5);
        }
        throw new AssertionError("no er_code " + code);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerThroughRegisterScreenThenSignInShowsAccountInDrawer() {
        // Under zh-rCN, registering goes by phone number through RegisterActivity.
        LoginActivity login = loginScreen();
        click(login, R.id.login_tv_register);
        Intent reg = Screens.nextStarted(app);
        assertEquals(RegisterActivity.class.getName(), reg.getComponent().getClassName());
        RegisterActivity register = Screens.start(RegisterActivity.class, reg);
        type(register, R.id.register_phone_num, TEL);
        // Asking for a captcha makes the server hold one for this number, which the test reads
        // back instead of receiving an SMS.
        click(register, R.id.register_get_captcha_code);
        String captcha = server.getCaptcha(TEL);
        assertNotNull(captcha);
        // The agreement link opens a screen whose WebView must load the bundled agreement page.
        click(register, R.id.tv_link);
        Activity agreement = Screens.start(NewyanAgreementActivity.class, Screens.nextStarted(app));
        assertEquals("file:///android_asset/agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.web)).getLastLoadedUrl());
        ((CheckBox) register.findViewById(R.id.register_confirm_protocol)).setChecked(true);
        type(register, R.id.register_captcha_code, captcha);
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_password_again, "abc123");
        // The register button enables only after every field is filled and the protocol box is
        // ticked; see the button test below.
        assertTrue(register.findViewById(R.id.register_do_register).isEnabled());
        click(register, R.id.register_do_register);
        assertTrue(server.checkPassword(TEL, "abc123"));
        // A successful registration finishes the screen, and its result intent carries the new
        // account back.
        assertTrue(register.isFinishing());
        // the login screen gets the new account back and fills it in
        shadowOf(login).receiveResult(reg, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        // The login screen must fill the account field from that result.
        assertEquals(TEL, ((EditText) login.findViewById(R.id.login_account_edit_text)).getText().toString());
        type(login, R.id.login_password_edit_text, "abc123");
        click(login, R.id.login_login_button);
        Intent next = Screens.nextStarted(app);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        NewMainActivity main = Screens.start(NewMainActivity.class, next);
        openDrawer(main);
        // Screens.texts is searched for the masked form of TEL.
        assertTrue(Screens.texts(main).contains("138****0001"));
    }

    @Test
    public void withoutPhonePermissionTheScreenAsksForItAndClosesOnRefusal() {
        // This undoes the grant from setUp for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = loginScreen();
        // The login screen must first start PermissionsActivity.
        Intent ask = Screens.nextStarted(app);
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());
        PermissionsActivity perm = Screens.start(PermissionsActivity.class, ask);
        // the system's permission request, refused by the user, then quit
        perm.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The refusal dialog's negative button quits; the permission screen finishes, and its
        // result code is forwarded so the login screen closes too.
        Screens.idle();
        assertTrue(perm.isFinishing());
        shadowOf(login).receiveResult(ask, shadowOf(perm).getResultCode(), null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndStaysOnLogin() {
        server.seedAccount(TEL, null, "abc123");
        LoginActivity login = submitLogin(loginScreen(), TEL, "wrong1");
        // The server's wrong-password code must reach the user as its er_code text, with no screen
        // started and no login saved.
        assertEquals(erCode(RestServer.WRONG_PASSWORD), toast());
        assertNull(Screens.nextStarted(app));
        assertFalse(login.isFinishing());
        assertNull(CacheOptFactory.getLoginInfo(app));
        // An unknown number yields the not-found message instead.
        submitLogin(login, "13800000009", "abc123");
        assertEquals(erCode(RestServer.NOT_FOUND), toast());
        assertNull(Screens.nextStarted(app));
    }

    @Test
    public void emptyFieldKeepsLoginButtonDisabledAndSendsNothing() {
        server.seedAccount(TEL, null, "abc123");
        LoginActivity login = loginScreen();
        type(login, R.id.login_account_edit_text, TEL);
        assertFalse(login.findViewById(R.id.login_login_button).isEnabled());
        // performClick bypasses the disabled state, so this proves the screen itself rejects the
        // empty password with a toast and starts nothing.
        click(login, R.id.login_login_button);
        assertEquals(app.getString(R.string.login_account_password_is_null), toast());
        assertNull(Screens.nextStarted(app));
        type(login, R.id.login_password_edit_text, "abc123");
        assertTrue(login.findViewById(R.id.login_login_button).isEnabled());
    }

    @Test
    public void loginButtonFollowsTheKeyJustTyped() {
        LoginActivity login = loginScreen();
        View button = login.findViewById(R.id.login_login_button);
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("");
        // One key in each field is enough to enable the button.
        type(login, R.id.login_account_edit_text, TEL);
        type(login, R.id.login_password_edit_text, "a");
        assertTrue(button.isEnabled());
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("");
        // Clearing the password must disable the button again at once.
        assertFalse(button.isEnabled());
    }

    @Test
    public void changePasswordThenLogoutAndSignInWithTheNewOne() {
        server.seedAccount(TEL, null, "abc123");
        NewMainActivity main = signIn(TEL, "abc123");
        RecyclerView menu = openDrawer(main);
        // Row 0 of the drawer menu is the password change.
        Intent pwd = tapRow(menu, 0);
        // resolveActivity accepts both an explicit and an implicit intent, so the check does not
        // depend on how the row builds it.
        assertEquals(UpdatePwdActivity.class.getName(),
                app.getPackageManager().resolveActivity(pwd, 0).activityInfo.name);
        UpdatePwdActivity update = Screens.start(UpdatePwdActivity.class, pwd);
        type(update, R.id.edt_oldpwd, "abc123");
        type(update, R.id.edt_newpwd, "new456");
        click(update, R.id.btn_confirm);
        assertTrue(server.checkPassword(TEL, "new456"));
        assertTrue(update.isFinishing());
        // logout: the last row, confirmed in its dialog
        tapRow(menu, menu.getAdapter().getItemCount() - 1);
        // The logout row opens a MaterialDialog rather than a screen, so tapRow's intent is
        // ignored; the dialog's NEGATIVE action is the one that logs out.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Screens.idle();
        // Logging out must clear the saved login and return to the login screen.
        assertNull(CacheOptFactory.getLoginInfo(app));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        submitLogin(loginScreen(), TEL, "abc123");
        // The old password must now be refused, and signIn then proves the new one works.
        assertEquals(erCode(RestServer.WRONG_PASSWORD), toast());
        signIn(TEL, "new456");
    }

    @Test
    public void restartWithSavedAccountGoesStraightToMain() {
        server.seedAccount(TEL, null, "abc123");
        signIn(TEL, "abc123");
        // The launcher intent reaches WelcomeActivity as a cold start would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Screens.start(WelcomeActivity.class, launch);
        // With a login saved by signIn, the welcome screen must go straight to the main screen.
        assertEquals(NewMainActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
    }
    @Test
    public void signInOnAnotherPhoneLogsThisOneOut() {
        server.seedAccount(TEL, null, "abc123");
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // The telephony shadow's device id is switched between the two logins so they come from
        // different phones.
        phone.setDeviceId("356000000000001");
        signIn(TEL, "abc123");
        // the same account signs in on another phone
        phone.setDeviceId("356000000000002");
        submitLogin(loginScreen(), TEL, "abc123");
        // The main screen started by the second login is not under test.
        shadowOf(app).clearNextStartedActivities();
        // Back on the first phone, any request must now be refused as logged in elsewhere.
        phone.setDeviceId("356000000000001");
        UpdatePwdActivity update = Screens.start(UpdatePwdActivity.class, new Intent(app, UpdatePwdActivity.class));
        type(update, R.id.edt_oldpwd, "abc123");
        type(update, R.id.edt_newpwd, "new456");
        click(update, R.id.btn_confirm);
        // The server's other-login code must show as its er_code text, and the dialog that follows
        // logs out through its NEGATIVE action.
        assertEquals(erCode(RestServer.OTHER_LOGIN), toast());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        Screens.idle();
        assertNull(CacheOptFactory.getLoginInfo(app));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        // The refused change must leave the password untouched.
        assertTrue(server.checkPassword(TEL, "abc123"));
    }

    @Test
    public void savedLoginFallsBackToLoginWithoutAnAnswerOrOnAServerError() throws Exception {
        server.seedAccount(TEL, null, "abc123");
        signIn(TEL, "abc123");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // no answer within 2 s: the server is held busy
        synchronized (server) {
            // Inside this block the welcome screen starts but moves on at first. Advancing the
            // main looper by 2 s makes it fall back to the login screen.
            Screens.start(WelcomeActivity.class, launch);
            assertNull(Screens.nextStarted(app));
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            assertEquals(LoginActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
        }
        // Once the block is left the late answer can arrive; no second screen may start because of
        // it.
        Screens.idle();
        assertNull(Screens.nextStarted(app));
        // the server no longer knows the saved account
        server.reset();
        // After reset the saved account is unknown, so the welcome screen must fall back to login
        // at once.
        Screens.start(WelcomeActivity.class, launch);
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(app).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerRejectsBadInputAndShowsTheServersError() {
        // This number is registered already, to trigger the server's error.
        server.seedAccount("13800000002", null, "abc123");
        RegisterActivity register = Screens.start(RegisterActivity.class, AccountUtil.getRegisterIntent(app));
        // A five-digit number fails the screen's own check before anything is sent.
        type(register, R.id.register_phone_num, "12345");
        click(register, R.id.register_get_captcha_code);
        assertEquals(app.getString(R.string.toast_error_invalid_phone_number), toast());
        ((EditText) register.findViewById(R.id.register_phone_num)).setText("13800000002");
        click(register, R.id.register_get_captcha_code);
        // The already-registered code must come back as its er_code text.
        assertEquals(erCode(RestServer.ALREADY_REGISTERED), toast());
        ((EditText) register.findViewById(R.id.register_phone_num)).setText(TEL);
        click(register, R.id.register_get_captcha_code);
        ((CheckBox) register.findViewById(R.id.register_confirm_protocol)).setChecked(true);
        // Types a captcha certain to differ from the real one: if the server's is 000000, 111111
        // is typed, otherwise 000000.
        type(register, R.id.register_captcha_code, "000000".equals(server.getCaptcha(TEL)) ? "111111" : "000000");
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_password_again, "abc124");
        click(register, R.id.register_do_register);
        // Mismatched passwords are caught locally, before the captcha is checked.
        assertEquals(app.getString(R.string.toast_error_password_not_match), toast());
        ((EditText) register.findViewById(R.id.register_password_again)).setText("abc123");
        click(register, R.id.register_do_register);
        // With matching passwords the wrong captcha reaches the server and its code is shown.
        assertEquals(erCode(RestServer.WRONG_CAPTCHA), toast());
        // An id of 0 is what this test takes as no account created.
        assertEquals(0, server.getAccountId(TEL));
        assertFalse(register.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void registerButtonFollowsTheProtocolBoxAndTheKeyJustTyped() {
        RegisterActivity register = Screens.start(RegisterActivity.class, AccountUtil.getRegisterIntent(app));
        View button = register.findViewById(R.id.register_do_register);
        type(register, R.id.register_phone_num, TEL);
        type(register, R.id.register_captcha_code, "1");
        type(register, R.id.register_password, "a");
        type(register, R.id.register_password_again, "a");
        // With every field filled but the protocol box unticked, the button stays disabled.
        assertFalse(button.isEnabled());
        ((CheckBox) register.findViewById(R.id.register_confirm_protocol)).setChecked(true);
        // Ticking the box alone enables it; one-character fields pass, so length rules are checked
        // only on click.
        assertTrue(button.isEnabled());
        ((EditText) register.findViewById(R.id.register_password_again)).setText("");
        // Emptying the repeated password disables the button again.
        assertFalse(button.isEnabled());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void forgotPasswordBySmsCaptchaSetsTheNewPassword() {
        server.seedAccount(TEL, null, "abc123");
        LoginActivity login = loginScreen();
        click(login, R.id.login_tv_forget);
        // Forgot password reuses RegisterActivity, showing the retrieve button instead.
        RegisterActivity retrieve = Screens.start(RegisterActivity.class, Screens.nextStarted(app));
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.register_retrieve_password).getVisibility());
        type(retrieve, R.id.register_phone_num, TEL);
        click(retrieve, R.id.register_get_captcha_code);
        type(retrieve, R.id.register_captcha_code, server.getCaptcha(TEL));
        type(retrieve, R.id.register_password, "new456");
        type(retrieve, R.id.register_password_again, "new456");
        click(retrieve, R.id.register_retrieve_password);
        // The success toast and the finished screen confirm the reset, and signIn checks that the
        // new password works.
        assertEquals(app.getString(R.string.pt_findpwd_sussce), toast());
        assertTrue(retrieve.isFinishing());
        signIn(TEL, "new456");
    }

    @Test
    public void outsideZhRegisterAndRetrieveGoByEmail() {
        String mail = "user@example.com";
        LoginActivity login = loginScreen();
        click(login, R.id.login_tv_register);
        Intent reg = Screens.nextStarted(app);
        // Without the zh-rCN qualifier the register link opens ENRegisterActivity, which uses an
        // email address instead of a phone number.
        ENRegisterActivity register = Screens.start(ENRegisterActivity.class, reg);
        ((CheckBox) register.findViewById(R.id.register_confirm_protocol)).setChecked(true);
        type(register, R.id.register_email, mail);
        type(register, R.id.register_password, "abc123");
        type(register, R.id.register_password_again, "abc123");
        click(register, R.id.register_do_register);
        assertTrue(server.checkPassword(mail, "abc123"));
        // Registration ends in a dialog; the screen finishes only after it is dismissed.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.idle();
        assertTrue(register.isFinishing());
        // The email comes back to the login screen through the result, so only the password is
        // typed.
        shadowOf(login).receiveResult(reg, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        type(login, R.id.login_password_edit_text, "abc123");
        click(login, R.id.login_login_button);
        NewMainActivity main = Screens.start(NewMainActivity.class, Screens.nextStarted(app));
        openDrawer(main);
        assertTrue(Screens.texts(main).contains(mail));
        // forgot password: a reset mail whose link sets the new one
        ENRegisterActivity retrieve = Screens.start(ENRegisterActivity.class, AccountUtil.getForgotPasswordIntent(app));
        type(retrieve, R.id.register_email, mail);
        type(retrieve, R.id.register_password, "new456");
        type(retrieve, R.id.register_password_again, "new456");
        click(retrieve, R.id.register_retrieve_password);
        // Retrieving by email only sends one reset mail; the password changes after
        // confirmPasswordReset, which stands for following its link.
        assertEquals(1, server.getResetMails().size());
        assertTrue(server.confirmPasswordReset(mail));
        assertTrue(server.checkPassword(mail, "new456"));
    }

    @Test
    public void changePasswordRejectsWrongOldShortOrSamePassword() {
        server.seedAccount(TEL, null, "abc123");
        signIn(TEL, "abc123");
        UpdatePwdActivity update = Screens.start(UpdatePwdActivity.class, new Intent(app, UpdatePwdActivity.class));
        // With both fields empty the confirm button starts disabled.
        assertFalse(update.findViewById(R.id.btn_confirm).isEnabled());
        // Each row holds an old password, a new password and the expected toast. The rows cover a
        // wrong old password, a new one of 3 characters against the minimum of 6, one with an
        // underscore, and one equal to the old.
        String[][] cases = {
                {"abc999", "new456", app.getString(R.string.old_error_pwd)},
                {"abc123", "n45", String.format(app.getString(R.string.new_er_pwdlen), 6)},
                {"abc123", "new_456", app.getString(R.string.er_pwdcontent)},
                {"abc123", "abc123", app.getString(R.string.er_pwd_equals)}};
        // setText replaces both fields whole, so each case starts from clean input.
        for (String[] c : cases) {
            ((EditText) update.findViewById(R.id.edt_oldpwd)).setText(c[0]);
            ((EditText) update.findViewById(R.id.edt_newpwd)).setText(c[1]);
            click(update, R.id.btn_confirm);
            assertEquals(c[2], toast());
        }
        // No rejected case may change the password or close the screen.
        assertTrue(server.checkPassword(TEL, "abc123"));
        assertFalse(update.isFinishing());
    }

    @Test
    public void accountMenuRenamesTheDeviceAndOpensHelpAndCustomerService() throws Exception {
        // A bound device is needed for the rename row to have a device to rename.
        long id = server.seedAccount(TEL, null, "abc123");
        server.seedDevice("CAM0000001", "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.bindDevice(id, "CAM0000001", "Cam one");
        NewMainActivity main = signIn(TEL, "abc123");
        RecyclerView menu = openDrawer(main);
        // Row 1 opens the rename screen, prefilled with the device's current name.
        UpdateNickerActivity nick = Screens.start(UpdateNickerActivity.class, tapRow(menu, 1));
        EditText name = (EditText) nick.findViewById(R.id.et_name);
        assertEquals("Cam one", name.getText().toString());
        name.setText("Front cam");
        click(nick, R.id.tv_right);
        // The new name must reach both the server and the cached selected device.
        assertEquals("Front cam", server.getDeviceNickName(id, "CAM0000001"));
        assertEquals("Front cam", CacheOptFactory.getCacheNowSelectDevice(app).getName());
        // the official site: a page on this machine
        Intent site = tapRow(menu, 2);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // This opens an HTTP connection to the intent's data URL and expects status 200, so that
        // address must be served while the test runs.
        assertEquals(200, ((HttpURLConnection) new URL(site.getDataString()).openConnection()).getResponseCode());
        Intent qq = tapRow(menu, 3);
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        // Row 3 is a VIEW intent with the mqqwpa scheme, checked without being opened.
        assertEquals("mqqwpa", qq.getData().getScheme());
        HelpActivity help = Screens.start(HelpActivity.class, tapRow(menu, 4));
        String faq = app.getResources().getStringArray(R.array.help_faq)[0];
        // Row 4 opens help, which must show the first FAQ entry.
        assertTrue(Screens.texts(help).toString().contains(faq));
    }

    @Test
    public void meTabOfTheFourTabScreenOpensAbout() throws Exception {
        server.seedAccount(TEL, null, "abc123");
        signIn(TEL, "abc123");
        // MainActivity is the four-tab screen, started directly after signing in.
        MainActivity tabs = Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        shadowOf(app).clearNextStartedActivities();
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // Tab index 3, the fourth tab, holds the about row.
        Screens.idle();
        click(tabs, R.id.rl_about);
        AboutActivity about = Screens.start(AboutActivity.class, Screens.nextStarted(app));
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The about screen must show the version text formatted with the package's versionName.
        assertTrue(Screens.texts(about).contains(app.getString(R.string.about_version_text, version)));
    }

    @Test
    public void manualDownloadWritesTheDevicesManual() throws Exception {
        long id = server.seedAccount(TEL, null, "abc123");
        server.seedDevice("CAM0000001", "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.bindDevice(id, "CAM0000001", "Cam one");
        // The server lists this manual for the device and serves these bytes as its file.
        server.seedManual("CAM0000001", "cam-manual.pdf", "manual text".getBytes("UTF-8"));
        assertEquals(app.getString(R.string.pt_download_success), downloadTheManual());
        // The download goes to this folder of the public external storage, and the file must hold
        // exactly the served bytes.
        File file = new File(Environment.getExternalStoragePublicDirectory("/Mivenix/Newyan/SMS/"), "cam-manual.pdf");
        assertEquals("manual text", new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void manualTheServerNoLongerHoldsIsAFailedDownload() throws Exception {
        long id = server.seedAccount(TEL, null, "abc123");
        server.seedDevice("CAM0000001", "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.bindDevice(id, "CAM0000001", "Cam one");
        // listed, but its file answers 404
        server.seedManual("CAM0000001", "gone-manual.pdf", null);
        File file = new File(Environment.getExternalStoragePublicDirectory("/Mivenix/Newyan/SMS/"), "gone-manual.pdf");
        // An older copy is deleted first, so a file found later could only come from this
        // download.
        file.delete();
        assertEquals(app.getString(R.string.pt_download_fail), downloadTheManual());
        // A failed download must leave no file behind.
        assertFalse(file.exists());
    }

    /** Signs in, taps the first manual's download and runs the download; returns the toast it ends with. */
    private String downloadTheManual() {
        NewMainActivity main = signIn(TEL, "abc123");
        // Row 5 opens the manuals screen, which must list the bound device.
        DownLoadIntructionAcitivity manuals = Screens.start(DownLoadIntructionAcitivity.class, tapRow(openDrawer(main), 5));
        assertTrue(Screens.texts(manuals).contains("Cam one"));
        ListView list = (ListView) manuals.findViewById(R.id.lv_instruction);
        // The first list row is the only seeded manual.
        list.getChildAt(0).findViewById(R.id.btn_download).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        // Other started services are skipped until the download service's intent is found.
        while (download != null && !DownloadSmsService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertEquals(DownloadSmsService.class.getName(), download.getComponent().getClassName());
        // Clearing the toasts first means the loop below waits for this download's own toast.
        ShadowToast.reset();
        // The service is built and started by hand with startId 1, since Robolectric only records
        // started services.
        Robolectric.buildService(DownloadSmsService.class, download).create().startCommand(0, 1);
        // At most 20 idle rounds are run, so a download that never toasts returns null instead of
        // hanging.
        for (int i = 0; i < 20 && toast() == null; i++) {
            Screens.idle();
        }
        return toast();
    }

    @Test
    public void settingButtonWithoutABoundDeviceOpensTheOrdersPanel() {
        server.seedAccount(TEL, null, "abc123");
        NewMainActivity main = signIn(TEL, "abc123");
        click(main, R.id.ib_setting);
        RightActivity right = Screens.start(RightActivity.class, Screens.nextStarted(app));
        // With no device bound, the panel's first text is the no-device message.
        assertEquals(app.getString(R.string.nobinddevice), Screens.texts(right).get(0));
    }

    @Test
    public void settingButtonOpensTheRightPanelOfTheSelectedDevice() {
        long id = server.seedAccount(TEL, null, "abc123");
        server.seedDevice("CAM0000001", "UID-0000001", "Cam one", 1, 1, "8986000000000000001");
        server.bindDevice(id, "CAM0000001", "Cam one");
        NewMainActivity main = signIn(TEL, "abc123");
        // The selected device's name must show on the main screen before the panel opens.
        assertTrue(Screens.texts(main).contains("Cam one"));
        click(main, R.id.ib_setting);
        Intent next = Screens.nextStarted(app);
        assertEquals(RightActivity.class.getName(), next.getComponent().getClassName());
        RightActivity right = Screens.start(RightActivity.class, next);
        // The panel's first text is the selected device's name.
        assertEquals("Cam one", Screens.texts(right).get(0));
        // the album row opens the selected device's photos
        RecyclerView rows = (RecyclerView) right.findViewById(R.id.rv_right);
        Intent album = tapRow(rows, 1);
        // Row 1 of the panel is the album, resolved to NewPhotoActivity.
        assertEquals(NewPhotoActivity.class.getName(), app.getPackageManager().resolveActivity(album, 0).activityInfo.name);
    }
}
