/* Stand-in for DBFlow 3.x Delete: DELETE FROM a table (all rows unless a where follows). */
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    public <TModel> From<TModel> from(Class<TModel> table) {
        return new From<>("DELETE", table);
    }
}
