/* Stand-in for DBFlow 3.x From: the FROM part of a SELECT or DELETE. */
package com.raizlabs.android.dbflow.sql.language;

public class From<TModel> extends BaseModelQueriable<TModel> {

    /** "SELECT <columns>" or "DELETE". */
    private final String head;

    From(String head, Class<TModel> table) {
        super(table);
        this.head = head;
    }

    public Where<TModel> where(SQLCondition... conditions) {
        return new Where<>(this, conditions);
    }

    @Override
    public String getQuery() {
        return head + " FROM " + getTableName();
    }

    @Override
    String getCountQuery() {
        return head.startsWith("SELECT") ? "SELECT COUNT(*) FROM " + getTableName() : null;
    }
}
