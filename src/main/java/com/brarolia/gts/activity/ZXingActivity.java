/*
 * Binds the scanned barcode text to the account named in the launching intent. After a scan it
 * beeps and shows a toast. It then runs DeviceService.bundling on a background thread and finishes
 * at once. The thread reports the outcome to MainActivity's static handler rather than to this
 * activity, which may already be closed.
 */
package com.brarolia.gts.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import cn.fennorix.zxingportrait.CaptureActivity;

import com.google.zxing.Result;
import com.brarolia.gts.dto.BaseDto;
import com.brarolia.gts.service.DeviceService;
import com.brarolia.gts.util.ToastUtil;

public class ZXingActivity extends CaptureActivity
{
    private String accountId;
    private Intent intent;
    private BaseDto dto;
    private Bundle bundle;
    
    @SuppressLint("NewApi")
    @Override
    public void handleDecode(final Result rawResult, Bitmap barcode, float scaleFactor)
    {
        // The base class runs its own decode handling first, and the binding steps below follow
        // it.
        super.handleDecode(rawResult, barcode, scaleFactor);
        beepManager.playBeepSoundAndVibrate();
        ToastUtil.show(getApplicationContext(), "正在处理");
        
        // An empty scan skips binding entirely but still reaches finish.
        if (!rawResult.getText().isEmpty())
        {
            intent = getIntent();
            accountId = intent.getStringExtra("accountId");
            // The binding call runs off the UI thread, and finish below does not wait for it to
            // complete.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        dto = DeviceService.bundling(accountId, rawResult.getText());
                        // On success only code 101 is sent, with no data. On failure, or on any
                        // thrown exception, code 102 carries text under "message": either the
                        // server's message or a fixed network-error text.
                        if (dto.isFlag())
                        {
                            Message msg = new Message();
                            msg.what = 101; // 绑定成功
                            MainActivity.mHandlerSend.sendMessage(msg);
                        }
                        else
                        {
                            Message msg = new Message();
                            msg.what = 102;
                            bundle = new Bundle();
                            bundle.putString("message", dto.getMessage());
                            msg.setData(bundle);
                            MainActivity.mHandlerSend.sendMessage(msg);
                        }
                    }
                    catch (Exception e)
                    {
                        Message msg = new Message();
                        msg.what = 102;
                        bundle = new Bundle();
                        bundle.putString("message", "扫描失败，请检查网络连接");
                        msg.setData(bundle);
                        MainActivity.mHandlerSend.sendMessage(msg);
                    }
                }
            }).start();
            
        }
        finish();
    }
}
