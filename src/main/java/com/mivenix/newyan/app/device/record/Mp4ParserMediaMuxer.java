/*
 * Records the video track during capture and turns it into an MP4 on save, using mp4parser. While
 * recording, writeSampleData appends the raw Annex B bytes of track 1 to a sidecar file. save
 * closes that file and builds the MP4 from it with H264TrackImpl and DefaultMp4Builder, and stop
 * then deletes the sidecar. The calls run in the order prepare, start, writeSampleData any number
 * of times, save, stop. Every method is synchronized on the instance, so an encoder thread writing
 * samples can't interleave with save or stop.
 */
package com.mivenix.newyan.app.device.record;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Muxes Annex B H.264 into an MP4 file in Java with mp4parser (as player.MediaMuxerUtil's V16
 * writer does): samples of track 1 go to a raw .h264 file beside the target while recording, and
 * save wraps that file into the MP4. Needs no native library (the mp4v2 one of Mp4V2MediaMuxer is
 * not part of this build). Audio (track 2) is dropped.
 */
public class Mp4ParserMediaMuxer implements MediaMuxerCompat {
    private static final String TAG = "Mp4ParserMediaMuxer";
    private String mOutputPath;
    private File mRawFile;
    private BufferedOutputStream mRawOutput;
    private boolean mStarted;

    @Override
    public synchronized void prepare(String filePath, int width, int height) {
        mOutputPath = filePath;
        // The sidecar sits beside the target, so /x/a.mp4 is recorded into /x/a.mp4.h264. The
        // width and height arguments are not used here.
        mRawFile = new File(filePath + ".h264");
        try {
            mRawOutput = new BufferedOutputStream(new FileOutputStream(mRawFile));
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + mRawFile, e);
        }
    }

    @Override
    public synchronized void start() {
        // Until this runs, writeSampleData drops every sample, even though the sidecar stream is
        // already open.
        mStarted = true;
    }

    /** Drops the raw file; after save it holds nothing any more. */
    @Override
    public synchronized void stop() {
        mStarted = false;
        closeRaw();
        if (mRawFile != null) {
            // The result of delete is ignored, so a file that can't be removed stays on disk
            // without notice.
            mRawFile.delete();
            mRawFile = null;
        }
    }

    /** Writes the MP4 from what was recorded; samples that come later are ignored. */
    @Override
    public synchronized void save() {
        // Nothing is open because prepare never ran, prepare failed, or save or stop already
        // closed the stream. That also makes a second save a no-op.
        if (mRawOutput == null) {
            return;
        }
        // closeRaw flushes the buffered bytes before the parser reads the file; without it the
        // tail of the recording would be missing from the MP4.
        mStarted = false;
        closeRaw();
        FileOutputStream out = null;
        try {
            Movie movie = new Movie();
            // The timestamps handed to writeSampleData are never stored, so all sample timing in
            // the MP4 comes from what H264TrackImpl works out from the byte stream.
            movie.addTrack(new H264TrackImpl(new FileDataSourceImpl(mRawFile)));
            Container mp4 = new DefaultMp4Builder().build(movie);
            // FileOutputStream replaces any existing file at the target path.
            out = new FileOutputStream(mOutputPath);
            FileChannel fc = out.getChannel();
            mp4.writeContainer(fc);
        } catch (IOException e) {
            // A failure is only logged and the caller gets no signal. The sidecar is still deleted
            // by the following stop.
            Log.e(TAG, "cannot write " + mOutputPath, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public synchronized void writeSampleData(int trackIndex, byte[] bufer, int offset, int size, long ptsUsec) {
        // Only track index 1 is kept. Its bytes are appended exactly as given, so each sample must
        // already carry its Annex B start codes for H264TrackImpl to split it.
        if (trackIndex == 1 && mStarted && mRawOutput != null) {
            try {
                mRawOutput.write(bufer, offset, size);
            } catch (IOException e) {
                Log.e(TAG, "cannot write sample", e);
            }
        }
    }

    private void closeRaw() {
        if (mRawOutput != null) {
            try {
                mRawOutput.close();
            } catch (IOException ignored) {
            }
            // Nulling the field makes closeRaw safe to call twice. It also tells save and
            // writeSampleData that the muxer is closed.
            mRawOutput = null;
        }
    }
}
