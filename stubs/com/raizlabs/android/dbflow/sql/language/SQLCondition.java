/* Stand-in for DBFlow 3.x SQLCondition: a piece of a WHERE (or SET) clause. */
package com.raizlabs.android.dbflow.sql.language;

public interface SQLCondition {

    /** The SQL text of this condition, e.g. `event` IN (102,103). */
    String getQuery();
}
