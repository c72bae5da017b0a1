/*
 * Reads a media stream from a P2P channel in repeating cycles of three reads: a 4-byte
 * MessageHead, a 16-byte MediaMessageHead, and a payload whose size comes from the media header.
 * The payload is passed to the FrameListener together with the stream type from the first header
 * and the timestamp from the second. The listener is told when the worker starts and stops, and it
 * is detached on stop.
 */
package com.mivenix.newyan.app.device;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.app.device.model.MediaMessageHead;
import com.mivenix.newyan.app.device.model.MessageHead;

public class MediaWorker extends P2PReadWorker {

    private NewyanDevice.FrameListener mFrameListener;
    private P2PConnection mp2pConnection;
    private byte mchannel;
    private MessageHead messageHead;
    private MediaMessageHead mediaMessageHead;
    private int type;

    /**
     * Size of the previous read, which selects the next one: 0 gives the 4-byte head, 4 gives the
     * 16-byte head, and 16 gives the payload.
     */
    private int mlength = 0;

    public MediaWorker(P2PConnection connection, byte channel, NewyanDevice.FrameListener frameListener) {
        super(connection, channel);
        type = 0;

        this.mFrameListener = frameListener;
        mp2pConnection = connection;
        mchannel = channel;

        messageHead = new MessageHead();
        mediaMessageHead = new MediaMessageHead();
    }

    public void setmFrameListener(NewyanDevice.FrameListener mFrameListener) {
        this.mFrameListener = mFrameListener;
    }

    @Override
    protected int getMessageLength() {
        // Example: after the 4-byte head mlength is 4, so 16 bytes are read; then mlength is 16,
        // so getDataSize() bytes are read.
        return mlength == 0 ? 4 : mlength == 4 ? 16 : mediaMessageHead.getDataSize();
    }

    @Override
    protected void onMessageResult(byte[] data, int dataOffset, int dataSize) {
        mlength = dataSize;
        if (dataSize == 4) {
            messageHead.setData(data);
            type = messageHead.getStreamIOType();
        } else if (dataSize == 16) {
            mediaMessageHead.setData(data);
        } else {
            // Going back to 0 makes the next read a new 4-byte head.
            mlength = 0;
            if (mFrameListener != null) {
                // The type comes from the most recent 4-byte head and the timestamp from the most
                // recent 16-byte head.
                mFrameListener.onFrame(type, data, dataOffset, dataSize, mediaMessageHead.getTimeStamp());
            }
        }

    }

    @Override
    public void onWorkerStart() {
        if (mFrameListener != null) {
            mFrameListener.onFrameStart();
        }
    }

    @Override
    public void onWorkerStop() {
        if (mFrameListener != null) {
            mFrameListener.onFrameStop();
            // Once it is cleared, frames are dropped until setmFrameListener supplies a new
            // listener.
            mFrameListener = null;
        }
    }
}
