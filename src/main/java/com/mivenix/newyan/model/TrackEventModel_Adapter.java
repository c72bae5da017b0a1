/*
 * Maps TrackEventModel objects directly to rows of the TrackEventModel table. It supplies the
 * CREATE TABLE and INSERT text, binds the model's fields into ContentValues or a prepared
 * statement, and fills a model from a cursor. The integer cid column is an autoincrement primary
 * key that the insert statement leaves out. updateAutoIncrement receives the generated value and
 * writes it to the model, and exists and getPrimaryConditionClause match rows by it. The text
 * column id is ordinary data, not the key.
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

public final class TrackEventModel_Adapter extends ModelAdapter<TrackEventModel> {

    public TrackEventModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<TrackEventModel> getModelClass() {
        return TrackEventModel.class;
    }

    @Override
    public final String getTableName() {
        return "`TrackEventModel`";
    }

    @Override
    public final void updateAutoIncrement(TrackEventModel model, Number number) {
        // The generated key arrives as a Number and is stored through intValue, because cid is
        // read and set as an int throughout this adapter.
        model.setCid(number.intValue());
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // This name must match the autoincrement column declared in getCreationQuery.
        return "cid";
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, TrackEventModel model) {
        if (model.getId() != null) {
            contentValues.put(TrackEventModel_Table.id.getCursorKey(), model.getId());
        } else {
            contentValues.putNull(TrackEventModel_Table.id.getCursorKey());
        }
        if (model.deviceId != null) {
            contentValues.put(TrackEventModel_Table.deviceId.getCursorKey(), model.deviceId);
        } else {
            contentValues.putNull(TrackEventModel_Table.deviceId.getCursorKey());
        }
        if (model.time != null) {
            contentValues.put(TrackEventModel_Table.time.getCursorKey(), model.time);
        } else {
            contentValues.putNull(TrackEventModel_Table.time.getCursorKey());
        }
        if (model.statuCode != null) {
            contentValues.put(TrackEventModel_Table.statuCode.getCursorKey(), model.statuCode);
        } else {
            contentValues.putNull(TrackEventModel_Table.statuCode.getCursorKey());
        }
        // latitude and longitude are primitive doubles, so they are always written, with no NULL
        // branch.
        contentValues.put(TrackEventModel_Table.latitude.getCursorKey(), model.latitude);
        contentValues.put(TrackEventModel_Table.longitude.getCursorKey(), model.longitude);
        if (model.speedKPH != null) {
            contentValues.put(TrackEventModel_Table.speedKPH.getCursorKey(), model.speedKPH);
        } else {
            contentValues.putNull(TrackEventModel_Table.speedKPH.getCursorKey());
        }
        if (model.heading != null) {
            contentValues.put(TrackEventModel_Table.heading.getCursorKey(), model.heading);
        } else {
            contentValues.putNull(TrackEventModel_Table.heading.getCursorKey());
        }
        if (model.altitude != null) {
            contentValues.put(TrackEventModel_Table.altitude.getCursorKey(), model.altitude);
        } else {
            contentValues.putNull(TrackEventModel_Table.altitude.getCursorKey());
        }
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, TrackEventModel model) {
        // cid goes in first and then the rest, so these values hold the full row, key included.
        contentValues.put(TrackEventModel_Table.cid.getCursorKey(), model.getCid());
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, TrackEventModel model, int start) {
        if (model.getId() != null) {
            databaseStatement.bindString(1 + start, model.getId());
        } else {
            databaseStatement.bindNull(1 + start);
        }
        if (model.deviceId != null) {
            databaseStatement.bindString(2 + start, model.deviceId);
        } else {
            databaseStatement.bindNull(2 + start);
        }
        if (model.time != null) {
            databaseStatement.bindString(3 + start, model.time);
        } else {
            databaseStatement.bindNull(3 + start);
        }
        if (model.statuCode != null) {
            databaseStatement.bindString(4 + start, model.statuCode);
        } else {
            databaseStatement.bindNull(4 + start);
        }
        databaseStatement.bindDouble(5 + start, model.latitude);
        databaseStatement.bindDouble(6 + start, model.longitude);
        if (model.speedKPH != null) {
            // speedKPH, heading and altitude are held as strings and bound as text, matching their
            // TEXT columns.
            databaseStatement.bindString(7 + start, model.speedKPH);
        } else {
            databaseStatement.bindNull(7 + start);
        }
        if (model.heading != null) {
            databaseStatement.bindString(8 + start, model.heading);
        } else {
            databaseStatement.bindNull(8 + start);
        }
        if (model.altitude != null) {
            databaseStatement.bindString(9 + start, model.altitude);
        } else {
            databaseStatement.bindNull(9 + start);
        }
    }

    @Override
    public final String getInsertStatementQuery() {
        // cid is left out of the column list, so SQLite assigns it on each insert.
        return "INSERT INTO `TrackEventModel`(`id`,`deviceId`,`time`,`statuCode`,`latitude`,`longitude`,`speedKPH`,`heading`,`altitude`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run again on an existing database without error. With
        // AUTOINCREMENT, SQLite does not reuse cid values from deleted rows.
        return "CREATE TABLE IF NOT EXISTS `TrackEventModel`(`cid` INTEGER PRIMARY KEY AUTOINCREMENT,`id` TEXT,`deviceId` TEXT,`time` TEXT,`statuCode` TEXT,`latitude` REAL,`longitude` REAL,`speedKPH` TEXT,`heading` TEXT,`altitude` TEXT);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, TrackEventModel model) {
        // A missing column or a SQL NULL resets the field to its Java default: cid 0, strings
        // null, coordinates 0. A model loaded without cid therefore reads as not stored to exists.
        int index;
        index = cursor.getColumnIndex("cid");
        if (index != -1 && !cursor.isNull(index)) {
            model.setCid(cursor.getInt(index));
        } else {
            model.setCid(0);
        }

        index = cursor.getColumnIndex("id");
        if (index != -1 && !cursor.isNull(index)) {
            model.setId(cursor.getString(index));
        } else {
            model.setId(null);
        }
        index = cursor.getColumnIndex("deviceId");
        if (index != -1 && !cursor.isNull(index)) {
            model.deviceId = cursor.getString(index);
        } else {
            model.deviceId = null;
        }
        index = cursor.getColumnIndex("time");
        if (index != -1 && !cursor.isNull(index)) {
            model.time = cursor.getString(index);
        } else {
            model.time = null;
        }
        index = cursor.getColumnIndex("statuCode");
        if (index != -1 && !cursor.isNull(index)) {
            model.statuCode = cursor.getString(index);
        } else {
            model.statuCode = null;
        }
        index = cursor.getColumnIndex("latitude");
        if (index != -1 && !cursor.isNull(index)) {
            model.latitude = cursor.getDouble(index);
        } else {
            // A NULL coordinate loads as 0, which cannot be told apart from a stored 0.
            model.latitude = 0;
        }
        index = cursor.getColumnIndex("longitude");
        if (index != -1 && !cursor.isNull(index)) {
            model.longitude = cursor.getDouble(index);
        } else {
            model.longitude = 0;
        }
        index = cursor.getColumnIndex("speedKPH");
        if (index != -1 && !cursor.isNull(index)) {
            model.speedKPH = cursor.getString(index);
        } else {
            model.speedKPH = null;
        }
        index = cursor.getColumnIndex("heading");
        if (index != -1 && !cursor.isNull(index)) {
            model.heading = cursor.getString(index);
        } else {
            model.heading = null;
        }
        index = cursor.getColumnIndex("altitude");
        if (index != -1 && !cursor.isNull(index)) {
            model.altitude = cursor.getString(index);
        } else {
            model.altitude = null;
        }
    }

    @Override
    public final boolean exists(TrackEventModel model, DatabaseWrapper databaseWrapper) {
        // A cid of 0 or less returns false without a query. Otherwise it counts the rows with that
        // cid, for example WHERE cid = 12, and is true when the count is above 0.
        return model.getCid() > 0 && new Select(Method.count()).from(TrackEventModel.class).where(getPrimaryConditionClause(model)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(TrackEventModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        // The clause matches on cid alone, the only primary key column.
        clause.and(TrackEventModel_Table.cid.eq(model.getCid()));
        return clause;
    }

    @Override
    public final TrackEventModel newInstance() {
        return new TrackEventModel();
    }
}
