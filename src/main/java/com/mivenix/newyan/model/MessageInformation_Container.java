/*
 * Does the same table mapping as the MessageInformation adapter, but against a ModelContainer,
 * reading and writing column values by name instead of through MessageInformation's accessors. The
 * constructor registers each column's Java type in columnMap. The bind methods pull values with
 * getStringValue, getIntValue or getLngValue, and loadFromCursor puts them back under the same
 * keys. These string keys must match the column names, or values are looked up or defaulted under
 * the wrong name.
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
 * 这是一个 {@link MessageInformation} 的数据库存取类
 *
 */
public final class MessageInformation_Container extends ModelContainerAdapter<MessageInformation> {

  /**
   * 根据 {@link MessageInformation}创建一个全新的适配器
   *
   * @param databaseHolder
   * @param databaseDefinition
   */
  public MessageInformation_Container(DatabaseHolder databaseHolder,
      DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);


    // Registers the Java type for each column; the getters below read id as long, event, geozoneId
    // and isread as int, and the rest as String, matching these entries.
    columnMap.put("id", long.class);
    columnMap.put("deviceId", String.class);
    columnMap.put("event", int.class);
    columnMap.put("time", String.class);
    columnMap.put("geozoneId", int.class);
    columnMap.put("content", String.class);
    columnMap.put("isread", int.class);
  }

  /**
   * @return 这是 {@link MessageInformation} 的查询，更新，删除和创建的适配器类
   */
  @Override
  public final Class<MessageInformation> getModelClass() {
    return MessageInformation.class;
  }

  /**
   * @return 数据库表唯一的名字
   */
  @Override
  public final String getTableName() {
    // Same quoted name as the adapter's, so both address one table.
    return "`MessageInformation`";
  }

  /**
   * 将非主键字段复制到contentValues中
   *
   * @param values insert into
   * @param model
   */
  @Override
  public final void bindToInsertValues(ContentValues values,
      ModelContainer<MessageInformation, ?> model) {


    // Each nullable string is fetched once into a local so the null test and the put see the same
    // value; null becomes an explicit putNull entry, and id is omitted so AUTOINCREMENT assigns
    // it.
    String deviceId = model.getStringValue("deviceId");
    if (deviceId != null) {
      values.put(MessageInformation_Table.deviceId.getCursorKey(), deviceId);
    } else {
      values.putNull(MessageInformation_Table.deviceId.getCursorKey());
    }
    // event, geozoneId and isread are read through getIntValue and put without a null check.
    values.put(MessageInformation_Table.event.getCursorKey(), model.getIntValue("event"));
    String time = model.getStringValue("time");
    if (time != null) {
      values.put(MessageInformation_Table.time.getCursorKey(), time);
    } else {
      values.putNull(MessageInformation_Table.time.getCursorKey());
    }
    int geozoneId = model.getIntValue("geozoneId");
    values.put(MessageInformation_Table.geozoneId.getCursorKey(), geozoneId);
    String content = model.getStringValue("content");
    if (content != null) {
      values.put(MessageInformation_Table.content.getCursorKey(), content);
    } else {
      values.putNull(MessageInformation_Table.content.getCursorKey());
    }
    values.put(MessageInformation_Table.isread.getCursorKey(), model.getIntValue("isread"));
  }

  /**
   * 绑定主键及其他字段到contentValues中
   *
   * @param values
   * @param model
   */
  @Override
  public final void bindToContentValues(ContentValues values,
      ModelContainer<MessageInformation, ?> model) {
    // Adds id, read as a long, ahead of the non-key columns, giving the full row.
    values.put(MessageInformation_Table.id.getCursorKey(), model.getLngValue("id"));
    bindToInsertValues(values, model);
  }

  /**
   * 将 {@link MessageInformation} 中非主键绑定到插入语句中
   *
   * @param statement
   * @param model
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      ModelContainer<MessageInformation, ?> model, int start) {

    // Bind order and offsets mirror the adapter's insert query: with start 0, deviceId 1, event 2,
    // time 3, geozoneId 4, content 5, isread 6.
    String deviceId = model.getStringValue("deviceId");
    if (deviceId != null) {
      statement.bindString(start + 1, deviceId);
    } else {
      statement.bindNull(start + 1);
    }
    statement.bindLong(start + 2, model.getIntValue("event"));
    String time = model.getStringValue("time");
    if (time != null) {
      statement.bindString(start + 3, time);
    } else {
      statement.bindNull(start + 3);
    }
    statement.bindLong(start + 4, model.getIntValue("geozoneId"));
    String content = model.getStringValue("content");
    if (content != null) {
      statement.bindString(start + 5, content);
    } else {
      statement.bindNull(start + 5);
    }
    statement.bindLong(start + 6, model.getIntValue("isread"));
  }

  /**
   * @return 这表的主键是否存在
   */
  @Override
  public final boolean exists(ModelContainer<MessageInformation, ?> model,
      DatabaseWrapper wrapper) {
    // A container whose id is 0 or negative reports false without querying; otherwise a COUNT on
    // id decides.
    return model .getLngValue("id") > 0L && new Select(Method.count())
        .from(MessageInformation.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0L;
  }

  /**
   * 主键条件
   *
   * @param model
   * @return
   */
  @Override
  public final ConditionGroup getPrimaryConditionClause(
      ModelContainer<MessageInformation, ?> model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Key taken from the container's id entry through getLngValue, the same source exists checks.
    clause.and(MessageInformation_Table.id.eq(model.getLngValue("id")));
    return clause;
  }


  /**
   * 从cursor中加载数据
   *
   * @param cursor 数据
   * @param model   保存
   */
  @Override
  public final void loadFromCursor(Cursor cursor,
      ModelContainer<MessageInformation, ?> model) {

    // One index variable is reused for all seven columns; -1 means the projection lacks the
    // column, and in that case or on a NULL value putDefault runs instead of put, so each key is
    // written by one of the two.
    int column = cursor.getColumnIndex("id");
    if (column != -1 && !cursor.isNull(column)) {
      model.put("id", cursor.getLong(column));
    } else {
      model.putDefault("id");
    }

    column = cursor.getColumnIndex("deviceId");
    if (column != -1 && !cursor.isNull(column)) {
      model.put("deviceId", cursor.getString(column));
    } else {
      model.putDefault("deviceId");
    }

    column = cursor.getColumnIndex("event");
    if (column != -1 && !cursor.isNull(column)) {
      model.put("event", cursor.getInt(column));
    } else {
      model.putDefault("event");
    }

    column = cursor.getColumnIndex("time");
    if (column != -1 && !cursor.isNull(column)) {
      model.put("time", cursor.getString(column));
    } else {
      model.putDefault("time");
    }

    column = cursor.getColumnIndex("geozoneId");
    if (column != -1 && !cursor.isNull(column)) {
      model.put("geozoneId", cursor.getInt(column));
    } else {
      model.putDefault("geozoneId");
    }

    column = cursor.getColumnIndex("content");
    if (column != -1 && !cursor.isNull(column)) {
      model.put("content", cursor.getString(column));
    } else {
      model.putDefault("content");
    }

    column = cursor.getColumnIndex("isread");
    if (column != -1 && !cursor.isNull(column)) {
      model.put("isread", cursor.getInt(column));
    } else {
      model.putDefault("isread");
    }

  }
}
