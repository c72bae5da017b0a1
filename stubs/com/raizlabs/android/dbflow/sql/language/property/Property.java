/* Stand-in for DBFlow 3.x Property: a column of a table, used to build conditions and as the
 * ContentValues / cursor key. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

public class Property<T> {

    private final NameAlias nameAlias;

    public Property(Class<?> table, String columnName) {
        this(table, new NameAlias(columnName));
    }

    protected Property(Class<?> table, NameAlias nameAlias) {
        // The table argument is dropped here, unlike DBFlow's Property, which keeps its table.
        this.nameAlias = nameAlias;
    }

    public NameAlias getNameAlias() {
        return nameAlias;
    }

    /** The bare column name, the key of ContentValues and cursor columns. */
    public String getCursorKey() {
        return nameAlias.name();
    }

    public Condition eq(T value) {
        return Condition.column(nameAlias).eq(value);
    }

    public Condition.Between between(T value) {
        return Condition.column(nameAlias).between(value);
    }

    @Override
    public String toString() {
        return nameAlias.getQuery();
    }
}
