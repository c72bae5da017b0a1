/*
 * Declares a callback that receives a list of zones and a device query result from local storage.
 */
package com.welteza.util;

import com.welteza.entity.ZoneInformation;
import com.welteza.model.DeviceResult;

import java.util.ArrayList;

/**
 * SQLite Utility
 */

public class SQLiteUtil {
    public interface SQLiteListener {
        void queryZoneResult(ArrayList<ZoneInformation> list);

        void queryDeviceResult(DeviceResult result);
    }
}
