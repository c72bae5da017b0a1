/*
 * DBFlow migration for the MediaModel table that adds a TEXT column named thumpath.
 */
package com.mivenix.newyan.application;

import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.tools.NM;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class MigrationMediaModel extends AlterTableMigration<MediaModel> {
    public MigrationMediaModel(Class<MediaModel> table) {
        super(table);
        NM.e(this,"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx321");
    }

    @Override
    public void onPreMigrate() {
        NM.e(this,"xxxxxxxxxxxxxxxxxxxxxxxxxxxxxx123");
        // The column is queued in onPreMigrate so DBFlow applies it when the migration runs.
        addColumn(SQLiteType.TEXT, "thumpath");
    }
}
