/*
 * Writes H.264 video samples into an MP4 file through the MP4V2 wrapper. writeSampleData copies
 * track 1 samples into a reusable buffer, processVideoData splits that buffer at four-byte start
 * codes, and processOneNal turns each NAL into a length-prefixed sample. The video track is added
 * only when the first SPS arrives. prepare must run first to open the file, and samples are
 * processed only between start and stop or save, which close the file and clear the started flag.
 */
package com.mivenix.newyan.app.device.record;

import android.util.Log;

import com.mivenix.media.mp4v2wrapper.MP4V2;

import java.nio.ByteBuffer;

public class Mp4V2MediaMuxer implements MediaMuxerCompat{
    private MP4V2 mp4V2;
    private boolean mMuxerStarted;
    /**
     * Reused for every video sample; it grows to the largest sample seen and never shrinks.
     */
    private byte[] videoBuffer = new byte[1024];
    /**
     * Direct 5 MB buffer that each audio sample is copied into, replacing the one before, before being
     * handed on.
     */
    private ByteBuffer mAudioBuffer = ByteBuffer.allocateDirect(1024*1024*5); // 5m
    /**
     * Stays -1 until an SPS creates the video track, and every NAL before that is dropped.
     */
    private int m_vTrackId = -1;
    private int m_aTrackId = -1;
    private int width,height;
    /**
     * Zero means no earlier video frame has been written since prepare.
     */
    private long mPreVideoPts = 0;
    private long mPreAudioPts = 0;
    public void prepare(String filePath,int width,int height) {
        mp4V2=new MP4V2(filePath,1);
        this.width=width;
        this.height=height;
        mPreVideoPts=0;
        // Resetting the track id means the next SPS adds a fresh video track to the new file.
        m_vTrackId=-1;
    }

    public void start(){
        mMuxerStarted=true;
    }

    public void stop() {
        if(mp4V2!=null) {
            mp4V2.close();
        }
        mp4V2=null;
        mMuxerStarted=false;
    }

    public void save(){
        if(mp4V2!=null) {
            mp4V2.close();
            mp4V2 = null;
            mMuxerStarted=false;
        }

    }

    /**
     * The data must begin with a start code, because start begins at 0. Example with size 20 and
     * start codes at 0 and 10: at i=0 end is 0, which is not past start; at i=10 the NAL [0,10) is
     * written and start becomes 10; at i=16 (size-4) end becomes 20 and [10,20) is written.
     */
    private void processVideoData(int size,long pts) {
        int start = 0;
        int end = 0;

        for(int i = 0 ; i < size - 3; i++ ){
            boolean isSlice = false;
            // start code 0x00000001
            if(videoBuffer[i] == 0 && videoBuffer[i + 1] == 0 && videoBuffer[i + 2] == 0 && videoBuffer[i + 3] == 1){
                isSlice = true;
                end = i;
            }
            if(i == size - 4){
                end = size;
                isSlice = true;
            }
            if( end > start & isSlice){

                processOneNal(videoBuffer,start,end-start,pts);
                start = i;
            }
        }
    }

    private void processOneNal(byte[] frameData,int startPos, int nalLen,long pts) {
        if(mp4V2==null){
            return;
        }
        // The NAL type is the low five bits of the header byte after the start code; 7 is an SPS,
        // 8 a PPS and 5 an IDR slice.
        int nalType=(frameData[startPos + 4] & 0x1f);
        int spsBase = startPos + 5;
        if(m_vTrackId<0){
            if(nalType==7){
                // The three bytes after an SPS header are profile, constraint flags and level,
                // which the track needs.
                m_vTrackId=mp4V2.addH264VideoTrack(90000, 5000, width , height, frameData[spsBase], frameData[spsBase + 1], frameData[spsBase + 2], 3);
                Log.d("mp4v2_muxer","add h264 track ");
                // The offset and length skip the four-byte start code and keep the NAL header.
                mp4V2.addH264SequenceParameterSet(m_vTrackId,frameData,startPos + 4,nalLen - 4);
                Log.d("mp4v2_muxer","add h264 sps ");
            }else{
                return;
            }
        }

        if(nalType==8){
            mp4V2.addH264PictureParameterSet(m_vTrackId,frameData,startPos + 4,nalLen - 4);
            Log.d("mp4v2_muxer","add h264 pps");
        }
        // replace the start code with the big-endian NAL length
        frameData[startPos] = (byte)((nalLen-4)>>24);
        frameData[startPos + 1] = (byte)((nalLen-4)>>16);
        frameData[startPos + 2] = (byte)((nalLen-4)>>8);
        frameData[startPos + 3] = (byte)((nalLen-4)&0xff);
        long duration = 0;
        if(mPreVideoPts!=0){
            long ptsDiff = pts - mPreVideoPts;
            duration =  (ptsDiff * 90000) /  1000;
        }
        // The sample is flagged as a sync sample only for IDR slices.
        mp4V2.writeSampleData(m_vTrackId,frameData,startPos,nalLen,-1,0,nalType==5);
        mPreVideoPts=pts;
    }

    /**
     * Track 1 is video and track 2 is audio; other indexes, or any call with no open file, are
     * ignored.
     */
    public void writeSampleData(int index, byte[] byteBuf, int offset, int size, long presentationTimeUs) {
        if(mp4V2!=null) {
            if (index == 1) {
                if (size > videoBuffer.length) {
                    videoBuffer = new byte[size];
                }
                // The copy happens even before start, so the buffer still grows then.
                System.arraycopy(byteBuf, offset, videoBuffer, 0, size);
                if (mMuxerStarted) {
                    processVideoData(size,presentationTimeUs);
                }
            } else if (index == 2) {
                if (mMuxerStarted) {
                    // clear, put and flip leave position 0 and limit size; a sample over the 5 MB
                    // capacity makes put throw BufferOverflowException.
                    mAudioBuffer.clear();
                    mAudioBuffer.put(byteBuf,offset,size);
                    mAudioBuffer.flip();
                    processAudioData(presentationTimeUs);
                }
            }
        }
    }
    
    public void processAudioData(long timeUs) {

    }

}
