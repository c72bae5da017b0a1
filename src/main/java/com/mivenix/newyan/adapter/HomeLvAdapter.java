/*
 * Feeds the home screen's device ListView, one row per DeviceInformation, showing the device id
 * and a preview image. The image path comes from the default SharedPreferences, where it is stored
 * under the trimmed device id. When there is no stored path, or the file cannot be decoded, the
 * row shows the default_loding drawable. Rows are reused through a ViewHolder kept in the view's
 * tag.
 */
package com.mivenix.newyan.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welteza.entity.DeviceInformation;
import com.mivenix.newyan.R;

import java.util.List;

/**
 * 主页设备列表的adapter
 */
public class HomeLvAdapter extends BaseAdapter {

    private List<DeviceInformation> informationList;
    private LayoutInflater inflater;
    private Context context;

    public HomeLvAdapter(List<DeviceInformation> informationList, Context context) {
        this.informationList = informationList;
        this.inflater=LayoutInflater.from(context);
        this.context=context;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged.
     */
    public void setInformationList(List<DeviceInformation> informationList) {
        this.informationList = informationList;
    }
    @Override
    public int getCount() {
        return informationList.size();
    }

    /**
     * Returns null for every row and 0 as every id, so callers must read row data from the list
     * directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HomeLvAdapter.ViewHolder vh;

        if(convertView==null){

            vh=new HomeLvAdapter.ViewHolder();
            convertView =inflater.inflate(R.layout.home_lv_item,null);
            vh.deviceName=(TextView) convertView.findViewById(R.id.homeitem_tv_name);
            vh.device_online=(ImageView) convertView.findViewById(R.id.homeitem_im_deviceOnline);
            vh.lastShow=(ImageView) convertView.findViewById(R.id.home_im_lastShow);
            convertView.setTag(vh);
        }else {
            vh=(HomeLvAdapter.ViewHolder)convertView.getTag();
        }

        // Looks up the device id with surrounding spaces removed, so " cam01 " looks up "cam01". A
        // missing key gives "", which takes the fallback branch.
        String imgPath = PreferenceManager.getDefaultSharedPreferences(context).getString(informationList.get(position).getDevice_id().trim(), "");

        if (!TextUtils.isEmpty(imgPath)) {
            // createFromPath returns null when the file is missing or cannot be decoded, which
            // leads to the same default image as a missing path.
            Drawable drawable = Drawable.createFromPath(imgPath);
            Log.d("DeviceFragmentAdapter", "set image : " + imgPath);
            if (drawable == null) {
                vh.lastShow.setImageDrawable(context.getResources().getDrawable(R.drawable.default_loding));
            }else {
                vh.lastShow.setImageDrawable(drawable);
            }
        } else {
            Log.d("DeviceFragmentAdapter", "set image" + imgPath);
            vh.lastShow.setImageDrawable(context.getResources().getDrawable(R.drawable.default_loding));
        }
        // Shows the device id untrimmed, unlike the preferences key.
        vh.deviceName.setText(informationList.get(position).getDevice_id());
        return convertView;
    }


    class ViewHolder{
        TextView deviceName;
        ImageView lastShow;
        ImageView device_online;
    }
}
