/* Stand-in for DBFlow 3.x ModelContainerAdapter: base of the generated <Model>_Container classes,
 * which map a ModelContainer's values to the table; columnMap gives each column's Java type. */
package com.raizlabs.android.dbflow.structure.container;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.HashMap;
import java.util.Map;

public abstract class ModelContainerAdapter<TModel> {

    protected final Map<String, Class> columnMap = new HashMap<>();

    /**
     * The definition is ignored here, while DBFlow's adapter uses it to find its table's settings.
     */
    public ModelContainerAdapter(DatabaseDefinition databaseDefinition) {
    }

    public abstract Class<TModel> getModelClass();

    public abstract String getTableName();

    public abstract void bindToInsertValues(ContentValues values, ModelContainer<TModel, ?> modelContainer);

    public abstract void bindToContentValues(ContentValues contentValues, ModelContainer<TModel, ?> modelContainer);

    public abstract void bindToInsertStatement(DatabaseStatement statement, ModelContainer<TModel, ?> modelContainer, int start);

    public abstract boolean exists(ModelContainer<TModel, ?> modelContainer, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(ModelContainer<TModel, ?> modelContainer);

    public abstract void loadFromCursor(Cursor cursor, ModelContainer<TModel, ?> modelContainer);
}
