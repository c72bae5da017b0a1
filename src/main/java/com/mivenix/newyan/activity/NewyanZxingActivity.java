/*
 * After the inherited capture screen decodes a code, plays the beep and vibration, shows a toast,
 * returns the decoded text to the caller as extra "message" with result code 2, and closes.
 */
package com.mivenix.newyan.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.fennorix.zxingportrait.CaptureActivity;

import com.google.zxing.Result;
import com.brarolia.gts.util.ToastUtil;

public class NewyanZxingActivity extends CaptureActivity {


    @SuppressLint("NewApi")
	@Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        super.handleDecode(rawResult, barcode, scaleFactor);

        beepManager.playBeepSoundAndVibrate();

        ToastUtil.show(getApplicationContext(),"正在处理");
        setResult(2, new Intent().putExtra("message", rawResult.getText()));
        finish();
    }
}
