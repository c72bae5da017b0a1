/*
 * Feeds a list view with electronic fence rows. Each row shows the fence's street address and
 * radius, plus a delete control that opens an Elec_DeleteDialog for that fence with the account
 * and IMEI given at construction. A list holding exactly one null entry is treated as the empty
 * case and shown as a single placeholder row.
 */
package com.brarolia.gts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.common.Elec_DeleteDialog;
import com.brarolia.gts.dto.bean.Fence;

import java.util.ArrayList;

public class D3_ElectronicFenceAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private ArrayList<Fence> list;
    /**
     * Shared by every row and every click handler, so it holds whichever fence was bound or
     * clicked last.
     */
    private Fence fence;
    private Intent intent;
    private String accountId;
    private String imeiNumber;
    Context context;

    public D3_ElectronicFenceAdapter(Context context, ArrayList<Fence> fence, String accountId, String imeiNumber)
    {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = fence;
        this.accountId = accountId;
        this.imeiNumber = imeiNumber;
    }

    @Override
    public int getCount()
    {
        if (list.size() == 0)
        {
        }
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The placeholder row is inflated without a tag, so the instanceof check below never
        // reuses it as a fence row, and a real row is inflated instead.
        if (list.get(0) == null && list.size() == 1)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.b0_electronic_fence_none, null);
            
        }
        else
        {
            ViewHolder viewHolder;
            if (convertView == null || !(convertView.getTag() instanceof ViewHolder))
            {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.b0_electronic_fence_item, null);
            
                viewHolder.tv_address = (TextView) convertView
                        .findViewById(R.id.tv_address);
                viewHolder.tv_radial = (TextView) convertView
                        .findViewById(R.id.tv_radial);
                viewHolder.ll_delete = (LinearLayout) convertView
                        .findViewById(R.id.ll_delete);
                
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
                
            }
            // Looked up by position on every call, because a recycled holder still shows the
            // previous row's data.
            fence = list.get(position);
                
            viewHolder.tv_address.setText(fence.getZ_streetAddress());
            // The radius is shown with the metre suffix, so a radius of 500 reads "500米".
            viewHolder.tv_radial.setText(fence.getZ_radial() + "米");
            viewHolder.ll_delete.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    // Re-read at click time so the dialog gets the fence at this row's position in
                    // the list as it is then.
                    fence = list.get(position);
                    Elec_DeleteDialog deleteDialog = new Elec_DeleteDialog(
                            context, R.style.z_delete_dialog,
                            fence, accountId, imeiNumber);
                    deleteDialog.show();
                }
            });
        }
        
        return convertView;
    }
    
    private static class ViewHolder
    {
        TextView tv_address;
        TextView tv_radial;
        LinearLayout ll_delete;
        
    }
}
