/*
 * Pairs one hardware video decoder and one hardware audio decoder, forwarding lifecycle calls and
 * frames to each; prepare must run before any other call.
 */
package com.syrevio.imp;

import android.graphics.SurfaceTexture;

public class MediaRender {


	private HardAudioDecode audioDecode;
	private HardVideoDecode videoDecode;
	
	public void prepare(SurfaceTexture textureView){
	   audioDecode =new HardAudioDecode();
	   videoDecode = new HardVideoDecode();
	   videoDecode.prepareCodec(textureView);
	   // Audio gets no surface; it plays through its own AudioTrack.
	   audioDecode.prepareCodec(null);
	}
	
	public void start(){
	   audioDecode.start();
	   videoDecode.start();
	   
	}
	
	public void processVideoFrame(byte[] data,int length,long pts){
		videoDecode.decodeMediaFrame(data, length, pts);
	}
	
	/**
	 * Forwards the frame to the audio decoder.
	 */
	public void processvideoFrame(byte[] data,int length,long pts){
		audioDecode.decodeMediaFrame(data, length, pts);
	}
	
	public void stop(){
        audioDecode.stop();
        videoDecode.stop();	
	}
	
	public void release(){
		audioDecode.release();
		videoDecode.release();
	}
}
