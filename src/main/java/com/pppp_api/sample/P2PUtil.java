/*
 * Static wrappers over the PPCS_APIs native calls that turn integer return codes into Java results
 * or exceptions. Each method makes one native call. Selected negative codes become an IOException
 * carrying the code, or a TimeoutException or BindException, and success values such as a session
 * id are returned. P2PSessionImpl calls initialize, connect, write and read, close and
 * deinitialize in that order.
 */
package com.pppp_api.sample;

import android.text.TextUtils;

import com.p2p.pppp_api.PPCS_APIs;
import com.p2p.pppp_api.st_PPCS_NetInfo;

import java.io.IOException;
import java.net.BindException;
import java.util.concurrent.TimeoutException;

public class P2PUtil {
    private static final int UDP_PORT = 0;
    private static final byte ENABLE_LAN_SEARCH = 1;

    //P2P 网络初始化接口
    public static void P2PInitialize(String utf8String) throws IOException {
        if(TextUtils.isEmpty(utf8String)) /* license */
            throw new IllegalArgumentException();

        int ret = PPCS_APIs.PPCS_Initialize(utf8String.getBytes());
        // 0 and -2 both count as success; any other negative throws, and positive results return
        // normally.
        switch(ret) {
            case 0:
            case -2:
                break;
            default:
                if(ret < 0)
                    throw new IOException(String.valueOf(ret));

        }
    }

    //P2P设备连接接口
    public static int P2PConnect(String did) throws IOException {
        if(TextUtils.isEmpty(did)) /* Device ID */
            throw new IllegalArgumentException();

        int sessionId = PPCS_APIs
                .PPCS_Connect(did, ENABLE_LAN_SEARCH, UDP_PORT);

        // Only the listed negative codes throw; every other value, including an unlisted negative,
        // is returned as the session id.
        switch(sessionId) {
            case -19:
            case -18:
            case -17:
            case -10:
            case -8:
            case -6:
            case -4:
            case -3:
            case -1:
                throw new IOException(String.valueOf(sessionId));

            default:
                return sessionId;
        }
    }

    /*
     * 设备接入侦听
     */
    public static int P2PListen(String did, int timeout, int override, byte enableInternet, String apiLicense) throws TimeoutException, IOException {
        int sessionId = PPCS_APIs.PPCS_Listen(did, timeout, override, enableInternet, apiLicense);
        // -18 becomes a BindException, itself an IOException, and -3 becomes a TimeoutException;
        // other negatives throw IOException.
        switch (sessionId) {
            case -18:
                throw new BindException();

            case -3:
                throw new TimeoutException();
            default:
                if(sessionId < 0)
                    throw new IOException(String.valueOf(sessionId));
                return sessionId;
        }
    }

    //P2P通道写数据接口
    public static void P2PWrite(int sessionId, byte channel, byte[] data, int size) throws IOException {
        // Checks the channel first, passing the requested size in a one-element array. Only a
        // result of 0 leads to PPCS_Write, the listed negatives throw, and any other result
        // returns without writing.
        int ret = PPCS_APIs.PPCS_Check_Buffer(sessionId, channel, new int[] {size}, null);
        switch(ret) {
        case 0:
            ret = PPCS_APIs.PPCS_Write(sessionId, channel, data, size);
            switch (ret) {
            case -15:
            case -13:
            case -12:
            case -11:
            case -5:
            case -1:
                throw new IOException(String.valueOf(ret));

            default:
                break;
            }
            break;
        case -13:
        case -12:
        case -11:
        case -1:
            throw new IOException(String.valueOf(ret));
        default:
            break;
        }
    }

    // P2P 网络检测接口
    public static st_PPCS_NetInfo P2PNetworkDetect(int timeout) throws IOException {
        st_PPCS_NetInfo netInfo = new st_PPCS_NetInfo();
        int ret = PPCS_APIs.PPCS_NetworkDetect(netInfo, timeout);
        // 0 returns the filled netInfo, a negative result throws, and a positive result returns
        // null.
        switch(ret) {

        case 0:
            break;

        default:
            if(ret < 0)
                throw new IOException(String.valueOf(ret));

            netInfo = null;
            break;
        }

        return netInfo;
    }

    //是否开启占用外网带宽
    public static void P2PShareBandWidth(byte enableShare) throws IOException {
        int ret = PPCS_APIs.PPCS_Share_Bandwidth(enableShare);
        switch(ret) {

        case 0:
            break;

        default:
            if(ret < 0)
                throw new IOException(String.valueOf(ret));
        }
    }

    //Interrupt Listen Method, exit current listen state
    public static void P2PListenBreak(){
        PPCS_APIs.PPCS_Listen_Break();
    }

    //Deinitalize P2P
    public static void P2PDeInitialize() {
        PPCS_APIs.PPCS_DeInitialize();
    }

    /**
     * P2P 网络通信连接关闭接口
     */
    public static void P2PClose(int sessionId) {
        PPCS_APIs.PPCS_Close(sessionId);
    }

    public static void P2PRead(int sessionId, byte channel, byte[] data, int size, int timeout) throws IOException, TimeoutException {

        // Rejects a size larger than the buffer before the native call is made.
        if(size > data.length)
            throw new IndexOutOfBoundsException();

        int[] readSize = {size};
        int ret = PPCS_APIs.PPCS_Read(sessionId, channel, data, readSize, timeout);
        // -3 throws TimeoutException, which readFrame reports as a read failure; other negatives
        // throw IOException, and positive results pass.
        switch (ret) {
            case -3:
                throw new TimeoutException();
            case 0:
                break;
            default:
                if(ret < 0)
                    throw new IOException("error code : " + ret);
        }
    }
}
