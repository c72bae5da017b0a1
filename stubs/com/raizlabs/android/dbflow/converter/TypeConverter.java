/* Stand-in for DBFlow 3.x TypeConverter: turns a model value into the value stored in a column
 * and back. */
package com.raizlabs.android.dbflow.converter;

public abstract class TypeConverter<DataClass, ModelClass> {

    public abstract DataClass getDBValue(ModelClass model);

    public abstract ModelClass getModelValue(DataClass data);
}
