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
 * Maps MediaModel fields to the `MediaModel` table. Column order is fixed by
 * getInsertStatementQuery: datetime, date, time, path, thumpath, isLocation, name, contentType,
 * type, remark, author, isHead, accountid, deviceId. The insert-values and insert-statement
 * methods must follow that order.
 */
public final class MediaModel_Adapter extends ModelAdapter<MediaModel> {
  /**
   * Converts between Date and the Long stored in the INTEGER `datetime` column, in both the bind
   * and load paths.
   */
  private final DateConverter global_typeConverterDateConverter;


  public MediaModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast assumes the holder registered a DateConverter for Date; any other converter type
    // throws ClassCastException here, when the adapter is built.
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
    return "`MediaModel`";
  }


  /**
   * Updates the auto-increment value of the model.
   *
   * @param model The model to update.
   * @param id The id to set.
   */
  @Override
  public final void updateAutoIncrement(MediaModel model, Number id) {
    // Called with the row id of a fresh insert; the id is narrowed to long so it can be stored in
    // the model's primary key.
    model.id =  id.longValue();
  }

  /**
   * @return The name of the auto-incrementing column.
   */
  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * Binds the model to the INSERT statement. WARNING: this must be in order that the columns are declared.
   *
   * @param values The values to store the data.
   * @param model The model class to store.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MediaModel model) {
    // Stays null when the model has no date, so the column is written as SQL NULL rather than a
    // converted value.
    Long refdatetime = null;

    if (model.datetime != null) {
      refdatetime = global_typeConverterDateConverter.getDBValue(model.datetime);
    }
    if (refdatetime != null) {
      values.put(MediaModel_Table.datetime.getCursorKey(), refdatetime);
    } else {
      values.putNull(MediaModel_Table.datetime.getCursorKey());
    }

    if (model.date != null) {
      values.put(MediaModel_Table.date.getCursorKey(), model.date);
    } else {
      values.putNull(MediaModel_Table.date.getCursorKey());
    }

    if (model.time != null) {
      values.put(MediaModel_Table.time.getCursorKey(), model.time);
    } else {
      values.putNull(MediaModel_Table.time.getCursorKey());
    }

    if (model.path != null) {
      values.put(MediaModel_Table.path.getCursorKey(), model.path);
    } else {
      values.putNull(MediaModel_Table.path.getCursorKey());
    }

    if (model.thumpath != null) {
      values.put(MediaModel_Table.thumpath.getCursorKey(), model.thumpath);
    } else {
      values.putNull(MediaModel_Table.thumpath.getCursorKey());
    }

    // Booleans are stored as 1 or 0 in INTEGER columns; loadFromCursor reads back only exactly 1
    // as true.
    values.put(MediaModel_Table.isLocation.getCursorKey(), model.isLocation ? 1 : 0);
    if (model.name != null) {
      values.put(MediaModel_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(MediaModel_Table.name.getCursorKey());
    }

    if (model.contentType != null) {
      values.put(MediaModel_Table.contentType.getCursorKey(), model.contentType);
    } else {
      values.putNull(MediaModel_Table.contentType.getCursorKey());
    }

    // Primitive fields are always written, so a never-set type or accountid is stored as 0, not
    // NULL.
    values.put(MediaModel_Table.type.getCursorKey(), model.type);
    if (model.remark != null) {
      values.put(MediaModel_Table.remark.getCursorKey(), model.remark);
    } else {
      values.putNull(MediaModel_Table.remark.getCursorKey());
    }

    if (model.author != null) {
      values.put(MediaModel_Table.author.getCursorKey(), model.author);
    } else {
      values.putNull(MediaModel_Table.author.getCursorKey());
    }

    values.put(MediaModel_Table.isHead.getCursorKey(), model.isHead ? 1 : 0);
    values.put(MediaModel_Table.accountid.getCursorKey(), model.accountid);
    if (model.deviceId != null) {
      values.put(MediaModel_Table.deviceId.getCursorKey(), model.deviceId);
    } else {
      values.putNull(MediaModel_Table.deviceId.getCursorKey());
    }

  }

  /**
   * Binds the model to a content values for an insert or update query.
   *
   * @param contentValues The content values to store the data.
   * @param model The model class to store.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, MediaModel model) {
    // Adds the primary key before the other columns, so this map can drive an update. The insert
    // path leaves id out so SQLite can assign it.
    contentValues.put(MediaModel_Table.id.getCursorKey(), model.id);
    bindToInsertValues(contentValues, model);
  }

  /**
   * Binds the model to the insert statement.
   *
   * @param statement The statement to store the data.
   * @param model The model class to store.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MediaModel model, int start) {
    // Placeholders are 1-based and offset by start, so the same binding can begin after other
    // parameters. For example, start 0 puts datetime at 1 and deviceId at 14.
    Long refdatetime = null;

    if (model.datetime != null) {
      refdatetime = global_typeConverterDateConverter.getDBValue(model.datetime);
    }
    if (refdatetime != null) {
      statement.bindLong(1 + start, refdatetime);
    } else {
      statement.bindNull(1 + start);
    }

    if (model.date != null) {
      statement.bindString(2 + start, model.date);
    } else {
      statement.bindNull(2 + start);
    }

    if (model.time != null) {
      statement.bindString(3 + start, model.time);
    } else {
      statement.bindNull(3 + start);
    }

    if (model.path != null) {
      statement.bindString(4 + start, model.path);
    } else {
      statement.bindNull(4 + start);
    }

    if (model.thumpath != null) {
      statement.bindString(5 + start, model.thumpath);
    } else {
      statement.bindNull(5 + start);
    }

    statement.bindLong(6 + start, model.isLocation ? 1 : 0);
    if (model.name != null) {
      statement.bindString(7 + start, model.name);
    } else {
      statement.bindNull(7 + start);
    }

    if (model.contentType != null) {
      statement.bindString(8 + start, model.contentType);
    } else {
      statement.bindNull(8 + start);
    }

    statement.bindLong(9 + start, model.type);
    if (model.remark != null) {
      statement.bindString(10 + start, model.remark);
    } else {
      statement.bindNull(10 + start);
    }

    if (model.author != null) {
      statement.bindString(11 + start, model.author);
    } else {
      statement.bindNull(11 + start);
    }

    // isHead goes to slot 12 and accountid to slot 13; they must match the column list in
    // getInsertStatementQuery.
    statement.bindLong(12 + start, model.isHead ? 1 : 0);
    statement.bindLong(13 + start, model.accountid);
    if (model.deviceId != null) {
      statement.bindString(14 + start, model.deviceId);
    } else {
      statement.bindNull(14 + start);
    }

  }

  /**
   * @return The statement for inserting the model into the database.
   */
  @Override
  public final String getInsertStatementQuery() {
    // id is left out so AUTOINCREMENT assigns it. The fourteen placeholders match slots 1 to 14 in
    // bindToInsertStatement.
    return "INSERT INTO `MediaModel`(`datetime`,`date`,`time`,`path`,`thumpath`,`isLocation`,`name`,`contentType`,`type`,`remark`,`author`,`isHead`,`accountid`,`deviceId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * @return The statement for creating the table associated with the model.
   */
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this safe to run repeatedly, but it never changes an existing table; a
    // new column needs a migration.
    return "CREATE TABLE IF NOT EXISTS `MediaModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`datetime` INTEGER,`date` TEXT,`time` TEXT,`path` TEXT,`thumpath` TEXT,`isLocation` INTEGER,`name` TEXT,`contentType` TEXT,`type` INTEGER,`remark` TEXT,`author` TEXT,`isHead` INTEGER,`accountid` INTEGER,`deviceId` TEXT);";
  }

  /**
   * Loads the specified cursor (containing all data for this model)  into the model.
   *
   * @param cursor The cursor to load data from.
   * @param model The model class to store the data.
   */
  @Override
  public final void loadFromCursor(Cursor cursor, MediaModel model) {
    // A column missing from the cursor or holding NULL resets the field: 0 or false for
    // primitives, null for objects. A partial projection therefore clears fields it does not
    // select.
    int index_id = cursor.getColumnIndex("id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.id  = cursor.getLong(index_id);
    } else {
      model.id  = 0;
    }

    int index_datetime = cursor.getColumnIndex("datetime");
    if (index_datetime != -1 && !cursor.isNull(index_datetime)) {
      model.datetime  = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_datetime));
    } else {
      model.datetime  = null;
    }

    int index_date = cursor.getColumnIndex("date");
    if (index_date != -1 && !cursor.isNull(index_date)) {
      model.date  = cursor.getString(index_date);
    } else {
      model.date  = null;
    }

    int index_time = cursor.getColumnIndex("time");
    if (index_time != -1 && !cursor.isNull(index_time)) {
      model.time  = cursor.getString(index_time);
    } else {
      model.time  = null;
    }

    int index_path = cursor.getColumnIndex("path");
    if (index_path != -1 && !cursor.isNull(index_path)) {
      model.path  = cursor.getString(index_path);
    } else {
      model.path  = null;
    }

    int index_thumpath = cursor.getColumnIndex("thumpath");
    if (index_thumpath != -1 && !cursor.isNull(index_thumpath)) {
      model.thumpath  = cursor.getString(index_thumpath);
    } else {
      model.thumpath  = null;
    }

    int index_isLocation = cursor.getColumnIndex("isLocation");
    if (index_isLocation != -1 && !cursor.isNull(index_isLocation)) {
      // Only the value 1 counts as true; 2 or -1 load as false.
      model.isLocation  = cursor.getInt(index_isLocation) == 1;
    } else {
      model.isLocation  = false;
    }

    int index_name = cursor.getColumnIndex("name");
    if (index_name != -1 && !cursor.isNull(index_name)) {
      model.name  = cursor.getString(index_name);
    } else {
      model.name  = null;
    }

    int index_contentType = cursor.getColumnIndex("contentType");
    if (index_contentType != -1 && !cursor.isNull(index_contentType)) {
      model.contentType  = cursor.getString(index_contentType);
    } else {
      model.contentType  = null;
    }

    int index_type = cursor.getColumnIndex("type");
    if (index_type != -1 && !cursor.isNull(index_type)) {
      model.type  = cursor.getInt(index_type);
    } else {
      model.type  = 0;
    }

    int index_remark = cursor.getColumnIndex("remark");
    if (index_remark != -1 && !cursor.isNull(index_remark)) {
      model.remark  = cursor.getString(index_remark);
    } else {
      model.remark  = null;
    }

    int index_author = cursor.getColumnIndex("author");
    if (index_author != -1 && !cursor.isNull(index_author)) {
      model.author  = cursor.getString(index_author);
    } else {
      model.author  = null;
    }

    int index_isHead = cursor.getColumnIndex("isHead");
    if (index_isHead != -1 && !cursor.isNull(index_isHead)) {
      model.isHead  = cursor.getInt(index_isHead) == 1;
    } else {
      model.isHead  = false;
    }

    int index_accountid = cursor.getColumnIndex("accountid");
    if (index_accountid != -1 && !cursor.isNull(index_accountid)) {
      model.accountid  = cursor.getLong(index_accountid);
    } else {
      model.accountid  = 0;
    }

    int index_deviceId = cursor.getColumnIndex("deviceId");
    if (index_deviceId != -1 && !cursor.isNull(index_deviceId)) {
      model.deviceId  = cursor.getString(index_deviceId);
    } else {
      model.deviceId  = null;
    }

  }

  /**
   * Short-hand method to return if a model exists given the WHERE query.
   *
   * @param model The model to check existence from.
   * @param wrapper The database to check existence from.
   *
   * @return True if it exists, false otherwise.
   */
  @Override
  public final boolean exists(MediaModel model, DatabaseWrapper wrapper) {
    // A model with id 0 or less is never looked up and counts as absent, which saves a COUNT query
    // for unsaved models.
    return model.id > 0 && new Select(Method.count()).from(MediaModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  /**
   * @return The condition that matches the primary key parameters.
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(MediaModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The only primary key is id, so a row is matched by id alone.
    clause.and(MediaModel_Table.id.eq(model.id));
    return clause;
  }

  /**
   * @return A new instance of the {@link MediaModel} from the DB.
   */
  @Override
  public final MediaModel newInstance() {
    return new MediaModel();
  }
}
