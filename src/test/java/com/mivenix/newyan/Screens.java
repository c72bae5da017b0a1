/*
 * Shared helpers for the Robolectric tests. One RestServer instance is started on its default port
 * the first time it is needed and is only reset after that. Screens are started through
 * ActivityController, and the main looper is then pumped with short real sleeps so that answers
 * coming back on network threads get delivered. Other helpers locate views by their text, read the
 * queue of started activities, and stand in for the platform where Robolectric has nothing:
 * binding DeviceService, a preview surface, and camera frames holding a QR code.
 */
package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.server.RestServer;
import com.mivenix.newyan.util.DeviceUtil;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the server replacement, screens started as the system would, and their texts. */
public final class Screens {
    /**
     * Static, so it lives for the whole test JVM; every test class shares this one listening
     * server and sees it through startServer.
     */
    public static RestServer server;

    private Screens() {
    }

    /**
     * Starts the server only once, since starting a second one on the same port would fail; each
     * call after that only resets the data it holds.
     */
    public static RestServer startServer() throws Exception {
        if (server == null) {
            server = new RestServer(RestServer.DEFAULT_PORT);
            server.start();
        }
        server.reset();
        return server;
    }

    /**
     * setup() takes the activity through create, start, postCreate, resume and visible; the idle
     * after it lets the screen's first network answers arrive.
     */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    /** Runs the main looper until network answers (on other threads) have come back. */
    public static void idle() {
        // 40 rounds of running the main looper and sleeping 25 ms give background threads at least
        // one second of wall time. If interrupted, it returns at once and skips the final idle.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The system binds DeviceService for the screens: they get the service's own binder. */
    public static void bindDeviceService(Application app) {
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        Intent si = DeviceUtil.getServiceIntent();
        // After this, bindService calls for the service's component get connected to the binder of
        // a real created DeviceService.
        shadowOf(app).setComponentNameAndServiceForBindService(si.getComponent(), service.onBind(si));
    }

    /** The list row that shows the text. */
    public static View row(Activity a, String text) {
        // It finds the text first, then climbs parents until it reaches the view that sits
        // directly inside a RecyclerView, which is the row itself.
        View v = find(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The first TextView under v that shows the text, or null. */
    public static View find(View v, String text) {
        // Depth-first, in child order, so the first match in layout order wins; the text must
        // match exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A tap, then the main looper runs, so that the next tap is not swallowed as a double click. */
    public static void click(View v) {
        v.performClick();
        idle();
    }

    /** Confirms the latest dialog (its negative button is the app's OK). */
    public static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        idle();
    }

    /** The next screen that the app asked the system to start, or null. */
    public static Intent nextStarted(Application app) {
        // Each call removes the intent it returns, so calling it again gives the next started
        // activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The visible texts of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /**
     * The camera of the scan screens (test classes name it in @Config(shadows)): the one opened
     * last is the one a test shows codes to.
     */
    @Implements(Camera.class)
    public static class ScanCamera extends ShadowCamera {
        /**
         * Set by every open() and cleared by the resetter between tests; cameraFrame always sends
         * to this camera.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            return opened = ShadowCamera.open();
        }

        @Resetter
        public static void forget() {
            opened = null;
        }
    }

    /** The display makes the scan screen's preview surface (there is no display here). */
    public static void surfaceCreated(Activity a, int surfaceViewId) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(surfaceViewId)).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes callbacks does not break the
        // loop.
        for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) c.surfaceCreated(holder);
        idle();
    }

    /** The previewing camera sends a frame that shows a QR code of the text (null: no code). */
    public static void cameraFrame(String text) throws Exception {
        assertTrue("no camera previews", ScanCamera.opened != null && shadowOf(ScanCamera.opened).isPreviewing());
        Camera.Size size = ScanCamera.opened.getParameters().getPreviewSize();
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the pixel
        // count each, so 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // Luma 0xFF makes the whole frame white, and chroma 0x80 keeps it colourless.
        Arrays.fill(nv21, 0, size.width * size.height, (byte) 0xFF);
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 0x80);
        if (text != null) {
            // The code is drawn at 300x300, centred; for 640x480 that gives left = 170 and top =
            // 90. The preview must be at least 300 pixels each way for it to fit.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int left = (size.width - m.getWidth()) / 2, top = (size.height - m.getHeight()) / 2;
            for (int y = 0; y < m.getHeight(); y++) {
                for (int x = 0; x < m.getWidth(); x++) {
                    // Dark modules set luma to 0 (black); only the luma plane is drawn on.
                    if (m.get(x, y)) nv21[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        shadowOf(ScanCamera.opened).invokePreviewCallback(nv21);
        idle();
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with all its
        // children.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // Null or empty texts are left out, so the list has only texts a user could see.
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
