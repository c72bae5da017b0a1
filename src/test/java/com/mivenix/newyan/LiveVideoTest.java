/*
 * Runs the live-video screen of a device bound on the test REST server under Robolectric. setUp
 * seeds an account and a bound device and registers DeviceService's binder. openLive signs in
 * through LoginActivity and follows the main screen's online button. Each test then pushes H.264
 * or audio frames with PPCS_APIs.feed and checks the decoder, the gallery database, toasts and
 * view states. prepare must run before signIn, which needs the seeded account, and the live field
 * is only set once the instance openLive has run.
 */
package com.mivenix.newyan;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dropcam.android.media.H264Decoder;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.account.activity.LoginActivity;
import com.mivenix.newyan.app.device.CmdChannelHead;
import com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.ByteUtil;
import com.mivenix.newyan.util.DeviceUtil;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.message.MediaMessageHead;
import com.p2p.message.MessageHead;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live video of a bound device over the P2P stand-in: frames, snapshot, MP4, audio, landscape menu. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    /**
     * Device UID that the session handle, the fed frames and the written-data reads are keyed by;
     * prepare derives the device serial as "CAM" plus this UID.
     */
    static final String UID = "UID-LIVE01";
    // A tiny valid H.264 stream: SPS, PPS, an IDR slice and two P slices (Annex B).
    static final byte[] SPS = hex("000000016742000ada2590");
    static final byte[] PPS = hex("0000000168ce3880");
    /**
     * The decoder test feeds SPS, PPS, IDR and P1 and expects four decoder frames, so each array
     * travels as one frame, while the MP4 test counts only the three slices as samples.
     */
    static final byte[] IDR = hex("00000001658884c0aabbcc");
    static final byte[] P1 = hex("00000001419a23ddeeff");
    static final byte[] P2 = hex("00000001419a43112233");

    private Application app;
    private ServiceController<DeviceService> service;   // held: the binder only keeps a weak reference
    /**
     * Set by the instance openLive; text(int) and the waitFor lambdas read it, so they only work
     * after openLive has run.
     */
    private ActivityController<DeviceDetailAcitivity> live;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, so each one starts with a reset PPCS_APIs, freshly seeded server
        // rows and a new bound service.
        service = prepare(app, UID, "13900000011");
    }

    /** Lets the click debouncing of the bound views end (it posts to the main looper). */
    @After
    public void tearDown() {
        Screens.idle();
    }

    /** Server account with a bound device, the P2P stand-in fresh, and the device service bindable. */
    static ServiceController<DeviceService> prepare(Application app, String uid, String tel) throws Exception {
        RestServer server = Screens.startServer();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reset before any screen opens, so session handles and written bytes seen later belong to
        // this test alone.
        PPCS_APIs.reset();
        NewYanApplication.mapSPSandPPS.clear();   // static: an earlier test's SPS/PPS would reach the decoder first
        DeviceUtil.initDevice();
        // The returned account id is what bindDevice attaches the device to.
        long accountId = server.seedAccount(tel, null, "pass123");
        server.seedDevice("CAM" + uid, uid, "Live cam", 1, 1, "8986000000000000011");
        server.bindDevice(accountId, "CAM" + uid, "Live cam");
        // Created once here, and its onBind binder is registered for the DeviceService component,
        // so every bindService from the app reaches this instance.
        ServiceController<DeviceService> service = Robolectric.buildService(DeviceService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceService.class),
                service.get().onBind(DeviceUtil.getServiceIntent()));
        return service;
    }

    /** Logs in on the login screen and returns the main screen (the map of devices). */
    static NewMainActivity signIn(Application app, String tel) {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_account_edit_text)).setText(tel);
        ((EditText) login.findViewById(R.id.login_password_edit_text)).setText("pass123");
        login.findViewById(R.id.login_login_button).performClick();
        Screens.idle();
        // The login click posts its work, and after idling the next started intent must be the
        // main screen; a rejected login leaves it null and fails here.
        Intent next = Screens.nextStarted(app);
        assertEquals(NewMainActivity.class.getName(), next.getComponent().getClassName());
        NewMainActivity main = Screens.start(NewMainActivity.class, next);
        // Each nextStarted call takes one started intent, so the empty loop drains them all and
        // later nextStarted calls see only new screens.
        while (Screens.nextStarted(app) != null) {
            // the permission request of the map screen
        }
        return main;
    }

    private DeviceDetailAcitivity openLive() throws Exception {
        // Stores the controller in live so text(int) and the waitFor lambdas can reach the current
        // screen.
        live = openLive(app, signIn(app, "13900000011"));
        return live.get();
    }

    /** The main screen's online button opens the live screen of the bound device. */
    static ActivityController<DeviceDetailAcitivity> openLive(Application app, NewMainActivity main) throws Exception {
        // the map has the device list and has opened the selected device
        waitFor(() -> CacheOptFactory.getCacheNowSelectDevice(app) != null && PPCS_APIs.getSessionHandle(UID) >= 0);
        // Clicked only after the wait above, because before that no device is selected and
        // getSessionHandle stays below zero (it is -1 when no session exists, as the reconnect
        // test checks).
        click(main, R.id.cpb_online);
        Intent next = Screens.nextStarted(app);
        assertEquals(DeviceDetailAcitivity.class.getName(), next.getComponent().getClassName());
        // setup takes the screen through create, start and resume, and the idle lets its posted
        // start-up work run.
        ActivityController<DeviceDetailAcitivity> live = Robolectric.buildActivity(DeviceDetailAcitivity.class, next).setup();
        Screens.idle();
        return live;
    }

    /** One video (type 1) or audio (type 2) frame on the device's media channel. */
    static void feed(int channel, int type, byte[] data) {
        MessageHead head = new MessageHead();
        head.setStreamIOType(type);
        // The outer head counts the media head plus the payload, while the media head counts the
        // payload alone.
        head.setDataSize(MediaMessageHead.LEN_HEAD + data.length);
        MediaMessageHead frame = new MediaMessageHead();
        frame.setDataSize(data.length);
        frame.setTimeStamp(System.currentTimeMillis());
        // Frame layout: 4 head bytes, 16 media-head bytes, then the payload; a 160-byte audio
        // frame becomes 180 bytes.
        byte[] out = new byte[4 + 16 + data.length];
        System.arraycopy(head.getData(), 0, out, 0, 4);
        System.arraycopy(frame.getData(), 0, out, 4, 16);
        System.arraycopy(data, 0, out, 20, data.length);
        // Queued on the given channel for the app's next read.
        PPCS_APIs.feed(UID, channel, out);
    }

    static void feedVideo(byte[]... nals) {
        // Each NAL unit goes out as its own video frame on channel 1, in the order given.
        for (byte[] nal : nals) {
            feed(1, 1, nal);
        }
    }

    /** Runs the main looper until the condition holds (the P2P reads poll once a second). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 15 idle passes, checking before each; the assertion then checks once more, so a
        // condition met on the last pass still passes.
        for (int i = 0; i < 15 && !condition.call(); i++) {
            Screens.idle();
        }
        assertTrue("condition not reached", condition.call());
    }

    /** The IO controls (4-byte stream head, then the type) the app wrote on the command channel, heartbeats (19) left out. */
    static List<Integer> ioControls() {
        // Takes what the app wrote on channel 2; audioSwitchAndLandscapeMenu calls this once just
        // to discard earlier writes before it counts.
        byte[] w = PPCS_APIs.takeWritten(UID, 2);
        List<Integer> types = new ArrayList<>();
        // Packets are 8 bytes each, and a trailing piece shorter than 8 is skipped: 20 bytes yield
        // packets at 0 and 8 only.
        for (int i = 0; i + 8 <= w.length; i += 8) {
            // Masked so the type reads unsigned: a short of -2 becomes 65534.
            int type = ByteUtil.getShort(w, i + 4) & 0xffff;
            if (type != 19) {
                types.add(type);
            }
        }
        return types;
    }

    /** The gallery rows of the logged-in account: 0 photos, 1 videos. */
    static List<MediaModel> media(int type) {
        long account = CacheOptFactory.getLoginId(RuntimeEnvironment.getApplication());
        // Any type other than 0 returns the video rows.
        return type == 0 ? DataBaseUtil.getLocalImage(account) : DataBaseUtil.getLocalVideo(account);
    }

    /** The display gives the video surface its texture when it draws it; there is no display here. */
    static void giveSurface(DeviceDetailAcitivity live) {
        ((TextureView) live.findViewById(R.id.texture_view)).setSurfaceTexture(new SurfaceTexture(false));
    }

    /** Clicks a view of the screen and lets the click's work (and its debouncing) end. */
    static void click(android.app.Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click lets its handlers and the posted debouncing finish before the
        // caller checks the screen.
        Screens.idle();
    }

    private String text(int id) {
        return text(live.get(), id);
    }

    static String text(android.app.Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void boundDeviceOpensFromMainScreenAndFramesReachTheDecoder() throws Exception {
        final DeviceDetailAcitivity screen = openLive();
        assertTrue(screen.findViewById(R.id.texture_view).isShown());
        // Until a frame decodes, the play button shows the in-progress text.
        assertEquals(screen.getString(R.string.progressing), text(R.id.play_button));
        assertTrue(ioControls().contains(1));   // video start
        // Recording stays off before the first frame arrives.
        assertFalse(screen.findViewById(R.id.tvrecord).isEnabled());

        feedVideo(SPS, PPS, IDR, P1);
        // getLastInstance is the decoder the live screen created; four frames means every fed unit
        // reached it.
        waitFor(() -> H264Decoder.getLastInstance().getFrameCount() == 4);
        // One more pass lets the UI updates posted after decoding run before the view checks.
        Screens.idle();
        // Index 3 holding P1 shows the frames reach the decoder in feed order.
        assertArrayEquals(P1, H264Decoder.getLastInstance().getFrames().get(3));
        assertFalse(screen.findViewById(R.id.play_button).isShown());
        assertTrue(screen.findViewById(R.id.tvtakephoto).isEnabled());
        assertTrue(screen.findViewById(R.id.tvrecord).isEnabled());
    }

    @Test
    public void snapshotWritesImageFile() throws Exception {
        DeviceDetailAcitivity screen = openLive();
        // One SPS frame is enough to enable the snapshot button, which is what the wait checks.
        feedVideo(SPS);
        waitFor(() -> live.get().findViewById(R.id.tvtakephoto).isEnabled());
        // Must come before the click, since the snapshot is taken from the texture view's surface.
        giveSurface(screen);
        click(screen, R.id.tvtakephoto);
        // The photo row is written asynchronously, so the test waits for it.
        waitFor(() -> media(0).size() == 1);
        assertEquals(screen.getString(R.string.takephoto_success), ShadowToast.getTextOfLatestToast());
        File photo = new File(media(0).get(0).getPath());
        byte[] head = new byte[2];
        // Only the first two bytes are read, and they must be the JPEG start marker.
        new FileInputStream(photo).read(head);
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8}, head);   // a JPEG
        // The snapshot also writes a thumbnail next to the photo.
        assertTrue(new File(media(0).get(0).getThumpath()).exists());
    }

    @Test
    public void recordStartAndStopWritesMp4HoldingTheFrames() throws Exception {
        DeviceDetailAcitivity screen = openLive();
        feedVideo(SPS);
        waitFor(() -> live.get().findViewById(R.id.tvrecord).isEnabled());
        // The first click starts recording; the frames fed next are what the file must hold.
        click(screen, R.id.tvrecord);
        feedVideo(SPS, PPS, IDR, P1, P2);
        // The button switches to the stop label once recording runs.
        waitFor(() -> text(R.id.tvrecord).equals(live.get().getString(R.string.stop)));
        assertTrue(screen.findViewById(R.id.video_time).isShown());

        // The second click ends the recording and starts writing the MP4.
        click(screen, R.id.tvrecord);
        waitFor(() -> media(1).size() == 1);
        waitFor(() -> text(R.id.tvrecord).equals(live.get().getString(R.string.record)));
        assertEquals(screen.getString(R.string.record_end), ShadowToast.getTextOfLatestToast());
        String path = media(1).get(0).getPath();
        assertTrue(path.endsWith(".mp4"));
        Movie movie = MovieCreator.build(path);
        assertEquals(1, movie.getTracks().size());
        assertEquals("vide", movie.getTracks().get(0).getHandler());
        assertEquals(3, movie.getTracks().get(0).getSamples().size());   // IDR, P1, P2
        // Once the MP4 exists, no file named as its path plus ".h264" is left beside it.
        assertFalse(new File(path + ".h264").exists());
    }

    @Test
    public void audioSwitchAndLandscapeMenu() throws Exception {
        DeviceDetailAcitivity screen = openLive();
        feedVideo(SPS);
        waitFor(() -> live.get().findViewById(R.id.tvtakephoto).isEnabled());
        ioControls();
        AtomicInteger pcm = new AtomicInteger();
        // Sums the bytes the app writes to AudioTrack, to compare with the bytes fed in.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcm.addAndGet(data.length));
        // ib_right turns sound on here and off on the second click, each with its own toast.
        click(screen, R.id.ib_right);
        assertEquals(screen.getString(R.string.open_voice), ShadowToast.getTextOfLatestToast());
        feed(3, 2, new byte[160]);   // an ADPCM audio frame on the audio channel
        // 160 ADPCM bytes hold 320 four-bit samples, which make 640 bytes at two bytes per sample.
        waitFor(() -> pcm.get() == 640);   // played as 16-bit PCM
        click(screen, R.id.ib_right);
        assertEquals(screen.getString(R.string.close_voice), ShadowToast.getTextOfLatestToast());
        // Exactly audio start then audio stop, because the earlier ioControls call had emptied the
        // channel.
        assertEquals(Arrays.asList(3, 4), ioControls());   // audio start, audio stop

        click(screen, R.id.screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Robolectric does not rotate by itself, so the landscape configuration is delivered by
        // hand after the orientation request.
        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        live.configurationChange(land);
        assertEquals(View.GONE, screen.findViewById(R.id.toolbar).getVisibility());
        View surface = screen.findViewById(R.id.surface_view_container);
        long t = SystemClock.uptimeMillis();
        // A touch down on the video area in landscape shows the popup menu.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Given again, because the menu's snapshot also reads the surface.
        giveSurface(screen);
        menu.getContentView().findViewById(R.id.video_pop_takephoto).performClick();
        waitFor(() -> media(0).size() == 1);

        screen.onBackPressed();   // back in landscape turns to portrait first
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.getRequestedOrientation());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void lostConnectionAndFailedReconnectShowTheErrorState() throws Exception {
        DeviceDetailAcitivity screen = openLive();
        feedVideo(SPS);
        waitFor(() -> live.get().findViewById(R.id.tvrecord).isEnabled());
        // Closes the session from the device side, which the screen's read loop notices.
        PPCS_APIs.closeRemote(PPCS_APIs.getSessionHandle(UID));
        waitFor(() -> live.get().findViewById(R.id.retry).isShown());
        assertEquals(screen.getString(R.string.offline), text(R.id.play_button));
        assertFalse(screen.findViewById(R.id.tvtakephoto).isEnabled());
        assertFalse(screen.findViewById(R.id.tvrecord).isEnabled());

        // The next connect fails with the device-not-online error, so the retry cannot succeed.
        PPCS_APIs.setConnectError(UID, PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE);
        click(screen, R.id.retry);
        Screens.idle();
        assertEquals(screen.getString(R.string.offline), text(R.id.play_button));
        assertTrue(screen.findViewById(R.id.retry).isShown());
        // A failed connect leaves no session, so the handle is -1.
        assertEquals(-1, PPCS_APIs.getSessionHandle(UID));
    }

    @Test
    public void commandHeadAndByteUtilReadLittleEndian() {
        CmdChannelHead head = new CmdChannelHead();
        head.setValue(hex("010a1000e80300000001"));
        // CmdChannelHead reads the command and the length from the bytes given to setValue.
        assertEquals(16, head.getCmd());
        assertEquals(1000, head.getLen());
        head.setValue(hex("0100ffff00000080" + "0001"));
        // getCmd is signed, so the second head reads -1 rather than 65535.
        assertEquals(-1, head.getCmd());
        assertEquals(Integer.MIN_VALUE, head.getLen());   // a length the read worker refuses

        byte[] b = new byte[8];
        ByteUtil.putInt(b, 0x12345678, 2);
        assertEquals(0x12345678, ByteUtil.getInt(b, 2));
        // putInt at offset 2 fills bytes 2 to 5, and getShort at 2 returns 0x5678, the low half,
        // so the low bytes come first.
        assertEquals(0x5678, ByteUtil.getShort(b, 2));
        // Bytes fe then ff read as 0xfffe, which is -2 as a signed short.
        assertEquals(-2, ByteUtil.getShort(hex("feff"), 0));
        assertEquals("512.00MB", ByteUtil.FormetFlowSize(512));
        // The argument is in MB: 512 stays in MB, while 1536 is 1.5 times 1024 and prints as GB,
        // both with two decimals.
        assertEquals("1.50GB", ByteUtil.FormetFlowSize(1536));
    }

    static byte[] hex(String s) {
        // Two hex digits per byte; with an odd length the last digit is dropped.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // parseInt gives 0 to 255, and the cast wraps the upper half, so "ff" becomes -1.
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
