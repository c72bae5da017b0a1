/*
 * Downloads one file per start request on a background thread and reports progress and outcome as
 * broadcasts. A start request stores the app name, URL and save name; unless a download is
 * running, it makes a handler and starts a worker thread. The worker enqueues an asynchronous
 * OkHttp call, then polls a shared end flag every 200 ms until the callback sets it. Progress and
 * the result go to the handler as messages, and the handler turns each one into a "DOWNLOADSMS"
 * broadcast. The flags are written and read across the callback, worker and main threads.
 */
package com.mivenix.newyan.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.mivenix.newyan.tools.FileUtils;
import com.mivenix.newyan.tools.SimplifyFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadSmsService extends Service{

    long mDownloadCount = 0;
    /**
     * Set by the worker and cleared by the callback, the worker or onDestroy; while it is true, a
     * new start request only overwrites the stored extras.
     */
    private boolean isDownLoading = false;

    private String mAppName;
    private String mFileName;
    private String mDownLoadUrl;
    boolean downLoadReulst = false;
    Handler mHandler;

    public DownloadSmsService(){

    }

    /**
     * Packs the values under the extra keys that onStartCommand reads.
     */
    public static void startDownLoadService(Context context ,String appName, String url, String saveName){


        Intent i = new Intent(context, DownloadSmsService.class);
        i.setAction("DOWNLOAD");

        i.putExtra("APPNAME", appName);
        i.putExtra("FILENAME", saveName);
        i.putExtra("DOWNLOADSMSURL", url);
        context.startService(i);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A sticky restart can deliver a null intent; then nothing is started.
        if (intent == null)
            return super.onStartCommand(intent, Service.START_STICKY, startId);
        mDownloadCount = 0;
        mAppName = intent.getStringExtra("APPNAME");
        mFileName = intent.getStringExtra("FILENAME");
        mDownLoadUrl = intent.getStringExtra("DOWNLOADSMSURL");

        Log.e("onStartCommand", "mAppName:"+mAppName+";mFileName:"+mFileName +";mDownLoadUrl:"+mDownLoadUrl);
        // The extras above are already overwritten, but a running download keeps the file name and
        // URL it captured when it was enqueued.
        if(isDownLoading)
            return super.onStartCommand(intent, Service.START_STICKY, startId);

        Log.e("onStartCommand", "isDownLoading:"+isDownLoading);

        // Created in onStartCommand, which runs on the main thread, so handleMessage and the
        // broadcasts run there too.
        mHandler = new ReceiverHanlder();

        createThread();
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }

    public void createThread(){
        downloadThread();
    }


    public void downloadThread(){
        new Thread(new DownLoadRunnable()).start();
    }

    /**
     * Written by the OkHttp callback thread and polled by the worker thread.
     */
    boolean isDownloadEnd;

    public void downloadOkHttp(){

        // Captured so the callback writes to the name current at enqueue time, even if a later
        // request replaces mFileName.
        final String fileName = mFileName;
        Request request = new Request.Builder()
                .url(mDownLoadUrl)
                .build();

        OkHttpClient mOkHttpClient = new OkHttpClient();

        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once; the worker thread learns the outcome only through isDownloadEnd
        // and downLoadReulst.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                isDownloadEnd = true;
                downLoadReulst = false;
                isDownLoading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // A non-success code jumps to the catch, so it is reported as failure like a
                    // write error.
                    if (!response.isSuccessful())
                        throw new IOException("Unexpected response code " + response.code());
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = FileUtils.getFilePath("/Mivenix/Newyan/SMS/", SimplifyFactory.getFileUrl(fileName));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // For example, 512 bytes of 2048 gives 0.25 * 100 = 25.
                        int progress = (int) (sum * 1.0f / total * 100);

                        // Message code 2 carries the percent in arg1.
                        mHandler.obtainMessage(2, progress,0).sendToTarget();
                    }
                    fos.flush();
                    // 下载完成
                    downLoadReulst = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    downLoadReulst = false;
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                    // Set in finally so the worker stops polling on every outcome, including
                    // exceptions.
                    isDownloadEnd = true;
                    isDownLoading = false;
                }
            }
        });
    }
    class DownLoadRunnable implements Runnable{

        private String fileName;
        final long mStartCount;

        public DownLoadRunnable() {
                mStartCount = mDownloadCount;
                // Makes the SMS directory under public external storage before the file is opened.
                File externalFile = Environment.getExternalStoragePublicDirectory("/Mivenix/Newyan/SMS/");
                externalFile.mkdirs();
                fileName = "/Mivenix/Newyan/SMS/" + SimplifyFactory.getFileUrl(mFileName);
        }

        @Override
        public void run() {

            // Reset before enqueueing so a true flag from an earlier download cannot end the wait
            // at once.
            isDownloadEnd = false;
            downLoadReulst = false;
            isDownLoading = true;

            downloadOkHttp();

            while (!isDownloadEnd) {
                try {
                    // An interrupt is only logged; polling goes on until the callback sets the
                    // flag.
                    Thread.sleep(200L);
                } catch (InterruptedException localInterruptedException) {
                    localInterruptedException.printStackTrace();
                }
            }
            // Code 1 means success and code 0 failure.
            if (downLoadReulst)
                mHandler.obtainMessage(1).sendToTarget();
            else
                mHandler.obtainMessage(0).sendToTarget();

            isDownLoading = false;
        }
    }

    class ReceiverHanlder extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Maps the code to a percent: 0 gives 0, 1 gives 100, 2 gives arg1, and any other code
            // gives 0.
            int count = 0;
            switch (msg.what){
                case 0:
                    count = 0;
                    break;

                case 2:
                    count = msg.arg1;
                    break;

                case 1:
                    count = 100;
                    break;
            }

            sendReceiver(msg.what,count);
        }
    }

    /**
     * result is the message code (0, 1 or 2) and downloadcount the percent from handleMessage.
     */
    private void sendReceiver(int result,int downloadcount){
        Intent i = new Intent();
        i.setAction("DOWNLOADSMS");
        i.putExtra("DOWNLOADCOUNT", downloadcount);
        i.putExtra("RESULT", result);
        getApplicationContext().sendBroadcast(i);}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets a later start request begin a new download; a thread already running is not stopped
        // here.
        isDownLoading = false;
    }
}
