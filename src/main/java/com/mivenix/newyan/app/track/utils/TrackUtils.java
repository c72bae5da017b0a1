/*
 * Derives display figures for a TrackModel from its distance and its start and end times, rounding
 * up to whole numbers.
 */
package com.mivenix.newyan.app.track.utils;

import com.mivenix.newyan.model.TrackModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;

public class TrackUtils {
    /**
     * Rounds the distance up, divides by unrounded hours, then rounds up again. For example, 10.2
     * over 30 minutes gives 11 / 0.5 = 22. A zero duration returns 0 and leaves the model
     * unchanged.
     */
    public static float calcSpeed(TrackModel tm) {
        double kilometre = changeDoubleToInt(tm.getDistance());
        double hour = calcHour(tm.getStartTime(), tm.getEndTime());
        float speed = 0;
        if (hour != 0) {
            speed = changeDoubleToInt((float) (kilometre / hour));
            tm.setSpeed(speed);
        }
        return speed;
    }
    public static double calcMin(Date startTime, Date endTime) {
        long l = (endTime.getTime() - startTime.getTime()) / 1000;
        double minute = l / (double) 60;
        return changeDoubleToInt(minute);
    }

    /**
     * RoundingMode.UP rounds away from zero, so 2.1 becomes 3 and -2.1 becomes -3. Values beyond
     * int range make parseInt throw.
     */
    public static int changeDoubleToInt(double d){
        DecimalFormat dfi = null;
        dfi = new DecimalFormat("#");
        dfi.setRoundingMode(RoundingMode.UP);
        return Integer.parseInt(dfi.format(d));
    }
    public static double calcHour(Date startTime, Date endTime) {
        long l = (endTime.getTime() - startTime.getTime()) / 1000;
        double hour = l / (double) 60 / (double) 60;
        return hour;
    }
}
