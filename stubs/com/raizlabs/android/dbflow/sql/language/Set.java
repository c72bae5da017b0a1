/* Stand-in for DBFlow 3.x Set: the SET part of an UPDATE, e.g. SET `isread`=? (the value an argument). */
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Set<TModel> extends BaseModelQueriable<TModel> {

    private final SQLCondition[] conditions;

    Set(Class<TModel> table, SQLCondition... conditions) {
        super(table);
        this.conditions = conditions;
    }

    public Where<TModel> where(SQLCondition... conditions) {
        return new Where<>(this, conditions);
    }

    @Override
    public String getQuery() {
        StringBuilder query = new StringBuilder("UPDATE ").append(getTableName()).append(" SET ");
        for (int i = 0; i < conditions.length; i++) {
            if (i > 0) {
                query.append(',');
            }
            query.append(conditions[i].getQuery());
        }
        return query.toString();
    }

    @Override
    void addArgs(List<Object> args) {
        for (SQLCondition condition : conditions) {
            condition.addArgs(args);
        }
    }

    @Override
    String getCountQuery() {
        return null;
    }
}
