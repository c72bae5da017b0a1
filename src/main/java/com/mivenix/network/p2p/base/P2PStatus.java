/*
 * Holds a connection's status and last reason code, and pushes each change to registered
 * listeners. The setters are synchronized and call the matching notify method while holding the
 * object's lock. As a result, listener callbacks run on the caller's thread, under that lock. The
 * fields are volatile, so the getters see the latest values without locking.
 */
package com.mivenix.network.p2p.base;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class P2PStatus {
	
	private volatile int mStatus;
	private volatile int mReason;
	/**
	 * Null until the first addStatusListener. It is a HashSet, so a listener added twice is stored
	 * and notified only once.
	 */
	private Set<StatusListener> mStatusListenerSet;
	
	public interface StatusListener {
		void onStatusChanged(int status);
		void onReasonChanged(int reason);
	}
	
	public int getReason() {
		return mReason;
	}
	
	/**
	 * Listeners are notified on every call, even when the reason is unchanged.
	 */
	public synchronized void setReason(int reason) {
		mReason = reason;
		notifyReason();
	}
	
	
	private synchronized void notifyStatus() {
		if (mStatusListenerSet != null && mStatusListenerSet.size() != 0) {
			Iterator<StatusListener> iterateListener = mStatusListenerSet.iterator();
			while(iterateListener.hasNext()) {
				iterateListener.next().onStatusChanged(mStatus);
			}
		}
	}
	
	private synchronized void notifyReason() {
		if (mStatusListenerSet != null && mStatusListenerSet.size() != 0) {
			Iterator<StatusListener> iterateListener = mStatusListenerSet.iterator();
			while(iterateListener.hasNext()) {
				iterateListener.next().onReasonChanged(mReason);
			}
		}
	}

	

	public int getStatus() {
		return mStatus;
	}
	
	public synchronized void setStatus(int status) {
		mStatus = status;
		notifyStatus();
	}
	
	public synchronized void addStatusListener(StatusListener listener) {
		if (mStatusListenerSet == null) {
			Set<StatusListener> set = new HashSet<StatusListener>();
			mStatusListenerSet = Collections.synchronizedSet(set);
		}
		mStatusListenerSet.add(listener);
	}
	
	/**
	 * A null listener, or a call made before any listener was added, does nothing.
	 */
	public synchronized void removeStatusListener(StatusListener listener) {
		if(mStatusListenerSet != null && listener != null) {
			mStatusListenerSet.remove(listener);
		}
	}
	
	
}
