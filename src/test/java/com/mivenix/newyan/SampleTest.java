/*
 * Drives the P2P sample screens against the PPCS_APIs replacement and the ad screen against the
 * RestServer replacement. For video, the test checks the eight-byte start command the screen
 * writes. It then feeds one PNG frame built as stream head, frame head and picture, and waits for
 * the Monitor view to decode it. The connect-error and ad tests advance the main looper's clock to
 * run the screens' delayed retries and timers.
 */
package com.mivenix.newyan;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.pppp_api.sample.Monitor;
import com.pppp_api.sample.PlayVideoActivity;
import com.pppp_api.sample.RealTimeAVActivity;
import com.mivenix.newyan.server.RestServer;
import com.p2p.pppp_api.AVIOCtrlHead;
import com.p2p.pppp_api.AVStreamIOHead;
import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.message.MediaMessageHead;
import com.p2p.message.MessageHead;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SDK sample's screens over the P2P stand-in, and the ad screen over the ad server. */
@RunWith(RobolectricTestRunner.class)
public class SampleTest {
    /**
     * One device id shared by the video tests; both the screen's intent extra and every PPCS_APIs
     * call use it, so they must match.
     */
    private static final String DID = "SAMPLE-0001";
    private Application app;
    private RestServer server;

    @Before
    public void setUp() throws Exception {
        // Every test gets the shared server in its reset state, so ads and requests set by one
        // test do not leak into the next.
        server = Screens.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The bytes the play screen must send to start video: a stream head whose data size is 4,
     * followed by a control head of type 1. Arrays.copyOf pads or cuts the stream head to 8 bytes,
     * then bytes 4..7 are overwritten with the control head's first 4 bytes.
     */
    private static byte[] startVideoCommand() {
        AVStreamIOHead head = new AVStreamIOHead();
        head.setDataSize(4);
        AVIOCtrlHead ctrl = new AVIOCtrlHead();
        ctrl.setIOCtrlType(1);
        byte[] out = Arrays.copyOf(head.getData(), 8);
        System.arraycopy(ctrl.getData(), 0, out, 4, 4);
        return out;
    }

    /** One video frame on the data channel: stream head, frame head, picture bytes. */
    private static byte[] videoFrame(byte[] picture) {
        // Stream type 1 marks the packet as video; its data size counts the 16-byte frame head
        // written below plus the picture, e.g. 16 + 300 = 316 for a 300-byte PNG.
        MessageHead head = new MessageHead();
        head.setStreamIOType(1);
        head.setDataSize(16 + picture.length);
        MediaMessageHead frame = new MediaMessageHead();
        frame.setDataSize(picture.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head.getData(), 0, 4);
        out.write(frame.getData(), 0, 16);
        out.write(picture, 0, picture.length);
        return out.toByteArray();
    }

    @Test
    public void playVideoConnectsAndShowsDeviceFrames() throws Exception {
        PlayVideoActivity play = Screens.start(PlayVideoActivity.class,
                new Intent(app, PlayVideoActivity.class).putExtra("p2p_device_id", DID));
        assertEquals(app.getString(R.string.play_video_toast_p2p_connect), ShadowToast.getTextOfLatestToast());
        // The screen must have written exactly these 8 bytes to the device; a different command,
        // or nothing within the wait, fails here.
        assertArrayEquals(startVideoCommand(), PPCS_APIs.takeWritten(DID, 2, 8, 3000));

        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Feeds the frame as if the device had sent it, on the channel the screen reads video
        // from.
        PPCS_APIs.feed(DID, 1, videoFrame(png.toByteArray()));
        Monitor monitor = play.findViewById(R.id.p2p_play_video_view);
        // Decoding happens off the main thread, so this idles up to 40 times, about a second each,
        // and stops as soon as a frame shows.
        for (int i = 0; i < 40 && monitor.getFrame() == null; i++) Screens.idle();
        assertNotNull(monitor.getFrame());
        // The width 64 comes from the bitmap made above, which proves the fed PNG was decoded and
        // not some other picture.
        assertEquals(64, monitor.getFrame().getWidth());
    }

    @Test
    public void unreachableDeviceIsRetried() {
        // Every connect attempt for this device now fails as not online; the finally block sets
        // the error back to 0 so later tests connect again.
        PPCS_APIs.setConnectError(DID, PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE);
        try {
            Screens.start(PlayVideoActivity.class, new Intent(app, PlayVideoActivity.class).putExtra("p2p_device_id", DID));
            // Moves the main looper's clock 1.5 s ahead so the screen's delayed reconnect runs,
            // and the reconnecting toast appears.
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            Screens.idle();
            assertTrue(ShadowToast.showedToast(app.getString(R.string.play_video_toast_p2p_reconnecting)));
        } finally {
            PPCS_APIs.setConnectError(DID, 0);
        }
    }

    @Test
    public void realTimeAvOpens() {
        ActivityController<RealTimeAVActivity> c = Robolectric.buildActivity(RealTimeAVActivity.class,
                new Intent(app, RealTimeAVActivity.class)).setup();
        assertFalse(c.get().isFinishing());
    }

    @Test
    public void adScreenShowsRequestThenServedAd() {
        // The served ad points at a bundled drawable, so showing it needs no network image.
        server.setAd(1, 0, "drawable://" + R.mipmap.device_d);
        ADActivity ad = Screens.start(ADActivity.class, new Intent(app, ADActivity.class));
        TextView show = ad.findViewById(R.id.tv_show);
        // Before the server answers, the screen shows its request text, which must carry the
        // os=android parameter.
        assertTrue(show.getText().toString().contains("os=android"));
        // The request arrives on the server's own thread; this waits up to 20 idle rounds for it
        // to be recorded.
        for (int i = 0; i < 20 && server.getAdRequests().isEmpty(); i++) Screens.idle();
        assertTrue(server.getAdRequests().get(0).contains("os=android"));
        // Moves the clock 2.1 s ahead so the screen's timer fires and it replaces the request text
        // with the served ad's text.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Screens.idle();
        assertEquals("图片", show.getText().toString());
    }
}
