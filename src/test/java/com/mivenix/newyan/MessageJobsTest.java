/*
 * Robolectric tests of the text and address message screens, reached the way a user does: login,
 * main map, right-panel row. setUp starts the RestServer, grants permissions, resets the P2P
 * layer, seeds an account bound to DEV and fixes the location and geocoder results. Each test then
 * sends from a screen and reads back what the server recorded for DEV. sent filters those records
 * by command, so commands the main map sends on its own do not disturb the counts.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.activity.AddressMessageActivity;
import com.mivenix.newyan.app.device.activity.TextMessageActivity;
import com.mivenix.newyan.app.main.RightActivity;
import com.mivenix.newyan.app.main.right.datas.RightBaseDatas;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.DeviceUtil;
import com.p2p.pppp_api.PPCS_APIs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.mivenix.newyan.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text and address messages to a device, opened from the main map's right panel. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * The device id used to seed and bind the device and to look up the messages the server
     * recorded for it.
     */
    private static final String DEV = "MSG0000001";
    private RestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server starts first, since every seed call below writes into it.
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        // These permissions are granted before any screen starts; screens the main map still
        // starts are drained in openFromRightPanel.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device answers on its P2P link, so the main map brings it online
        PPCS_APIs.reset();
        // Runs after PPCS_APIs.reset so the device state starts fresh for each test.
        DeviceUtil.initDevice();
        long accountId = server.seedAccount("13900000051", null, "pass123");
        server.seedDevice(DEV, "UID-MSG01", "Msg cam", 1, 1, "8986000000000000051");
        server.bindDevice(accountId, DEV, "My car");
        Screens.bindDeviceService(app);
        // No last known location is set, and the geocoder holds one address at one point. The
        // search in the address test therefore has a single match, and an unrelated query finds
        // nothing.
        AMapLocationClient.setLastLocation(null);
        GeocodeSearch.clearAddresses();
        GeocodeSearch.addAddress(new LatLonPoint(22.54, 114.05), new RegeocodeAddress("GD", "SZ", "FT", "Harbour road 1"));
    }

    /** Logs in, opens the right panel from the main map and taps the row of the key. */
    private <T extends Activity> T openFromRightPanel(String key, Class<T> screen) {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000051");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        click(login.findViewById(R.id.login_login_button));
        NewMainActivity main = Screens.start(NewMainActivity.class, Screens.nextStarted(app));
        // The empty loop deliberately consumes every intent the main map starts on its own, so the
        // next nextStarted returns the panel opened by the settings click.
        while (Screens.nextStarted(app) != null) {
            // the permission request and the like
        }
        click(main.findViewById(R.id.ib_setting));
        RightActivity right = Screens.start(RightActivity.class, Screens.nextStarted(app));
        // The row's title is read from RightBaseDatas by key rather than written here, so a
        // changed title does not break the lookup.
        String label = new RightBaseDatas().getAdptMd_RVByKey(key).getContext();
        RecyclerView rv = (RecyclerView) right.findViewById(R.id.rv_right);
        // Only rows currently laid out as children are searched; a row that is not attached is
        // reported by the AssertionError below.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), label)) {
                click(rv.getChildAt(i));
                return Screens.start(screen, Screens.nextStarted(app));
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static boolean hasText(View v, String text) {
        // Depth-first search over the view tree; contentEquals compares against the CharSequence,
        // so styled text still matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The messages the server replacement kept for the device, without the main map's own commands. */
    private List<JsonObject> sent(String command) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : server.getSentMessages(DEV)) {
            // Keeps only the records whose command field equals the given command, in the order
            // the server returned them.
            if (command.equals(m.get("command").getAsString())) out.add(m);
        }
        return out;
    }

    @Test
    public void typedTextReachesTheDevice() {
        TextMessageActivity screen = openFromRightPanel("push_text", TextMessageActivity.class);
        ((EditText) screen.findViewById(R.id.et_message)).setText("Hello car");
        // The right title button sends. Exactly one text command must be recorded, carrying the
        // typed text, and the screen toasts success and finishes.
        click(screen.findViewById(R.id.tv_right));
        List<JsonObject> texts = sent(TextMessageActivity.COMMAND);
        assertEquals(1, texts.size());
        assertEquals("Hello car", texts.get(0).get("message").getAsString());
        assertEquals(screen.getString(R.string.successsendMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addressPickedBySearchIsSentWithItsCoordinates() {
        AddressMessageActivity screen = openFromRightPanel("push_location", AddressMessageActivity.class);
        ((EditText) screen.findViewById(R.id.et_search)).setText("harbour");
        // The search resolves "harbour" to the single geocoder entry, whose address the screen
        // shows before sending.
        click(screen.findViewById(R.id.search));
        assertEquals("Harbour road 1", ((TextView) screen.findViewById(R.id.tv_address)).getText().toString());
        click(screen.findViewById(R.id.tv_right));
        List<JsonObject> places = sent(AddressMessageActivity.COMMAND);
        assertEquals(1, places.size());
        // The message field is itself a JSON string, so it is parsed a second time to read the
        // point. Coordinates are compared within 1e-9, and the key longtitude is read as spelled
        // in the payload.
        JsonObject point = JsonParser.parseString(places.get(0).get("message").getAsString()).getAsJsonObject();
        assertEquals(22.54, point.get("latitude").getAsDouble(), 1e-9);
        assertEquals(114.05, point.get("longtitude").getAsDouble(), 1e-9);
        assertEquals("Harbour road 1", point.get("poi").getAsString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyTextOrUnknownPlaceShowsItsMessageAndSendsNothing() {
        TextMessageActivity text = openFromRightPanel("push_text", TextMessageActivity.class);
        ((EditText) text.findViewById(R.id.et_message)).setText("   ");
        click(text.findViewById(R.id.tv_right));
        assertEquals(text.getString(R.string.ds_text_message_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        assertTrue(sent(TextMessageActivity.COMMAND).isEmpty());

        // The address screen is started straight from its action intent, without going through
        // login and the panel again.
        AddressMessageActivity address = Screens.start(AddressMessageActivity.class,
                new Intent(AddressMessageActivity.class.getName()));
        ((EditText) address.findViewById(R.id.et_search)).setText("nowhere street");
        click(address.findViewById(R.id.search));
        assertEquals(address.getString(R.string.ds_address_not_found), ShadowToast.getTextOfLatestToast());
        // Sending with no address resolved gives the waiting-for-address toast and records no
        // location command.
        click(address.findViewById(R.id.tv_right));
        assertEquals(address.getString(R.string.waitaddress), ShadowToast.getTextOfLatestToast());
        assertTrue(sent(AddressMessageActivity.COMMAND).isEmpty());
    }
}
