/*
 * Stores login, session, device, download, update-check, payment and search-history data in
 * StorePrferences groups, with the captcha timestamps in the default SharedPreferences. Device and
 * search entries use groups or keys built from getAccountId, which falls back to 0 when no login
 * JSON exists, while download and iccid entries use getLoginId directly. saveLoginInfo clears the
 * previous session through loginout before writing the new account, and getTradeNo consumes what
 * it returns.
 */
package com.mivenix.newyan.cache.factory;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quatato.newyanmodel.model.Account;
import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.ListDeviceModel;
import com.quatato.newyanmodel.model.WeChatRequestBean;
import com.mivenix.newyan.model.InstructionModel;
import com.mivenix.newyan.tools.LocalUtil;
import com.mivenix.newyan.tools.StorePrferences;
import com.mivenix.newyan.tools.TelephonyFactory;
import com.mivenix.newyan.tools.TimeFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CacheOptFactory {

    /**
     * Order matters: loginout runs first, so the old login JSON and every query-track entry are
     * gone before the new account is written. The display key holds the phone number in a Chinese
     * locale and the email otherwise.
     */
    public static void saveLoginInfo(Context context, Account account) {
        loginout(context);
        StorePrferences.saveToJson(context, "pfc_account", "pfc_account_login", account);
        StorePrferences.saveToText(context, "pfc_account", "pfc_account_tel", LocalUtil.isZh(context) ? account.getTel() : account.getEmail());
        StorePrferences.saveToLong(context, "pfc_account", "pfc_account_id", account.getId().intValue());
    }

    public static String getLoginTel(Context context) {
        return StorePrferences.getFromText(context, "pfc_account", "pfc_account_tel");
    }

    public static long getLoginId(Context context) {
        return StorePrferences.getFromLong(context, "pfc_account", "pfc_account_id");
    }

    /**
     * Removes only the login JSON and the whole query-track group; the stored id and tel stay, so
     * getLoginId still returns the last user's id after logout.
     */
    public static void loginout(Context context) {
        StorePrferences.removeSubKey(context, "pfc_account", "pfc_account_login");
        StorePrferences.removeKey(context, "KEY_QUERY_TRACK");

    }

    public static boolean isLogin(Context context) {
        // Login state is just whether the account JSON can be read back.
        return getLoginInfo(context) != null;
    }

    public static Account getLoginInfo(Context context) {
        return StorePrferences.getFromJson(context, "pfc_account", "pfc_account_login", Account.class);
    }

    /**
     * Captcha timestamps live in the default SharedPreferences, so loginout leaves them; 0 means
     * none stored.
     */
    public static long getCaptchaTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("key_captcha_time", 0);
    }

    public static void setCaptchaTime(Context context, long time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("key_captcha_time", time).apply();
    }

    public static long getVIdCardCaptchaTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("key_vidcard_captcha_time", 0);
    }

    public static void setVIdCardCaptchaTime(Context context, long time) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putLong("key_vidcard_captcha_time", time).apply();
    }

    /**
     * Query-track values share the KEY_QUERY_TRACK group that loginout removes, so each new login
     * starts without them.
     */
    public static void setQueryTrackTime(Context context, long time) {
        StorePrferences.saveToLong(context, "KEY_QUERY_TRACK", "KEY_QUERY_TRACK_TIME", time);

    }

    public static long getQueryTrackTime(Context context) {
        return StorePrferences.getFromLong(context, "KEY_QUERY_TRACK", "KEY_QUERY_TRACK_TIME");
    }

    public static void setQueryEndTrackTime(Context context, long time) {
        StorePrferences.saveToLong(context, "KEY_QUERY_TRACK", "KEY_QUERY_END_TRACK_TIME", time);

    }

    public static long getQueryEndTrackTime(Context context) {
        return StorePrferences.getFromLong(context, "KEY_QUERY_TRACK", "KEY_QUERY_END_TRACK_TIME");
    }

    public static void setQueryTrackDeviceName(Context context, String devicename) {
        StorePrferences.saveToText(context, "KEY_QUERY_TRACK", "KEY_QUERY_TRACK_DEVICENAME", devicename);

    }

    public static String getQueryDeviceName(Context context) {
        return StorePrferences.getFromText(context, "KEY_QUERY_TRACK", "KEY_QUERY_TRACK_DEVICENAME");
    }

    public static void setQueryTrackDeviceId(Context context, String deviceid) {
        StorePrferences.saveToText(context, "KEY_QUERY_TRACK", "KEY_QUERY_TRACK_DEVICE", deviceid);

    }

    public static String getQueryDeviceId(Context context) {
        return StorePrferences.getFromText(context, "KEY_QUERY_TRACK", "KEY_QUERY_TRACK_DEVICE");
    }

    /**
     * 保存
     */
    public static void saveGuideVersion(Context context) {
        StorePrferences.saveToText(context, "CACHE_KEY_LOGIN", "CACHE_KEY_LOGIN", TelephonyFactory.getAppVersionName(context));

    }

    /**
     * True when nothing is saved, since equals(null) is false, and after each version change until
     * saveGuideVersion stores the current name.
     */
    public static boolean needGuideShow(Context context) {
        String saveV = StorePrferences.getFromText(context, "CACHE_KEY_LOGIN", "CACHE_KEY_LOGIN");
        String nowV = TelephonyFactory.getAppVersionName(context);
        return !nowV.equals(saveV);
    }

    /**
     * 缓存设备信息
     */
    public static void cacheDeviceList(Context context, List<DeviceModel> list) {
        // Grouped by getAccountId, so a logged-out session writes to DEVICEINFO0 and stays apart
        // from each user's cache.
        StorePrferences.saveToJson(context, "DEVICEINFO" + getAccountId(context), "DEVICEMODEL", list);
    }

    /**
     * 获取设备信息
     */
    public static List<DeviceModel>getCacheDeviceIList(Context context) {
        return StorePrferences.getFromJson(context, "DEVICEINFO" + getAccountId(context), "DEVICEMODEL", ListDeviceModel.class);
    }

    /**
     *   缓存ICCID
     */
    public static void cacheIccidList(Context context, List<String> list) {
        StorePrferences.saveToJson(context, "DEVICEINFO" + getAccountId(context), "ICCID", list);
    }

    /**
     * 将当前选择的设备存下
     */
    public static void cacheNowSelectDevice(Context context,DeviceModel model){
        StorePrferences.saveToJson(context, "DEVICEINFO" + getAccountId(context), "SELECTDEVICEMODEL", model);

    }

    public static DeviceModel getCacheNowSelectDevice(Context context){
      return  StorePrferences.getFromJson(context, "DEVICEINFO" + getAccountId(context), "SELECTDEVICEMODEL", DeviceModel.class);

    }

    public static  List<String> getCacheIccidList(Context context){
         List<String> recordList = StorePrferences.getFromJson(context, "DEVICEINFO" + getAccountId(context),  "ICCID", ArrayList.class);
        return recordList;
    }

    /**
     * 缓存设备信息
     */
    public static List<InstructionModel> getCacheDeviceList(Context context) {
        // Converts the cached devices into instruction records with operate 2 and the id from
        // getLoginId; returns null, not an empty list, when nothing is cached, so callers must
        // check for null.
        List<InstructionModel> datas = new ArrayList<>();
        long loginid = getLoginId(context);
        ListDeviceModel map = StorePrferences.getFromJson(context, "DEVICEINFO" + getAccountId(context), "DEVICEMODEL", ListDeviceModel.class);
        if (map != null) {

            int count =  map.size();
            for (int x=0;x<count;x++){
                InstructionModel instruction =new InstructionModel();
                DeviceModel object = map.get(x);
                instruction.setDeviceId(object.getId());
                instruction.setDeviceName(object.getName());
                instruction.setDeviceUniqueId(object.getUniqueId());
                instruction.setAccountId(loginid);
                instruction.setOperate(2);
                datas.add(instruction);

            }
        } else {
            datas = null;
        }
        return datas;
    }

    public static void saveCacheDownLoadId(Context context, long id) {
        // Download entries use getLoginId without the login check, so they outlive logout under
        // the last user's id.
        StorePrferences.saveToLong(context, "DOWNLOAD" + getLoginId(context), "DOWNLOADID", id);
    }

    public static void saveIccid(Context context, String id) {
        StorePrferences.saveToText(context, "PAY" + getLoginId(context), "ICCID", id);
    }

    public static void saveCacheDownLoadDeviceId(Context context, String deviceid) {
        StorePrferences.saveToText(context, "DOWNLOAD" + getLoginId(context), "DOWNLOADDEVICEID", deviceid);
    }

    public static long getCacheDownLoadId(Context context) {
        return StorePrferences.getFromLong(context, "DOWNLOAD" + getLoginId(context), "DOWNLOADID");

    }

    public static String getCacheDownLoadDeviceId(Context context) {
        return StorePrferences.getFromText(context, "DOWNLOAD" + getLoginId(context), "DOWNLOADDEVICEID");

    }

    /**
     * downFile文件保存的url
     */
    public static void saveCacheDownLoadFileUrl(Context context, String furl) {
        StorePrferences.saveToText(context, "DOWNLOAD" + getLoginId(context), "DOWNLOADFILEURL", furl);
    }

    public static String getCacheDownFileUrl(Context context) {
        return StorePrferences.getFromText(context, "DOWNLOAD" + getLoginId(context), "DOWNLOADFILEURL");

    }

    public static void saveTradeNo(Context context, WeChatRequestBean trateno) {
        StorePrferences.saveToJson(context, "PAY", "TRATENO", trateno);

    }

    public static WeChatRequestBean getTradeNo(Context context) {
        // Reading also deletes the entry, so the pending trade record can be fetched once; a
        // second call finds nothing stored.
        WeChatRequestBean tradeno = StorePrferences.getFromJson(context, "PAY", "TRATENO", WeChatRequestBean.class);
        StorePrferences.removeSubKey(context, "PAY", "TRATENO");
        return tradeno;
    }

    public static long getAccountId(Context context) {
        // 0 stands for the logged-out case and becomes part of names such as DEVICEINFO0.
        return isLogin(context)?getLoginId(context):0;
    }

    public static void saveAutoCheckUpdate(Context context) {
        // Stores today's date so needAutoCheckUpdate skips further checks until the date changes.
        String dd = TimeFactory.parseToYYYYMMDD(new Date());
        StorePrferences.saveToText(context, "CHECKUPDATE", "AUTOCHECKUPDATE", dd);
    }

    public static String getDownloadUpdateVersion(Context context) {
        return StorePrferences.getFromText(context, "CHECKUPDATE", "DOWNLOADVERSIONVERSION");
    }

    public static String getDownloadUpdateUrl(Context context) {
        return StorePrferences.getFromText(context, "CHECKUPDATE", "DOWNLOADVERSIONURL");
    }

    public static void saveDownloadUpdateData(Context context, String versionString, String path) {
        StorePrferences.saveToText(context, "CHECKUPDATE", "DOWNLOADVERSIONVERSION", versionString);
        StorePrferences.saveToText(context, "CHECKUPDATE", "DOWNLOADVERSIONURL", path);

    }

    public static boolean needAutoCheckUpdate(Context context) {
        String date = StorePrferences.getFromText(context, "CHECKUPDATE", "AUTOCHECKUPDATE");
        // An empty or unparseable date forces a check; only a day difference of 0 from
        // TimeFactory.daysOfTwo suppresses it.
        if (!TextUtils.isEmpty(date)) {
            Date lastCheck = TimeFactory.parseYYYYMMDDToDate(date);
            if (lastCheck != null) {
                Date nowTime = new Date();
                //当天
                int result = TimeFactory.daysOfTwo(nowTime, lastCheck);
                if (result == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void removeDownloadUpdateData(Context context) {
        // Drops the whole CHECKUPDATE group, including the last auto-check date and the force
        // flag, so the next needAutoCheckUpdate returns true.
        StorePrferences.removeKey(context, "CHECKUPDATE");
    }

    public static void saveForce(Context context, boolean isforce) {
        StorePrferences.saveToBoolean(context, "CHECKUPDATE", "DOWNLOADISFORCE", isforce);

    }

    public static boolean getForce(Context context) {
        return StorePrferences.getFromBoolean(context, "CHECKUPDATE", "DOWNLOADISFORCE");

    }

    public static void saveNewBindDeviceId() {
    }

    public static void deleteCacheInstructionModel(Activity context) {

    }



    /**
     * 对于搜索，设置最多存放的数量可以从这里修改
     */
    public static void saveSearchKey(Context context,String searchkey){
       // History is one comma-joined string per account id, newest first, so a comma inside a key
       // splits it into separate entries on read.
       String  text =StorePrferences.getFromText(context, "SEARCHKEY", getAccountId(context) + "SEARCHKEY_");
         int length=5;//最多只存五条，如果历史搜索大于五条的话只存最新的五条
        if(TextUtils.isEmpty(text)){
            text=searchkey;
        }else{
            // Example with stored a,b,c,d,e and new f: the copy keeps a to e, f goes to the front
            // giving six, index 5 drops e, and f,a,b,c,d is saved. A key already present keeps its
            // old position instead of moving to the front.
            String[] ssk = text.split(",");
            List<String> ss=new ArrayList<>();
            for(int x=0,len=ssk.length;x<len;x++){
                if(x==length){
                    break;
                }else{
                    ss.add(ssk[x]);
                }
            }
            if(!ss.contains(searchkey)){
                ss.add(0,searchkey);
            }
            if(ss.size() > length){
                ss.remove(length);
            }
            // List.toString gives the bracketed, comma-space form; stripping spaces and brackets
            // turns it back into a plain comma list, which also removes spaces typed inside keys.
            text = ss.toString().replace(" ", "").replace("[", "").replace("]", "");
        }

        StorePrferences.saveToText(context, "SEARCHKEY", getAccountId(context) + "SEARCHKEY_", text);


    }

    /**
     * 返回存储的searchkey
     */
    public static String[] getSearchKey(Context context){
        String text =StorePrferences.getFromText(context, "SEARCHKEY", getAccountId(context) + "SEARCHKEY_");
        // Returns null rather than an empty array when there is no history; the same stripping
        // covers a first key that was saved raw with spaces.
        return TextUtils.isEmpty(text)?null:text.replace(" ", "").replace("[", "").replace("]", "").split(",");
    }
}
