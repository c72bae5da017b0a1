/* Stand-in for DBFlow 3.x LongProperty: an INTEGER column holding a long. */
package com.raizlabs.android.dbflow.sql.language.property;

public class LongProperty extends Property<Long> {

    public LongProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
