/*
 * Holds the fixed 10-byte head that comes before each reply on the command channel.
 * CmdChannelReadWorker fills it, then uses cmd and len to label and size the body.
 */
package com.mivenix.newyan.app.lap;

public class CmdChannelHead {

  short startcode = 0x0A01;

  short cmd;

  int len;

  short version = 0x0100;

  public short getCmd() {
    return cmd;
  }

  public int getLen() {
    return len;
  }

  /**
   * Reads at fixed offsets 0, 2, 4 and 8 from the start of data, so data needs at least LENGTH
   * bytes there.
   */
  public void setValue(byte data[]) {
    startcode = com.mivenix.newyan.util.ByteUtil.getShort(data, 0);
    cmd = com.mivenix.newyan.util.ByteUtil.getShort(data, 2);
    len = com.mivenix.newyan.util.ByteUtil.getInt(data, 4);
    version = com.mivenix.newyan.util.ByteUtil.getShort(data, 8);
  }

  @Override
  public String toString() {
    return "CmdChannelHead [startcode=" + startcode + ", cmd=" + cmd
        + ", len=" + len + ", version=" + version + "]";
  }

  public static int LENGTH = 10;

}
