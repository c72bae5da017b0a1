/* Stand-in for DBFlow 3.x ModelContainer: a model held as column name to value pairs, read and
 * filled by the generated <Model>_Container adapters. */
package com.raizlabs.android.dbflow.structure.container;

public interface ModelContainer<TModel, DataClass> {

    Object getValue(String key);

    String getStringValue(String key);

    boolean getBoolValue(String key);

    int getIntValue(String key);

    long getLngValue(String key);

    double getDbleValue(String key);

    void put(String key, Object value);

    /** Stores the column's default: 0, false or null by the type in the adapter's column map. */
    void putDefault(String key);
}
