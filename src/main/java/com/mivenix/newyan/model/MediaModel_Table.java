/*
 * Declares one static column property per MediaModel field, each bound to MediaModel.class and a
 * column name, so queries can build typed conditions such as equality on id or accountid without
 * raw column strings. The declared property type sets what a condition accepts: id and accountid
 * are long, type is int, datetime is Date, isLocation and isHead are Boolean, and every other
 * column is String.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.Date;

/**
 * 这是一个 {@link MediaModel} 对应的数据库表单表辅助类
 *
 */
public final class MediaModel_Table {

  /**
   * Anonymous converter with an empty body, so it adds no per-column behavior to the library's
   * PropertyConverter.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

  };

  public static final LongProperty id = new LongProperty(MediaModel.class, "id");

  /**
   * Typed as Date, unlike the String date and time columns below, so conditions on it take Date
   * values.
   */
  public static final Property<Date> datetime = new Property<>(MediaModel.class, "datetime");

  public static final Property<String> date = new Property<>(MediaModel.class, "date");

  public static final Property<String> time = new Property<>(MediaModel.class, "time");

  public static final Property<String> path = new Property<>(MediaModel.class, "path");

  public static final Property<String> thumpath = new Property<>(MediaModel.class, "thumpath");

  public static final Property<Boolean> isLocation = new Property<>(MediaModel.class, "isLocation");

  public static final Property<String> name = new Property<>(MediaModel.class, "name");

  public static final Property<String> contentType = new Property<>(MediaModel.class, "contentType");

  public static final IntProperty type = new IntProperty(MediaModel.class, "type");

  public static final Property<String> remark = new Property<>(MediaModel.class, "remark");

  public static final Property<String> author = new Property<>(MediaModel.class, "author");

  public static final Property<Boolean> isHead = new Property<>(MediaModel.class, "isHead");

  public static final LongProperty accountid = new LongProperty(MediaModel.class, "accountid");

  public static final Property<String> deviceId = new Property<>(MediaModel.class, "deviceId");
}
