/*
 * Stand-in for the AMap SDK's map view: a plain FrameLayout that draws the markers, polylines,
 * circles and location dot of its AMap on a blank background (no tiles, no network), pans on drag
 * and turns taps into marker clicks or map clicks. The map counts as loaded after its first layout.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

public class MapView extends FrameLayout {
    private static final String KEY_LAT = "mapview.camera.lat";
    private static final String KEY_LNG = "mapview.camera.lng";
    private static final String KEY_ZOOM = "mapview.camera.zoom";
    private static final int BACKGROUND = 0xFFF2EFE9;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private boolean loaded;
    private boolean destroyed;
    private boolean dragging;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        map = new AMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    /** Restores the camera that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            map.setCamera(CameraPosition.fromLatLngZoom(
                    new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG)),
                    savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onResume() {
        if (!destroyed) {
            map.onResume();
        }
    }

    public void onPause() {
        map.onPause();
    }

    public void onDestroy() {
        destroyed = true;
        map.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = map.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    /** Like a surface, the map takes all the room it is offered, even as wrap_content. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(Math.max(getMeasuredWidth(), getDefaultSize(0, widthMeasureSpec)),
                Math.max(getMeasuredHeight(), getDefaultSize(0, heightMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.onSized();
        if (!loaded && !destroyed) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        map.onLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(BACKGROUND);
        float density = getResources().getDisplayMetrics().density;
        for (Circle c : map.getCircles()) {
            if (c.getCenter() == null) continue;
            float[] p = map.toScreen(c.getCenter());
            float r = (float) (c.getRadius() / map.metersPerPixel(c.getCenter().latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.getFillColor());
            canvas.drawCircle(p[0], p[1], r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.getStrokeWidth());
            paint.setColor(c.getStrokeColor());
            canvas.drawCircle(p[0], p[1], r, paint);
        }
        for (Polyline line : map.getPolylines()) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) continue;
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] p = map.toScreen(points.get(i));
                if (i == 0) path.moveTo(p[0], p[1]);
                else path.lineTo(p[0], p[1]);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getWidth());
            paint.setColor(line.getColor());
            canvas.drawPath(path, paint);
        }
        Location my = map.getMyLocation();
        if (my != null) {
            float[] p = map.toScreen(new LatLng(my.getLatitude(), my.getLongitude()));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFF2F7CF6);
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
        }
        for (Marker m : map.getMarkers()) {
            if (m.getPosition() == null) continue;
            float[] box = markerBox(m);
            float[] p = map.toScreen(m.getPosition());
            canvas.save();
            canvas.rotate(-m.getRotateAngle(), p[0], p[1]);
            Bitmap icon = iconOf(m.getIcon());
            if (icon != null) {
                canvas.drawBitmap(icon, box[0], box[1], null);
            } else {
                float hue = m.getIcon() != null ? m.getIcon().getHue() : 0;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(new float[]{hue, 0.9f, 0.9f}));
                canvas.drawCircle((box[0] + box[2]) / 2, (box[1] + box[3]) / 2, (box[2] - box[0]) / 2, paint);
            }
            canvas.restore();
            if (m.isInfoWindowShown()) {
                drawInfoWindow(canvas, m, (box[0] + box[2]) / 2, box[1], density);
            }
        }
    }

    private void drawInfoWindow(Canvas canvas, Marker m, float x, float bottom, float density) {
        String text = m.getTitle() != null ? m.getTitle() : "";
        if (m.getSnippet() != null) {
            text = text.isEmpty() ? m.getSnippet() : text + "\n" + m.getSnippet();
        }
        if (text.isEmpty()) return;
        paint.setTextSize(14 * density);
        String[] lines = text.split("\n");
        float w = 0;
        for (String l : lines) w = Math.max(w, paint.measureText(l));
        float lineH = 18 * density;
        float pad = 6 * density;
        float top = bottom - lines.length * lineH - 2 * pad;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(x - w / 2 - pad, top, x + w / 2 + pad, bottom, paint);
        paint.setColor(Color.BLACK);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x - w / 2, top + pad + (i + 1) * lineH - 4 * density, paint);
        }
    }

    /** Screen box left, top, right, bottom of a marker's icon. */
    private float[] markerBox(Marker m) {
        float[] p = map.toScreen(m.getPosition());
        Bitmap icon = iconOf(m.getIcon());
        float w;
        float h;
        if (icon != null) {
            w = icon.getWidth();
            h = icon.getHeight();
        } else {
            w = h = 20 * getResources().getDisplayMetrics().density;
        }
        float left = p[0] - m.getAnchorU() * w;
        float top = p[1] - m.getAnchorV() * h;
        return new float[]{left, top, left + w, top + h};
    }

    private Bitmap iconOf(BitmapDescriptor d) {
        if (d == null || d.getResId() == 0) return null;
        if (d.getBitmap() == null) {
            try {
                d.setBitmap(BitmapFactory.decodeResource(getResources(), d.getResId()));
            } catch (RuntimeException notAnImage) {
                return null;
            }
        }
        return d.getBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event);
        float x = event.getX();
        float y = event.getY();
        // Only a one-finger drag pans and a tap clicks here. There is no pinch or double-tap zoom,
        // which the SDK's map view supports by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    CameraPosition c = map.getCameraPosition();
                    LatLng target = map.fromScreen(getWidth() / 2f - (x - lastX), getHeight() / 2f - (y - lastY));
                    map.setCamera(new CameraPosition(target, c.zoom, c.tilt, c.bearing));
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    tap(x, y);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** A tap hits the topmost marker under it, else the map. */
    private void tap(float x, float y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.getPosition() == null) continue;
            float[] box = markerBox(m);
            if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
                map.clickMarker(m);
                return;
            }
        }
        map.clickMap(map.fromScreen(x, y));
    }
}
