/*
 * Maps InstructionModel objects directly to and from the InstructionModel SQLite table.
 * getCreationQuery defines eight columns with id as an AUTOINCREMENT key. The insert query and
 * bindToInsertStatement cover the other seven in one shared order, and updateAutoIncrement stores
 * the key the database assigns back into the model. bindToContentValues adds id to the insert
 * values, loadFromCursor fills a model from a row, and exists and getPrimaryConditionClause both
 * find a row by id.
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

public final class InstructionModel_Adapter extends ModelAdapter<InstructionModel> {

    public InstructionModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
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
    public final void updateAutoIncrement(InstructionModel model, Number id) {
        // Receives the generated key as a Number; longValue converts it to the long id field, so a
        // later exists check sees a positive id.
        model.id = id.longValue();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        // Names the column whose value the database assigns; it is the only column left out of the
        // insert query.
        return "id";
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, InstructionModel model) {
        // Covers every column except id. accountId is a long and is put directly. Each text value
        // is put when non-null and otherwise stored as an explicit NULL, so its key is still
        // present.
        contentValues.put(InstructionModel_Table.accountId.getCursorKey(), model.accountId);
        if (model.fileName != null) {
            contentValues.put(InstructionModel_Table.fileName.getCursorKey(), model.fileName);
        } else {
            contentValues.putNull(InstructionModel_Table.fileName.getCursorKey());
        }

        if (model.url != null) {
            contentValues.put(InstructionModel_Table.url.getCursorKey(), model.url);
        } else {
            contentValues.putNull(InstructionModel_Table.url.getCursorKey());
        }

        // The four device and file values are read through getters, while the fields above are
        // read directly.
        if (model.getDeviceId() != null) {
            contentValues.put(InstructionModel_Table.deviceId.getCursorKey(), model.getDeviceId());
        } else {
            contentValues.putNull(InstructionModel_Table.deviceId.getCursorKey());
        }

        if (model.getDeviceName() != null) {
            contentValues.put(InstructionModel_Table.deviceName.getCursorKey(), model.getDeviceName());
        } else {
            contentValues.putNull(InstructionModel_Table.deviceName.getCursorKey());
        }

        if (model.getDeviceUniqueId() != null) {
            contentValues.put(InstructionModel_Table.deviceUniqueId.getCursorKey(), model.getDeviceUniqueId());
        } else {
            contentValues.putNull(InstructionModel_Table.deviceUniqueId.getCursorKey());
        }

        if (model.getFileUrl() != null) {
            contentValues.put(InstructionModel_Table.fileUrl.getCursorKey(), model.getFileUrl());
        } else {
            contentValues.putNull(InstructionModel_Table.fileUrl.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, InstructionModel model) {
        // Adds id, then reuses bindToInsertValues for the rest, giving all eight columns; a model
        // with id 0 carries 0 as the key.
        contentValues.put(InstructionModel_Table.id.getCursorKey(), model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, InstructionModel model, int start) {
        // Positions are 1-based plus start and follow the column order of getInsertStatementQuery.
        // With start 0, accountId is parameter 1 and fileUrl is parameter 7. Adding or reordering
        // a column means changing this method, getInsertStatementQuery and getCreationQuery
        // together.
        databaseStatement.bindLong(1 + start, model.accountId);
        if (model.fileName != null) {
            databaseStatement.bindString(2 + start, model.fileName);
        } else {
            // bindNull fills the slot so the later positions stay aligned with the query.
            databaseStatement.bindNull(2 + start);
        }
        if (model.url != null) {
            databaseStatement.bindString(3 + start, model.url);
        } else {
            databaseStatement.bindNull(3 + start);
        }
        if (model.getDeviceId() != null) {
            databaseStatement.bindString(4 + start, model.getDeviceId());
        } else {
            databaseStatement.bindNull(4 + start);
        }
        if (model.getDeviceName() != null) {
            databaseStatement.bindString(5 + start, model.getDeviceName());
        } else {
            databaseStatement.bindNull(5 + start);
        }
        if (model.getDeviceUniqueId() != null) {
            databaseStatement.bindString(6 + start, model.getDeviceUniqueId());
        } else {
            databaseStatement.bindNull(6 + start);
        }
        if (model.getFileUrl() != null) {
            databaseStatement.bindString(7 + start, model.getFileUrl());
        } else {
            databaseStatement.bindNull(7 + start);
        }
    }

    @Override
    public final String getInsertStatementQuery() {
        // Seven placeholders, one for each value bound above; id is left out so that AUTOINCREMENT
        // assigns it.
        return "INSERT INTO `InstructionModel`(`accountId`,`fileName`,`url`,`deviceId`,`deviceName`,`deviceUniqueId`,`fileUrl`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // With IF NOT EXISTS, the statement does nothing when the table already exists, so a table
        // that is already present keeps its existing columns.
        return "CREATE TABLE IF NOT EXISTS `InstructionModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`accountId` INTEGER,`fileName` TEXT,`url` TEXT,`deviceId` TEXT,`deviceName` TEXT,`deviceUniqueId` TEXT,`fileUrl` TEXT);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, InstructionModel model) {
        // A column missing from the cursor (index -1) or holding NULL resets the field. id and
        // accountId become 0 and the text fields become null, so a reused model keeps no values
        // from an earlier row.
        int index_mId = cursor.getColumnIndex("id");
        if (index_mId != -1 && !cursor.isNull(index_mId)) {
            model.id = cursor.getLong(index_mId);
        } else {
            model.id = 0;
        }

        int index_mAccountId = cursor.getColumnIndex("accountId");
        if (index_mAccountId != -1 && !cursor.isNull(index_mAccountId)) {
            model.accountId = cursor.getLong(index_mAccountId);
        } else {
            model.accountId = 0;
        }

        int index_mFileName = cursor.getColumnIndex("fileName");
        if (index_mFileName != -1 && !cursor.isNull(index_mFileName)) {
            model.fileName = cursor.getString(index_mFileName);
        } else {
            model.fileName = null;
        }

        int index_mUrl = cursor.getColumnIndex("url");
        if (index_mUrl != -1 && !cursor.isNull(index_mUrl)) {
            model.url = cursor.getString(index_mUrl);
        } else {
            model.url = null;
        }
        int index_mDeviceId = cursor.getColumnIndex("deviceId");
        if (index_mDeviceId != -1 && !cursor.isNull(index_mDeviceId)) {
            // The device and file columns are stored through setters rather than direct field
            // writes.
            model.setDeviceId(cursor.getString(index_mDeviceId));
        } else {
            model.setDeviceId(null);
        }
        int index_mDeviceName = cursor.getColumnIndex("deviceName");
        if (index_mDeviceName != -1 && !cursor.isNull(index_mDeviceName)) {
            model.setDeviceName(cursor.getString(index_mDeviceName));
        } else {
            model.setDeviceName(null);
        }
        int index_mDeviceUniqueId = cursor.getColumnIndex("deviceUniqueId");
        if (index_mDeviceUniqueId != -1 && !cursor.isNull(index_mDeviceUniqueId)) {
            model.setDeviceUniqueId(cursor.getString(index_mDeviceUniqueId));
        } else {
            model.setDeviceUniqueId(null);
        }
        int index_mFileUrl = cursor.getColumnIndex("fileUrl");
        if (index_mFileUrl != -1 && !cursor.isNull(index_mFileUrl)) {
            model.setFileUrl(cursor.getString(index_mFileUrl));
        } else {
            model.setFileUrl(null);
        }
    }

    @Override
    public final boolean exists(InstructionModel model, DatabaseWrapper databaseWrapper) {
        // An id of 0 or less, such as the 0 that loadFromCursor sets when id is absent, returns
        // false without a query. Otherwise it counts rows whose id equals model.id.
        return model.id > 0 && new Select(Method.count()).from(InstructionModel.class).where(getPrimaryConditionClause(model)).count(databaseWrapper) > 0;
    }

    @Override
    public final InstructionModel newInstance() {
        // Returns a fresh model; loadFromCursor sets all eight of its fields.
        return new InstructionModel();
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(InstructionModel model) {
        // The condition is id = model.id. Since id is the primary key, an id of 7 selects at most
        // the one row keyed 7.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(InstructionModel_Table.id.eq(model.id));
        return clause;
    }

}
