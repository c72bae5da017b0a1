package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity;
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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    private static final String UID = "UID-LIVE01";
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
        long accountId = server.seedAccount("13900000011", null, "pass123");
        server.seedDevice("CAMLIVE01", UID, "Live cam", 1, 1, "8986000000000000011");
        server.bindDevice(accountId, "CAMLIVE01", "Live cam");
        service = Robolectric.buildService(DeviceService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DeviceService.class), service.onBind(DeviceUtil.getServiceIntent()));
    }

    private NewMainActivity signIn() {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText("13900000011");
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        Intent next = Screens.nextStarted(app);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        return Screens.start(NewMainActivity.class, next);
    }

    @Test
    public void explore() {
        NewMainActivity main = signIn();
        Screens.idle();
        System.out.println("MAIN texts: " + Screens.texts(main));
        System.out.println("device: " + service.getDevice(UID) + " session " + PPCS_APIs.getSessionHandle(UID));
        Intent next;
        while ((next = Screens.nextStarted(app)) != null) System.out.println("NEXT: " + next);
        main.findViewById(R.id.cpb_online).performClick();
        Screens.idle();
        next = Screens.nextStarted(app);
        System.out.println("NEXT after click: " + next);
        DeviceDetailAcitivity detail = Screens.start(DeviceDetailAcitivity.class, next);
        System.out.println("DETAIL texts: " + Screens.texts(detail));
        byte[] cmd = PPCS_APIs.takeWritten(UID, 2);
        System.out.println("written ch2: " + java.util.Arrays.toString(cmd));
        feed(SPS); feed(PPS); feed(IDR); feed(P1);
        Screens.idle();
        System.out.println("decoder frames: " + com.dropcam.android.media.H264Decoder.getLastInstance().getFrameCount());
        System.out.println("DETAIL texts: " + Screens.texts(detail));
        android.view.TextureView tv = (android.view.TextureView) detail.findViewById(R.id.texture_view);
        System.out.println("size: " + tv.getWidth() + "x" + tv.getHeight());
        tv.setSurfaceTexture(new android.graphics.SurfaceTexture(false));
        System.out.println("bitmap: " + tv.getBitmap());
        detail.findViewById(R.id.tvtakephoto).performClick();
        Screens.idle();
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tvrecord).performClick();
        feed(SPS); feed(PPS); feed(IDR); feed(P1); feed(P2);
        Screens.idle();
        System.out.println("DETAIL texts rec: " + Screens.texts(detail));
        detail.findViewById(R.id.tvrecord).performClick();
        Screens.idle();
        System.out.println("DETAIL texts after: " + Screens.texts(detail));
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (com.mivenix.newyan.model.MediaModel m : com.raizlabs.android.dbflow.sql.language.SQLite.select().from(com.mivenix.newyan.model.MediaModel.class).queryList()) {
            java.io.File f = new java.io.File(m.getPath());
            System.out.println("media: " + m.getType() + " " + m.getPath() + " " + f.length() + " thumb " + m.getThumpath() + " " + new java.io.File(m.getThumpath()).exists());
        }
    }

    static final byte[] SPS = hex("000000016742000ada2590");
    static final byte[] PPS = hex("0000000168ce3880");
    static final byte[] IDR = hex("00000001658884c0aabbcc");
    static final byte[] P1 = hex("00000001419a23ddeeff");
    static final byte[] P2 = hex("00000001419a43112233");

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    /** One video frame on the media channel: stream head, frame head, the NAL unit. */
    static void feed(byte[] nal) {
        com.p2p.message.MessageHead head = new com.p2p.message.MessageHead();
        head.setStreamIOType(1);
        head.setDataSize(16 + nal.length);
        com.p2p.message.MediaMessageHead frame = new com.p2p.message.MediaMessageHead();
        frame.setCodecID(3);
        frame.setDataSize(nal.length);
        frame.setTimeStamp(System.currentTimeMillis());
        byte[] out = new byte[4 + 16 + nal.length];
        System.arraycopy(head.getData(), 0, out, 0, 4);
        System.arraycopy(frame.getData(), 0, out, 4, 16);
        System.arraycopy(nal, 0, out, 20, nal.length);
        PPCS_APIs.feed(UID, 1, out);
    }
}
