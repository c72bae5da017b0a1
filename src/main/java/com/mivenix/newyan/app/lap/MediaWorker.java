/*
 * Reads one media channel as repeating triples: a 4-byte MessageHead, a 16-byte MediaMessageHead,
 * then a payload sized by the media head. mlength holds the size of the last piece and so decides
 * what comes next. Each payload goes to the FrameListener with the stream type from the first head
 * and the timestamp from the second.
 */
package com.mivenix.newyan.app.lap;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.app.device.model.MediaMessageHead;
import com.mivenix.newyan.app.device.model.MessageHead;

/**
 * 读取音视频通道的得到数据，由于mediahead,真面是有数据长度，所以要先处理mediahead
 * 
 */
public class MediaWorker extends P2PReadWorker {

  private LpDevice.FrameListener mFrameListener;

  private P2PConnection mp2pConnection;

  private byte mchannel;

  private MessageHead messageHead;

  private MediaMessageHead mediaMessageHead;

  private int mlength = 0;

  private int type = 0;

  public MediaWorker(P2PConnection connection, byte channel,
      LpDevice.FrameListener mFrameListener) {
    super(connection, channel);
    this.mFrameListener = mFrameListener;
    this.mp2pConnection = connection;
    this.mchannel = channel;
    messageHead = new MessageHead();
    mediaMessageHead = new MediaMessageHead();
  }

  public void setmFrameListener(LpDevice.FrameListener mFrameListener) {
    this.mFrameListener = mFrameListener;
  }

  @Override
  protected int getMessageLength() {
    // 0 (at start or after a payload) expects 4 bytes, 4 expects 16, and 16 expects the media
    // head's data size, e.g. 1200.
    return mlength == 0 ? 4
        : (mlength == 4 ? 16
            : mediaMessageHead.getDataSize());
  }

  @Override
  protected void onMessageResult(byte[] data, int offset, int length) {
    this.mlength = length;
    if (length == 4) {
      this.messageHead.setData(data);
      type = messageHead.getStreamIOType();
    } else if (length == 16) {
      this.mediaMessageHead.setData(data);
    } else {
      this.mlength = 0;
      if (mFrameListener != null) {
        mFrameListener.onFrame(type, data, offset, length,
            mediaMessageHead.getTimeStamp());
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
      mFrameListener = null;
    }
  }
}
