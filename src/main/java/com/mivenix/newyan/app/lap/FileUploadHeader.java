/*
 * Builds a 32-byte header that describes a file upload from the values given to its setters.
 */
package com.mivenix.newyan.app.lap;

public class FileUploadHeader {

  int cmd = 1;

  int type;

  int size;

  long totalsize;

  int taskid;

  String filez;

  public FileUploadHeader() {

  }

  public void setSize(int size) {
    this.size = size;

  }

  public void setTotalsize(long totalsize) {
    this.totalsize = totalsize;
  }

  public void setType(int type) {
    this.type = type;

  }

  /**
   * Layout: cmd, type and size as little-endian ints at 0, 4 and 8, totalsize as a long at 12–19,
   * taskid at 20, then the name bytes at 24–31. A 13-byte name keeps only its first 8 bytes, and a
   * shorter one leaves zeros. setFilez must be called first, or filez.getBytes() throws.
   */
  public byte[] getBytes() {
    byte date[] = new byte[32];
    ByteUtil.putInt(date, cmd, 0);
    ByteUtil.putInt(date, type, 4);
    ByteUtil.putInt(date, size, 8);
    ByteUtil.putLong(date, totalsize, 12);
    ByteUtil.putInt(date, taskid, 20);

    byte stb[] = filez.getBytes();
    int length = Math.min(stb.length, date.length - 24);
    for (int i = 0; i < length; i++) {
      date[24 + i] = stb[i];
    }
    return date;
  }

  public void setTaskid(int taskid) {
    this.taskid = taskid;
  }

  public void setFilez(String filez) {
    this.filez = filez;
  }

}
