/* Stand-in for DBFlow 3.x SQLite: entry points of the query language. */
package com.raizlabs.android.dbflow.sql.language;

public class SQLite {

    public static Select select() {
        return new Select();
    }

    public static Delete delete() {
        return new Delete();
    }
}
