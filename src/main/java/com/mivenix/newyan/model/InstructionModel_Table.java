/*
 * Declares one static typed property per InstructionModel column, named after that column. The
 * container uses them for cursor keys when filling ContentValues and, through id.eq, for its key
 * condition; id and accountId are LongProperty, and the other six columns are String properties.
 */
package com.mivenix.newyan.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.LongProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class InstructionModel_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    	};

  /**
   * id is the column that exists and getPrimaryConditionClause match on in the container.
   */
  public static final LongProperty id = new LongProperty(InstructionModel.class, "id");

  public static final LongProperty accountId = new LongProperty(InstructionModel.class, "accountId");

  public static final Property<String> fileName = new Property<String>(InstructionModel.class, "fileName");

  public static final Property<String> url = new Property<String>(InstructionModel.class, "url");

  public static final Property<String> deviceId = new Property<String>(InstructionModel.class, "deviceId");

  public static final Property<String> deviceName = new Property<String>(InstructionModel.class, "deviceName");

  public static final Property<String> deviceUniqueId = new Property<String>(InstructionModel.class, "deviceUniqueId");

  public static final Property<String> fileUrl = new Property<String>(InstructionModel.class, "fileUrl");
}
