/*
 * Shows one recorded track: its start and end addresses, distance, duration, average speed and
 * start time in text views, and its route as a line on a map page inside a WebView. The track
 * model and its list position come from the launching intent's extras. Route points are fetched
 * from the network when a connection exists and stored in the local database; otherwise they are
 * read back from that database. The first onResume triggers the route load, and onStart sets the
 * title from the device list. Both delete and back return a result carrying the position and an
 * ISDELETE flag so the caller can update its list.
 */
package com.mivenix.newyan.app.track.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatato.newyanmodel.model.DeleteTarckModel;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.app.permission.PermissionsChecker;
import com.mivenix.newyan.app.track.MapLatLng;
import com.mivenix.newyan.app.track.utils.TrackUtils;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.JsMap;
import com.mivenix.newyan.model.TrackEventModel;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.tools.WifiFactory;
import com.mivenix.newyan.util.AccountUtil;
import com.mivenix.newyan.util.TrackUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TrackForeignDetailActivity extends BaseNoMainActivity {

    /**
     * Deserialized from the "DATA" extra in onCreate; every view setter and network call below
     * reads it, and goBack returns it unchanged.
     */
    TrackModel mTrackModel;
    @BindView(R.id.webView)
    WebView mwebView;
    @BindView(R.id.ibtn_share)
    ImageButton mIbtnShare;
    @BindView(R.id.ibtn_delete)
    ImageButton mIbtnDelete;
    @BindView(R.id.tv_end)
    TextView mTvEnd;
    @BindView(R.id.tv_start)
    TextView mTvStart;
    @BindView(R.id.tv_sumtrack)
    TextView mTvSumTrack;
    @BindView(R.id.tv_timelength)
    TextView mTvTimeLength;
    @BindView(R.id.tv_speed)
    TextView mTvSpeed;
    @BindView(R.id.tv_timeslot)
    TextView mTvTimeLot;
    /**
     * Stays -1 until onCreate reads the "POSITION" extra; it is echoed back in results and, when
     * 0, skips sorting of fetched events.
     */
    int mPosition = -1;
    /**
     * Set after the first load so later onResume calls, such as returning from the permission
     * screen, do not fetch and redraw the route again.
     */
    boolean isSetCenter;//是否设置初始化地图中心点
    @BindView(R.id.ll_detail)
    LinearLayout mLlDetail;
    /**
     * Checked on every onResume; if any is missing the permission screen is launched, but the
     * track load in onResume still proceeds.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.track_foreign_detail);
        // Binding must follow setContentView because the views only exist after inflation, and
        // every setter below writes to these fields.
        ButterKnife.bind(this);
        // onCreate requires extras holding an int "POSITION" and a serializable "DATA" track.
        Bundle bundle = getIntent().getExtras();
        mPosition = bundle.getInt("POSITION");
        mTrackModel = (TrackModel) bundle.getSerializable("DATA");
        mwebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript must be on for the asset page loaded in showGoogleMaps to draw the route and
        // call the bridge registered there.
        mwebView.getSettings().setJavaScriptEnabled(true);
        mwebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        setAdress();
        setSpeed();
        setTime();
        setDuration();
        setDistance();
    }

    private void setDistance() {
        String str = getString(R.string.sumtrack);
        mTvSumTrack.setText(String.format(str, TrackUtils.changeDoubleToInt(mTrackModel.getDistance())));
    }

    private void setDuration() {
        // The cast drops any fractional part of calcMin's result before it is formatted into the
        // sumtime string.
        int dp = (int) TrackUtils.calcMin(mTrackModel.getStartTime(), mTrackModel.getEndTime());
        String str = getString(R.string.sumtime);
        mTvTimeLength.setText(String.format(str, dp));
    }

    private void setTime() {
        String st = TimeFactory.parseToyyyy_MM_dd_HH_mm_ss(mTrackModel.getStartTime());
        TimeFactory.parseToyyyy_MM_dd_HH_mm_ss(mTrackModel.getEndTime());
        isThisYear(st);
    }

    /**
     * If the first four characters equal the current year, the view shows the text from index 5
     * on, so "yyyy-MM-dd HH:mm:ss" appears as "MM-dd HH:mm:ss"; otherwise the full string is
     * shown.
     */
    private void isThisYear(String st) {
        int i = Calendar.getInstance().get(Calendar.YEAR);
        String year = st.substring(0, 4);
        if (String.valueOf(i).equals(year)) {
            String thisYear = st.substring(5, st.length());
            mTvTimeLot.setText(thisYear);
        } else {
            mTvTimeLot.setText(st);
        }
    }

    private void setSpeed() {
        String str = getString(R.string.speed);
        // Speed is derived from the whole model, then converted with changeDoubleToInt the same
        // way as the distance.
        double speed = TrackUtils.calcSpeed(mTrackModel);
        mTvSpeed.setText(String.format(str, TrackUtils.changeDoubleToInt(speed)));
    }


    public void setAdress() {
        //设置开始和结束地址
        String startAdress = mTrackModel.getStartAddress();
        String endAdress = mTrackModel.getEndAddress();
        // A null address leaves the layout's existing text; these same views are later handed to
        // JsMap.
        if (startAdress != null) {
            mTvStart.setText(startAdress);
        }
        if (endAdress != null) {
            mTvEnd.setText(endAdress);
        }
    }

    /**
     * 获取轨迹
     */
    public void getTrackEvent() {
        // Online: fetch the events for this track id, optionally sort, save them under that id and
        // draw. Offline: after a 500 ms delay, read the saved events for the id and draw them if
        // any exist.
        if (WifiFactory.isHaveNet(getContext())) {
            TrackUtil.getTrackEvent(new SubscriberCallBack(getContext(), false) {

                @Override
                public void onRequestSusses(Object obj) {
                    List<TrackEventModel> mList = (List<TrackEventModel>) obj;
                    // Sorting is skipped when the track sits at position 0; otherwise events are
                    // ordered by comparing their parsed times.
                    if (mPosition != 0) {
                        Collections.sort(mList, new Comparator<TrackEventModel>() {
                            @Override
                            public int compare(TrackEventModel lhs, TrackEventModel rhs) {
                                int i = 0;
                                try {
                                    Date d1 = sFormat.parse(lhs.getTime());
                                    Date d2 = sFormat.parse(rhs.getTime());
                                    // A time that fails to parse leaves i at 0, so that pair
                                    // counts as equal and, since Collections.sort is stable, keeps
                                    // its relative order.
                                    i = (int) ((d1.getTime() - d2.getTime()));
                                } catch (Exception e) {
                                }
                                return i;
                            }
                        });
                    }
                    // The fetched list is stored under the track id; the offline branch below
                    // reads it back from there.
                    DataBaseUtil.saveTrackEventList(mList, mTrackModel.getId());
                    if (mList != null && mList.size() > 0) {
                        drawMapLine(mList);
                    }
                }

                @Override
                public boolean isSelfDealError(int errorcode) {
                    return super.isSelfDealError(errorcode);
                }

                @Override
                public boolean isSelfDealNetError() {
                    return super.isSelfDealNetError();
                }
            }, mTrackModel.getId());
        } else {
            // The Handler binds to the calling thread, the main thread when reached from onResume,
            // so the query and drawing run there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    List<TrackEventModel> mList = DataBaseUtil.queryTrackEventList(mTrackModel.getId());
                    if (mList != null && mList.size() > 0) {
                        drawMapLine(mList);
                    }
                }
            }, 500);
        }
    }

    /**
     * Each event becomes one map point in list order; an event whose conversion throws is logged
     * and skipped, so the line joins the remaining points.
     */
    public void drawMapLine(List<TrackEventModel> list) {
        List<MapLatLng> data = new ArrayList<>();
        for (TrackEventModel item : list) {
            try {
                data.add(new MapLatLng(item.getLatitude(), item.getLongitude()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showGoogleMaps(data);
    }

    public void showGoogleMaps(List<MapLatLng> data) {
        // The bridge holds the handler, WebView and points plus the start and end views;
        // registering it as "jsDrawline" before loadUrl lets the loaded page's script reach it.
        JsMap jsMap = new JsMap(mhandler, mwebView, data);
        jsMap.setMstart(mTvStart);
        jsMap.setMend(mTvEnd);
        mwebView.addJavascriptInterface(jsMap, "jsDrawline");
        String url = "file:///android_asset/gmapsDrawline.html";
        mwebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the title request repeats each time the activity becomes
        // visible.
        getDeviceNanme(mTrackModel.getDeviceId());
    }

    String deviceName;

    private void getDeviceNanme(String deviceid) {
        AccountUtil.getAllDeviceRelation(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                List<DeviceModel> devices = (List<DeviceModel>) obj;
                // Every device whose id matches sets the title, so with duplicates the last match
                // wins.
                for (DeviceModel deviceModel : devices) {
                    if (deviceid.equals(deviceModel.getId())) {
                        deviceName = deviceModel.getName();
                        setActionBarTitle(deviceName);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivity(this, PERMISSIONS);
        }
        if (!isSetCenter && mTrackModel != null) {
            getTrackEvent();
            isSetCenter = true;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void share(View view) {

    }

    public void trackDelete(View view) {
        // The negative button carries the OK label and is the only choice that deletes; the
        // neutral cancel button leads to no action in the callback.
        MaterialDialogUtil.getMaterialDialog(getContext()).title(R.string.pt_warmprompt).content(R.string.pt_issuredeletetrack)
                .neutralText(R.string.pt_cancel).negativeText(R.string.pt_ok).onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                if (which == DialogAction.NEGATIVE) {
                    deleteTarckModel();
                    dialog.dismiss();
                }
            }
        }).show();
    }

    /**
     * Created at field initialisation, so it exists before showGoogleMaps passes it to JsMap.
     */
    private Handler mhandler = new Handler();

    /**
     * 删除轨迹
     */
    public void deleteTarckModel() {
        DeleteTarckModel deleteTarckModel = new DeleteTarckModel();
        // The delete request takes a list of ids; here it holds only this track's id.
        List<String> ids = new ArrayList<>();
        ids.add(mTrackModel.getId());
        deleteTarckModel.setIds(ids);
        TrackUtil.deleteTrack(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                showToastShort(R.string.pt_deletesussce);
                // On success the result marks ISDELETE true with the position so the caller can
                // drop that row; finish closes without going through goBack.
                Intent intent = new Intent();
                intent.putExtra("ISDELETE", true);
                intent.putExtra("POSITION", mPosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, deleteTarckModel);
    }

    @Override
    public void onBackPressed() {
        // goBack runs first so its result intent is set before super.onBackPressed finishes the
        // activity.
        goBack();
        super.onBackPressed();
    }

    @Override
    protected void goBack() {
        // The result returns the track unchanged with ISDELETE false, telling the caller to keep
        // the row at the given position.
        Intent intent = new Intent();
        intent.putExtra("DATA", mTrackModel);
        intent.putExtra("ISDELETE", false);
        intent.putExtra("POSITION", mPosition);
        setResult(RESULT_OK, intent);
        super.goBack();
    }

    final DecimalFormat DF = new DecimalFormat("#");
    /**
     * Shared parser for event times in the comparator; strings that do not match this pattern fail
     * to parse and compare as equal.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}
