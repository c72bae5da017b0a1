/*
 * Runs one APK download per start. onStartCommand checks the shared isUpdata flag and downloads on
 * a worker thread, then on the main thread clears the flag, reports the result and opens the
 * installer. Progress flows out through ForceUpdateReceiver's static senders in start, percent,
 * stop order. The file path comes from getApkFile, the same place ApkUpdateReceiver looks for a
 * finished download. download writes through a temporary file, so that file appears only when
 * complete.
 */
package com.mivenix.newyan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quatato.newyanmodel.model.ApkUpdateModel;
import com.mivenix.newyan.receiver.AppInstallReceiver;
import com.mivenix.newyan.receiver.ForceUpdateReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an update APK into public storage, reports progress through ForceUpdateReceiver and
 * opens the installer when the file is complete. One download at a time.
 */
public class ApkUpdateService extends Service {
    public static final String APK_DIR = "/Mivenix/Newyan/Update/Apk";

    /**
     * True while a download runs; screens start no new update check meanwhile.
     */
    public static boolean isUpdata = false;

    public static void startDownLoadService(Context context, ApkUpdateModel apkUpdateModel, String dir) {
        Intent intent = new Intent(context, ApkUpdateService.class);
        intent.putExtra("DATA", apkUpdateModel);
        intent.putExtra("DIR", dir);
        context.startService(intent);
    }

    /**
     * Where the APK of a version is (or will be) saved, e.g. .../Update/Apk/newyan_2.1.0.apk: dir
     * below the external storage root, as a public directory is.
     */
    public static File getApkFile(String dir, String version) {
        return new File(new File(Environment.getExternalStorageDirectory(), dir), "newyan_" + version + ".apk");
    }

    /**
     * Posts back to the main thread, so the flag, the final broadcast and the installer start run
     * there as in onStartCommand.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final ApkUpdateModel model = intent == null ? null : (ApkUpdateModel) intent.getSerializableExtra("DATA");
        // A start without a model, or one that arrives while a download runs, is dropped rather
        // than queued.
        if (model == null || isUpdata) {
            return START_NOT_STICKY;
        }
        String dir = intent.getStringExtra("DIR");
        final File apkFile = getApkFile(dir == null ? APK_DIR : dir, model.getVersion());
        // Set on the main thread before the worker starts, so a second start arriving meanwhile
        // sees it.
        isUpdata = true;
        ForceUpdateReceiver.sendUpdateStart(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = download(model.getUrl(), apkFile);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isUpdata = false;
                        ForceUpdateReceiver.sendUpdateStop(ApkUpdateService.this, success);
                        if (success) {
                            AppInstallReceiver.toInstallApk(getApplicationContext(), apkFile);
                        }
                        // Stops with this start's id, so the service ends only if no later start
                        // came in.
                        stopSelf(startId);
                    }
                });
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Writes into a ".tmp" file and renames it when complete, so an existing APK file is always
     * whole.
     */
    private boolean download(String url, File apkFile) {
        File dir = apkFile.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        File tmp = new File(apkFile.getPath() + ".tmp");
        InputStream is = null;
        OutputStream os = null;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // This is -1 when the server gives no length; only start and stop are sent then, never
            // a percent.
            long total = body.contentLength();
            is = body.byteStream();
            os = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            long sum = 0;
            int lastPercent = -1;
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // Percent of bytes so far, e.g. 3,000,000 of 12,000,000 bytes gives 25; only a
                    // change is broadcast, so there is at most about one message per percent.
                    int percent = (int) (sum * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        ForceUpdateReceiver.sendUpdating(this, percent);
                    }
                }
            }
            os.close();
            // Cleared so the finally block does not close the stream again.
            os = null;
            // A failed rename counts as a failed download.
            return tmp.renameTo(apkFile);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception ignored) {
            }
            // After a good rename tmp no longer exists; otherwise the partial download is removed
            // here.
            if (tmp.exists()) {
                tmp.delete();
            }
        }
    }
}
