/*
 * Performs the same table mapping as AlarmConfModel_Adapter, but for a DBFlow ModelContainer,
 * which holds column values keyed by column name rather than as typed model fields. The
 * constructor registers each column's Java type in columnMap. The binders then pull values out by
 * those same names, and loadFromCursor puts cursor values back in. The string keys here must match
 * the column names exactly, since a misspelled key is not caught at compile time.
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

public final class AlarmConfModel_Container extends ModelContainerAdapter<AlarmConfModel> {
    /**
     * columnMap records the declared type of each column name: id and accountId as long, the other
     * numeric columns as int, and deviceId as String, matching the model's fields.
     */
    public AlarmConfModel_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
        super(databaseDefinition_);
        columnMap.put("id", long.class);
        columnMap.put("deviceId", String.class);
        columnMap.put("accountId", long.class);
        columnMap.put("timeInterval", int.class);
        columnMap.put("enable", int.class);
        columnMap.put("type", int.class);
    }

    @Override
    public final Class<AlarmConfModel> getModelClass() {
        return AlarmConfModel.class;
    }

    @Override
    public final String getTableName() {
        return "`" + "AlarmConfModel" + "`";
    }

    /**
     * Reads values by name from the container; only deviceId is checked for null, while the
     * numeric columns go through the typed getters.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<AlarmConfModel, ?> modelContainer) {
        String deviceId = modelContainer.getStringValue("deviceId");
        if (deviceId != null) {
            values.put(AlarmConfModel_Table.deviceId.getCursorKey(), deviceId);
        } else {
            values.putNull(AlarmConfModel_Table.deviceId.getCursorKey());
        }

        values.put(AlarmConfModel_Table.accountId.getCursorKey(), modelContainer.getLngValue("accountId"));
        values.put(AlarmConfModel_Table.timeInterval.getCursorKey(), modelContainer.getIntValue("timeInterval"));
        values.put(AlarmConfModel_Table.enable.getCursorKey(), modelContainer.getIntValue("enable"));
        values.put(AlarmConfModel_Table.type.getCursorKey(), modelContainer.getIntValue("type"));
    }

    /**
     * Adds the id under its cursor key before the shared insert columns, for paths that need the
     * key included.
     */
    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<AlarmConfModel, ?> modelContainer) {
        values.put(AlarmConfModel_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
        bindToInsertValues(values, modelContainer);
    }

    /**
     * Same positional layout as the model adapter: with start 0, deviceId is placeholder 1 and
     * type is 5, in the order of that adapter's insert query.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<AlarmConfModel, ?> modelContainer, int start) {
        String deviceId = modelContainer.getStringValue("deviceId");
        if (deviceId != null) {
            statement.bindString(1 + start, deviceId);
        } else {
            statement.bindNull(1 + start);
        }

        statement.bindLong(2 + start, modelContainer.getLngValue("accountId"));
        statement.bindLong(3 + start, modelContainer.getIntValue("timeInterval"));
        statement.bindLong(4 + start, modelContainer.getIntValue("enable"));
        statement.bindLong(5 + start, modelContainer.getIntValue("type"));
    }

    /**
     * An id of zero or below is treated as a row never saved, so no count query is issued.
     */
    @Override
    public final boolean exists(ModelContainer<AlarmConfModel, ?> modelContainer, DatabaseWrapper wrapper) {
        return modelContainer.getLngValue("id") > 0 && new Select(Method.count()).from(AlarmConfModel.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
    }

    /**
     * Filters on the id column only, reading it from the container by its column name.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<AlarmConfModel, ?> modelContainer) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(AlarmConfModel_Table.id.eq(modelContainer.getLngValue("id")));
        return clause;
    }

    /**
     * Mirrors the model adapter's cursor load, but a missing column or SQL NULL calls putDefault
     * for that key instead of writing a literal 0 or null, leaving the value to the container's
     * default.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<AlarmConfModel, ?> modelContainer) {
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            modelContainer.put("id", cursor.getLong(index_id));
        } else {
            modelContainer.putDefault("id");
        }

        int index_deviceId = cursor.getColumnIndex("deviceId");
        if (index_deviceId != -1 && !cursor.isNull(index_deviceId)) {
            modelContainer.put("deviceId", cursor.getString(index_deviceId));
        } else {
            modelContainer.putDefault("deviceId");
        }

        int index_accountId = cursor.getColumnIndex("accountId");
        if (index_accountId != -1 && !cursor.isNull(index_accountId)) {
            modelContainer.put("accountId", cursor.getLong(index_accountId));
        } else {
            modelContainer.putDefault("accountId");
        }

        int index_timeInterval = cursor.getColumnIndex("timeInterval");
        if (index_timeInterval != -1 && !cursor.isNull(index_timeInterval)) {
            modelContainer.put("timeInterval", cursor.getInt(index_timeInterval));
        } else {
            modelContainer.putDefault("timeInterval");
        }

        int index_enable = cursor.getColumnIndex("enable");
        if (index_enable != -1 && !cursor.isNull(index_enable)) {
            modelContainer.put("enable", cursor.getInt(index_enable));
        } else {
            modelContainer.putDefault("enable");
        }

        int index_type = cursor.getColumnIndex("type");
        if (index_type != -1 && !cursor.isNull(index_type)) {
            modelContainer.put("type", cursor.getInt(index_type));
        } else {
            modelContainer.putDefault("type");
        }
    }
}
