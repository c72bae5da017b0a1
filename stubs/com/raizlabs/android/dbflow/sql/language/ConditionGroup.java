/* Stand-in for DBFlow 3.x ConditionGroup: conditions joined by AND / OR in the order given, with
 * no grouping of their own (SQL precedence applies: AND binds before OR); a group nested in
 * another is put in parentheses. */
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements SQLCondition {

    private final List<SQLCondition> conditions = new ArrayList<>();
    private final List<String> operators = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLCondition condition) {
        return operator("AND", condition);
    }

    public ConditionGroup or(SQLCondition condition) {
        return operator("OR", condition);
    }

    public ConditionGroup andAll(SQLCondition... conditions) {
        for (SQLCondition condition : conditions) {
            and(condition);
        }
        return this;
    }

    private ConditionGroup operator(String operator, SQLCondition condition) {
        if (condition != null) {
            operators.add(operator);
            conditions.add(condition);
        }
        return this;
    }

    public int size() {
        return conditions.size();
    }

    @Override
    public String getQuery() {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(' ').append(operators.get(i)).append(' ');
            }
            SQLCondition condition = conditions.get(i);
            if (condition instanceof ConditionGroup) {
                query.append('(').append(condition.getQuery()).append(')');
            } else {
                query.append(condition.getQuery());
            }
        }
        return query.toString();
    }

    @Override
    public void addArgs(List<Object> args) {
        // DBFlow has no such pass and writes values into the SQL text; here each condition adds
        // its arguments in the same order as its ?s appear.
        for (SQLCondition condition : conditions) {
            condition.addArgs(args);
        }
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
