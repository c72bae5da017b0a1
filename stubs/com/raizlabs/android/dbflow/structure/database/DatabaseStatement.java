/* Stand-in for DBFlow 3.x DatabaseStatement: a compiled statement the adapters bind values to. */
package com.raizlabs.android.dbflow.structure.database;

public interface DatabaseStatement {

    void bindString(int index, String value);

    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    long executeInsert();

    void close();
}
