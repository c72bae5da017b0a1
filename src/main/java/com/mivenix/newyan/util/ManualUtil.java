/*
 * Keeps the DBFlow-cached InstructionModel rows for the logged-in account in step with a server
 * list, and decides for each one whether its file is already on external storage. requestDataMerge
 * drives the sync: it matches request models to the local list by device id through
 * getModelIndexByDeviceId, and fills in a state from getShowState (0 when the file is found on
 * disk, else 2). It then saves each row and finally calls deleteData to drop local entries the
 * server no longer returns. The local list passed in is changed in place, and the account-scoped
 * queries key on CacheOptFactory.getLoginId.
 */
package com.mivenix.newyan.util;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.model.InstructionModel_Table;
import com.mivenix.newyan.network.HttpMethods;
import com.mivenix.newyan.network.ServiceResponse;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ManualUtil {

    /**
     * Only forwards to HttpMethods.getAccountManual; the result reaches the caller through the
     * subscriber, not through a return value.
     */
    public static void accountDeviceRelation(Subscriber<ServiceResponse> subscriber) {
        HttpMethods.getInstance().getAccountManual(subscriber);
    }

    //根据操作人查找缓存数据
    public static List<InstructionModel> getCacheInstructionModel(Context context) {
        // Rows are filtered by the current login id, so rows cached for any other account are not
        // returned; an empty list means nothing is cached for this one.
        long accountid = CacheOptFactory.getLoginId(context);
        Select select = new Select();
        return select.from(InstructionModel.class).where(InstructionModel_Table.accountId.eq(accountid)).queryList();
    }

    //根据操作人删除缓存数据
    public static void deleteCahceInstructionModel(Context context) {
        // Removes only the current account's rows, leaving rows cached for other accounts in
        // place.
        long accountid = CacheOptFactory.getLoginId(context);
        Delete delete = new Delete();
        delete.from(InstructionModel.class)
                .where(InstructionModel_Table.accountId.eq(accountid))
                .execute();
    }

    //根据文件名查找文件是否存在
    public static boolean isHaveFileByFileName(String fileName) {
        Select select = new Select();
        // Takes a single row matching the name across all accounts; if no row has this name, the
        // method returns false even when a file with that name is on disk.
        InstructionModel tempInstwuctionModel = select.from(InstructionModel.class).where(InstructionModel_Table.fileName.eq(fileName)).querySingle();

        if (tempInstwuctionModel != null) {
            // The path is the public external directory plus the name mapped by
            // SimplifyFactory.getFileUrl; deleteFile builds the same path, so the two must change
            // together.
            String path = Environment.getExternalStoragePublicDirectory(
                    "/Mivenix/Newyan/SMS/").getAbsolutePath() + "//" + SimplifyFactory.getFileUrl(tempInstwuctionModel.getFileName());
            File mFile = new File(path);
            if (mFile.exists()) {
                return true;
            }
        }
        return false;
    }

    //根据本地和请求数据对比获取显示状态
    public static int getShowState(Context context, InstructionModel rinstructionModel) {

        // Returns 0 when the requested file name is non-empty and isHaveFileByFileName finds it,
        // otherwise 2; an empty or null name keeps the default 2 and touches no row.
        int type = 2;
        long accountid = CacheOptFactory.getLoginId(context);
        Select select = new Select();
        // Looks up the cached row for this account and device; when one exists, it is updated and
        // saved as a side effect of computing the state.
        InstructionModel instructionmodel = select.from(InstructionModel.class).where(InstructionModel_Table.accountId.eq(accountid)).and(InstructionModel_Table.deviceId.eq(rinstructionModel.getDeviceId())).querySingle();
        if (!TextUtils.isEmpty(rinstructionModel.getFileName())) {
            if (instructionmodel == null) {
                if (isHaveFileByFileName(rinstructionModel.getFileName()))
                    type = 0;
                else
                    type = 2;
            } else {
                // Calls getFileName on the cached row, so a cached row with a null file name
                // throws here.
                if (instructionmodel.getFileName().equals(rinstructionModel.getFileName())) {
                    // Both branches make the same updates: on a found file the cached row gets
                    // operate 0 and the request's fileUrl, otherwise operate 2 and the request's
                    // url. Example: request name a.pdf, cached name b.pdf, with a row and file for
                    // a.pdf present, gives 0 and the cached row saved with operate 0.
                    if (isHaveFileByFileName(rinstructionModel.getFileName())) {
                        type = 0;
                        instructionmodel.setOperate(0);
                        instructionmodel.setFileUrl(rinstructionModel.getFileUrl());

                    } else {
                        type = 2;
                        instructionmodel.setOperate(2);
                        instructionmodel.setUrl(rinstructionModel.getUrl());
                    }
                } else {
                    if (isHaveFileByFileName(rinstructionModel.getFileName())) {
                        type = 0;
                        instructionmodel.setOperate(0);
                        instructionmodel.setFileUrl(rinstructionModel.getFileUrl());
                    } else {
                        type = 2;
                        instructionmodel.setOperate(2);
                        instructionmodel.setUrl(rinstructionModel.getUrl());
                    }
                }
                // Persists whichever updates the branch made to the cached row.
                instructionmodel.save();
            }
        }
        return type;
    }

    //根据deviceid在列表中查询索引位置
    public static int getModelIndexByDeviceId(List<InstructionModel> instructionModels, String deviceid) {
        // A linear scan that returns the first match, or -1; each element's device id must be
        // non-null, because equals is called on it.
        int index = -1;
        int count = instructionModels.size();
        for (int i = 0; i < count; i++) {
            InstructionModel instructionModel = instructionModels.get(i);
            if (instructionModel.getDeviceId().equals(deviceid)) {
                index = i;
                return index;
            }
        }
        return index;
    }

    //根据文件名获取缓存文件URL
    @Nullable
    public static String getFileUrl(String fileName) {
        String fileUrl = null;
        Select select = new Select();
        InstructionModel instructionModel = select.from(InstructionModel.class).where(InstructionModel_Table.fileName.eq(fileName)).querySingle();
        if (instructionModel != null) {
            fileUrl = instructionModel.getFileUrl();
        }
        return fileUrl;
    }

    //删除请求数据中已不存在的本地数据
    public static void deleteData(List<InstructionModel> rinstructionModels, List<InstructionModel> instructionModels) {
        // Matches go to a separate list and are removed after the loop, since removing from
        // instructionModels while iterating it with for-each would throw
        // ConcurrentModificationException.
        List<InstructionModel> delete = new ArrayList<>();
        for (InstructionModel instructionModel : instructionModels) {
            int index = getModelIndexByDeviceId(rinstructionModels, instructionModel.getDeviceId());
            if (index == -1) {
                // Only rows with a positive id are deleted from the database, so models that were
                // never saved are just dropped from the list.
                if (instructionModel.getId() > 0) {
                    instructionModel.delete();
                }
                delete.add(instructionModel);
            }
        }
        // removeAll compares with equals and removes the collected entries from the caller's list
        // in place.
        instructionModels.removeAll(delete);
    }

    //返回数据合并删除
    public static void requestDataMerge(Context context, List<InstructionModel> rinstructionModels, List<InstructionModel> instructionModels) {
        for (InstructionModel rinstructionModel : rinstructionModels) {
            // A request model whose device id is not in the local list is stored and appended as a
            // new entry; otherwise the matching local entry takes the request's file name and url.
            int index = getModelIndexByDeviceId(instructionModels, rinstructionModel.getDeviceId());
            if (index == -1) {
                // getShowState runs before this model is saved, so it sees only a row already
                // stored for this account and device.
                int operateType = getShowState(context, rinstructionModel);
                if (operateType == 0)
                    rinstructionModel.setFileUrl(getFileUrl(rinstructionModel.getFileName()));
                rinstructionModel.setOperate(operateType);
                rinstructionModel.setAccountId(CacheOptFactory.getLoginId(context));
                // The request object itself becomes the stored and listed entry.
                rinstructionModel.save();
                instructionModels.add(rinstructionModel);
            } else {
                InstructionModel tempRoom = instructionModels.get(index);
                tempRoom.setFileName(rinstructionModel.getFileName());
                tempRoom.setUrl(rinstructionModel.getUrl());
                tempRoom.setAccountId(CacheOptFactory.getLoginId(context));
                // Saving before getShowState means that when its lookup by account and device
                // finds this same row, it compares against the new file name rather than the old
                // one.
                tempRoom.save();
                int operateType = getShowState(context, rinstructionModel);
                if (operateType == 0)
                    tempRoom.setFileUrl(getFileUrl(rinstructionModel.getFileName()));
                tempRoom.setOperate(operateType);
                // A second save stores the fileUrl and operate state computed after the first
                // save.
                tempRoom.save();
            }

        }
        // Runs after the merge, so entries added above, which come from rinstructionModels, are
        // kept and only stale local ones go.
        deleteData(rinstructionModels, instructionModels);
    }

    //更新Status状态
    public static void changeStatus(Context context, List<InstructionModel> instructionModels) {
        // Updates only the in-memory operate field of each entry; the entries are not saved here,
        // though getShowState may save the cached row it finds.
        int count = instructionModels.size();
        for (int i = 0; i < count; i++) {
            InstructionModel instructionModel = instructionModels.get(i);
            int operateType = getShowState(context, instructionModel);
            instructionModel.setOperate(operateType);
        }

    }

    public static void deleteFile(String fileName) {
        // Uses the same path as isHaveFileByFileName; the boolean result of delete is ignored, so
        // a missing file is not reported.
        String path = Environment.getExternalStoragePublicDirectory(
                "/Mivenix/Newyan/SMS/").getAbsolutePath() + "//" + SimplifyFactory.getFileUrl(fileName);
        File mFile = new File(path);
        mFile.delete();
    }
}
