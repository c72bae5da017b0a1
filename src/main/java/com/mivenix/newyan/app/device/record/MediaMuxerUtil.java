/*
 * Hides two MP4 writers behind MediaMuxerCompat: createMediaMuxer returns either a wrapper around
 * android.media.MediaMuxer or one backed by the native MP4Record. Callers prepare with a path and
 * frame size, add tracks, start, feed encoded samples through writeSampleData, then save and stop.
 * The MediaMuxer wrapper forwards each call and throws IllegalStateException if prepare never
 * created the muxer. The mp4v2 writer copies each sample into a reusable byte array before handing
 * it to native code.
 */
package com.mivenix.newyan.app.device.record;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import com.mivenix.av.MP4Record;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaMuxerUtil {
    private static final String TAG = "MP4 Muxer";
    /**
     * Besides choosing the writer, this flag turns on the per-frame debug log in MediaMuxerMp4v2.
     */
    private static final boolean D = true; //是否自定义MP4的编码格式，这里需要AndroidOS 最小为4.3

    public interface MediaMuxerCompat {

        /**
         * MediaMuxerMp4v2 writes a sample only when trackIndex equals VIDEO_TRACK (1), and its
         * addTrack returns 0, so callers must pass these constants rather than addTrack's result.
         */
        static final int VIDEO_TRACK = 1;
        static final int AUDIO_TRACK = 2;

        void prepare(String pathName, int width, int height);

        void start();

        int addTrack(Object object);

        void stop();

        void save();

        void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo);
    }

    public static MediaMuxerCompat createMediaMuxer() {
        // With D true the condition holds on every SDK level, so MediaMuxerMp4v2 is returned;
        // MediaMuxerV18 is reached only when D is false on API 18 or later.
        if (Build.VERSION.SDK_INT < 18 || D) {
            return new MediaMuxerMp4v2();
        } else {
            return new MediaMuxerV18();
        }
    }

    /**
     * MediaMuxer was added in API 18; the annotation only tells lint that this class is used at
     * that level.
     */
    @TargetApi(18)
    private static class MediaMuxerV18 implements MediaMuxerCompat {

        private MediaMuxer mMediaMuxer;


        @Override
        public void prepare(String pathName, int width, int height) {
            try {
                // On IOException the trace is printed and mMediaMuxer stays null, so the later
                // calls throw IllegalStateException.
                mMediaMuxer = new MediaMuxer(pathName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void start() {
            if (mMediaMuxer != null) {
                mMediaMuxer.start();
            } else {
                throw new IllegalStateException();
            }
        }

        @Override
        public int addTrack(Object object) {
            if (mMediaMuxer != null) {
                // The object must be a MediaFormat, otherwise a ClassCastException follows;
                // MediaMuxer accepts tracks only before start.
                return mMediaMuxer.addTrack((MediaFormat) object);
            } else {
                throw new IllegalStateException();
            }
        }

        @Override
        public void stop() {
            if (mMediaMuxer != null) {
                // This releases the muxer, so save, which calls MediaMuxer.stop to finish the
                // file, has to run before this method.
                mMediaMuxer.release();
            } else {
                throw new IllegalStateException();
            }
        }

        @Override
        public void save() {
            mMediaMuxer.stop();
        }

        @Override
        public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            if (mMediaMuxer != null) {
                mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
            } else {
                throw new IllegalStateException();
            }
        }
    }

    private static class MediaMuxerMp4v2 implements MediaMuxerCompat {
        private MP4Record mp4Record;
        /**
         * Starts at 1024 bytes and is reused for every sample, growing only when a sample is
         * larger.
         */
        private byte[] bytes = new byte[1024];

        @Override
        public void prepare(String pathName, int width, int height) {
            mp4Record = new MP4Record();
            mp4Record.createMP4(pathName, width, height);

        }

        @Override
        public void start() {

        }

        @Override
        public int addTrack(Object object) {
            return 0;
        }

        @Override
        public void stop() {
            // save does nothing in this writer, so closing the native file here is what completes
            // the MP4.
            mp4Record.close();

        }

        @Override
        public void save() {
        }

        public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            // only the video track is written; audio samples are dropped
            if (trackIndex == VIDEO_TRACK) {
                // For example, a 5000-byte frame replaces the array with a 5000-byte one, and
                // later smaller frames reuse it.
                if (bufferInfo.size > bytes.length) {
                    bytes = new byte[bufferInfo.size];
                }
                // Narrows the buffer to the window from offset to offset plus size before copying;
                // this changes byteBuf's position and limit.
                byteBuf.position(bufferInfo.offset);
                byteBuf.limit(bufferInfo.offset + bufferInfo.size);
                byteBuf.get(bytes, 0, bufferInfo.size);
                // The low five bits of byte 4 are the H.264 NAL unit type when the sample starts
                // with a four-byte start code; for example, 0x65 gives 5.
                if (D) Log.d(TAG, "H264 FRAME TYPE : " + (bytes[4] & 0x1f));
                // The length is passed separately because the array may be longer than the current
                // sample.
                mp4Record.writeVideo(bytes, bufferInfo.size);
            }
        }
    }
}
