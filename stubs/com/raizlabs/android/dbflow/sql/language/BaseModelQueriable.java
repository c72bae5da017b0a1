/* Stand-in for DBFlow 3.x BaseModelQueriable: runs a built query against the table's database and
 * loads the rows into models through the table's adapter. */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModelQueriable<TModel> {

    protected final Class<TModel> table;

    BaseModelQueriable(Class<TModel> table) {
        this.table = table;
    }

    public Class<TModel> getTable() {
        return table;
    }

    public abstract String getQuery();

    /** The SELECT COUNT(*) form of this query, or null when it is not a SELECT. */
    abstract String getCountQuery();

    /** Adds the values of the query's ?s to args, in order (the count query has the same ones). */
    void addArgs(List<Object> args) {
    }

    private Object[] getArgs() {
        List<Object> args = new ArrayList<>();
        addArgs(args);
        return args.toArray();
    }

    String getTableName() {
        return FlowManager.getTableName(table);
    }

    private DatabaseWrapper getDatabase() {
        return FlowManager.getWritableDatabaseForTable(table);
    }

    private void requireSelect() {
        if (getCountQuery() == null) {
            throw new IllegalStateException("Not a SELECT: " + getQuery());
        }
    }

    public List<TModel> queryList() {
        requireSelect();
        return load(getQuery());
    }

    /** The first row, or null when none matches. */
    public TModel querySingle() {
        requireSelect();
        List<TModel> list = load(getQuery() + " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    private List<TModel> load(String query) {
        ModelAdapter<TModel> adapter = FlowManager.getModelAdapter(table);
        List<TModel> list = new ArrayList<>();
        // Values reach SQLite as bound text arguments here; DBFlow writes them into the SQL
        // itself.
        Cursor cursor = getDatabase().rawQuery(query, Condition.toStrings(getArgs()));
        try {
            while (cursor.moveToNext()) {
                TModel model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public long count() {
        return count(getDatabase());
    }

    /** The number of rows the query matches. */
    public long count(DatabaseWrapper wrapper) {
        requireSelect();
        Cursor cursor = wrapper.rawQuery(getCountQuery(), Condition.toStrings(getArgs()));
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a DELETE or UPDATE; a SELECT is run and its rows dropped. */
    public void execute() {
        if (getCountQuery() != null) {
            getDatabase().rawQuery(getQuery(), Condition.toStrings(getArgs())).close();
        } else {
            getDatabase().execSQL(getQuery(), getArgs());
        }
    }

    @Override
    public String toString() {
        return getQuery();
    }
}
