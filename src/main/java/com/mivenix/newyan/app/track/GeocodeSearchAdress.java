/*
 * Queues reverse-geocoding lookups for a device's last position or a track's start and end points,
 * and resolves them through AMap's GeocodeSearch, reporting addresses to a listener. Each query
 * carries a tag made of a START, END or STET prefix plus the model id. Callers queue into
 * mCacheData, or into mCacheDataTmp while isUseCache is set. A background SearchThrad moves
 * queries into mThreadData as in-flight requests, at most THREADSIZE at a time, and
 * onRegeocodeSearched removes them as answers arrive. Set the listener before searching, because
 * answers are dropped while it is null.
 */
package com.mivenix.newyan.app.track;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.tools.NM;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeocodeSearchAdress implements GeocodeSearch.OnGeocodeSearchListener {
    GeocodeSearch mGeocoderSearch;
    boolean isStart = false;
    /**
     * Holds in-flight queries with their tags; runData keeps at most THREADSIZE here.
     * ConcurrentHashMap iterators do not throw when another thread changes the map, and the worker
     * and the callback both iterate and modify these maps at once.
     */
    ConcurrentHashMap<RegeocodeQuery, String> mThreadData = new ConcurrentHashMap<>();
    ConcurrentHashMap<RegeocodeQuery, String> mCacheData = new ConcurrentHashMap<>();
    /**
     * Staging map used in place of mCacheData while isUseCache is set; addCache merges it into
     * mCacheData before each worker pass.
     */
    ConcurrentHashMap<RegeocodeQuery, String> mCacheDataTmp = new ConcurrentHashMap<>();
    /**
     * Maps a "lat,lng" string to every tag queued at that point, so one answer can serve several
     * models.
     */
    ConcurrentHashMap<String, List<String>> mPointCache = new ConcurrentHashMap<>();

    TarckGeocodeSearchLinseListener mTarckGeocodeSearchLinseListener;
    Context mContext;
    SearchThrad mThread;
    int THREADSIZE = 10;
    boolean isUseCache = false;
    /**
     * Set by onRegeocodeSearched while it removes entries from mThreadData; the worker spins on it
     * before adding a new in-flight entry.
     */
    volatile boolean isUseThreadCache = false;

    public GeocodeSearchAdress(Context context) {
        mContext = context.getApplicationContext();
        mGeocoderSearch = new GeocodeSearch(context.getApplicationContext());
        mGeocoderSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * Matches the pending tags exactly against the id with each tag prefix.
     */
    public boolean isHaveId(String id) {
        // Only mCacheData is scanned, so ids whose queries are staged in mCacheDataTmp or already
        // in flight are not found. isUseCache is raised during the scan so that concurrent adds go
        // to the staging map.
        Iterator<Map.Entry<RegeocodeQuery, String>> iter = mCacheData.entrySet().iterator();
        isUseCache = true;
        while (iter.hasNext()) {
            Map.Entry<RegeocodeQuery, String> entry = iter.next();
            RegeocodeQuery key = entry.getKey();
            String val = entry.getValue();
            if (val.equals("START" + id) || val.equals("END" + id) || val.equals("STET" + id)) {
                return true;
            }
        }
        isUseCache = false;
        return false;
    }

    /**
     * Runs one drain of the queue, then clears isStart, so a later searchAdress finds a dead
     * thread and starts a fresh one.
     */
    public class SearchThrad extends Thread {
        @Override
        public void run() {
            runData();
            super.run();
            isStart = false;
        }
    }

    public void runData() {
        NM.e(this,"run:");
        // Repeats while the worker is enabled and anything is pending or staged; once THREADSIZE
        // requests are in flight the inner loop stops, and this loop keeps re-entering until
        // callbacks free slots.
        while (isStart && (!mCacheData.isEmpty() || !mCacheDataTmp.isEmpty())) {
            addCache();
            isUseCache = true;
            Iterator<Map.Entry<RegeocodeQuery, String>> iter = mCacheData.entrySet().iterator();
            while (isStart && iter.hasNext() && mThreadData.size() < THREADSIZE) {
                Map.Entry<RegeocodeQuery, String> entry = iter.next();
                RegeocodeQuery key = entry.getKey();
                String val = entry.getValue();
                // Waits until the callback has finished removing an answered entry from
                // mThreadData.
                while (isUseThreadCache) {
                    Thread.yield();
                }
                mThreadData.put(key, val);
                mGeocoderSearch.getFromLocationAsyn(key);
                try {
                    // sleep is static, so this pauses the worker thread itself for 20 ms between
                    // requests.
                    mThread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // An entry leaves the pending map only after its request is sent, so isHaveId
                // still sees it until then.
                iter.remove();
            }
            isUseCache = false;
        }
    }

    /**
     * Called from runData before each pass, so staged entries join the pending map between passes
     * rather than during an iteration.
     */
    public void addCache() {
        if (!mCacheDataTmp.isEmpty()) {
            mCacheData.putAll(mCacheDataTmp);
            mCacheDataTmp.clear();
        }
    }

    public void searchAdress(DeviceModel devicemodel) {
        searchAdress(devicemodel, GeocodeSearch.AMAP);
    }

    public void searchAdress(DeviceModel devicemodel, String type) {
        // Skips ids that are already pending, and positions with either coordinate exactly 0, so a
        // model with no fix produces no query.
        if (!isHaveId(devicemodel.getId()) && devicemodel.getLastLatitude() != 0 && devicemodel.getLastLongitude() != 0) {
            LatLonPoint point = new LatLonPoint(devicemodel.getLastLatitude(), devicemodel.getLastLongitude());
            RegeocodeQuery query = new RegeocodeQuery(point, 200f, type);
            String tag = "START" + devicemodel.getId();
            addToPointCache(point, tag);
            addToCacheData(query, tag);
            // A worker starts when none exists or the previous one has finished; isStart is set
            // first so that runData's loop does not exit at once.
            if (mThread == null) {
                mThread = new SearchThrad();
                isStart = true;
                mThread.start();
            } else if (!mThread.isAlive()) {
                mThread = new SearchThrad();
                isStart = true;
                mThread.start();
            }
        }
    }

    public void searchAdress(TrackModel trackModel) {
        searchAdress(trackModel, GeocodeSearch.AMAP);
    }

    public void searchAdress(TrackModel trackModel, String type) {
        if (!isHaveId(trackModel.getId())) {
            LatLonPoint startPoint = new LatLonPoint(trackModel.getStartLatitude(), trackModel.getStartLongitude());
            RegeocodeQuery startQuery = new RegeocodeQuery(startPoint, 200f, type);
            // Identical start and end coordinates give a single STET query instead of separate
            // START and END queries, so a stationary track costs one request.
            if (trackModel.getStartLatitude() == trackModel.getEndLatitude() && trackModel.getStartLongitude() == trackModel.getEndLongitude()) {
                String tag = "STET" + trackModel.getId();
                addToPointCache(startPoint, tag);
                addToCacheData(startQuery, tag);
            } else {
                LatLonPoint endPoint = new LatLonPoint(trackModel.getEndLatitude(), trackModel.getEndLongitude());
                RegeocodeQuery endQuery = new RegeocodeQuery(endPoint, 200f, type);
                String startTag = "START" + trackModel.getId();
                String endTag = "END" + trackModel.getId();
                addToPointCache(startPoint, startTag);
                addToPointCache(endPoint, endTag);
                addToCacheData(startQuery, startTag);
                addToCacheData(endQuery, endTag);
            }
            // Same worker start rule as for devices.
            if (mThread == null) {
                mThread = new SearchThrad();
                isStart = true;
                mThread.start();
            } else if (!mThread.isAlive()) {
                mThread = new SearchThrad();
                isStart = true;
                mThread.start();
            }
        }
    }

    public void addToCacheData(RegeocodeQuery query, String tag) {
        if (isUseCache) {
            mCacheDataTmp.put(query, tag);
        } else {
            mCacheData.put(query, tag);
        }
    }

    public void addToPointCache(LatLonPoint point, String tag) {
        // The key is the two doubles joined by a comma, so 30.5 and 114.3 give "30.5,114.3";
        // onRegeocodeSearched rebuilds this string from the query's point, and two tracks starting
        // at the same spot share one list.
        String key = point.getLatitude() + "," + point.getLongitude();
        List<String> value;
        if (mPointCache.containsKey(key)) {
            value = mPointCache.get(key);
        } else {
            value = new ArrayList<>();
        }
        value.add(tag);
        mPointCache.put(key, value);
    }

    /**
     * Drops every queued, staged, in-flight and point entry but leaves the worker running;
     * closeThread is what stops it.
     */
    public void clearData() {
        mThreadData.clear();
        mCacheData.clear();
        mCacheDataTmp.clear();
        mPointCache.clear();
    }

    public void closeThread() {
        // The worker checks this between requests, so it stops after the request it is sending;
        // pending entries stay queued.
        isStart = false;
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
        // A null result carries no query, so there is no in-flight entry to look up.
        RegeocodeQuery query = result != null ? result.getRegeocodeQuery() : null;
        // The tag recorded for this query is a fallback for when its point has no entry in
        // mPointCache.
        String itag = query != null ? mThreadData.get(query) : null;
        if (query != null) {
            mThreadData.containsValue(query);
        }
        // Codes 0 and 1000 are both treated as success.
        if (rcode == 0 || 1000 == rcode) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String addressName = result.getRegeocodeAddress().getFormatAddress();
                if (mTarckGeocodeSearchLinseListener != null) {
                    LatLonPoint point = query.getPoint();
                    String key=point.getLatitude() + "," + point.getLongitude();
                    // For a cached point, each tag gets both the text and the full result, and its
                    // first matching in-flight entry is removed while isUseThreadCache holds the
                    // worker back. The point key is then dropped, so later answers for that point
                    // fall back to itag.
                    if (mPointCache.containsKey(key)) {
                        List<String> value = mPointCache.get(key);
                        if (value != null && value.size() > 0) {
                            for (String tag : value) {
                                paresData(tag, addressName);
                                paresData(tag, result);
                                if (mThreadData.containsValue(tag)) {
                                    isUseThreadCache = true;
                                    Iterator<Map.Entry<RegeocodeQuery, String>> iter = mThreadData.entrySet().iterator();
                                    boolean isDel = true;
                                    while (isDel && iter.hasNext()) {
                                        Map.Entry<RegeocodeQuery, String> entry = iter.next();
                                        RegeocodeQuery key1 = entry.getKey();
                                        String val = entry.getValue();
                                        if (val.equals(tag)) {
                                            iter.remove();
                                            isDel = false;
                                        }
                                    }
                                    isUseThreadCache = false;
                                }
                            }
                        }
                        mPointCache.remove(key);
                    } else {
                        // Reports only the address text under the query's own tag; paresData
                        // ignores a null itag.
                        paresData(itag, addressName);
                    }
                }
            } else {
                // A success code with no formatted address counts as no data.
                if (mTarckGeocodeSearchLinseListener != null) {
                    mTarckGeocodeSearchLinseListener.onSearchNoData();
                }
            }
        } else if (rcode == 27) {
            // 27: network error
            if (mTarckGeocodeSearchLinseListener != null) {
                mTarckGeocodeSearchLinseListener.onNetError();
            }
        } else if (rcode == 32) {
            // 32: invalid key
            if (mTarckGeocodeSearchLinseListener != null) {
                mTarckGeocodeSearchLinseListener.onKeyInvaild();
            }
        } else {
            if (mTarckGeocodeSearchLinseListener != null) {
                mTarckGeocodeSearchLinseListener.onUnKnownError(rcode);
            }
        }
        // Frees the in-flight slot on every outcome so that runData can send another request.
        if (query != null) {
            mThreadData.remove(query);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * The two overloads deliver either the full result or only the address text, and skip a null
     * or empty tag; neither checks the listener for null, which onRegeocodeSearched does before
     * calling them.
     */
    public void paresData(String tag, RegeocodeResult result) {
        if (!TextUtils.isEmpty(tag)) {
            mTarckGeocodeSearchLinseListener.onSearchOk(getId(tag), getType(tag), result);
        }
    }

    public void paresData(String tag, String addressName) {
        if (!TextUtils.isEmpty(tag)) {
            mTarckGeocodeSearchLinseListener.onSearchOk(getId(tag), getType(tag), addressName);
        }
    }

    private String getId(String tag) {
        // Strips every prefix, so "END42" gives "42".
        String id = tag.replace("START", "").replace("END", "").replace("STET", "");
        return id;
    }

    /**
     * "START42" gives 0 and "END42" gives 1; "STET42", or a tag with no known prefix, gives 2.
     */
    private int getType(String tag) {
        int type = 2;
        if (tag.contains("STET")) {
            type = 2;
        } else if (tag.contains("START")) {
            type = 0;
        } else if (tag.contains("END")) {
            type = 1;
        }
        return type;
    }

    public void setmTarckGeocodeSearchLinseListener(TarckGeocodeSearchLinseListener mTarckGeocodeSearchLinseListener) {
        this.mTarckGeocodeSearchLinseListener = mTarckGeocodeSearchLinseListener;
    }

    /**
     * type is 0 for START tags (track starts and device positions), 1 for track ends, and 2 for a
     * track whose start and end coincide; for cached points, both onSearchOk overloads fire for
     * each tag.
     */
    public interface TarckGeocodeSearchLinseListener {
        void onSearchOk(String id, int type, String val);

        void onSearchOk(String id, int type, RegeocodeResult regeocodeResult);

        void onSearchNoData();

        void onNetError();

        void onKeyInvaild();

        void onUnKnownError(int error);
    }
}
