/*
 * Holds static column references for the FenceModel table, which FenceModel_Container uses for
 * cursor keys and for the mid equality condition. mid, idMember and accountId are LongProperty so
 * they compare against long values, and the six text columns are String properties.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class FenceModel_Table {

    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER =
            new BaseContentProvider.PropertyConverter() {


            };

    /*
     * Properties
     */
    public static final LongProperty mid = new LongProperty(FenceModel.class, "mid");

    public static final LongProperty idMember = new LongProperty(FenceModel.class, "idMember");

    /**
     * Each property's name string must equal the key FenceModel_Container uses for that column.
     */
    public static final Property<String> deviceId = new Property<>(FenceModel.class, "deviceId");

    public static final Property<String> radius = new Property<>(FenceModel.class, "radius");

    public static final Property<String> latitude = new Property<>(FenceModel.class, "latitude");

    public static final Property<String> longitude = new Property<>(FenceModel.class, "longitude");

    public static final Property<String> description = new Property<>(FenceModel.class, "description");

    public static final Property<String> name = new Property<>(FenceModel.class, "name");

    public static final LongProperty accountId = new LongProperty(FenceModel.class, "accountId");

}
