/*
 * Maps RemoteVideoTask objects to the RemoteVideoTask SQLite table, reading and writing the
 * model's public fields directly. Inserts bind the nine non-key columns in one fixed order, either
 * into ContentValues or into the prepared statement of getInsertStatementQuery. SQLite's
 * AUTOINCREMENT supplies id, and updateAutoIncrement copies it back onto the model. loadFromCursor
 * rebuilds every field from a row, defaulting absent or NULL columns to 0 or null, and exists and
 * getPrimaryConditionClause identify a row by id alone.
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
 * 这是一个 {@link RemoteVideoTask} 的数据库存取类
 *
 */
public final class RemoteVideoTask_Adapter extends ModelAdapter<RemoteVideoTask> {
  /**
   * 创建表单适配器
   *
   * @param databaseHolder 持有数据库
   * @param databaseDefinition 数据库定义
   */
  public RemoteVideoTask_Adapter(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * @return 这是个 {@link RemoteVideoTask} 类的权限的查询、更新、删除和创建适配器
   */
  @Override
  public final Class<RemoteVideoTask> getModelClass() {
    return RemoteVideoTask.class;
  }

  /**
   * @return Unique name of this table
   */
  @Override
  public final String getTableName() {
    // Quoted with backticks to match the identifier in the create and insert statements.
    return "`RemoteVideoTask`";
  }

  /**
   * Copies the generated key onto model.id; longValue converts whatever Number subtype arrives, so
   * Integer 12 becomes 12L.
   */
  @Override
  public final void updateAutoIncrement(RemoteVideoTask model, Number id) {
    model.id =  id.longValue();
   }

  @Override
  public final String getAutoIncrementingColumnName() {
    // Names the column whose value the database generates; it must stay the same as the
    // AUTOINCREMENT column in getCreationQuery.
    return "id";
  }

  /**
   * 将这个实例复制到contentValues中
   * 假设{@link RemoteVideoTask}是没有主键的
   *
   * @param values
   * @param model
   */
  @Override
  public final void bindToInsertValues(ContentValues values, RemoteVideoTask model) {

    // id is not written, leaving AUTOINCREMENT to pick it; each nullable string gets either put or
    // putNull so its key is present, and accountId, totalSize, status and startPosition are put
    // without a null check.
    if (model.deviceName != null) {
      values.put(RemoteVideoTask_Table.deviceName.getCursorKey(), model.deviceName);
    } else {
      values.putNull(RemoteVideoTask_Table.deviceName.getCursorKey());
    }
    if (model.deviceId != null) {
      values.put(RemoteVideoTask_Table.deviceId.getCursorKey(), model.deviceId);
    } else {
      values.putNull(RemoteVideoTask_Table.deviceId.getCursorKey());
    }

    values.put(RemoteVideoTask_Table.accountId.getCursorKey(), model.accountId);
    if (model.name != null) {
      values.put(RemoteVideoTask_Table.name.getCursorKey(), model.name);
    } else {
      values.putNull(RemoteVideoTask_Table.name.getCursorKey());
    }
    values.put(RemoteVideoTask_Table.totalSize.getCursorKey(), model.totalSize);
    if (model.localPath != null) {
      values.put(RemoteVideoTask_Table.localPath.getCursorKey(), model.localPath);
    } else {
      values.putNull(RemoteVideoTask_Table.localPath.getCursorKey());
    }
    values.put(RemoteVideoTask_Table.status.getCursorKey(), model.status);
    if (model.time != null) {
      values.put(RemoteVideoTask_Table.time.getCursorKey(), model.time);
    } else {
      values.putNull(RemoteVideoTask_Table.time.getCursorKey());
    }
    values.put(RemoteVideoTask_Table.startPosition.getCursorKey(), model.startPosition);
  }

  /**
   * 这将绑定主键及其他字段到contentValues中
   *
   * @param contentValues
   * @param model
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues, RemoteVideoTask model) {
    // id first, then the nine other columns, producing a full ten-column row keyed by id; an
    // unsaved model contributes id 0.
    contentValues.put(RemoteVideoTask_Table.id.getCursorKey(), model.id);

    bindToInsertValues(contentValues, model);
  }

  /**
   * 将 {@link RemoteVideoTask} 中非主键绑定到语句中
   *
   * @param databaseStatement 语句
   * @param model
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,
      RemoteVideoTask model, int start) {

    // Offsets from start follow the column list of getInsertStatementQuery: with start 0 the
    // positions run deviceName 1, deviceId 2, accountId 3, name 4, totalSize 5, localPath 6,
    // status 7, time 8, startPosition 9.
    if (model.deviceName != null) {
      databaseStatement.bindString(start + 1, model.deviceName);
    } else {
      databaseStatement.bindNull(start + 1);
    }
    if (model.deviceId != null) {
      databaseStatement.bindString(start + 2, model.deviceId);
    } else {
      databaseStatement.bindNull(start + 2);
    }
    databaseStatement.bindLong(start + 3, model.accountId);
    if (model.name != null) {
      databaseStatement.bindString(start + 4, model.name);
    } else {
      databaseStatement.bindNull(start + 4);
    }
    databaseStatement.bindLong(start + 5, model.totalSize);
    if (model.localPath != null) {
      databaseStatement.bindString(start + 6, model.localPath);
    } else {
      databaseStatement.bindNull(start + 6);
    }
    // status is bound with bindLong like the long columns, but loadFromCursor reads it back with
    // getInt.
    databaseStatement.bindLong(start + 7, model.status);
    if (model.time != null) {
      databaseStatement.bindString(start + 8, model.time);
    } else {
      databaseStatement.bindNull(start + 8);
    }
    databaseStatement.bindLong(start + 9, model.startPosition);
  }

  /**
   * 这个插入语句中的Statement
   *
   * @return
   */
  @Override
  public final String getInsertStatementQuery() {
    // Nine placeholders for nine columns; adding a column means changing this list, both bind
    // methods, the creation query and loadFromCursor together.
    return "INSERT INTO `RemoteVideoTask`(`deviceName`,`deviceId`,`accountId`,`name`,`totalSize`,`localPath`,`status`,`time`,`startPosition`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  /**
   * 创建表SQL查询语句
   *
   * @return
   */
  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run again without failing on an existing table; AUTOINCREMENT ids
    // start at 1, so an id of 0 on a model marks it as never inserted.
    return "CREATE TABLE IF NOT EXISTS `RemoteVideoTask`(`id` INTEGER PRIMARY KEY AUTOINCREMENT,`deviceName` TEXT,`deviceId` TEXT,`accountId` INTEGER,`name` TEXT,`totalSize` INTEGER,`localPath` TEXT,`status` INTEGER,`time` TEXT,`startPosition` INTEGER);";
  }

  /**
   * 从游标中加载数据到模型中，缺失或为空的列使用默认值
   *
   * @param cursor
   * @param model
   */
  @Override
  public final void loadFromCursor(Cursor cursor, RemoteVideoTask model) {
    // A column is read only when it is in the projection (index not -1) and non-NULL; otherwise
    // the field is reset, so a query selecting only id and status leaves the string fields null
    // and the long fields 0 on this model.
    int indexid = cursor.getColumnIndex("id");
    if (indexid != -1 && !cursor.isNull(indexid)) {
      model.id = cursor.getLong(indexid);
    } else {
      model.id = 0L;
    }
    int indexdeviceName = cursor.getColumnIndex("deviceName");
    if (indexdeviceName != -1 && !cursor.isNull(indexdeviceName)) {
      model.deviceName = cursor.getString(indexdeviceName);
    } else {
      model.deviceName = null;
    }
    int indexdeviceId = cursor.getColumnIndex("deviceId");
    if (indexdeviceId != -1 && !cursor.isNull(indexdeviceId)) {
      model.deviceId = cursor.getString(indexdeviceId);
    } else {
      model.deviceId = null;
    }
    int indexaccountId = cursor.getColumnIndex("accountId");
    if (indexaccountId != -1 && !cursor.isNull(indexaccountId)) {
      model.accountId = cursor.getLong(indexaccountId);
    } else {
      model.accountId = 0L;
    }
    int indexname = cursor.getColumnIndex("name");
    if (indexname != -1 && !cursor.isNull(indexname)) {
      model.name = cursor.getString(indexname);
    } else {
      model.name = null;
    }
    // totalSize, accountId and startPosition use getLong, so values past the int range load
    // intact.
    int indextotalSize = cursor.getColumnIndex("totalSize");
    if (indextotalSize != -1 && !cursor.isNull(indextotalSize)) {
      model.totalSize = cursor.getLong(indextotalSize);
    } else {
      model.totalSize = 0L;
    }
    int indexlocalPath = cursor.getColumnIndex("localPath");
    if (indexlocalPath != -1 && !cursor.isNull(indexlocalPath)) {
      model.localPath = cursor.getString(indexlocalPath);
    } else {
      model.localPath = null;
    }
    int indexstatus = cursor.getColumnIndex("status");
    if (indexstatus != -1 && !cursor.isNull(indexstatus)) {
      model.status = cursor.getInt(indexstatus);
    } else {
      model.status = 0;
    }
    int indextime = cursor.getColumnIndex("time");
    if (indextime != -1 && !cursor.isNull(indextime)) {
      model.time = cursor.getString(indextime);
    } else {
      model.time = null;
    }
    int indexstartPosition = cursor.getColumnIndex("startPosition");
    if (indexstartPosition != -1 && !cursor.isNull(indexstartPosition)) {
      model.startPosition = cursor.getLong(indexstartPosition);
    } else {
      model.startPosition = 0L;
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
  public final boolean exists(RemoteVideoTask model, DatabaseWrapper wrapper) {
    // Checks id > 0 first so unsaved tasks skip the database; for id 3, a COUNT with id = 3
    // returns 1 and exists is true, while a deleted row gives 0 and false.
    return model.id > 0L && new Select(Method.count())
    .from(RemoteVideoTask.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
  }

  /**
   * 模型的主键条件
   *
   * @param model
   *
   * @return
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(RemoteVideoTask model) {
    ConditionGroup clause = ConditionGroup.clause();
     // Conditions on id only, through RemoteVideoTask_Table.id.
     clause.and(RemoteVideoTask_Table.id.eq(model.id)); 
    return clause;
  }

  /**
   * 创建一个新的模型实例
   *
   * @return
   */
  @Override
  public final RemoteVideoTask newInstance() {
    // Blank instance; loadFromCursor overwrites every mapped field, so constructor defaults
    // survive only in fields it does not map.
    return new RemoteVideoTask();
  }
}
