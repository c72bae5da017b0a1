/*
 * Method set follows the platform MediaCodec decoder calls: create by MIME type, configure with a
 * SurfaceTexture output, start, exchange input and output buffers by index, read the output
 * format, then stop and release. Callers can then drive a decoder through this interface instead
 * of MediaCodec itself.
 */
package com.syrevio.interf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface MediaCodeCompatible {
	void createDecoderByType(String mime);
	void configure(MediaFormat format, SurfaceTexture surface, MediaCrypto crypto, int flag);
	void start();
	void stop();
	int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);
	int dequeueInputBuffer(long timeoutUs);
	void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);
	void releaseOutputBuffer(int index,boolean render);
	ByteBuffer[] getInputBuffers();
	ByteBuffer[] getOutputBuffers();
	MediaFormat getOutputFormat();
	void release();
}
