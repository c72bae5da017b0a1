/*
 * Puts three MP4 writers behind MediaMuxerCompat, so callers prepare an output path, add a track,
 * write encoded samples, then save and stop. MediaMuxerV18 uses Android's MediaMuxer.
 * MediaMuxerV16 stores raw H.264 in a temporary file and builds the MP4 with mp4parser on save.
 * MediaMuxerMp4v2 passes each video frame to MP4Record. createMediaMuxer picks the writer, and
 * save must come before stop for the MediaMuxer-based one.
 */
package com.mivenix.newyan.player;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;
import com.mivenix.av.MP4Record;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MediaMuxerUtil {
    public static MediaMuxerCompat createMediaMuxer() {
        MediaMuxerCompat muxer = null;
        // Both branches build MediaMuxerMp4v2, so the factory returns the same writer on every API
        // level.
        if (Build.VERSION.SDK_INT < 18 /*Build.VERSION_CODES.JELLY_BEAN_MR2*/) {
            muxer = new MediaMuxerMp4v2();
        } else {
            muxer = new MediaMuxerMp4v2();
        }
        return muxer;
    }


    private static final String TAG = "MP4 Muxer";
    /**
     * Turns on the per-frame NAL type log in MediaMuxerMp4v2.writeSampleData.
     */
    private static final boolean D = true;

    interface MediaMuxerCompat {
        /**
         * NewP2PPlayer writes with index 1, matching VIDEO_TRACK, which is the only index
         * MediaMuxerMp4v2 writes.
         */
        int VIDEO_TRACK = 1;
        int AUDIO_TRACK = 2;

        /**
         * prepare
         *
         * @param path   输出完整路径
         */
        void prepare(String path, int width, int height);

        void start();

        /**
         * @return 返回addTrack编号.
         */
        int addTrack(Object format);

        void stop();

        /**
         * 用作输出
         */
        void save();

        void writeSampleData(int trackIndex, ByteBuffer byteBuf,
                             MediaCodec.BufferInfo bufferInfo);
    }

    @TargetApi(18)
    private static class MediaMuxerV18 implements MediaMuxerCompat {
        private MediaMuxer mMediaMuxer;

        @Override
        public void prepare(String path, int width, int height) {
            try {
                // If construction fails, the exception is only printed and mMediaMuxer stays null,
                // so the next start, addTrack, stop or writeSampleData throws
                // IllegalStateException.
                mMediaMuxer = new MediaMuxer(path,
                        MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void start() {
            if (mMediaMuxer == null)
                throw new IllegalStateException();
            mMediaMuxer.start();
        }

        @Override
        public int addTrack(Object format) {
            if (mMediaMuxer == null)
                throw new IllegalStateException();
            return mMediaMuxer.addTrack((MediaFormat) format);
        }

        @Override
        public void stop() {
            if (mMediaMuxer == null)
                throw new IllegalStateException();
            // stop releases the platform muxer while save calls its stop, so save must run first;
            // Mp4ParserTask calls them in that order.
            mMediaMuxer.release();
        }

        @Override
        public void save() {
            mMediaMuxer.stop();
        }

        @Override
        public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            if (mMediaMuxer == null){
                throw new IllegalStateException();
            }

            mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

    @TargetApi(16)
    private static class MediaMuxerV16 implements MediaMuxerCompat {
        private Movie mMovie;
        private String mOutputPath;
        private String mVideoTrackPath;
        private byte[] mBuffer ;
        /**
         * Samples pass through mBuffer to the file in chunks of at most this many bytes.
         */
        private static final int BUFFER_SIZE = 1024 * 4;
        private BufferedOutputStream mVideoOutput;
        private byte[] mSPS;
        private byte[] mPPS;

        public MediaMuxerV16() {
            mBuffer = new byte[BUFFER_SIZE];
        }

        @Override
        public void prepare(String path, int width, int height) {
            mMovie = new Movie();
            mOutputPath = path;

            // The raw H.264 stream goes to a fixed video.h264 file at the root of external
            // storage, so every instance writes to that same file.
            final File tmpFile = new File(Environment.getExternalStorageDirectory(), "video.h264");
            mVideoTrackPath = tmpFile.getAbsolutePath();
            try {
                mVideoOutput = new BufferedOutputStream(new FileOutputStream(
                        new File(tmpFile.getAbsolutePath())));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void start() {
            /* do nothing */
        }

        @Override
        public int addTrack(Object format) {
            // only support video, not support audio now
            final byte[][] sps_pps = (byte[][]) format;
            mSPS = sps_pps[0];
            mPPS = sps_pps[1];
            return 0;
        }

        @Override
        public void stop() {
            /*do nothing */
        }

        @Override
        public void save() {
            try {
                // Parses the raw H.264 file into a track, builds an MP4 container around it with
                // mp4parser and writes that to the path given in prepare.
                H264TrackImpl h264Track = new H264TrackImpl(new FileDataSourceImpl(mVideoTrackPath));
                mMovie.addTrack(h264Track);
                Container mp4file = new DefaultMp4Builder().build(mMovie);

                FileChannel fc = new FileOutputStream(new File(mOutputPath)).getChannel();
                mp4file.writeContainer(fc);
                fc.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            // Copies bufferInfo.size bytes from the buffer's current position and ignores
            // bufferInfo.offset and the track index; for 10000 bytes the loop writes 4096, 4096
            // and then 1808.
            int count = 0;
            int len = bufferInfo.size;
            int leftToWrite = len;
            while (leftToWrite != 0) {
                if(leftToWrite > BUFFER_SIZE){
                    count = BUFFER_SIZE;
                }else {
                    count = leftToWrite;
                }

                byteBuf.get(mBuffer, 0, count);
                //write
                try {
                    mVideoOutput.write(mBuffer, 0, count);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                leftToWrite -= count;
            }
        }
    }

    private static class MediaMuxerMp4v2 implements MediaMuxerCompat {

        /**
         * Created in prepare, which must run before writeSampleData or stop.
         */
        private MP4Record mp4Record;

        @Override
        public void prepare(String path, int width, int height) {
            mp4Record = new MP4Record();
            mp4Record.createMP4(path, width, height);
        }

        @Override
        public void start() {

        }

        @Override
        public int addTrack(Object format) {
            return 0;
        }

        @Override
        public void stop() {
            mp4Record.close();
        }

        @Override
        public void save() {

        }

        /**
         * Reused frame copy that starts at 1024 bytes, grows to the largest frame seen and never
         * shrinks.
         */
        private byte[] bytes =new byte[1024];
        @Override
        public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
            // Samples for any index other than VIDEO_TRACK are dropped.
            if(trackIndex == VIDEO_TRACK){
                if(bufferInfo.size > bytes.length) bytes = new byte[bufferInfo.size];
                ((Buffer) byteBuf).position(bufferInfo.offset);
                ((Buffer) byteBuf).limit(bufferInfo.offset + bufferInfo.size);
                byteBuf.get(bytes, 0, bufferInfo.size);

                // Byte 4 follows a four-byte start code, so its low five bits are the H.264 NAL
                // unit type, for example 5 for an IDR slice.
                if(D) Log.d(TAG, "H264 FRAME TYPE : " + (bytes[4]&0x1F));
                mp4Record.writeVideo(bytes, bufferInfo.size);
            }
        }
    }

}
