/* Stand-in for DBFlow 3.x ModelAdapter: the generated <Model>_Adapter classes say how a model maps
 * to its table; this base class saves, inserts, updates and deletes rows with them. */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike DBFlow, save, insert, update and delete here send no model-change notification, so
 * observers of the table are never told of these writes.
 */
public abstract class ModelAdapter<TModel> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<TModel> getModelClass();

    /** The quoted table name, e.g. `MediaModel`. */
    public abstract String getTableName();

    /** Stores the row id of a fresh insert; tables without an auto-increment key ignore it. */
    public void updateAutoIncrement(TModel model, Number id) {
    }

    /** The auto-increment column, or null when the key is supplied by the caller. */
    public String getAutoIncrementingColumnName() {
        return null;
    }

    public abstract void bindToInsertValues(ContentValues values, TModel model);

    public abstract void bindToContentValues(ContentValues contentValues, TModel model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, TModel model, int start);

    public abstract String getInsertStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, TModel model);

    public abstract boolean exists(TModel model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(TModel model);

    public abstract TModel newInstance();

    private DatabaseWrapper getDatabase() {
        return databaseDefinition.getWritableDatabase();
    }

    public boolean exists(TModel model) {
        return exists(model, getDatabase());
    }

    /** Updates the row when it exists and still matches, otherwise inserts a new one. */
    public void save(TModel model) {
        DatabaseWrapper wrapper = getDatabase();
        if (!(exists(model, wrapper) && update(model, wrapper))) {
            insert(model, wrapper);
        }
    }

    public long insert(TModel model) {
        return insert(model, getDatabase());
    }

    private long insert(TModel model, DatabaseWrapper wrapper) {
        DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
        try {
            bindToInsertStatement(statement, model, 0);
            long id = statement.executeInsert();
            if (id > -1) {
                updateAutoIncrement(model, id);
            }
            return id;
        } finally {
            statement.close();
        }
    }

    /** @return true when a row with the model's primary key was updated. */
    public boolean update(TModel model) {
        return update(model, getDatabase());
    }

    private boolean update(TModel model, DatabaseWrapper wrapper) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        ConditionGroup clause = getPrimaryConditionClause(model);
        return wrapper.updateWithOnConflict(getTableName(), values, clause.getQuery(),
                Condition.toStrings(getArgs(clause)), SQLiteDatabase.CONFLICT_ABORT) != 0;
    }

    /** Deletes the model's row and resets its auto-increment key, so a later save inserts anew. */
    public void delete(TModel model) {
        ConditionGroup clause = getPrimaryConditionClause(model);
        getDatabase().execSQL("DELETE FROM " + getTableName() + " WHERE " + clause.getQuery(), getArgs(clause));
        updateAutoIncrement(model, 0);
    }

    /** The values of the clause's ?s, in order. */
    private static Object[] getArgs(ConditionGroup clause) {
        List<Object> args = new ArrayList<>();
        clause.addArgs(args);
        return args.toArray();
    }
}
