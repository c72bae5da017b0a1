/*
 * Picks the ADAS order fragment and maps the time left on the service to a status code.
 */
package com.mivenix.newyan.adas;

import android.support.v4.app.Fragment;

public class AdasUtil {

    public static Fragment getOrderAdasFragment() {
        Fragment fragment;
        if ("LOCAL".equals("FOREIGN")) {
            fragment = new OrderAdasForeignFragment();
        } else {
            fragment = new OrderAdasFragment();
        }
        return fragment;
    }

    /**
     * time is milliseconds left, and dividing by 3600 and then 24000 gives whole days, so 20 days
     * returns 1, 10 days returns 2, and zero or less returns 3.
     */
    public static int getStatus(long time) {
        if ((((time / 3600 / (24 * 1000)) > 15 && time > 0)) || (time <= 0)) {

            if (time <= 0) {
                return 3;
            } else {
                return 1;
            }

        } else {
            return 2;
        }
    }
}
