/*
 * Maps RemoteVideoTask rows to and from a DBFlow ModelContainer, which holds a model's values
 * under column-name keys instead of as Java fields. The constructor records each column's Java
 * type in columnMap. The bind methods read values by those names and write them into ContentValues
 * or a prepared statement, and loadFromCursor does the reverse from a query result. The id column
 * is the key: exists and getPrimaryConditionClause both match on it, and only bindToContentValues
 * writes it, by putting it before delegating to bindToInsertValues.
 */
package com.mivenix.newyan.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Each method takes the container as a parameter, and the only instance state is columnMap, so one
 * adapter instance can serve every container for the table.
 */
public final class RemoteVideoTask_Container extends ModelContainerAdapter<RemoteVideoTask> {

    public RemoteVideoTask_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);

        // Keys are the same column-name strings the methods below pass to the container and the
        // cursor, so renaming a column means changing it in every one of those places.
        columnMap.put("id", long.class);
        columnMap.put("deviceName", String.class);
        columnMap.put("deviceId", String.class);
        columnMap.put("accountId", long.class);
        columnMap.put("name", String.class);
        columnMap.put("totalSize", long.class);
        columnMap.put("localPath", String.class);
        // status is registered as int, while the other numeric columns are long; this matches
        // getIntValue and cursor.getInt used for it below.
        columnMap.put("status", int.class);
        columnMap.put("time", String.class);
        columnMap.put("startPosition", long.class);

    }

    @Override
    public final Class<RemoteVideoTask> getModelClass() {
        return RemoteVideoTask.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name as an SQL identifier, so it can be placed into statement text
        // as is.
        return "`RemoteVideoTask`";
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, ModelContainer<RemoteVideoTask, ?> modelContainer) {
        // Writes every column except id. A null string is stored as an explicit SQL NULL rather
        // than being left out of the map, so the map always holds all nine keys.
        String value;
        value = modelContainer.getStringValue("deviceName");
        if (value != null) {
            contentValues.put(RemoteVideoTask_Table.deviceName.getCursorKey(), value);
        } else {
            contentValues.putNull(RemoteVideoTask_Table.deviceName.getCursorKey());
        }
        value = modelContainer.getStringValue("deviceId");
        if (value != null) {
            contentValues.put(RemoteVideoTask_Table.deviceId.getCursorKey(), value);
        } else {
            contentValues.putNull(RemoteVideoTask_Table.deviceId.getCursorKey());
        }
        // Long and int columns are put without a null check, so unlike the string columns they are
        // never written as NULL here.
        contentValues.put(RemoteVideoTask_Table.accountId.getCursorKey(), modelContainer.getLngValue("accountId"));
        value = modelContainer.getStringValue("name");
        if (value != null) {
            contentValues.put(RemoteVideoTask_Table.name.getCursorKey(), value);
        } else {
            contentValues.putNull(RemoteVideoTask_Table.name.getCursorKey());
        }
        contentValues.put(RemoteVideoTask_Table.totalSize.getCursorKey(), modelContainer.getLngValue("totalSize"));
        value = modelContainer.getStringValue("localPath");
        if (value != null) {
            contentValues.put(RemoteVideoTask_Table.localPath.getCursorKey(), value);
        } else {
            contentValues.putNull(RemoteVideoTask_Table.localPath.getCursorKey());
        }
        contentValues.put(RemoteVideoTask_Table.status.getCursorKey(), modelContainer.getIntValue("status"));
        value = modelContainer.getStringValue("time");
        if (value != null) {
            contentValues.put(RemoteVideoTask_Table.time.getCursorKey(), value);
        } else {
            contentValues.putNull(RemoteVideoTask_Table.time.getCursorKey());
        }
        contentValues.put(RemoteVideoTask_Table.startPosition.getCursorKey(), modelContainer.getLngValue("startPosition"));
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, ModelContainer<RemoteVideoTask, ?> modelContainer) {
        // id goes in first and then every other column, so these values carry the full row, key
        // included.
        contentValues.put(RemoteVideoTask_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
        bindToInsertValues(contentValues, modelContainer);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, ModelContainer<RemoteVideoTask, ?> modelContainer, int start) {
        // Parameter indexes are 1-based and shifted by start. With start 0, deviceName binds at 1
        // and startPosition at 9; with start 1 the same values move to 2 through 10. This order
        // must match the column list of the insert statement these bindings fill.
        String value;
        value = modelContainer.getStringValue("deviceName");
        if (value != null) {
            databaseStatement.bindString(1 + start, value);
        } else {
            databaseStatement.bindNull(1 + start);
        }
        value = modelContainer.getStringValue("deviceId");
        if (value != null) {
            databaseStatement.bindString(2 + start, value);
        } else {
            databaseStatement.bindNull(2 + start);
        }
        databaseStatement.bindLong(3 + start, modelContainer.getLngValue("accountId"));
        value = modelContainer.getStringValue("name");
        if (value != null) {
            databaseStatement.bindString(4 + start, value);
        } else {
            databaseStatement.bindNull(4 + start);
        }
        databaseStatement.bindLong(5 + start, modelContainer.getLngValue("totalSize"));
        value = modelContainer.getStringValue("localPath");
        if (value != null) {
            databaseStatement.bindString(6 + start, value);
        } else {
            databaseStatement.bindNull(6 + start);
        }
        // The int status value widens to long for bindLong; it is stored as a plain integer.
        databaseStatement.bindLong(7 + start, modelContainer.getIntValue("status"));
        value = modelContainer.getStringValue("time");
        if (value != null) {
            databaseStatement.bindString(8 + start, value);
        } else {
            databaseStatement.bindNull(8 + start);
        }
        databaseStatement.bindLong(9 + start, modelContainer.getLngValue("startPosition"));
    }

    @Override
    public final boolean exists(ModelContainer<RemoteVideoTask, ?> modelContainer, DatabaseWrapper databaseWrapper) {
        // An id of 0 or less counts as not stored and returns false without any query. For
        // example, id 7 runs a COUNT with WHERE id = 7 and is true only if that count is above 0.
        return modelContainer.getLngValue("id") > 0 && new Select(Method.count()).from(RemoteVideoTask.class).where(getPrimaryConditionClause(modelContainer)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<RemoteVideoTask, ?> modelContainer) {
        ConditionGroup clause = ConditionGroup.clause();
        // Only id forms the key, so the clause is a single equality on it.
        clause.and(RemoteVideoTask_Table.id.eq(modelContainer.getLngValue("id")));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<RemoteVideoTask, ?> modelContainer) {
        int index;
        // getColumnIndex gives -1 when the cursor lacks the column, so a query that selects only
        // some columns leaves the rest at their defaults instead of failing. A SQL NULL also falls
        // through to putDefault.
        index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("id", cursor.getLong(index));
        } else {
            modelContainer.putDefault("id");
        }

        index = cursor.getColumnIndex("deviceName");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("deviceName", cursor.getString(index));
        } else {
            modelContainer.putDefault("deviceName");
        }
        index = cursor.getColumnIndex("deviceId");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("deviceId", cursor.getString(index));
        } else {
            modelContainer.putDefault("deviceId");
        }
        index = cursor.getColumnIndex("accountId");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("accountId", cursor.getLong(index));
        } else {
            modelContainer.putDefault("accountId");
        }
        index = cursor.getColumnIndex("name");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("name", cursor.getString(index));
        } else {
            modelContainer.putDefault("name");
        }
        index = cursor.getColumnIndex("totalSize");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("totalSize", cursor.getLong(index));
        } else {
            modelContainer.putDefault("totalSize");
        }
        index = cursor.getColumnIndex("localPath");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("localPath", cursor.getString(index));
        } else {
            modelContainer.putDefault("localPath");
        }
        index = cursor.getColumnIndex("status");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("status", cursor.getInt(index));
        } else {
            modelContainer.putDefault("status");
        }
        index = cursor.getColumnIndex("time");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("time", cursor.getString(index));
        } else {
            modelContainer.putDefault("time");
        }
        index = cursor.getColumnIndex("startPosition");
        if (index != -1 && !cursor.isNull(index)) {
            modelContainer.put("startPosition", cursor.getLong(index));
        } else {
            modelContainer.putDefault("startPosition");
        }
    }
}
