/*
 * Hosts one device function fragment, chosen by the "position" extra, and passes it the device id
 * as an argument. A static reference to the most recently created or resumed instance lets code
 * outside the activity ask whether an alarm list for a given device is on screen. Menu taps are
 * forwarded to the hosted fragment, which is found by its tag so that a fragment restored by the
 * system is reached too.
 */
package com.mivenix.newyan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.mivenix.newyan.R;
import com.mivenix.newyan.fragment.ElectronicFenceFragment;
import com.mivenix.newyan.fragment.NewyanAlarmFragment;
import com.mivenix.newyan.fragment.NewyanBaseFragment;
import com.mivenix.newyan.fragment.NewyanMessageFragment;
import com.mivenix.newyan.fragment.NewyanTrackFragment;
import com.mivenix.newyan.fragment.NewyanTrafficFragment;
import com.mivenix.newyan.util.NewyanApplication;

/**
 * Shows one function of a device: the "position" extra picks track (1), messages (2), alarms (3),
 * traffic (4) or fences (5), as numbered in NewyanDetailActivity; "deviceid" names the device
 * (default: the current one). The menu button goes to the fragment's onMenuClick.
 */
public class NewyanDetailmenuActivity extends NewyanBaseActivity {

    /**
     * The fragment is found by this tag in menuClick, also after the activity has been recreated.
     */
    private static final String TAG_FRAGMENT = "detailmenu";

    /** The screen that is open now, read by the push receiver; null when none is. */
    private static NewyanDetailmenuActivity current;

    private int position;
    private String deviceid;
    private ViewGroup swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyan_detailmenu);
        // The container view is what getSwipeBackLayout hands to horizontal lists.
        swipeBackLayout = (ViewGroup) findViewById(R.id.detailmenu_container);
        position = getIntent().getIntExtra("position", NewyanDetailActivity.TRACK);
        deviceid = getIntent().getStringExtra("deviceid");
        if (deviceid == null) {
            deviceid = NewyanApplication.getInstance().getCurrentDeviceId();
        }

        NewyanBaseFragment fragment;
        switch (position) {
            case NewyanDetailActivity.MESSAGE:
                setActionBarLayout("消息推送", true, null);
                fragment = new NewyanMessageFragment();
                break;
            case NewyanDetailActivity.ALARM:
                setActionBarLayout("报警信息", true, null);
                fragment = new NewyanAlarmFragment();
                break;
            case NewyanDetailActivity.TRAFFIC:
                setActionBarLayout("流量查询", true, null);
                fragment = new NewyanTrafficFragment();
                break;
            case NewyanDetailActivity.FENCE:
                setActionBarLayout("电子围栏", true, R.drawable.add_button_sel);
                fragment = new ElectronicFenceFragment();
                break;
            // Any other position, including VIDEO (0), shows the track. position is reset to TRACK
            // so that isAlarm sees the value actually shown.
            default:
                position = NewyanDetailActivity.TRACK;
                setActionBarLayout("行车轨迹", true, "查询");
                fragment = new NewyanTrackFragment();
                break;
        }
        // After a recreation the fragment manager restores the earlier fragment under the same
        // tag, so a new one is added only on a first start to avoid two stacked fragments.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("deviceid", deviceid);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.detailmenu_container, fragment, TAG_FRAGMENT).commit();
        }
        // Set again in onResume, so that when several of these screens exist the one on top is the
        // one reported.
        current = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    protected void onDestroy() {
        // Cleared only if this instance is still the current one, so an older screen that is
        // destroyed later does not clear a newer screen.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void menuClick(View view) {
        super.menuClick(view);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment instanceof NewyanBaseFragment) {
            ((NewyanBaseFragment) fragment).onMenuClick();
        }
    }

    /**
     * The layout holding the fragment; a horizontal list inside asks it not to take sideways
     * drags.
     */
    public ViewGroup getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * True when the open screen shows alarms.
     */
    public static boolean isAlarm() {
        // current is copied to a local first, so the null check and the position read apply to the
        // same instance.
        NewyanDetailmenuActivity activity = current;
        return activity != null && activity.position == NewyanDetailActivity.ALARM;
    }

    /**
     * True when the open screen shows the alarms of this device, so a new alarm only needs the
     * list to reload.
     */
    public static boolean setupdate(String deviceId) {
        NewyanDetailmenuActivity activity = current;
        // If alarms for device "A" are open, "A" gives true and "B" or null gives false.
        return isAlarm() && deviceId != null && deviceId.equals(activity.deviceid);
    }
}
