/*
 * Maps TrackEventModel rows to and from DBFlow model containers, which hold column values by key
 * rather than in typed fields. Writes read each value by column name from the container and place
 * it into ContentValues or into a prepared statement, turning null strings into SQL NULL. Reads do
 * the reverse from a Cursor. The integer cid is the row key: the insert bindings leave it out, the
 * full content values add it, and the primary-key clause and the existence check use it alone.
 * Column keys come from TrackEventModel_Table.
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
 * This is generated code. Please do not modify
 */
public final class TrackEventModel_Container extends ModelContainerAdapter<TrackEventModel> {
  /**
   * Registers each column key with its Java type: cid as int, latitude and longitude as double,
   * and the remaining columns as String.
   */
  public TrackEventModel_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    columnMap.put("cid", int.class);
    columnMap.put("id", String.class);
    columnMap.put("deviceId", String.class);
    columnMap.put("time", String.class);
    columnMap.put("statuCode", String.class);
    columnMap.put("latitude", double.class);
    columnMap.put("longitude", double.class);
    columnMap.put("speedKPH", String.class);
    columnMap.put("heading", String.class);
    columnMap.put("altitude", String.class);
  }

  @Override
  public final Class<TrackEventModel> getModelClass() {
    return TrackEventModel.class;
  }

  @Override
  public final String getTableName() {
    return "`TrackEventModel`";
  }

  /**
   * Fills ContentValues for an insert with every column except cid. Each String column is written
   * as its value or as an explicit NULL, so its key is always present; latitude and longitude are
   * written straight from getDbleValue with no null branch.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues,
      ModelContainer<TrackEventModel, ?> model) {
    String refid = model.getStringValue("id");
    if (refid != null) {
      contentValues.put(TrackEventModel_Table.id.getCursorKey(), refid);
    } else {
      contentValues.putNull(TrackEventModel_Table.id.getCursorKey());
    }
    String refdeviceId = model.getStringValue("deviceId");
    if (refdeviceId != null) {
      contentValues.put(TrackEventModel_Table.deviceId.getCursorKey(), refdeviceId);
    } else {
      contentValues.putNull(TrackEventModel_Table.deviceId.getCursorKey());
    }
    String reftime = model.getStringValue("time");
    if (reftime != null) {
      contentValues.put(TrackEventModel_Table.time.getCursorKey(), reftime);
    } else {
      contentValues.putNull(TrackEventModel_Table.time.getCursorKey());
    }
    String refstatuCode = model.getStringValue("statuCode");
    if (refstatuCode != null) {
      contentValues.put(TrackEventModel_Table.statuCode.getCursorKey(), refstatuCode);
    } else {
      contentValues.putNull(TrackEventModel_Table.statuCode.getCursorKey());
    }
    contentValues.put(TrackEventModel_Table.latitude.getCursorKey(), model.getDbleValue("latitude"));
    contentValues.put(TrackEventModel_Table.longitude.getCursorKey(), model.getDbleValue("longitude"));
    String refspeedKPH = model.getStringValue("speedKPH");
    if (refspeedKPH != null) {
      contentValues.put(TrackEventModel_Table.speedKPH.getCursorKey(), refspeedKPH);
    } else {
      contentValues.putNull(TrackEventModel_Table.speedKPH.getCursorKey());
    }
    String refheading = model.getStringValue("heading");
    if (refheading != null) {
      contentValues.put(TrackEventModel_Table.heading.getCursorKey(), refheading);
    } else {
      contentValues.putNull(TrackEventModel_Table.heading.getCursorKey());
    }
    String refaltitude = model.getStringValue("altitude");
    if (refaltitude != null) {
      contentValues.put(TrackEventModel_Table.altitude.getCursorKey(), refaltitude);
    } else {
      contentValues.putNull(TrackEventModel_Table.altitude.getCursorKey());
    }
  }

  /**
   * Puts cid first and then delegates, so the result holds all ten columns, unlike the insert
   * variant.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues,
      ModelContainer<TrackEventModel, ?> model) {
    contentValues.put(TrackEventModel_Table.cid.getCursorKey(), model.getIntValue("cid"));
    bindToInsertValues(contentValues, model);
  }

  /**
   * Binds the same nine columns as bindToInsertValues into statement parameters start+1 through
   * start+9. Statement indices are one-based, so with start 0, id goes to parameter 1, latitude to
   * 5 and altitude to 9. cid is not bound here, and the parameter order must line up with the
   * columns of the statement being bound.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<TrackEventModel, ?> model, int start) {
    String refid = model.getStringValue("id");
    if (refid != null) {
      statement.bindString(start + 1, refid);
    } else {
      statement.bindNull(start + 1);
    }
    String refdeviceId = model.getStringValue("deviceId");
    if (refdeviceId != null) {
      statement.bindString(start + 2, refdeviceId);
    } else {
      statement.bindNull(start + 2);
    }
    String reftime = model.getStringValue("time");
    if (reftime != null) {
      statement.bindString(start + 3, reftime);
    } else {
      statement.bindNull(start + 3);
    }
    String refstatuCode = model.getStringValue("statuCode");
    if (refstatuCode != null) {
      statement.bindString(start + 4, refstatuCode);
    } else {
      statement.bindNull(start + 4);
    }
    // The two doubles hold fixed slots 5 and 6, between statuCode and speedKPH; inserting a column
    // ahead of them shifts every later index.
    statement.bindDouble(start + 5, model.getDbleValue("latitude"));
    statement.bindDouble(start + 6, model.getDbleValue("longitude"));
    String refspeedKPH = model.getStringValue("speedKPH");
    if (refspeedKPH != null) {
      statement.bindString(start + 7, refspeedKPH);
    } else {
      statement.bindNull(start + 7);
    }
    String refheading = model.getStringValue("heading");
    if (refheading != null) {
      statement.bindString(start + 8, refheading);
    } else {
      statement.bindNull(start + 8);
    }
    String refaltitude = model.getStringValue("altitude");
    if (refaltitude != null) {
      statement.bindString(start + 9, refaltitude);
    } else {
      statement.bindNull(start + 9);
    }
  }

  /**
   * A cid of zero or less counts as not stored and returns false without any query. Otherwise a
   * COUNT over rows matching the primary clause decides. Example: cid 7 with one matching row
   * gives a count of 1, so the result is true.
   */
  @Override
  public final boolean exists(ModelContainer<TrackEventModel, ?> model, DatabaseWrapper wrapper) {
    return model.getIntValue("cid") > 0
      && new Select(Method.count())
      .from(TrackEventModel.class)
      .where(getPrimaryConditionClause(model)).count(wrapper)
      > 0;
  }

  /**
   * Matches on cid alone, read from the container as an int; exists relies on this clause.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<TrackEventModel, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(TrackEventModel_Table.cid.eq(model.getIntValue("cid")));
    return clause;
  }

  /**
   * Copies each column from the current cursor row into the container under the same key.
   * getColumnIndex returns -1 when the cursor lacks a column, so a projection without, say,
   * heading takes the else branch just as a SQL NULL does. putDefault then supplies the
   * container's default for that key instead of leaving it unset.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<TrackEventModel, ?> model) {
    int indexcid = cursor.getColumnIndex("cid");
    if(indexcid != -1 && !cursor.isNull(indexcid)) {
      model.put("cid", cursor.getInt(indexcid));
    } else {
          model.putDefault("cid");
        }
    int indexid = cursor.getColumnIndex("id");
    if(indexid != -1 && !cursor.isNull(indexid)) {
      model.put("id", cursor.getString(indexid));
    } else {
          model.putDefault("id");
        }
    int indexdeviceId = cursor.getColumnIndex("deviceId");
    if(indexdeviceId != -1 && !cursor.isNull(indexdeviceId)) {
      model.put("deviceId", cursor.getString(indexdeviceId));
    } else {
          model.putDefault("deviceId");
        }
    int indextime = cursor.getColumnIndex("time");
    if(indextime != -1 && !cursor.isNull(indextime)) {
      model.put("time", cursor.getString(indextime));
    } else {
          model.putDefault("time");
        }
    int indexstatuCode = cursor.getColumnIndex("statuCode");
    if(indexstatuCode != -1 && !cursor.isNull(indexstatuCode)) {
      model.put("statuCode", cursor.getString(indexstatuCode));
    } else {
          model.putDefault("statuCode");
        }
    // Latitude and longitude are read as doubles, matching their double entries in columnMap; the
    // other non-cid columns are read as strings.
    int indexlatitude = cursor.getColumnIndex("latitude");
    if(indexlatitude != -1 && !cursor.isNull(indexlatitude)) {
      model.put("latitude", cursor.getDouble(indexlatitude));
    } else {
          model.putDefault("latitude");
        }
    int indexlongitude = cursor.getColumnIndex("longitude");
    if(indexlongitude != -1 && !cursor.isNull(indexlongitude)) {
      model.put("longitude", cursor.getDouble(indexlongitude));
    } else {
          model.putDefault("longitude");
        }
    int indexspeedKPH = cursor.getColumnIndex("speedKPH");
    if(indexspeedKPH != -1 && !cursor.isNull(indexspeedKPH)) {
      model.put("speedKPH", cursor.getString(indexspeedKPH));
    } else {
          model.putDefault("speedKPH");
        }
    int indexheading = cursor.getColumnIndex("heading");
    if(indexheading != -1 && !cursor.isNull(indexheading)) {
      model.put("heading", cursor.getString(indexheading));
    } else {
          model.putDefault("heading");
        }
    int indexaltitude = cursor.getColumnIndex("altitude");
    if(indexaltitude != -1 && !cursor.isNull(indexaltitude)) {
      model.put("altitude", cursor.getString(indexaltitude));
    } else {
          model.putDefault("altitude");
        }
  }
}
