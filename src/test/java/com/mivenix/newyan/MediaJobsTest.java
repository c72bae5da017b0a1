/*
 * Robolectric tests that drive the photo gallery and the device's SD-card video screens end to
 * end. Local media comes from takeMedia, which takes a snapshot and optionally a recording on the
 * live screen. Card recordings come from cardWithTwoVideos, which registers files with DeviceSide.
 * Every screen under test is reached through the main screen's right panel via openFromRightPanel
 * or openDay, so the main field must be set by a sign-in before either is used. The assertions
 * read visible texts, toasts, dialogs, notifications and the download rows kept by DataBaseUtil.
 */
package com.mivenix.newyan;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.NewMainActivity;
import com.mivenix.newyan.app.device.activity.DeviceDetailAcitivity;
import com.mivenix.newyan.app.device.activity.RemoteVideoDateDetailListActivity;
import com.mivenix.newyan.app.device.activity.RemoteVideoDownDetailListActivity;
import com.mivenix.newyan.app.device.activity.RemoteVideoDownListActivity;
import com.mivenix.newyan.app.main.NewPhotoActivity;
import com.mivenix.newyan.app.main.RightActivity;
import com.mivenix.newyan.app.media.activity.PhotoViewActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.p2p.pppp_api.DeviceSide;
import com.p2p.pppp_api.PPCS_APIs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static com.mivenix.newyan.Screens.find;
import static com.mivenix.newyan.LiveVideoTest.IDR;
import static com.mivenix.newyan.LiveVideoTest.PPS;
import static com.mivenix.newyan.LiveVideoTest.SPS;
import static com.mivenix.newyan.LiveVideoTest.UID;
import static com.mivenix.newyan.LiveVideoTest.click;
import static com.mivenix.newyan.LiveVideoTest.feedVideo;
import static com.mivenix.newyan.LiveVideoTest.media;
import static com.mivenix.newyan.LiveVideoTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo and video gallery, and the videos on a device's SD card (list, download). */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * The account's phone number, passed both to prepare in setUp and to every signIn, so the
     * signed-in account is the one set up with the device UID.
     */
    private static final String TEL = "13900000021";
    // Rows of the right panel (their titles are literals in RightBaseDatas).
    private static final String ALBUM = "\u76f8\u518c";
    /**
     * Matched by find against the panel's visible texts, so it must equal the row title exactly,
     * character for character.
     */
    private static final String REMOTE_VIDEO = "\u8fdc\u7a0b\u89c6\u9891\u6587\u4ef6";

    private Application app;
    private ServiceController<DeviceService> service;   // held: the binder only keeps a weak reference
    /**
     * Null until takeMedia, openDay or a test signs in; openFromRightPanel clicks this screen's
     * settings button.
     */
    private NewMainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every test starts with the device UID prepared for the TEL
        // account.
        service = LiveVideoTest.prepare(app, UID, TEL);
    }

    @After
    public void tearDown() {
        // The same idle step the helpers run after a click, run once more after each test so
        // queued work does not leak into the next one.
        Screens.idle();
    }

    /** Snapshot (and, if asked, a recording) on the live screen of the bound device. */
    private void takeMedia(boolean record) throws Exception {
        main = LiveVideoTest.signIn(app, TEL);
        final DeviceDetailAcitivity live = LiveVideoTest.openLive(app, main).get();
        // Only SPS is fed at first; the snapshot button is polled until enabled, and the surface
        // is given before it is clicked.
        feedVideo(SPS);
        waitFor(() -> live.findViewById(R.id.tvtakephoto).isEnabled());
        LiveVideoTest.giveSurface(live);
        click(live, R.id.tvtakephoto);
        // media(0) holds the snapshots and media(1) the recordings; each wait polls until exactly
        // one file of its kind exists.
        waitFor(() -> media(0).size() == 1);
        if (record) {
            click(live, R.id.tvrecord);
            // The recording is fed SPS, PPS and IDR, then the test waits until the button's label
            // turns into the stop string before clicking it again to end the recording.
            feedVideo(SPS, PPS, IDR);
            waitFor(() -> LiveVideoTest.text(live, R.id.tvrecord).equals(live.getString(R.string.stop)));
            click(live, R.id.tvrecord);
            waitFor(() -> media(1).size() == 1);
        }
        // The live screen is closed so that later panel navigation starts from the main screen.
        live.finish();
    }

    /** The main screen's right panel, then one of its rows; returns the screen that row starts. */
    private <T extends Activity> T openFromRightPanel(String row, Class<T> screen) {
        click(main, R.id.ib_setting);
        // The settings click only queues an intent; nextStarted takes it and Screens.start builds
        // the panel from it.
        RightActivity right = Screens.start(RightActivity.class, Screens.nextStarted(app));
        View v = find(right.getWindow().getDecorView(), row);
        // find returns the view showing the title, so the loop climbs to the nearest clickable
        // ancestor, which is the view whose click opens the row's screen.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screens.idle();
        return Screens.start(screen, Screens.nextStarted(app));
    }

    /** The rows of the gallery page shown (a date header, then the items). */
    private static ViewGroup page(NewPhotoActivity gallery, int index) {
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.c_lp_photo);
        // The page is selected and the UI idled before it is read. The pager's child at the same
        // index is taken as that page, and its first child's children are the rows: a date header
        // first, then the items.
        pager.setCurrentItem(index);
        Screens.idle();
        return (ViewGroup) ((ViewGroup) pager.getChildAt(index)).getChildAt(0);
    }

    private static void confirmDialog() {
        // Takes whichever dialog was shown last, so it must be called right after the action that
        // opens the confirmation.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();   // "OK" sits on the negative button
        Screens.idle();
    }

    @Test
    public void galleryShowsPhotoAndVideoAndOpensThePhoto() throws Exception {
        // One snapshot and one recording, so the photo page and the video page each hold a date
        // row plus one item.
        takeMedia(true);
        NewPhotoActivity gallery = openFromRightPanel(ALBUM, NewPhotoActivity.class);

        ViewGroup photos = page(gallery, 0);
        assertEquals(2, photos.getChildCount());   // the date, the photo
        photos.getChildAt(1).performClick();
        Intent open = Screens.nextStarted(app);
        assertEquals(PhotoViewActivity.class.getName(), open.getComponent().getClassName());
        PhotoViewActivity viewer = Screens.start(PhotoViewActivity.class, open);
        ImageView photo = (ImageView) viewer.findViewById(R.id.miv_image);
        waitFor(() -> photo.getDrawable() != null);   // the photo shows
        assertEquals(View.GONE, viewer.findViewById(R.id.ibtn_play).getVisibility());   // a photo: no play button
        assertTrue(Screens.texts(viewer).contains(viewer.getString(R.string.ds_photo_index, 1, 1)));

        // Page 1 lists videos; switching to it reuses the same page helper.
        assertEquals(2, page(gallery, 1).getChildCount());   // the date, the video
    }

    @Test
    public void deletingACheckedPhotoRemovesItFromTheGallery() throws Exception {
        takeMedia(false);
        NewPhotoActivity gallery = openFromRightPanel(ALBUM, NewPhotoActivity.class);

        ViewGroup photos = page(gallery, 0);
        // Edit mode is switched on first, so the tap on the photo checks it instead of opening the
        // viewer, which the null next intent confirms.
        click(gallery, R.id.select_all);
        photos.getChildAt(1).performClick();   // checks it
        Screens.idle();
        assertNull(Screens.nextStarted(app));
        // Delete is taken from the popup menu that checking an item opens, then its confirmation
        // dialog is accepted.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_delete).performClick();
        Screens.idle();
        confirmDialog();
        assertTrue(media(0).isEmpty());
        // With the only photo gone, the page keeps a single child and shows the no-photo text.
        assertEquals(1, page(gallery, 0).getChildCount());
        assertTrue(Screens.texts(gallery).contains(gallery.getString(R.string.empty_nophoto)));
    }

    @Test
    public void editOnAnEmptyPageSaysThereIsNothingToEdit() {
        // No media is taken here, so the photo page is empty when edit is pressed.
        main = LiveVideoTest.signIn(app, TEL);
        NewPhotoActivity gallery = openFromRightPanel(ALBUM, NewPhotoActivity.class);
        click(gallery, R.id.select_all);
        assertEquals(gallery.getString(R.string.empty_nodata), ShadowToast.getTextOfLatestToast());
        // The edit button keeps its label, showing that edit mode was never entered.
        assertEquals(gallery.getString(R.string.edit), LiveVideoTest.text(gallery, R.id.select_all));
    }

    /** Two recordings on the device's card, on two days. */
    private File[] cardWithTwoVideos() throws Exception {
        // The card files live under the app cache directory.
        File card = new File(app.getCacheDir(), "card");
        card.mkdirs();
        File first = new File(card, "REC_101500.mp4");
        File second = new File(card, "REC_203000.mp4");
        // The first file holds 10000 bytes counting up and wrapping at 256, so a download that
        // drops or reorders bytes fails the byte comparison. 10000 / 1024 = 9.765…, which is shown
        // as 9.77KB.
        byte[] bytes = new byte[10000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        Files.write(first.toPath(), bytes);
        // The second file is 5000 zero bytes; it is only listed, never downloaded.
        Files.write(second.toPath(), new byte[5000]);
        // Each recording is filed under its own day. The time in its name is what the list shows:
        // REC_101500 appears as its day, two spaces, then 10:15:00.
        DeviceSide.addVideo(UID, "2017-02-22", first.getName(), first);
        DeviceSide.addVideo(UID, "2017-02-23", second.getName(), second);
        return new File[]{first, second};
    }

    private RemoteVideoDateDetailListActivity openDay(String day) throws Exception {
        main = LiveVideoTest.signIn(app, TEL);
        RemoteVideoDownListActivity list = openFromRightPanel(REMOTE_VIDEO, RemoteVideoDownListActivity.class);
        // The list loads asynchronously, so the test polls until the wanted day appears before
        // reading its order.
        waitFor(() -> Screens.texts(list).contains(day));
        List<String> texts = Screens.texts(list);
        assertTrue(texts.indexOf("2017-02-23") < texts.indexOf("2017-02-22"));   // newest day first
        clickRowWithText(list, day);
        return Screens.start(RemoteVideoDateDetailListActivity.class, Screens.nextStarted(app));
    }

    private static void clickRowWithText(Activity screen, String text) {
        View v = find(screen.getWindow().getDecorView(), text);
        // Climbs from the text to the RecyclerView's direct child, the item view that holds the
        // row's click listener.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        Screens.idle();
    }

    @Test
    public void remoteListShowsTheCardVideosByDay() throws Exception {
        // The day screen lists only that day's recording, with its size in parentheses; the other
        // day's recording must be absent.
        cardWithTwoVideos();
        RemoteVideoDateDetailListActivity day = openDay("2017-02-22");
        List<String> texts = Screens.texts(day);
        assertTrue(texts.contains("2017-02-22  10:15:00"));
        assertTrue(texts.contains("(9.77KB)"));
        assertFalse(texts.contains("2017-02-23  20:30:00"));
    }

    @Test
    public void downloadWritesTheVideoLocallyAndTheGalleryShowsIt() throws Exception {
        File[] card = cardWithTwoVideos();
        final RemoteVideoDateDetailListActivity day = openDay("2017-02-22");
        clickRowWithText(day, "2017-02-22  10:15:00");
        // Tapping a not-yet-downloaded row asks for confirmation; accepting it queues the download
        // and toasts that it was added.
        confirmDialog();
        assertEquals(day.getString(R.string.ds_remote_download_added), ShadowToast.getTextOfLatestToast());
        long account = CacheOptFactory.getAccountId(app);
        // The download finishes off the main thread, so the test polls the account's
        // successful-download rows until one appears.
        waitFor(() -> DataBaseUtil.getSussceDownloadVideo(account).size() == 1);
        RemoteVideoTask task = DataBaseUtil.getSussceDownloadVideo(account).get(0);
        assertEquals(3, task.getStatus());
        // The downloaded file must match the card file byte for byte.
        assertArrayEquals(Files.readAllBytes(card[0].toPath()), Files.readAllBytes(new File(task.getLocalPath()).toPath()));

        // a video already downloaded is not offered again
        ShadowDialog.reset();
        clickRowWithText(day, "2017-02-22  10:15:00");
        assertNull(ShadowDialog.getLatestDialog());

        // The right title button opens the download list, which shows the downloaded heading, a
        // count of one and the video's row.
        click(day, R.id.ib_right);
        Activity downloads = Screens.start(RemoteVideoDownDetailListActivity.class, Screens.nextStarted(app));
        assertTrue(Screens.texts(downloads).containsAll(Arrays.asList(
                downloads.getString(R.string.downed), "(1)", "2017-02-22  10:15:00")));
        downloads.finish();

        // The day screen is closed so the panel can be reopened from the main screen.
        day.finish();
        NewPhotoActivity gallery = openFromRightPanel(ALBUM, NewPhotoActivity.class);
        // Page 2 of the gallery lists downloaded videos, with size without parentheses and the
        // local path the task recorded.
        page(gallery, 2);
        assertTrue(Screens.texts(gallery).containsAll(Arrays.asList("2017-02-22  10:15:00", "9.77KB", task.getLocalPath())));
    }

    @Test
    public void aDownloadUnderWayShowsItsProgressAndCanBeCancelled() throws Exception {
        File[] card = cardWithTwoVideos();
        RemoteVideoDateDetailListActivity day = openDay("2017-02-22");
        // The file is deleted after listing, so the transfer cannot complete and the task stays
        // pending at 0%.
        assertTrue(card[0].delete());   // listed, but the device can no longer send it
        clickRowWithText(day, "2017-02-22  10:15:00");
        confirmDialog();
        click(day, R.id.ib_right);
        Activity downloads = Screens.start(RemoteVideoDownDetailListActivity.class, Screens.nextStarted(app));
        assertTrue(Screens.texts(downloads).containsAll(Arrays.asList(
                downloads.getString(R.string.head_downloading), "(1)", "2017-02-22  10:15:00", "0% ")));
        // the download's notification is titled with the video's name from its first showing
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        String name = DataBaseUtil.getPendingVideo(CacheOptFactory.getAccountId(app)).get(0).getName();
        assertEquals(name, ((TextView) shown.contentView.apply(app, null).findViewById(R.id.tv_title)).getText().toString());
        // another account has no download under way
        assertTrue(DataBaseUtil.getPendingVideo(CacheOptFactory.getAccountId(app) + 1).isEmpty());
        // Cancelling through the row's close button and its confirmation removes both the row and
        // the pending database entry.
        click(downloads, R.id.iv_close);
        confirmDialog();
        assertFalse(Screens.texts(downloads).contains("2017-02-22  10:15:00"));
        assertTrue(DataBaseUtil.getPendingVideo(CacheOptFactory.getAccountId(app)).isEmpty());
    }

    @Test
    public void remoteListOfAnOfflineDeviceClosesWithAMessage() throws Exception {
        cardWithTwoVideos();
        // The connect error is set before sign-in, so opening the remote list meets an offline
        // device, toasts and finishes at once.
        PPCS_APIs.setConnectError(UID, PPCS_APIs.ERROR_PPCS_DEVICE_NOT_ONLINE);
        main = LiveVideoTest.signIn(app, TEL);
        RemoteVideoDownListActivity list = openFromRightPanel(REMOTE_VIDEO, RemoteVideoDownListActivity.class);
        assertEquals(list.getString(R.string.deviceoffline), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
