/*
 * Wraps one SQLite file, newyan.db, which holds device, zone, message and photo tables created on
 * first open, plus a trail table set up by a SQLConfig statement on every open. The constructor
 * opens the database right away and keeps that handle in db, which every query, insert and delete
 * then shares until closeDb. The typed methods map rows to and from DeviceInformation,
 * MessageInformation, PhotoInformation and TrailInformation by column name. select, selectBy,
 * update and delete pass raw SQL pieces through for other callers. Photo queries also prune rows
 * whose file no longer exists on disk.
 */
package com.welteza.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welteza.entity.DeviceInformation;
import com.welteza.entity.MessageInformation;
import com.welteza.entity.PhotoInformation;
import com.welteza.entity.TrailInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "newyan.db";

    /**
     * onUpgrade is empty, so raising this number runs no migration; edits to onCreate reach only
     * databases created from scratch, because onCreate runs only when the file does not exist yet.
     */
    private static final int DB_VERSION = 1;

    /**
     * Opened once in the constructor and shared by all methods; closeDb closes it.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context,DB_NAME,null,DB_VERSION);
        // Opening here runs onCreate on a fresh file and onOpen every time, so the tables exist
        // before any method below is used; getReadableDatabase returns a writable handle unless
        // the disk prevents it, and the inserts rely on that.
        db = getReadableDatabase();
    }

    /**
     * Every column is varchar except photo.fileTimestamp and fileType; device_is is written from
     * an int and read back with getInt, and SQLite converts the stored value.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS device (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "device_id varchar," +
                "session_id varchar," +
                "description varchar," +
                "simPhoneNumber varchar," +
                "imei_number varchar," +
                "uniq_id varchar," +
                "device_is varchar)");
        db.execSQL("CREATE TABLE IF NOT EXISTS zone (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "z_id varchar," +
                "z_type varchar," +
                "device_id varchar," +
                "account_id varchar," +
                "z_radial varchar," +
                "z_latitude varchar," +
                "z_longitude varchar," +
                 "z_streetAddress varchar)");
        db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "accountId varchar," +
                "Device varchar," +
                "type varchar," +
                "point_or_text varchar," +
                "content varchar," +
                "message_time varchar)");
        db.execSQL("CREATE TABLE IF NOT EXISTS photo (_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "accountId varchar," +
                "deviceId varchar," +
                "filePath varchar," +
                "fileTimestamp INTEGER," +
                "fileType INTEGER," +
                "fileName varchar," +
                "fileTime varchar)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Runs after onCreate on a new file and on every later open, so CREATE_TRAIL executes once
     * each time a helper is constructed.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.execSQL(SQLConfig.CREATE_TRAIL);
    }
    /**
     * Returns every column of the matching rows in no set order; where uses ? placeholders filled
     * from params, and the caller must close the cursor.
     */
    public Cursor selectBy(String table, String where, String[] params) {
        return db.query(table,null,where,params,null,null,null);
    }
    /**
     * Loads the whole device table; columns are found by name through getColumnIndex, so their
     * order in the table does not matter.
     */
    public List<DeviceInformation> queryDevices() {
        List<DeviceInformation> deviceList = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from device",null);
        while (cursor.moveToNext()) {
            DeviceInformation deviceInfo = new DeviceInformation();
            deviceInfo.setDevice_id(cursor.getString(cursor.getColumnIndex("device_id")));
            deviceInfo.setSimPhoneNumber(cursor.getString(cursor.getColumnIndex("simPhoneNumber")));
            deviceInfo.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            deviceInfo.setUniq_id(cursor.getString(cursor.getColumnIndex("uniq_id")));
            deviceInfo.setIs(cursor.getInt(cursor.getColumnIndex("device_is")));
            deviceInfo.setImei_number(cursor.getString(cursor.getColumnIndex("imei_number")));
            deviceInfo.setSession_id(cursor.getString(cursor.getColumnIndex("session_id")));
            deviceList.add(deviceInfo);
        }
        cursor.close();
        return deviceList;
    }

    /**
     * Writes to the "trail" table, which onCreate never defines; onOpen creates it when it is
     * missing.
     */
    public void insertTrail(ArrayList<TrailInformation> trailMessage,String account) {
        // Inserts one row per item outside any transaction, so a failure part way leaves the
        // earlier rows in place; account tags every row.
        for(TrailInformation trailInfo : trailMessage) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("accountId",account);
            contentValues.put("Device",trailInfo.getDevice());
            contentValues.put("Timestamp",trailInfo.getTimestamp());
            contentValues.put("Timestamp_date",trailInfo.getTimestamp_date());
            contentValues.put("Timestamp_time",trailInfo.getTimestamp_time());
            contentValues.put("StatusCode",trailInfo.getStatusCode());
            contentValues.put("StatusCode_hex",trailInfo.getStatusCode_hex());
            contentValues.put("StatusCode_desc",trailInfo.getStatusCode_desc());
            contentValues.put("GPSPoint",trailInfo.getGPSPoint());
            contentValues.put("GPSPoint_lat",trailInfo.getGPSPoint_lat());
            contentValues.put("GPSPoint_lon",trailInfo.getGPSPoint_lon());
            contentValues.put("Speed_kph",trailInfo.getSpeed_kph());
            contentValues.put("Speed",trailInfo.getSpeed());
            contentValues.put("Speed_units",trailInfo.getSpeed_units());
            contentValues.put("Altitude_meters",trailInfo.getAltitude_meters());
            contentValues.put("Altitude",trailInfo.getAltitude());
            contentValues.put("Altitude_units",trailInfo.getAltitude_units());
            contentValues.put("Odometer_km",trailInfo.getOdometer_km());
            contentValues.put("Odometer",trailInfo.getOdometer());
            contentValues.put("Odometer_units",trailInfo.getOdometer_units());
            contentValues.put("Address",trailInfo.getAddress());
            contentValues.put("_Index",trailInfo.getIndex());
            db.insert("trail",null,contentValues);
        }
    }

    /**
     * Appends without checking device_id, so inserting the same list twice duplicates rows;
     * deleteDevice empties the table for a full reload.
     */
    public void insertDevice(ArrayList<DeviceInformation> deviceMessage) {
        for(DeviceInformation deviceInfo : deviceMessage){
            ContentValues cv = new ContentValues();
            cv.put("device_id",deviceInfo.getDevice_id());
            cv.put("session_id",deviceInfo.getSession_id());
            cv.put("description",deviceInfo.getDescription());
            cv.put("simPhoneNumber",deviceInfo.getSimPhoneNumber());
            cv.put("imei_number",deviceInfo.getImei_number());
            cv.put("uniq_id",deviceInfo.getUniq_id());
            cv.put("device_is",deviceInfo.getIs());
            db.insert("device",null,cv);
        }

    }

    /**
     * The message's getDeviceId fills the Device column and getContent_type fills point_or_text;
     * queryMessages maps them back the same way.
     */
    public void insertMessage(MessageInformation message) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Device",message.getDeviceId());
        contentValues.put("accountId",message.getAccountId());
        contentValues.put("type",message.getType());
        contentValues.put("point_or_text",message.getContent_type());
        contentValues.put("content",message.getContent());
        contentValues.put("message_time",message.getTime());
        db.insert("message",null, contentValues);
    }

    /**
     * args must hold exactly accountId, Device and type in that order, e.g. {"a1","d7","2"}
     * returns only the type "2" messages of device d7 for account a1.
     */
    public List<MessageInformation> queryMessages(String[] args) {
        List<MessageInformation> messageList = new ArrayList<>();
        String sql = "select * from message where accountId = ? and Device = ? and type = ?";
        Cursor cursor = db.rawQuery(sql,args);
        while (cursor.moveToNext()) {
            MessageInformation temp = new MessageInformation();
            temp.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
            temp.setDeviceId(cursor.getString(cursor.getColumnIndex("Device")));
            temp.setType(cursor.getString(cursor.getColumnIndex("type")));
            temp.setContent_type(cursor.getString(cursor.getColumnIndex("point_or_text")));
            temp.setContent(cursor.getString(cursor.getColumnIndex("content")));
            temp.setTime(cursor.getString(cursor.getColumnIndex("message_time")));
            messageList.add(temp);
        }
        cursor.close();
        return messageList;
    }

    public List<PhotoInformation> queryPhoto(String[] args) {
        List<PhotoInformation> photoList = new ArrayList<>();
        // Sorted newest first by fileTimestamp; args[0] is the account id, which is reused below
        // when pruning.
        String sql = "select * from photo where accountId = ? order by fileTimestamp desc";
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // A row whose file is gone is deleted while the cursor is still open and is left out
            // of the result; the delete matches account and timestamp, so every row of that
            // account with the same timestamp is removed.
            File file = new File(cursor.getString(cursor.getColumnIndex("filePath")));
            if(file.exists()) {
                PhotoInformation info = new PhotoInformation();
                info.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
                info.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
                info.setFileName(cursor.getString(cursor.getColumnIndex("fileName")));
                info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                info.setFileTime(cursor.getString(cursor.getColumnIndex("fileTime")));
                info.setFileTimestamp(cursor.getLong(cursor.getColumnIndex("fileTimestamp")));
                info.setFileType(cursor.getInt(cursor.getColumnIndex("fileType")));
                photoList.add(info);
            } else {
                // 文件已不存在，删除对应记录
                deletePhoto(new String[]{args[0],cursor.getString(cursor.getColumnIndex("fileTimestamp"))});
            }
        }
        cursor.close();
        return photoList;
    }

    public void insertPhoto(PhotoInformation photoInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("accountId",photoInfo.getAccountId());
        contentValues.put("deviceId",photoInfo.getDeviceId());
        contentValues.put("filePath",photoInfo.getFilePath());
        contentValues.put("fileTimestamp",photoInfo.getFileTimestamp());
        contentValues.put("fileName",photoInfo.getFileName());
        contentValues.put("fileType",photoInfo.getFileType());
        contentValues.put("fileTime",photoInfo.getFileTime());
        db.insert("photo",null,contentValues);
    }

    public void deletePhoto(String[] args) {
        // args is {accountId, fileTimestamp}; the timestamp may be passed as text, since SQLite
        // converts it when comparing with the INTEGER column.
        String sql = "delete from photo where accountId = ? and fileTimestamp = ?";
        db.execSQL(sql,args);
    }

    public void deleteDevice() {
        db.delete("device",null,null);
    }

    public void deleteMessage(String[] args) {
        // Removes every message for an account and device, whatever its type; args is {accountId,
        // Device}.
        String sql = "delete from message where accountId = ? and Device = ?";
        db.execSQL(sql,args);
    }

    /**
     * Raw query passthrough; the caller must close the cursor.
     */
    public Cursor select(String sql,String[] args) {
        return db.rawQuery(sql,args);
    }

    /**
     * Returns the number of rows changed, widened to long; a null where updates every row.
     */
    public long update(String table, ContentValues cv, String where, String[] args) {
        return db.update(table,cv,where,args);
    }

    /**
     * A null where deletes every row; returns the number of rows removed.
     */
    public int delete(String table, String where, String[] args) {
        return db.delete(table,where,args);
    }

    public void closeDb(){
        // Closes the shared handle and then the helper itself; after this, isOpen returns false.
        db.close();
        close();
    }

    public boolean isOpen() {
        // Also false if db was never assigned.
        return db != null ? db.isOpen() : false;
    }
}
