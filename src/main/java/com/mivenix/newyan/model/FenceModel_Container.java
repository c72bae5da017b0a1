/*
 * Maps FenceModel rows to and from a DBFlow ModelContainer, a holder of values keyed by column
 * name, rather than a FenceModel object. The constructor records each column name and its Java
 * type in columnMap. The bind methods read those same names from the container to fill
 * ContentValues or positional statement parameters, and loadFromCursor writes cursor columns back
 * into the container under the same names. The mid column is the key: getPrimaryConditionClause
 * matches on it, exists uses that clause, and bindToContentValues adds it while the insert
 * bindings leave it out.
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

public final class FenceModel_Container extends ModelContainerAdapter<FenceModel> {

    /**
     * Each key put into columnMap is the exact string that later goes to getLngValue,
     * getStringValue, put and putDefault, so renaming a column means changing it in every method
     * of this class and in FenceModel_Table.
     */
    public FenceModel_Container (DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);

        // mid, idMember and accountId are recorded as long and the other six as String, matching
        // the getLngValue and getStringValue calls below.
        columnMap.put("mid", long.class);
        columnMap.put("idMember", long.class);
        columnMap.put("deviceId", String.class);
        columnMap.put("radius", String.class);
        columnMap.put("latitude", String.class);
        columnMap.put("longitude", String.class);
        columnMap.put("description", String.class);
        columnMap.put("name", String.class);
        columnMap.put("accountId", long.class);
    }

    @Override
    public final Class<FenceModel> getModelClass() {
        return FenceModel.class;
    }

    @Override
    public final String getTableName() {
        return "`FenceModel`";
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, ModelContainer<FenceModel, ?> modelContainer) {
        // Fills every column except mid. The two long columns go in straight from getLngValue.
        // Each String column is put when present and otherwise written as an explicit NULL, so its
        // key is still in the ContentValues.
        contentValues.put(FenceModel_Table.idMember.getCursorKey(), modelContainer.getLngValue("idMember"));
        String tmp_deviceId = modelContainer.getStringValue("deviceId");
        if (tmp_deviceId != null) {
            contentValues.put(FenceModel_Table.deviceId.getCursorKey(), tmp_deviceId);
        } else {
            contentValues.putNull(FenceModel_Table.deviceId.getCursorKey());
        }
        String tmp_radius = modelContainer.getStringValue("radius");
        if (tmp_radius != null) {
            contentValues.put(FenceModel_Table.radius.getCursorKey(), tmp_radius);
        } else {
            contentValues.putNull(FenceModel_Table.radius.getCursorKey());
        }
        String tmp_latitude = modelContainer.getStringValue("latitude");
        if (tmp_latitude != null) {
            contentValues.put(FenceModel_Table.latitude.getCursorKey(), tmp_latitude);
        } else {
            contentValues.putNull(FenceModel_Table.latitude.getCursorKey());
        }
        String tmp_longitude = modelContainer.getStringValue("longitude");
        if (tmp_longitude != null) {
            contentValues.put(FenceModel_Table.longitude.getCursorKey(), tmp_longitude);
        } else {
            contentValues.putNull(FenceModel_Table.longitude.getCursorKey());
        }
        String tmp_description = modelContainer.getStringValue("description");
        if (tmp_description != null) {
            contentValues.put(FenceModel_Table.description.getCursorKey(), tmp_description);
        } else {
            contentValues.putNull(FenceModel_Table.description.getCursorKey());
        }
        String tmp_name = modelContainer.getStringValue("name");
        if (tmp_name != null) {
            contentValues.put(FenceModel_Table.name.getCursorKey(), tmp_name);
        } else {
            contentValues.putNull(FenceModel_Table.name.getCursorKey());
        }
        // Like idMember, accountId is read as a long and so has no null branch.
        contentValues.put(FenceModel_Table.accountId.getCursorKey(), modelContainer.getLngValue("accountId"));
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, ModelContainer<FenceModel, ?> modelContainer) {
        // Puts mid, then reuses bindToInsertValues for the rest, giving all nine columns. Key
        // order is irrelevant because ContentValues is keyed by name.
        contentValues.put(FenceModel_Table.mid.getCursorKey(), modelContainer.getLngValue("mid"));
        bindToInsertValues(contentValues, modelContainer);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, ModelContainer<FenceModel, ?> modelContainer, int start) {
        // Parameters are 1-based and offset by start. With start 0, idMember binds to 1, deviceId
        // to 2 and so on, through accountId at 8. With start 3 they run from 4 to 11. The order
        // must match the column list of the insert statement prepared for this table, and mid has
        // no slot here.
        databaseStatement.bindLong(1 + start, modelContainer.getLngValue("idMember"));
        String tmp_deviceId = modelContainer.getStringValue("deviceId");
        if (tmp_deviceId != null) {
            databaseStatement.bindString(2 + start, tmp_deviceId);
        } else {
            // bindNull keeps this slot filled, so later parameters stay at their fixed positions.
            databaseStatement.bindNull(2 + start);
        }
        String tmp_radius = modelContainer.getStringValue("radius");
        if (tmp_radius != null) {
            databaseStatement.bindString(3 + start, tmp_radius);
        } else {
            databaseStatement.bindNull(3 + start);
        }
        String tmp_latitude = modelContainer.getStringValue("latitude");
        if (tmp_latitude != null) {
            databaseStatement.bindString(4 + start, tmp_latitude);
        } else {
            databaseStatement.bindNull(4 + start);
        }
        String tmp_longitude = modelContainer.getStringValue("longitude");
        if (tmp_longitude != null) {
            databaseStatement.bindString(5 + start, tmp_longitude);
        } else {
            databaseStatement.bindNull(5 + start);
        }
        String tmp_description = modelContainer.getStringValue("description");
        if (tmp_description != null) {
            databaseStatement.bindString(6 + start, tmp_description);
        } else {
            databaseStatement.bindNull(6 + start);
        }
        String tmp_name = modelContainer.getStringValue("name");
        if (tmp_name != null) {
            databaseStatement.bindString(7 + start, tmp_name);
        } else {
            databaseStatement.bindNull(7 + start);
        }
        databaseStatement.bindLong(8 + start, modelContainer.getLngValue("accountId"));
    }

    @Override
    public final boolean exists(ModelContainer<FenceModel, ?> modelContainer, DatabaseWrapper databaseWrapper) {
        // Returns false without querying when mid is zero or negative. Otherwise it counts rows
        // matching the primary clause and reports true for any count above zero.
        return modelContainer.getLngValue("mid") > 0 && new Select(Method.count()).from(FenceModel.class).where(getPrimaryConditionClause(modelContainer)).count(databaseWrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<FenceModel, ?> modelContainer) {
        // Builds the single condition mid = value; with mid 42 it matches only the row whose mid
        // is 42.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(FenceModel_Table.mid.eq(modelContainer.getLngValue("mid")));
        return clause;
    }

    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<FenceModel, ?> modelContainer) {
        // getColumnIndex gives -1 when the cursor lacks the column, for example when a query
        // selected fewer columns. That case and an SQL NULL both fall back to putDefault, so each
        // of the nine keys gets either put or putDefault.
        int index_mid = cursor.getColumnIndex("mid");
        if (index_mid != -1 && !cursor.isNull(index_mid)) {
            modelContainer.put("mid", cursor.getLong(index_mid));
        } else {
            modelContainer.putDefault("mid");
        }
        int index_mIdMember = cursor.getColumnIndex("idMember");
        if (index_mIdMember != -1 && !cursor.isNull(index_mIdMember)) {
            modelContainer.put("idMember", cursor.getLong(index_mIdMember));
        } else {
            modelContainer.putDefault("idMember");
        }
        int index_mDeviceId = cursor.getColumnIndex("deviceId");
        if (index_mDeviceId != -1 && !cursor.isNull(index_mDeviceId)) {
            // Text columns are read with getString, and the long columns above and below with
            // getLong.
            modelContainer.put("deviceId", cursor.getString(index_mDeviceId));
        } else {
            modelContainer.putDefault("deviceId");
        }
        int index_mRadius = cursor.getColumnIndex("radius");
        if (index_mRadius != -1 && !cursor.isNull(index_mRadius)) {
            modelContainer.put("radius", cursor.getString(index_mRadius));
        } else {
            modelContainer.putDefault("radius");
        }
        int index_mLatitude = cursor.getColumnIndex("latitude");
        if (index_mLatitude != -1 && !cursor.isNull(index_mLatitude)) {
            modelContainer.put("latitude", cursor.getString(index_mLatitude));
        } else {
            modelContainer.putDefault("latitude");
        }
        int index_mLongitude = cursor.getColumnIndex("longitude");
        if (index_mLongitude != -1 && !cursor.isNull(index_mLongitude)) {
            modelContainer.put("longitude", cursor.getString(index_mLongitude));
        } else {
            modelContainer.putDefault("longitude");
        }
        int index_mDescription = cursor.getColumnIndex("description");
        if (index_mDescription != -1 && !cursor.isNull(index_mDescription)) {
            modelContainer.put("description", cursor.getString(index_mDescription));
        } else {
            modelContainer.putDefault("description");
        }
        int index_mName = cursor.getColumnIndex("name");
        if (index_mName != -1 && !cursor.isNull(index_mName)) {
            modelContainer.put("name", cursor.getString(index_mName));
        } else {
            modelContainer.putDefault("name");
        }
        int index_mAccountId = cursor.getColumnIndex("accountId");
        if (index_mAccountId != -1 && !cursor.isNull(index_mAccountId)) {
            // accountId is handled last but is independent of the other columns; the order of
            // these blocks carries no meaning.
            modelContainer.put("accountId", cursor.getLong(index_mAccountId));
        } else {
            modelContainer.putDefault("accountId");
        }
    }

}
