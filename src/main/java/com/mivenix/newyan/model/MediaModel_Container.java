/*
 * Maps rows of the `MediaModel` table to and from a ModelContainer, a holder of values keyed by
 * column-name strings, instead of a MediaModel object. The constructor registers each column's
 * Java type in columnMap and gets the Date converter that the datetime column uses in both
 * directions. On the write path, bindToInsertValues and bindToInsertStatement read container
 * values by name and bind them in the column order of the insert query. bindToContentValues adds
 * id first and then delegates. On the read path, loadFromCursor fills the container under the same
 * names, and exists and getPrimaryConditionClause both use the "id" value alone.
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

public final class MediaModel_Container extends ModelContainerAdapter<MediaModel> {

  /**
   * Supplies getDBValue for writes and getModelValue for reads of the datetime column, so a Date
   * goes to the table as a Long and comes back from the cursor's long; the cast assumes the holder
   * registers a DateConverter for Date.
   */
  private final DateConverter global_typeConverterDateConverter;

  public MediaModel_Container(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Each key here is the same string later passed to getValue, getStringValue and put, so
    // renaming a column means changing every occurrence; the registered types mirror the model
    // fields, e.g. long for id and accountid, boolean for isLocation and isHead, Date for
    // datetime.
    columnMap.put("id", long.class);
    columnMap.put("datetime", Date.class);
    columnMap.put("date", String.class);
    columnMap.put("time", String.class);
    columnMap.put("path", String.class);
    columnMap.put("thumpath", String.class);
    columnMap.put("isLocation", boolean.class);
    columnMap.put("name", String.class);
    columnMap.put("contentType", String.class);
    columnMap.put("type", int.class);
    columnMap.put("remark", String.class);
    columnMap.put("author", String.class);
    columnMap.put("isHead", boolean.class);
    columnMap.put("accountid", long.class);
    columnMap.put("deviceId", String.class);
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  /**
   * @return The {@link Class} that this class adapts.
   */
  @Override
  public final Class<MediaModel> getModelClass() {
    return MediaModel.class;
  }

  /**
   * @return The name of this class's DB table.
   */
  @Override
  public final String getTableName() {
    // Backtick-quoted name, the same table string used by MediaModel_Adapter's creation and insert
    // queries.
    return "`MediaModel`";
  }

  /**
   * Binds the model to the INSERT statement. WARNING: this must be in order that the columns are declared.
   *
   * @param values The values to store the data.
   * @param modelContainer The container that contains the data to store.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, ModelContainer<MediaModel, ?> modelContainer) {
    // The container value is cast to Date and passed to the converter with no null check of its
    // own; when the converter returns null, the column is stored as SQL NULL instead of being left
    // out.
    Long refdatetime = global_typeConverterDateConverter.getDBValue((Date)modelContainer.getValue("datetime"));
    if (refdatetime != null) {
      values.put(MediaModel_Table.datetime.getCursorKey(), refdatetime);
    } else {
      values.putNull(MediaModel_Table.datetime.getCursorKey());
    }

    // Every String column follows this pattern: a null value becomes an explicit putNull, so the
    // key is always present in the values with either text or NULL.
    final String date = modelContainer.getStringValue("date");
    if (date != null) {
      values.put(MediaModel_Table.date.getCursorKey(), date);
    } else {
      values.putNull(MediaModel_Table.date.getCursorKey());
    }

    final String time = modelContainer.getStringValue("time");
    if (time != null) {
      values.put(MediaModel_Table.time.getCursorKey(), time);
    } else {
      values.putNull(MediaModel_Table.time.getCursorKey());
    }

    final String path = modelContainer.getStringValue("path");
    if (path != null) {
      values.put(MediaModel_Table.path.getCursorKey(), path);
    } else {
      values.putNull(MediaModel_Table.path.getCursorKey());
    }

    final String thumpath = modelContainer.getStringValue("thumpath");
    if (thumpath != null) {
      values.put(MediaModel_Table.thumpath.getCursorKey(), thumpath);
    } else {
      values.putNull(MediaModel_Table.thumpath.getCursorKey());
    }

    // Puts the Java boolean from getBoolValue, whereas bindToInsertStatement binds the same flag
    // as 1 or 0.
    values.put(MediaModel_Table.isLocation.getCursorKey(), modelContainer.getBoolValue("isLocation"));
    final String name = modelContainer.getStringValue("name");
    if (name != null) {
      values.put(MediaModel_Table.name.getCursorKey(), name);
    } else {
      values.putNull(MediaModel_Table.name.getCursorKey());
    }

    final String contentType = modelContainer.getStringValue("contentType");
    if (contentType != null) {
      values.put(MediaModel_Table.contentType.getCursorKey(), contentType);
    } else {
      values.putNull(MediaModel_Table.contentType.getCursorKey());
    }

    // type, isHead and accountid have no null branch, so these columns always get a value from the
    // primitive getters rather than NULL.
    values.put(MediaModel_Table.type.getCursorKey(), modelContainer.getIntValue("type"));
    final String remark = modelContainer.getStringValue("remark");
    if (remark != null) {
      values.put(MediaModel_Table.remark.getCursorKey(), remark);
    } else {
      values.putNull(MediaModel_Table.remark.getCursorKey());
    }

    final String author = modelContainer.getStringValue("author");
    if (author != null) {
      values.put(MediaModel_Table.author.getCursorKey(), author);
    } else {
      values.putNull(MediaModel_Table.author.getCursorKey());
    }

    values.put(MediaModel_Table.isHead.getCursorKey(), modelContainer.getBoolValue("isHead"));
    values.put(MediaModel_Table.accountid.getCursorKey(), modelContainer.getLngValue("accountid"));
    final String deviceId = modelContainer.getStringValue("deviceId");
    if (deviceId != null) {
      values.put(MediaModel_Table.deviceId.getCursorKey(), deviceId);
    } else {
      values.putNull(MediaModel_Table.deviceId.getCursorKey());
    }

  }

  /**
   * Binds the model to a content values for an insert or update query.
   *
   * @param contentValues The content values to store the data.
   * @param modelContainer The container that contains the data to store.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, ModelContainer<MediaModel, ?> modelContainer) {
    // id is written only here and not in bindToInsertValues, so the insert path leaves it out and
    // lets the `id INTEGER PRIMARY KEY AUTOINCREMENT` column assign it.
    contentValues.put(MediaModel_Table.id.getCursorKey(), modelContainer.getLngValue("id"));
    bindToInsertValues(contentValues, modelContainer);
  }

  /**
   * Binds the model to the insert statement.
   *
   * @param statement The statement to store the data.
   * @param modelContainer The container that contains the data to store.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ModelContainer<MediaModel, ?> modelContainer, int start) {
    // Each parameter index is the column's position plus start: with start 0, datetime binds to 1
    // and deviceId to 14, matching the 14 placeholders of the insert query, which lists every
    // column except id; with start 1 they become 2 through 15.
    Long refdatetime = global_typeConverterDateConverter.getDBValue((Date)modelContainer.getValue("datetime"));
    if (refdatetime != null) {
      statement.bindLong(1 + start, refdatetime);
    } else {
      statement.bindNull(1 + start);
    }

    final String date = modelContainer.getStringValue("date");
    if (date != null) {
      statement.bindString(2 + start, date);
    } else {
      statement.bindNull(2 + start);
    }

    final String time = modelContainer.getStringValue("time");
    if (time != null) {
      statement.bindString(3 + start, time);
    } else {
      statement.bindNull(3 + start);
    }

    final String path = modelContainer.getStringValue("path");
    if (path != null) {
      statement.bindString(4 + start, path);
    } else {
      statement.bindNull(4 + start);
    }

    final String thumpath = modelContainer.getStringValue("thumpath");
    if (thumpath != null) {
      statement.bindString(5 + start, thumpath);
    } else {
      statement.bindNull(5 + start);
    }

    // The flag is bound as integer 1 or 0, the form that loadFromCursor later reads back with
    // getInt.
    statement.bindLong(6 + start, modelContainer.getBoolValue("isLocation") ? 1 : 0);
    final String name = modelContainer.getStringValue("name");
    if (name != null) {
      statement.bindString(7 + start, name);
    } else {
      statement.bindNull(7 + start);
    }

    final String contentType = modelContainer.getStringValue("contentType");
    if (contentType != null) {
      statement.bindString(8 + start, contentType);
    } else {
      statement.bindNull(8 + start);
    }

    // The int type value is widened to long for bindLong, since SQLite INTEGER binds as long here.
    statement.bindLong(9 + start, modelContainer.getIntValue("type"));
    final String remark = modelContainer.getStringValue("remark");
    if (remark != null) {
      statement.bindString(10 + start, remark);
    } else {
      statement.bindNull(10 + start);
    }

    final String author = modelContainer.getStringValue("author");
    if (author != null) {
      statement.bindString(11 + start, author);
    } else {
      statement.bindNull(11 + start);
    }

    statement.bindLong(12 + start, modelContainer.getBoolValue("isHead") ? 1 : 0);
    // accountid is a long column bound directly, with no null handling, like type above.
    statement.bindLong(13 + start, modelContainer.getLngValue("accountid"));
    final String deviceId = modelContainer.getStringValue("deviceId");
    if (deviceId != null) {
      statement.bindString(14 + start, deviceId);
    } else {
      statement.bindNull(14 + start);
    }

  }

  /**
   * Short-hand method to return if a model exists given the WHERE query.
   *
   * @param modelContainer The container that contains the data to store.
   * @param wrapper The database to check existence from.
   *
   * @return True if it exists, false otherwise.
   */
  @Override
  public final boolean exists(ModelContainer<MediaModel, ?> modelContainer, DatabaseWrapper wrapper) {
    // The id > 0 test short-circuits, so an id of 0 or below returns false without touching the
    // database; otherwise a COUNT query on the id clause runs through wrapper and any count above
    // 0 means the row exists.
    return modelContainer.getLngValue("id") > 0 && new Select(Method.count()).from(MediaModel.class).where(getPrimaryConditionClause(modelContainer)).count(wrapper) > 0;
  }

  /**
   * @return The condition that matches the primary key parameters.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(ModelContainer<MediaModel, ?> modelContainer) {
    // Holds a single equality on id, since id is the only primary-key column in the table
    // definition.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(MediaModel_Table.id.eq(modelContainer.getLngValue("id")));
    return clause;
  }

  /**
   * Loads the specified cursor (containing all data for this model)  into the model.
   *
   * @param cursor The cursor to load the data from.
   * @param modelContainer The container that contains the data to store.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, ModelContainer<MediaModel, ?> modelContainer) {
    // getColumnIndex gives -1 when the cursor's projection lacks the column, so a missing or NULL
    // column is filled with putDefault instead of failing, and a partial query still loads.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      modelContainer.put("id",cursor.getLong(index_id));
    } else {
      modelContainer.putDefault("id");
    }

    int index_datetime = cursor.getColumnIndex("datetime");
    if (index_datetime != -1 && !cursor.isNull(index_datetime)) {
      // The stored long is turned back into a Date by the same converter that produced it on
      // write.
      modelContainer.put("datetime",global_typeConverterDateConverter.getModelValue(cursor.getLong(index_datetime)));
    } else {
      modelContainer.putDefault("datetime");
    }

    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      modelContainer.put("date",cursor.getString(index_date));
    } else {
      modelContainer.putDefault("date");
    }

    int index_time = cursor.getColumnIndex("time");
    if (index_time != -1 && !cursor.isNull(index_time)) {
      modelContainer.put("time",cursor.getString(index_time));
    } else {
      modelContainer.putDefault("time");
    }

    int index_path = cursor.getColumnIndex("path");
    if (index_path != -1 && !cursor.isNull(index_path)) {
      modelContainer.put("path",cursor.getString(index_path));
    } else {
      modelContainer.putDefault("path");
    }

    int index_thumpath = cursor.getColumnIndex("thumpath");
    if (index_thumpath != -1 && !cursor.isNull(index_thumpath)) {
      modelContainer.put("thumpath",cursor.getString(index_thumpath));
    } else {
      modelContainer.putDefault("thumpath");
    }

    int index_isLocation = cursor.getColumnIndex("isLocation");
    if (index_isLocation != -1 && !cursor.isNull(index_isLocation)) {
      // The cursor's int is put as-is, with no conversion to boolean here, unlike
      // MediaModel_Adapter.loadFromCursor, which compares the value with 1.
      modelContainer.put("isLocation",cursor.getInt(index_isLocation));
    } else {
      modelContainer.putDefault("isLocation");
    }

    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      modelContainer.put("name",cursor.getString(index_name));
    } else {
      modelContainer.putDefault("name");
    }

    int index_contentType = cursor.getColumnIndex("contentType");
    if (index_contentType != -1 && !cursor.isNull(index_contentType)) {
      modelContainer.put("contentType",cursor.getString(index_contentType));
    } else {
      modelContainer.putDefault("contentType");
    }

    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      modelContainer.put("type",cursor.getInt(index_type));
    } else {
      modelContainer.putDefault("type");
    }

    int index_remark = cursor.getColumnIndex("remark");
    if (index_remark != -1 && !cursor.isNull(index_remark)) {
      modelContainer.put("remark",cursor.getString(index_remark));
    } else {
      modelContainer.putDefault("remark");
    }

    int index_author = cursor.getColumnIndex("author");
    if (index_author != -1 && !cursor.isNull(index_author)) {
      modelContainer.put("author",cursor.getString(index_author));
    } else {
      modelContainer.putDefault("author");
    }

    int index_isHead = cursor.getColumnIndex("isHead");
    if (index_isHead != -1 && !cursor.isNull(index_isHead)) {
      // Like isLocation, isHead is stored as the raw int from the cursor.
      modelContainer.put("isHead",cursor.getInt(index_isHead));
    } else {
      modelContainer.putDefault("isHead");
    }

    int index_accountid = cursor.getColumnIndex("accountid");
    if (index_accountid != -1 && !cursor.isNull(index_accountid)) {
      // accountid is read with getLong to match its long column type and the long registered in
      // columnMap.
      modelContainer.put("accountid",cursor.getLong(index_accountid));
    } else {
      modelContainer.putDefault("accountid");
    }

    int index_deviceId = cursor.getColumnIndex("deviceId");
    if (index_deviceId != -1 && !cursor.isNull(index_deviceId)) {
      // deviceId is the last column in the table and the last one loaded.
      modelContainer.put("deviceId",cursor.getString(index_deviceId));
    } else {
      modelContainer.putDefault("deviceId");
    }

  }

}
