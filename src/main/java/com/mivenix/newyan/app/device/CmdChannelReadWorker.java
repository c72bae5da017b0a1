/*
 * Reads the command channel as alternating header and body messages and hands each body to the
 * registered listeners as text. getMessageLength tells the base worker how many bytes to read
 * next: first the 10-byte header, then the body length that header announced. onWorkerStart must
 * run before the first message, because it creates the header object that parsing fills.
 */
package com.mivenix.newyan.app.device;

import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.util.P2PReadWorker;
import com.mivenix.newyan.tools.NM;

import java.util.ArrayList;
import java.util.List;

public class CmdChannelReadWorker extends P2PReadWorker {
	private CmdChannelHead mCmdChannelHead;
	private List<NewyanDevice.CommandResultListener> mListeners = new ArrayList<NewyanDevice.CommandResultListener>();
	private int mMessageIndex = 0;
	
	public CmdChannelReadWorker(P2PConnection connection, byte channel) {
		super(connection, channel);
	}

	@Override
	protected int getMessageLength() {
		return mMessageIndex == 0 ? CmdChannelHead.LENGTH : mCmdChannelHead.getLen();
	}

	@Override
	protected void onMessageResult(byte[] buffer, int offset, int length) {
		if (mMessageIndex == 0) {
			mCmdChannelHead.setValue(buffer);
		} else {
			String result = new String(buffer, offset, length);
			NM.e(this, "mListeners:"+mListeners.size());
			for (NewyanDevice.CommandResultListener listener : mListeners)
				listener.onCommandResult(mCmdChannelHead.getCmd(), result, length);
		}
		// Toggling after every message keeps the header/body alternation. For example, a header
		// with len 30 makes the next read 30 bytes, and the read after that is 10 bytes again.
		mMessageIndex = mMessageIndex == 0 ?  1 : 0;
	}

	@Override
	public void onWorkerStart() {
		mCmdChannelHead = new CmdChannelHead();
	}

	@Override
	public void onWorkerStop() {
		mCmdChannelHead = null;
	}

	public void addCommandResultListener(NewyanDevice.CommandResultListener listener) {
		if (!mListeners.contains(listener))
			mListeners.add(listener);
	}

	public void removeCommandResultListener(NewyanDevice.CommandResultListener listener) {
		mListeners.remove(listener);
	}	
}
