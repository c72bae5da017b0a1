/*
 * Carries one decoded video frame: a success flag, the pixel buffer, its size, and the Bitmap
 * config used to read the pixels. A new instance is unsuccessful and uses RGB_565 until setType
 * maps a color format code.
 */
package com.syrevio.draw;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class DecoderResult {
    public boolean isDecoderTure;//是否解码成功 解码失败不绘制
    public ByteBuffer buffer;//解码数据
    public int width;//视频宽度
    public int height;//视频高度
    public Bitmap.Config configType;
    public DecoderResult() {
        isDecoderTure = false;
        configType = Bitmap.Config.RGB_565;
    }

    /**
     * Any code other than 0, 1 or 2, such as 3 or -1, falls back to RGB_565.
     */
    public void setType(int colorFormat) {
        switch (colorFormat) {
            case 0:
                configType = Bitmap.Config.ARGB_4444;
                break;
            case 1:
                configType = Bitmap.Config.RGB_565;
                break;
            case 2:
                configType = Bitmap.Config.ARGB_8888;
                break;
            default:
                configType = Bitmap.Config.RGB_565;
                break;
        }
    }

    public Bitmap.Config getType() {
        return configType;
    }

}
