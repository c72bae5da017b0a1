package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.mivenix.newyan.app.device.activity.FlowQueryActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.server.RestServer;
import com.quatato.newyanmodel.model.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlanJobsTest {
    private static final String DEVICE = "dev1";
    private static final String ICCID = "89860000000000000011";
    private RestServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        long id = server.seedAccount("13800000000", "a@b.c", "secret");
        server.seedDevice(DEVICE, "U1", "Car", 1, 1, null);
        server.bindDevice(id, DEVICE, "My car");
        Account a = new Account();
        a.setId((int) id);
        a.setTel("13800000000");
        CacheOptFactory.saveLoginInfo(app, a);
    }

    @Test
    public void planQueryShowsFlowAndExpiry() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_LINK, DEVICE);
        server.seedRatePlan(7, "Plan B", 3000, "3072", 0, false);
        server.seedRatePlan(8, "Plan A", 2000, "2048", 0, false);
        server.setSimTraffic(ICCID, "Plan A", "2048", "512", new Date(System.currentTimeMillis() + 20L * 86400000L));
        Intent i = new Intent(app, FlowQueryActivity.class);
        i.putExtra("ICCID", ICCID);
        i.putExtra("DEVICEID", DEVICE);
        Screens.start(FlowQueryActivity.class, i);
        Intent next = Screens.nextStarted(app);
        System.out.println("NEXT " + next);
        Activity info = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(info));
        info.findViewById(R.id.rl_buycombo).performClick();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + " " + next.getExtras());
        Activity recharge = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(recharge));
        android.support.v7.widget.RecyclerView rv = recharge.findViewById(R.id.recyler_item);
        System.out.println("COUNT " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        for (int k = 0; k < rv.getChildCount(); k++) System.out.println(" child " + k + " " + rv.getChildAt(k));
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        com.afollestad.materialdialogs.MaterialDialog d = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d.getContentView().getText());
        d.getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + " " + next.getExtras());
        Activity choose = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        choose.findViewById(R.id.tv_pay_wechat).performClick();
        Screens.idle();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + " " + next.getExtras());
        Activity result = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(result) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " finishing " + result.isFinishing());
        System.out.println("ORDERS " + server.getOrders());
        result.findViewById(R.id.btn_lookorder).performClick();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + " " + next.getExtras());
        Activity trades = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(trades));
        trades.findViewById(R.id.search).performClick();
        next = Screens.nextStarted(app);
        Activity search = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("Plan A");
        search.findViewById(R.id.btn_search).performClick();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + " " + next.getExtras());
        Activity sr = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(sr));
    }

    @Test
    public void telecom() throws Exception {
        server.seedSimCard(ICCID, RestServer.CARD_TELECOM, DEVICE);
        server.setSimTraffic(ICCID, "", "1024", "0", new Date(System.currentTimeMillis() + 20L * 86400000L));
        server.setTelePackageUsage(ICCID, "Tele 5G", 5120, 1024);
        server.seedTelePackage("T10", "Tele 10G", 30.0, "ten gigabytes");
        Intent i = new Intent(app, FlowQueryActivity.class);
        i.putExtra("ICCID", ICCID);
        i.putExtra("DEVICEID", DEVICE);
        Screens.start(FlowQueryActivity.class, i);
        Intent next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + next.getExtras());
        Activity info = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(info));
        info.findViewById(R.id.btn_active).performClick();
        Screens.idle();
        System.out.println("TEXTS " + Screens.texts(info));
        info.findViewById(R.id.btn_AC).performClick();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + next.getExtras());
        Activity cert = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        ((android.support.design.widget.TextInputLayout) cert.findViewById(R.id.til_phonenumb)).getEditText().setText("13800000000");
        cert.findViewById(R.id.btn_vaild).performClick();
        Screens.idle();
        System.out.println("CODE " + server.getCardCode(ICCID) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.support.design.widget.TextInputLayout) cert.findViewById(R.id.til_vcode)).getEditText().setText(server.getCardCode(ICCID));
        cert.findViewById(R.id.btn_next).performClick();
        Screens.idle();
        System.out.println("CERT finishing " + cert.isFinishing() + " " + server.getSimCard(ICCID));
        org.robolectric.Robolectric.buildActivity(Activity.class); 
        info.findViewById(R.id.btn_chargecard).performClick();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + next.getExtras());
        Activity combo = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(combo));
        android.support.v7.widget.RecyclerView rv = combo.findViewById(R.id.rv_teleCombo);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        combo.findViewById(R.id.btn_buy_atonce).performClick();
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        d.findViewById(R.id.bt_ok).performClick();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + next.getExtras());
        Activity choose = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        choose.findViewById(R.id.tv_pay_ali).performClick();
        Screens.idle();
        System.out.println("ALI toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " next " + Screens.nextStarted(app));
        choose.findViewById(R.id.tv_pay_wechat).performClick();
        Screens.idle();
        next = Screens.nextStarted(app);
        System.out.println("NEXT " + next + next.getExtras());
        Activity result = Screens.start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        System.out.println("TEXTS " + Screens.texts(result) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        System.out.println("ORDERS " + server.getOrders());
    }
}
