/*
 * Moves TrackModel objects between their typed getters and setters and the TrackModel SQLite
 * table, whose key is the text column id. Writes go either into ContentValues or into the
 * precompiled insert statement. Both paths convert null references to SQL NULL and pass the Date
 * fields through the DateConverter taken from the database holder, turning them into Long values.
 * loadFromCursor reverses this for a cursor row and turns stored longs back into Date. The primary
 * clause compares by id only, so exists does too.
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.Date;

/**
 * This is generated code. Please do not modify
 */
public final class TrackModel_Adapter extends ModelAdapter<TrackModel> {
  /**
   * Shared by both Date columns; every bind and load call needs it, and the constructor sets it.
   */
  private final DateConverter global_typeConverterDateConverter;

  public TrackModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);

    // Looked up by the Date class and cast, so this assumes the converter registered for Date in
    // the holder is a DateConverter.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<TrackModel> getModelClass() {
    return TrackModel.class;
  }

  @Override
  public final String getTableName() {
    return "`TrackModel`";
  }

  /**
   * Writes all sixteen columns, id included, since the key comes from the model rather than from
   * the database. Nullable references become explicit NULLs so every key is present; speed, the
   * four coordinates and distance are written without a null check.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, TrackModel model) {
    if (model.getId() != null) {
      values.put(TrackModel_Table.id.getCursorKey(), model.getId());
    } else {
      values.putNull(TrackModel_Table.id.getCursorKey());
    }

    if (model.getDeviceId() != null) {
      values.put(TrackModel_Table.deviceid.getCursorKey(), model.getDeviceId());
    } else {
      values.putNull(TrackModel_Table.deviceid.getCursorKey());
    }

    if (model.getTimeslot() != null) {
      values.put(TrackModel_Table.timeslot.getCursorKey(), model.getTimeslot());
    } else {
      values.putNull(TrackModel_Table.timeslot.getCursorKey());
    }

    values.put(TrackModel_Table.speed.getCursorKey(), model.getSpeed());
    if (model.getTimeLength() != null) {
      values.put(TrackModel_Table.timeLength.getCursorKey(), model.getTimeLength());
    } else {
      values.putNull(TrackModel_Table.timeLength.getCursorKey());
    }

    if (model.getSumRoad() != null) {
      values.put(TrackModel_Table.sumRoad.getCursorKey(), model.getSumRoad());
    } else {
      values.putNull(TrackModel_Table.sumRoad.getCursorKey());
    }

    if (model.getStartAddress() != null) {
      values.put(TrackModel_Table.startAddress.getCursorKey(), model.getStartAddress());
    } else {
      values.putNull(TrackModel_Table.startAddress.getCursorKey());
    }

    if (model.getEndAddress() != null) {
      values.put(TrackModel_Table.endAddress.getCursorKey(), model.getEndAddress());
    } else {
      values.putNull(TrackModel_Table.endAddress.getCursorKey());
    }

    if (model.getTimeHead() != null) {
      values.put(TrackModel_Table.timeHead.getCursorKey(), model.getTimeHead());
    } else {
      values.putNull(TrackModel_Table.timeHead.getCursorKey());
    }

    // Dates take two steps: a null Date leaves the Long null, otherwise the converter produces the
    // stored Long. A null from either step becomes SQL NULL.
    Long refstartTime = null;
    if (model.getStartTime() != null) {
      refstartTime = global_typeConverterDateConverter.getDBValue(model.getStartTime());
    }
    if (refstartTime != null) {
      values.put(TrackModel_Table.startTime.getCursorKey(), refstartTime);
    } else {
      values.putNull(TrackModel_Table.startTime.getCursorKey());
    }

    Long refendTime = null;
    if (model.getEndTime() != null) {
      refendTime = global_typeConverterDateConverter.getDBValue(model.getEndTime());
    }
    if (refendTime != null) {
      values.put(TrackModel_Table.endTime.getCursorKey(), refendTime);
    } else {
      values.putNull(TrackModel_Table.endTime.getCursorKey());
    }

    // The four coordinates and distance close out the row in the same order as the last five
    // columns of the schema.
    values.put(TrackModel_Table.startLatitude.getCursorKey(), model.getStartLatitude());
    values.put(TrackModel_Table.startLongitude.getCursorKey(), model.getStartLongitude());
    values.put(TrackModel_Table.endLatitude.getCursorKey(), model.getEndLatitude());
    values.put(TrackModel_Table.endLongitude.getCursorKey(), model.getEndLongitude());
    values.put(TrackModel_Table.distance.getCursorKey(), model.getDistance());
  }

  /**
   * Identical to the insert values because id is an ordinary column here, so there is no extra key
   * to add.
   */
  @Override
  public final void bindToContentValues(ContentValues values, TrackModel model) {
    bindToInsertValues(values, model);
  }

  /**
   * Binds in the exact column order of getInsertStatementQuery, one-based and offset by start.
   * With start 0, id is parameter 1, speed 4, startTime 10 and distance 16. Moving a column in the
   * query without moving its bind here would put values into the wrong columns.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, TrackModel model,
      int start) {
    if (model.getId() != null) {
      statement.bindString(start + 1, model.getId());
    } else {
      statement.bindNull(start + 1);
    }

    if (model.getDeviceId() != null) {
      statement.bindString(start + 2, model.getDeviceId());
    } else {
      statement.bindNull(start + 2);
    }

    if (model.getTimeslot() != null) {
      statement.bindString(start + 3, model.getTimeslot());
    } else {
      statement.bindNull(start + 3);
    }

    statement.bindDouble(start + 4, model.getSpeed());
    if (model.getTimeLength() != null) {
      statement.bindString(start + 5, model.getTimeLength());
    } else {
      statement.bindNull(start + 5);
    }

    if (model.getSumRoad() != null) {
      statement.bindString(start + 6, model.getSumRoad());
    } else {
      statement.bindNull(start + 6);
    }

    if (model.getStartAddress() != null) {
      statement.bindString(start + 7, model.getStartAddress());
    } else {
      statement.bindNull(start + 7);
    }

    if (model.getEndAddress() != null) {
      statement.bindString(start + 8, model.getEndAddress());
    } else {
      statement.bindNull(start + 8);
    }

    if (model.getTimeHead() != null) {
      statement.bindString(start + 9, model.getTimeHead());
    } else {
      statement.bindNull(start + 9);
    }

    // startTime and endTime are INTEGER columns, so the converted Long is bound with bindLong.
    Long refstartTime = null;
    if (model.getStartTime() != null) {
      refstartTime = global_typeConverterDateConverter.getDBValue(model.getStartTime());
    }
    if (refstartTime != null) {
      statement.bindLong(start + 10, refstartTime);
    } else {
      statement.bindNull(start + 10);
    }

    Long refendTime = null;
    if (model.getEndTime() != null) {
      refendTime = global_typeConverterDateConverter.getDBValue(model.getEndTime());
    }
    if (refendTime != null) {
      statement.bindLong(start + 11, refendTime);
    } else {
      statement.bindNull(start + 11);
    }

    statement.bindDouble(start + 12, model.getStartLatitude());
    statement.bindDouble(start + 13, model.getStartLongitude());
    statement.bindDouble(start + 14, model.getEndLatitude());
    statement.bindDouble(start + 15, model.getEndLongitude());
    statement.bindDouble(start + 16, model.getDistance());
  }

  /**
   * Sixteen columns and sixteen placeholders; their order fixes the parameter numbers used in
   * bindToInsertStatement.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `TrackModel`(`id`,`deviceid`,`timeslot`,`speed`,`timeLength`,`sumRoad`,`startAddress`,`endAddress`,`timeHead`,`startTime`,`endTime`,`startLatitude`,`startLongitude`,`endLatitude`,`endLongitude`,`distance`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * id is TEXT and the primary key. The two dates are INTEGER to hold the converter's Long values,
   * and every double field maps to REAL. IF NOT EXISTS leaves an existing TrackModel table
   * untouched.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `TrackModel`(`id` TEXT,`deviceid` TEXT,`timeslot` TEXT,`speed` REAL,`timeLength` TEXT,`sumRoad` TEXT,`startAddress` TEXT,`endAddress` TEXT,`timeHead` TEXT,`startTime` INTEGER,`endTime` INTEGER,`startLatitude` REAL,`startLongitude` REAL,`endLatitude` REAL,`endLongitude` REAL,`distance` REAL, PRIMARY KEY(`id`));";
  }

  /**
   * Reads each column by name, so any projection works. A column missing from the cursor (index
   * -1) or holding NULL sets the field to null for strings and dates and to 0.0 for doubles. A
   * stored 0.0 and a NULL therefore read back the same.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, TrackModel model) {
    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.setId(cursor.getString(indexid));
    } else {
          model.setId(null);
        }
    // The lookup uses the lowercase column name deviceid from the schema, not the spelling of the
    // getter.
    int indexdeviceid = cursor.getColumnIndex("deviceid");
    if(indexdeviceid != -1 && !cursor.isNull(indexdeviceid)) {
      model.setDeviceId(cursor.getString(indexdeviceid));
    } else {
          model.setDeviceId(null);
        }
    int indextimeslot = cursor.getColumnIndex("timeslot");
    if(indextimeslot != -1 && !cursor.isNull(indextimeslot)) {
      model.setTimeslot(cursor.getString(indextimeslot));
    } else {
          model.setTimeslot(null);
        }
    int indexspeed = cursor.getColumnIndex("speed");
    if(indexspeed != -1 && !cursor.isNull(indexspeed)) {
      model.setSpeed(cursor.getDouble(indexspeed));
    } else {
          model.setSpeed(0.0);
        }
    int indextimeLength = cursor.getColumnIndex("timeLength");
    if(indextimeLength != -1 && !cursor.isNull(indextimeLength)) {
      model.setTimeLength(cursor.getString(indextimeLength));
    } else {
          model.setTimeLength(null);
        }
    int indexsumRoad = cursor.getColumnIndex("sumRoad");
    if(indexsumRoad != -1 && !cursor.isNull(indexsumRoad)) {
      model.setSumRoad(cursor.getString(indexsumRoad));
    } else {
          model.setSumRoad(null);
        }
    int indexstartAddress = cursor.getColumnIndex("startAddress");
    if(indexstartAddress != -1 && !cursor.isNull(indexstartAddress)) {
      model.setStartAddress(cursor.getString(indexstartAddress));
    } else {
          model.setStartAddress(null);
        }
    int indexendAddress = cursor.getColumnIndex("endAddress");
    if(indexendAddress != -1 && !cursor.isNull(indexendAddress)) {
      model.setEndAddress(cursor.getString(indexendAddress));
    } else {
          model.setEndAddress(null);
        }
    int indextimeHead = cursor.getColumnIndex("timeHead");
    if(indextimeHead != -1 && !cursor.isNull(indextimeHead)) {
      model.setTimeHead(cursor.getString(indextimeHead));
    } else {
          model.setTimeHead(null);
        }
    // Stored longs go back through the same converter that produced them on write.
    int indexstartTime = cursor.getColumnIndex("startTime");
    if(indexstartTime != -1 && !cursor.isNull(indexstartTime)) {
      model.setStartTime(global_typeConverterDateConverter.getModelValue(cursor.getLong(indexstartTime)));
    } else {
          model.setStartTime(null);
        }
    int indexendTime = cursor.getColumnIndex("endTime");
    if(indexendTime != -1 && !cursor.isNull(indexendTime)) {
      model.setEndTime(global_typeConverterDateConverter.getModelValue(cursor.getLong(indexendTime)));
    } else {
          model.setEndTime(null);
        }
    int indexstartLatitude = cursor.getColumnIndex("startLatitude");
    if(indexstartLatitude != -1 && !cursor.isNull(indexstartLatitude)) {
      model.setStartLatitude(cursor.getDouble(indexstartLatitude));
    } else {
          model.setStartLatitude(0.0);
        }
    int indexstartLongitude = cursor.getColumnIndex("startLongitude");
    if(indexstartLongitude != -1 && !cursor.isNull(indexstartLongitude)) {
      model.setStartLongitude(cursor.getDouble(indexstartLongitude));
    } else {
          model.setStartLongitude(0.0);
        }
    int indexendLatitude = cursor.getColumnIndex("endLatitude");
    if(indexendLatitude != -1 && !cursor.isNull(indexendLatitude)) {
      model.setEndLatitude(cursor.getDouble(indexendLatitude));
    } else {
          model.setEndLatitude(0.0);
        }
    int indexendLongitude = cursor.getColumnIndex("endLongitude");
    if(indexendLongitude != -1 && !cursor.isNull(indexendLongitude)) {
      model.setEndLongitude(cursor.getDouble(indexendLongitude));
    } else {
          model.setEndLongitude(0.0);
        }
    int indexdistance = cursor.getColumnIndex("distance");
    if(indexdistance != -1 && !cursor.isNull(indexdistance)) {
      model.setDistance(cursor.getDouble(indexdistance));
    } else {
          model.setDistance(0.0);
        }
  }

  /**
   * Counts rows whose id equals the model's id; any count above zero means the row exists. There
   * is no pre-check on id, so the query runs on every call.
   */
  @Override
  public final boolean exists(TrackModel model, DatabaseWrapper wrapper) {
    return new Select(Method.count())
    .from(TrackModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * A single equality on id; exists uses this clause.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(TrackModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(TrackModel_Table.id.eq(model.getId()));
    return clause;
  }

  /**
   * A fresh TrackModel from the no-argument constructor, which loadFromCursor can then fill.
   */
  @Override
  public final TrackModel newInstance() {
    return new TrackModel();
  }
}
