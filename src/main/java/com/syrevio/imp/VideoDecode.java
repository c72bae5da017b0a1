/*
 * Decoder contract: init prepares decoding, then decodeMediaFrame turns encoded bytes into a
 * DecoderResult.
 */
package com.syrevio.imp;

import com.syrevio.draw.DecoderResult;

/**
 * 视频解码接口
 */
public interface VideoDecode {


    void init();

    DecoderResult decodeMediaFrame(byte[] data,int dateSize, long pts);

}
