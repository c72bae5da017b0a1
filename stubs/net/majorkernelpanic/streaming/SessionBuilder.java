/* Stand-in for libstreaming's session builder: a singleton that takes the stream settings (the
 * stand-in streams nothing, so they change nothing); build() makes a Session that answers the
 * callback set here. */
package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.rtp.SendDataListener;
import net.majorkernelpanic.streaming.video.VideoQuality;

public class SessionBuilder {

    public static final int VIDEO_H264 = 1;
    public static final int AUDIO_AMRNB = 3;
    public static final int AUDIO_AAC = 5;

    private static volatile SessionBuilder sInstance;

    Session.Callback mCallback;

    public static SessionBuilder getInstance() {
        if (sInstance == null) {
            synchronized (SessionBuilder.class) {
                if (sInstance == null) {
                    sInstance = new SessionBuilder();
                }
            }
        }
        return sInstance;
    }

    /**
     * This and the other setters but setCallback ignore their argument; libstreaming's builder
     * keeps each setting for the Session that build() makes.
     */
    public SessionBuilder setContext(Context context) {
        return this;
    }

    public SessionBuilder setAudioEncoder(int encoder) {
        return this;
    }

    public SessionBuilder setVideoEncoder(int encoder) {
        return this;
    }

    public SessionBuilder setAudioQuality(AudioQuality quality) {
        return this;
    }

    public SessionBuilder setVideoQuality(VideoQuality quality) {
        return this;
    }

    public SessionBuilder setSendDataListener(SendDataListener listener) {
        return this;
    }

    public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
        return this;
    }

    public SessionBuilder setCallback(Session.Callback callback) {
        mCallback = callback;
        return this;
    }

    public SessionBuilder setPreviewOrientation(int orientation) {
        return this;
    }

    public Session build() {
        return new Session(this);
    }
}
