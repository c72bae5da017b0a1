/*
 * Integer codes for stream kinds, control commands, codecs, video frame types and audio formats,
 * grouped as constants in one class.
 */
package com.p2p.message;

public class Message_Proto {

	// Stream IO Type
	public static final int SIO_TYPE_UNKN = 0x00;
	public static final int SIO_TYPE_VIDEO = 0x01;
	public static final int SIO_TYPE_AUDIO = 0x02;
	public static final int SIO_TYPE_IOCTRL = 0x03;
	public static final int STO_TYPE_MEDIA_LIST=0x04;

	// Control Type
	public static final int IOCTRL_TYPE_UNKN = 0x00;
	/**
	 * Control codes run from 1 to 9, and MessageControlHead packs one into the first two bytes of
	 * its header.
	 */
	public static final int IOCTRL_TYPE_VIDEO_START = 0x01;
	public static final int IOCTRL_TYPE_VIDEO_STOP = 0x02;
	public static final int IOCTRL_TYPE_AUDIO_START = 0x03;
	public static final int IOCTRL_TYPE_AUDIO_STOP = 0x04;
	public static final int IOCTRL_TYPE_GETMEDIALIST=0x05;
	public static final int IOCTRL_TYPE_MEDIA_DOWNLOAD_START=0x06;
	public static final int IOCTRL_TYPE_MEDTA_DOWNLOAD_STOP=0x07;
	public static final int IOCTRL_TYPE_MEDTA_DOWNLOAD=0x08;
	/**
	 * P2PService's handler codes also run from 1 to 9, but they are separate constants and are not
	 * these values.
	 */
	public static final int IOCTRL_TYPE_SETVIDEOPARAM=0x09;
	

	// Code
	public static final int CODECID_UNKN = 0x00;

	// Video Code
	public static final int CODECID_V_MJPEG = 0x01;
	/**
	 * Video codec ids are 1 to 3, with 0 as CODECID_UNKN.
	 */
	public static final int CODECID_V_MPEG4 = 0x02;
	public static final int CODECID_V_H264 = 0x03;

	// Video Frame Type
	public final static int VFRAME_FLAG_I = 0x00;
	/**
	 * The I-frame flag is 0, so a zeroed field reads as an I-frame.
	 */
	public final static int VFRAME_FLAG_P = 0x01;
	public final static int VFRAME_FLAG_B = 0x02;

	// Audio Code
	public static final int CODECID_A_PCM = 0x04FF;
	public static final int CODECID_A_ADPCM = 0x0500;
	public static final int CODECID_A_SPEEX = 0x0501;
	public static final int CODECID_A_AMR = 0x0502;
	public static final int CODECID_A_AAC = 0x0503;

	// Audio Channel
	public final static int ACHANNEL_MONO = 0x00;
	/**
	 * Channel and data-bit values are 0/1 selectors, not counts; 16-bit samples are 1.
	 */
	public final static int ACHANNEL_STERO = 0x01;

	// Audio DataBits
	public final static int ADATABITS_8 = 0x00;
	public final static int ADATABITS_16 = 0x01;

	// Audio SampleRate
	public static final int ASAMPLE_RATE_8K = 0x00;
	/**
	 * Sample rates are indexes 0 to 8, not rates in hertz; for example, ASAMPLE_RATE_44K is 7.
	 */
	public static final int ASAMPLE_RATE_11K = 0x01;
	public static final int ASAMPLE_RATE_12K = 0x02;
	public static final int ASAMPLE_RATE_16K = 0x03;
	public static final int ASAMPLE_RATE_22K = 0x04;
	public static final int ASAMPLE_RATE_24K = 0x05;
	public static final int ASAMPLE_RATE_32K = 0x06;
	public static final int ASAMPLE_RATE_44K = 0x07;
	public static final int ASAMPLE_RATE_48K = 0x08;

}
