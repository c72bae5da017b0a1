/*
 * Fetches a device's OBD readings from the cloud server in the background, hands them to a
 * listener and stores every field as a string in the "odb" SharedPreferences file. queryODBInfo
 * drives this: it calls the server, and only on a flagged success calls the listener and then
 * setPreference. getPreference opens the same file so other code can read the saved values back
 * with the key constants declared here, which act as the shared contract between writer and
 * readers. A status key is stored with the readings to mark that a set has been saved.
 */
package com.welteza.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.entity.ODBInformation;
import com.welteza.model.ODBResult;
import com.welteza.server.MivenixCloudServer;
import com.brarolia.gts.util.MyApplication;

/**
 * ODB information update
 */

public class ODBUtil {
    /**
     * Status key with its two codes; setPreference always writes ODB_STATUS_INSERT, and
     * ODB_STATUS_UPDATE is not written anywhere in this class.
     */
    public static final String KEY_ODB_STATUS = "key_odb_status";
    public static final int    ODB_STATUS_INSERT = 1;
    public static final int    ODB_STATUS_UPDATE = 2;
    public static final String PREFERENCE_NAME = "odb";
    /**
     * Preference keys, one per reading; setPreference writes each under its own key, and readers
     * must use the same constants.
     */
    public static final String TIMESTAMP = "timestamp";
    public static final String ENGINELOAD = "engineLoad";
    public static final String ENGINECOOLANTTEMPERATURE = "engineCoolantTemperature";
    public static final String ENGINERPM = "engineRPM";
    public static final String TOTALDISTANCE = "totalDistance";
    public static final String VEHICLESPEED = "vehicleSpeed";
    public static final String INTAKEAIRTEMPERATURE = "intakeAirTemperature";
    public static final String MAF = "MAF";
    public static final String THROTTLEPOSITION = "throttlePosition";
    public static final String MODULEVOLTAGE = "moduleVoltage";
    public static final String AMBIENTTEMPERATURE = "ambientTemperature";
    public static final String LONGTERMFUELTRIM = "longTermFuelTrim";
    public static final String TIMINGADVANCE = "timingAdvance";
    public static final String MAP = "MAP";
    public static final String FUELECONLPH = "fuelEconLPH";
    public static final String FUELECONLPKM = "fuelEconLPKM";
    public static final String FUELLEVEL = "fuelLevel";

    /**
     * Cached handle, reassigned by every getPreference call; setPreference uses its own local
     * handle instead.
     */
    private static SharedPreferences sp = null;

    /**
     * query ODB information
     * @param context current activity
     * @param accountInformation user information
     * @param deviceInformation device information
     * @param listener ODB result
     */
    public static void queryODBInfo(final Activity context, final AccountInformation accountInformation,
                                    final DeviceInformation deviceInformation,
                                    final ODBListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        // There is no onPostExecute, so all follow-up work happens inside doInBackground on the
        // worker thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ODBResult result = server.deviceQueryOBDInfo(accountInformation, deviceInformation);
                // When the flag is false nothing happens: the listener is not called and stored
                // values stay as they were.
                if(result.isFlag()) {
                    // odbResult runs on the background thread and before the save, so a listener
                    // reading the preferences at this point still sees the previous values; UI
                    // updates from it have to be posted to the main thread.
                    listener.odbResult(result);
                    // The result's message is the ODBInformation that gets persisted.
                    ODBUtil.setPreference(context, result.getMessage());
                }

                return null;
            }
        }.execute();
    }

    /**
     * save ODB information
     * @param context current activity
     * @param information ODB information
     */
    public static void setPreference(Context context, ODBInformation information) {
        // MODE_PRIVATE restricts the file to this app; the file is created on first write if it
        // does not exist.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Marks that a reading set has been saved, so readers can tell stored values from an empty
        // file.
        editor.putInt(KEY_ODB_STATUS, ODB_STATUS_INSERT);
        // All values are stored as strings exactly as the getters return them, with no parsing or
        // unit conversion.
        editor.putString(TIMESTAMP, information.getTimestamp());
        editor.putString(ENGINELOAD, information.getEngineLoad());
        editor.putString(ENGINECOOLANTTEMPERATURE, information.getEngineCoolantTemperature());
        editor.putString(ENGINERPM, information.getEngineRPM());
        editor.putString(TOTALDISTANCE, information.getTotalDistance());
        editor.putString(VEHICLESPEED, information.getVehicleSpeed());
        editor.putString(INTAKEAIRTEMPERATURE, information.getIntakeAirTemperature());
        editor.putString(MAF, information.getMAF());
        editor.putString(THROTTLEPOSITION, information.getThrottlePosition());
        editor.putString(MODULEVOLTAGE, information.getModuleVoltage());
        editor.putString(AMBIENTTEMPERATURE, information.getAmbientTemperature());
        editor.putString(LONGTERMFUELTRIM, information.getLongTermFuelTrim());
        editor.putString(TIMINGADVANCE, information.getTimingAdvance());
        editor.putString(MAP, information.getMAP());
        editor.putString(FUELECONLPH, information.getFuelEconLPH());
        editor.putString(FUELECONLPKM, information.getFuelEconLPKM());
        editor.putString(FUELLEVEL, information.getFuelLevel());
        // apply() updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting a failure.
        editor.apply();
    }

    /**
     * get ODB information
     * @param context current activity
     * @return SharedPreferences
     */
    public static SharedPreferences getPreference(Context context) {
        // Returns the same "odb" file that setPreference writes, and also stores it in sp.
        sp = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return  sp;
    }

    /**
     * Single callback for queryODBInfo, invoked only on a successful query.
     */
    public interface ODBListener {
        void odbResult(ODBResult result);
    }
}
