package com.welteza.service;

import android.app.IntentService;
import android.content.Intent;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class MivenixCloudService extends IntentService {
    private static final String TAG = "MivenixCloudService";

    /**
     * IntentService requires a worker thread name, and this constructor supplies one fixed name
     * for that thread.
     */
    public MivenixCloudService() {
        super("MivenixCloudService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }


}
