/*
 * Robolectric tests drive the ADAS service screen, the trade records pager and the trade search
 * flow against a local RestServer. setUp seeds that server with one account, one device bound to
 * it and one ADAS package, and saves the login. Each test sets the server's ADAS state or places
 * orders, then opens a screen with an intent. It follows each started intent through startNext,
 * taps views, and checks both the shown texts and what the server recorded. device() reads the
 * bound device through AccountUtil, so it depends on the login and binding that setUp makes.
 */
package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivenix.newyan.adas.OrderAdasActivity;
import com.mivenix.newyan.app.account.activity.SearchTradeActivity;
import com.mivenix.newyan.app.account.activity.SearchTradeResultActivity;
import com.mivenix.newyan.app.account.activity.TradeRecordDetailActivity;
import com.mivenix.newyan.app.account.activity.TradeRecordsActivity;
import com.mivenix.newyan.app.device.activity.recharge.AdasChooseRechargeActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.ServiceResponse;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.AccountUtil;
import com.mivenix.newyan.util.RatePlanUtil;
import com.mivenix.newyan.wxapi.WXPayEntryActivity;
import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.DeviceModel;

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

import rx.Subscriber;

import static com.mivenix.newyan.Screens.click;
import static com.mivenix.newyan.Screens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ADAS ordering, trade records and their search. */
@RunWith(RobolectricTestRunner.class)
public class AdasTradeJobsTest {
    private static final String DEVICE = "dev1";
    private static final String ICCID = "89860000000000000011";
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000, used to place ADAS end times relative to now.
     */
    private static final long DAY = 86400000L;
    /**
     * Started again before every test by setUp, so orders and end times never carry over between
     * tests.
     */
    private RestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity starts, so screens that check this permission find it held.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The returned account id is used both to bind the device and as the id of the cached
        // login.
        long id = server.seedAccount("13800000000", "a@b.c", "secret");
        server.seedDevice(DEVICE, "U1", "Car", 1, 1, null);
        server.bindDevice(id, DEVICE, "My car");
        server.seedAdasPackage(3, "ADAS year", 9950, 12);
        Account a = new Account();
        a.setId((int) id);
        a.setTel("13800000000");
        // Caching this account as logged in makes the app's requests, such as
        // AccountUtil.getDeviceRelation, act for the seeded account.
        CacheOptFactory.saveLoginInfo(app, a);
    }

    /** The device as the app's device list holds it. */
    @SuppressWarnings("unchecked")
    private DeviceModel device() {
        // A one-element array lets the anonymous subscriber hand back its result, since it can
        // only capture final locals. If onNext never runs, out[0] stays null and the cast and get
        // below throw, which fails the test.
        final Object[] out = new Object[1];
        AccountUtil.getDeviceRelation(new Subscriber<ServiceResponse>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(ServiceResponse r) {
                out[0] = r.getData();
            }
        });
        // The result is read only after Screens.idle, which the subscriber's callback is relied on
        // to have run by.
        Screens.idle();
        // setUp binds exactly one device, so the first entry is the seeded one.
        return ((List<DeviceModel>) out[0]).get(0);
    }

    /** The ADAS screen with the extras that MoreActivity and the right panel put in. */
    private Activity openAdas() {
        Intent i = new Intent(app, OrderAdasActivity.class);
        i.putExtra("DATA", device());
        i.putExtra("TIME", 0L);
        i.putExtra("ADASSTATUS", 0);
        return Screens.start(OrderAdasActivity.class, i);
    }

    @SuppressWarnings("unchecked")
    private Activity startNext() {
        // Fails the test when the last action started no activity.
        Intent next = Screens.nextStarted(app);
        assertNotNull(next);
        try {
            // Loads the started intent's target class by name, so the activity started is the one
            // the app actually asked for, along with its extras.
            return Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError, so a missing class shows up as a test failure instead
            // of a checked exception.
            throw new AssertionError(e);
        }
    }

    private String string(int id) {
        return app.getString(id);
    }

    private Intent trades(int position) {
        return new Intent(app, TradeRecordsActivity.class).putExtra("POSITION", position);
    }

    /** Texts of the trade records page that is shown. */
    private static List<String> shownPage(Activity records) {
        ViewPager pager = records.findViewById(R.id.lvvp_content);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". Looking up
        // the current item therefore reads only the page on screen, not the pages kept off screen.
        Fragment page = ((FragmentActivity) records).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.lvvp_content + ":" + pager.getCurrentItem());
        List<String> out = new ArrayList<>();
        collect(page.getView(), out);
        return out;
    }

    /**
     * Walks the view tree depth first and keeps every non-empty TextView text, including those of
     * Buttons and EditTexts, which extend TextView.
     */
    private static void collect(View v, List<String> out) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void adasScreenShowsTheEndOfAServiceWithTenDaysLeft() throws Exception {
        // Ten days ahead, so the service is still running and its end date is shown.
        Date end = new Date(System.currentTimeMillis() + 10 * DAY);
        server.setAdasEndTime(DEVICE, end);

        Activity adas = openAdas();

        String ymd = new java.text.SimpleDateFormat("yyyy-MM-dd").format(end);
        // The "yyyy-MM-dd" form is cut at 0–4, 5–7 and 8–10 into year, month and day. The year and
        // mou strings follow the first two parts, and the day has no suffix.
        String shown = ymd.substring(0, 4) + string(R.string.year) + ymd.substring(5, 7) + string(R.string.mou) + ymd.substring(8, 10);
        // The seeded price 9950 is expected as "99.50元", that is, divided by 100 with two
        // decimals.
        assertTrue(Screens.texts(adas).toString(), Screens.texts(adas).containsAll(Arrays.asList(shown, string(R.string.more_server), "ADAS year", "99.50元")));
    }

    @Test
    public void expiredAdasIsRenewedByWeChatAndStaysUnpaidInTheAdasOrders() throws Exception {
        // One day in the past, so the screen reports the service as out of date.
        server.setAdasEndTime(DEVICE, new Date(System.currentTimeMillis() - DAY));
        Activity adas = openAdas();
        assertTrue(Screens.texts(adas).contains(string(R.string.out_of_date)));

        click(adas.findViewById(R.id.btn_buy));
        // Accepts the dialog that the buy button raises before the recharge choice opens.
        confirm();
        Activity choose = startNext();
        assertTrue(choose instanceof AdasChooseRechargeActivity);
        click(choose.findViewById(R.id.tv_pay_wechat));
        Activity result = startNext();
        assertTrue(result instanceof WXPayEntryActivity);
        // The payment result ends with the failure toast, so the order just created is expected to
        // stay unpaid.
        assertEquals(string(R.string.pt_payfail), ShadowToast.getTextOfLatestToast());

        // Only one order exists in this test, the one the buy flow created.
        JsonObject order = server.getOrders().get(0);
        assertEquals(RestServer.SERVICE_ADAS, order.get("serviceType").getAsInt());
        assertEquals(RestServer.TRADE_UNPAID, order.get("tradeStatus").getAsInt());
        // The failed payment leaves the end time where it was, still in the past.
        assertTrue(server.getAdasEndTime(DEVICE).before(new Date()));
        Activity adasOrders = Screens.start(TradeRecordsActivity.class, trades(TradeRecordsActivity.ADAS));
        // The ADAS tab is expected to list the unpaid order with its package name, the device's
        // bound name and the first trade_result label.
        assertTrue(shownPage(adasOrders).containsAll(Arrays.asList("ADAS year", "My car",
                app.getResources().getStringArray(R.array.trade_result)[0])));
    }

    @Test
    public void freeAdasServiceIsStartedFromTheAdasScreen() throws Exception {
        // With a trial set, the screen offers a free start instead of a purchase.
        server.setAdasTrialDays(30);
        Activity adas = openAdas();
        assertTrue(Screens.texts(adas).containsAll(Arrays.asList(string(R.string.free_adas_server), string(R.string.click_openadas))));

        click(adas.findViewById(R.id.btn_buy));
        confirm();

        Date end = server.getAdasEndTime(DEVICE);
        assertNotNull(end);
        // The trial is 30 days. Checking only for more than 29 days leaves room for the time the
        // test takes to run.
        assertTrue(end.getTime() - System.currentTimeMillis() > 29 * DAY);
        assertTrue(Screens.texts(adas).contains(string(R.string.more_server)));
        // Once started, the screen switches from the free offer to the renewal text without being
        // reopened.
        assertFalse(Screens.texts(adas).contains(string(R.string.free_adas_server)));
    }

    @Test
    public void tradeSearchFindsAnOrderByNameAndKeepsTheSearch() throws Exception {
        // The SIM card linked to the device and rate plan 7 are what weChatOrder below orders
        // against.
        server.seedSimCard(ICCID, RestServer.CARD_LINK, DEVICE);
        server.seedRatePlan(7, "Plan B", 3000, "3072", 0, false);
        // Both orders are placed through RatePlanUtil directly, so the records screen has two
        // entries to filter. Their callbacks are left empty because only the server's order list
        // is checked.
        RatePlanUtil.weChatOrder(new Subscriber<ServiceResponse>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(ServiceResponse r) {
            }
        }, DEVICE, ICCID, 7, 1);
        RatePlanUtil.weChatOrderAdas(new Subscriber<ServiceResponse>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
            }

            public void onNext(ServiceResponse r) {
            }
        }, DEVICE, 3);
        // Runs the queued requests so both orders reach the server before the count check.
        Screens.idle();
        assertEquals(2, server.getOrders().size());

        Activity records = Screens.start(TradeRecordsActivity.class, trades(TradeRecordsActivity.ALL));
        assertTrue(Screens.texts(records).containsAll(Arrays.asList("Plan B", "ADAS year")));
        click(records.findViewById(R.id.search));
        Activity search = startNext();
        assertTrue(search instanceof SearchTradeActivity);

        // an empty search is refused
        click(search.findViewById(R.id.btn_search));
        assertEquals(string(R.string.pt_search_empty), ShadowToast.getTextOfLatestToast());
        // The refused search must not start the result screen.
        assertNull(Screens.nextStarted(app));

        ((EditText) search.findViewById(R.id.et_search)).setText("ADAS");
        click(search.findViewById(R.id.btn_search));
        Activity found = startNext();
        assertTrue(found instanceof SearchTradeResultActivity);
        List<String> texts = Screens.texts(found);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ADAS year", app.getString(R.string.p_money, "99.50"))));
        // The rate plan order must be filtered out by the search text.
        assertFalse(texts.contains("Plan B"));
        RecyclerView rows = found.findViewById(R.id.prv_trade);
        // Tapping the first result row opens its detail screen with the order's package, device
        // name, amount and status.
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        Activity detail = startNext();
        assertTrue(detail instanceof TradeRecordDetailActivity);
        assertTrue(Screens.texts(detail).containsAll(Arrays.asList("ADAS year", "My car", app.getString(R.string.p_money, "99.50"),
                app.getResources().getStringArray(R.array.trade_result)[0])));

        // the next search offers the last one
        Activity again = Screens.start(SearchTradeActivity.class, new Intent(app, SearchTradeActivity.class));
        ListView history = again.findViewById(R.id.lv_history);
        history.performItemClick(null, 0, 0);
        // Choosing a history entry starts the next screen with that search text as the DATA extra.
        assertEquals("ADAS", Screens.nextStarted(app).getStringExtra("DATA"));
    }
}
