/*
 * Configures the libstreaming SessionBuilder singleton when the process starts, giving it the
 * application context, an audio encoder chosen by API level, H.264 video and a default
 * VideoQuality. It keeps a static reference for getInstance and installs MultiDex in
 * attachBaseContext before onCreate.
 */
package com.mivenix.newyan.application;

import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.video.VideoQuality;

public class SpydroidApplication extends MultiDexApplication {

    private static SpydroidApplication sApplication;

    // Default settings
    public VideoQuality videoQuality = new VideoQuality(320,240,20,500000);
    public int audioEncoder = SessionBuilder.AUDIO_AAC;
    public int videoEncoder = SessionBuilder.VIDEO_H264;

    @Override
    public void onCreate() {
        // Set before super.onCreate, so getInstance is already non-null during the rest of
        // startup.
        sApplication = this;
        super.onCreate();

        // AAC audio encoder is not available before API 14
        audioEncoder = Integer.parseInt(Build.VERSION.SDK)<14 ? SessionBuilder.AUDIO_AMRNB : SessionBuilder.AUDIO_AAC;
        
        // The builder receives audioEncoder after the API check. A Build.VERSION.SDK of "10"
        // parses to 10 and selects AMR-NB, while "14" or higher keeps AAC.
        SessionBuilder.getInstance()
        .setContext(getApplicationContext())
        .setAudioEncoder(audioEncoder)
        .setVideoEncoder(videoEncoder)
        .setVideoQuality(videoQuality);
        
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public static SpydroidApplication getInstance() {
        return sApplication;
    }

}
