/*
 * Static helpers that each run one request against the cloud server object held by the app's
 * Application subclass and report the outcome to a caller-supplied listener. Every method follows
 * the same path: cast the Activity's (or fragment's Activity's) Application to MyApplication, take
 * its MivenixCloudServer on the calling thread, then start an AsyncTask whose doInBackground makes
 * the blocking server call and whose onPostExecute passes the result to the listener on the UI
 * thread. Most methods load the stored account with AccountUtil.loadAccountInfo inside the
 * background step, while queryDeviceList and queryDeviceTrail use the account the caller passes
 * in. queryDeviceTrail also reshapes the server's trail data through TrailUtil before handing it
 * back.
 */
package com.welteza.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.welteza.entity.AccountInformation;
import com.welteza.entity.DeviceInformation;
import com.welteza.entity.TrailInformation;
import com.welteza.entity.TrailListInformation;
import com.welteza.entity.ZoneInformation;
import com.welteza.model.AccountResult;
import com.welteza.model.BaseResult;
import com.welteza.model.DeviceResult;
import com.welteza.model.EventDataResult;
import com.welteza.model.ZoneResult;
import com.welteza.server.MivenixCloudServer;
import com.mivenix.newyan.fragment.NewyanTrackFragment;
import com.brarolia.gts.util.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * device control utility
 */

public class DeviceUtil {
    /**
     * Preference file name and keys for device values, plus the int codes 1 for bind and 2 for
     * unbind.
     */
    public static final String PREFERENCE_NAME = "device";
    public static final int   DEVICE_BIND = 1;
    public static final int   DEVICE_UNBIND = 2;
    public static final String KEY_ACCOUNT = "key_account";
    public static final String KEY_SESSION = "key_session";
    public static final String KEY_DEVICE = "key_device";
    public static final String KEY_IMEINUMBER = "key_imeinumber";
    /**
     * String tags for message kinds: text, point, message and alarm.
     */
    public static final String TextMessage = "text";
    public static final String PointMessage = "point";
    public static final String Message = "message";
    public static final String Alarm = "alarm";

    /**
     * Private constructor: the class only offers static methods and is never instantiated.
     */
    private DeviceUtil() {

    }

    /**
     * bind device
     * @param context current activity
     * @param deviceInfo current device information
     * @param listener bind result
     */
    public static void bindDevice(final Activity context, final DeviceInformation deviceInfo,
                                  final BindListener listener) {
        // The cast needs the Activity's Application to be a MyApplication, otherwise a
        // ClassCastException is thrown before any task starts; the server reference is read here
        // on the caller's thread and captured by the task.
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        // One fresh AsyncTask per call, since an AsyncTask instance can only be executed once;
        // execute() passes no parameters because all inputs are captured final variables.
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                // The account is read at the moment the background step runs, so it reflects
                // whatever AccountUtil holds then, not when bindDevice was called.
                AccountInformation accountInfo = AccountUtil.loadAccountInfo(context);
                AccountResult accountResult = server.accountBindDevice(accountInfo, deviceInfo);
                return accountResult;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                // The listener must be non-null; the server's result is handed over unchanged,
                // including a null one.
                listener.bindResult(accountResult);
            }
        }.execute();
    }

    /**
     * query device traffic usage
     * @param context current activity
     * @param strings first element and second element passed to the traffic query
     * @param listener traffic result
     */
    public static void queryTraffic(final Activity context, final String[] strings,
                                  final QueryTrafficListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, BaseResult>() {
            @Override
            protected BaseResult doInBackground(Void... params) {
                // strings needs at least two elements, or the background step throws
                // ArrayIndexOutOfBoundsException; element 0 and element 1 go on either side of the
                // fixed operation name "query_device_usage". The array is read when the task runs,
                // so changes made to it after the call are seen.
                BaseResult baseResult = server.getTraffic(strings[0], "query_device_usage", strings[1]);
                return baseResult;
            }

            @Override
            protected void onPostExecute(BaseResult baseResult) {
                super.onPostExecute(baseResult);
                // Goes through QueryTrafficListener, whose method shares the name
                // queryDeviceResult with QueryListListener but takes a BaseResult.
                listener.queryDeviceResult(baseResult);
            }
        }.execute();
    }

    /**
     * unbind device
     * @param context current activity
     * @param deviceInfo current device information
     * @param listener bind result
     */
    public static void unbindDevice(final Activity context, final DeviceInformation deviceInfo,
                                    final BindListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                AccountInformation accountInfo = AccountUtil.loadAccountInfo(context);
                // Same flow as bindDevice, with the unbind server call; the result reaches
                // unbindResult of the same BindListener type.
                AccountResult accountResult = server.accountUnBindDevice(accountInfo, deviceInfo);
                return accountResult;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                listener.unbindResult(accountResult);
            }
        }.execute();
    }

    /**
     * create zone
     * @param context current activity
     * @param zoneInformation zone data
     * @param listener zone result
     */
    public static void createZone(final Activity context, final ZoneInformation zoneInformation,
                                   final ZoneListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                AccountInformation accountInfo = AccountUtil.loadAccountInfo(context);
                // Zone creation reports through AccountResult, not ZoneResult.
                AccountResult accountResult = server.createZone(accountInfo, zoneInformation);
                return accountResult;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                listener.createResult(accountResult);
            }
        }.execute();
    }

    /**
     * delete zone
     * @param context current activity
     * @param zoneInformation zone data
     * @param listener zone result
     */
    public static void deleteZone(final Activity context, final ZoneInformation zoneInformation,
                                  final ZoneListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        // Like the other helpers, the result is handed to the listener in onPostExecute.
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                AccountInformation accountInfo = AccountUtil.loadAccountInfo(context);
                // Deleting a zone also loads the account first and returns an AccountResult.
                AccountResult accountResult = server.deleteZone(accountInfo, zoneInformation);
                return accountResult;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                // deleteResult runs on the main thread.
                listener.deleteResult(accountResult);
            }
        }.execute();
    }

    /**
     * device add zone
     * @param context current activity
     * @param deviceInformation device information
     * @param id zone id
     * @param listener zone result
     */
    public static void deviceAddZone(final Activity context, final DeviceInformation deviceInformation,
                                 final String id, final DeviceZoneListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, ZoneResult>() {
            @Override
            protected ZoneResult doInBackground(Void... params) {
                AccountInformation accountInfo = AccountUtil.loadAccountInfo(context);
                // The zone is given by its id string here, while deviceDeleteZone takes a full
                // ZoneInformation; the reply type is ZoneResult.
                ZoneResult zoneResult = server.deviceAddZone(accountInfo, deviceInformation, id);
                return zoneResult;
            }

            @Override
            protected void onPostExecute(ZoneResult accountResult) {
                super.onPostExecute(accountResult);
                // The parameter is named accountResult but holds the ZoneResult from the server.
                listener.deviceAddZoneResult(accountResult);
            }
        }.execute();
    }

    /**
     * device delete zone
     * @param context current activity
     * @param deviceInformation device information
     * @param zoneInformation zone data
     * @param listener zone result
     */
    public static void deviceDeleteZone(final Activity context, final DeviceInformation deviceInformation,
                                        final ZoneInformation zoneInformation,
                                        final DeviceZoneListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, AccountResult>() {
            @Override
            protected AccountResult doInBackground(Void... params) {
                AccountInformation accountInfo = AccountUtil.loadAccountInfo(context);
                // Removing a zone from a device yields an AccountResult, so DeviceZoneListener
                // mixes AccountResult and ZoneResult callbacks.
                AccountResult accountResult = server.deviceDeleteZone(accountInfo, deviceInformation,
                        zoneInformation);
                return accountResult;
            }

            @Override
            protected void onPostExecute(AccountResult accountResult) {
                super.onPostExecute(accountResult);
                listener.deviceDelZoneResult(accountResult);
            }
        }.execute();
    }

    /**
     * query zone list
     * @param context current activity
     * @param deviceInformation device information
     * @param listener zone result
     */
    public static void queryDeviceZoneList(final Activity context, final DeviceInformation deviceInformation,
                                     final DeviceZoneListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, ZoneResult>() {
            @Override
            protected ZoneResult doInBackground(Void... params) {
                AccountInformation accountInfo = AccountUtil.loadAccountInfo(context);
                // Returns the zones linked to one device, delivered through queryDeviceZoneResult.
                ZoneResult result = server.deviceQueryZoneList(accountInfo, deviceInformation);
                return result;
            }

            @Override
            protected void onPostExecute(ZoneResult result) {
                super.onPostExecute(result);
                listener.queryDeviceZoneResult(result);
            }
        }.execute();
    }

    /**
     * query device list
     * @param context current activity
     * @param information the accountInformation
     * @param listener query device list result
     */
    public static void queryDeviceList(Activity context, final AccountInformation information,
                                       final QueryListListener listener) {
        // context is not final because it is only used here, synchronously; the account comes from
        // the caller rather than AccountUtil.
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, DeviceResult>() {
            @Override
            protected DeviceResult doInBackground(Void... params) {
                DeviceResult deviceResult = server.accountQueryDeviceList(information);
                return deviceResult;
            }

            @Override
            protected void onPostExecute(DeviceResult deviceResult) {
                super.onPostExecute(deviceResult);
                listener.queryDeviceResult(deviceResult);
            }
        }.execute();
    }

    /**
     * send messge to server
     * @param context current activity
     * @param deviceInformation current device information
     * @param type message type
     * @param message the message data
     * @param listener message result
     */
    public static void sendMessage(final Activity context, final DeviceInformation deviceInformation,
                                   final int type, final String message,
                                   final SendMessageListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, DeviceResult>() {
            @Override
            protected DeviceResult doInBackground(Void... params) {
                AccountInformation accountInformation = AccountUtil.loadAccountInfo(context);
                // Argument order is device first, then account, unlike most other server calls in
                // this class; type and message are passed through unchanged.
                DeviceResult result = server.deviceSendMessage(deviceInformation, accountInformation, type,
                        message);
                return result;

            }

            @Override
            protected void onPostExecute(DeviceResult result) {
                super.onPostExecute(result);
                listener.sendMessageResult(result);
            }
        }.execute();
    }

    /**
     * query device trail
     * @param context current fragment
     * @param accountInformation account information
     * @param deviceInformation device information
     * @param listener trail result
     */
    public static void queryDeviceTrail(final NewyanTrackFragment context,
                                        final AccountInformation accountInformation,
                                        final DeviceInformation deviceInformation,
                                        final QueryTrailListener listener) {
        // Requires the fragment to be attached: getActivity() must return an Activity whose
        // Application is a MyApplication.
        final MyApplication app = (MyApplication)context.getActivity().getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, Map>() {
            @Override
            protected Map doInBackground(Void... params) {
                // Hands this task to the fragment's dialog before the network call; this runs on
                // the background thread, so dialog must already be set on the fragment.
                context.dialog.setAsyncTask(this);
                // Stays null when the server returns null or an empty device list, and the
                // listener then receives null.
                Map<String, List<ArrayList<TrailInformation>>> trailInformationMap = null;
                EventDataResult result = server.queryDeviceTrail(accountInformation,
                        deviceInformation);
                if (result != null && result.getDeviceList() != null
                        && result.getDeviceList().size() > 0) {
                    TrailListInformation trailListInformation = null;
                    // Only the first entry of the device list is used; further entries are
                    // ignored.
                    trailListInformation = result.getDeviceList().get(0);
                    ArrayList<TrailInformation> trailInformations = trailListInformation.getEventData();
                    // TrailUtil sorts trailInformations in place and returns a date-keyed map of
                    // point groups; an empty event list gives an empty map, a null one throws
                    // inside the sort.
                    trailInformationMap = TrailUtil.getTrailMap(trailInformations);
                }
                return trailInformationMap;
            }

            @Override
            protected void onPostExecute(Map trailMap) {
                super.onPostExecute(trailMap);
                // Delivered as a raw Map; its content is Map<String,
                // List<ArrayList<TrailInformation>>> or null.
                listener.queryTrailResult(trailMap);
            }
        }.execute();
    }

    /**
     * open Device Video
     * @param context current activity
     * @param deviceInformation device information
     * @param listener open video result
     */
    public static void openVideo(final Activity context, final DeviceInformation deviceInformation,
                                 final OpenVideoListener listener) {
        final MyApplication app = (MyApplication)context.getApplication();
        final MivenixCloudServer server = app.getMivenixCloudServer();
        new AsyncTask<Void, Void, DeviceResult>() {
            @Override
            protected DeviceResult doInBackground(Void... params) {
                AccountInformation accountInformation = AccountUtil.loadAccountInfo(context);
                DeviceResult result = null;
                // The server result, possibly null, is passed straight to onOpenVideoResult.
                result =server.openVideo(deviceInformation, accountInformation);
                return result;

            }
            @Override
            protected void onPostExecute(DeviceResult result) {
                super.onPostExecute(result);
                listener.onOpenVideoResult(result);
            }
        }.execute();
    }

    /**
     * Shared by bindDevice and unbindDevice; each call invokes only the callback matching the
     * operation that ran.
     */
    public interface BindListener {
        void bindResult(AccountResult accountResult);
        void unbindResult(AccountResult accountResult);
    }

    /**
     * Callbacks for createZone and deleteZone, both carrying AccountResult.
     */
    public interface ZoneListener {
        void createResult(AccountResult result);
        void deleteResult(AccountResult result);
    }

    /**
     * Callbacks for the three per-device zone operations; add and query carry ZoneResult, delete
     * carries AccountResult.
     */
    public interface DeviceZoneListener {
        void deviceAddZoneResult(ZoneResult result);
        void deviceDelZoneResult(AccountResult result);
        void queryDeviceZoneResult(ZoneResult result);
    }

    /**
     * A class implementing both this and QueryTrafficListener ends up with two queryDeviceResult
     * overloads, told apart by parameter type.
     */
    public interface QueryListListener {
        void queryDeviceResult(DeviceResult accountResult);
    }

    /**
     * Raw Map because AsyncTask<Void, Void, Map> is declared with the raw type.
     */
    public interface QueryTrailListener {
        void queryTrailResult(Map map);
    }

    public interface QueryTrafficListener {
        void queryDeviceResult(BaseResult baseResult);
    }

    /**
     * Receives the DeviceResult from sendMessage.
     */
    public interface SendMessageListener {
        void sendMessageResult(DeviceResult result);
    }

    /**
     * Receives the DeviceResult from openVideo.
     */
    public interface OpenVideoListener{
        void onOpenVideoResult(DeviceResult result);

    }
}
