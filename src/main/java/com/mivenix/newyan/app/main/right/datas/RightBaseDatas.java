/*
 * Builds the row models for the right-side list. Each model is found by a string key such as
 * "shock_alarm" or "adas_order". Three lazily built maps, for label, icon and AdptUri, are looked
 * up with the same key. Title rows carry only a label, while content rows combine all three and
 * are always enabled. An AdptUri either names an activity action or holds a listener whose onStart
 * runs on tap and whose onShow runs on bind. Those listeners read the setter-supplied ADAS state
 * and adapter when they run, not when they are built, so the setters only need to run before a row
 * is tapped or shown.
 */
package com.mivenix.newyan.app.main.right.datas;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.quatato.newyanmodel.model.AdasQueryDate;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.adas.OrderAdasActivity;
import com.mivenix.newyan.app.device.activity.FlowQueryActivity;
import com.mivenix.newyan.app.main.right.adpter.RightRecyclerViewAdpter;
import com.mivenix.newyan.app.main.right.model.AdptMd_RV;
import com.mivenix.newyan.app.main.right.model.AdptUri;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.tools.NM;

import java.util.HashMap;
import java.util.Map;

public class RightBaseDatas
{

    /**
     * Optional: only its end time is forwarded, and only when this is non-null.
     */
    private AdasQueryDate mAdasQueryDate;
    private int mAdasStatus;
    /**
     * Refreshed after an alarm row is opened, so it must be set before any alarm row is tapped.
     */
    private RightRecyclerViewAdpter mRightRecyclerViewAdpter;
    /**
     * Sent as the "TIME" extra when the buy-ADAS row is tapped.
     */
    long mDays;
    long mDiffTime;

    public void setmRightRecyclerViewAdpter(RightRecyclerViewAdpter rightRecyclerViewAdpter)
    {
        mRightRecyclerViewAdpter = rightRecyclerViewAdpter;
    }

    public void setmAdasQueryDate(AdasQueryDate adasQueryDate)
    {
        mAdasQueryDate = adasQueryDate;
    }


    public void setmAdasStatus(int adasStatus)
    {
        mAdasStatus = adasStatus;
    }

    public void setmDays(long days)
    {
        mDays = days;
    }

    public void setmDiffTime(long diffTime)
    {
        mDiffTime = diffTime;
    }

    /**
     * An unknown key gives a title row with a null label.
     */
    public AdptMd_RV getTitleByKey(String key)
    {
        // type 0: title row
        AdptMd_RV adptMd_rv = new AdptMd_RV(0, this.getContextByKey(key));
        return adptMd_rv;
    }

    /**
     * The same key selects label, icon and target. An unknown key fails in the icon lookup before
     * any row is built.
     */
    public AdptMd_RV getAdptMd_RVByKey(String key)
    {
        return this.getBaseTransfor(this.getContextByKey(key), this.getIconByKey(key), this.getAdptUriByKey(key));
    }

    private AdptMd_RV getBaseTransfor(String context, int resid, AdptUri adptUris)
    {
        // type 1: content row
        AdptMd_RV adptMd_rv = new AdptMd_RV(1, context);
        adptMd_rv.setResId(resid);
        adptMd_rv.setUri(adptUris);
        adptMd_rv.setEnable(true);
        return adptMd_rv;
    }

    /**
     * Filled on first lookup and reused for the life of this object.
     */
    Map<String, String> mContexts;

    private String getContextByKey(String key)
    {
        if (mContexts == null)
        {
            mContexts = this.getContexts();
        }
        return mContexts.get(key);
    }

    private Map<String, String> getContexts()
    {
        Map<String, String> context = new HashMap<>();
        context.put("device", "设备");
        context.put("alarm", "报警");
        context.put("order", "订单");
        context.put("album", "相册");
        context.put("network_service", "购买流量");
        context.put("buy_adas", "购买ADAS");
        context.put("elec_fence", "电子围栏");
        context.put("push_text", "推送文本");
        context.put("push_location", "推送位置");
        context.put("remote_video_file", "远程视频文件");
        context.put("shock_alarm", "震动报警");
        context.put("elec_fence_alarm", "电子围栏报警");
        context.put("alarm_settings", "报警设置");
        context.put("all_order", "全部订单");
        context.put("network_order", "网络订单");
        context.put("adas_order", "ADAS订单");
        return context;
    }

    Map<String, Integer> mIcons;

    private int getIconByKey(String key)
    {
        if (mIcons == null)
        {
            mIcons = this.getIcons();
        }
        // The Integer is unboxed, so a key missing from the icon map throws NullPointerException.
        return mIcons.get(key);
    }


    private Map<String, Integer> getIcons()
    {
        Map<String, Integer> icons = new HashMap<>();
        // The three group keys get icon value 0, and their targets below are null, because they
        // are used for title rows.
        icons.put("device", 0);
        icons.put("alarm", 0);
        icons.put("order", 0);
        icons.put("album", R.mipmap.ic_photo);
        icons.put("network_service", R.mipmap.ic_flow);
        icons.put("buy_adas", R.mipmap.ic_adas);
        icons.put("elec_fence", R.mipmap.ic_fence);
        icons.put("push_text", R.mipmap.ic_msg);
        icons.put("push_location", R.mipmap.ic_location);
        icons.put("remote_video_file", R.mipmap.ic_remotevideo);
        icons.put("shock_alarm", R.mipmap.ic_alarm_r);
        icons.put("elec_fence_alarm", R.mipmap.ic_police);
        icons.put("alarm_settings", R.mipmap.ic_setting);
        icons.put("all_order", R.mipmap.ic_net);
        icons.put("network_order", R.mipmap.ic_buyflow);
        icons.put("adas_order", R.mipmap.ic_orderadas);
        return icons;
    }

    /**
     * When tapped, reads the currently selected device and passes its ICCID and id to the flow
     * query screen. Nothing is drawn on bind.
     */
    private AdptUri getFlowServer()
    {
        return new AdptUri(new AdptUri.AdptUriListener()
        {
            @Override
            public void onStart(Context context)
            {
                // The device is read when the row is tapped, so a later device switch is
                // reflected.
                DeviceModel deviceModel = CacheOptFactory.getCacheNowSelectDevice(context);

                Intent flowintent = new Intent(context, FlowQueryActivity.class);
                flowintent.putExtra("ICCID", deviceModel.getIccid());
                flowintent.putExtra("DEVICEID", deviceModel.getId());
                context.startActivity(flowintent);
            }

            @Override
            public void onShow(Context context, RecyclerView.ViewHolder viewHolder, Object data)
            {

            }
        });
    }


    /**
     * When tapped, opens the ADAS order screen with the selected device, the day count and the
     * status from the setters, plus the end time when a query date is set.
     */
    private AdptUri getAdasServer()
    {
        return new AdptUri(new AdptUri.AdptUriListener()
        {
            @Override
            public void onStart(Context context)
            {
                DeviceModel data = CacheOptFactory.getCacheNowSelectDevice(context);
                Intent adasInternet = new Intent(context, OrderAdasActivity.class);
                adasInternet.putExtra("DATA", data);
                adasInternet.putExtra("TIME", mDays);
                if (mAdasQueryDate != null)
                {
                    adasInternet.putExtra("ENDTIME", mAdasQueryDate.getEndTime());
                }
                adasInternet.putExtra("ADASSTATUS", mAdasStatus);
                context.startActivity(adasInternet);
            }

            @Override
            public void onShow(Context context, RecyclerView.ViewHolder holder, Object data)
            {

            }
        });
    }


    /**
     * An i of 0 counts unread shock alarms. Any other value counts unread fence alarms for the
     * selected device.
     */
    private long getCount(Context context, int i)
    {
        DeviceModel deviceModel = CacheOptFactory.getCacheNowSelectDevice(context);
        long count = i == 0 ? DataBaseUtil.getUnReadShockAlarmMessgeCount(deviceModel.getId()) : DataBaseUtil.getUnReadFenceAlarmMessgeCount(deviceModel.getId());
        return count;
    }

    /**
     * An i of 0 gives the shock-alarm row and 1 gives the fence-alarm row. The same value picks
     * the counter, the read-status update and the "POSITION" extra for the alarm screen.
     */
    private AdptUri getAlarmUri(final int i)
    {
        AdptUri adptUri = new AdptUri(new AdptUri.AdptUriListener()
        {
            @Override
            public void onStart(Context context)
            {
                DeviceModel deviceModel = CacheOptFactory.getCacheNowSelectDevice(context);
                // Alarms are marked read before the screen opens, so the refresh below recounts
                // them as zero.
                if (i == 0)
                {
                    DataBaseUtil.updateShockAlarmReadStatusByDeviceId(deviceModel.getId());
                }
                else
                {
                    DataBaseUtil.updateFenceAlarmReadStatusByDeviceId(deviceModel.getId());
                }

                // The activity is resolved through an action string, not a class reference.
                Intent intent = new Intent("com.mivenix.newyan.app.device.activity.AlarmActivity");
                intent.putExtra("POSITION", i);
                context.startActivity(intent);
                // Rebinding all rows calls onShow again, which hides this row's badge once its
                // count drops to zero.
                mRightRecyclerViewAdpter.notifyDataSetChanged();
            }

            @Override
            public void onShow(Context context, RecyclerView.ViewHolder viewHolder, Object data)
            {
                long count = getCount(context, i);
                NM.e(this, "onShow: " + count);
                // A count of 3 shows the badge with text "3", and 0 hides it. The holder must be a
                // ContentViewHolder, or the cast fails.
                if (count == 0)
                {
                    ((RightRecyclerViewAdpter.ContentViewHolder) viewHolder).tv_number.setVisibility(View.GONE);
                }
                else
                {
                    ((RightRecyclerViewAdpter.ContentViewHolder) viewHolder).tv_number.setText(count + "");
                    ((RightRecyclerViewAdpter.ContentViewHolder) viewHolder).tv_number.setVisibility(View.VISIBLE);
                }
            }
        });
        return adptUri;
    }

    /**
     * Opens the trade records screen with one extra, "POSITION" = i: 0 for all orders, 1 for
     * network orders and 2 for ADAS orders.
     */
    private AdptUri getFlowUri(int i)
    {
        AdptUri adptUri = new AdptUri("com.mivenix.newyan.app.account.activity.TradeRecordsActivity");
        adptUri.setDataKeys(new String[]{"POSITION"});
        adptUri.setDataContents(new Object[]{i});
        return adptUri;
    }

    /**
     * Built once, so each listener object is shared by every bind and tap of its row.
     */
    Map<String, AdptUri> mAdptUris;

    private AdptUri getAdptUriByKey(String key)
    {
        if (mAdptUris == null)
            mAdptUris = this.getAdptUris();
        return mAdptUris.get(key);
    }

    private Map<String, AdptUri> getAdptUris()
    {
        Map<String, AdptUri> adptUris = new HashMap<>();
        // These explicit nulls give the same lookup result as a missing key.
        adptUris.put("device", null);
        adptUris.put("alarm", null);
        adptUris.put("order", null);
        adptUris.put("album", new AdptUri("com.mivenix.newyan.app.main.NewPhotoActivity"));
        adptUris.put("network_service", getFlowServer());
        adptUris.put("buy_adas", getAdasServer());
        adptUris.put("elec_fence", new AdptUri("com.mivenix.newyan.app.device.activity.FenceListActivity"));
        adptUris.put("push_text", new AdptUri("com.mivenix.newyan.app.device.activity.TextMessageActivity"));
        adptUris.put("push_location", new AdptUri("com.mivenix.newyan.app.device.activity.AddressMessageActivity"));
        adptUris.put("remote_video_file", new AdptUri("com.mivenix.newyan.app.device.activity.RemoteVideoDownListActivity"));
        adptUris.put("shock_alarm", getAlarmUri(0));
        adptUris.put("elec_fence_alarm", getAlarmUri(1));
        adptUris.put("alarm_settings", new AdptUri("com.mivenix.newyan.app.device.activity.SettingActivity"));
        adptUris.put("all_order", getFlowUri(0));
        adptUris.put("network_order", getFlowUri(1));
        adptUris.put("adas_order", getFlowUri(2));
        return adptUris;
    }


    /**
     * Returns true when no device is selected, when its settings are empty, or when the settings
     * text contains "remote_video_file". For example, "push_text,remote_video_file" gives true,
     * while "push_text" gives false.
     */
    public static boolean haveRemote(Context context)
    {
        DeviceModel deviceModel = CacheOptFactory.getCacheNowSelectDevice(context);
        return deviceModel == null || TextUtils.isEmpty(deviceModel.getSettings()) || deviceModel.getSettings().indexOf("remote_video_file") > -1;
    }


}
