/*
 * Fetches one device's recorded positions for a time range on a worker thread and draws them on an
 * AMap map a point at a time. Each point is corrected through GpsCorrect.transform and appended to
 * a red polyline and a marker list, and every half second the drawing is posted to the main thread
 * through mHandler. Account, password, device and time range come from the launching Intent;
 * dateSetListener, when invoked, rewrites the range and reruns the fetch. The spinner shown in
 * onCreate closes at the first drawn point, on an empty reply or on failure. The slope and angle
 * helpers serve moveLooper, which walks mMoveMarker along the last drawn polyline.
 */
package com.brarolia.gts.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.mivenix.newyan.R;
import com.brarolia.gts.common.DatePikeDialog;
import com.brarolia.gts.dto.DevicePositonDto;
import com.brarolia.gts.dto.bean.Position;
import com.brarolia.gts.service.EventService;
import com.brarolia.gts.util.GpsCorrect;
import com.brarolia.gts.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * @Description 轨迹回放地图界面
 * 
 *
 */
public class D1_TrackActivity extends BaseActivity implements
		AMap.OnMapClickListener {

	private Marker currentMarker;

	private MapView mMapView;

	private Intent intent;

	private String accountId;

	private String password;

	private String deviceId;

	private String startTime;

	private String endTime;

	private ArrayList<String> dates;

	private ArrayList<Position> list;

	private PolylineOptions polylineOptions;// 折线

	private MarkerOptions markerOption;// 定位标志

	/**
	 * Reassigned on each drawing step, so it holds the latest polyline; getAngle(int),
	 * getSlope(int) and moveLooper read its point list and need at least one step to have run.
	 */
	private Polyline mVirtureRoad;// 路径

	private AMap mAmap;

	private ProgressDialog progDialog = null;// 进度

	/**
	 * Grows by one entry per position on the worker thread; only copies of it reach the main
	 * thread.
	 */
	private ArrayList<MarkerOptions> markerOptionlst; // 定位标志集合

	private Context context;

	protected int count;

	private String lats;

	private String lngs;

	/**
	 * Length of one animation step in degrees, measured along the segment; getXMoveDistance turns
	 * it into the latitude change per tick.
	 */
	private static final double DISTANCE = 0.0001;

	/**
	 * Milliseconds moveLooper waits between two marker moves.
	 */
	private static final int TIME_INTERVAL = 80;

	private static final String START = "点火_开";// 开始点火信息

	private static final String END = "点火_关 ";// 停止点火事件信息

	private Marker mMoveMarker;// 移动位置坐标点

	public D1_TrackActivity() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_position);// 布局xml文件
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		intent = getIntent();
		password = intent.getStringExtra("password");
		accountId = intent.getStringExtra("accountId");
		deviceId = intent.getStringExtra("deviceId");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		context = getApplicationContext();
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must receive onCreate with the saved state before getMap is called on it.
		mMapView.onCreate(savedInstanceState);
		mAmap = mMapView.getMap();
		mAmap.setOnMapClickListener(this);
		progDialog = new ProgressDialog(this);
		// The dialog is shown before the fetch starts so that the worker thread can dismiss it.
		showDialog();
		initRoadData();
	}

	/**
	 * Network work runs off the main thread, and every map or dialog change is posted back through
	 * mHandler; this method is also called again by dateSetListener with a new range.
	 */
	private void initRoadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					DevicePositonDto dto = EventService.track_query(accountId,
							password, deviceId, startTime, endTime);
					count = 0;
					// Only the first device entry is read; a missing entry or a null dto throws,
					// and the catch reports code 102.
					list = dto.getDeviceList().get(0).getEventData();
					if (null == list || list.size() == 0) {
						Message msg = new Message();
						msg.what = -1;
						mHandler.sendMessage(msg);
					} else {
						polylineOptions = new PolylineOptions();
						markerOptionlst = new ArrayList<MarkerOptions>();
						for (Position position : list) {
							double[] latlng = new double[2];
							// The corrected coordinates come back as an array read as latitude at
							// index 0 and longitude at index 1.
							latlng = GpsCorrect.transform(
									position.getGPSPoint_lat(),
									position.getGPSPoint_lon(), latlng);
							LatLng latLng = new LatLng(latlng[0], latlng[1]);
							polylineOptions.width(10);
							polylineOptions.color(Color.RED);
							polylineOptions.add(latLng);
							// 定位标志
							markerOption = new MarkerOptions();
							markerOption.position(latLng);
							markerOption.setFlat(true);
							markerOption.anchor(0.5f, 0.5f);
							markerOption.title(position.getTimestamp_date()
									+ "/" + position.getTimestamp_time());
							markerOptionlst.add(markerOption);
							// The map and the dialog are drawn on the main thread, each step with
							// the markers so far.
							final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>(markerOptionlst);
							// The copy fixes which markers this post draws while the worker keeps
							// adding to markerOptionlst; polylineOptions is not copied, so the
							// polyline holds every point added by the time the runnable runs.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									// 关闭进度
									progDialog.dismiss();
									mAmap.addMarkers(markers, true);
									mVirtureRoad = mAmap.addPolyline(polylineOptions);
								}
							});
							// Playback pace is 500 ms per point, so 20 points take about 10
							// seconds.
							Thread.sleep(500L);
							// A screen that is closing stops its playback.
							if (isFinishing()) {
								// Returning here also skips installing the marker click listener
								// below.
								return;
							}
						}
					}
					// Installed after playback ends, or at once when the reply is empty; a click
					// records the marker so onMapClick can later hide its info window, and
					// returning false keeps the map's default click handling.
					mAmap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {// 定位标志监听

								@Override
								public boolean onMarkerClick(Marker marker) {
									currentMarker = marker;
									TextView time = new TextView(context);
									time.setPadding(30, 20, 30, 50);
									time.setText(currentMarker.getTitle());
									return false;
								}
							});
				} catch (Exception e) {
					// Any failure in the query or the drawing loop lands here and is reported with
					// code 102.
					progDialog.dismiss();
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Both codes are sent from the worker thread and toasted here; -1 also closes the dialog. Any
	 * other code is ignored.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case -1:
				progDialog.dismiss();
				ToastUtil.show(context, "暂无车辆轨迹数据");
				break;
			case 102:
				ToastUtil.show(context, "网络异常");
				break;
			default:
				break;
			}
		};
	};

	// 计算出下一个虚拟小车要前进的方向
	private double getAngle(int startIndex) {
		// Needs a following point: with 5 points the highest valid startIndex is 3.
		if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
			throw new RuntimeException("index out of bonds");
		}
		LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
		LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
		return getAngle(startPoint, endPoint);
	}

	/**
	 * 根据两点算取图标转的角度
	 */
	private double getAngle(LatLng fromPoint, LatLng toPoint) {
		double slope = getSlope(fromPoint, toPoint);
		// A vertical segment (same longitude) points to 0 when heading north and 180 otherwise.
		if (slope == Double.MAX_VALUE) {
			if (toPoint.latitude > fromPoint.latitude) {
				return 0;
			} else {
				return 180;
			}
		}
		float deltAngle = 0;
		if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
			deltAngle = 180;
		}
		// atan gives -90..90 degrees, shifted by -90 and, for the opposite direction, by 180: from
		// (lat 0, lng 0) to (1, 1) slope 1 gives 45 - 90 = -45; to (-1, -1) slope is again 1 but
		// the check adds 180, giving 135.
		return 180 * (Math.atan(slope) / Math.PI) + deltAngle - 90;
	}

	/**
	 * 算取截距
	 */
	private double getInterception(double slope, LatLng point) {

		// Intercept b of latitude = slope * longitude + b; for slope 2 through latitude 3,
		// longitude 1, b is 3 - 2 = 1.
		double interception = point.latitude - slope * point.longitude;
		return interception;
	}

	/**
	 * 算取两点连线的斜率
	 */
	private double getSlope(int startIndex) {
		// Same bound as in getAngle(int).
		if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
			throw new RuntimeException("index out of bonds");
		}
		LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
		LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
		return getSlope(startPoint, endPoint);
	}

	/**
	 * 算取两点连线的斜率
	 */
	private double getSlope(LatLng fromPoint, LatLng toPoint) {
		// Double.MAX_VALUE marks a vertical line; getAngle, getXMoveDistance and moveLooper test
		// for it instead of dividing by zero.
		if (toPoint.longitude == fromPoint.longitude) {
			return Double.MAX_VALUE;
		}
		// Latitude plays the role of y and longitude of x.
		double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));

		return slope;

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is told of each activity lifecycle event through these forwarding overrides.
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
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 根据直线的斜率算算取X方向移动的距离
	 * 
	 * @param slope
	 * @return
	 */
	private double getXMoveDistance(double slope) {
		if (slope == Double.MAX_VALUE) {
			return DISTANCE;
		}
		// Latitude share of a step of length DISTANCE along the line; slope 1 gives 0.0001 / √2,
		// about 0.0000707.
		return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
	}

	/**
	 * 小车移动的方法
	 */
	public void moveLooper() {
		// The outer loop has no exit, so the thread replays the whole route repeatedly for as long
		// as the process runs.
		new Thread() {
			public void run() {
				while (true) {

					for (int i = 0; i < mVirtureRoad.getPoints().size() - 1; i++) {
						LatLng startPoint = mVirtureRoad.getPoints().get(i);
						LatLng endPoint = mVirtureRoad.getPoints().get(i + 1);
						mMoveMarker.setRotateAngle((float) getAngle(startPoint,
								endPoint));

						double slope = getSlope(startPoint, endPoint);
						// 是否反向的标示（向上为正向）
						boolean isReverse = (startPoint.latitude > endPoint.latitude);

						double intercept = getInterception(slope, startPoint);
						// A positive step is subtracted, so a reverse (southward) segment lowers j
						// and a northward one raises it.
						double xMoveDistance = isReverse ? getXMoveDistance(slope)
								: -1 * getXMoveDistance(slope);

						// The XOR keeps stepping while j has not passed the end latitude in the
						// travel direction: northward from 10 to 10.0003, j runs about 10,
						// 10.0001, 10.0002, 10.0003.
						for (double j = startPoint.latitude; !((j > endPoint.latitude) ^ isReverse); j = j
								- xMoveDistance) {
							LatLng latLng = null;
							if (slope != Double.MAX_VALUE) {
								// Longitude is solved from the line: (latitude - intercept) /
								// slope.
								latLng = new LatLng(j,
										((j - intercept) / slope));
							} else {
								latLng = new LatLng(j, startPoint.longitude);
							}
							mMoveMarker.setPosition(latLng);
							try {
								Thread.sleep(TIME_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}.start();
	}

	DatePikeDialog.OnDateSetListener dateSetListener = new DatePikeDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker starDatePicker, int startYear,
				int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear,
				int endDayOfMonth) {

			SimpleDateFormat formate = new SimpleDateFormat("yyyy/MM/dd");
			calendar_start.set(Calendar.YEAR, startYear);
			// Calendar.MONTH counts from 0, so the start month is reduced by one before it is
			// stored.
			calendar_start.set(Calendar.MONTH, startMonthOfYear-1);
			calendar_start.set(Calendar.DAY_OF_MONTH, startDayOfMonth);

			calendar_end.set(Calendar.YEAR, endYear);
			calendar_end.set(Calendar.MONTH, endMonthOfYear);
			calendar_end.set(Calendar.DAY_OF_MONTH, endDayOfMonth);
			startTime = formate.format(calendar_start.getTime());
			endTime = formate.format(calendar_end.getTime());
			// Reruns the whole fetch and playback with the formatted yyyy/MM/dd range.
			initRoadData();
		}
	};

	/**
	 * Both calendars are reused across picks; only year, month and day are overwritten, and the
	 * format prints only those.
	 */
	private Calendar calendar_start = Calendar.getInstance();

	private Calendar calendar_end = Calendar.getInstance();
	/**
	 * The dialog can be cancelled with the back key. It is dismissed when the first point is drawn,
	 * or when the reply has no points.
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
		progDialog.setIndeterminate(false);// 设置进度条是否为不明确
		progDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
		progDialog.setMessage("正在获取轨迹");
		progDialog.show();
	}

	@Override
	public void onMapClick(LatLng point) {
		// currentMarker stays null until a marker has been clicked.
		if (currentMarker != null) {
			currentMarker.hideInfoWindow();
		}
	}
}
