/* Stand-in for DBFlow 3.x DatabaseDefinition: the generated database class fills its tables,
 * adapters and migrations; this opens the SQLite file, creates the tables from the adapters'
 * creation queries and runs the migrations when an older file is upgraded. */
package com.raizlabs.android.dbflow.config;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.container.ModelContainerAdapter;
import com.raizlabs.android.dbflow.structure.database.AndroidDatabase;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DatabaseDefinition {

    protected final Map<Integer, List<Migration>> migrationMap = new HashMap<>();
    protected final List<Class<?>> models = new ArrayList<>();
    protected final Map<String, Class<?>> modelTableNames = new HashMap<>();
    protected final Map<Class<?>, ModelAdapter> modelAdapters = new HashMap<>();
    protected final Map<Class<?>, ModelContainerAdapter> modelContainerAdapters = new HashMap<>();

    private OpenHelper openHelper;
    private AndroidDatabase database;

    public DatabaseDefinition() {
    }

    public abstract Class getAssociatedDatabaseClassFile();

    public abstract boolean isForeignKeysSupported();

    public abstract boolean isInMemory();

    /**
     * Never read here, like the consistency flag; DBFlow uses both to keep a backup file and check
     * integrity.
     */
    public abstract boolean backupEnabled();

    public abstract boolean areConsistencyChecksEnabled();

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    public ModelAdapter getModelAdapterForTable(Class<?> table) {
        return modelAdapters.get(table);
    }

    /** The file DBFlow keeps the database in: its name plus ".db"; null (in memory) when asked. */
    public String getDatabaseFileName() {
        return isInMemory() ? null : getDatabaseName() + ".db";
    }

    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            openHelper = new OpenHelper();
            database = new AndroidDatabase(openHelper.getWritableDatabase());
        }
        return database;
    }

    synchronized void close() {
        if (openHelper != null) {
            openHelper.close();
        }
        openHelper = null;
        database = null;
    }

    private void createTables(SQLiteDatabase db) {
        for (Class<?> model : models) {
            ModelAdapter adapter = modelAdapters.get(model);
            if (adapter != null) {
                db.execSQL(adapter.getCreationQuery());
            }
        }
    }

    /** Runs, in version order, the migrations above oldVersion and up to newVersion. */
    private void migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseWrapper wrapper = new AndroidDatabase(db);
        // DBFlow also runs each version's SQL file from the assets' migrations folder and wraps
        // the pass in a transaction; this stub runs only the Migration objects, outside a
        // transaction.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            List<Migration> migrations = migrationMap.get(version);
            if (migrations == null) {
                continue;
            }
            for (Migration migration : migrations) {
                migration.onPreMigrate();
                migration.migrate(wrapper);
                migration.onPostMigrate();
            }
        }
    }

    private final class OpenHelper extends SQLiteOpenHelper {

        OpenHelper() {
            super(FlowManager.getContext(), getDatabaseFileName(), null, getDatabaseVersion());
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            if (isForeignKeysSupported()) {
                db.setForeignKeyConstraintsEnabled(true);
            }
        }

        /**
         * Unlike DBFlow, which also runs every migration from version -1 after creating the
         * tables, this stub only creates the tables.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            // A new file gets every table in its current form; migrations are for older files.
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables added since the old version are created first, then the migrations alter the rest.
            createTables(db);
            migrate(db, oldVersion, newVersion);
        }
    }
}
