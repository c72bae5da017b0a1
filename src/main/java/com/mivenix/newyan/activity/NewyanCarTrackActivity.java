/*
 * Converts a list of GPS trail records into map coordinates and draws them as a red line with
 * start and end markers, fitting the camera to the trail. A car marker is placed on the first
 * point. The menu button restarts a timed replay that moves this marker along the converted
 * points. A main-thread Handler drives the replay through the shared step counter, and the pending
 * step is cancelled on restart and on destroy.
 */
package com.mivenix.newyan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.mivenix.newyan.R;
import com.welteza.entity.TrailInformation;
import com.brarolia.gts.util.GpsCorrect;

import java.util.ArrayList;

/**
 * 轨迹回放: draws one trail segment (the "trailInformations" extra) on the map with start and end
 * marks; the menu button replays it, moving a car mark from point to point.
 */
public class NewyanCarTrackActivity extends NewyanBaseActivity {

    /** Time a replay stays on each point, in ms. */
    private static final long STEP_DELAY = 300;

    private MapView mMapView;
    private AMap mAMap;
    /**
     * Holds the converted coordinates in trail order and is filled once in onCreate. The replay
     * reads it by index.
     */
    private final ArrayList<LatLng> points = new ArrayList<LatLng>();
    /**
     * Stays null when there are no points, which is how menuClick knows there is nothing to
     * replay.
     */
    private Marker carMarker;
    /**
     * Created with the activity, so the replay steps run on the main thread and may touch the
     * marker directly.
     */
    private final Handler handler = new Handler();
    /**
     * Index of the next point to show. It is reset by menuClick and advanced only by mover.
     */
    private int step;

    /**
     * Each run shows one point and schedules the next one 300 ms later until the last point is
     * reached. With 3 points, the marker sits on points 0, 1 and 2 at 0, 300 and 600 ms, and then
     * stops.
     */
    private final Runnable mover = new Runnable() {
        @Override
        public void run() {
            carMarker.setPosition(points.get(step));
            step++;
            if (step < points.size()) {
                handler.postDelayed(this, STEP_DELAY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newyan_cartrack);
        setActionBarLayout("轨迹回放", true, "回放");
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();

        ArrayList<TrailInformation> trail = getIntent().getParcelableArrayListExtra("trailInformations");
        if (trail != null) {
            for (TrailInformation information : trail) {
                // The device reports GPS coordinates; the map draws in its own offset grid.
                double[] latlng = GpsCorrect.transform(information.getGPSPoint_lat(),
                        information.getGPSPoint_lon(), new double[2]);
                points.add(new LatLng(latlng[0], latlng[1]));
            }
        }
        // A missing or empty extra leaves the map empty with a toast. It also leaves carMarker
        // null, so the replay button does nothing.
        if (points.isEmpty()) {
            setToast("暂无轨迹数据");
            return;
        }
        // trail is non-null here, because points is only filled from it. The first and last
        // records give the time titles of the end markers.
        TrailInformation first = trail.get(0);
        TrailInformation last = trail.get(trail.size() - 1);
        PolylineOptions polylineOptions = new PolylineOptions().width(10).color(Color.RED);
        for (LatLng point : points) {
            polylineOptions.add(point);
        }
        mAMap.addPolyline(polylineOptions);
        mAMap.addMarker(new MarkerOptions().position(points.get(0))
                .title(first.getTimestamp_date() + " " + first.getTimestamp_time())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.start)));
        mAMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1))
                .title(last.getTimestamp_date() + " " + last.getTimestamp_time())
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.end)));
        // Anchoring at 0.5/0.5 centres the car icon on each point instead of placing its bottom
        // edge there.
        carMarker = mAMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.tarck_d)));
        // A single point has no area to fit, so it is centred at zoom 15. Longer trails are fitted
        // into view with 50 px padding.
        if (points.size() == 1) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(points.get(0), 15));
        } else {
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (LatLng point : points) {
                builder.include(point);
            }
            mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
        }
    }

    /**
     * Replays the segment from its first point.
     */
    @Override
    public void menuClick(View view) {
        super.menuClick(view);
        if (carMarker == null) {
            return;
        }
        // Any replay still running is cancelled first. A second tap therefore restarts from point
        // 0 instead of running two replays that advance the same step.
        handler.removeCallbacks(mover);
        step = 0;
        handler.post(mover);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The pending step is removed before the map is destroyed, so mover never moves a marker
        // that belongs to a destroyed map.
        handler.removeCallbacks(mover);
        super.onDestroy();
        mMapView.onDestroy();
    }
}
