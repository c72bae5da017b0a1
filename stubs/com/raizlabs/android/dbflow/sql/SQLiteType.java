/* Stand-in for DBFlow 3.x SQLiteType: the SQLite column affinities. */
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER,
    REAL,
    TEXT,
    BLOB
}
