/*
 * Decodes encoded video bytes in software through H264Decoder. init builds the decoder;
 * decodeMediaFrame feeds it each input and, when a frame is ready, fills a DecoderResult from a
 * shared output buffer, then passes the raw input to the MediaOriginalData listener. init must run
 * first, or every result stays unsuccessful.
 */
package com.syrevio.imp;

import android.util.Log;

import com.syrevio.draw.DecoderResult;
import com.dropcam.android.media.H264Decoder;
import com.lordeza.MediaOriginalData;

import java.nio.ByteBuffer;

public class SoftVideoDecode implements VideoDecode {

    private static final String TAG = SoftVideoDecode.class.getSimpleName();
    private H264Decoder mDecoder;
    //  配置解码帧空间大小
    private ByteBuffer mDecodedBuffer = ByteBuffer.allocateDirect(5 * 1024 * 1024);
    /**
     * Code 1, which DecoderResult.setType maps to RGB_565; init passes the same code to the
     * decoder.
     */
    private int mColorFormat = 1;
    boolean isIniniting = false;
    private MediaOriginalData mediaOriginalData;

    @Override
    public void init() {
        mDecoder = new H264Decoder(mColorFormat);
    }


    @Override
    public DecoderResult decodeMediaFrame(byte[] data, int dateSize, long pts) {
        // A zero pts becomes the current time in milliseconds before it reaches the listener; the
        // decoder is given System.nanoTime() / 1000 instead.
        if (pts == 0) {
            pts = System.currentTimeMillis();

        }
        DecoderResult decoderResult = null;
        // Input above 4096 * 1000 = 4,096,000 bytes is dropped with a null result, and the
        // listener is not called.
        if (dateSize > 4096 * 1000) {
            return decoderResult;
        } else {
            if (!isIniniting) {
                decoderResult = new DecoderResult();
                try {
                    if (mDecoder != null) {
                        ByteBuffer buf = ByteBuffer.allocateDirect(dateSize);
                        buf.put(data, 0, dateSize);
                        // The copy's capacity equals dateSize, so exactly dateSize bytes are
                        // reported; a data array shorter than dateSize makes put throw, and the
                        // catch below absorbs it.
                        mDecoder.consumeNalUnitsFromDirectBuffer(buf, buf.capacity(), System.nanoTime() / 1000);
                        if (mDecoder.isFrameReady()) {
                            mDecoder.decodeFrameToDirectBuffer(mDecodedBuffer);
                            decoderResult.width = mDecoder.getWidth();
                            decoderResult.height = mDecoder.getHeight();
                            decoderResult.buffer = mDecodedBuffer;
                            decoderResult.isDecoderTure = true;
                            decoderResult.setType(mColorFormat);
                            // Resets the position to zero so copyPixelsFromBuffer reads the frame
                            // from its start.
                            mDecodedBuffer.rewind();//读模式
                        }

                    }
                } catch (Exception e) {
                    // Errors are only logged; the result is still returned and stays unsuccessful
                    // unless it was filled before the failure.
                    Log.e(TAG, "软解码错误");

                }
                // The listener gets type 1 and the raw input whether or not decoding succeeded.
                if (mediaOriginalData != null) {
                    mediaOriginalData.getOriginDate(1, data, dateSize, pts);
                }

            } else {
                // While isIniniting is true nothing is decoded; the listener gets type 3 and the
                // result is null.
                if (mediaOriginalData != null) {
                    mediaOriginalData.getOriginDate(3, data, dateSize, pts);
                }

            }
            return decoderResult;
        }
    }

    public void stop() {

    }

    /**
     * Drops the decoder reference, so later decodeMediaFrame calls return unsuccessful results
     * until init runs again.
     */
    public void release() {
        stop();
        if (mDecoder != null) {
            mDecoder = null;
        }

    }
}
