/*
 * Turns a flat list of trail points into a date-keyed map of point groups. getTrailMap sorts the
 * list in place, then walks it once, starting a new group whenever two neighbouring timestamps are
 * 1800 or more apart, and starting a new day list when such a gap also crosses a date. Groups are
 * appended to the current day list, and that list is put in the map under the date of its first
 * point. The working state lives in static fields that are reset at each call, and the returned
 * map is the object left in trailMap.
 */
package com.welteza.util;

import com.welteza.entity.TrailInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Trail Setting
 */

public class TrailUtil {
    /**
     * A new group starts when the difference between neighbouring getTimestamp values is 1800 or
     * more.
     */
    private static final int TIME_DIFFER = 1800; //时间隔就把这X个点放到一个链表里
    /**
     * Static working state for getTrailMap: the map being built, the current day's groups, the
     * open group and its day key; each call overwrites them, so calls must not overlap.
     */
    private static Map<String, List<ArrayList<TrailInformation>>> trailMap = null;
    private static List<ArrayList<TrailInformation>> trailDay = null;
    private static ArrayList<TrailInformation> trailGroup = null;
    private static String trailMapKey;

    /**
     * group trail information
     * @param informations trail points, sorted in place
     * @return trail groups keyed by date
     */
    public static Map<String, List<ArrayList<TrailInformation>>> getTrailMap(
            ArrayList<TrailInformation> informations) {
        //排序
        Collections.sort(informations);

        // A TreeMap keeps the date keys in ascending string order; an empty list skips the loop
        // and returns this empty map.
        trailMap = new TreeMap<>();

        for(int i = 0; i < informations.size(); i++) {
            // The first point opens the first day and group, with the day keyed by this point's
            // date.
            if(i == 0) { //第一个点直接加进去
                trailMapKey = informations.get(i).getTimestamp_date();
                trailDay = new ArrayList<>();
                trailGroup = new ArrayList<>();
                trailGroup.add(informations.get(i));
                // A list with one point is complete here, so the group and day are flushed
                // immediately.
                if(i == informations.size() -1) {
                    trailDay.add(trailGroup);
                    trailMap.put(informations.get(i).getTimestamp_date(), trailDay);
                }
            } else {
                // Example with one date D and timestamps 1000, 1500, 4000: at 1500 the gap is 500,
                // so it joins the group; at 4000 the gap is 2500, so [1000,1500] closes and [4000]
                // opens, giving {D: [[1000,1500],[4000]]}. A date change with a gap under 1800
                // stays in the current group and day.
                if((informations.get(i).getTimestamp() -
                        informations.get(i - 1).getTimestamp()) < TIME_DIFFER) {
                    //shi时间距离内
                    trailGroup.add(informations.get(i));
                    // The last point ends the open group and day, which are put under trailMapKey.
                    if(i == informations.size() -1) {
                        trailDay.add(trailGroup);
                        trailMap.put(trailMapKey, trailDay);
                    }
                } else {
                    //超过时间返回
                    trailDay.add(trailGroup);
                    // Only a large gap that also changes the date closes the day; a large gap
                    // within one date just adds another group to the same day.
                    if(!informations.get(i).getTimestamp_date().equals(
                            informations.get(i - 1).getTimestamp_date())) { //不是同一天
                        // The finished day is stored under the key set when it began, the date of
                        // its first point.
                        trailMap.put(trailMapKey, trailDay);
                        trailDay = null;
                        trailDay = new ArrayList<>();
                        trailMapKey = informations.get(i).getTimestamp_date();
                    }
                    // After a large gap the current point starts the new group, in the new day's
                    // list when the date changed.
                    trailGroup = null;
                    trailGroup = new ArrayList<>();
                    trailGroup.add(informations.get(i));
                    // The last point always flushes the open group and day under the day's key,
                    // the date of its first point.
                    if(i == informations.size() -1) {
                        trailDay.add(trailGroup);
                        trailMap.put(trailMapKey, trailDay);
                    }
                }
            }
        }

        return trailMap;
    }
}
