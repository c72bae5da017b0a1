/*
 * Shows the per-device "more" screen for the DeviceModel passed in the launching intent, with the
 * nickname, unread shock and fence alarm badges, the SIM data-plan expiry state, the ADAS
 * subscription state, and whether remote video download is available. onCreate binds the device
 * service and registers a local broadcast receiver. When the service connects, a status listener
 * is registered that re-runs isConnected on every change, so the download row follows the device's
 * online state. onResume reloads badges and queries the plan and ADAS state each time the screen
 * returns. Unbinding the device or renaming it returns DATA and ISREMOVE to the caller, and
 * onDestroy undoes the listener, the service binding and the receiver.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.AdasQueryDate;
import com.quatato.newyanmodel.model.DeviceModel;
import com.quatato.newyanmodel.model.FlowInfoModel;
import com.quatato.newyanmodel.model.TrafficInfomation;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.adas.OrderAdasActivity;
import com.mivenix.newyan.app.DeviceService;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.MessageInformation;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.AccountUtil;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.RatePlanUtil;

import java.util.List;

/**
 * Acts as its own ServiceConnection for the device service and as the click handler that
 * ButterKnife wires to the menu rows.
 */
public class MoreActivity extends BaseNoMainActivity implements ServiceConnection, View.OnClickListener {

    @BindView(R.id.title)
    TextView title;// 标题
    @BindView(R.id.nickerName)
    TextView mTV_NickerName;
    @BindView(R.id.ib_right)
    ImageButton mIB_Right;
    @BindView(R.id.btn_unbind)
    Button mBtn_Unbind;
    @BindView(R.id.web_stauts_show)
    TextView mFlowStatus;
    @BindView(R.id.alarm_noread)
    TextView malarmnoread;
    @BindView(R.id.fence_alarm_noread)
    TextView mfencealarmnoread;
    @BindView(R.id.asort)
    ImageView mASourt;
    @BindView(R.id.adas_status)
    TextView adas_status;
    @BindView(R.id.lineFence)
    View mlineFence;
    @BindView(R.id.rl_fence)
    RelativeLayout mrl_fence;
    @BindView(R.id.rl_flow)
    RelativeLayout mRL_Flow;
    @BindView(R.id.tv_remotevideo)
    TextView mTv_DownVideo;
    @BindView(R.id.rl_downvideo)
    RelativeLayout rl_downvideo;
    @BindView(R.id.rl_adas)
    RelativeLayout rl_adas;
    @BindView(R.id.fence_alarm)
    RelativeLayout mfence_alarm;
    @BindView(R.id.rl_textmessage)
    RelativeLayout mrl_textmessage;

    DeviceModel mDeviceModel;
    int mPosition;
    LocalBroadcastManager mLocalBroadcastManager;
    IntentFilter mIntentFilter;
    LocalReceiver mLocalReceiver;
    /**
     * Unread shock alarms loaded from the database by updateAlarmUI; the same list is marked read
     * when the alarm row is opened.
     */
    private List<MessageInformation> mShockAlarm;
    /**
     * Unread fence alarms, loaded and marked read the same way as the shock list.
     */
    private List<MessageInformation> mFenceAlarm;
    /**
     * Status labels from R.array.showStatus, shared by the ADAS row and the flow row; indices 0 to
     * 3 are chosen by onResume, getStatus, queryLink and queryTelecom.
     */
    private String[] mAdasStatus;
    /**
     * Latest ADAS record from the server, or null if none was returned; its end time is forwarded
     * to OrderAdasActivity.
     */
    AdasQueryDate mAdasQueryDate;

    /**
     * ADAS state forwarded to OrderAdasActivity: 0 when the server has no record, otherwise 1, 2
     * or 3 as set by getStatus.
     */
    private int ADASSTATUS = 0;

    /**
     * Day threshold for the flow warning label; the ADAS warning in getStatus uses 15 days
     * instead.
     */
    int TENDAY = 10;
    /**
     * Whole days left on the ADAS subscription, derived from mDiffTime in onResume and passed as
     * TIME.
     */
    private long mTime;

    /**
     * Milliseconds from now until the ADAS end time; zero or negative means it has already ended.
     */
    long mDiffTime;


    /**
     * Becomes true only after a successful unbind, and is sent back as ISREMOVE.
     */
    boolean isRemove = false;

    /**
     * Set when the nickname changes or the device is unbound, so the back paths return RESULT_OK
     * with the updated model instead of RESULT_CANCELED.
     */
    boolean isModify = false;


    private boolean mDeviceIsOnline;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
        ButterKnife.bind(this);

        // The top-right image button takes over the unbind action, so the separate unbind button
        // stays hidden.
        mBtn_Unbind.setVisibility(View.GONE);
        mIB_Right.setVisibility(View.VISIBLE);
        mIB_Right.setBackgroundResource(R.mipmap.ic_unbind);
        NM.e("sss", "kkkkk" + this.getComponentName().getClassName());
        title.setText(getString(R.string.moretitle));
        mAdasStatus = getResources().getStringArray(R.array.showStatus);
        // The device model must be in the intent extras; the nickname line below and most later
        // calls dereference it without a null check.
        mDeviceModel = (DeviceModel) SimplifyFactory.getIntentData(this);
        mPosition = SimplifyFactory.getIntentPosition(this);
        mTV_NickerName.setText(SimplifyFactory.getShowName(mDeviceModel.getName(), mDeviceModel.getUniqueId()));
        // The device service connects asynchronously, so the video-download row is only updated
        // later, in onServiceConnected.
        DeviceUtil.bindDeviceService(this, this);
        if ("LOCAL".equals("NEUTRAL")) {
            mASourt.setVisibility(View.INVISIBLE);
            mlineFence.setVisibility(View.GONE);
            rl_downvideo.setVisibility(View.GONE);
        }
        registerLocalBroadCast();
    }

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach
     * LocalReceiver; onDestroy unregisters it with the same manager.
     */
    private void registerLocalBroadCast() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.alarm.broadcast.LOCAL_BROADCAST");
        mLocalReceiver = new LocalReceiver();
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, mIntentFilter);
    }

    @OnClick({R.id.rl_nicker, R.id.ib_right, R.id.rl_flow, R.id.rl_addressmessage, R.id.rl_adas, R.id.rl_textmessage, R.id.rl_alarm, R.id.fence_alarm, R.id.rl_fence, R.id.rl_setting, 2131755341, R.id.rl_downvideo})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_fence:
                Intent fenceintent = new Intent(getContext(), FenceListActivity.class);
                fenceintent.putExtra("DATA", mDeviceModel);
                startActivity(fenceintent);
                break;

            case R.id.ib_right:
                // The negative button carries the OK label and is the only action that unbinds;
                // the neutral (cancel) button and dismissal do nothing.
                MaterialDialogUtil.getMaterialDialog(getContext()).title(R.string.pt_warmprompt).content(R.string.pt_issuredeletedevice).neutralText(R.string.pt_cancel).negativeText(R.string.pt_ok).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (which == DialogAction.NEGATIVE) {
                            UpdateNickModel data = new UpdateNickModel();
                            data.setAccountId(CacheOptFactory.getLoginId(getContext()));
                            data.setDeviceId(mDeviceModel.getId());
                            DeviceUtil.unBindDevice(new SubscriberCallBack(getContext()) {
                                @Override
                                public void onRequestSusses(Object obj) {
                                    super.onRequestSusses(obj);
                                    // The result is set before finish so the caller receives
                                    // ISREMOVE=true and can drop this device from its list.
                                    isModify = true;
                                    isRemove = true;
                                    Intent intent = new Intent();
                                    intent.putExtra("DATA", mDeviceModel);
                                    intent.putExtra("ISREMOVE", isRemove);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }, data);
                        }
                    }
                }).show();
                break;

            case R.id.rl_nicker:

                if ((!"LOCAL".equals("NEUTRAL"))) {
                    Intent nickintent = new Intent(getContext(), UpdateNickerActivity.class);
                    nickintent.putExtra("DATA", mDeviceModel);
                    // Request code 1003 is matched in activityResultSussce to pick up the new
                    // nickname.
                    startActivityForResult(nickintent, 1003);
                }
                break;
            case R.id.rl_flow:
                Intent flowintent = new Intent(getContext(), FlowQueryActivity.class);
                flowintent.putExtra("ICCID", mDeviceModel.getIccid());
                flowintent.putExtra("DEVICEID", mDeviceModel.getId());
                startActivity(flowintent);
                break;
            case R.id.rl_adas:
                Intent adasInternet = new Intent(getContext(), OrderAdasActivity.class);
                adasInternet.putExtra("DATA", mDeviceModel);
                // TIME and ADASSTATUS carry whatever the last onResume query produced; if that
                // query has not finished, they are still 0, and ENDTIME is omitted while
                // mAdasQueryDate is null.
                adasInternet.putExtra("TIME", mTime);
                if (mAdasQueryDate != null) {
                    adasInternet.putExtra("ENDTIME", mAdasQueryDate.getEndTime());
                }

                adasInternet.putExtra("ADASSTATUS", ADASSTATUS);

                startActivity(adasInternet);
                break;
            case R.id.rl_textmessage:
                Intent textintent = new Intent(getContext(), TextMessageActivity.class);
                textintent.putExtra("DATA", mDeviceModel);
                startActivity(textintent);
                break;
            case R.id.rl_addressmessage:
                Intent addressintent;
                if ("LOCAL".equals("FOREIGN")) {
                    addressintent = new Intent(getContext(), ForeignAddressMessageActivity.class);
                } else {
                    addressintent = new Intent(getContext(), AddressMessageActivity.class);
                }
                addressintent.putExtra("DATA", mDeviceModel);
                startActivity(addressintent);
                break;
            case R.id.rl_alarm:
                // Messages are saved as read before the alarm screen opens; the badge is cleared
                // when onResume reloads the counts on return.
                updateRead(mShockAlarm);
                Intent alarmintent = new Intent(getContext(), AlarmActivity.class);
                alarmintent.putExtra("DATA", mDeviceModel);
                // POSITION selects the page AlarmActivity opens on: 0 for shock alarms here, 1 for
                // fence alarms below.
                alarmintent.putExtra("POSITION", 0);
                startActivity(alarmintent);
                break;
            case R.id.fence_alarm:
                updateRead(mFenceAlarm);
                Intent fencealarmintent = new Intent(getContext(), AlarmActivity.class);
                fencealarmintent.putExtra("DATA", mDeviceModel);
                fencealarmintent.putExtra("POSITION", 1);
                startActivity(fencealarmintent);
                break;
            case R.id.rl_setting:
                Intent settingIntent = new Intent(getContext(), SettingActivity.class);
                settingIntent.putExtra("DATA", mDeviceModel);
                startActivity(settingIntent);
                break;
            case R.id.rl_downvideo:
                Intent downvideoIntent = new Intent(getContext(), RemoteVideoDownListActivity.class);
                downvideoIntent.putExtra("DATA", mDeviceModel);
                startActivity(downvideoIntent);
                break;

            default:
                break;
        }
    }

    /**
     * Runs on every return to the screen, so badges, plan state and ADAS state are re-queried
     * after visiting any sub-screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The ADAS row is hidden first and shown again only for device types 1 and 5, so other
        // types never show stale ADAS state.
        rl_adas.setVisibility(View.GONE);
        updateAlarmUI();
        // Only the id is taken from this copy of the intent model; all other fields are read from
        // mDeviceModel, which may hold a renamed nickname.
        DeviceModel model = (DeviceModel) getIntent().getSerializableExtra("DATA");
        String id = model.getId();
        String iccid = mDeviceModel.getIccid();
        // Without an ICCID there is no SIM to query, so the flow label keeps its layout state.
        if (!TextUtils.isEmpty(iccid))
            flowShowStatus(mDeviceModel.getIccid());
        if ("LOCAL".equals("FOREIGN")) {
            mRL_Flow.setVisibility(View.GONE);
        }
        //判断是否展示adas的模块
        if (mDeviceModel.getType() == 1 || mDeviceModel.getType() == 5) {
            rl_adas.setVisibility(View.VISIBLE);
            AccountUtil.isActiveAndData(new SubscriberCallBack(getContext()) {
                                            @Override
                                            public void onRequestSusses(Object obj) {
                                                super.onRequestSusses(obj);
                                                mAdasQueryDate = (AdasQueryDate) obj;
                                                if (mAdasQueryDate == null) {
                                                    adas_status.setText(mAdasStatus[0]);
                                                    ADASSTATUS = 0;
                                                } else {
                                                    // For example, an end time 36 hours ahead gives
                                                    // mDiffTime = 129,600,000 ms, getStatus picks index
                                                    // 2, and mTime becomes 129,600,000 / 3,600,000 / 24
                                                    // = 1 day after integer division.
                                                    mDiffTime = TimeFactory.getMillisUntil(mAdasQueryDate.getEndTime());
                                                    adas_status.setText(getStatus(mDiffTime));
                                                    mTime = mDiffTime / (1000L * 60 * 60) / 24;
                                                }
                                            }

                                            @Override
                                            public boolean isSelfDealNetError() {
                                                return true;
                                            }

                                            @Override
                                            public boolean isSelfDealError(int errorcode) {
                                                // Error 1035 shows the index 0 label but leaves
                                                // ADASSTATUS and mAdasQueryDate as they were; every
                                                // error code returns true.
                                                if (errorcode == 1035) {
                                                    adas_status.setText(mAdasStatus[0]);
                                                }
                                                return true;
                                            }

                                        }

                    , id);

        }


    }

    /**
     * Chooses how to read the plan by card type: types 0 and 1 go to queryLink, types 2 and 3 go
     * to queryTelecom, and any other type leaves the flow label untouched.
     */
    private void flowShowStatus(final String mIccid) {
        RatePlanUtil.queryCardType(new SubscriberCallBack(this) {


            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                int type = (int) obj;
                if (type == 1 || type == 0) {
                    queryLink(mIccid);
                } else if (type == 2 || type == 3) {
                    queryTelecom(mIccid);
                }

            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                // Returns true for every card-type error, so a failed lookup shows no plan state.
                return true;
            }

            @Override
            public boolean isSelfDealNetError() {
                return super.isSelfDealNetError();
            }
        }, mIccid);

    }

    /**
     * Reads the plan expiry date and sets the flow label from it. The day count is truncated
     * toward zero, so day 0 covers anything less than one full day before or after expiry and
     * leaves the label unchanged. For example, 5.5 days left gives day 5, which falls in 1..TENDAY
     * and shows index 2.
     */
    public void queryLink(String mIccid) {
        RatePlanUtil.queryRatePlan(new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                TrafficInfomation trafficInfomation = (TrafficInfomation) obj;
                if (trafficInfomation != null) {
                    mFlowStatus.setVisibility(View.VISIBLE);
                    String expirationDate = trafficInfomation.getExpirationDate();
                    // The same conversion as (millis / 86,400,000), done as successive integer
                    // divisions.
                    long day = TimeFactory.getMillisUntil(expirationDate) / 24 / 3600 / 1000;
                    if (0 < day && day <= TENDAY)

                        mFlowStatus.setText(mAdasStatus[2]);
                    else if (day < 0) {

                        mFlowStatus.setText(mAdasStatus[3]);
                    }
                    // An overdue flag of 1 overrides the date check and always shows index 3, even
                    // when days remain.
                    if (trafficInfomation.getOverdue() == 1) {
                        mFlowStatus.setText(mAdasStatus[3]);
                    }
                }
            }

            @Override
            public boolean isSelfDealError(int errorcode) {

                return false;
            }

            @Override
            public boolean isSelfDealNetError() {
                return super.isSelfDealNetError();
            }
        }, mIccid);
    }

    /**
     * Same label rules as queryLink, but the date comes from the card message's valid date, and
     * there is no overdue check. The model and its card message are dereferenced without a null
     * check.
     */
    public void queryTelecom(String mIccid) {
        RatePlanUtil.getInfoFlow(new SubscriberCallBack(this) {

            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                FlowInfoModel model = (FlowInfoModel) obj;

                mFlowStatus.setVisibility(View.VISIBLE);
                String expirationDate = model.getCardmsg().getValiddate();
                // Uses getMillisUntilValidityEnd rather than getMillisUntil for this card's date;
                // the same truncation means day 0 leaves the label unchanged.
                long day = TimeFactory.getMillisUntilValidityEnd(expirationDate)/24/3600/1000;
                if (0 < day && day <= TENDAY) {

                    mFlowStatus.setText(mAdasStatus[2]);
                } else if (day < 0) {

                    mFlowStatus.setText(mAdasStatus[3]);
                }
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                return false;
            }

            @Override
            public void onCompleted() {
                super.onCompleted();

            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }

        }, mIccid);
    }


    /**
     * Reloads both unread lists from the database by device id; a null or empty list hides its
     * badge, otherwise the badge shows the count.
     */
    private void updateAlarmUI() {

        mShockAlarm = DataBaseUtil.getZdAlarmMessge(mDeviceModel.getId());
        if (mShockAlarm != null && mShockAlarm.size() > 0) {
            malarmnoread.setVisibility(View.VISIBLE);
            malarmnoread.setText(String.valueOf(mShockAlarm.size()));
        } else {
            malarmnoread.setVisibility(View.GONE);
        }

        mFenceAlarm = DataBaseUtil.getFenceAlarmMessge(mDeviceModel.getId());
        if (mFenceAlarm != null && mFenceAlarm.size() > 0) {
            mfencealarmnoread.setVisibility(View.VISIBLE);
            mfencealarmnoread.setText(String.valueOf(mFenceAlarm.size()));
        } else {
            mfencealarmnoread.setVisibility(View.GONE);
        }

    }

    /**
     * Maps milliseconds remaining to an ADAS label and also sets ADASSTATUS as a side effect. More
     * than 0 ms and at most 15 whole days gives 2; 0 or less gives 3; anything longer gives 1. For
     * example, 10 days is 864,000,000 ms, which gives 240 hours, then 10 days, so status 2. Twelve
     * hours truncates to 0 days but is still above 0, so it also gives status 2.
     */
    public String getStatus(long time) {
        String s;
        if ((time / (1000 * 60 * 60) / 24) <= 15 && time > 0) {
            ADASSTATUS = 2;
            s = mAdasStatus[2];
        } else if (time <= 0) {
            ADASSTATUS = 3;
            s = mAdasStatus[3];
        } else {
            ADASSTATUS = 1;
            s = mAdasStatus[1];

        }
        return s;
    }


    /**
     * Any local broadcast with the alarm action just reloads the badge counts; the intent contents
     * are ignored.
     */
    class LocalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateAlarmUI();
        }
    }

    /**
     * Marks each message read and saves it one by one; a null or empty list is skipped.
     */
    public void updateRead(List<MessageInformation> informations) {

        if (informations != null && informations.size() > 0) {
            for (int i = 0; i < informations.size(); i++) {
                MessageInformation information = informations.get(i);
                information.setIsread(1);
                information.save();
            }
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; cancelled sub-screens change nothing.
        switch (resultCode) {
            case RESULT_OK:
                activityResultSussce(data, requestCode);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached before the service is unbound, so status changes no longer call
        // back into this finished activity.
        if (newyanDevice != null && newyanDevice.getStatus() != null) {
            newyanDevice.getStatus().removeStatusListener(deviceStatusListener);
        }
        DeviceUtil.unbindDeviceService(getContext(), this);
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
    }

    /**
     * For request 1003 the returned string extra is the new nickname. The result is set at once
     * and isModify is raised, so both back paths also return RESULT_OK with the renamed model.
     */
    private void activityResultSussce(Intent data, int requestCode) {
        switch (requestCode) {

            case 1003:
                String nickName = data.getStringExtra("DATA");
                mTV_NickerName.setText(nickName);
                mDeviceModel.setName(nickName);
                Intent intent = new Intent();
                intent.putExtra("DATA", mDeviceModel);
                intent.putExtra("ISREMOVE", isRemove);
                setResult(RESULT_OK, intent);
                isModify = true;
                break;

        }
    }
    /**
     * Set by isConnected from the bound service; null when the service does not know this device.
     */
    NewyanDevice newyanDevice;
    DeviceStatusListener deviceStatusListener;
    DeviceService mService;

    /**
     * The listener must exist before isConnected runs, because isConnected registers it on the
     * device status.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        deviceStatusListener = new DeviceStatusListener(mDeviceModel.getUniqueId());
        mService = ((DeviceUtil.ServiceBinder) service).getService();
        isConnected();
    }

    /**
     * Looks up the device by unique id and sets the video-download row from its status: 2 enables
     * it and marks the device online, 1 disables it. Any other status value leaves the row as it
     * was, and a missing device or status disables it. UI changes go through View.post so they run
     * on the UI thread, since status listeners also call this method.
     */
    public void isConnected() {
        newyanDevice = mService.getDevice(mDeviceModel.getUniqueId());
        if (newyanDevice != null && newyanDevice.getStatus() != null) {
            // Status listeners also call this method on every status change, and each call adds
            // deviceStatusListener to the status again.
            newyanDevice.getStatus().addStatusListener(deviceStatusListener);
            if (newyanDevice.getStatus().getStatus() == 2) {
                mTv_DownVideo.post(new Runnable() {
                    @Override
                    public void run() {
                        mTv_DownVideo.setEnabled(true);
                        rl_downvideo.setClickable(true);
                        mDeviceIsOnline = true;
                    }
                });
            } else if (newyanDevice.getStatus().getStatus() == 1) {
                mTv_DownVideo.post(new Runnable() {
                    @Override
                    public void run() {
                        mTv_DownVideo.setEnabled(false);
                        rl_downvideo.setClickable(false);
                        mDeviceIsOnline = false;
                    }
                });
            }
        } else {
            mTv_DownVideo.post(new Runnable() {
                @Override
                public void run() {
                    mTv_DownVideo.setEnabled(false);
                    rl_downvideo.setClickable(false);
                    mDeviceIsOnline = false;
                }
            });
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the text is disabled here; the row's clickable state and mDeviceIsOnline are left
        // as they were.
        mTv_DownVideo.setEnabled(false);
    }

    /**
     * Holds the device unique id but does not use it in its callbacks; any status change re-runs
     * isConnected, and reason changes are ignored.
     */
    private class DeviceStatusListener implements P2PStatus.StatusListener {

        final String mDeviceId;

        public DeviceStatusListener(String mDeviceId) {
            this.mDeviceId = mDeviceId;
        }

        @Override
        public void onStatusChanged(int status) {
            MoreActivity.this.isConnected();
        }

        @Override
        public void onReasonChanged(int reason) {
        }

    }

    /**
     * Returns the updated model and the removal flag only when something changed, so the caller
     * can skip refreshing on RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (isModify) {
            Intent intent = new Intent();
            intent.putExtra("DATA", mDeviceModel);
            intent.putExtra("ISREMOVE", isRemove);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Override
    protected void goBack() {
        if (isModify) {
            Intent intent = new Intent();
            intent.putExtra("DATA", mDeviceModel);
            intent.putExtra("ISREMOVE", isRemove);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
