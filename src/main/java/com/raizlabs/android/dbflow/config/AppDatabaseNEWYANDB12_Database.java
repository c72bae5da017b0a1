/*
 * Describes the DBFlow database NEWYANDB12 that backs AppDatabase. The constructor registers eight
 * model classes with the DatabaseHolder so that lookups by table class resolve to this definition.
 * It then records, for each table, its class, its table name, its model adapter and its container
 * adapter in collections inherited from DatabaseDefinition, and lists one migration under version
 * 4. The overrides fix the settings: version 4, foreign keys on, stored on disk, and backup and
 * consistency checks off.
 */
package com.raizlabs.android.dbflow.config;

import com.mivenix.newyan.application.AppDatabase;
import com.mivenix.newyan.application.MigrationMediaModel;
import com.mivenix.newyan.model.AlarmConfModel;
import com.mivenix.newyan.model.AlarmConfModel_Adapter;
import com.mivenix.newyan.model.AlarmConfModel_Container;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.model.FenceModel_Adapter;
import com.mivenix.newyan.model.FenceModel_Container;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.model.InstructionModel_Adapter;
import com.mivenix.newyan.model.InstructionModel_Container;
import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.model.MediaModel_Adapter;
import com.mivenix.newyan.model.MediaModel_Container;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.model.MessageInformation_Adapter;
import com.mivenix.newyan.model.MessageInformation_Container;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.model.RemoteVideoTask_Adapter;
import com.mivenix.newyan.model.RemoteVideoTask_Container;
import com.mivenix.newyan.model.TrackEventModel;
import com.mivenix.newyan.model.TrackEventModel_Adapter;
import com.mivenix.newyan.model.TrackEventModel_Container;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.model.TrackModel_Adapter;
import com.mivenix.newyan.model.TrackModel_Container;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;
import java.util.List;

/**
 * Database: AppDatabase
 * Database version: 4
 */
public final class AppDatabaseNEWYANDB12_Database extends DatabaseDefinition {

    /**
     * The holder must be the one passed to every adapter, since each adapter is built with both
     * the holder and this definition.
     */
    public AppDatabaseNEWYANDB12_Database(DatabaseHolder holder) {
        super();
        holder.putDatabaseForTable(RemoteVideoTask.class, this);
        holder.putDatabaseForTable(AlarmConfModel.class, this);
        holder.putDatabaseForTable(TrackModel.class, this);
        holder.putDatabaseForTable(TrackEventModel.class, this);
        holder.putDatabaseForTable(MediaModel.class, this);
        holder.putDatabaseForTable(MessageInformation.class, this);
        holder.putDatabaseForTable(InstructionModel.class, this);
        holder.putDatabaseForTable(FenceModel.class, this);

        // Migrations are keyed by the version they upgrade to; this list, keyed 4, runs when an
        // existing database is upgraded to version 4.
        List<Migration> migrationsList = new ArrayList<>();
        migrationMap.put(4, migrationsList);

        // The only migration listed, applied to the MediaModel table.
        migrationsList.add(new MigrationMediaModel(MediaModel.class));

        // Each table needs four entries: the model list, the name-to-class map, the model adapter
        // and the container adapter. A new table also needs its own putDatabaseForTable call
        // above, or lookups for it will not reach this definition.
        models.add(RemoteVideoTask.class);
        modelTableNames.put("RemoteVideoTask", RemoteVideoTask.class);
        modelAdapters.put(RemoteVideoTask.class, new RemoteVideoTask_Adapter(holder, this));
        modelContainerAdapters.put(RemoteVideoTask.class, new RemoteVideoTask_Container(holder, this));

        models.add(AlarmConfModel.class);
        modelTableNames.put("AlarmConfModel", AlarmConfModel.class);
        modelAdapters.put(AlarmConfModel.class, new AlarmConfModel_Adapter(holder, this));
        modelContainerAdapters.put(AlarmConfModel.class, new AlarmConfModel_Container(holder, this));

        models.add(TrackModel.class);
        modelTableNames.put("TrackModel", TrackModel.class);
        modelAdapters.put(TrackModel.class, new TrackModel_Adapter(holder, this));
        modelContainerAdapters.put(TrackModel.class, new TrackModel_Container(holder, this));

        models.add(TrackEventModel.class);
        modelTableNames.put("TrackEventModel", TrackEventModel.class);
        modelAdapters.put(TrackEventModel.class, new TrackEventModel_Adapter(holder, this));
        modelContainerAdapters.put(TrackEventModel.class, new TrackEventModel_Container(holder, this));

        models.add(MediaModel.class);
        modelTableNames.put("MediaModel", MediaModel.class);
        modelAdapters.put(MediaModel.class, new MediaModel_Adapter(holder, this));
        modelContainerAdapters.put(MediaModel.class, new MediaModel_Container(holder, this));

        models.add(MessageInformation.class);
        modelTableNames.put("MessageInformation", MessageInformation.class);
        modelAdapters.put(MessageInformation.class, new MessageInformation_Adapter(holder, this));
        modelContainerAdapters.put(MessageInformation.class, new MessageInformation_Container(holder, this));

        models.add(InstructionModel.class);
        modelTableNames.put("InstructionModel", InstructionModel.class);
        modelAdapters.put(InstructionModel.class, new InstructionModel_Adapter(holder, this));
        modelContainerAdapters.put(InstructionModel.class, new InstructionModel_Container(holder, this));

        models.add(FenceModel.class);
        modelTableNames.put("FenceModel", FenceModel.class);
        modelAdapters.put(FenceModel.class, new FenceModel_Adapter(holder, this));
        modelContainerAdapters.put(FenceModel.class, new FenceModel_Container(holder, this));
    }

    /**
     * Links this definition back to AppDatabase, the class it was built from.
     */
    @Override
    public final Class getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }


    /**
     * True here tells DBFlow to enable foreign-key enforcement when it opens the connection.
     */
    @Override
    public final boolean isForeignKeysSupported() {
        return true;
    }

    /**
     * False keeps the data in a database file on the device rather than in memory.
     */
    @Override
    public final boolean isInMemory() {
        return false;
    }

    @Override
    public final boolean backupEnabled() {
        return false;
    }

    @Override
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }


    /**
     * Must match the highest migration key; raising it without a migration for the new version
     * upgrades the schema with no migration step.
     */
    @Override
    public final int getDatabaseVersion() {
        return 4;
    }

    /**
     * The file name of the database; changing it would open a different, empty database.
     */
    @Override
    public final String getDatabaseName() {
        return "NEWYANDB12";
    }
}
