/* Stand-in for DBFlow 3.x Update: UPDATE a table; set() gives the new column values. */
package com.raizlabs.android.dbflow.sql.language;

public class Update<TModel> {

    private final Class<TModel> table;

    public Update(Class<TModel> table) {
        this.table = table;
    }

    public Set<TModel> set(SQLCondition... conditions) {
        return new Set<>(table, conditions);
    }
}
