/*
 * Maps TrackModel rows between DBFlow model containers and the `TrackModel` SQLite table. The
 * constructor registers each column's Java type and fetches the Date converter that every date
 * column passes through. Writing goes through bindToInsertValues, which bindToContentValues
 * reuses, or through bindToInsertStatement with positional parameters. Reading goes through
 * loadFromCursor. exists and getPrimaryConditionClause identify a row by its id column alone, and
 * every method names columns through the static properties of TrackModel_Table.
 */
package com.mivenix.newyan.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.container.ModelContainer;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * Generated code from Database Flow.
 */
public final class TrackModel_Container extends ModelContainerAdapter<TrackModel> {

    /**
     * Shared converter for the two Date columns: it turns a Date into a Long for storage and a
     * stored long back into a Date. It is set once in the constructor, and the bind and load
     * methods rely on it for startTime and endTime.
     */
    private final DateConverter dateConverter;

    /**
     * Registers the sixteen columns in columnMap, mapping each name to a Java type, in the same
     * order the bind methods use. speed, the four coordinates and distance are registered as
     * primitive double (Double.TYPE), the two times as Date, and the other nine columns as String.
     */
    public TrackModel_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        columnMap.put("id", String.class);
        columnMap.put("deviceid", String.class);
        columnMap.put("timeslot", String.class);
        columnMap.put("speed", Double.TYPE);
        columnMap.put("timeLength", String.class);
        columnMap.put("sumRoad", String.class);
        columnMap.put("startAddress", String.class);
        columnMap.put("endAddress", String.class);
        columnMap.put("timeHead", String.class);
        columnMap.put("startTime", Date.class);
        columnMap.put("endTime", Date.class);
        columnMap.put("startLatitude", Double.TYPE);
        columnMap.put("startLongitude", Double.TYPE);
        columnMap.put("endLatitude", Double.TYPE);
        columnMap.put("endLongitude", Double.TYPE);
        columnMap.put("distance", Double.TYPE);
        // The cast requires the holder's converter for Date to be a DateConverter; a converter of
        // any other class would throw ClassCastException here, during construction.
        dateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
    }

    @Override
    public final Class<TrackModel> getModelClass() {
        return TrackModel.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the table name so generated SQL uses it verbatim.
        return "`TrackModel`";
    }

    /**
     * Fills ContentValues keyed by each property's cursor key. Every String and Date column has a
     * branch that stores SQL NULL explicitly with putNull, so the key is present either way. The
     * six double columns have no such branch and always receive whatever getDbleValue returns.
     * Example: a container whose endAddress is null yields endAddress = NULL rather than a missing
     * key.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, ModelContainer<TrackModel, ?> model) {
        String id = model.getStringValue("id");
        if (id != null) {
            contentValues.put(TrackModel_Table.id.getCursorKey(), id);
        } else {
            contentValues.putNull(TrackModel_Table.id.getCursorKey());
        }
        String deviceid = model.getStringValue("deviceid");
        if (deviceid != null) {
            contentValues.put(TrackModel_Table.deviceid.getCursorKey(), deviceid);
        } else {
            contentValues.putNull(TrackModel_Table.deviceid.getCursorKey());
        }
        String timeslot = model.getStringValue("timeslot");
        if (timeslot != null) {
            contentValues.put(TrackModel_Table.timeslot.getCursorKey(), timeslot);
        } else {
            contentValues.putNull(TrackModel_Table.timeslot.getCursorKey());
        }
        contentValues.put(TrackModel_Table.speed.getCursorKey(), model.getDbleValue("speed"));
        String timeLength = model.getStringValue("timeLength");
        if (timeLength != null) {
            contentValues.put(TrackModel_Table.timeLength.getCursorKey(), timeLength);
        } else {
            contentValues.putNull(TrackModel_Table.timeLength.getCursorKey());
        }
        String sumRoad = model.getStringValue("sumRoad");
        if (sumRoad != null) {
            contentValues.put(TrackModel_Table.sumRoad.getCursorKey(), sumRoad);
        } else {
            contentValues.putNull(TrackModel_Table.sumRoad.getCursorKey());
        }
        String startAddress = model.getStringValue("startAddress");
        if (startAddress != null) {
            contentValues.put(TrackModel_Table.startAddress.getCursorKey(), startAddress);
        } else {
            contentValues.putNull(TrackModel_Table.startAddress.getCursorKey());
        }
        String endAddress = model.getStringValue("endAddress");
        if (endAddress != null) {
            contentValues.put(TrackModel_Table.endAddress.getCursorKey(), endAddress);
        } else {
            contentValues.putNull(TrackModel_Table.endAddress.getCursorKey());
        }
        String timeHead = model.getStringValue("timeHead");
        if (timeHead != null) {
            contentValues.put(TrackModel_Table.timeHead.getCursorKey(), timeHead);
        } else {
            contentValues.putNull(TrackModel_Table.timeHead.getCursorKey());
        }
        // The model value is cast to Date before conversion, so a container holding another type
        // under startTime fails here with ClassCastException. A null result from the converter is
        // stored as NULL.
        Long startTime = dateConverter.getDBValue((Date)model.getValue("startTime"));
        if (startTime != null) {
            contentValues.put(TrackModel_Table.startTime.getCursorKey(), startTime);
        } else {
            contentValues.putNull(TrackModel_Table.startTime.getCursorKey());
        }
        Long endTime = dateConverter.getDBValue((Date)model.getValue("endTime"));
        if (endTime != null) {
            contentValues.put(TrackModel_Table.endTime.getCursorKey(), endTime);
        } else {
            contentValues.putNull(TrackModel_Table.endTime.getCursorKey());
        }
        // Coordinates and distance are put as plain doubles, so a value of 0.0 is stored as 0.0
        // and never as NULL.
        contentValues.put(TrackModel_Table.startLatitude.getCursorKey(), model.getDbleValue("startLatitude"));
        contentValues.put(TrackModel_Table.startLongitude.getCursorKey(), model.getDbleValue("startLongitude"));
        contentValues.put(TrackModel_Table.endLatitude.getCursorKey(), model.getDbleValue("endLatitude"));
        contentValues.put(TrackModel_Table.endLongitude.getCursorKey(), model.getDbleValue("endLongitude"));
        contentValues.put(TrackModel_Table.distance.getCursorKey(), model.getDbleValue("distance"));
    }

    /**
     * Update values reuse the insert mapping, so an update writes the id column along with the
     * other fifteen.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, ModelContainer<TrackModel, ?> model) {
        bindToInsertValues(contentValues, model);
    }

    /**
     * Binds the sixteen columns by position, starting after count, which is the number of
     * parameters the statement already holds before this model's. With count 0, id goes to index
     * 1, speed to 4, startTime to 10 and distance to 16. These offsets fix the column order, so
     * inserting or moving a column means renumbering every bind after it. Null strings and null
     * converted dates are bound with bindNull; doubles are always bound.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, ModelContainer<TrackModel, ?> model, int count) {
        String id = model.getStringValue("id");
        if (id != null) {
            databaseStatement.bindString(count + 1, id);
        } else {
            databaseStatement.bindNull(count + 1);
        }
        String deviceid = model.getStringValue("deviceid");
        if (deviceid != null) {
            databaseStatement.bindString(count + 2, deviceid);
        } else {
            databaseStatement.bindNull(count + 2);
        }
        String timeslot = model.getStringValue("timeslot");
        if (timeslot != null) {
            databaseStatement.bindString(count + 3, timeslot);
        } else {
            databaseStatement.bindNull(count + 3);
        }
        databaseStatement.bindDouble(count + 4, model.getDbleValue("speed"));
        String timeLength = model.getStringValue("timeLength");
        if (timeLength != null) {
            databaseStatement.bindString(count + 5, timeLength);
        } else {
            databaseStatement.bindNull(count + 5);
        }
        String sumRoad = model.getStringValue("sumRoad");
        if (sumRoad != null) {
            databaseStatement.bindString(count + 6, sumRoad);
        } else {
            databaseStatement.bindNull(count + 6);
        }
        String startAddress = model.getStringValue("startAddress");
        if (startAddress != null) {
            databaseStatement.bindString(count + 7, startAddress);
        } else {
            databaseStatement.bindNull(count + 7);
        }
        String endAddress = model.getStringValue("endAddress");
        if (endAddress != null) {
            databaseStatement.bindString(count + 8, endAddress);
        } else {
            databaseStatement.bindNull(count + 8);
        }
        String timeHead = model.getStringValue("timeHead");
        if (timeHead != null) {
            databaseStatement.bindString(count + 9, timeHead);
        } else {
            databaseStatement.bindNull(count + 9);
        }
        // Both times are bound as the converter's long value, at offsets 10 and 11, matching the
        // Long values that bindToInsertValues writes.
        Long startTime = dateConverter.getDBValue((Date)model.getValue("startTime"));
        if (startTime != null) {
            databaseStatement.bindLong(count + 10, startTime);
        } else {
            databaseStatement.bindNull(count + 10);
        }
        Long endTime = dateConverter.getDBValue((Date)model.getValue("endTime"));
        if (endTime != null) {
            databaseStatement.bindLong(count + 11, endTime);
        } else {
            databaseStatement.bindNull(count + 11);
        }
        databaseStatement.bindDouble(count + 12, model.getDbleValue("startLatitude"));
        databaseStatement.bindDouble(count + 13, model.getDbleValue("startLongitude"));
        databaseStatement.bindDouble(count + 14, model.getDbleValue("endLatitude"));
        databaseStatement.bindDouble(count + 15, model.getDbleValue("endLongitude"));
        databaseStatement.bindDouble(count + 16, model.getDbleValue("distance"));
    }

    /**
     * Runs SELECT COUNT(*) FROM TrackModel WHERE id equals the container's id and returns true
     * when at least one row matches. Each call costs one query.
     */
    @Override
    public final boolean exists(ModelContainer<TrackModel, ?> model, DatabaseWrapper wrapper) {
        return new Select(Method.count())
        .from(TrackModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    /**
     * The primary key is id alone, so the clause compares the id column with the container's
     * current id string and ignores every other column.
     */
    @Override
    public final ConditionGroup getPrimaryConditionClause(ModelContainer<TrackModel, ?> model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(TrackModel_Table.id.eq(model.getStringValue("id")));
        return clause;
    }

    /**
     * Copies each column from the cursor's current row into the container by name. getColumnIndex
     * returns -1 when the cursor lacks the column. That case and a SQL NULL both fall through to
     * putDefault instead of a read, so a projection that selects only some columns still loads.
     * Doubles are read with getDouble, and the two times as a long passed to
     * dateConverter.getModelValue.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, ModelContainer<TrackModel, ?> model) {
        int index_id = cursor.getColumnIndex("id");
        // The -1 test comes first, so isNull and getString are only reached with an index the
        // cursor actually has.
        if (index_id != -1 && !cursor.isNull(index_id)) {
            model.put("id", cursor.getString(index_id));
        } else {
            model.putDefault("id");
        }
        int index_deviceid = cursor.getColumnIndex("deviceid");
        if (index_deviceid != -1 && !cursor.isNull(index_deviceid)) {
            model.put("deviceid", cursor.getString(index_deviceid));
        } else {
            model.putDefault("deviceid");
        }
        int index_timeslot = cursor.getColumnIndex("timeslot");
        if (index_timeslot != -1 && !cursor.isNull(index_timeslot)) {
            model.put("timeslot", cursor.getString(index_timeslot));
        } else {
            model.putDefault("timeslot");
        }
        int index_speed = cursor.getColumnIndex("speed");
        if (index_speed != -1 && !cursor.isNull(index_speed)) {
            model.put("speed", cursor.getDouble(index_speed));
        } else {
            model.putDefault("speed");
        }
        int index_timeLength = cursor.getColumnIndex("timeLength");
        if (index_timeLength != -1 && !cursor.isNull(index_timeLength)) {
            model.put("timeLength", cursor.getString(index_timeLength));
        } else {
            model.putDefault("timeLength");
        }
        int index_sumRoad = cursor.getColumnIndex("sumRoad");
        if (index_sumRoad != -1 && !cursor.isNull(index_sumRoad)) {
            model.put("sumRoad", cursor.getString(index_sumRoad));
        } else {
            model.putDefault("sumRoad");
        }
        int index_startAddress = cursor.getColumnIndex("startAddress");
        if (index_startAddress != -1 && !cursor.isNull(index_startAddress)) {
            model.put("startAddress", cursor.getString(index_startAddress));
        } else {
            model.putDefault("startAddress");
        }
        int index_endAddress = cursor.getColumnIndex("endAddress");
        if (index_endAddress != -1 && !cursor.isNull(index_endAddress)) {
            model.put("endAddress", cursor.getString(index_endAddress));
        } else {
            model.putDefault("endAddress");
        }
        int index_timeHead = cursor.getColumnIndex("timeHead");
        if (index_timeHead != -1 && !cursor.isNull(index_timeHead)) {
            model.put("timeHead", cursor.getString(index_timeHead));
        } else {
            model.putDefault("timeHead");
        }
        // A stored time is read as a long and turned back into a Date by the converter, the
        // inverse of the getDBValue step used when writing.
        int index_startTime = cursor.getColumnIndex("startTime");
        if (index_startTime != -1 && !cursor.isNull(index_startTime)) {
            model.put("startTime", dateConverter.getModelValue(cursor.getLong(index_startTime)));
        } else {
            model.putDefault("startTime");
        }
        int index_endTime = cursor.getColumnIndex("endTime");
        if (index_endTime != -1 && !cursor.isNull(index_endTime)) {
            model.put("endTime", dateConverter.getModelValue(cursor.getLong(index_endTime)));
        } else {
            model.putDefault("endTime");
        }
        int index_startLatitude = cursor.getColumnIndex("startLatitude");
        if (index_startLatitude != -1 && !cursor.isNull(index_startLatitude)) {
            model.put("startLatitude", cursor.getDouble(index_startLatitude));
        } else {
            model.putDefault("startLatitude");
        }
        int index_startLongitude = cursor.getColumnIndex("startLongitude");
        if (index_startLongitude != -1 && !cursor.isNull(index_startLongitude)) {
            model.put("startLongitude", cursor.getDouble(index_startLongitude));
        } else {
            model.putDefault("startLongitude");
        }
        int index_endLatitude = cursor.getColumnIndex("endLatitude");
        if (index_endLatitude != -1 && !cursor.isNull(index_endLatitude)) {
            model.put("endLatitude", cursor.getDouble(index_endLatitude));
        } else {
            model.putDefault("endLatitude");
        }
        int index_endLongitude = cursor.getColumnIndex("endLongitude");
        if (index_endLongitude != -1 && !cursor.isNull(index_endLongitude)) {
            model.put("endLongitude", cursor.getDouble(index_endLongitude));
        } else {
            model.putDefault("endLongitude");
        }
        int index_distance = cursor.getColumnIndex("distance");
        if (index_distance != -1 && !cursor.isNull(index_distance)) {
            model.put("distance", cursor.getDouble(index_distance));
        } else {
            model.putDefault("distance");
        }
    }
}
