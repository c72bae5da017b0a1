/*
 * Mutable holder for one media frame's bytes, length, flag, pts and track, all public.
 */
package com.p2p.model;

public class MediaFrame {
    public byte[] buffer;
    public int length;
    public int flag;
    public long pts;
    public int track;
}
