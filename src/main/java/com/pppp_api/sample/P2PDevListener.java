/*
 * Receives video frames as bitmaps plus status codes with two values.
 */
package com.pppp_api.sample;

import android.graphics.Bitmap;

public interface P2PDevListener {
    void updateVFrame(Bitmap vFrame);
    void updateAVInfo(int info, int data1, String data2);
}
