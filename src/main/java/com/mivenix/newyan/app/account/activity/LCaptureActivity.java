package com.mivenix.newyan.app.account.activity;

import com.mivenix.newyan.app.device.activity.CaptureActivity;

/**
 * QR scan of the Lp device list: the same scan and bind as the program's CaptureActivity, whose
 * RESULT_OK makes LapDevicesFragment refresh its list (request 1004).
 */
public class LCaptureActivity extends CaptureActivity {
}
