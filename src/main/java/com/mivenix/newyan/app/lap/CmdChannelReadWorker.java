/*
 * Reads replies from a command channel as alternating pairs: a fixed-size head, then a body whose
 * size the head gives. Each body is decoded as text and passed, with the head's cmd, to every
 * registered CommandResultListener. mMessageIndex records which half comes next. The head object
 * exists only between onWorkerStart and onWorkerStop.
 */
package com.mivenix.newyan.app.lap;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.tools.NM;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取通道2的得到命令回复
 */
public class CmdChannelReadWorker extends P2PReadWorker {

  private List<LpDevice.CommandResultListener> mListeners = new ArrayList<LpDevice.CommandResultListener>();

  private int mMessageIndex = 0;

  private CmdChannelHead mCmdChannelHead;

  public CmdChannelReadWorker(P2PConnection connection, byte channel) {
    super(connection, channel);
  }

  /**
   * Index 0 asks for the 10-byte head. Index 1 asks for the len carried by the last head, e.g. 37
   * bytes after a head with len 37.
   */
  @Override
  protected int getMessageLength() {
    return mMessageIndex == 0 ? CmdChannelHead.LENGTH : mCmdChannelHead
        .getLen();
  }

  @Override
  protected void onMessageResult(byte[] data, int offset, int length) {
    if (mMessageIndex == 0) {
      mCmdChannelHead.setValue(data);
    } else {
      String cmdResult = new String(data, offset, length);
      NM.e(this, "mListeners:" + mListeners.size());
      for (LpDevice.CommandResultListener listener : mListeners) {
        listener.onCommandResult(mCmdChannelHead.getCmd(), cmdResult,
            length);
      }
    }
    mMessageIndex = (mMessageIndex == 0) ? 1 : 0;
  }

  @Override
  public void onWorkerStart() {
    mCmdChannelHead = new CmdChannelHead();
  }

  @Override
  public void onWorkerStop() {
    mCmdChannelHead = null;
  }

  public void addCommandResultListener(LpDevice.CommandResultListener listener) {
    mListeners.add(listener);
  }

  public void removeCommandResultListener(
      LpDevice.CommandResultListener listener) {
    mListeners.remove(listener);
  }
}
