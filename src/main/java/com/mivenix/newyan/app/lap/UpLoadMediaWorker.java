/*
 * Streams a local file to a peer over one P2P connection channel on its own thread, in chunks of
 * up to 512 KiB. setUploadFile opens the file and fills a header with the size, type, extension
 * and a random task id. start() then launches run() only if a file is open and the connection
 * status is not 1. For each chunk, run() sets the header size and waits while more than 10 MiB is
 * queued on the channel. It then writes the 32-byte header followed by the chunk data and reports
 * progress. mRunning, mWlen and mTotalSize are shared between the worker thread and callers of the
 * stop methods.
 */
package com.mivenix.newyan.app.lap;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.newyan.tools.NM;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Random;

public class UpLoadMediaWorker implements Runnable {
    LpDevice.UploadListener mUploadListener;
    private P2PConnection mConnection;
    private String mPath;
    private Thread mThread;
    private boolean mRunning = false;
    private FileInputStream mInputStream;
    BufferedInputStream mBIn;
    private File mFile;
    byte[] buffer;
    private long mTotalSize;
    private long mStartTime;
    private byte mChannel;
    int mTaskid;
    FileUploadHeader mFileUploadHeader;
    boolean isSussce = false;
    /**
     * 524288 bytes; each read from the file becomes one chunk, sent behind its own header.
     */
    int BUFFSIZE = 512 * 1024;
    int mWlen = 0;
    int CHECKBUFFSIZE = 10 * 1024 * 1024;// 保留10M的空余空间
    /**
     * Counts one-second waits; sleepcount is reset only after a chunk is written, so the limit
     * applies to the waits before a single chunk.
     */
    int TIMEOUTCOUNT = 10;

    public UpLoadMediaWorker(byte channel, P2PConnection connection, LpDevice.UploadListener uploadListener) {
        this.mConnection = connection;
        this.mChannel = channel;
        mUploadListener = uploadListener;
        mFileUploadHeader = new FileUploadHeader();
    }

    /**
     * Returns the text after the last dot, e.g. "clip.mp4" gives "mp4". With no dot, or a trailing
     * dot as in "clip.", the whole name comes back, and null or empty input is returned unchanged.
     */
    public static String getExtensionName(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');

            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public void setUploadFile(String path) {
        mPath = path;
        mFile = new File(mPath);
        Random random = new Random();
        // Task id in 0..9998, carried in every header sent for this upload.
        mTaskid = random.nextInt(9999);
        try {
            if (mFile.exists() && mFile.isFile()) {
                mInputStream = new FileInputStream(mFile);
                mBIn = new BufferedInputStream(mInputStream);
                mTotalSize = mFile.length();
                mFileUploadHeader.setTotalsize(mTotalSize);
                mFileUploadHeader.setType((byte) 0x00);
                mFileUploadHeader.setFilez(getExtensionName(path));
                mFileUploadHeader.setTaskid(mTaskid);
            } else {
                // A missing path or a directory resets state. mRunning is still false here, so no
                // onEnd is sent now; start() later reports failure because mBIn is null.
                onStop();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onStop();
        }

    }

    public void start() {
        // A file that could not be opened is reported as a failed upload.
        if (mBIn == null) {
            if (mUploadListener != null) mUploadListener.onEnd(false);
            return;
        }
        // Nothing happens, and the listener is not called, when there is no connection or its
        // status is 1.
        if (mConnection != null && mConnection.getP2PStatus().getStatus() != 1) {
            if (mThread == null) {
                mRunning = true;
                mStartTime = System.currentTimeMillis();
                mThread = new Thread(this);
            }
            mThread.start();
            if (mUploadListener != null) mUploadListener.onStart(mTotalSize);

        }

    }

    public void onStop() {
        if (mUploadListener != null && mRunning) {
            // Success means every byte of the file was written, e.g. three 512 KiB chunks of a 1.5
            // MiB file make mWlen equal mTotalSize.
            mUploadListener.onEnd(mWlen == mTotalSize);
        }
        mWlen = 0;
        mTotalSize = 0;
        mFile = null;
        mInputStream = null;
        mBIn = null;
        mRunning = false;
        mThread = null;
    }

    /**
     * Unlike onStop, this only clears mRunning, so run() leaves its loop after the current chunk
     * and its finally block closes the stream without calling onStop.
     */
    public void setToStop() {
        if (mUploadListener != null && mRunning) {
            mUploadListener.onEnd(mWlen == mTotalSize);
        }
        mRunning = false;
    }

    public void setStop() {
        // The abort marker is sent only for a partly sent file, when some bytes have gone but not
        // all.
        if (mWlen != 0 && mWlen != mTotalSize && mConnection != null) {
            // an empty chunk header tells the peer the upload was aborted
            mFileUploadHeader.setSize(0);
            mConnection.write(mChannel, mFileUploadHeader.getBytes(), 32);
        }
        onStop();
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    public void run() {
        try {
            buffer = new byte[BUFFSIZE];
            int sleepcount = 0;
            while (mRunning) {
                // End of file returns from run(). The finally block then calls onStop while
                // mRunning is still true, so onEnd reports completion.
                int len = mBIn.read(buffer);
                if (len == -1) {
                    return;
                }
                mFileUploadHeader.setSize(len);
                int[] readSize = new int[1];
                int[] writeSize = new int[1];
                mConnection.checkBuffer(mChannel, writeSize, readSize);
                // wait for the send buffer to drain, giving up after TIMEOUTCOUNT seconds
                while (mRunning && writeSize[0] > CHECKBUFFSIZE && sleepcount < TIMEOUTCOUNT) {
                    sleepcount++;
                    try {
                        NM.e(this, "sleepcount:" + sleepcount + ";writeSize[0]:" + writeSize[0]);
                        mThread.sleep(1 * 1000);
                        readSize[0] = 0;
                        writeSize[0] = 0;
                        mConnection.checkBuffer(mChannel, writeSize, readSize);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Continues only if the wait ended with room in the buffer. After ten seconds with
                // over 10 MiB still queued, or exactly 10 MiB, the upload is aborted through
                // setStop.
                if (mRunning && sleepcount < TIMEOUTCOUNT && writeSize[0] < CHECKBUFFSIZE) {
                    sleepcount = 0;
                    // The header goes first and carries the len set above, so the peer knows how
                    // many data bytes follow.
                    boolean istrue = mConnection.write(mChannel, mFileUploadHeader.getBytes(), 32);
                    if (istrue) {
                        if (mConnection.write(mChannel, buffer, len)) {
                            mWlen = mWlen + len;
                            if (mUploadListener != null) mUploadListener.onUploading(mWlen, mTotalSize);
                        } else {
                            setStop();
                        }
                    } else setStop();
                } else setStop();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mBIn != null) {
                try {
                    mBIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mBIn != null) {
                try {
                    mBIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Skipped when a stop method has already cleared mRunning, so onEnd is not sent twice.
            if (mRunning) {
                onStop();
            }
        }
    }
}
