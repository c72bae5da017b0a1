/*
 * Declares one static property per TrackModel column, each tied to the TrackModel class and a
 * column name. TrackModel_Container uses these properties for ContentValues keys through
 * getCursorKey and for the id equality in its primary-key condition. Numeric columns use
 * DoubleProperty, while text and the two Date columns use the generic Property.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * Generated code from Database Flow.
 */
public final class TrackModel_Table {
    /**
     * An anonymous subclass that overrides nothing, so it behaves exactly like
     * BaseContentProvider.PropertyConverter itself.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};

    /**
     * id is the only property in the container's primary-key clause, so row identity rests on this
     * column alone.
     */
    public static final Property<String> id =
    new Property<String>(TrackModel.class, "id");

    public static final Property<String> deviceid =
    new Property<String>(TrackModel.class, "deviceid");

    public static final Property<String> timeslot =
    new Property<String>(TrackModel.class, "timeslot");

    public static final DoubleProperty speed =
    new DoubleProperty(TrackModel.class, "speed");

    public static final Property<String> timeLength =
    new Property<String>(TrackModel.class, "timeLength");

    public static final Property<String> sumRoad =
    new Property<String>(TrackModel.class, "sumRoad");

    public static final Property<String> startAddress =
    new Property<String>(TrackModel.class, "startAddress");

    public static final Property<String> endAddress =
    new Property<String>(TrackModel.class, "endAddress");

    public static final Property<String> timeHead =
    new Property<String>(TrackModel.class, "timeHead");

    /**
     * The property is typed as Date here, while the container stores the value as the Date
     * converter's long.
     */
    public static final Property<Date> startTime =
    new Property<Date>(TrackModel.class, "startTime");

    public static final Property<Date> endTime =
    new Property<Date>(TrackModel.class, "endTime");

    public static final DoubleProperty startLatitude =
    new DoubleProperty(TrackModel.class, "startLatitude");

    public static final DoubleProperty startLongitude =
    new DoubleProperty(TrackModel.class, "startLongitude");

    public static final DoubleProperty endLatitude =
    new DoubleProperty(TrackModel.class, "endLatitude");

    public static final DoubleProperty endLongitude =
    new DoubleProperty(TrackModel.class, "endLongitude");

    public static final DoubleProperty distance =
    new DoubleProperty(TrackModel.class, "distance");
}
