/*
 * Holds one typed property per RemoteVideoTask column, which the container adapter uses for
 * ContentValues keys and for conditions such as id.eq(...).
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class RemoteVideoTask_Table {
  /**
   * An anonymous subclass that declares nothing of its own, so it keeps the default converter
   * behaviour.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};
/**
 * LongProperty supplies typed comparisons, such as eq(long) in the primary-key clause.
 */
public static final LongProperty id  = new LongProperty(RemoteVideoTask.class, "id");

public static final Property<String> deviceName  = new Property<String>(RemoteVideoTask.class, "deviceName");

public static final Property<String> deviceId  = new Property<String>(RemoteVideoTask.class, "deviceId");

public static final LongProperty accountId  = new LongProperty(RemoteVideoTask.class, "accountId");

public static final Property<String> name  = new Property<String>(RemoteVideoTask.class, "name");

public static final LongProperty totalSize  = new LongProperty(RemoteVideoTask.class, "totalSize");

public static final Property<String> localPath  = new Property<String>(RemoteVideoTask.class, "localPath");

/**
 * IntProperty matches status being stored and read as int.
 */
public static final IntProperty status  = new IntProperty(RemoteVideoTask.class, "status");

public static final Property<String> time  = new Property<String>(RemoteVideoTask.class, "time");

public static final LongProperty startPosition  = new LongProperty(RemoteVideoTask.class, "startPosition");
}
