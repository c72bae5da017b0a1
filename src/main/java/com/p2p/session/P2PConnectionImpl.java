/*
 * Runs a device session over the PPCS native calls, with connection attempts on a dedicated
 * HandlerThread. start stores the device id and posts MSG_CONNECT; the handler tries PPCS_Connect
 * up to three times and, if all attempts fail, reposts itself after 5 s. read and write use the
 * current session handle on the caller's thread, and any fatal result clears mConnected and posts
 * MSG_CONNECT. mConnected and mSessionHandler are shared by both threads, and start must run
 * before read, write or stop can reach the handler.
 */
package com.p2p.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.p2p.pppp_api.PPCS_APIs;

public class P2PConnectionImpl implements P2PConnection {
    private static final byte ENABLE_LAN_SEARCH = 1;
    private static final int UDP_PORT = 0;

    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 2;

    /**
     * Connect attempts per MSG_CONNECT before the delayed retry.
     */
    private static final int RECONNECT_COUNT = 3;

    /**
     * Size of the scratch buffer, so each read pass copies at most 1024 bytes.
     */
    private static final int READ_BUFFER_SIZE = 1024;
    private Handler mConnecitonHandler;
    private boolean mConnected;
    private String mDeviceId;
    /**
     * Native session handle: -1 when none is open, non-negative after a successful PPCS_Connect.
     */
    private int mSessionHandler;
    private SessionListener mSessionListener;
    private byte[] mReadBuffer;
    private HandlerThread mConnectionThread;

    @Override
    public void start(String param) {
        mConnectionThread = new HandlerThread("connect_thread");
        mConnectionThread.start();
        mConnecitonHandler = new ConnectionHandler(mConnectionThread.getLooper());

        mDeviceId = param;
        mSessionHandler = -1;

        mReadBuffer = new byte[READ_BUFFER_SIZE];
        mConnecitonHandler.sendEmptyMessage(MSG_CONNECT);
    }

    @Override
    public int write(int channel, byte[] cbBuf, int cbBufSize) {
        int[] bufSize = new int[1];
        int[] cmdSize = new int[1];
        PPCS_APIs.PPCS_Check_Buffer(mSessionHandler, (byte)channel,
                bufSize, cmdSize);

        // Any negative result marks the session lost and posts a reconnect; the raw code is still
        // returned.
        int writeResult = PPCS_APIs.PPCS_Write(mSessionHandler,
                (byte) channel, cbBuf, cbBufSize);

        if (writeResult < 0) {
            mConnected = false;
            mConnecitonHandler.sendEmptyMessage(MSG_CONNECT);
        }

        return writeResult;
    }

    @Override
    public int read(int channel, byte[] cbBuf, int cbBufSize) {

        int[] bufSize = new int[1];
        int[] cmdSize = new int[1];
        PPCS_APIs.PPCS_Check_Buffer(mSessionHandler, (byte)channel,
                bufSize, cmdSize);

        int index = 0;
        int finalReadSize = 0;
        // One byte of the caller's buffer is left unfilled: cbBufSize 10 with a 10-byte array
        // gives limit 9. With a size of 0 or 1 the loop is skipped and 0 is returned.
        int limit = Math.min(cbBufSize, cbBuf.length) - 1;

        // Loops until limit bytes are filled and returns 0, not a byte count.
        while (index < limit) {
            int[] readSize = new int[1];
            readSize[0] = Math.min(mReadBuffer.length, limit - index);
            finalReadSize = PPCS_APIs.PPCS_Read(mSessionHandler, (byte) channel,mReadBuffer,readSize,100);

            // Clamps the copy to the remaining space, and to zero if readSize is negative. For
            // example, cbBufSize 2048 gives limit 2047, so after 1024 bytes the second pass copies
            // at most 1023.
            int copySize = Math.max(0, Math.min(readSize[0],
                    Math.min(mReadBuffer.length, limit - index)));
            // Bytes reported in readSize are kept even when the result is -3.
            System.arraycopy(mReadBuffer,0,cbBuf,index,copySize);
            index = index + copySize;

            // -3: read timed out, wait and retry
            if (finalReadSize == -3) {
                try {
                    // Blocks the caller for 1 s; an interrupt is only printed and the loop
                    // continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (finalReadSize != -3 && finalReadSize < 0){
                Log.e("sssss",finalReadSize + "   ");
                mConnected = false;
                mConnecitonHandler.sendEmptyMessage(MSG_CONNECT);
                return finalReadSize;
            }
        }

        return 0;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public void stop() {
        // Closes the session if connected, drops pending connects and ends the thread.
        if (mConnectionThread == null) {
            // Nothing to tear down if start never ran.
            return;
        }
        // Runs on the caller's thread, since the handler thread may still be inside a connect
        // attempt.
        PPCS_APIs.PPCS_Connect_Break();
        if (mConnected) {
            // Queued, so the close runs on the handler thread; quitSafely still delivers it
            // because it is already due.
            mConnecitonHandler.obtainMessage(MSG_DISCONNECT).sendToTarget();
        }
        // Cancels the pending 5 s retry; a connect already running is not interrupted.
        mConnecitonHandler.removeMessages(MSG_CONNECT);
        mConnectionThread.quitSafely();
    }

    @Override
    public void setSessionListener(SessionListener listener) {
        mSessionListener = listener;
    }

    private class ConnectionHandler extends Handler {
        public ConnectionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECT:
                    // Duplicate requests, which read, write and the retry may all post, are
                    // ignored once connected.
                    if (!mConnected) {
                        if (mSessionListener != null) {
                            mSessionListener.onConnecting();
                        }
                        // A stale handle from a lost session is closed before a new one is opened.
                        if (mSessionHandler >= 0) {
                            PPCS_APIs.PPCS_ForceClose(mSessionHandler);
                            mSessionHandler = -1;
                        }
                        for (int i = 0; i < RECONNECT_COUNT; i++) {
                            // A null or empty id throws on the handler thread.
                            if (TextUtils.isEmpty(mDeviceId)) {
                                throw new IllegalArgumentException();
                            }
                            int result = PPCS_APIs.PPCS_Connect(mDeviceId, ENABLE_LAN_SEARCH, UDP_PORT);
                            // The result is a handle when non-negative and an error code when
                            // negative.
                            mSessionHandler = result;

                            if (mSessionHandler>= 0) {
                                Log.e("sss",mSessionHandler + "");
                                mConnected = true;
                                // Drops reconnects queued by read or write failures during the
                                // attempt.
                                mConnecitonHandler.removeMessages(MSG_CONNECT);
                                if (mSessionListener != null) {
                                    mSessionListener.onConected();
                                }
                                break;
                            } else {
                                mConnected = false;
                                if (mSessionListener != null) {
                                    // Reported once per failed attempt, so up to three times per
                                    // MSG_CONNECT.
                                    mSessionListener.onConnectFailed();
                                }
                                continue;
                            }
                        }
                        if (!mConnected) {
                            // After all tries fail, retries again in 5 s until stop().
                            mConnecitonHandler.sendEmptyMessageDelayed(MSG_CONNECT, 5000);
                        }
                    }
                    break;
                case MSG_DISCONNECT:
                    PPCS_APIs.PPCS_ForceClose(mSessionHandler);
                    // mConnected is cleared only after the listener has been told.
                    if (mSessionListener != null) {
                        mSessionListener.onDisconnected();
                    }
                    mConnected = false;
                    break;
                default:
                    break;
            }
        }
    }

}
