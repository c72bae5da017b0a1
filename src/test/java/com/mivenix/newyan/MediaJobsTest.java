package com.mivenix.newyan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity;
import com.mivenix.newyan.app.main.NewPhotoActivity;
import com.mivenix.newyan.app.main.RightActivity;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.DeviceUtil;
import com.p2p.jalnobex.PPCS_APIs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    private static final String UID = "UID-MEDIA01";
    private RestServer server;
    private Application app;
    private DeviceService service;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        PPCS_APIs.reset();
        DeviceUtil.initDevice();
        long accountId = server.seedAccount("13900000021", null, "pass123");
        server.seedDevice("CAMMEDIA01", UID, "Media cam", 1, 1, "8986000000000000021");
        server.bindDevice(accountId, "CAMMEDIA01", "Media cam");
        service = Robolectric.buildService(DeviceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceService.class), service.onBind(DeviceUtil.getServiceIntent()));
    }

    private NewMainActivity signIn() {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000021");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        Intent next = Screens.nextStarted(app);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        NewMainActivity main = Screens.start(NewMainActivity.class, next);
        while (Screens.nextStarted(app) != null) ;
        return main;
    }

    static void dump(View v, String ind) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + " vis=" + v.getVisibility());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() {
        NewMainActivity main = signIn();
        main.findViewById(R.id.cpb_online).performClick();
        Screens.idle();
        DeviceDetailAcitivity detail = Screens.start(DeviceDetailAcitivity.class, Screens.nextStarted(app));
        LiveVideoTest.feedVideo(LiveVideoTest.SPS);
        Screens.idle();
        ((TextureView) detail.findViewById(R.id.texture_view)).setSurfaceTexture(new SurfaceTexture(false));
        detail.findViewById(R.id.tvtakephoto).performClick();
        Screens.idle();
        detail.findViewById(R.id.tvrecord).performClick();
        LiveVideoTest.feedVideo(LiveVideoTest.SPS); LiveVideoTest.feedVideo(LiveVideoTest.PPS); LiveVideoTest.feedVideo(LiveVideoTest.IDR);
        Screens.idle();
        detail.findViewById(R.id.tvrecord).performClick();
        Screens.idle();
        for (com.mivenix.newyan.model.MediaModel m : com.raizlabs.android.dbflow.sql.language.SQLite.select().from(com.mivenix.newyan.model.MediaModel.class).queryList())
            System.out.println("ROW " + m.getType() + " " + m.getPath() + " " + new java.io.File(m.getPath()).length() + " acc=" + m.getAccountid() + " dev=" + m.getDeviceId());
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        detail.finish();
        main.findViewById(R.id.ib_setting).performClick();
        Intent next = Screens.nextStarted(app);
        System.out.println("NEXT: " + next);
        RightActivity right = Screens.start(RightActivity.class, next);
        System.out.println("RIGHT texts: " + Screens.texts(right));
        clickText(right, "\u76f8\u518c");
        next = Screens.nextStarted(app);
        System.out.println("NEXT: " + next);
        NewPhotoActivity photos = Screens.start(NewPhotoActivity.class, next);
        Screens.idle();
        System.out.println("PHOTO texts: " + Screens.texts(photos));
        dump(photos.getWindow().getDecorView(), "");
        View item = photos.findViewById(R.id.fl_content);
        System.out.println("item " + item + " shown=" + item.isShown());
        View cell = null;
        android.support.v7.widget.RecyclerView rv = null;
        View pv = photos.findViewById(R.id.c_lp_photo);
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) pv;
        com.mivenix.newyan.app.media.mediaview.PhotoView p0 = (com.mivenix.newyan.app.media.mediaview.PhotoView) vp.getChildAt(0);
        ViewGroup list = (ViewGroup) p0.getChildAt(0);
        list.getChildAt(1).performClick();
        Intent open = Screens.nextStarted(app);
        System.out.println("OPEN: " + open);
        Activity viewer = Screens.start(com.mivenix.newyan.app.media.activity.PhotoViewActivity.class, open);
        System.out.println("VIEWER: " + Screens.texts(viewer));
        vp.setCurrentItem(1);
        Screens.idle();
        com.mivenix.newyan.app.media.mediaview.PhotoView p1 = (com.mivenix.newyan.app.media.mediaview.PhotoView) vp.getChildAt(1);
        dump(p1, "V ");
        ViewGroup list1 = (ViewGroup) p1.getChildAt(0);
        if (list1.getChildCount() > 1) { list1.getChildAt(1).performClick(); System.out.println("OPENV: " + Screens.nextStarted(app)); }
        vp.setCurrentItem(0);
        Screens.idle();
        photos.findViewById(R.id.select_all).performClick();
        Screens.idle();
        list.getChildAt(1).performClick();
        Screens.idle();
        android.widget.PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        System.out.println("POP " + pop + " " + (pop == null ? "" : Screens.texts(photos)));
        pop.getContentView().findViewById(R.id.ll_delete).performClick();
        Screens.idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        ((com.afollestad.materialdialogs.MaterialDialog) d).getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        Screens.idle();
        dump(p0, "A ");
        System.out.println("media after: " + com.raizlabs.android.dbflow.sql.language.SQLite.select().from(com.mivenix.newyan.model.MediaModel.class).queryList().size());
    }

    @Test
    public void exploreRemote() throws Exception {
        java.io.File sd = new java.io.File(app.getCacheDir(), "sd");
        sd.mkdirs();
        java.io.File a = new java.io.File(sd, "REC_101500.mp4");
        java.io.File b = new java.io.File(sd, "REC_203000.mp4");
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        java.nio.file.Files.write(a.toPath(), bytes);
        java.nio.file.Files.write(b.toPath(), new byte[5000]);
        com.p2p.jalnobex.DeviceSide.addVideo(UID, "2017-02-22", "REC_101500.mp4", a);
        com.p2p.jalnobex.DeviceSide.addVideo(UID, "2017-02-23", "REC_203000.mp4", b);
        NewMainActivity main = signIn();
        main.findViewById(R.id.ib_setting).performClick();
        RightActivity right = Screens.start(RightActivity.class, Screens.nextStarted(app));
        clickText(right, "\u8fdc\u7a0b\u89c6\u9891\u6587\u4ef6");
        Intent next = Screens.nextStarted(app);
        System.out.println("NEXT: " + next);
        Activity list = Screens.start(com.mivenix.newyan.app.device.activity.RemoteVideoDownListActivity.class, next);
        for (int i = 0; i < 5; i++) Screens.idle();
        System.out.println("LIST texts: " + Screens.texts(list));
        clickText(list, "2017-02-22");
        next = Screens.nextStarted(app);
        System.out.println("NEXT: " + next);
        Activity day = Screens.start(com.mivenix.newyan.app.device.activity.RemoteVideoDateDetailListActivity.class, next);
        System.out.println("DAY texts: " + Screens.texts(day));
        dump(day.getWindow().getDecorView(), "D ");
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) day.findViewById(R.id.rv_list);
        rv.getChildAt(0).performClick();
        Screens.idle();
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + Screens.texts(d.getOwnerActivity() == null ? day : day));
        ((com.afollestad.materialdialogs.MaterialDialog) d).getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE).performClick();
        for (int i = 0; i < 6; i++) Screens.idle();
        System.out.println("DAY texts: " + Screens.texts(day) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (com.mivenix.newyan.model.RemoteVideoTask t : com.raizlabs.android.dbflow.sql.language.SQLite.select().from(com.mivenix.newyan.model.RemoteVideoTask.class).queryList())
            System.out.println("TASK " + t.getStatus() + " " + t.getLocalPath() + " " + new java.io.File(t.getLocalPath()).length() + " pos " + t.getStartPosition());
        day.finish(); list.finish();
        clickText(right, "\u76f8\u518c");
        NewPhotoActivity photos = Screens.start(NewPhotoActivity.class, Screens.nextStarted(app));
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) photos.findViewById(R.id.c_lp_photo);
        vp.setCurrentItem(2);
        Screens.idle();
        System.out.println("GALLERY texts: " + Screens.texts(photos));
    }

    static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        v.performClick();
        Screens.idle();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }
}
