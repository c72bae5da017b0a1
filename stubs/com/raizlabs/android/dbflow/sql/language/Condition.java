/* Stand-in for DBFlow 3.x Condition: column operation value, with the value written into the SQL
 * as a literal (strings escaped, dates as epoch milliseconds, booleans as 1/0). */
package com.raizlabs.android.dbflow.sql.language;

import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Condition implements SQLCondition {

    private final NameAlias column;
    private String operation = "";
    private Object value;
    private boolean valueSet;

    Condition(NameAlias column) {
        this.column = column;
    }

    public static Condition column(NameAlias column) {
        return new Condition(column);
    }

    public Condition is(Object value) {
        operation = "=";
        this.value = value;
        valueSet = true;
        return this;
    }

    public Condition eq(Object value) {
        return is(value);
    }

    public In in(Object firstValue, Object... values) {
        return new In(column, firstValue, values);
    }

    public Between between(Object value) {
        return new Between(column, value);
    }

    @Override
    public String getQuery() {
        return column.getQuery() + operation + (valueSet ? convertValueToString(value) : "");
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** The SQL literal for a value. */
    public static String convertValueToString(Object value) {
        if (value == null) {
            return "NULL";
        } else if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        } else if (value instanceof Number) {
            return value.toString();
        } else if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        } else if (value instanceof Enum) {
            return DatabaseUtils.sqlEscapeString(((Enum) value).name());
        } else {
            return DatabaseUtils.sqlEscapeString(String.valueOf(value));
        }
    }

    /** column IN (a,b,...) */
    public static class In implements SQLCondition {
        private final NameAlias column;
        private final List<Object> values = new ArrayList<>();

        In(NameAlias column, Object firstValue, Object... otherValues) {
            this.column = column;
            values.add(firstValue);
            Collections.addAll(values, otherValues);
        }

        @Override
        public String getQuery() {
            StringBuilder query = new StringBuilder(column.getQuery()).append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    query.append(",");
                }
                query.append(convertValueToString(values.get(i)));
            }
            return query.append(")").toString();
        }

        @Override
        public String toString() {
            return getQuery();
        }
    }

    /** column BETWEEN a AND b (both ends included). */
    public static class Between implements SQLCondition {
        private final NameAlias column;
        private final Object firstValue;
        private Object secondValue;

        Between(NameAlias column, Object firstValue) {
            this.column = column;
            this.firstValue = firstValue;
        }

        public Between and(Object secondValue) {
            this.secondValue = secondValue;
            return this;
        }

        @Override
        public String getQuery() {
            return column.getQuery() + " BETWEEN " + convertValueToString(firstValue)
                    + " AND " + convertValueToString(secondValue);
        }

        @Override
        public String toString() {
            return getQuery();
        }
    }
}
