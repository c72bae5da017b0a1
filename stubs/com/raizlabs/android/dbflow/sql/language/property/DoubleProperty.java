/* Stand-in for DBFlow 3.x DoubleProperty: a REAL column holding a double. */
package com.raizlabs.android.dbflow.sql.language.property;

public class DoubleProperty extends Property<Double> {

    public DoubleProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
