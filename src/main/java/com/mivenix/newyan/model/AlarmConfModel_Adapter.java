/*
 * Maps AlarmConfModel to the AlarmConfModel SQLite table for DBFlow by supplying the schema,
 * binding fields to insert statements and ContentValues, filling a model from a cursor row and
 * checking whether a row exists. Insert paths leave out the id column so SQLite assigns it through
 * AUTOINCREMENT, and updateAutoIncrement copies that number back into the model's package-private
 * id field. Column keys come from AlarmConfModel_Table, and the positional order in the insert
 * query and the statement binder must stay matched.
 */
package com.mivenix.newyan.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class AlarmConfModel_Adapter extends ModelAdapter<AlarmConfModel> {
    public AlarmConfModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
        super(databaseDefinition_);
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
     * Stores the generated key on the model; without it the model would keep id -1 and exists()
     * would report it as absent.
     */
    @Override
    public final void updateAutoIncrement(AlarmConfModel model, Number id) {
        model.id = id.longValue();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    /**
     * Fills every column except id; deviceId is the only nullable one, so a null string is written
     * as SQL NULL rather than skipped.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, AlarmConfModel model) {
        if (model.getDeviceId() != null) {
            values.put(AlarmConfModel_Table.deviceId.getCursorKey(), model.getDeviceId());
        } else {
            values.putNull(AlarmConfModel_Table.deviceId.getCursorKey());
        }

        values.put(AlarmConfModel_Table.accountId.getCursorKey(), model.getAccountId());
        values.put(AlarmConfModel_Table.timeInterval.getCursorKey(), model.getTimeInterval());
        values.put(AlarmConfModel_Table.enable.getCursorKey(), model.getEnable());
        values.put(AlarmConfModel_Table.type.getCursorKey(), model.getType());
    }

    /**
     * Used where the key must be included: id goes in first, then the same columns the insert
     * uses.
     */
    @Override
    public final void bindToContentValues(ContentValues values, AlarmConfModel model) {
        values.put(AlarmConfModel_Table.id.getCursorKey(), model.id);
        bindToInsertValues(values, model);
    }

    /**
     * Placeholders are 1-based and offset by start, so with start 0 deviceId binds to 1 and type
     * to 5, matching the column order of getInsertStatementQuery; reordering one without the other
     * puts values in the wrong columns.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AlarmConfModel model, int start) {
        if (model.getDeviceId() != null) {
            statement.bindString(1 + start, model.getDeviceId());
        } else {
            statement.bindNull(1 + start);
        }

        statement.bindLong(2 + start, model.getAccountId());
        statement.bindLong(3 + start, model.getTimeInterval());
        statement.bindLong(4 + start, model.getEnable());
        statement.bindLong(5 + start, model.getType());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `AlarmConfModel`(`deviceId`,`accountId`,`timeInterval`,`enable`,`type`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `AlarmConfModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`deviceId` TEXT,`accountId` INTEGER,`timeInterval` INTEGER,`enable` INTEGER,`type` INTEGER);";
    }

    /**
     * Each column is looked up by name; a missing column (index -1) or SQL NULL falls back to 0,
     * or to null for deviceId, so a cursor with only some columns still yields a filled model.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, AlarmConfModel model) {
        int index_id = cursor.getColumnIndex("id");
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.id = cursor.getLong(index_id);
        } else {
            model.id = 0;
        }

        int index_deviceId = cursor.getColumnIndex("deviceId");
        if (index_deviceId != -1 && !cursor.isNull(index_deviceId)) {
            model.setDeviceId(cursor.getString(index_deviceId));
        } else {
            model.setDeviceId(null);
        }

        int index_accountId = cursor.getColumnIndex("accountId");
        if (index_accountId != -1 && !cursor.isNull(index_accountId)) {
            model.setAccountId(cursor.getLong(index_accountId));
        } else {
            model.setAccountId(0);
        }

        int index_timeInterval = cursor.getColumnIndex("timeInterval");
        if (index_timeInterval != -1 && !cursor.isNull(index_timeInterval)) {
            model.setTimeInterval(cursor.getInt(index_timeInterval));
        } else {
            model.setTimeInterval(0);
        }

        int index_enable = cursor.getColumnIndex("enable");
        if (index_enable != -1 && !cursor.isNull(index_enable)) {
            model.setEnable(cursor.getInt(index_enable));
        } else {
            model.setEnable(0);
        }

        int index_type = cursor.getColumnIndex("type");
        if (index_type != -1 && !cursor.isNull(index_type)) {
            model.setType(cursor.getInt(index_type));
        } else {
            model.setType(0);
        }
    }

    /**
     * Returns false on an id of 0 or less without querying, otherwise counts rows matching the
     * primary-key clause; a model loaded from a cursor with no id column therefore reads as not
     * existing.
     */
    @Override
    public final boolean exists(AlarmConfModel model, DatabaseWrapper wrapper) {
        return model.id > 0 && new Select(Method.count()).from(AlarmConfModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * Builds the single condition id = model.id that exists() uses, and that serves wherever the
     * primary-key filter is needed.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(AlarmConfModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(AlarmConfModel_Table.id.eq(model.id));
        return clause;
    }

    @Override
    public final AlarmConfModel newInstance() {
        return new AlarmConfModel();
    }
}
