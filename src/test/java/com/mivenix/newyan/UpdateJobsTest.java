/*
 * Exercises the update check, APK download, forced-update and crash-report paths under
 * Robolectric, against a RestServer whose latest version and APK bytes each test sets. The app's
 * started services are only recorded, so runStartedService finds the recorded Intent and runs the
 * service itself. The await helpers repeat Screens.idle up to 20 times until the update dialog
 * shows, the static ApkUpdateService.isUpdata flag clears or the wanted toast appears. The app
 * under test reports version 1.0, which the same-version and crash-report tests compare against.
 * The forced flag and the saved login live in CacheOptFactory.
 */
package com.mivenix.newyan;

import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.support.v4.app.FragmentTabHost;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.mivenix.newyan.app.MainActivity;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.application.MySenderFactory;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.service.ApkUpdateService;
import com.mivenix.newyan.service.CheckUpdateService;
import com.quatato.newyanmodel.model.Account;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSenderFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.mivenix.newyan.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private RestServer server;
    private Application app;

    /**
     * The account is written into CacheOptFactory as the saved login, so the main screens start
     * signed in without going through the login screen.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        long id = server.seedAccount("13800000008", null, "secret");
        Account a = new Account();
        a.setId((int) id);
        a.setTel("13800000008");
        CacheOptFactory.saveLoginInfo(app, a);
        Screens.bindDeviceService(app);
    }

    @Test
    public void newerVersionShowsUpdateViewAndDownloadsTheApk() throws Exception {
        // 2.0 is newer than the installed 1.0, and the update is not forced.
        server.setLatestVersion("2.0", false);
        server.setApkContent("apk-2.0".getBytes("UTF-8"));
        NewMainActivity main = startMain();
        // Fails unless the main screen asked for the check service.
        runStartedService(CheckUpdateService.class);
        Dialog dialog = awaitUpdateDialog();
        TextView version = (TextView) dialog.findViewById(R.id.version);
        // The dialog's version text is the update_version string formatted with the server's
        // version.
        assertEquals(app.getString(R.string.update_version, "2.0"), version.getText().toString());
        dialog.findViewById(R.id.updateversion).performClick();
        runStartedService(ApkUpdateService.class);
        awaitDownloadEnd();
        // The APK is looked up with the same getApkFile(APK_DIR, version) call the service writes
        // to. Its bytes must equal what the server served.
        File apk = ApkUpdateService.getApkFile(ApkUpdateService.APK_DIR, "2.0");
        assertEquals("apk-2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The installer is an ACTION_VIEW intent with the package-archive type. The update is not
        // forced, so the main screen stays open.
        Intent install = installIntent();
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(main.isFinishing());
    }

    @Test
    public void sameVersionSaysThereIsNothingNew() {
        // 1.0 equals the installed version, so no update is due.
        server.setLatestVersion("1.0", false);
        NewMainActivity main = startMain();
        runStartedService(CheckUpdateService.class);
        // the drawer's check-update row says so
        row(main, app.getString(R.string.versionupdate)).performClick();
        String latest = app.getString(R.string.latestversion);
        // Screens.idle is repeated up to 20 times until the latest toast matches.
        for (int i = 0; i < 20 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) Screens.idle();
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
        // No dialog holding the update button is showing.
        assertNull(updateDialog());
    }

    @Test
    public void declinedForcedUpdateClosesTheAppAndIsOfferedAgain() {
        // 2.1 with the forced flag set.
        server.setLatestVersion("2.1", true);
        // the check-update row of the 4-tab screen's account tab
        MainActivity tabs = Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        ((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        Screens.idle();
        tabs.findViewById(R.id.rl_updateversion).performClick();
        Dialog forced = awaitUpdateDialog();
        forced.onBackPressed();   // Back does not skip it
        assertTrue(forced.isShowing());
        // Closing the forced dialog finishes the screen and saves the forced update in
        // CacheOptFactory.
        forced.findViewById(R.id.closeupdate).performClick();
        assertTrue(tabs.isFinishing());
        assertTrue(CacheOptFactory.getForce(app));
        // next start: the saved forced update is offered at once, no check service runs
        ShadowDialog.reset();
        // No runStartedService call follows, so the offered dialog comes from the saved forced
        // update. The main screen must not be finishing while it shows.
        NewMainActivity main = startMain();
        Dialog offered = awaitUpdateDialog();
        assertEquals(app.getString(R.string.update_version, "2.1"),
                ((TextView) offered.findViewById(R.id.version)).getText().toString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void installedForcedUpdateClearsTheFlagAndTheApk() throws Exception {
        server.setLatestVersion("2.3", true);
        startMain();
        runStartedService(CheckUpdateService.class);
        awaitUpdateDialog().findViewById(R.id.updateversion).performClick();
        runStartedService(ApkUpdateService.class);
        awaitDownloadEnd();
        File apk = ApkUpdateService.getApkFile(ApkUpdateService.APK_DIR, "2.3");
        assertTrue(apk.exists());
        // The forced flag stays set after the download, until the package is replaced.
        assertTrue(CacheOptFactory.getForce(app));
        // the installer replaced the app with 2.3
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.3";
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
        Screens.idle();
        assertFalse(CacheOptFactory.getForce(app));
        assertFalse(apk.exists());
    }

    @Test
    public void failedDownloadInstallsNothing() throws Exception {
        server.setLatestVersion("2.2", false);
        // With no APK content on the server the download fails, leaving no file under APK_DIR and
        // no installer intent.
        server.setApkContent(null);
        startMain();
        runStartedService(CheckUpdateService.class);
        awaitUpdateDialog().findViewById(R.id.updateversion).performClick();
        runStartedService(ApkUpdateService.class);
        awaitDownloadEnd();
        assertFalse(ApkUpdateService.getApkFile(ApkUpdateService.APK_DIR, "2.2").exists());
        assertNull(installIntent());
    }

    @Test
    public void crashReportReachesTheServerThroughAcrasSender() throws Exception {
        // only the app's sender: the formUri of @ReportsCrashes is never called
        assertEquals(Collections.singletonList(MySenderFactory.class),
                new ArrayList<>(ACRA.getConfig().reportSenderFactoryClasses()));
        // Taken before sending, so the report's time can be checked to be no earlier.
        long before = System.currentTimeMillis();
        CrashReportData data = new CrashReportData();
        data.put(ReportField.STACK_TRACE, Log.getStackTraceString(new IllegalStateException("boom")));
        // Each configured factory creates a sender that posts the report. With the single factory
        // asserted above, this is one send and one report.
        for (Class<? extends ReportSenderFactory> factory : ACRA.getConfig().reportSenderFactoryClasses()) {
            factory.newInstance().create(app, ACRA.getConfig()).send(app, data);
        }
        // Polls until the server records a report, for at most 20 rounds.
        for (int i = 0; i < 20 && server.getCrashReports().isEmpty(); i++) Screens.idle();
        List<JsonObject> reports = server.getCrashReports();
        assertEquals(1, reports.size());
        JsonObject r = reports.get(0);
        // content carries the stack trace, whose first line is the exception class and message. id
        // is the device model, pkg is the package name and version is the installed 1.0.
        assertTrue(r.get("content").getAsString().startsWith("java.lang.IllegalStateException: boom"));
        assertEquals(Build.MODEL, r.get("id").getAsString());
        assertEquals("1", r.get("type").getAsString());
        assertEquals(app.getPackageName(), r.get("pkg").getAsString());
        assertEquals("1.0", r.get("version").getAsString());
        assertTrue(r.get("time").getAsLong() >= before);
    }

    // ---------------------------------------------------------------- helpers

    private NewMainActivity startMain() {
        NewMainActivity main = Screens.start(NewMainActivity.class, new Intent(app, NewMainActivity.class));
        // Consumes the first activity intent the main screen queued, so later nextStarted and
        // installIntent calls see only intents from the steps under test.
        Screens.nextStarted(app);
        return main;
    }

    /** Runs the service of this class that the app asked the system to start, with its Intent. */
    private <T extends Service> void runStartedService(Class<T> cls) {
        Intent intent = startedService(cls);
        assertNotNull(cls.getName(), intent);
        // Robolectric records startService calls without running them. The service is therefore
        // built with the recorded Intent and driven through create and startCommand, with flags 0
        // and start id 1.
        Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        Screens.idle();
    }

    private Intent startedService(Class<?> cls) {
        // Walks the started-service queue. Intents for other services that come before the match
        // are consumed and lost, and null means nothing matched.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static Dialog awaitUpdateDialog() {
        // Runs up to 20 rounds of Screens.idle until the dialog shows; the assertion fails the
        // test otherwise.
        for (int i = 0; i < 20 && updateDialog() == null; i++) Screens.idle();
        assertNotNull(updateDialog());
        return updateDialog();
    }

    private static void awaitDownloadEnd() {
        // Waits until ApkUpdateService's static isUpdata flag is false, whether the download
        // succeeded or failed.
        for (int i = 0; i < 20 && ApkUpdateService.isUpdata; i++) Screens.idle();
        assertFalse(ApkUpdateService.isUpdata);
    }

    /** The installer Intent that the app handed to the system, or null. */
    private Intent installIntent() {
        // Every activity intent up to the first ACTION_VIEW is consumed.
        for (Intent i = Screens.nextStarted(app); i != null; i = Screens.nextStarted(app)) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) return i;
        }
        return null;
    }

    /** The shown dialog that holds UpdateView, or null. */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dialogs that were dismissed since, hence the isShowing
            // check. The updateversion button is what marks the update dialog.
            if (d.isShowing() && d.findViewById(R.id.updateversion) != null) return d;
        }
        return null;
    }
}
