/*
 * Renders one card per bound device and routes each card's controls to the device screens. Each
 * card has a front face and a back face that swap visibility: the small overlay button shows the
 * back, which holds seven action entries, and the back's return area shows the front again.
 * Tapping the front opens the device detail screen with request code 1. Each action opens a
 * settings, history or push screen with request code 2, started through the hosting fragment so
 * that its onActivityResult receives the result. The last action opens an unbind confirmation
 * dialog instead.
 */
package com.brarolia.gts.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.activity.C0_DeviceActivity;
import com.brarolia.gts.activity.C1_DeviceHistoryActivity;
import com.brarolia.gts.activity.D2_OBDActivity;
import com.brarolia.gts.activity.D3_ElectronicFenceActivity;
import com.brarolia.gts.activity.D4_MessagePushActivity;
import com.brarolia.gts.activity.D5_PositonPushActivity;
import com.brarolia.gts.activity.DateTimeActivity;
import com.brarolia.gts.common.Z_DeleteDialog;
import com.brarolia.gts.dto.bean.Device;

import java.util.ArrayList;

public class DeviceFragmentAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<Device> list;
    private String accountId;
    private String password;
    Context context;
    /**
     * All activities are started through this fragment, so their results return to it rather than
     * to the enclosing activity.
     */
    private Fragment f;
    
    /**
     * Shared by every click handler, but each click builds a fresh Intent before starting, so no
     * extras carry over between clicks.
     */
    private Intent intent;

    public DeviceFragmentAdapter(Fragment f, Context context,
            ArrayList<Device> list, String accountId, String password)
    {
        inflater = LayoutInflater.from(context);
        this.f = f;
        this.context = context;
        this.list = list;
        this.accountId = accountId;
        this.password = password;
    }
    
    /**
     * Only swaps the backing list; the list view redraws once notifyDataSetChanged is called on
     * this adapter.
     */
    public void setData(ArrayList<Device> list)
    {
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated on every call and convertView is ignored. As a result, every row
        // starts with the front face visible and the back hidden, whatever state a scrolled-off
        // row had.
        View view = inflater.inflate(R.layout.fragment_device_item, null);
        final FrameLayout fl_index = (FrameLayout) view
                .findViewById(R.id.fl_index);

        FrameLayout fl_diandian = (FrameLayout) view
                .findViewById(R.id.fl_diandian);
        // An alpha of 200 out of 255 leaves the overlay button's background partly transparent.
        fl_diandian.getBackground().setAlpha(200);
        fl_diandian.setTag(position);

        FrameLayout fl_toindex = (FrameLayout) view
                .findViewById(R.id.fl_toindex);
        final LinearLayout ll_back = (LinearLayout) view
                .findViewById(R.id.ll_back);

        TextView tv_01 = (TextView) view.findViewById(R.id.tv_01);
        TextView tv_02 = (TextView) view.findViewById(R.id.tv_02);
        TextView tv_03 = (TextView) view.findViewById(R.id.tv_03);
        TextView tv_04 = (TextView) view.findViewById(R.id.tv_04);
        TextView tv_05 = (TextView) view.findViewById(R.id.tv_05);
        TextView tv_06 = (TextView) view.findViewById(R.id.tv_06);
        TextView tv_07 = (TextView) view.findViewById(R.id.tv_07);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        TextView tv_is = (TextView) view.findViewById(R.id.tv_is);

        final Device device = list.get(position);

        // A custom card picture is looked up in the default shared preferences, keyed by device
        // id; the stored value is a file path.
        String imgPath = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(device.getDevice_id(), "");
        // Falls back to the stock device_a0 picture when no path is stored or when the file cannot
        // be decoded into a drawable.
        if(!TextUtils.isEmpty(imgPath))
        {            
            Drawable drawable = Drawable.createFromPath(imgPath);
            Log.d("DeviceFragmentAdapter", "set image : " + imgPath);
            if(null == drawable)
            {
                fl_index.setBackgroundResource(R.drawable.device_a0);
            }
            else
            {
                // setBackground needs a newer API level than setBackgroundResource, which is what
                // the lint suppression on this method covers.
                fl_index.setBackground(drawable);
            }        
        }
        else
        {
            Log.d("DeviceFragmentAdapter", "set image");
            fl_index.setBackgroundResource(R.drawable.device_a0);
        }

        // Only a status of exactly 1 gets the bo2 badge; every other value gets bo1.
        if (device.getIs() == 1)
        {
            tv_is.setBackgroundResource(R.drawable.bo2);
        }
        else
        {
            tv_is.setBackgroundResource(R.drawable.bo1);
        }

        tv_name.setText(device.getDevice_id());

        // The back face's return control hides the actions and shows the front again.
        fl_toindex.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ll_back.setVisibility(View.GONE);
                fl_index.setVisibility(View.VISIBLE);
            }
        });
        // Flips the card to its back face. Both flip handlers only toggle visibility and keep no
        // other state.
        fl_diandian.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                fl_index.setVisibility(View.GONE);
                ll_back.setVisibility(View.VISIBLE);
            }
        });
        // device is final and captured per row, so each handler uses this row's device rather than
        // one re-read from the list at click time.
        fl_index.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Request code 1 separates the detail screen's result from the action screens,
                // which all use 2.
                intent = new Intent();
                intent.putExtra("accountId", accountId);
                intent.putExtra("deviceId", device.getDevice_id());
                intent.putExtra("imeiNumber", device.getImei_number());
                intent.putExtra("uniqId", device.getUniq_id());
                intent.setClass(context, C0_DeviceActivity.class);
                f.startActivityForResult(intent, 1);
            }
        });
        tv_01.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The date-time screen is the only one that also receives the account password.
                intent = new Intent();
                intent.setClass(context, DateTimeActivity.class);
                intent.putExtra("deviceId", device.getDevice_id());
                intent.putExtra("accountId", accountId);
                intent.putExtra("password", password);
                f.startActivityForResult(intent, 2);
            }
        });

        tv_02.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                intent = new Intent();
                intent.putExtra("accountId", accountId);
                intent.putExtra("imeiNumber", device.getImei_number());
                intent.setClass(context, D2_OBDActivity.class);
                f.startActivityForResult(intent, 2);
            }
        });

        tv_03.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                intent = new Intent();
                intent.setClass(context, D3_ElectronicFenceActivity.class);
                intent.putExtra("accountId", accountId);
                intent.putExtra("imeiNumber", device.getImei_number());
                f.startActivityForResult(intent, 2);
            }
        });
        tv_04.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                intent = new Intent();
                intent.setClass(context, D4_MessagePushActivity.class);
                intent.putExtra("accountId", accountId);
                intent.putExtra("deviceId", device.getDevice_id());
                intent.putExtra("imeiNumber", device.getImei_number());
                f.startActivityForResult(intent, 2);

            }
        });
        tv_05.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                intent = new Intent();
                intent.putExtra("accountId", accountId);
                intent.putExtra("imeiNumber", device.getImei_number());
                intent.putExtra("deviceId", device.getDevice_id());
                intent.setClass(context, D5_PositonPushActivity.class);
                f.startActivityForResult(intent, 2);
            }
        });
        tv_06.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The history screen gets only the device id, without the account id.
                intent = new Intent();
                intent.setClass(context, C1_DeviceHistoryActivity.class);
                intent.putExtra("deviceId", device.getDevice_id());
                f.startActivityForResult(intent, 2);
            }
        });
        tv_07.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                // The prompt embeds the device id in a question asking the user to confirm
                // unbinding; the dialog also receives the account and IMEI it acts on.
                Z_DeleteDialog dialog = new Z_DeleteDialog(context,
                        R.style.z_delete_dialog, "确定要解除"
                                + device.getDevice_id() + "的绑定吗？", accountId,
                        device.getImei_number());
                dialog.show();
            }
        });
        return view;
    }
}
