/*
 * Drives the SIM data plan, recharge, payment and real-name certification screens under
 * Robolectric against a RestServer started by Screens, with each test seeding cards, plans or
 * certification state first. setUp logs in a seeded account bound to one device, so the screens
 * run as that user. Screens are chained by taking the intent an activity has just started and
 * building that activity through controllerOfNext, so each navigating click is followed by
 * startNext. Assertions check both the visible texts and what the server stored as orders, cards
 * and certifications.
 */
package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mivenix.newyan.app.account.activity.TradeRecordsActivity;
import com.mivenix.newyan.app.device.activity.FlowQueryActivity;
import com.mivenix.newyan.app.device.activity.recharge.InputIccidActivity;
import com.mivenix.newyan.app.device.activity.recharge.NewyanChooseRechargeActivity;
import com.mivenix.newyan.app.device.activity.recharge.RecjargeInfoActivity;
import com.mivenix.newyan.app.device.activity.recharge.TeleChooseRechargeActivity;
import com.mivenix.newyan.app.device.activity.recharge.certification.CertificationMsgActivity;
import com.mivenix.newyan.app.device.activity.recharge.certification.NewCertification1Activity;
import com.mivenix.newyan.app.device.activity.recharge.flowmvp.FlowInfoActivity;
import com.mivenix.newyan.app.device.activity.recharge.flowmvp.TeleComComboActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.wxapi.WXPayEntryActivity;
import com.quatato.newyanmodel.model.Account;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import static com.mivenix.newyan.Screens.click;
import static com.mivenix.newyan.Screens.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SIM data plan query, recharge and payment, real-name certification. */
@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    /**
     * Device id that setUp binds to the logged-in account and that the plan screens receive as
     * DEVICEID.
     */
    private static final String DEVICE = "dev1";
    private static final String ICCID = "89860000000000000011";
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to place plan expiry dates a given
     * number of days ahead.
     */
    private static final long DAY = 86400000L;
    private RestServer server;
    private Application app;

    /**
     * Runs before each test, so every test starts with a fresh server, one account, one device
     * bound to it and that account cached as logged in.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen starts, so the screens run as if the permission had already
        // been allowed.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The returned id links the account to the device binding and to the cached login below.
        long id = server.seedAccount("13800000000", "a@b.c", "secret");
        server.seedDevice(DEVICE, "U1", "Car", 1, 1, null);
        server.bindDevice(id, DEVICE, "My car");
        Account a = new Account();
        a.setId((int) id);
        a.setTel("13800000000");
        // Caches the login in the app, so the screens under test act for this account without
        // going through a login screen.
        CacheOptFactory.saveLoginInfo(app, a);
    }

    /** The plan screen as the right panel and MoreActivity open it: ICCID and DEVICEID of the device. */
    private Activity openPlanScreen(String iccid) {
        // Builds the same extras the plan entry screens pass. A null iccid leaves ICCID absent in
        // practice, which the no-card test uses.
        Intent i = new Intent(app, FlowQueryActivity.class);
        i.putExtra("ICCID", iccid);
        i.putExtra("DEVICEID", DEVICE);
        // FlowQueryActivity only routes: it starts the real plan screen, which startNext then
        // builds and returns.
        Screens.start(FlowQueryActivity.class, i);
        return startNext();
    }

    private Activity startNext() {
        return controllerOfNext().get();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<Activity> controllerOfNext() {
        Intent next = Screens.nextStarted(app);
        try {
            Class<Activity> cls = (Class<Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<Activity> c = Robolectric.buildActivity(cls, next).setup();
            Screens.idle();
            return c;
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test rather than letting a checked exception escape.
            throw new AssertionError(e);
        }
    }

    private static void clickRow(Activity a, int recyclerId, int position) {
        RecyclerView rv = a.findViewById(recyclerId);
        // Only works for rows the RecyclerView has already laid out, since an unbound position
        // yields no view holder.
        click(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    private static void type(Activity a, int tilId, String text) {
        ((TextInputLayout) a.findViewById(tilId)).getEditText().setText(text);
    }

    /**
     * peekNextStartedActivity leaves the intent queued, so a later startNext can still build the
     * same screen. If nothing was started, the expected name is compared with null and the
     * assertion fails.
     */
    private void assertNext(Class<?> cls) {
        Intent next = shadowOf(app).peekNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
    }

    private String string(int id) {
        return app.getString(id);
    }

    @Test
    public void planScreenShowsFlowAndExpiryOfTheDevicesCard() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_LINK, DEVICE);
        // 2048 total and 512 used, so the screen must also show 1536 left, which the assertion
        // below expects.
        server.setSimTraffic(ICCID, "Plan A", "2048", "512", new Date(System.currentTimeMillis() + 20 * DAY));
        // Reads the expiry in the server's own format, so the comparison does not depend on how
        // the date is rendered.
        String expiry = server.getSimCard(ICCID).get("expirationDate").getAsString();

        Activity info = openPlanScreen(ICCID);

        assertTrue(info instanceof RecjargeInfoActivity);
        List<String> texts = Screens.texts(info);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList(ICCID, "Plan A", "2048", "512", "1536", expiry)));
    }

    @Test
    public void choosingAPlanAndPayingByWeChatReachesThePayResultUnpaidAndTheTradeRecords() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_LINK, DEVICE);
        // Plan id 7 priced 3000, which the recharge list must show as 30.00 followed by the
        // currency label.
        server.seedRatePlan(7, "Plan B", 3000, "3072", 0, false);
        Activity info = openPlanScreen(ICCID);
        click(info.findViewById(R.id.rl_buycombo));
        Activity recharge = startNext();
        assertTrue(Screens.texts(recharge).contains("30.00" + string(R.string.pt_rmb)));

        clickRow(recharge, R.id.recyler_item, 1);
        // Accepts the confirmation dialog that choosing a plan raises, which leads to the payment
        // choice screen.
        confirm();
        Activity choose = startNext();
        assertTrue(choose instanceof NewyanChooseRechargeActivity);
        click(choose.findViewById(R.id.tv_pay_wechat));

        // the WeChat stand-in answers "not paid": the pay-result screen shows the order and closes
        assertNext(WXPayEntryActivity.class);
        Activity result = startNext();
        assertTrue(Screens.texts(result).containsAll(java.util.Arrays.asList(ICCID, "Plan B", "30.00" + string(R.string.pt_rmb))));
        // The result screen reports the payment as failed and finishes itself, while still showing
        // the order it was given.
        assertEquals(string(R.string.pt_payfail), ShadowToast.getTextOfLatestToast());
        assertTrue(result.isFinishing());
        JsonObject order = server.getOrders().get(0);
        // The order was created on the server before payment and remains unpaid.
        assertEquals(RestServer.TRADE_UNPAID, order.get("tradeStatus").getAsInt());
        assertEquals("Plan B", order.get("ratePlanName").getAsString());

        click(result.findViewById(R.id.btn_lookorder));
        Activity trades = startNext();
        assertTrue(trades instanceof TradeRecordsActivity);
        // Index 0 of trade_result is the label the trade list uses for an unpaid order.
        String unpaid = app.getResources().getStringArray(R.array.trade_result)[0];
        assertTrue(Screens.texts(trades).containsAll(java.util.Arrays.asList("Plan B", "My car", unpaid)));
    }

    @Test
    public void currentPlanIsListedFirstWithItsRenewalAndRenewingQuotesItsEnd() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_LINK, DEVICE);
        server.seedRatePlan(7, "Plan B", 3000, "3072", 0, false);
        server.seedRatePlan(8, "Plan A", 2000, "2048", 0, false);
        // The card is already on Plan A, the plan with id 8, so the list must offer its renewal
        // row ahead of the other plans.
        server.setSimTraffic(ICCID, "Plan A", "2048", "0", new Date(System.currentTimeMillis() + 40 * DAY));
        Activity info = openPlanScreen(ICCID);
        click(info.findViewById(R.id.rl_buycombo));
        Activity recharge = startNext();

        List<String> texts = Screens.texts(recharge);
        // The renewal label must come before Plan B in the screen's text order.
        assertTrue(texts.toString(), texts.indexOf(string(R.string.recharge_continue)) < texts.indexOf("Plan B"));
        // the current plan itself cannot be ordered again; its renewal row can
        clickRow(recharge, R.id.recyler_item, 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        clickRow(recharge, R.id.recyler_item, 2);
        String content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
        assertTrue(content, content.contains("Plan A"));
        confirm();
        // Confirming the renewal starts the next screen with the current plan's id, 8, not the id
        // of the row's position.
        assertEquals(8, Screens.nextStarted(app).getIntExtra("ID", 0));
    }

    @Test
    public void deviceWithoutCardAsksForTheNumberAndRejectsAWrongOne() throws Exception {
        // The card exists but is linked to no device, so a lookup by device finds nothing.
        server.seedSimCard(ICCID, RestServer.CARD_LINK, null);
        // With no ICCID the entry screen routes to number input instead of the plan screen.
        Activity input = openPlanScreen(null);
        assertTrue(input instanceof InputIccidActivity);

        EditText et = input.findViewById(R.id.et_iccid);
        et.setText("12345");
        click(input.findViewById(R.id.tv_right));
        // A five-digit number is refused locally with a toast, and no screen is started.
        assertEquals(string(R.string.ds_iccid_invalid), ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted(app));

        // The seeded full-length number passes the check, so the plan screen opens for that card.
        et.setText(ICCID);
        click(input.findViewById(R.id.tv_right));
        Activity info = startNext();
        assertTrue(info instanceof RecjargeInfoActivity);
        assertTrue(Screens.texts(info).contains(ICCID));
    }

    @Test
    public void planScreenOpenedByDeviceAloneTakesTheCardTypedAfterAFailedLookup() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_LINK, null);
        Intent byDevice = new Intent(app, RecjargeInfoActivity.class).putExtra("DEVICEID", DEVICE);
        // Starts the plan screen directly with only DEVICEID, the way a caller without the card
        // number would.
        Activity info = Robolectric.buildActivity(RecjargeInfoActivity.class, byDevice).setup().get();
        Screens.idle();
        // The failed lookup makes the screen ask for the number through InputIccidActivity for a
        // result.
        ShadowActivity.IntentForResult input = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(InputIccidActivity.class.getName(), input.intent.getComponent().getClassName());
        // Answering that request with the seeded number must make the same screen load and show
        // the card.
        shadowOf(info).receiveResult(input.intent, Activity.RESULT_OK, new Intent().putExtra("ICCID", ICCID));
        Screens.idle();
        assertTrue(Screens.texts(info).contains(ICCID));
    }

    @Test
    public void telecomCardIsActivatedAndRealNameCertifiedWithTheSmsCode() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_TELECOM, DEVICE);
        // Sizes in MB: 5120 total and 1024 used appear as 5.00GB and 1.00GB, and the 4096 left
        // appears as 4.00GB.
        server.setTelePackageUsage(ICCID, "Tele 5G", 5120, 1024);
        String[] states = app.getResources().getStringArray(R.array.auth_arry);
        Intent i = new Intent(app, FlowQueryActivity.class);
        i.putExtra("ICCID", ICCID);
        i.putExtra("DEVICEID", DEVICE);
        Screens.start(FlowQueryActivity.class, i);
        assertNext(FlowInfoActivity.class);
        // The controller is kept so the screen can be paused and resumed after certification.
        ActivityController<Activity> infoCtl = controllerOfNext();
        Activity info = infoCtl.get();

        click(info.findViewById(R.id.btn_active));
        // The activate button must reach the server and set the card's isActivate flag.
        assertTrue(server.getSimCard(ICCID).get("isActivate").getAsBoolean());
        // states[0] is the label shown while realName is 0, meaning not yet certified.
        assertTrue(Screens.texts(info).containsAll(java.util.Arrays.asList("Tele 5G", "5.00GB", "1.00GB", "4.00GB", states[0])));

        click(info.findViewById(R.id.btn_AC));
        Activity cert = startNext();
        assertTrue(cert instanceof NewCertification1Activity);
        type(cert, R.id.til_phonenumb, "13900000000");
        // Asks the server to issue an SMS code for the card, which the test then reads back from
        // the server.
        click(cert.findViewById(R.id.btn_vaild));
        String code = server.getCardCode(ICCID);
        // a wrong code is refused and the card stays uncertified
        type(cert, R.id.til_vcode, code.equals("000000") ? "111111" : "000000");
        click(cert.findViewById(R.id.btn_next));
        assertFalse(cert.isFinishing());
        assertEquals(0, server.getSimCard(ICCID).get("realName").getAsInt());

        type(cert, R.id.til_vcode, code);
        click(cert.findViewById(R.id.btn_next));
        assertTrue(cert.isFinishing());
        assertEquals(1, server.getSimCard(ICCID).get("realName").getAsInt());
        // Pausing and resuming mimics a return from the certification screen, which makes the info
        // screen load the card status again.
        infoCtl.pause().resume();
        Screens.idle();
        assertTrue(Screens.texts(info).contains(states[1]));
        // Once certified, the certification button is disabled and the status reads states[1].
        assertFalse(info.findViewById(R.id.btn_AC).isEnabled());
    }

    @Test
    public void deniedCertificationShowsTheReasonAndLeadsToANewOne() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_TELECOM, DEVICE);
        // realName 4 with a reason, shown on the info screen as auth_arry entry 4.
        server.setRealName(ICCID, 4, "Photo unreadable");
        Activity info = openPlanScreen(ICCID);
        click(info.findViewById(R.id.btn_active));
        assertTrue(Screens.texts(info).contains(app.getResources().getStringArray(R.array.auth_arry)[4]));

        click(info.findViewById(R.id.btn_AC));
        // The certification button now opens a dialog with the denial reason instead of the code
        // form.
        View dialog = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertEquals("Photo unreadable", ((android.widget.TextView) dialog.findViewById(R.id.tv_reasonFail)).getText().toString());
        click(dialog.findViewById(R.id.btn_toVf));
        // The dialog's button starts a new certification for this card, passed as CARD_ID.
        assertEquals(ICCID, Screens.nextStarted(app).getStringExtra("CARD_ID"));
    }

    @Test
    public void telecomPackageByAlipayStaysUnpaidAndNeedsAChoice() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_TELECOM, DEVICE);
        server.seedTelePackage("T10", "Tele 10G", 30.0, "ten gigabytes");
        Intent i = new Intent(app, TeleComComboActivity.class);
        i.putExtra("ICCID", ICCID);
        i.putExtra("DEVICEID", DEVICE);
        Activity combo = Screens.start(TeleComComboActivity.class, i);
        // The price 30.0 is shown through the new_price format string.
        assertTrue(Screens.texts(combo).contains(app.getString(R.string.new_price, "30.0")));

        // nothing chosen: the screen says so and asks nothing
        click(combo.findViewById(R.id.btn_buy_atonce));
        // Buying with no package chosen only shows this literal toast text.
        assertEquals("你还没有选择", ShadowToast.getTextOfLatestToast());
        // Whatever dialog is latest has no confirm button, so nothing was offered for
        // confirmation.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok));

        clickRow(combo, R.id.rv_teleCombo, 0);
        click(combo.findViewById(R.id.btn_buy_atonce));
        Dialog d = ShadowDialog.getLatestDialog();
        // Choosing row 0 first makes the buy button open a dialog whose confirm button leads to
        // payment.
        click(d.findViewById(R.id.bt_ok));
        Activity choose = startNext();
        assertTrue(choose instanceof TeleChooseRechargeActivity);
        click(choose.findViewById(R.id.tv_pay_ali));

        assertEquals(string(R.string.pt_payfail), ShadowToast.getTextOfLatestToast());
        // A failed payment here stays on the same screen, unlike the plan flow, which opened a
        // result screen.
        assertNull(Screens.nextStarted(app));
        // The package order is still stored, with its name and the unpaid status.
        JsonObject order = server.getOrders().get(0);
        assertEquals("Tele 10G", order.get("ratePlanName").getAsString());
        assertEquals(RestServer.TRADE_UNPAID, order.get("tradeStatus").getAsInt());
    }

    @Test
    public void realNameFormWithThreePhotosIsPostedOnceThePhoneNumberIsValid() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_TELECOM, DEVICE);
        Intent i = new Intent(app, CertificationMsgActivity.class);
        // Empty user and phone ids: the form is checked with only the card id known.
        i.putExtra("USER_ID", "");
        i.putExtra("CARD_ID", ICCID);
        i.putExtra("PHONE_ID", "");
        Activity form = Screens.start(CertificationMsgActivity.class, i);
        ((EditText) form.findViewById(R.id.edt_name)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.edt_idcard)).setText("110101199001011234");
        ((EditText) form.findViewById(R.id.edt_phone)).setText("123");
        // A small PNG in the app cache serves as the picked image for all three upload slots.
        File png = new File(app.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int id : new int[]{R.id.btn_upload_z, R.id.btn_upload_f, R.id.btn_holdupload}) {
            // Submit stays disabled until a photo has been picked for each of the three slots, and
            // this check runs before each pick.
            assertFalse(form.findViewById(R.id.btn_submit).isEnabled());
            click(form.findViewById(id));
            ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
            // Answers the image picker's request with the PNG's file URI, as a gallery pick would.
            shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            Screens.idle();
        }

        click(form.findViewById(R.id.btn_submit));
        // With all photos set, the invalid phone number is still rejected locally, and nothing is
        // posted to the server.
        assertEquals(string(R.string.toast_error_invalid_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(server.getCertifications().isEmpty());

        ((EditText) form.findViewById(R.id.edt_phone)).setText("13900000000");
        click(form.findViewById(R.id.btn_submit));
        assertEquals(string(R.string.submit_sussce), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        JsonObject sent = server.getCertifications().get(0);
        assertEquals("Li Lei", sent.get("name").getAsString());
        // One certification is posted with the name and all three images, and the card's realName
        // becomes 5.
        assertEquals(3, sent.get("images").getAsInt());
        assertEquals(5, server.getSimCard(ICCID).get("realName").getAsInt());
    }
}
