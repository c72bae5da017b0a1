/*
 * Stand-in for the AMap SDK's map controller: keeps the markers, polylines, circles, camera and
 * location layer that the map view draws, and calls the listeners as the SDK does (load after the
 * first layout, taps from the view). getMarkers/getPolylines/getCircles read back what was drawn;
 * clickMarker/clickMap act as a tap on a marker or on the map.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int LOCATION_TYPE_LOCATE = 1;

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;
    /** Tile edge in dp; the world is TILE * 2^zoom dp wide. */
    private static final double TILE = 256;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);

        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final MapView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
    private final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
    private volatile CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(39.90865, 116.39751), 10);
    /** A bounds update made before the view had a size; applied again at layout. */
    private volatile CameraUpdate pendingUpdate;

    private OnMapLoadedListener loadedListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private boolean locationActive;
    private int myLocationType = LOCATION_TYPE_LOCATE;
    private volatile Location myLocation;
    private boolean located;
    private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            onMyLocation(location);
        }
    };

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        refresh();
        return marker;
    }

    /** Adds the markers; with moveToCenter the camera fits them all. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<Marker>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MarkerOptions o : options) {
            added.add(addMarker(o));
            if (o.getPosition() != null) {
                bounds.include(o.getPosition());
            }
        }
        if (moveToCenter && !added.isEmpty()) {
            try {
                moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
            } catch (IllegalStateException noPositions) {
                // none of the markers has a position
            }
        }
        return added;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        refresh();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        refresh();
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        int w = view.getWidth();
        int h = view.getHeight();
        pendingUpdate = (update.needsSize() && (w == 0 || h == 0)) ? update : null;
        camera = update.apply(camera, w, h, density());
        refresh();
    }

    /** The stand-in has no animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (locationActive && locationSource != null) {
            locationSource.deactivate();
            locationActive = false;
        }
        locationSource = source;
        updateLocationLayer();
    }

    /** Turning the location layer on activates the location source, off deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationLayer();
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    /** The last location the location source gave, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** Draws the map into a bitmap and hands it to the listener on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                        Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    /** What is on the map now. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(polylines);
    }

    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    /**
     * A tap on the marker: its click listener first; when that does not consume the tap, the
     * camera centres on the marker and its info window opens. Returns whether it was consumed.
     */
    public boolean clickMarker(Marker marker) {
        boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
        if (!consumed && marker.getPosition() != null) {
            camera = new CameraPosition(marker.getPosition(), camera.zoom, camera.tilt, camera.bearing);
            if (marker.getTitle() != null || marker.getSnippet() != null) {
                marker.showInfoWindow();
            }
            refresh();
        }
        return consumed;
    }

    /** A tap on the map away from markers. */
    public void clickMap(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }

    /** Called by the overlays when they change. */
    public void refresh() {
        view.postInvalidate();
    }

    /** Called by an overlay's remove(). */
    public void removeOverlay(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        circles.remove(overlay);
        refresh();
    }

    /** Called by Marker.showInfoWindow(): one info window is open at a time. */
    public void showInfoWindow(Marker marker) {
        for (Marker m : markers) {
            if (m != marker && m.isInfoWindowShown()) {
                m.setInfoWindowShown(false);
            }
        }
        marker.setInfoWindowShown(true);
    }

    // ---- used by MapView ----

    void onLoaded() {
        if (loadedListener != null) {
            loadedListener.onMapLoaded();
        }
    }

    void onSized() {
        CameraUpdate update = pendingUpdate;
        if (update != null && view.getWidth() > 0 && view.getHeight() > 0) {
            moveCamera(update);
        }
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    void setCamera(CameraPosition position) {
        camera = position;
        refresh();
    }

    void onResume() {
        updateLocationLayer();
    }

    void onDestroy() {
        if (locationActive && locationSource != null) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    /** The location source is deactivated while the host is paused and activated again on resume. */
    void onPause() {
        if (locationActive && locationSource != null) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    private void updateLocationLayer() {
        boolean want = myLocationEnabled && locationSource != null;
        if (want && !locationActive) {
            locationActive = true;
            located = false;
            locationSource.activate(locationListener);
        } else if (!want && locationActive) {
            locationActive = false;
            if (locationSource != null) {
                locationSource.deactivate();
            }
        }
    }

    private void onMyLocation(Location location) {
        myLocation = location;
        if (location != null && myLocationType == LOCATION_TYPE_LOCATE && !located) {
            located = true;
            camera = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()),
                    camera.zoom, camera.tilt, camera.bearing);
        }
        refresh();
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    // ---- Web Mercator projection, in pixels of the world at a zoom level ----

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldSize(float zoom, float density) {
        return TILE * density * Math.pow(2, zoom);
    }

    static double worldX(double lng, float zoom, float density) {
        return (lng + 180) / 360 * worldSize(zoom, density);
    }

    static double worldY(double lat, float zoom, float density) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05113, Math.min(85.05113, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize(zoom, density);
    }

    static LatLng fromWorld(double x, double y, float zoom, float density) {
        double size = worldSize(zoom, density);
        double lng = x / size * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / size;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    /** Screen x/y of a point for the current camera. */
    float[] toScreen(LatLng point) {
        CameraPosition c = camera;
        float d = density();
        double cx = worldX(c.target.longitude, c.zoom, d);
        double cy = worldY(c.target.latitude, c.zoom, d);
        return new float[]{
                (float) (worldX(point.longitude, c.zoom, d) - cx + view.getWidth() / 2.0),
                (float) (worldY(point.latitude, c.zoom, d) - cy + view.getHeight() / 2.0)};
    }

    /** The point under screen x/y for the current camera. */
    LatLng fromScreen(float x, float y) {
        CameraPosition c = camera;
        float d = density();
        double wx = worldX(c.target.longitude, c.zoom, d) + x - view.getWidth() / 2.0;
        double wy = worldY(c.target.latitude, c.zoom, d) + y - view.getHeight() / 2.0;
        return fromWorld(wx, wy, c.zoom, d);
    }

    /** Metres per screen pixel at a latitude. */
    double metersPerPixel(double lat) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * 6378137 / worldSize(camera.zoom, density());
    }
}
