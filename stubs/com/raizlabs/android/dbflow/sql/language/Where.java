/* Stand-in for DBFlow 3.x Where: the WHERE and ORDER BY parts of a SELECT, DELETE or UPDATE. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.List;

public class Where<TModel> extends BaseModelQueriable<TModel> {

    private final BaseModelQueriable<TModel> base;
    private final ConditionGroup conditionGroup = ConditionGroup.clause();
    private final List<String> orderBys = new ArrayList<>();

    Where(BaseModelQueriable<TModel> base, SQLCondition... conditions) {
        super(base.getTable());
        this.base = base;
        conditionGroup.andAll(conditions);
    }

    public Where<TModel> and(SQLCondition condition) {
        conditionGroup.and(condition);
        return this;
    }

    public Where<TModel> or(SQLCondition condition) {
        conditionGroup.or(condition);
        return this;
    }

    public Where<TModel> orderBy(NameAlias column, boolean ascending) {
        orderBys.add(column.getQuery() + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<TModel> orderBy(Property<?> property, boolean ascending) {
        return orderBy(property.getNameAlias(), ascending);
    }

    private String getWhereClause() {
        return conditionGroup.size() > 0 ? " WHERE " + conditionGroup.getQuery() : "";
    }

    @Override
    public String getQuery() {
        StringBuilder query = new StringBuilder(base.getQuery()).append(getWhereClause());
        for (int i = 0; i < orderBys.size(); i++) {
            query.append(i == 0 ? " ORDER BY " : ",").append(orderBys.get(i));
        }
        return query.toString();
    }

    @Override
    void addArgs(List<Object> args) {
        base.addArgs(args);
        conditionGroup.addArgs(args);
    }

    @Override
    String getCountQuery() {
        String countQuery = base.getCountQuery();
        return countQuery == null ? null : countQuery + getWhereClause();
    }
}
