/*
 * Fills two text views once in onCreate from the device stored as the current selection. Nothing
 * refreshes them later, so they show the values from when the screen opened.
 */
package com.mivenix.newyan.wheelchair;

import android.os.Bundle;
import android.widget.TextView;

import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;

/**
 * Wheelchair screen of the main map's settings button: the selected wheelchair's name and its
 * last reported position and address.
 */
public class RouteShowActivity extends BaseNoMainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_show);
        setActionBarTitle(R.string.title_route);
        DeviceModel device = CacheOptFactory.getCacheNowSelectDevice(getContext());
        TextView name = (TextView) findViewById(R.id.tv_route_name);
        TextView position = (TextView) findViewById(R.id.tv_route_position);
        // With no selected device, the name view shows the no-device text and the position view
        // keeps its layout text.
        if (device == null) {
            name.setText(R.string.nobinddevice);
            return;
        }
        name.setText(device.getName());
        // Both coordinates must be present; a latitude without a longitude, or the reverse, counts
        // as no position.
        if (device.getLastLatitude() != null && device.getLastLongitude() != null) {
            // A missing address becomes an empty string, so the format still receives its third
            // argument.
            String address = device.getLastaddress() == null ? "" : device.getLastaddress();
            // route_position takes latitude, longitude and address in that order.
            position.setText(getString(R.string.route_position, device.getLastLatitude(), device.getLastLongitude(), address));
        } else {
            position.setText(R.string.route_noposition);
        }
    }
}
