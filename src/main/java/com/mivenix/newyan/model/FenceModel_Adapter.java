/*
 * Maps FenceModel to the FenceModel SQLite table for DBFlow, in the same way
 * AlarmConfModel_Adapter does for alarm settings. The auto-increment key is the mid column rather
 * than id. It lives in a package-private mid field that updateAutoIncrement, bindToContentValues,
 * loadFromCursor, exists and getPrimaryConditionClause each read or write. Radius, latitude and
 * longitude are handled as strings and stored in TEXT columns, not as numbers. Insert paths omit
 * mid and bind eight columns in the fixed order of getInsertStatementQuery.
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

public final class FenceModel_Adapter extends ModelAdapter<FenceModel> {
    public FenceModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
        super(databaseDefinition_);
    }

    @Override
    public final Class<FenceModel> getModelClass() {
        return FenceModel.class;
    }

    @Override
    public final String getTableName() {
        return "`" + "FenceModel" + "`";
    }

    /**
     * Copies the key SQLite generated for mid onto the model after an insert; before that, mid
     * keeps its prior value.
     */
    @Override
    public final void updateAutoIncrement(FenceModel model, Number id) {
        model.mid = id.longValue();
    }

    /**
     * Names mid, not id, as the generated column, so the new key is tied to this column.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "mid";
    }

    /**
     * Writes every column but mid; idMember and accountId are put directly as numbers, while each
     * of the six string columns is written as SQL NULL when its getter returns null.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, FenceModel model) {
        values.put(FenceModel_Table.idMember.getCursorKey(), model.getIdMember());
        if (model.getDeviceId() != null) {
            values.put(FenceModel_Table.deviceId.getCursorKey(), model.getDeviceId());
        } else {
            values.putNull(FenceModel_Table.deviceId.getCursorKey());
        }

        if (model.getRadius() != null) {
            values.put(FenceModel_Table.radius.getCursorKey(), model.getRadius());
        } else {
            values.putNull(FenceModel_Table.radius.getCursorKey());
        }

        if (model.getLatitude() != null) {
            values.put(FenceModel_Table.latitude.getCursorKey(), model.getLatitude());
        } else {
            values.putNull(FenceModel_Table.latitude.getCursorKey());
        }

        if (model.getLongitude() != null) {
            values.put(FenceModel_Table.longitude.getCursorKey(), model.getLongitude());
        } else {
            values.putNull(FenceModel_Table.longitude.getCursorKey());
        }

        if (model.getDescription() != null) {
            values.put(FenceModel_Table.description.getCursorKey(), model.getDescription());
        } else {
            values.putNull(FenceModel_Table.description.getCursorKey());
        }

        if (model.getName() != null) {
            values.put(FenceModel_Table.name.getCursorKey(), model.getName());
        } else {
            values.putNull(FenceModel_Table.name.getCursorKey());
        }

        values.put(FenceModel_Table.accountId.getCursorKey(), model.getAccountId());
    }

    /**
     * Puts mid first and then reuses the insert column set, so the result covers all nine table
     * columns.
     */
    @Override
    public final void bindToContentValues(ContentValues values, FenceModel model) {
        values.put(FenceModel_Table.mid.getCursorKey(), model.mid);
        bindToInsertValues(values, model);
    }

    /**
     * Placeholders are 1-based and shifted by start: with start 0, idMember is 1, deviceId 2,
     * radius 3, latitude 4, longitude 5, description 6, name 7 and accountId 8, the column order
     * of getInsertStatementQuery.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, FenceModel model, int start) {
        statement.bindLong(1 + start, model.getIdMember());
        if (model.getDeviceId() != null) {
            statement.bindString(2 + start, model.getDeviceId());
        } else {
            statement.bindNull(2 + start);
        }

        // Radius is bound with bindString because the model hands it over as a String; the table
        // declares the column TEXT to match.
        if (model.getRadius() != null) {
            statement.bindString(3 + start, model.getRadius());
        } else {
            statement.bindNull(3 + start);
        }

        if (model.getLatitude() != null) {
            statement.bindString(4 + start, model.getLatitude());
        } else {
            statement.bindNull(4 + start);
        }

        if (model.getLongitude() != null) {
            statement.bindString(5 + start, model.getLongitude());
        } else {
            statement.bindNull(5 + start);
        }

        if (model.getDescription() != null) {
            statement.bindString(6 + start, model.getDescription());
        } else {
            statement.bindNull(6 + start);
        }

        if (model.getName() != null) {
            statement.bindString(7 + start, model.getName());
        } else {
            statement.bindNull(7 + start);
        }

        statement.bindLong(8 + start, model.getAccountId());
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `FenceModel`(`idMember`,`deviceId`,`radius`,`latitude`,`longitude`,`description`,`name`,`accountId`) VALUES (?,?,?,?,?,?,?,?)";
    }

    /**
     * mid is declared INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it and the insert query
     * does not list it; all location fields are TEXT.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `FenceModel`(`mid` INTEGER PRIMARY KEY AUTOINCREMENT,`idMember` INTEGER,`deviceId` TEXT,`radius` TEXT,`latitude` TEXT,`longitude` TEXT,`description` TEXT,`name` TEXT,`accountId` INTEGER);";
    }

    /**
     * Reads columns by name; when a column is absent from the cursor (index -1) or holds NULL,
     * numbers fall back to 0 and strings to null, so a query selecting only some columns still
     * fills a model.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, FenceModel model) {
        int index_mid = cursor.getColumnIndex("mid");
        if (index_mid != -1 && !cursor.isNull(index_mid)) {
            model.mid = cursor.getLong(index_mid);
        } else {
            // A mid of 0 here makes exists() return false for this model without querying.
            model.mid = 0;
        }

        int index_idMember = cursor.getColumnIndex("idMember");
        if (index_idMember != -1 && !cursor.isNull(index_idMember)) {
            model.setIdMember(cursor.getLong(index_idMember));
        } else {
            model.setIdMember(0);
        }

        int index_deviceId = cursor.getColumnIndex("deviceId");
        if (index_deviceId != -1 && !cursor.isNull(index_deviceId)) {
            model.setDeviceId(cursor.getString(index_deviceId));
        } else {
            model.setDeviceId(null);
        }

        int index_radius = cursor.getColumnIndex("radius");
        if (index_radius != -1 && !cursor.isNull(index_radius)) {
            model.setRadius(cursor.getString(index_radius));
        } else {
            model.setRadius(null);
        }

        int index_latitude = cursor.getColumnIndex("latitude");
        if (index_latitude != -1 && !cursor.isNull(index_latitude)) {
            model.setLatitude(cursor.getString(index_latitude));
        } else {
            model.setLatitude(null);
        }

        int index_longitude = cursor.getColumnIndex("longitude");
        if (index_longitude != -1 && !cursor.isNull(index_longitude)) {
            model.setLongitude(cursor.getString(index_longitude));
        } else {
            model.setLongitude(null);
        }

        int index_description = cursor.getColumnIndex("description");
        if (index_description != -1 && !cursor.isNull(index_description)) {
            model.setDescription(cursor.getString(index_description));
        } else {
            model.setDescription(null);
        }

        int index_name = cursor.getColumnIndex("name");
        if (index_name != -1 && !cursor.isNull(index_name)) {
            model.setName(cursor.getString(index_name));
        } else {
            model.setName(null);
        }

        int index_accountId = cursor.getColumnIndex("accountId");
        if (index_accountId != -1 && !cursor.isNull(index_accountId)) {
            model.setAccountId(cursor.getLong(index_accountId));
        } else {
            model.setAccountId(0);
        }
    }

    /**
     * Only a mid above 0 leads to the count query; the row counts as present when at least one row
     * matches mid.
     */
    @Override
    public final boolean exists(FenceModel model, DatabaseWrapper wrapper) {
        return model.mid > 0 && new Select(Method.count()).from(FenceModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * Single condition mid = model.mid, shared by exists() and any caller needing the primary-key
     * filter.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(FenceModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(FenceModel_Table.mid.eq(model.mid));
        return clause;
    }

    /**
     * Supplies a blank FenceModel instance for the library to populate.
     */
    @Override
    public final FenceModel newInstance() {
        return new FenceModel();
    }
}
