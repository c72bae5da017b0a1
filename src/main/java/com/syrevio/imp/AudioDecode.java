/*
 * Contract for audio decoders: set up, feed timestamped encoded frames, stop.
 */
package com.syrevio.imp;

public interface AudioDecode {
	public void init();
	public void decodeMediaFrame(byte[] buffer,int length,long pts); 
	public void stop();
	public void config();
}
