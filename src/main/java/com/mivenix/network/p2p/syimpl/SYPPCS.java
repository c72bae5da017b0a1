/*
 * Implements P2P by forwarding every call, with its arguments unchanged, to the static methods of
 * PPCS_APIs and returning their results as they are. It holds no state, so separate instances
 * behave the same. SYP2PConnection acts on these codes: negative values are errors, -3 from a read
 * is a time-out, and -18 and -3 from a connect lead to a retry.
 */
package com.mivenix.network.p2p.syimpl;

import com.mivenix.network.p2p.base.P2P;
import com.p2p.pppp_api.PPCS_APIs;

public class SYPPCS implements P2P {

	@Override
	public int PPCS_Initialize(byte[] P2PID) {
		return PPCS_APIs.PPCS_Initialize(P2PID);
	}

	@Override
	public int PPCS_DeInitialize() {
		return PPCS_APIs.PPCS_DeInitialize();
	}

	@Override
	public int PPCS_Connect(String TargetID, byte bEnableLanSearch,
			int UDP_Port) {
		return PPCS_APIs.PPCS_Connect(TargetID, bEnableLanSearch, UDP_Port);
	}

	@Override
	public int PPCS_ConnectByServer(String TargetID, byte bEnableLanSearch,
			int UDP_Port, String ServerString) {
		return PPCS_APIs.PPCS_ConnectByServer(TargetID, bEnableLanSearch, UDP_Port, ServerString);
	}

	@Override
	public int PPCS_Connect_Break() {
		return PPCS_APIs.PPCS_Connect_Break();
	}

	@Override
	public int PPCS_ForceClose(int SessionHandle) {
		return PPCS_APIs.PPCS_ForceClose(SessionHandle);
	}

	@Override
	public int PPCS_Write(int SessionHandle, byte Channel, byte[] DataBuf,
			int DataSize) {
		return PPCS_APIs.PPCS_Write(SessionHandle, Channel, DataBuf, DataSize);
	}

	@Override
	public int PPCS_Read(int SessionHandle, byte Channel, byte[] DataBuf,
			int[] DataSize, int TimeOut_ms) {
		// DataSize is a one-element array. The connection sets it to the requested byte count
		// before the call and reads it back afterwards as the number of bytes to copy.
		return PPCS_APIs.PPCS_Read(SessionHandle, Channel, DataBuf, DataSize, TimeOut_ms);
	}

	@Override
	public int PPCS_Check_Buffer(int SessionHandle, byte Channel,
			int[] WriteSize, int[] ReadSize) {
		return PPCS_APIs.PPCS_Check_Buffer(SessionHandle, Channel, WriteSize, ReadSize);
	}

}
