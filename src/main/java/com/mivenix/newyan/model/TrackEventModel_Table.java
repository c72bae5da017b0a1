/*
 * Declares one typed property per TrackEventModel column, bound to the model class. The container
 * uses getCursorKey on these properties for ContentValues keys, and cid's eq to build the
 * primary-key condition.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.DoubleProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class TrackEventModel_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER;

  /**
   * cid is an IntProperty, so eq takes the int the container reads; latitude and longitude use
   * DoubleProperty, and the rest are String properties.
   */
  public static final IntProperty cid = new IntProperty(TrackEventModel.class, "cid");

  public static final Property<String> id = new Property<String>(TrackEventModel.class, "id");

  public static final Property<String> deviceId = new Property<String>(TrackEventModel.class, "deviceId");

  public static final Property<String> time = new Property<String>(TrackEventModel.class, "time");

  public static final Property<String> statuCode = new Property<String>(TrackEventModel.class, "statuCode");

  public static final DoubleProperty latitude = new DoubleProperty(TrackEventModel.class, "latitude");

  public static final DoubleProperty longitude = new DoubleProperty(TrackEventModel.class, "longitude");

  public static final Property<String> speedKPH = new Property<String>(TrackEventModel.class, "speedKPH");

  public static final Property<String> heading = new Property<String>(TrackEventModel.class, "heading");

  public static final Property<String> altitude = new Property<String>(TrackEventModel.class, "altitude");
  static {
    // The converter is an anonymous subclass that overrides nothing, assigned once when the class
    // loads.
    PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    };
  }
}
