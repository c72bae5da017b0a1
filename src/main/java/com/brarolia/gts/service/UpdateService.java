/*
 * A started service that fetches the APK on one background thread, then hands it to the package
 * installer. A url in the intent replaces the remembered one and discards any partial file. With
 * no url the remembered one is used, and with neither the service stops. download continues from
 * the file's current length, and only a finished download clears the remembered url and starts
 * install.
 */
package com.brarolia.gts.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;

import com.brarolia.gts.util.MyApplication;
import com.brarolia.gts.util.Url;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new APK (action "update", extra "url") into the app's external files folder and then
 * opens the installer. While it runs, MyApplication.getInstance().isupdata is true; when the
 * network drops the download stops, and NetworkBroadcast starts this service again without a url,
 * which resumes the remembered one where the file ends.
 */
public class UpdateService extends Service {

    public static final String ACTION_UPDATE = "update";
    public static final String EXTRA_URL = "url";

    /**
     * Shared with Utils, which keeps its lastCheck time in the same preferences file.
     */
    private static final String PREFS = "update";
    private static final String KEY_URL = "apkUrl";
    private static final String APK_NAME = "update.apk";

    /**
     * The running download, if any. A later start while it is alive is ignored, including one that
     * carries a new url.
     */
    private Thread worker;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences sp = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (worker != null && worker.isAlive()) {
            return START_NOT_STICKY;
        }
        if (url != null) {
            // A new download starts from the beginning.
            sp.edit().putString(KEY_URL, url).apply();
            // With the old file gone, download sees length 0 and sends no Range header.
            apkFile().delete();
        } else {
            url = sp.getString(KEY_URL, null);
        }
        if (url == null || (worker != null && worker.isAlive())) {
            if (url == null) {
                stopSelf(startId);
            }
            return START_NOT_STICKY;
        }
        final String apkUrl = url;
        MyApplication.getInstance().isupdata = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(apkUrl, apkFile());
                    MyApplication.getInstance().isupdata = false;
                    // The url is forgotten only after a full download, so a later start without a
                    // url has nothing to resume and stops at once.
                    getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_URL).apply();
                    install(apkFile());
                } catch (IOException e) {
                    // Left for NetworkBroadcast: isupdata stays true, so the download resumes
                    // when the network comes back.
                    e.printStackTrace();
                }
                // Reached on success and on failure; stopSelf() without an id stops the service
                // even if other starts arrived meanwhile.
                stopSelf();
            }
        });
        worker.start();
        return START_NOT_STICKY;
    }

    private File apkFile() {
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        return new File(dir, APK_NAME);
    }

    /**
     * Fetches url into file, continuing after the bytes the file already holds.
     */
    private static void download(String url, File file) throws IOException {
        // Bytes already on disk set the range: 3000000 after an interrupted download gives the
        // header "bytes=3000000-".
        long done = file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(Url.toServer(url)).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        try {
            int code = conn.getResponseCode();
            // A 206 means the server honoured the range, so bytes are appended. A 200 carries the
            // whole file and overwrites the partial one from the start. Any other code throws and
            // leaves the file untouched.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append && code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own to start an
        // activity in.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
