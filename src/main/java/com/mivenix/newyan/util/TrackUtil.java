/*
 * Builds track, track event and map address requests and hands them to the HttpMethods singleton;
 * getTrack can narrow its start time with getDateBefore before sending.
 */
package com.mivenix.newyan.util;

import com.quatato.newyanmodel.model.DeleteTarckModel;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;

import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;

public class TrackUtil {
    /**
     * Returns the date that many days before d, at the same time of day; Calendar is lenient, so
     * going past the month start rolls back, e.g. March 3 minus 7 gives February 24 in a non-leap
     * year.
     */
    private static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    public static void getTrack(Subscriber<ServiceResponse> subscriber, String deviceid, int size, Date startTime, Date endTime, boolean isAdd) {
        // build flavour check; only the NEUTRAL system limits the track to the last 7 days
        if ("LOCAL".equals("NEUTRAL")) {
            startTime = getDateBefore(endTime, 7);
        }
        HttpMethods.getInstance().getTrack(subscriber, deviceid, size, startTime, endTime, isAdd);
    }
    public static void deleteTrack(Subscriber<ServiceResponse> subscriber, DeleteTarckModel ids)
    {
        HttpMethods.getInstance().deleteTrack(subscriber,ids);
    }

    public static void getTrackEvent(Subscriber<ServiceResponse> subscriber, String id) {
        HttpMethods.getInstance().getTrackEvent(subscriber, id);
    }
    /**
     * Unlike the other calls, the subscriber receives an untyped Object, and the latlng string is
     * forwarded as is.
     */
    public static void getMapAddress(Subscriber<Object> subscriber, String latlng){
        HttpMethods.getInstance().getMapAddress(subscriber,latlng);
    }
}
