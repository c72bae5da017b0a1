/*
 * Builds a popup whose content is a white ListView over the devices list, sized by the caller and
 * closed by a touch outside it. Clicks go straight to the given listener, so its position argument
 * indexes into the same devices list passed here.
 */
package com.mivenix.newyan.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivenix.newyan.model.InstructionModel;

import java.util.List;

/**
 * Drop-down list of devices (by name) to pick whose media is shown; a pick goes to the listener
 * with its position in the list.
 */
public class PopWinShare extends PopupWindow {

    public PopWinShare(Activity context, final List<InstructionModel> devices,
                       AdapterView.OnItemClickListener listener, int widthWindow, int heightWindow) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        // simple_list_item_1 has a single TextView as its root, so the cast below holds. Its text
        // is then replaced with the device name instead of the toString that ArrayAdapter would
        // show.
        listView.setAdapter(new ArrayAdapter<InstructionModel>(context, android.R.layout.simple_list_item_1, devices) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(devices.get(position).getDeviceName());
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(widthWindow);
        setHeight(heightWindow);
        setOutsideTouchable(true);
        // A background lets the window close on an outside touch or back.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
