/*
 * Robolectric tests cover geofence jobs: adding fences by tapping the map and naming them,
 * listing, renaming, deleting, and the input checks. setUp seeds an account with one bound device,
 * clears the phone's last location and registers reverse-geocoder addresses for exactly the HOME
 * and WORK points. openFences logs in once per test, keeping the main screen, and opens a fresh
 * FenceListActivity from its right button each time. addFence walks the list through
 * AddFenceActivity to UpdateFenceNickerActivity and saves. Tests compare the server's stored
 * fences with the list rows rendered as "name | radius".
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.google.gson.JsonObject;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.activity.AddFenceActivity;
import com.mivenix.newyan.app.device.activity.FenceListActivity;
import com.mivenix.newyan.app.device.activity.UpdateFenceNickerActivity;
import com.mivenix.newyan.server.RestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.mivenix.newyan.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Geofences: add on the map and name, list, rename, delete, and the radius checks. */
@RunWith(RobolectricTestRunner.class)
public class FenceJobsTest {
    private static final String DEV = "FEN0000001";
    /**
     * HOME and WORK are the only points the geocoder knows, so taps must land exactly on them for
     * a description to resolve.
     */
    private static final LatLng HOME = new LatLng(22.54, 114.05);
    private static final LatLng WORK = new LatLng(22.60, 114.10);
    private RestServer server;
    private Application app;
    private long accountId;
    /**
     * JUnit makes a new instance per test, so this starts null in each test and the first
     * openFences logs in.
     */
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.bindDeviceService(app);
        accountId = server.seedAccount("13900000041", null, "pass123");
        server.seedDevice(DEV, "UID-FEN01", "Fence cam", 1, 1, "8986000000000000041");
        server.bindDevice(accountId, DEV, "My car");
        // the phone's position is unknown; the map's geocoder knows these two places
        AMapLocationClient.setLastLocation(null);
        GeocodeSearch.clearAddresses();
        // Registers the reverse-geocoder answer for this exact point; it becomes the fence's
        // description, as addingTwoFencesListsBothWithNamesAndRadii checks.
        GeocodeSearch.addAddress(new LatLonPoint(HOME.latitude, HOME.longitude), new RegeocodeAddress("GD", "SZ", "FT", "Harbour road 1"));
        GeocodeSearch.addAddress(new LatLonPoint(WORK.latitude, WORK.longitude), new RegeocodeAddress("GD", "SZ", "NS", "Park avenue 9"));
    }

    /** Logs in on the login screen (once) and opens the fence list from the main map's right button. */
    private FenceListActivity openFences() {
        // Logging in only once lets a test call openFences again to get a freshly loaded list
        // without a second login.
        if (main == null) {
            LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
            ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000041");
            ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
            click(login.findViewById(R.id.login_login_button));
            main = Screens.start(NewMainActivity.class, Screens.nextStarted(app));
            // Each call takes one more started intent off the queue, so after the loop the next
            // one read will be the fence list opened below.
            while (Screens.nextStarted(app) != null) {
                // the permission request and the like
            }
        }
        click(main.findViewById(R.id.rl_right));
        Intent next = Screens.nextStarted(app);
        // The right button of the main screen must start the fence list and nothing else.
        assertEquals(FenceListActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(FenceListActivity.class, next);
    }

    private AddFenceActivity startedAddFence() {
        Intent next = Screens.nextStarted(app);
        assertEquals(AddFenceActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(AddFenceActivity.class, next);
    }

    private static AMap map(AddFenceActivity a) {
        return ((MapView) a.findViewById(R.id.map)).getMap();
    }

    /** The next screen (the naming one) or a failure when none was started. */
    private UpdateFenceNickerActivity startedNaming() {
        Intent next = Screens.nextStarted(app);
        assertEquals(UpdateFenceNickerActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(UpdateFenceNickerActivity.class, next);
    }

    /** Adds a fence as the user does: list's add button, tap on the map, radius, next, name, save. */
    private void addFence(FenceListActivity list, LatLng at, String radius, String name) {
        click(list.findViewById(R.id.ib_right));
        AddFenceActivity add = startedAddFence();
        // The map tap picks the centre; idling lets the reverse-geocode answer arrive before the
        // radius is typed.
        map(add).clickMap(at);
        Screens.idle();
        ((EditText) add.findViewById(R.id.fenRadio)).setText(radius);
        // Next on the add screen checks the place and radius, and only then starts the naming
        // screen.
        click(add.findViewById(R.id.tv_right));
        UpdateFenceNickerActivity naming = startedNaming();
        ((EditText) naming.findViewById(R.id.et_name)).setText(name);
        click(naming.findViewById(R.id.tv_right));
        // The naming screen finishes once the save is accepted, which ends one complete add.
        assertTrue(naming.isFinishing());
    }

    private static RecyclerView rows(FenceListActivity list) {
        return (RecyclerView) list.findViewById(R.id.FenceList);
    }

    /** "name | radius" of each row. */
    private static List<String> rowTexts(FenceListActivity list) {
        List<String> out = new ArrayList<>();
        RecyclerView rv = rows(list);
        // Walks the laid-out children only; a row without a fence_name view adds nothing.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.fence_name);
            if (name != null) {
                // For a fence named Home with radius 2500 this gives "Home | 2500 <meter>", where
                // <meter> is the R.string.meter text.
                out.add(name.getText() + " | " + ((TextView) row.findViewById(R.id.radus)).getText());
            }
        }
        return out;
    }

    @Test
    public void addingTwoFencesListsBothWithNamesAndRadii() {
        FenceListActivity list = openFences();
        addFence(list, HOME, "2500", "Home");
        addFence(list, WORK, "4000", "Work");
        // The server keeps fences in the order they were added, so index 0 is the HOME fence with
        // the Harbour road 1 description.
        List<JsonObject> saved = server.getFences(DEV);
        assertEquals(2, saved.size());
        assertEquals("Harbour road 1", saved.get(0).get("description").getAsString());
        assertEquals(22.54, saved.get(0).get("latitude").getAsDouble(), 1e-9);
        String meter = list.getString(R.string.meter);
        // Reads a freshly opened list rather than the first one, so the rows come from a new load
        // of the saved fences.
        List<String> shown = rowTexts(openFences());
        assertEquals(2, shown.size());
        assertTrue(shown.toString(), shown.contains("Home | 2500 " + meter));
        assertTrue(shown.toString(), shown.contains("Work | 4000 " + meter));
    }

    @Test
    public void renamingFenceShowsTheNewName() {
        // seedFence returns the fence id, which must survive the rename as idMember.
        long id = server.seedFence(accountId, DEV, "Home", HOME.latitude, HOME.longitude, 2000, "Harbour road 1");
        FenceListActivity list = openFences();
        click(rows(list).getChildAt(0).findViewById(R.id.edit));
        AddFenceActivity edit = startedAddFence();
        Screens.idle();
        // The edit screen draws the existing fence as a single circle on its map.
        assertEquals(1, map(edit).getCircles().size());
        // Next without changing place or radius still goes on to naming, which opens with the
        // current name.
        click(edit.findViewById(R.id.tv_right));
        UpdateFenceNickerActivity naming = startedNaming();
        assertEquals("Home", ((EditText) naming.findViewById(R.id.et_name)).getText().toString());
        ((EditText) naming.findViewById(R.id.et_name)).setText("Parents");
        click(naming.findViewById(R.id.tv_right));
        List<JsonObject> saved = server.getFences(DEV);
        assertEquals(1, saved.size());
        // The rename keeps the same fence: one record, same idMember, and the radius still "2000"
        // as stored.
        assertEquals(id, saved.get(0).get("idMember").getAsLong());
        assertEquals("Parents", saved.get(0).get("name").getAsString());
        assertEquals("2000", saved.get(0).get("radius").getAsString());
        List<String> shown = rowTexts(openFences());
        assertTrue(shown.toString(), shown.get(0).startsWith("Parents | "));
    }

    @Test
    public void deletingFenceRemovesIt() {
        server.seedFence(accountId, DEV, "Home", HOME.latitude, HOME.longitude, 2000, "Harbour road 1");
        long work = server.seedFence(accountId, DEV, "Work", WORK.latitude, WORK.longitude, 3000, "Park avenue 9");
        FenceListActivity list = openFences();
        assertEquals(2, rowTexts(list).size());
        // long press opens the edit mode; a tap checks the row; the popup's delete asks first
        rows(list).getChildAt(0).performLongClick();
        Screens.idle();
        // Idling after the long press lets edit mode take effect before the tap that checks the
        // first row.
        click(rows(list).getChildAt(0));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.ll_delete));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        Screens.idle();
        List<JsonObject> left = server.getFences(DEV);
        assertEquals(1, left.size());
        // Row 0 was the HOME fence, so only the WORK fence, identified by its seeded id, may
        // remain.
        assertEquals(work, left.get(0).get("idMember").getAsLong());
        // Reads the same list without reopening it, so the row must disappear from the open screen
        // itself.
        List<String> shown = rowTexts(list);
        assertEquals(1, shown.size());
        assertTrue(shown.toString(), shown.get(0).startsWith("Work | "));
    }

    @Test
    public void wrongInputShowsItsMessageAndSendsNothing() {
        FenceListActivity list = openFences();
        click(list.findViewById(R.id.ib_right));
        AddFenceActivity add = startedAddFence();
        // no place chosen yet: the dialog asks for one
        click(add.findViewById(R.id.tv_right));
        // With no place chosen, next shows a dialog instead of a toast, and no screen starts.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        assertNull(Screens.nextStarted(app));
        map(add).clickMap(HOME);
        Screens.idle();
        EditText radius = (EditText) add.findViewById(R.id.fenRadio);
        radius.setText("");
        click(add.findViewById(R.id.tv_right));
        // An empty radius is refused with pt_radiusnotnull before any range check.
        assertEquals(add.getString(R.string.pt_radiusnotnull), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(app));
        radius.setText("500");
        click(add.findViewById(R.id.tv_right));
        // A radius of 500 fails the range rule, while 1500 below and 2500, 4000 and 2000 in the
        // other tests pass.
        assertEquals(add.getString(R.string.pt_radiusrule), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(app));
        // a good radius goes on to naming, where an empty name is refused
        radius.setText("1500");
        click(add.findViewById(R.id.tv_right));
        UpdateFenceNickerActivity naming = startedNaming();
        ((EditText) naming.findViewById(R.id.et_name)).setText(" ");
        click(naming.findViewById(R.id.tv_right));
        // A name of one space counts as empty, and since nothing was saved the server holds no
        // fence.
        assertEquals(naming.getString(R.string.ds_nick_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(server.getFences(DEV).isEmpty());
    }
}
