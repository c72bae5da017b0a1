/* Stand-in for DBFlow 3.x Condition: column operation value, with a ? in the SQL for the value,
 * which goes to the query as an argument (dates as epoch milliseconds, booleans as 1/0); a null
 * value is written as NULL. */
package com.raizlabs.android.dbflow.sql.language;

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
        return column.getQuery() + operation + (valueSet ? sql(value) : "");
    }

    @Override
    public void addArgs(List<Object> args) {
        if (valueSet) {
            addArg(args, value);
        }
    }

    @Override
    public String toString() {
        return getQuery();
    }

    /** The SQL for a value: its ? (NULL for null). */
    static String sql(Object value) {
        // DBFlow puts the escaped value into the SQL; this stub writes ? and hands the value to
        // addArg, so toString shows no values.
        return value == null ? "NULL" : "?";
    }

    /** Adds the argument for a value's ? (none for null). */
    static void addArg(List<Object> args, Object value) {
        if (value instanceof Boolean) {
            args.add((Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            args.add(((Date) value).getTime());
        } else if (value instanceof Enum) {
            args.add(((Enum) value).name());
        } else if (value != null) {
            args.add(value);
        }
    }

    /** Arguments as the text that android.database.sqlite takes for a query's ?s. */
    public static String[] toStrings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }

    /** column IN (?,?,...) */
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
                query.append(sql(values.get(i)));
            }
            return query.append(")").toString();
        }

        @Override
        public void addArgs(List<Object> args) {
            for (Object value : values) {
                addArg(args, value);
            }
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
            return column.getQuery() + " BETWEEN " + sql(firstValue) + " AND " + sql(secondValue);
        }

        @Override
        public void addArgs(List<Object> args) {
            addArg(args, firstValue);
            addArg(args, secondValue);
        }

        @Override
        public String toString() {
            return getQuery();
        }
    }
}
