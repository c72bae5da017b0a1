/*
 * Shows one recorded track. onCreate reads a TrackModel and list position from the launching
 * intent and fills the address, speed, time, duration and distance labels. If either address is
 * empty it starts a reverse geocode, whose result comes back through onSearchOk to refill the
 * address labels. onStart titles the screen from the device list and, once per instance, centres
 * the map and loads the track points (from the network when connected, else from the local
 * database after 500 ms), then draws them as a polyline with start and end markers. Sharing joins
 * a map screenshot with the detail panel into one image; deleting asks for confirmation and
 * returns ISDELETE with the position, while going back returns the possibly updated model.
 */
package com.mivenix.newyan.app.track.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.quatato.newyanmodel.model.DeleteTarckModel;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.app.permission.PermissionsChecker;
import com.mivenix.newyan.app.track.GeocodeSearchAdress;
import com.mivenix.newyan.app.track.utils.TrackUtils;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.constant.CacheConstant;
import com.mivenix.newyan.component.MaterialDialogUtil;
import com.mivenix.newyan.db.DataBaseUtil;
import com.mivenix.newyan.model.TrackEventModel;
import com.mivenix.newyan.model.TrackModel;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.share.OneKeyShareCallback;
import com.mivenix.newyan.share.ShareUtils;
import com.mivenix.newyan.tools.FileUtils;
import com.mivenix.newyan.tools.GpsCorrect;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.tools.WifiFactory;
import com.mivenix.newyan.util.AccountUtil;
import com.mivenix.newyan.util.TrackUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TrackDetailActivity extends BaseNoMainActivity implements
		AMap.OnMapClickListener, AMap.OnMapLoadedListener,
		GeocodeSearchAdress.TarckGeocodeSearchLinseListener {

	@BindView(R.id.mv_map)
	MapView mMapView;
	private AMap mAmap;
	@BindView(R.id.ibtn_share)
	ImageButton mIbtnShare;
	@BindView(R.id.ibtn_delete)
	ImageButton mIbtnDelete;
	@BindView(R.id.tv_end)
	TextView mTvEnd;
	@BindView(R.id.tv_start)
	TextView mTvStart;
	@BindView(R.id.tv_sumtrack)
	TextView mTvSumTrack;
	@BindView(R.id.tv_timelength)
	TextView mTvTimeLength;
	@BindView(R.id.tv_speed)
	TextView mTvSpeed;
	@BindView(R.id.tv_timeslot)
	TextView mTvTimeLot;
	@BindView(R.id.ll_detail)
	LinearLayout mLlDetail;
	@BindView(R.id.ll_speed)
	LinearLayout mll_speed;
	TrackModel mTrackModel;
	GeocodeSearchAdress mGeocodeSearchAdress;
	/**
	 * Set after the first centring in onStart, so later onStart calls, for example on returning
	 * from another activity, neither recentre nor reload and redraw the points.
	 */
	boolean isSetCenter;
	final DecimalFormat DF = new DecimalFormat("#");
	String deviceName;
	/**
	 * Index of this track in the caller's list, read from the POSITION extra and sent back in
	 * every result so the caller can update or remove that entry; it also decides in getTrackEvent
	 * whether events are sorted.
	 */
	int mPosition = -1;
    /**
     * Shared static parser for event time strings, used by the sort comparator in getTrackEvent.
     */
    private static SimpleDateFormat sFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

	/**
	 * Checked on every onResume; if any one is missing, PermissionsActivity is started to request
	 * them.
	 */
	static final String[] PERMISSIONS = new String[] {
			"android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_LOCATION_EXTRA_COMMANDS" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.track_detail);
		// Binding must follow setContentView so the bound views exist; the map view then needs
		// onCreate with the saved state before getMap is used.
		ButterKnife.bind(this);

		Bundle mBundle = getIntent().getExtras();
		// getExtras is used without a null check, so the activity must be started with extras; a
		// missing POSITION reads as 0, which also skips event sorting later.
		mPosition = mBundle.getInt("POSITION");
		mTrackModel = (TrackModel) mBundle.getSerializable("DATA");
		mMapView.onCreate(savedInstanceState);
		mAmap = mMapView.getMap();
		mAmap.setOnMapLoadedListener(this);

		mGeocodeSearchAdress = new GeocodeSearchAdress(getContext());
		mGeocodeSearchAdress
				.setmTarckGeocodeSearchLinseListener(TrackDetailActivity.this);
		if (!"LOCAL".equals("LOCAL"))
		{
			mIbtnShare.setVisibility(View.INVISIBLE);
			mIbtnShare.setClickable(false);
		}	
		// Labels are filled from the model as passed in; addresses that are still empty are
		// requested below and written later in onSearchOk.
		setAdress();
		setSpeed();
		setTime();
		setDuration();
		setDistance();
		String startAdress = mTrackModel.getStartAddress();
		String endAdress = mTrackModel.getEndAddress();
		if (TextUtils.isEmpty(startAdress)
				|| TextUtils.isEmpty(endAdress)) {
			mGeocodeSearchAdress.searchAdress(mTrackModel);
		}
		if ("LOCAL".equals("NEUTRAL")) {
			mll_speed.setVisibility(View.GONE);
		}
	}

	private void setDistance() {
		String str = getString(R.string.sumtrack);
		mTvSumTrack.setText(String.format(str, TrackUtils.changeDoubleToInt(mTrackModel.getDistance())));
	}

	private void setDuration() {
		// Minutes between the start and end times, truncated to int before being put into the
		// sumtime format string.
		int dp = (int) TrackUtils.calcMin(mTrackModel.getStartTime(), mTrackModel.getEndTime());
		String str = getString(R.string.sumtime);
		mTvTimeLength.setText(String.format(str, dp));
	}

	private void setTime() {
		// The start time, as yyyy-MM-dd HH:mm:ss text, is what the time-slot label shows.
		String st = TimeFactory.parseToyyyy_MM_dd_HH_mm_ss(mTrackModel.getStartTime());
		TimeFactory.parseToyyyy_MM_dd_HH_mm_ss(mTrackModel.getEndTime());
		isThisYear(st);
	}

	/**
	 * Drops the year when the start time falls in the current year: the first four characters are
	 * compared with the calendar year, and on a match the text from index 5 is kept, so yyyy-MM-dd
	 * HH:mm:ss becomes MM-dd HH:mm:ss. The string must be at least four characters long, or
	 * substring throws.
	 */
	private void isThisYear(String st) {
		Calendar mCalendar= Calendar.getInstance();
		int year=mCalendar.get(Calendar.YEAR);
		String styear=st.substring(0,4);
		if (String.valueOf(year).equals(styear)){
			String thisYear=st.substring(5,st.length());
			mTvTimeLot.setText(thisYear);
		}else{
			mTvTimeLot.setText(st);
		}
	}

	private void setSpeed() {
		String str = getString(R.string.speed);
		// calcSpeed works from the whole model; the result is cut to an int before formatting.
		double speed = TrackUtils.calcSpeed(mTrackModel);
		mTvSpeed.setText(String.format(str, TrackUtils.changeDoubleToInt(speed)));
	}

	public void setAdress() {
		String startAdress = mTrackModel.getStartAddress();
		String endAdress = mTrackModel.getEndAddress();
		// A null address leaves the label as it is, so a later geocode result can fill it; an
		// empty string is still written.
		if (startAdress != null) {
			mTvStart.setText(startAdress);
		}
		if (endAdress != null) {
			mTvEnd.setText(endAdress);
		}

	}

	/**
	 * Loads the track's points and draws them. With a network connection, the server list is
	 * sorted when needed, cached in the database under the track id and drawn. Without one, the
	 * cached list is read after 500 ms and drawn. Null or empty lists draw nothing, so the notrack
	 * toast in drawMapLineTo is never reached from here.
	 */
	public void getTrackEvent() {

		if (WifiFactory.isHaveNet(getContext()))
			TrackUtil.getTrackEvent(new SubscriberCallBack(getContext(), false) {
				@Override
				public boolean isSelfDealError(int errorcode) {
					return super.isSelfDealError(errorcode);
				}

				@Override
				public boolean isSelfDealNetError() {
					return super.isSelfDealNetError();
				}

				@Override
				public void onRequestSusses(Object t) {
					final List<TrackEventModel> mList = (List<TrackEventModel>) t;
					// 位置不为0时按时间排序
					if (mPosition != 0) {
						Collections.sort(mList,
								new Comparator<TrackEventModel>() {
									public int compare(TrackEventModel lhs,
											TrackEventModel rhs) {
										// The result is the millisecond difference cast to int,
										// giving ascending time order; if either time fails to
										// parse, the pair compares as equal.
										int value = 0;
										try {
											Date s1 = sFormat.parse(lhs
                                                    .getTime());
											Date s2 = sFormat.parse(rhs
                                                    .getTime());
											// 升序
                                            Long time = s1.getTime() - s2.getTime();
											value = time.intValue();
										} catch (Exception e) {
										}
										return value;
									}
								});

					}
					// Saved before drawing so the offline branch below can later read the same
					// list by track id.
					DataBaseUtil.saveTrackEventList(mList,
							mTrackModel.getId());


					if (mList != null && mList.size() > 0) {
						drawMapLine(mList);
					}
				}
			}, mTrackModel.getId());
		else {
			// The Handler is created on the calling thread (the main thread when reached from
			// onStart), so the database read and the drawing run there after 500 ms.
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {

				@Override
				public void run() {
					List<TrackEventModel> mList = DataBaseUtil
							.queryTrackEventList(mTrackModel.getId());
					if (mList != null && mList.size() > 0) {
						drawMapLine(mList);
					}
				}
			}, 500);
		}
	}

	/**
	 * Midpoint as the plain average of the latitudes and of the longitudes; for example (30, 120)
	 * and (32, 122) give (31, 121).
	 */
	public LatLng calcCenterPoint(LatLng startPoint, LatLng endPoint) {
		AMapUtils.calculateLineDistance(startPoint, endPoint);
		double lat = (startPoint.latitude + endPoint.latitude) / 2;
		double lng = (startPoint.longitude + endPoint.longitude) / 2;
		LatLng centerPt = new LatLng(lat, lng);
		return centerPt;
	}

	/**
	 * Each event goes through GpsCorrect.transform, and its coordinates are then read from the
	 * same object; an event that throws is logged and left out, so the line can have fewer points
	 * than the list.
	 */
	public void drawMapLine(List<TrackEventModel> list) {
		List<LatLng> mList = new ArrayList<LatLng>();
		for (TrackEventModel trackEventModel : list) 
		{
			try 
			{
				 GpsCorrect.transform(trackEventModel);
				 mList.add(new LatLng(trackEventModel.getLatitude(), trackEventModel.getLongitude()));
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	
			drawMapLineTo(mList);
	}

	/**
	 * The first point gets the start marker and the last the end marker, so a one-point list puts
	 * both markers on it. The camera is fitted to those two points only, not to the whole line; an
	 * empty list only shows the notrack toast.
	 */
	public void drawMapLineTo(List<LatLng> list) {
		LatLng startPoint = null;
		LatLng endPoint = null;
		if (list.size() > 0) {
			PolylineOptions polt = new PolylineOptions();
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					startPoint = list.get(i);
					if ("LOCAL".equals("FOREIGN")) {
						addMarkerPoint(R.mipmap.start, startPoint);
					} else {
						addMarkerPoint(R.mipmap.start_c, startPoint);
					}
				}
				if (i == list.size() - 1) {
					endPoint = list.get(i);
					if ("LOCAL".equals("FOREIGN")) {
						addMarkerPoint(R.mipmap.end, endPoint);
					} else {
						addMarkerPoint(R.mipmap.end_c, endPoint);
					}
				}
				polt.add(list.get(i));
			}
			setCenterPoint(startPoint, endPoint);
			polt.width(10).geodesic(true)
					.color(this.getResources().getColor(R.color.colorPrimary));
			mAmap.addPolyline(polt);
		} else {
			showToastShort(R.string.notrack);
		}
	}

	/**
	 * Fits the camera to the box spanned by the two points with padding 150; intermediate points
	 * of the line can fall outside the view.
	 */
	public void setCenterPoint(LatLng startPoint, LatLng endPoint) {
		mAmap.moveCamera(CameraUpdateFactory.newLatLngBounds(
				LatLngBounds.builder().include(startPoint).include(endPoint)
						.build(), 150));

	}

	public void setCenterPoint(LatLng point) {
		CameraPosition cp = CameraPosition.fromLatLngZoom(point, 15f);// point为可视中心点，15为缩放级别
		mAmap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
	}

	public void addMarkerPoint(int icon, LatLng point) {

		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(icon);
		MarkerOptions mark = new MarkerOptions().position(point).icon(bd);
		mAmap.addMarker(mark);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// MapView must get each matching lifecycle call from the activity (onCreate, onResume,
		// onSaveInstanceState, onDestroy) for the map to follow the screen's state.
		mMapView.onDestroy();

	}

	@Override
	protected void onStart() {
		super.onStart();
		getDeviceNanme(mTrackModel.getDeviceId());
		// The first view centres at zoom 15 on the midpoint of the model's start and end
		// coordinates; once the points load, drawMapLineTo refits the camera to the first and last
		// points.
		if (!isSetCenter && mTrackModel != null && mAmap != null) {
			setCenterPoint(calcCenterPoint(new LatLng(mTrackModel
					.getStartLatitude(), mTrackModel.getStartLongitude()),
					new LatLng(mTrackModel.getEndLatitude(), mTrackModel
							.getEndLongitude())));
			isSetCenter = true;
			getTrackEvent();
		}
	}

	private void getDeviceNanme(final String deviceid)
	{
		// Searches all device relations for the track's device id and uses its name as the title;
		// if several match, the last one wins, and with no match the title is unchanged.
		AccountUtil.getAllDeviceRelation(new SubscriberCallBack(getContext())
		{

			@Override
			public void onRequestSusses(Object t)
			{
				super.onRequestSusses(t);
				List<DeviceModel> devices = (List<DeviceModel>) t;
				for(DeviceModel deviceModel : devices)
				{
					if (deviceid.equals(deviceModel.getId()))
					{
						deviceName = deviceModel.getName();
						setActionBarTitle(deviceName);
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		PermissionsChecker mPermissionsChecker = new PermissionsChecker(this); 
        if(mPermissionsChecker.lacksPermissions(PERMISSIONS)){ 
        	PermissionsActivity.startActivity(this, PERMISSIONS);
        } 
		mMapView.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 保存地图当前的状态
		mMapView.onSaveInstanceState(outState);
	}

	public void share(View v) 
	{
		getMapScreenShot(v);
	}



	public void getMapScreenShot(View v) 
	{
		// On a screenshot, the detail panel bitmap is laid over the map image at offset (0, 0) and
		// saved as SHARETRACK.JPG in the share path. The share is shown only when a path comes
		// back, and an IOException is only logged; the two-argument overload does nothing.
		mMapView.getMap().getMapScreenShot(new AMap.OnMapScreenShotListener() 
		{
			@Override
			public void onMapScreenShot(Bitmap bitmap) 
			{
				Bitmap dlBitmap = FileUtils.getViewBitmap(mLlDetail);
				Bitmap bm=FileUtils.compoundBitmap(bitmap, dlBitmap, 0, 0);// 把地图截图和详情视图合成一张位图
				String path;
				try 
				{
					path = FileUtils.savaBitmap(CacheConstant.getSharePath(),
							"SHARETRACK.JPG", bm);
					OneKeyShareCallback callBack = new OneKeyShareCallback(getContext());
					if (null != path) 
					{
						ShareUtils.showShareImage(callBack,getContext(),
								"\u7ebd\u773c\u8f68\u8ff9\u5206\u4eab", "\u7ebd\u773c\u8f68\u8ff9\u5206\u4eab", null, path);
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onMapScreenShot(Bitmap bitmap, int status) 
			{

			}
		});
	}

	public void trackDelete(View v) 
	{
		// The negative button carries the OK label and is the only one that deletes; the neutral
		// button is cancel. onAny receives every button, but only NEGATIVE acts.
		MaterialDialogUtil.getMaterialDialog(getContext())
		.title(R.string.pt_warmprompt)
		.content(R.string.pt_issuredeletetrack)
		.neutralText(R.string.pt_cancel)
		.negativeText(R.string.pt_ok)
		.onAny(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog,
					@NonNull DialogAction which) 
			{
				if (which == DialogAction.NEGATIVE) 
				{
					deleteTarckModel();
					dialog.dismiss();
				}
			}
		}).show();
	}
	
	/**
	 * Sends a delete request for this one track id. On success it returns ISDELETE true with the
	 * position under RESULT_OK and finishes; on failure the screen stays open and
	 * SubscriberCallBack handles the error.
	 */
	public void deleteTarckModel()
	{
		DeleteTarckModel deleteTarckModel = new DeleteTarckModel();
		List<String> ids = new ArrayList<String>();
		ids.add(mTrackModel.getId());
		deleteTarckModel.setIds(ids);
		TrackUtil.deleteTrack(new SubscriberCallBack(getContext())
		{
			@Override
			public void onRequestSusses(Object t) 
			{
				super.onRequestSusses(t);
				showToastShort(R.string.pt_deletesussce);
				Intent intent = new Intent();
				intent.putExtra("ISDELETE", true);
				intent.putExtra("POSITION", mPosition);
				setResult(RESULT_OK, intent);
				finish();
			}
		}, deleteTarckModel);
		
	}

	@Override
	public void onMapClick(LatLng latLng) {

	}

	/**
	 * The click listener is attached only once the map has loaded; onMapClick itself does nothing.
	 */
	@Override
	public void onMapLoaded() {

		mAmap.setOnMapClickListener(this);
	}

	@Override
	public void onSearchOk(String deviceid, int flage,
			RegeocodeResult RegeocodeResult) {

	}

	/**
	 * flage picks which address the text fills: 0 the start, 1 the end, 2 both; other values
	 * change nothing, but the labels are still refreshed from the model.
	 */
	@Override
	public void onSearchOk(String deviceid, int flage, String adress) {

		switch (flage) {
		case 0:{
			mTrackModel.setStartAddress(adress);
			
			break;
		}
		case 1:{
			mTrackModel.setEndAddress(adress);
			break;
		}
		case 2:{
			mTrackModel.setStartAddress(adress);
			mTrackModel.setEndAddress(adress);
			break;
		}
		}
		setAdress();
	}

	@Override
	public void onSearchNoData() {

	}

	@Override
	public void onKeyInvaild() {

	}

	@Override
	public void onUnKnownError(int errorCode) {

	}

	@Override
	public void onNetError() {

	}
	
	@Override
	public void onBackPressed() 
	{
		// The result is set before super.onBackPressed finishes the activity, so the caller
		// receives it.
		goBack();
		super.onBackPressed();
	}
	
	/**
	 * Returns the model, which may now carry geocoded addresses from onSearchOk, together with
	 * ISDELETE false and the position, so the caller can refresh its entry.
	 */
	@Override
	protected void goBack()
	{
		Intent intent = new Intent();
		intent.putExtra("DATA", mTrackModel);
		intent.putExtra("ISDELETE", false);
		intent.putExtra("POSITION", mPosition);
		setResult(RESULT_OK, intent);
		super.goBack();
	}
}
