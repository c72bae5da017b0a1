/*
 * Declares the operations on one remote device over a P2P connection: opening and closing, text
 * commands, call controls, starting and stopping media streams, file upload and pushing local
 * audio or video. It also declares the callbacks those operations report through.
 */
package com.mivenix.newyan.app.lap;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;

public interface LpDevice {

  /**
   * MediaWorker calls onFrameStart when it starts, onFrame once per received payload with the
   * stream type and timestamp from its heads, and onFrameStop when it stops.
   */
  public interface FrameListener {

    public void onFrameStart();

    public void onFrame(int type, byte[] buffer, int offset, int length, long timeStamp);

    public void onFrameStop();
  }

  public interface CommandResultListener {

    public void onCommandResult(int cmd, String result, int length);
  }

  public interface UploadListener {

    public void onStart(long fileSize);

    public void onUploading(long totalSize, long uploadedSize);

    public void onEnd(boolean isSucceeded);
  }

  P2PConnection getP2pconnection();

  void open(String deviceId);

  void close();

  void sendCmd(String cmd);

  boolean call();

  boolean acceptsCall();

  boolean hungUpPhone();

  P2PStatus getStatus();

  void sendStartP2PVideo(FrameListener vfl, FrameListener afl);

  void sendCloseP2PVideo(FrameListener vfl, FrameListener afl);

  void uploadMediaFile(String AlarmId, UploadListener listener);

  void closeUploadMediaFile();

  void addCommandResultListener(CommandResultListener listener);

  void removeCommandResultListener(CommandResultListener listener);

  void writeMediaData(boolean isVideo, byte[] buffer);

}
