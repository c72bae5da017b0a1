/*
 * Maps InstructionModel rows between SQLite and a DBFlow ModelContainer, which holds values by
 * column name rather than as fields. The constructor registers each column's Java type in
 * columnMap. The bind methods read values back out by those same names and write them into
 * ContentValues or a prepared statement, while loadFromCursor fills the container from a query
 * row. The id column serves as the key: exists and getPrimaryConditionClause match on it, and
 * insert binding leaves it out, so only bindToContentValues carries it.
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

public final class InstructionModel_Container extends ModelContainerAdapter<InstructionModel> {

    /**
     * The holder argument is not used; only the database definition reaches the superclass. The
     * eight columnMap keys must match the strings the bind and load methods pass to getLngValue,
     * getStringValue, put and putDefault.
     */
    public InstructionModel_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);

        columnMap.put("id", long.class);
        columnMap.put("accountId", long.class);
        columnMap.put("fileName", String.class);
        columnMap.put("url", String.class);
        columnMap.put("deviceId", String.class);
        columnMap.put("deviceName", String.class);
        columnMap.put("deviceUniqueId", String.class);
        columnMap.put("fileUrl", String.class);
    }

    @Override
    public final Class<InstructionModel> getModelClass() {
        return InstructionModel.class;
    }

    @Override
    public final String getTableName() {
        return "`InstructionModel`";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ModelContainer<InstructionModel, ?> model) {
        // accountId is read as a primitive long through getLngValue, so it has no null branch.
        // Each string column below gets either its value or an explicit SQL NULL, so every insert
        // column key ends up in values.
        values.put(InstructionModel_Table.accountId.getCursorKey(), Long.valueOf(model.getLngValue("accountId")));
        String val = model.getStringValue("fileName");
        if (val != null) {
            values.put(InstructionModel_Table.fileName.getCursorKey(), val);
        } else {
            values.putNull(InstructionModel_Table.fileName.getCursorKey());
        }
        val = model.getStringValue("url");
        if (val != null) {
            values.put(InstructionModel_Table.url.getCursorKey(), val);
        } else {
            values.putNull(InstructionModel_Table.url.getCursorKey());
        }
        val = model.getStringValue("deviceId");
        if (val != null) {
            values.put(InstructionModel_Table.deviceId.getCursorKey(), val);
        } else {
            values.putNull(InstructionModel_Table.deviceId.getCursorKey());
        }
        val = model.getStringValue("deviceName");
        if (val != null) {
            values.put(InstructionModel_Table.deviceName.getCursorKey(), val);
        } else {
            values.putNull(InstructionModel_Table.deviceName.getCursorKey());
        }
        val = model.getStringValue("deviceUniqueId");
        if (val != null) {
            values.put(InstructionModel_Table.deviceUniqueId.getCursorKey(), val);
        } else {
            values.putNull(InstructionModel_Table.deviceUniqueId.getCursorKey());
        }
        val = model.getStringValue("fileUrl");
        if (val != null) {
            values.put(InstructionModel_Table.fileUrl.getCursorKey(), val);
        } else {
            values.putNull(InstructionModel_Table.fileUrl.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues values, ModelContainer<InstructionModel, ?> model) {
        // id is put first and the seven insert columns are then added, so the full set is id plus
        // everything bindToInsertValues writes.
        values.put(InstructionModel_Table.id.getCursorKey(), Long.valueOf(model.getLngValue("id")));
        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<InstructionModel, ?> model, int start) {
        // Placeholders are numbered from start + 1 in a fixed order that must match the insert
        // statement's column order. With start 0, accountId takes index 1, fileName 2, url 3,
        // deviceId 4, deviceName 5, deviceUniqueId 6 and fileUrl 7; id is not bound here.
        statement.bindLong(start + 1, model.getLngValue("accountId"));
        String val = model.getStringValue("fileName");
        if (val != null) {
            statement.bindString(start + 2, val);
        } else {
            statement.bindNull(start + 2);
        }
        val = model.getStringValue("url");
        if (val != null) {
            statement.bindString(start + 3, val);
        } else {
            statement.bindNull(start + 3);
        }
        val = model.getStringValue("deviceId");
        if (val != null) {
            statement.bindString(start + 4, val);
        } else {
            statement.bindNull(start + 4);
        }
        val = model.getStringValue("deviceName");
        if (val != null) {
            statement.bindString(start + 5, val);
        } else {
            statement.bindNull(start + 5);
        }
        val = model.getStringValue("deviceUniqueId");
        if (val != null) {
            statement.bindString(start + 6, val);
        } else {
            statement.bindNull(start + 6);
        }
        val = model.getStringValue("fileUrl");
        if (val != null) {
            statement.bindString(start + 7, val);
        } else {
            statement.bindNull(start + 7);
        }
    }

    @Override
    public final boolean exists(ModelContainer<InstructionModel, ?> model, DatabaseWrapper wrapper) {
        // An id of zero or below returns false without a query, because && short-circuits.
        // Otherwise a COUNT over rows matching the key clause decides, so id 5 with one stored row
        // gives true.
        return model.getLngValue("id") > 0
                && new Select(Method.count()).from(InstructionModel.class)
                .where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<InstructionModel, ?> model) {
        // A single condition, id equal to the container's id, which exists also feeds into its
        // count query.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(InstructionModel_Table.id.eq(model.getLngValue("id")));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<InstructionModel, ?> model) {
        // For every column, a name absent from the cursor (index -1) or a stored SQL NULL goes to
        // putDefault instead of a typed read. A projection that lacks some columns still loads,
        // with defaults for the missing ones.
        int index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("id", cursor.getLong(index));
        } else {
            model.putDefault("id");
        }
        index = cursor.getColumnIndex("accountId");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("accountId", cursor.getLong(index));
        } else {
            model.putDefault("accountId");
        }
        index = cursor.getColumnIndex("fileName");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("fileName", cursor.getString(index));
        } else {
            model.putDefault("fileName");
        }
        index = cursor.getColumnIndex("url");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("url", cursor.getString(index));
        } else {
            model.putDefault("url");
        }
        index = cursor.getColumnIndex("deviceId");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("deviceId", cursor.getString(index));
        } else {
            model.putDefault("deviceId");
        }
        index = cursor.getColumnIndex("deviceName");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("deviceName", cursor.getString(index));
        } else {
            model.putDefault("deviceName");
        }
        index = cursor.getColumnIndex("deviceUniqueId");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("deviceUniqueId", cursor.getString(index));
        } else {
            model.putDefault("deviceUniqueId");
        }
        // fileUrl is the last column in each list; a new column has to be added here, in
        // columnMap, and in both insert binders at the next placeholder index.
        index = cursor.getColumnIndex("fileUrl");
        if (index != -1 && !cursor.isNull(index)) {
            model.put("fileUrl", cursor.getString(index));
        } else {
            model.putDefault("fileUrl");
        }
    }
}
