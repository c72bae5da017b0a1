/* Stand-in for libstreaming's session builder: a singleton holding the stream settings; build()
 * makes a Session that answers the callback set here. */
package net.majorkernelpanic.streaming;

import android.content.Context;

import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.rtp.SendDataListener;
import net.majorkernelpanic.streaming.video.VideoQuality;

public class SessionBuilder {

    public static final int VIDEO_NONE = 0;
    public static final int VIDEO_H264 = 1;
    public static final int AUDIO_NONE = 0;
    public static final int AUDIO_AMRNB = 3;
    public static final int AUDIO_AAC = 5;

    private static volatile SessionBuilder sInstance;

    Context mContext;
    int mAudioEncoder = AUDIO_AMRNB;
    int mVideoEncoder = VIDEO_H264;
    AudioQuality mAudioQuality = new AudioQuality(8000, 32000);
    VideoQuality mVideoQuality = new VideoQuality(176, 144, 20, 500000);
    SendDataListener mSendDataListener;
    SurfaceView mSurfaceView;
    Session.Callback mCallback;
    int mOrientation;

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

    public SessionBuilder setContext(Context context) {
        mContext = context;
        return this;
    }

    public SessionBuilder setAudioEncoder(int encoder) {
        mAudioEncoder = encoder;
        return this;
    }

    public SessionBuilder setVideoEncoder(int encoder) {
        mVideoEncoder = encoder;
        return this;
    }

    public SessionBuilder setAudioQuality(AudioQuality quality) {
        mAudioQuality = quality;
        return this;
    }

    public SessionBuilder setVideoQuality(VideoQuality quality) {
        mVideoQuality = quality;
        return this;
    }

    public SessionBuilder setSendDataListener(SendDataListener listener) {
        mSendDataListener = listener;
        return this;
    }

    public SessionBuilder setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        return this;
    }

    public SessionBuilder setCallback(Session.Callback callback) {
        mCallback = callback;
        return this;
    }

    public SessionBuilder setPreviewOrientation(int orientation) {
        mOrientation = orientation;
        return this;
    }

    public Session build() {
        return new Session(this);
    }
}
