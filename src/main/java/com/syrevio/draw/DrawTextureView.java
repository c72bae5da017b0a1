/*
 * Draws decoded frames onto a TextureView. Callers set the view, may turn drawing off with
 * isCanDraw, and pass each DecoderResult to DrawTextureViewByDecoderResult, which makes a new
 * Bitmap from the frame buffer and scales it onto the view's canvas.
 */
package com.syrevio.draw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.TextureView;

import java.nio.ByteBuffer;

public class DrawTextureView {
    TextureView mTextureView;
    Rect mRect;
    Rect mShowRect;
    boolean isCanDraw = true;

    public void isCanDraw(boolean iscandraw) {
        isCanDraw = iscandraw;
    }

    public void setTextureView(TextureView textureView) {
        this.mTextureView = textureView;
    }

    /**
     * Synchronized, so one instance draws only one frame at a time; frames are dropped without
     * notice when drawing is off, the view is unset or the result is null.
     */
    public synchronized void DrawTextureViewByDecoderResult(DecoderResult decoderResult) {

        if (isCanDraw && mTextureView != null && decoderResult != null) {
            // The source rect is the frame size and the destination is the view size, so
            // drawBitmap stretches a 1280x720 frame to fill a 1080x1920 view without keeping its
            // aspect ratio.
            mRect = new Rect(0, 0, decoderResult.width, decoderResult.height);
            mShowRect = new Rect(0, 0, mTextureView.getWidth(), mTextureView.getHeight());
            Bitmap bitmap = null;
            bitmap = createBitmap(decoderResult.width, decoderResult.height, decoderResult.buffer, decoderResult.getType());
            if (bitmap == null) {
                Log.e("画图", "bitmap为空");
            } else {

                if (mTextureView != null) {
                    // lockCanvas returns null when the surface is not ready, and then the frame is
                    // skipped.
                    Canvas canvas = mTextureView.lockCanvas();
                    if (canvas != null) {
                        canvas.drawBitmap(bitmap, mRect, mShowRect, null);
                        if (mTextureView != null) {
                            mTextureView.unlockCanvasAndPost(canvas);
                        }
                    }
                }
            }
        }
    }


    /**
     * 从视频解码的数据创建 bitmap
     *
     * @param width      视频真实宽度
     * @param height     视频真实高度
     * @param buffer     解码后的数据
     * @param configType 创建的bitmap 类型
     * @return 宽高无效时为 null
     */
    private static Bitmap createBitmap(int width, int height, ByteBuffer buffer, Bitmap.Config configType) {
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width, height, configType);
            // Reads from the buffer's current position and throws if too few bytes remain; a
            // 1280x720 RGB_565 frame needs 1280*720*2 = 1,843,200 bytes.
            bitmap.copyPixelsFromBuffer(buffer);
        }

        return bitmap;
    }

}
