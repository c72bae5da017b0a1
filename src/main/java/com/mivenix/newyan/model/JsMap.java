/*
 * Bridges a WebView map page and the app in both directions. The page calls the
 * @JavascriptInterface methods to pull start data as JavaScript object-literal strings and to push
 * back picked points, radii and addresses. The app calls the page functions setInitData and
 * setRadius through javascript: URLs. Which data applies depends on the constructor used, so
 * fields that constructor does not set stay null. Bridge methods run off the UI thread, so work on
 * the WebView or TextViews is posted through the shared Handler, and device location and reverse
 * geocoding feed the fence model and the address TextView.
 */
package com.mivenix.newyan.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quatato.newyanmodel.model.AdressPoint;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.app.track.MapLatLng;
import com.mivenix.newyan.network.MapSubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.util.TrackUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMap {
    private Handler mhandler = null;
    private WebView mwebView = null;

    private DeviceModel mdeviceModel = null;

    private List<MapLatLng> mdatas = null;

    private FenceModel mfenceModel = null;
    private String mradial;
    /**
     * Zero makes initMap center on the device's current location, while any other value uses the
     * stored fence center. It is also sent to the page as the type field.
     */
    private int mfenceStatus;
    private Context mcontext;

    private TextView mstart;
    private TextView mend;
    /**
     * True selects address-picking output of bare lat/lng objects; false selects fence objects
     * with radius and type.
     */
    private boolean misSendAddress = false;

    private AdressPoint madressPoint;

    public void setMstart(TextView mstart) {
        this.mstart = mstart;
    }

    public void setMend(TextView mend) {
        this.mend = mend;
    }

    public JsMap() {
    }

    public JsMap(Handler handler, WebView webView, DeviceModel deviceModel) {
        this.mhandler = handler;
        this.mwebView = webView;
        this.mdeviceModel = deviceModel;
    }

    public JsMap(Handler handler,WebView webView,List<MapLatLng> datas){
        this.mhandler= handler;
        this.mwebView = webView;
        this.mdatas=datas;
    }

    /**
     * Fence mode. mradial has to hold an int, since every fence object built later runs
     * Integer.parseInt on it, and maddress receives the reverse-geocoded address.
     */
    public JsMap(Handler handler,WebView webView, FenceModel fenceModel,String mradial,int mfenceStatus,Context mcontext, TextView maddress) {
        this.mhandler= handler;
        this.mwebView = webView;
        this.mfenceModel= fenceModel;
        this.mradial = mradial;
        this.mfenceStatus = mfenceStatus;
        this.mcontext = mcontext;
        this.maddress = maddress;
    }


    /**
     * Address-picking mode: setLatlngAndAdress writes into adressPoint, and both initMap and later
     * location updates send only lat/lng.
     */
    public JsMap(Handler handler, WebView webView, boolean isSendAddress,AdressPoint adressPoint,Context mcontext) {
        this.mhandler= handler;
        this.mwebView = webView;
        this.misSendAddress= isSendAddress;
        this.madressPoint = adressPoint;
        this.mcontext = mcontext;
    }

    private TextView maddress;
    MapSubscriberCallBack mMapAddressSubscriberCallBack;
    private LocationListener mlocationListener;
    public void getForeignAddress(Location location){

        // Builds the query text "lat,lng", for example "22.5,113.9". The callback is stored in
        // mMapAddressSubscriberCallBack and replaced on each call.
        String latlng = location.getLatitude()+","+ location.getLongitude();
        mMapAddressSubscriberCallBack= new MapSubscriberCallBack(mcontext,false){

            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                // maddress is updated only when status is "OK" and results is non-empty, using the
                // first result's formatted_address. Any other response leaves the text as it was.
                Map<String,Object> body = (Map<String,Object> )obj;
                if(body != null && body.get("status").equals("OK")){
                    List<Map<String,String>> lists = (List<Map<String,String>>)body.get("results");
                        if(lists!=null&&lists.size()>0){
                            Map<String,String> map = lists.get(0);
                            if(map != null){
                                JsMap.this.maddress.setText(map.get("formatted_address"));
                            }
                        }
                }
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public boolean isSelfDealNetError() {
                return true;
            }
        };
        TrackUtil.getMapAddress(mMapAddressSubscriberCallBack,latlng);
    }

    /**
     * Registers for location updates (GPS, or the network provider when only coarse permission is
     * held), replacing any earlier registration, and also returns the last known fix from that
     * provider, then the network provider. The result may be null, and each later update pushes
     * the position back to the page.
     */
    public Location getLocation(final Context context) {
        LocationManager locManger=(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        final Location[] loc = {null};

        LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                final StringBuilder sb = new StringBuilder();
                // Each update rebuilds the object. Lat 22.5, lng 113.9, mradial "300" and status 0
                // give {latlng:{lat:22.5,lng:113.9},radius:300,type:0}, and address mode gives
                // {lat:22.5,lng:113.9}. The keys are unquoted, which works only because the text
                // is inlined as a script literal rather than parsed as JSON.
                if(!misSendAddress){
                    sb.append("{latlng:{lat:").append(location.getLatitude()).
                            append(",lng:").append(location.getLongitude()).
                            append("},radius:").append(Integer.parseInt(mradial)).
                            append(",type:").append(mfenceStatus).
                            append("}");
                    getForeignAddress(location);
                }else{
                    sb.append("{lat:").append(location.getLatitude()).
                            append(",lng:").append(location.getLongitude()).
                            append("}");
                }

                // loadUrl is posted through the handler, as is every WebView call in this class;
                // setInitData receives the object as its argument.
                mhandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NM.e("init","进入init方法了");
                        mwebView.loadUrl("javascript:setInitData("+String.valueOf(sb)+")");
                    }
                });
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }
            @Override
            public void onProviderEnabled(String provider) {

            }
            @Override
            public void onProviderDisabled(String provider) {

                Toast.makeText(context, "please open GPS Service", Toast.LENGTH_SHORT).show();
            }
        };
        // Gives up only when neither fine nor coarse location is granted
        if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)!=PackageManager.PERMISSION_GRANTED
                &&ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)!=PackageManager.PERMISSION_GRANTED){
            return null;
        }
        else
        {
            // Fine permission selects GPS; coarse permission alone selects the network provider.
            String provider = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            // Removing the previous listener first keeps at most one active registration per
            // JsMap, so repeated initMap calls do not stack listeners.
            if (mlocationListener != null) {
                locManger.removeUpdates(mlocationListener);
            }
            mlocationListener = locationListener;
            // A minimum time and distance of zero ask for every update the provider delivers.
            locManger.requestLocationUpdates(provider,0,0,locationListener);
            loc[0] =locManger.getLastKnownLocation(provider) ;
            // Falls back to the network provider's last fix when the chosen provider has none; the
            // result can still be null.
            if (loc[0] == null) {
                loc[0] =locManger.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) ;
            }
        }

        return loc[0];
    }

    @JavascriptInterface
    public String initMap(){
        StringBuilder sb = new StringBuilder();

        // Every branch that finds no location leaves sb empty, so the page gets "" instead of an
        // object.
        if(!misSendAddress){
            if(mfenceStatus!= 0){

                // A non-zero status means an existing fence, so its stored center is sent and no
                // location lookup or listener is started.
                sb.append("{latlng:{lat:").append(mfenceModel.getLatitude()).
                        append(",lng:").append(mfenceModel.getLongitude()).
                        append("},radius:").append(Integer.parseInt(mradial)).
                        append(",type:").append(mfenceStatus).
                        append("}");
            }else{
                // Status 0 centers on the device. The fix starts an address lookup and is also
                // stored as the fence's center in decimal strings, and getLocation's listener
                // keeps pushing later fixes to the page.
                Location location = getLocation(mcontext);
                if(location != null){
                    getForeignAddress(location);
                    sb.append("{latlng:{lat:").append(location.getLatitude()).
                            append(",lng:").append(location.getLongitude()).
                            append("},radius:").append(Integer.parseInt(mradial)).
                            append(",type:").append(mfenceStatus).
                            append("}");
                    mfenceModel.setLatitude(location.getLatitude()+"");
                    mfenceModel.setLongitude(location.getLongitude()+"");
                }

            }
        }else{
            Location location = getLocation(mcontext);
            if(location != null){
                sb.append("{lat:").append(location.getLatitude()).
                        append(",lng:").append(location.getLongitude()).
                        append("}");
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void setGeocone(String location) {
        // Expects text such as {"lat":22.5,"lng":113.9}. Bad JSON or a missing key is logged and
        // ignored, and the fence keeps its old center because both reads finish before either
        // setter runs.
        try {
            JSONObject latlng = new JSONObject(location);
            // The Location object only carries the coordinates into getForeignAddress, which reads
            // just latitude and longitude from it.
            Location loc = new Location(LocationManager.GPS_PROVIDER);
            loc.setLatitude(latlng.getDouble("lat"));
            loc.setLongitude(latlng.getDouble("lng"));
            mfenceModel.setLatitude(loc.getLatitude() + "");
            mfenceModel.setLongitude(loc.getLongitude() + "");
            getForeignAddress(loc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setLatlngAndAdress(String location,String address) {
        // Fields are set one by one as they are parsed, so a missing lng leaves the new latitude
        // already written and poi unchanged.
        try {
            JSONObject latlng = new JSONObject(location);
            madressPoint.setLatitude(latlng.getDouble("lat"));
            madressPoint.setLongtitude(latlng.getDouble("lng"));
            madressPoint.setPoi(address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setRadial(final String radial) {
        // A null radius is ignored and nothing is sent to the page.
        if (radial == null) {
            return;
        }
        final String radius;
        try {
            // BigDecimal rejects anything that is not a number, so only a plain decimal is inlined
            // into the script. For example, " 1.5E2 " becomes "150", while "abc" is logged and
            // dropped.
            radius = new BigDecimal(radial.trim()).toPlainString();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                NM.e("init","进入init方法了");
                mwebView.loadUrl("javascript:setRadius("+radius+")");
            }
        });
    }

    @JavascriptInterface
    public void setStartAddress(final String address) {

        // mstart is set only through setMstart; setText runs on the handler's thread instead of
        // the bridge thread that calls this method.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                mstart.setText(address);
            }
        });
    }

    @JavascriptInterface
    public void setEndAddress(final String address) {
        // Same pattern as setStartAddress; mend is set only through setMend.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                mend.setText(address);
            }
        });
    }

    @JavascriptInterface
    public String createMaker(){
        // Coordinates are appended as they are, while the address goes through JSONObject.quote so
        // quotes and backslashes are escaped. String.valueOf turns a null address into the quoted
        // text "null"; a typical result is {lat:22.5,lng:113.9,address:"Main St"}.
        String maker=new StringBuilder().append("{lat:").append(mdeviceModel.getLastLatitude()).
                append(",lng:").append(mdeviceModel.getLastLongitude()).
                append(",address:").append(JSONObject.quote(String.valueOf(mdeviceModel.getLastaddress()))).
                append("}").toString();
        return maker;
    }

    @JavascriptInterface
    public String drawLines(){
        // Serializes the track points with Gson's default settings; a null list gives the text
        // "null".
        Gson gson = new Gson();
        return gson.toJson(mdatas);
    }

}
