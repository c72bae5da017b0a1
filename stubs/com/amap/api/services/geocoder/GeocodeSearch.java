/*
 * Stand-in for the AMap search SDK's geocoder. There is no search service: reverse geocoding
 * answers from an in-memory address book that code or tests fill with addAddress. A query gets the
 * nearest entry within its radius with code 1000; with none it gets a result without address and
 * code 1802 (service not reachable). A forward query gets the book's entries whose address contains
 * the name (ignoring case), code 1000 even when there are none. Callbacks arrive on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class GeocodeSearch {
    /** Coordinates of the map's own system. */
    public static final String AMAP = "autonavi";
    /** Raw GPS coordinates. */
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final class Entry {
        final LatLonPoint point;
        final RegeocodeAddress address;

        Entry(LatLonPoint point, RegeocodeAddress address) {
            this.point = point;
            this.address = address;
        }
    }

    private static final List<Entry> sBook = new CopyOnWriteArrayList<Entry>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /**
     * The context is unused because nothing is fetched, and every instance shares the one static
     * address book.
     */
    public GeocodeSearch(Context context) {
    }

    /** Puts an address for a point in the address book. */
    public static void addAddress(LatLonPoint point, RegeocodeAddress address) {
        sBook.add(new Entry(point, address));
    }

    public static void clearAddresses() {
        sBook.clear();
    }

    /** The book's nearest address within radius metres of the point, or null. */
    public static RegeocodeAddress findAddress(LatLonPoint point, float radius) {
        RegeocodeAddress best = null;
        float bestDistance = Float.MAX_VALUE;
        float[] d = new float[1];
        for (Entry e : sBook) {
            Location.distanceBetween(point.getLatitude(), point.getLongitude(),
                    e.point.getLatitude(), e.point.getLongitude(), d);
            if (d[0] <= radius && d[0] < bestDistance) {
                bestDistance = d[0];
                best = e.address;
            }
        }
        return best;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the name up in the address book; the listener gets the hits on the main thread. */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> hits = new ArrayList<GeocodeAddress>();
        String name = query.getLocationName() == null ? "" : query.getLocationName().trim().toLowerCase(Locale.ROOT);
        for (Entry e : sBook) {
            String text = e.address.getFormatAddress();
            if (!name.isEmpty() && text != null && text.toLowerCase(Locale.ROOT).contains(name)) {
                // Each hit carries only the point, whereas AMap's GeocodeAddress also holds the
                // formatted address and its province, city and district.
                hits.add(new GeocodeAddress(e.point));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onGeocodeSearched(new GeocodeResult(hits), 1000);
                }
            }
        });
    }

    /** Looks the point up; the listener gets the result on the main thread. May be called from any thread. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // The lookup runs at once on the caller's thread and only the answer is posted, whereas
        // AMap queries its service in the background.
        final RegeocodeAddress address = query.getPoint() == null ? null
                : findAddress(query.getPoint(), query.getRadius());
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l != null) {
                    l.onRegeocodeSearched(new RegeocodeResult(query, address), address != null ? 1000 : 1802);
                }
            }
        });
    }
}
