/*
 * Shows one device's OBD readings: InitView binds sixteen TextViews, reads imeiNumber and
 * accountId from the Intent, and runs DeviceService.obdQuery on a worker thread. A reply with its
 * flag set is stored in obd and message 1 makes handler copy each reading into its TextView on the
 * main thread. A reply with the flag cleared sends 2, which shows a network-error toast. An
 * exception from the query is only printed, so no message is sent and the views keep their layout
 * content.
 */
package com.brarolia.gts.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.brarolia.gts.dto.ObdDto;
import com.brarolia.gts.dto.bean.Obd;
import com.brarolia.gts.service.DeviceService;
import com.brarolia.gts.util.ToastUtil;

/**
 * @Description OBD界面
 * 
 */
public class D2_OBDActivity extends BaseActivity {

	private Intent intent;

	private Context context;

	/**
	 * Written by the worker before message 1 is sent and read only by handler case 1, so the
	 * handler always sees the stored reply.
	 */
	private Obd obd;

	private String imeiNumber;

	private String accountId;

	private TextView tv_engineLoad;

	private TextView tv_engineCoolantTemperature;

	private TextView tv_engineRPM;

	private TextView tv_totalDistance;
	private TextView tv_vehicleSpeed;
	private TextView tv_intakeAirTemperature;
	private TextView tv_MAF;
	private TextView tv_throttlePosition;
	private TextView tv_moduleVoltage;
	private TextView tv_ambientTemperature;
	private TextView tv_longTermFuelTrim;
	private TextView tv_timingAdvance;
	private TextView tv_MAP;
	private TextView tv_fuelEconLPH;
	private TextView tv_fuelEconLPKM;
	private TextView tv_fuelLevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be added before InitView looks up its views.
		addView(R.layout.d2_obd);
		context = getApplicationContext();
		InitView();
	}

	private void InitView() {

		setTitleName("OBD");
		tv_engineLoad = (TextView) findViewById(R.id.engineLoad);
		tv_engineCoolantTemperature = (TextView) findViewById(R.id.engineCoolantTemperature);
		tv_engineRPM = (TextView) findViewById(R.id.engineRPM);
		tv_totalDistance = (TextView) findViewById(R.id.totalDistance);
		tv_vehicleSpeed = (TextView) findViewById(R.id.vehicleSpeed);
		tv_intakeAirTemperature = (TextView) findViewById(R.id.intakeAirTemperature);
		tv_MAF = (TextView) findViewById(R.id.MAF);
		tv_throttlePosition = (TextView) findViewById(R.id.throttlePosition);
		tv_moduleVoltage = (TextView) findViewById(R.id.moduleVoltage);
		tv_ambientTemperature = (TextView) findViewById(R.id.ambientTemperature);
		tv_longTermFuelTrim = (TextView) findViewById(R.id.longTermFuelTrim);
		tv_timingAdvance = (TextView) findViewById(R.id.timingAdvance);
		tv_MAP = (TextView) findViewById(R.id.MAP);
		tv_fuelEconLPH = (TextView) findViewById(R.id.fuelEconLPH);
		tv_fuelEconLPKM = (TextView) findViewById(R.id.fuelEconLPKM);
		tv_fuelLevel = (TextView) findViewById(R.id.fuelLevel);
		intent = getIntent();
		imeiNumber = intent.getStringExtra("imeiNumber");
		accountId = intent.getStringExtra("accountId");
		// The query runs off the main thread; results reach the views only through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ObdDto dto = DeviceService.obdQuery(accountId, imeiNumber);
					// A cleared flag is treated as a failed request and reported with code 2.
					if (dto.isFlag()) {
						obd = dto.getMessage();
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

					}
				} catch (Exception e) {
					// No message is sent on this path, so the user sees neither data nor a toast.
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the views.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Each reading is set into its TextView exactly as the reply holds it, with no
			// formatting.
			case 1:
				tv_engineLoad.setText(obd.getEngineLoad());
				tv_engineCoolantTemperature.setText(obd
						.getEngineCoolantTemperature());
				tv_engineRPM.setText(obd.getEngineRPM());
				tv_totalDistance.setText(obd.getTotalDistance());
				tv_vehicleSpeed.setText(obd.getVehicleSpeed());
				tv_intakeAirTemperature.setText(obd.getIntakeAirTemperature());
				tv_MAF.setText(obd.getMAF());
				tv_throttlePosition.setText(obd.getThrottlePosition());
				tv_moduleVoltage.setText(obd.getModuleVoltage());
				tv_ambientTemperature.setText(obd.getAmbientTemperature());
				tv_longTermFuelTrim.setText(obd.getLongTermFuelTrim());
				tv_timingAdvance.setText(obd.getTimingAdvance());
				tv_MAP.setText(obd.getMAP());
				tv_fuelEconLPH.setText(obd.getFuelEconLPH());
				tv_fuelEconLPKM.setText(obd.getFuelEconLPKM());
				tv_fuelLevel.setText(obd.getFuelLevel());
				break;
			case 2:
				ToastUtil.show(context, "网络异常");
				break;

			default:
				break;
			}
		}

		;
	};
}
