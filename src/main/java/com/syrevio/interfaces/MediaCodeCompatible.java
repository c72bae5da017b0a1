/*
 * Declares a decoder contract that follows android.media.MediaCodec's create, configure, start,
 * buffer-exchange, stop and release cycle. configure takes a TextureView where MediaCodec takes a
 * Surface.
 */
package com.syrevio.interfaces;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.TextureView;

import java.nio.ByteBuffer;

/**
 * 解码器接口类
 * 
 */
public interface MediaCodeCompatible {
	void createDecoderByType(String type);

	void configure(MediaFormat format, TextureView surface, MediaCrypto crypto,
			int flags);

	void start();

	void stop();

	void release();

	int dequeueInputBuffer(long timeoutUs);

	void queueInputBuffer(int index, int offset, int size,
			long presentationTimeUs, int flags);

	int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);

	void releaseOutputBuffer(int index, boolean render);

	ByteBuffer[] getOutputBuffers();

	ByteBuffer[] getInputBuffers();

	MediaFormat getOutputFormat();
}
