/*
 * Maps MessageInformation objects to and from the MessageInformation SQLite table for the DBFlow
 * runtime. Writes go either into ContentValues through bindToInsertValues and bindToContentValues,
 * or into the prepared statement of getInsertStatementQuery through bindToInsertStatement. Both
 * paths list the six non-key columns in the same order and leave id to SQLite's AUTOINCREMENT.
 * loadFromCursor fills every field and falls back to 0 or null for absent columns, and exists uses
 * getPrimaryConditionClause, which is keyed only on id.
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

/**
 * 这是一个 {@link MessageInformation} 的数据库存取类
 *
 */
public final class MessageInformation_Adapter extends ModelAdapter<MessageInformation> {
  /**
   * 创建表单适配器
   *
   * @param databaseHolder 持有数据库
   * @param databaseDefinition 数据库定义
   */
  public MessageInformation_Adapter(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * @return 这是个 {@link MessageInformation} 类的权限的查询、更新、删除和创建适配器
   */
  @Override
  public final Class<MessageInformation> getModelClass() {
    return MessageInformation.class;
  }

  /**
   * @return Unique name of this table
   */
  @Override
  public final String getTableName() {
    // Backtick-quoted so the same string can go straight into SQL, matching the name used in the
    // creation and insert queries.
    return "`MessageInformation`";
  }

  /**
   * Stores the key SQLite generated for an insert back on the model; longValue converts any Number
   * subtype, so an Integer 7 becomes 7L.
   */
  @Override
  public final void updateAutoIncrement(MessageInformation model, Number id) {
    model.id =  id.longValue();
   }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  /**
   * 将这个实例复制到contentValues中
   * 假设{@link MessageInformation}是没有主键的
   *
   * @param values
   * @param model
   */
  @Override
  public final void bindToInsertValues(ContentValues values, MessageInformation model) {

    // id is left out so an insert lets AUTOINCREMENT choose it; nullable strings get an explicit
    // putNull so their key is always present, while event, geozoneId and isread are written
    // without a null check.
    if (model.getDeviceId() != null) {
      values.put(MessageInformation_Table.deviceId.getCursorKey(), model.getDeviceId());
    } else {
      values.putNull(MessageInformation_Table.deviceId.getCursorKey());
    }
    values.put(MessageInformation_Table.event.getCursorKey(), model.getEvent());
    if (model.getTime() != null) {
      values.put(MessageInformation_Table.time.getCursorKey(), model.getTime());
    } else {
      values.putNull(MessageInformation_Table.time.getCursorKey());
    }
    values.put(MessageInformation_Table.geozoneId.getCursorKey(), model.getGeozoneId());
    if (model.getContent() != null) {
      values.put(MessageInformation_Table.content.getCursorKey(), model.getContent());
    } else {
      values.putNull(MessageInformation_Table.content.getCursorKey());
    }
    values.put(MessageInformation_Table.isread.getCursorKey(), model.getIsread());
  }

  /**
   * 这将绑定主键及其他字段到contentValues中
   *
   * @param contentValues
   * @param model
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, MessageInformation model) {
    // Same keys as bindToInsertValues plus id, so the row carries its primary key; an unsaved
    // model contributes id 0.
    contentValues.put(MessageInformation_Table.id.getCursorKey(), model.id);

    bindToInsertValues(contentValues, model);
  }

  /**
   * 将 {@link MessageInformation} 中非主键绑定到语句中
   *
   * @param databaseStatement 语句
   * @param model
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      MessageInformation model, int start) {

    // Indices are offset by start and must follow the column order of getInsertStatementQuery:
    // with start 0, deviceId goes to 1, event 2, time 3, geozoneId 4, content 5, isread 6;
    // reordering either side writes values into the wrong columns.
    if (model.getDeviceId() != null) {
      databaseStatement.bindString(start + 1, model.getDeviceId());
    } else {
      databaseStatement.bindNull(start + 1);
    }
    // event, geozoneId and isread are bound with bindLong to match their INTEGER columns.
    databaseStatement.bindLong(start + 2, model.getEvent());
    if (model.getTime() != null) {
      databaseStatement.bindString(start + 3, model.getTime());
    } else {
      databaseStatement.bindNull(start + 3);
    }
    databaseStatement.bindLong(start + 4, model.getGeozoneId());
    if (model.getContent() != null) {
      databaseStatement.bindString(start + 5, model.getContent());
    } else {
      databaseStatement.bindNull(start + 5);
    }
    databaseStatement.bindLong(start + 6, model.getIsread());
  }

  /**
   * 这个插入语句中的Statement
   *
   * @return
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `MessageInformation`(`deviceId`,`event`,`time`,`geozoneId`,`content`,`isread`) VALUES (?,?,?,?,?,?)";
  }

  /**
   * 创建表SQL查询语句
   *
   * @return
   */
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation a no-op; AUTOINCREMENT ids start at 1 and are not
    // reused after deletes, which is why exists can treat id 0 as unsaved.
    return "CREATE TABLE IF NOT EXISTS `MessageInformation`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`deviceId` TEXT,`event` INTEGER,`time` TEXT,`geozoneId` INTEGER,`content` TEXT,`isread` INTEGER);";
  }

  /**
   * 从游标中加载数据到模型中，缺失或为空的列使用默认值
   *
   * @param cursor
   * @param model
   */
  @Override
  public final void loadFromCursor(Cursor cursor, MessageInformation model) {
    // getColumnIndex returns -1 when the cursor's projection lacks the column; together with the
    // isNull check, a missing or NULL column resets the field to 0 or null, so reusing a model
    // with a partial projection clears the unselected fields.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0L;
    }
    int indexdeviceId = cursor.getColumnIndex("deviceId");
    if (indexdeviceId != -1 && !cursor.isNull(indexdeviceId)) {
      model.setDeviceId(cursor.getString(indexdeviceId));
    } else {
      model.setDeviceId(null);
    }
    int indexevent = cursor.getColumnIndex("event");
    if (indexevent != -1 && !cursor.isNull(indexevent)) {
      model.setEvent(cursor.getInt(indexevent));
    } else {
      model.setEvent(0);
    }
    int indextime = cursor.getColumnIndex("time");
    if (indextime != -1 && !cursor.isNull(indextime)) {
      model.setTime(cursor.getString(indextime));
    } else {
      model.setTime(null);
    }
    int indexgeozoneId = cursor.getColumnIndex("geozoneId");
    if (indexgeozoneId != -1 && !cursor.isNull(indexgeozoneId)) {
      model.setGeozoneId(cursor.getInt(indexgeozoneId));
    } else {
      model.setGeozoneId(0);
    }
    int indexcontent = cursor.getColumnIndex("content");
    if (indexcontent != -1 && !cursor.isNull(indexcontent)) {
      model.setContent(cursor.getString(indexcontent));
    } else {
      model.setContent(null);
    }
    int indexisread = cursor.getColumnIndex("isread");
    if (indexisread != -1 && !cursor.isNull(indexisread)) {
      model.setIsread(cursor.getInt(indexisread));
    } else {
      model.setIsread(0);
    }
  }

  /**
   * 根据主键查询模型是否存在于数据库中
   *
   * @param model
   * @param wrapper
   *
   * @return
   */
  @Override
  public final boolean exists(MessageInformation model, DatabaseWrapper wrapper) {
    // The id > 0 test short-circuits: a model with id 0 returns false without a query, while id 5
    // runs a COUNT filtered by id = 5 and returns true when the count is above zero.
    return model.id > 0L && new Select(Method.count())
    .from(MessageInformation.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
  }

  /**
   * 模型的主键条件
   *
   * @param model
   *
   * @return
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(MessageInformation model) {
    // Only id is in the clause, so a model matches a row exactly when their ids are equal.
    ConditionGroup clause = ConditionGroup.clause();
     clause.and(MessageInformation_Table.id.eq(model.id)); 
    return clause;
  }

  /**
   * 创建一个新的模型实例
   *
   * @return
   */
  @Override
  public final MessageInformation newInstance() {
    // Blank instance; loadFromCursor overwrites every mapped field afterwards.
    return new MessageInformation();
  }
}
