/*
 * Tests the layers the app's jobs build on, each against a local REST server started fresh in
 * setUp. One test sends logins through HttpMethods and records in a SubscriberCallBack subclass
 * which path the answer took, including the network-error path with the server stopped. Another
 * saves, reads and clears the cached login and checks which name the login screen gets back,
 * depending on locale. The last saves alarm messages and tracks through DataBaseUtil and checks
 * its unread counts, read marking and whole-day track queries.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.server.RestServer;
import com.quatato.newyanmodel.model.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The layers the jobs rest on: the saved login, the database stand-in, the REST client. */
@RunWith(RobolectricTestRunner.class)
public class LayersTest {
    private Application app;
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted up front because the login path may read it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** A login sent through HttpMethods; the callback records what reached it. */
    private static class Probe extends SubscriberCallBack {
        Object data;
        int error;
        boolean netError;

        Probe(android.content.Context context) {
            super(context, false);
        }

        @Override
        public void onRequestSusses(Object obj) {
            data = obj;
        }

        @Override
        public boolean isSelfDealError(int errorcode) {
            error = errorcode;
            return super.isSelfDealError(errorcode);
        }

        @Override
        public boolean isSelfDealNetError() {
            netError = true;
            return super.isSelfDealNetError();
        }
    }

    /**
     * The idle runs the callback on the main looper before the probe is returned, so its fields
     * are already filled in.
     */
    private Probe login(String tel, String password) {
        Account a = new Account();
        a.setTel(tel);
        a.setPassword(password);
        Probe probe = new Probe(app);
        HttpMethods.getInstance().accountLogin(probe, a);
        Screens.idle();
        return probe;
    }

    @Test
    public void httpMethodsReachesTheServerAndSubscriberCallBackReadsItsAnswer() throws Exception {
        // The id the server assigns must be the id in the Account handed to onRequestSusses.
        long id = server.seedAccount("13800000001", null, "abc123");
        Probe ok = login("13800000001", "abc123");
        assertEquals(id, ((Account) ok.data).getId().longValue());
        assertEquals("13800000001", ((Account) ok.data).getTel());
        // an error code reaches isSelfDealError, and unhandled shows its er_code text
        Probe wrong = login("13800000001", "nope12");
        assertNull(wrong.data);
        assertEquals(RestServer.WRONG_PASSWORD, wrong.error);
        // An error code the probe leaves unhandled makes the base class toast the same text
        // getErrorMessage returns for that code.
        assertEquals(wrong.getErrorMessage(RestServer.WRONG_PASSWORD), ShadowToast.getTextOfLatestToast());
        assertEquals("Wrong password", wrong.getErrorMessage(RestServer.WRONG_PASSWORD));
        // no server: the network error path with its message
        server.stop();
        try {
            Probe down = login("13800000001", "abc123");
            assertTrue(down.netError);
            assertNull(down.data);
            assertEquals(app.getString(R.string.er_netfail), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarted in finally, so the server is up again even when an assertion above fails.
            server.start();
        }
    }

    @Test
    public void savedLoginKeepsTheAccountUntilLogoutAndTheNameForTheLoginScreen() {
        Account a = new Account();
        a.setId(42);
        a.setTel("13800000001");
        a.setEmail("user@example.com");
        a.setPassword("abc123");
        CacheOptFactory.saveLoginInfo(app, a);
        assertTrue(CacheOptFactory.isLogin(app));
        assertEquals(42, CacheOptFactory.getLoginId(app));
        assertEquals("abc123", CacheOptFactory.getLoginInfo(app).getPassword());
        // outside zh the e-mail is the name kept for the login screen
        assertEquals("user@example.com", CacheOptFactory.getLoginTel(app));
        CacheOptFactory.loginout(app);
        assertFalse(CacheOptFactory.isLogin(app));
        assertNull(CacheOptFactory.getLoginInfo(app));
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        // Logout clears the saved account but not the name, which still fills the login screen's
        // account field.
        assertEquals("user@example.com", ((EditText) login.findViewById(R.id.login_account_edit_text)).getText().toString());
        // in zh the phone number is
        RuntimeEnvironment.setQualifiers("zh-rCN");
        CacheOptFactory.saveLoginInfo(app, a);
        assertEquals("13800000001", CacheOptFactory.getLoginTel(app));
    }

    private static MessageInformation message(String deviceId, int event) {
        MessageInformation m = new MessageInformation();
        m.setDeviceId(deviceId);
        m.setEvent(event);
        // Every message gets the same fixed time string; only device and event differ, and save
        // stores each one.
        m.setTime("2024-01-02 10:00:00");
        m.save();
        return m;
    }

    private static TrackModel track(String id, String deviceId, Date start, String sumRoad) {
        TrackModel t = new TrackModel();
        t.setId(id);
        t.setDeviceId(deviceId);
        t.setStartTime(start);
        t.setSumRoad(sumRoad);
        return t;
    }

    @Test
    public void dataBaseUtilSavesAndQueriesModelsThroughTheDbFlowStandIn() {
        // CAM1 gets two event-101 messages plus one each of 102 and 103; the asserted shock count
        // of 2 matches the two 101s and the fence count of 2 matches 102 and 103.
        message("CAM1", 101);
        message("CAM1", 101);
        message("CAM1", 102);
        message("CAM1", 103);
        message("CAM2", 101);
        assertEquals(2, DataBaseUtil.getUnReadShockAlarmMessgeCount("CAM1"));
        assertEquals(2, DataBaseUtil.getUnReadFenceAlarmMessgeCount("CAM1"));
        DataBaseUtil.updateShockAlarmReadStatusByDeviceId("CAM1");
        // Marking CAM1's shock alarms read drops its unread count to 0 but keeps both messages
        // listed, and leaves CAM2's count and CAM1's fence count as they were.
        assertEquals(0, DataBaseUtil.getUnReadShockAlarmMessgeCount("CAM1"));
        assertEquals(2, DataBaseUtil.getAllZdAlarmMessge("CAM1").size());
        assertEquals(1, DataBaseUtil.getUnReadShockAlarmMessgeCount("CAM2"));
        assertEquals(2, DataBaseUtil.getUnReadFenceAlarmMessgeCount("CAM1"));

        // tracks: a known id is updated, not added; queries take whole days
        Date day = new Date(124, 0, 2, 10, 30);
        Date nextDay = new Date(124, 0, 3, 9, 0);
        DataBaseUtil.saveTrackList(new ArrayList<>(Arrays.asList(
                track("T1", "CAM1", day, "1 km"), track("T2", "CAM1", nextDay, "2 km"), track("", "CAM1", day, "x"))));
        DataBaseUtil.saveTrackList(Arrays.asList(track("T1", "CAM1", day, "5 km")));
        // Start and end are the same noon, yet T1 at 10:30 that morning comes back, so the query
        // covers the whole day; the second save's 5 km replaced the first.
        List<TrackModel> first = DataBaseUtil.queryTrackList("CAM1", new Date(124, 0, 2, 12, 0), new Date(124, 0, 2, 12, 0));
        assertEquals(1, first.size());
        assertEquals("5 km", first.get(0).getSumRoad());
        // An empty device id across both days returns two tracks, not three: the track saved with
        // an empty id is not among the results.
        assertEquals(2, DataBaseUtil.queryTrackList("", new Date(124, 0, 2), new Date(124, 0, 3)).size());
        assertEquals(0, DataBaseUtil.queryTrackList("CAM2", new Date(124, 0, 2), new Date(124, 0, 3)).size());
    }
}
