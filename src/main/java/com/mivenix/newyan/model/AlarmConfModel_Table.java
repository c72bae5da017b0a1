/*
 * Declares one typed DBFlow property per AlarmConfModel column, named as in the table; the adapter
 * and container use their cursor keys when filling ContentValues and the id property to build the
 * primary-key condition.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class AlarmConfModel_Table {
    /**
     * Anonymous PropertyConverter that overrides nothing of its own.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {};

    public static final LongProperty id = new LongProperty(AlarmConfModel.class, "id");

    public static final Property<String> deviceId = new Property<String>(AlarmConfModel.class, "deviceId");

    public static final LongProperty accountId = new LongProperty(AlarmConfModel.class, "accountId");

    public static final IntProperty timeInterval = new IntProperty(AlarmConfModel.class, "timeInterval");

    public static final IntProperty enable = new IntProperty(AlarmConfModel.class, "enable");

    public static final IntProperty type = new IntProperty(AlarmConfModel.class, "type");
}
