/*
 * Static DBFlow query and write helpers over the local tables for messages, media, fences, alarm
 * settings, remote video tasks and tracks. Each method builds and runs one statement, or one per
 * list item, synchronously and returns rows or counts directly; no state is shared between calls.
 * Message helpers split rows by event code 101 versus 102 and 103, and by the isread flag, which
 * the update methods set to 1. Track rows and their event rows share one id value, which
 * saveTrackEventList assigns and deleteTrack uses to remove both.
 */
package com.mivenix.newyan.db;

import android.text.TextUtils;

import com.mivenix.newyan.model.AlarmConfModel;
import com.mivenix.newyan.model.AlarmConfModel_Table;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.model.FenceModel_Table;
import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.model.MediaModel_Table;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.model.MessageInformation_Table;
import com.mivenix.newyan.model.RemoteVideoTask;
import com.mivenix.newyan.model.RemoteVideoTask_Table;
import com.mivenix.newyan.model.TrackEventModel;
import com.mivenix.newyan.model.TrackEventModel_Table;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.model.TrackModel_Table;
import com.mivenix.newyan.tools.NM;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Update;

import java.util.Date;
import java.util.List;

public class DataBaseUtil {

/**
 * Unread (isread 0) rows with event 101 for one device, in no set order.
 */
public static List<MessageInformation> getZdAlarmMessge(String deviceId){
  return  SQLite.select().from(MessageInformation.class)
            .where(MessageInformation_Table.event.eq(101)).and(MessageInformation_Table.deviceId.eq(deviceId)).and(MessageInformation_Table.isread.eq(0)).queryList();
}
    public static List<MessageInformation> getFenceAlarmMessge(String deviceId) {
        return SQLite.select().from(MessageInformation.class)
                .where(MessageInformation_Table.event.in(102,103)).and(MessageInformation_Table.deviceId.eq(deviceId)).and(MessageInformation_Table.isread.eq(0)).queryList();
    }
    /**
     * Every event-101 row for the device, read or not, newest time first.
     */
    public static List<MessageInformation> getAllZdAlarmMessge(String deviceId){
        return  SQLite.select().from(MessageInformation.class)
                .where(MessageInformation_Table.event.eq(101)).and(MessageInformation_Table.deviceId.eq(deviceId)).orderBy(MessageInformation_Table.time,false).queryList();
    }
    /**
     * Every event 102 or 103 row for the device, read or not, newest time first.
     */
    public static List<MessageInformation> getAllFenceAlarmMessge(String deviceId) {
        return SQLite.select().from(MessageInformation.class)
                .where(MessageInformation_Table.event.in(102,103)).and(MessageInformation_Table.deviceId.eq(deviceId)).orderBy(MessageInformation_Table.time,false).queryList();
    }
    /**
     * Counts by loading every matching row and taking the list size; the ordering has no effect on
     * the result.
     */
    public static long getUnReadFenceAlarmMessgeCount(String deviceId) {
        return SQLite.select().from(MessageInformation.class)
                .where(MessageInformation_Table.event.in(102,103)).and(MessageInformation_Table.deviceId.eq(deviceId)).and(MessageInformation_Table.isread.eq(0)).orderBy(MessageInformation_Table.time,false).queryList().size();
    }

    /**
     * Marks every event 102 or 103 row of the device as read, so getUnReadFenceAlarmMessgeCount
     * then returns 0 for it.
     */
    public static void updateFenceAlarmReadStatusByDeviceId(String deviceId){
        Update update=new Update<>(MessageInformation.class);
        update.set(MessageInformation_Table.isread.eq(1)).where(MessageInformation_Table.event.in(102,103)).and(MessageInformation_Table.deviceId.eq(deviceId)).execute();
    }

    /**
     * Same count as the size of getZdAlarmMessge for the device.
     */
    public static long getUnReadShockAlarmMessgeCount(String deviceId) {
        return SQLite.select().from(MessageInformation.class)
                .where(MessageInformation_Table.event.eq(101)).and(MessageInformation_Table.deviceId.eq(deviceId)).and(MessageInformation_Table.isread.eq(0)).orderBy(MessageInformation_Table.time,false).queryList().size();
    }

    /**
     * Afterwards getZdAlarmMessge and getUnReadShockAlarmMessgeCount return nothing for this
     * device.
     */
    public static void updateShockAlarmReadStatusByDeviceId(String deviceId){
        Update update=new Update<>(MessageInformation.class);
        update.set(MessageInformation_Table.isread.eq(1)).where(MessageInformation_Table.event.eq(101)).and(MessageInformation_Table.deviceId.eq(deviceId)).execute();
    }
    /**
     * A null or empty deviceId falls back to the account-wide overload; only type 0 rows, newest
     * datetime first.
     */
    public static List<MediaModel> getLocalImage(long accountid, String deviceId){
        return TextUtils.isEmpty(deviceId)?getLocalImage(accountid):SQLite.select().from(MediaModel.class).where(MediaModel_Table.type.eq(0)).and(MediaModel_Table.accountid.eq(accountid)).and(MediaModel_Table.deviceId.eq(deviceId)).orderBy(MediaModel_Table.datetime,false).queryList();
    }
    /**
     * Same as getLocalImage but for type 1 rows.
     */
    public static List<MediaModel> getLocalVideo(long accountid, String deviceId){
        return TextUtils.isEmpty(deviceId)?getLocalVideo(accountid):SQLite.select().from(MediaModel.class).where(MediaModel_Table.type.eq(1)).and(MediaModel_Table.accountid.eq(accountid)).and(MediaModel_Table.deviceId.eq(deviceId)).orderBy(MediaModel_Table.datetime,false).queryList();
    }
public static List<MediaModel> getLocalImage(long accountid){
    return SQLite.select().from(MediaModel.class).where(MediaModel_Table.type.eq(0)).and(MediaModel_Table.accountid.eq(accountid)).orderBy(MediaModel_Table.datetime,false).queryList();
}
    public static List<MediaModel> getLocalVideo(long accountid){
        return SQLite.select().from(MediaModel.class).where(MediaModel_Table.type.eq(1)).and(MediaModel_Table.accountid.eq(accountid)).orderBy(MediaModel_Table.datetime,false).queryList();
    }

    /**
     * Matches device and exact name, so an empty list means no stored fence by that name.
     */
    public static List<FenceModel> getLocalFences(String deviceId,String name){
        return SQLite.select().from(FenceModel.class).where(FenceModel_Table.deviceId.eq(deviceId)).and(FenceModel_Table.name.eq(name)).queryList();
    }
    /**
     * The two conditions passed to where are joined with AND, so rows must match both account and
     * device.
     */
    public static List<AlarmConfModel> getLocalAlarmSetting(long accountId, String deviceId){
        return SQLite.select().from(AlarmConfModel.class).where(AlarmConfModel_Table.accountId.eq(accountId),AlarmConfModel_Table.deviceId.eq(deviceId)).queryList();

    }

    /**
     * Looks up by idMember, not by the table's other columns.
     */
    public static List<FenceModel> getLocalFences(long fenceid){
        return SQLite.select().from(FenceModel.class).where(FenceModel_Table.idMember.eq(fenceid)).queryList();
    }

    public static List<RemoteVideoTask> getPendingVideo(long accountid) {
        // Returns the tasks of this account whose status is 1 or 2.
        NM.e("sssss","hhhhhhhhhhhhhh:"+SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.in(1,2)).and(RemoteVideoTask_Table.accountId.eq(accountid)).toString());
        return SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.in(1,2)).and(RemoteVideoTask_Table.accountId.eq(accountid)).queryList();
    }
    /**
     * Status 3 or 4 for the account, highest id first.
     */
    public static List<RemoteVideoTask> getSussceDownloadVideo(long accountid) {
        NM.e("sssss","hhhhhhhhhhhhhh:"+SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.in(3,4)).and(RemoteVideoTask_Table.accountId.eq(accountid)).toString());
        return SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.in(3,4)).and(RemoteVideoTask_Table.accountId.eq(accountid)).orderBy(RemoteVideoTask_Table.id,false).queryList();
    }


    /**
     * With a deviceId the result is unordered; an empty or null one delegates to the account-only
     * overload, which sorts by id descending.
     */
    public static List<RemoteVideoTask> getSussceDownloadVideo(String deviceId,long accountid){
        NM.e("sssss","getSussceDownloadVideo:"+SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.in(3,4)).and(RemoteVideoTask_Table.deviceId.eq(deviceId)).and(RemoteVideoTask_Table.accountId.eq(accountid)).toString());
        return TextUtils.isEmpty(deviceId)?getSussceDownloadVideo(accountid):SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.in(3,4)).and(RemoteVideoTask_Table.deviceId.eq(deviceId)).and(RemoteVideoTask_Table.accountId.eq(accountid)).queryList();
    }

    /**
     * Only status 3, across all accounts, newest time first.
     */
    public static List<RemoteVideoTask> getSussceDownloadVideoByTime(String deviceId){
        NM.e("sssss","getSussceDownloadVideoByTime:"+SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.eq(3)).and(RemoteVideoTask_Table.deviceId.eq(deviceId)).orderBy(RemoteVideoTask_Table.time,false).toString());
        return SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.status.eq(3)) .and(RemoteVideoTask_Table.deviceId.eq(deviceId)) .orderBy(RemoteVideoTask_Table.time,false).queryList();
    }
    /**
     * True if at least one task matches all three of device, name and time.
     */
    public static boolean isExistsEdTask(String ndeviceid, String nname, String ntime) {
       return SQLite.select().from(RemoteVideoTask.class).where(RemoteVideoTask_Table.deviceId.eq(ndeviceid)).and(RemoteVideoTask_Table.time.eq(ntime)).and(RemoteVideoTask_Table.name.eq(nname)).count()>0;
    }


    /**
     * Removes every media row with this exact path; the file on disk is not touched here.
     */
    public static void deletePhoto(String path) {
        SQLite.delete().from(MediaModel.class).where(MediaModel_Table.path.eq(path)).execute();
    }


    /**
     * Clears the alarm settings stored for one account and device.
     */
    public static void deleteArlam(long accountId,String deviceId){
        SQLite.delete().from(AlarmConfModel.class).where(AlarmConfModel_Table.accountId.eq(accountId),AlarmConfModel_Table.deviceId.eq(deviceId)).execute();
    }

    /**
     * Deletes every fence of the account, across all devices.
     */
    public static void deleteFence(long accountId){
        SQLite.delete().from(FenceModel.class).where(FenceModel_Table.accountId.eq(accountId)).execute();
    }

    /**
     * save() updates a row with the same primary key or inserts a new one.
     */
    public static void saveAlarmConfModelList(List<AlarmConfModel> list){
        for (AlarmConfModel fm : list) {
            fm.save();
        }
    }
    /**
     * insert() only adds rows; unlike save() above it does not update existing ones.
     */
    public static void saveFenceList(List<FenceModel> list){
        for (FenceModel fm : list) {
            fm.insert();
        }
    }

    /**
     * Builds an equality condition on a column named by string, for queries without a generated
     * table property.
     */
    public static Condition getCdt(String cname,Object value){
       return Condition.column(NameAlias.joinNames("",cname)).is(value);
    }

    /**
     * Items with a null or empty id are skipped; an id already stored is updated, otherwise the
     * model is saved.
     */
    public static void saveTrackList(List<TrackModel> trackModels) {
        for (TrackModel trackModel : trackModels) {
            if(!TextUtils.isEmpty(trackModel.getId())){
               if(SQLite.select().from(TrackModel.class).where(TrackModel_Table.id.eq(trackModel.getId())).count()>0l){
                   trackModel.update();
               }else {
                   trackModel.save();
               }
            }
        }
    }
    public static void saveTrackEventList(List<TrackEventModel> trackModels, String tid){
        // Events are written only if none exist yet for tid, so a second call with the same tid
        // stores nothing; each event gets tid as its id before saving.
        if(SQLite.select().from(TrackEventModel.class).where(TrackEventModel_Table.id.eq(tid)).count()<=0l){
            for (TrackEventModel trackModel: trackModels) {
                trackModel.setId(tid);
                trackModel.save();
            }
        }
    }

    /**
     * Mutates the caller's Date objects: a start at 14:30 and an end at 08:10 two days later
     * become 00:00:00 and 23:59:59 of those days, so the inclusive range covers three whole days.
     */
    public static List<TrackModel> queryTrackList(String deviceid, Date starttime, Date endtime){
         starttime.setHours(0);
        starttime.setMinutes(0);
        starttime.setSeconds(0);
        endtime.setHours(23);
        endtime.setMinutes(59);
        endtime.setSeconds(59);
        // An empty or null deviceid returns every device's tracks in the range.
        return TextUtils.isEmpty(deviceid)?SQLite.select().from(TrackModel.class).where(TrackModel_Table.startTime.between(starttime).and(endtime)).queryList():SQLite.select().from(TrackModel.class).where(TrackModel_Table.deviceid.eq(deviceid)).and(TrackModel_Table.startTime.between(starttime).and(endtime)).queryList();
    }

    /**
     * Events for one track, matched by the id they share with it.
     */
    public static List<TrackEventModel> queryTrackEventList(String id) {
        return SQLite.select().from(TrackEventModel.class).where(TrackEventModel_Table.id.eq(id)).queryList();
    }

    /**
     * Both tables are cleared by the track's id, so its events are removed along with it.
     */
    public static void deleteTrack(TrackModel trackModel){
        SQLite.delete().from(TrackModel.class).where(TrackModel_Table.id.eq(trackModel.getId())).execute();
        SQLite.delete().from(TrackEventModel.class).where(TrackEventModel_Table.id.eq(trackModel.getId())).execute();
    }
}
