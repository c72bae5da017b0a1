/*
 * Drives the track-history screens end to end under Robolectric against a local RestServer, which
 * setUp seeds with one account, one tracker and the binding between them. Each test seeds tracks
 * through seed and at, signs in and reaches the list with openTracks, then reads rows with
 * rowTimes or opens a row's detail screen with openRow. Screens the app starts are taken from the
 * queue of started intents with Screens.nextStarted and started by hand. Results from the search
 * and detail screens are handed back to the list with receiveResult, because nothing routes them
 * between activities started that way.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.main.NewTrackActivity;
import com.mivenix.newyan.app.track.activity.TrackDetailActivity;
import com.mivenix.newyan.app.track.activity.TrackSearchActivity;
import com.mivenix.newyan.component.CustomDatePicker;
import com.mivenix.newyan.component.WheelView;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.tools.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.mivenix.newyan.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Track history: list by day, map drawing, search, delete, share, empty state. */
@RunWith(RobolectricTestRunner.class)
public class TrackJobsTest {
    /**
     * Serial of the only seeded device. seed files every track under it, and the delete tests read
     * the server's track ids for it.
     */
    private static final String DEV = "TRK0000001";
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000. The L suffix keeps the product in
     * long, so dayOffset * DAY in at and searchFrom stays long too.
     */
    private static final long DAY = 24 * 3600000L;
    private RestServer server;
    private Application app;

    /**
     * Runs before every test. It takes a fresh RestServer from Screens.startServer and grants the
     * permissions up front, so no screen has to wait for a grant. The seeded phone number and
     * password are the ones openTracks types.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.bindDeviceService(app);
        // seedAccount returns the account id that bindDevice needs. bindDevice links the tracker
        // under the name the detail screen later shows.
        long accountId = server.seedAccount("13900000031", null, "pass123");
        server.seedDevice(DEV, "UID-TRK01", "Tracker", 1, 1, "8986000000000000031");
        server.bindDevice(accountId, DEV, "My car");
    }

    /** Logs in on the login screen, then opens the track history from the main map's left button. */
    private NewTrackActivity openTracks() {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000031");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        // The intent queued by the login click is the main screen's. It is started by hand,
        // because nothing launches it here.
        NewMainActivity main = Screens.start(NewMainActivity.class, Screens.nextStarted(app));
        // Drains the remaining queued intents, so the nextStarted call after the rl_left click
        // returns the track screen and not something the main screen started on its own.
        while (Screens.nextStarted(app) != null) {
            // the permission request and the like
        }
        main.findViewById(R.id.rl_left).performClick();
        Intent next = Screens.nextStarted(app);
        assertEquals(NewTrackActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(NewTrackActivity.class, next);
    }

    /**
     * Returns local time hour:minute:00.000 on the day dayOffset days from now. For example,
     * at(-1, 8, 0) is yesterday at 08:00:00, which the list tests later match by its 08:00:00
     * suffix.
     */
    private static Date at(long dayOffset, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis() + dayOffset * DAY);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Seeds a track of DEV from start to start plus minutes; 30 minutes adds 30 × 60,000 =
     * 1,800,000 ms. It returns the server's id for the track, which the delete test compares with
     * getTrackIds.
     */
    private static String seed(RestServer server, Date start, int minutes, double[]... points) {
        return server.seedTrack(DEV, start, new Date(start.getTime() + minutes * 60000L), points);
    }

    /**
     * The track list RecyclerView that rowTimes and openRow read.
     */
    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.trackList);
    }

    /** The start times shown in the list's rows. */
    private static List<String> rowTimes(Activity a) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(a);
        // Only child views that are currently laid out are visited. Children without a timeslot
        // view, such as the day head, are skipped, so the size is the number of track rows on
        // screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View t = rv.getChildAt(i).findViewById(R.id.timeslot);
            if (t != null) out.add(((android.widget.TextView) t).getText().toString());
        }
        return out;
    }

    private static TrackDetailActivity openRow(Activity tracks, int row, Application app) {
        // row counts laid-out children. The assertion checks that the click queued the detail
        // screen before that screen is started.
        list(tracks).getChildAt(row).performClick();
        Intent next = Screens.nextStarted(app);
        assertEquals(TrackDetailActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(TrackDetailActivity.class, next);
    }

    /** Sets the date picker of the open dialog to the day, as the wheels would, and confirms. */
    private static void pickDate(Calendar day) {
        // Reads the dialog that the start-date click just opened. Its custom view is the
        // CustomDatePicker.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        CustomDatePicker picker = (CustomDatePicker) dialog.getCustomView();
        WheelView year = (WheelView) picker.findViewById(R.id.year);
        WheelView month = (WheelView) picker.findViewById(R.id.month);
        WheelView dayWheel = (WheelView) picker.findViewById(R.id.day);
        // Each wheel is set by the index of the wanted value in its current data list.
        // setMonthDatas and setDayDatas rebuild the next wheel's list after the wheel above it is
        // set. The year, month, day order must therefore be kept, so the month and day lookups
        // search lists that match the chosen year and month.
        year.setDefault(year.getDataList().indexOf(String.valueOf(day.get(Calendar.YEAR))));
        picker.setMonthDatas();
        // Calendar.MONTH is zero-based, so March (2) is looked up as "3".
        month.setDefault(month.getDataList().indexOf(String.valueOf(day.get(Calendar.MONTH) + 1)));
        picker.setDayDatas();
        dayWheel.setDefault(dayWheel.getDataList().indexOf(String.valueOf(day.get(Calendar.DAY_OF_MONTH))));
        // The positive action confirms the picked date back into the search screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void searchFrom(NewTrackActivity tracks, long dayOffset) {
        searchFrom(tracks, dayOffset, false);
    }

    /**
     * Opens the search, picks the start day (end stays today) and, if asked, all devices; queries
     * and returns to the list.
     */
    private void searchFrom(NewTrackActivity tracks, long dayOffset, boolean allDevices) {
        // pc_left opens the search screen. Its intent is kept because receiveResult needs it to
        // route the result back.
        tracks.findViewById(R.id.pc_left).performClick();
        Intent searchIntent = Screens.nextStarted(app);
        TrackSearchActivity search = Screens.start(TrackSearchActivity.class, searchIntent);
        // Selection 0 of the device spinner is taken as the all-devices entry.
        if (allDevices) {
            ((Spinner) search.findViewById(R.id.deviceName)).setSelection(0);
        }
        click(search.findViewById(R.id.tv_startdate));
        Calendar start = Calendar.getInstance();
        // Same day arithmetic as in at, but without clearing the time. An offset of -2 gives the
        // moment two days ago, and the picker takes that moment's date.
        start.setTimeInMillis(System.currentTimeMillis() + dayOffset * DAY);
        pickDate(start);
        click(search.findViewById(R.id.btn_confirm));
        // The confirm click must finish the search screen with a result. Its result code and
        // intent are then handed to the list as if the system had returned them, and Screens.idle
        // runs before the caller counts rows.
        assertTrue(search.isFinishing());
        ShadowActivity s = shadowOf(search);
        shadowOf(tracks).receiveResult(searchIntent, s.getResultCode(), s.getResultIntent());
        Screens.idle();
    }

    @Test
    public void listShowsTheDaysTracksWithTheirTimes() {
        // Two tracks yesterday: one at 08:00 for 30 minutes and one at 09:30 for 45 minutes.
        seed(server, at(-1, 8, 0), 30, new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        seed(server, at(-1, 9, 30), 45, new double[]{22.56, 114.07}, new double[]{22.57, 114.08});
        NewTrackActivity tracks = openTracks();
        List<String> times = rowTimes(tracks);
        // The list is newest first, so row 0 is the 09:30 track. Only the time suffix of each
        // row's text is checked.
        assertEquals(2, times.size());
        assertTrue(times.toString(), times.get(0).endsWith("09:30:00"));
        assertTrue(times.toString(), times.get(1).endsWith("08:00:00"));
        // one day head for the two tracks of the day
        String day = android.text.format.DateFormat.format("yyyy-MM-dd", at(-1, 8, 0)).toString();
        List<String> texts = Screens.texts(tracks);
        // indexOf equals lastIndexOf when the day text appears at most once, but both are -1 when
        // it is missing. The contains check is therefore also needed to require exactly one head.
        assertEquals(texts.indexOf(day), texts.lastIndexOf(day));
        assertTrue(texts.contains(day));
    }

    @Test
    public void openingTrackDrawsItsPointsOnTheMap() {
        // Three points, but only two markers are asserted below, so markers are not placed one per
        // point.
        seed(server, at(-1, 8, 0), 30, new double[]{22.54, 114.05}, new double[]{22.55, 114.06},
                new double[]{22.56, 114.07});
        TrackDetailActivity detail = openRow(openTracks(), 0, app);
        AMap map = ((MapView) detail.findViewById(R.id.mv_map)).getMap();
        List<Polyline> lines = map.getPolylines();
        assertEquals(1, lines.size());
        List<LatLng> points = lines.get(0).getPoints();
        assertEquals(3, points.size());
        // the points, in the map's own (corrected) coordinates: a few hundred metres off at most
        assertEquals(22.54, points.get(0).latitude, 0.01);
        assertEquals(114.07, points.get(2).longitude, 0.01);
        assertEquals(2, map.getMarkers().size());
        // The device name given in bindDevice appears on the detail screen.
        assertTrue(Screens.texts(detail).contains("My car"));
    }

    @Test
    public void searchByDateRangeNarrowsTheList() {
        // The first track is five days back at 10:00. The second starts 25 hours before now, for
        // example at 09:00 yesterday when the test runs at 10:00, so it always falls within the
        // last two days.
        seed(server, at(-5, 10, 0), 20, new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        seed(server, new Date(System.currentTimeMillis() - DAY - 3600000L), 20,
                new double[]{22.56, 114.07}, new double[]{22.57, 114.08});
        NewTrackActivity tracks = openTracks();
        // Before any search both tracks are listed. A search from two days ago keeps only the
        // second.
        assertEquals(2, rowTimes(tracks).size());
        searchFrom(tracks, -2);
        assertEquals(1, rowTimes(tracks).size());
    }

    @Test
    public void searchFromADayFindsItsFirstTrackAndRepeatsForAllDevices() {
        // The track starts at 00:00:00 yesterday, the first instant of the picked start day. The
        // search must therefore include a track that sits exactly on its day's lower bound.
        seed(server, at(-1, 0, 0), 20, new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        NewTrackActivity tracks = openTracks();
        searchFrom(tracks, -1);
        assertEquals(1, rowTimes(tracks).size());
        // the same days once more, for all devices
        searchFrom(tracks, -1, true);
        assertEquals(1, rowTimes(tracks).size());
    }

    @Test
    public void dayWithoutTrackShowsTheEmptyState() {
        // The only track is five days back, before the searched range, so the search empties the
        // list.
        seed(server, at(-5, 10, 0), 20, new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        NewTrackActivity tracks = openTracks();
        assertEquals(1, rowTimes(tracks).size());
        searchFrom(tracks, -1);
        assertEquals(0, rowTimes(tracks).size());
        assertTrue(Screens.texts(tracks).contains(tracks.getString(R.string.empty_notarck)));
    }

    @Test
    public void deletingTrackRemovesItOnServerAndInList() {
        String older = seed(server, at(-1, 8, 0), 30, new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        String newer = seed(server, at(-1, 9, 30), 30, new double[]{22.56, 114.07}, new double[]{22.57, 114.08});
        NewTrackActivity tracks = openTracks();
        // Row 1 is the 08:00 track, because the list is newest first.
        list(tracks).getChildAt(1).performClick();
        Intent detailIntent = Screens.nextStarted(app);
        TrackDetailActivity detail = Screens.start(TrackDetailActivity.class, detailIntent);
        detail.findViewById(R.id.ibtn_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Screens.idle();
        // The detail screen finishes after the delete, and the server keeps only the newer id. The
        // detail result is then handed to the list, which drops the deleted row.
        assertTrue(detail.isFinishing());
        assertEquals(java.util.Collections.singletonList(newer), server.getTrackIds(DEV));
        ShadowActivity d = shadowOf(detail);
        shadowOf(tracks).receiveResult(detailIntent, d.getResultCode(), d.getResultIntent());
        Screens.idle();
        List<String> times = rowTimes(tracks);
        assertEquals(1, times.size());
        assertTrue(times.get(0).endsWith("09:30:00"));
        assertTrue(!server.getTrackIds(DEV).contains(older));
    }

    @Test
    public void shareHandsTheTrackPictureToTheSystem() {
        // an SD card, at the path the app's file helpers took when they were first loaded
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage is needed for the share to write the picture file that the last
        // assertion reads.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtils.SDROOTPATH));
        seed(server, at(-1, 8, 0), 30, new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        TrackDetailActivity detail = openRow(openTracks(), 0, app);
        detail.findViewById(R.id.ibtn_share).performClick();
        // Lets the share step run before the queued intent is read.
        Screens.idle();
        Intent chooser = Screens.nextStarted(app);
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString(), image.toString().endsWith("SHARETRACK.JPG"));
        File file = new File(Environment.getExternalStorageDirectory(), "Mivenix/Newyan/Share/SHARETRACK.JPG");
        assertTrue(file.length() > 0);
    }

    @Test
    public void deleteFromListWithoutSelectionSaysSoAndKeepsTracks() {
        seed(server, at(-1, 8, 0), 30, new double[]{22.54, 114.05}, new double[]{22.55, 114.06});
        NewTrackActivity tracks = openTracks();
        // select_all shows a popup window, and its delete entry is clicked while no row is
        // selected.
        tracks.findViewById(R.id.select_all).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.ll_delete).performClick();
        Screens.idle();
        // Only a toast results: the server still holds the track and the list still shows its row.
        assertEquals(tracks.getString(R.string.pt_noselecttarck), ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getTrackIds(DEV).size());
        assertEquals(1, rowTimes(tracks).size());
    }
}
