/*
 * Declares the typed column properties of the MessageInformation table, which the adapter and
 * container use for cursor keys and id conditions.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * 这是一个 {@link MessageInformation} 对应的数据库表单表辅助类
 *
 */
public final class MessageInformation_Table {

  /**
   * Anonymous converter with an empty body, adding nothing to the library type.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {

  };

  /**
   * LongProperty, so id.eq accepts the long key used by getPrimaryConditionClause.
   */
  public static final LongProperty id = new LongProperty(MessageInformation.class, "id");

  public static final Property<String> deviceId = new Property<>(MessageInformation.class, "deviceId");

  /**
   * event, geozoneId and isread are IntProperty, matching the INTEGER columns bound with bindLong.
   */
  public static final IntProperty event = new IntProperty(MessageInformation.class, "event");

  public static final Property<String> time = new Property<>(MessageInformation.class, "time");

  public static final IntProperty geozoneId = new IntProperty(MessageInformation.class, "geozoneId");

  public static final Property<String> content = new Property<>(MessageInformation.class, "content");
  public static final IntProperty isread = new IntProperty(MessageInformation.class, "isread");
}
