/* Stand-in for DBFlow 3.x IntProperty: an INTEGER column holding an int. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class IntProperty extends Property<Integer> {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition.In in(int firstValue, int... values) {
        Object[] others = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            others[i] = values[i];
        }
        return Condition.column(getNameAlias()).in(firstValue, others);
    }
}
