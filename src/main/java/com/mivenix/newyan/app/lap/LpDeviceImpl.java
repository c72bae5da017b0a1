/*
 * Implements LpDevice over one P2PConnection, which setConnection must supply first. open connects
 * on a background thread and then starts the channel 2 command reader. Every reader is kept per
 * channel in mChannelWorkerContainer, and close stops them all. Outgoing messages are framed by
 * hand: a 4-byte MessageHead, for media a 16-byte MediaMessageHead, then the payload. Most
 * operations require status 2 and otherwise do nothing or return false.
 */
package com.mivenix.newyan.app.lap;

import android.util.SparseArray;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.app.device.model.MediaMessageHead;
import com.mivenix.newyan.app.device.model.MessageControlHead;
import com.mivenix.newyan.app.device.model.MessageHead;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.LpDeviceUtil;

public class LpDeviceImpl implements LpDevice {

  private String mDeviceId;

  private P2PConnection mConnection;

  /**
   * Latest frames whose type bits (data[4] & 0x1F) were 7 and 8. writeFlag re-sends them ahead of
   * type 5 frames.
   */
  byte mSps[] = null;

  byte mPps[] = null;

  byte madts[] = null;

  private UpLoadMediaWorker mUpLoadMediaWorker;

  /** Key是通道号, value是读取该通道的Worker对象 */
  private SparseArray<P2PReadWorker> mChannelWorkerContainer = new SparseArray<P2PReadWorker>();

  /**
   * Captured once in setConnection. sendCmd, call, acceptsCall and hungUpPhone read this object,
   * not mConnection, so they throw if setConnection was never called.
   */
  private P2PStatus mP2PStatus;

  private boolean flag = false;

  private final Object mOpenLock = new Object();

  /**
   * The open attempt that is still wanted. A newer open replaces it and close clears it, which
   * ends an older thread's retry loop at its next check.
   */
  private volatile Thread mOpenThread;

  private byte[] mP2PReadBuffer = new byte[10240];

  /**
   * @notes 设置连接实例
   */
  public void setConnection(P2PConnection connection) {
    mConnection = connection;
    mP2PStatus = connection.getP2PStatus();
  }

  public P2PConnection getP2pconnection() {
    return mConnection;
  }

  public void open(String deviceId) {
    open(deviceId, null, 10000);
  }

  private boolean checkConnection() {
    if (mConnection == null
        || mConnection.getP2PStatus().getStatus() != 2) {
      return false;
    }
    return true;
  }

  /**
   * Connects on a new thread so the caller does not block. The thread locks the connection so only
   * one attempt dials at a time. It tries at most 3 times and sleeps 5 seconds after each failure,
   * so three failures take at least 15 seconds. When the reason is -1 it calls
   * LpDeviceUtil.initDevice before retrying.
   */
  public void open(final String deviceId, final String serverId,
                   final int port) {
    if (mConnection == null) {
      NM.e("LpDeviceImpl", "connection is null, please install connection!");
      return;
    }
    if (mConnection.getP2PStatus().getStatus() == 2) {
      return;
    }
    mDeviceId = deviceId;
    NM.e(this, "open:" + deviceId);
    final P2PConnection connection = mConnection;
    Thread openThread = new Thread(new Runnable() {
      @Override
      public void run() {
        synchronized (connection) {

          if (connection.getP2PStatus().getStatus() != 2) {
            int i = 0;
            while (true) {
              if (i >= 3 || mOpenThread != Thread.currentThread()) {
                break;
              }
              connection.connect(deviceId, serverId, port);

              NM.e(this, "open:mConnection:" + connection + ";"
                  + connection.getP2PStatus());
              if (connection.getP2PStatus().getStatus() == 2) {
                // close clears mOpenThread under this same lock. If close lands during the
                // connect, the reader is not started; if it comes later, close stops the reader.
                synchronized (mOpenLock) {
                  if (mOpenThread != null) {
                    flag = true;
                    startCmdChannelWorker();
                  }
                }
                break;
              } else if (connection.getP2PStatus().getReason() == -1) {
                LpDeviceUtil.initDevice();
              }
              // An interrupt only cuts the wait short; the attempt is still counted.
              try {
                Thread.sleep(5000);
              } catch (InterruptedException e) {
                NM.e("LpDeviceImpl", "sleep interrupted");
              }
              i++;
            }
          }

        }
      };

    });
    mOpenThread = openThread;
    openThread.start();

  }

  /**
   * Creates the channel 2 reader once and reuses it, restarting it if it is no longer running.
   * close empties the container, so each reopen builds a new reader and drops earlier listeners.
   */
  private void startCmdChannelWorker() {
    NM.e(this, "startCmdChannelWorker");
    P2PReadWorker commandWorker = mChannelWorkerContainer
        .get(2);
    if (commandWorker == null) {
      commandWorker = new CmdChannelReadWorker(mConnection,
          (byte) 2);
      NM.e(this, "command222222");
      commandWorker.start();
      mChannelWorkerContainer.put(2,
          commandWorker);
    } else {
      NM.e(this, "command1111111");
      if (!commandWorker.isRunning()) {
        NM.e(this, "command333333");
        commandWorker.stop();
        commandWorker.start();
      }
    }

  }

  /**
   * Clearing mOpenThread first stops pending retries. The connection is closed and dropped only at
   * status 2; otherwise it stays set, so open can run again.
   */
  public void close() {
    synchronized (mOpenLock) {
      mOpenThread = null;
    }
    if (mChannelWorkerContainer != null) {
      for (int i = 0; i < mChannelWorkerContainer.size(); i++) {
        P2PReadWorker mmediaWorker = mChannelWorkerContainer.valueAt(i);
        if (mmediaWorker != null) {
          mmediaWorker.stop();
        }
      }
      mChannelWorkerContainer.clear();
    }

    if (checkConnection()) {
      mConnection.close();
      mConnection = null;
    }
    flag = false;
  }

  /**
   * <p>
   * <b>描述：</b>向设备写入命令数据
   * </p>
   */
  public void sendCmd(String cmd) {

    // Sends a 4-byte head with stream type 5 and the byte count, then the bytes themselves, on
    // channel 2. The text uses the platform default charset, and nothing is sent unless status is
    // 2.
    MessageHead head = new MessageHead();
    byte[] cmdData = cmd.getBytes();
    head.setStreamIOType(5);
    head.setDataSize(cmdData.length);
    if (mP2PStatus.getStatus() == 2) {
      mConnection.write((byte) 2, head.getData(),
          4);
      mConnection.write((byte) 2, cmdData,
          cmdData.length);
    }
  }

  /**
   * <p>
   * <b>描述：</b>发起呼叫
   * </p>
   */
  public boolean call() {
    // Returns false without sending unless status is 2, otherwise the result of the control write.
    // acceptsCall and hungUpPhone do the same with types 21 and 22.
    return mP2PStatus.getStatus() == 2 ? sendIOCtrl(20)
        : false;
  }

  /**
   * <p>
   * <b>描述：</b>接受呼叫
   * </p>
   */
  public boolean acceptsCall() {
    return mP2PStatus.getStatus() == 2 ? sendIOCtrl(21)
        : false;
  }

  /**
   * <p>
   * <b>描述：</b>拒绝接听
   * </p>
   */
  public boolean hungUpPhone() {
    return mP2PStatus.getStatus() == 2 ? sendIOCtrl(22)
        : false;
  }

  public P2PStatus getStatus() {
    return mConnection == null ? null : mConnection.getP2PStatus();
  }

  /**
   * <p>
   * <b>描述：</b>启动P2P传输视频
   * </p>
   */
  public void sendStartP2PVideo(FrameListener vfl, FrameListener afl) {
    // Readers for channel 1 (vfl) and channel 3 (afl) start only if the type 3 control write
    // reports success.
    if (checkConnection() == true) {
      boolean isSendSussce = sendIOCtrl(3); // 发送打开视频的命令
      if (isSendSussce == true) {
        startChannelWorker((byte) 1, vfl);
        startChannelWorker((byte) 3, afl);
      }
    }
  }

  /**
   * <p>
   * <b>描述：</b>停止P2P传输视频
   * </p>
   */
  public void sendCloseP2PVideo(FrameListener vfl, FrameListener afl) {
    // The readers are stopped and removed whatever the type 4 write returns, so the next start
    // builds new ones.
    if (checkConnection() == true) {
      sendIOCtrl(4);
      stopChannelWorker((byte) 1);
      stopChannelWorker((byte) 3);
    }
  }

  /**
   * A new UpLoadMediaWorker on channel 6 is made only when none exists or the last one has
   * stopped. While an upload runs, this call does nothing and ignores its path and listener.
   */
  public void uploadMediaFile(String path, UploadListener ul) {
    if (mUpLoadMediaWorker == null || !mUpLoadMediaWorker.isRunning()) {
      mUpLoadMediaWorker = new UpLoadMediaWorker(
          (byte) 6, mConnection, ul);
    }
    if (!mUpLoadMediaWorker.isRunning()) {
      mUpLoadMediaWorker.setUploadFile(path);
      mUpLoadMediaWorker.start();
    }
  }

  /**
   * Only asks the worker to stop; uploadMediaFile replaces the instance once it is no longer
   * running.
   */
  public void closeUploadMediaFile() {
    if (mUpLoadMediaWorker != null) {
      mUpLoadMediaWorker.setToStop();
    }
  }

  /**
   * <p>
   * <b>描述：</b>发送控制命令给视频端
   * </p>
   * 
   * @param IOCtrlType
   *          发送控制命令的类型
   * @return 命令是否设置成功
   */
  private boolean sendIOCtrl(int IOCtrlType) {
    // Builds 8 bytes: a MessageHead announcing 4 data bytes, then the MessageControlHead carrying
    // the type, written on channel 2. An exception from write is printed and reported as false.
    boolean isSendSussceful = false;
    MessageHead head = new MessageHead();
    MessageControlHead commandControlHead = new MessageControlHead();
    head.setDataSize(4);
    commandControlHead.setIOCtrlType(IOCtrlType);
    int headLength = 4;
    int commandLength = 4;
    System.arraycopy(head.getData(), 0, mP2PReadBuffer, 0, headLength);
    System.arraycopy(commandControlHead.getData(), 0, mP2PReadBuffer,
        headLength, commandLength);
    try {

      isSendSussceful = mConnection.write((byte) 2,
          mP2PReadBuffer, headLength + commandLength);

    } catch (Exception e) {
      e.printStackTrace();
    }

    return isSendSussceful;
  }

  private void startChannelWorker(byte index, FrameListener mFrameListener) {
    if (mChannelWorkerContainer == null) {
      return;
    }
    MediaWorker mmediaWorker = (MediaWorker) mChannelWorkerContainer
        .get(index);
    if (mmediaWorker == null) {
      mmediaWorker = new MediaWorker(mConnection, index, mFrameListener);
      mmediaWorker.start();
      mChannelWorkerContainer.put(index, mmediaWorker);
    } else {
      // A stopped worker gets the new listener and is restarted; a running one only switches
      // listener.
      if (!mmediaWorker.isRunning()) {
        mmediaWorker.setmFrameListener(mFrameListener);
        mmediaWorker.stop();
        mmediaWorker.start();
      } else {
        mmediaWorker.setmFrameListener(mFrameListener);
      }
    }
  }

  private void stopChannelWorker(byte index) {
    MediaWorker mmediaWorker = (MediaWorker) mChannelWorkerContainer
        .get(index);
    if (mmediaWorker != null) {
      mmediaWorker.stop();
      mChannelWorkerContainer.remove(index);
    }
  }

  /**
   * Ignored until a channel 2 reader exists, so listeners can be added only after open has
   * connected, and again after every reopen.
   */
  public void addCommandResultListener(CommandResultListener listener) {
    NM.e(this, "addCommandResultListener:");
    CmdChannelReadWorker commandWorker = (CmdChannelReadWorker) mChannelWorkerContainer
        .get(2);
    if (commandWorker != null && listener != null) {
      commandWorker.addCommandResultListener(listener);
      NM.e(this, "11111111addCommandResultListener:");
    }
  }

  public void removeCommandResultListener(CommandResultListener listener) {
    CmdChannelReadWorker commandWorker = (CmdChannelReadWorker) mChannelWorkerContainer
        .get(2);
    NM.e(this, "removeCommandResultListener:" + commandWorker);
    if (commandWorker != null && listener != null) {
      NM.e(this, "removeCommandResultListener:");
      commandWorker.removeCommandResultListener(listener);
    }
  }

  @Override
  public void writeMediaData(boolean isVideo, byte[] buffer) {
    // Video goes out on channel 4 and audio on channel 5, stamped with System.currentTimeMillis().
    // Video passes through writeFlag first, so stored configuration frames go out ahead of the
    // frame itself.
    byte channel = isVideo ? (byte) 4
        : (byte) 5;
    if (!isVideo) {
      writeAudio(channel, buffer, buffer.length, System.currentTimeMillis());
    } else {
      writeFlag(channel, buffer);
      writeVideo(channel, buffer, buffer.length, System.currentTimeMillis());
    }
  }

  /**
   * data must hold at least 5 bytes. A type 5 frame first re-sends the stored type 7 and 8 frames
   * when both exist. Type 7 and 8 frames replace the stored ones, keeping the caller's array
   * itself.
   */
  public void writeFlag(byte channel, byte[] data) {
    if ((data[4] & 0x1F) == 5 & mSps != null && mPps != null) {
      writeVideoConfig(channel, mSps, mPps);
    }
    if ((data[4] & 0x1F) == 7) {
      mSps = data;
    }
    if ((data[4] & 0x1F) == 8) {
      mPps = data;
    }
  }

  /**
   * The second frame is written only when the first write returns true, which happens whenever
   * mConnection is set.
   */
  public void writeVideoConfig(byte channel, byte sps[], byte pps[]) {
    if (this.writeBuffer(channel, sps, sps.length, 1, 3,
      (System.nanoTime()/1000)))
    {
      writeBuffer(channel, pps, pps.length, 1, 3,
    		  (System.nanoTime()/1000));
    }
  }

  public void writeVideo(byte channel, byte data[], int length,
                         long timestampapi) {
    // The frame is dropped unless checkBuffer returns zero for the channel.
    int ouSize[] = new int[1];
    int inSize[] = new int[1];
    int size = mConnection.checkBuffer(channel, ouSize, inSize);
    if (size == 0) {
      writeBuffer(channel, data, length, 1, 3,
          timestampapi);
    }
  }

  public void writeAudio(byte channel, byte audioBuffer[], int bufferLen,
                         long timestampapi) {
    madts = new byte[7];
    addADTStoPacket(madts, bufferLen + 7);
    writeBuffer(channel, madts, audioBuffer, bufferLen + 7,
        2, 2, timestampapi);
  }

  /**
   * Bytes 0–2 and 6 are fixed. packetLen, which counts these 7 bytes, is split into its top 2 bits
   * in byte 3, its next 8 bits in byte 4 and its low 3 bits in byte 5. Example: 207 gives byte 3 =
   * 64, byte 4 = 25 and byte 5 = 224 + 31 = 255. Lengths of 8192 or more do not fit.
   */
  private void addADTStoPacket(byte[] packet, int packetLen) {
    int chanCfg = 1; // mono

    // fill in ADTS data
    packet[0] = (byte) 0xFF;
    packet[1] = (byte) 0xF9;
    packet[2] = (byte) 0x50;
    packet[3] = (byte) (((chanCfg & 3) << 6) + (packetLen >> 11));
    packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
    packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
    packet[6] = (byte) 0xFC;
  }

  /**
   * bufferLen includes the 7 header bytes, so audioBuffer needs only bufferLen - 7. Example: a
   * 200-byte payload gives bufferLen 207 and a MessageHead size of 223, followed by writes of 4,
   * 16, 7 and 200 bytes. Both overloads lock this object, so the pieces of two messages do not
   * interleave.
   */
  private synchronized boolean writeBuffer(byte channelId, byte[] adts,
                                           byte[] audioBuffer, int bufferLen, int streamIOType,
                                           int codecID, long timestampapi) {
    boolean isWirteSucceful = false;
    if (audioBuffer == null) {
      throw new IllegalArgumentException();
    }
    if (audioBuffer.length < bufferLen - 7) {
      throw new IllegalArgumentException();
    }
    MessageHead head = new MessageHead();
    MediaMessageHead mediaHead = new MediaMessageHead();
    head.setStreamIOType(streamIOType);
    head.setDataSize(bufferLen + 16);// 比数据长度多加16字节，存储mediaHead信息
    mediaHead.setDataSize(bufferLen);
    mediaHead.setOnlineNum(1);
    mediaHead.setTimeStamp(timestampapi);
    mediaHead.setCodecID(codecID);
    if (mConnection == null) {
      isWirteSucceful = false;
    } else {
      mConnection.write(channelId, head.getData(), 4);
      mConnection.write(channelId, mediaHead.getData(),
          16);
      mConnection.write(channelId, adts, 7);
      mConnection.write(channelId, audioBuffer, bufferLen - 7);
      // Reported as success whenever the connection exists; the individual write results are not
      // checked.
      isWirteSucceful = true;
    }
    return isWirteSucceful;
  }

  private synchronized boolean writeBuffer(byte channelId, byte[] audioBuffer,
                                           int bufferLen, int streamIOType, int codecID, long timestampapi) {
    boolean isWirteSucceful = false;
    if (audioBuffer == null) {
      throw new IllegalArgumentException();
    }
    if (audioBuffer.length < bufferLen) {
      throw new IllegalArgumentException();
    }
    MessageHead head = new MessageHead();
    MediaMessageHead mediaHead = new MediaMessageHead();
    head.setStreamIOType(streamIOType);
    head.setDataSize(bufferLen + 16);// 比数据长度多加16字节，存储mediaHead信息
    mediaHead.setDataSize(bufferLen);
    mediaHead.setOnlineNum(1);
    mediaHead.setTimeStamp(timestampapi);
    mediaHead.setCodecID(codecID);
    if (mConnection == null) {
      isWirteSucceful = false;
    } else {
      mConnection.write(channelId, head.getData(), 4);
      mConnection.write(channelId, mediaHead.getData(),
          16);
      mConnection.write(channelId, audioBuffer, bufferLen);
      isWirteSucceful = true;
    }
    return isWirteSucceful;
  }
}
