/*
 * Converts track coordinates in place. Each latitude/longitude pair goes to the inherited
 * transform(double, double, double[]), and element 0 of the result is written back as latitude and
 * element 1 as longitude.
 */
package com.mivenix.newyan.tools;

import com.mivenix.newyan.model.TrackEventModel;
import com.mivenix.newyan.model.TrackModel;

/**
 * Moves the GPS (WGS-84) points of tracks onto the map's grid, in place.
 */
public class GpsCorrect extends com.brarolia.gts.util.GpsCorrect {

    /** Corrects the start and end points of a track. */
    public static void transform(TrackModel track) {
        // Each point gets its own two-element array for the result; the setters then overwrite the
        // values the track held.
        double[] start = transform(track.getStartLatitude(), track.getStartLongitude(), new double[2]);
        track.setStartLatitude(start[0]);
        track.setStartLongitude(start[1]);
        double[] end = transform(track.getEndLatitude(), track.getEndLongitude(), new double[2]);
        track.setEndLatitude(end[0]);
        track.setEndLongitude(end[1]);
    }

    /** Corrects one point of a track. */
    public static void transform(TrackEventModel event) {
        double[] point = transform(event.getLatitude(), event.getLongitude(), new double[2]);
        event.setLatitude(point[0]);
        event.setLongitude(point[1]);
    }
}
