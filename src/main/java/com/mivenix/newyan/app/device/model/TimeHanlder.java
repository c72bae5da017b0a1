/*
 * Runs a one-second countdown on the main thread through a Handler. startTime arms it for an
 * offline device, the mTick runnable lowers mCount and reposts itself, and notifyCount reports
 * each value with the device's unique id. pauseTime and reTime hold and resume the countdown
 * without resetting it, while stopTime and restartTime end it or reset it. Only one tick is ever
 * pending, because every entry point removes mTick before posting it.
 */
package com.mivenix.newyan.app.device.model;

import android.os.Handler;
import android.os.Looper;

import com.quatato.newyanmodel.model.DeviceModel;

/**
 * Per-device retry timer of the device list. While a device is offline (status 1) it counts
 * down from RETRY_SECONDS once a second, telling the list the seconds left (shown in place of the
 * status); at zero it asks the list to open the device again. Any other status stops it.
 */
public class TimeHanlder {

    public static final int RETRY_SECONDS = 30;
    private static final int STATUS_OFFLINE = 1;

    public interface DataToChange {
        /** Seconds left before the next try; 0 when the timer stopped. */
        void noticeCountChange(String uniqueId, int count);

        /** The countdown ended: open the device again. */
        void toOpenDevice(DeviceModel deviceModel);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DataToChange mDataToChange;
    private DeviceModel mDeviceModel;
    private int mCount;
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after a stop, or with no device set, does nothing and is not
            // reposted.
            if (!mRunning || mDeviceModel == null)
                return;
            // Decrementing first means the listener sees 30 at start, 29 after one second, and 0
            // after 30 seconds, when toOpenDevice is called once and nothing is reposted.
            mCount--;
            if (mCount <= 0) {
                mCount = 0;
                mRunning = false;
                notifyCount();
                if (mDataToChange != null)
                    mDataToChange.toOpenDevice(mDeviceModel);
            } else {
                notifyCount();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void setDataToChange(DataToChange dataToChange) {
        mDataToChange = dataToChange;
    }

    /** Starts the countdown for an offline device; stops it for any other status. */
    public void startTime(DeviceModel deviceModel) {
        mHandler.removeCallbacks(mTick);
        mDeviceModel = deviceModel;
        // With a null device, mDeviceModel becomes null before stopTime runs, so no count is
        // reported.
        if (deviceModel == null || deviceModel.getStatus() != STATUS_OFFLINE) {
            stopTime();
            return;
        }
        mCount = RETRY_SECONDS;
        mRunning = true;
        notifyCount();
        mHandler.postDelayed(mTick, 1000);
    }

    /** Stops the countdown and clears the count. */
    public void stopTime() {
        mHandler.removeCallbacks(mTick);
        boolean hadCount = mCount != 0;
        mRunning = false;
        mCount = 0;
        // Reporting only when a count was showing avoids repeated zero notices when stop is called
        // on an idle timer.
        if (hadCount)
            notifyCount();
    }

    /** Holds the countdown where it is (the list is hidden). */
    public void pauseTime() {
        mHandler.removeCallbacks(mTick);
    }

    /** Goes on with a paused countdown. */
    public void reTime() {
        mHandler.removeCallbacks(mTick);
        // A running countdown resumes from its remaining count; one that finished or was stopped
        // starts again from RETRY_SECONDS if the device is still offline.
        if (mRunning && mDeviceModel != null && mDeviceModel.getStatus() == STATUS_OFFLINE) {
            mHandler.postDelayed(mTick, 1000);
        } else if (mDeviceModel != null && mDeviceModel.getStatus() == STATUS_OFFLINE) {
            startTime(mDeviceModel);
        }
    }

    /** Counts down again from the start, when the device is still offline. */
    public void restartTime() {
        if (mDeviceModel != null)
            startTime(mDeviceModel);
    }

    private void notifyCount() {
        if (mDataToChange != null && mDeviceModel != null)
            mDataToChange.noticeCountChange(mDeviceModel.getUniqueId(), mCount);
    }
}
