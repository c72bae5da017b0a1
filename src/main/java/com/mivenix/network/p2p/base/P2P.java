/*
 * Abstraction over a PPCS-style P2P library. Each method returns an int code, which the connection
 * code treats as an error when negative, and out-values are passed as one-element arrays such as
 * DataSize.
 */
package com.mivenix.network.p2p.base;

public interface P2P {
	int PPCS_Initialize(byte[] P2PID);
	int PPCS_DeInitialize();
	int PPCS_Connect(String TargetID, byte bEnableLanSearch, int UDP_Port);
	int PPCS_ConnectByServer(String TargetID, byte bEnableLanSearch,int UDP_Port, String ServerString);	
	int PPCS_Connect_Break();
	int PPCS_ForceClose(int SessionHandle);
	int PPCS_Write(int SessionHandle, byte Channel,
			byte[] DataBuf, int DataSize);
	int PPCS_Read(int SessionHandle, byte Channel,
			byte[] DataBuf, int[] DataSize, int TimeOut_ms);
	int PPCS_Check_Buffer(int SessionHandle, byte Channel,
			int[] WriteSize, int[] ReadSize);
}
