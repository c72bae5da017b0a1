/* Stand-in for DBFlow 3.x SQLCondition: a piece of a WHERE (or SET) clause. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

/**
 * DBFlow writes each value into the SQL text itself; the ? placeholders and addArgs exist only in
 * this stub.
 */
public interface SQLCondition {

    /** The SQL text of this condition, with a ? for each value, e.g. `event` IN (?,?). */
    String getQuery();

    /** Adds the values of this condition's ?s to args, in order. */
    void addArgs(List<Object> args);
}
