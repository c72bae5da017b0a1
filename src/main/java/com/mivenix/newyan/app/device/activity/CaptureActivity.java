/*
 * Binds a scanned device to the logged-in account. The scanner base class decodes the code and
 * calls handleDecode, which beeps, pulls out the device id and sends the bind. Success returns
 * RESULT_OK with the id in DATA and closes the screen. A result code other than 1000, or a request
 * error, calls scanAgain so the user can scan again.
 */
package com.mivenix.newyan.app.device.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.ServiceResponse;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.DeviceUtil;

/**
 * Binds a device to the account by the device id in its QR code, scanned from the camera by the
 * zxingportrait scanner. A bind ends the screen with RESULT_OK and the device id in DATA (request
 * code 1004 of the callers); a refused bind shows the server's message and scanning goes on.
 */
public class CaptureActivity extends cn.fennorix.zxingportrait.CaptureActivity {

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // The base handling runs first, then the beep and the bind request.
        super.handleDecode(rawResult, barcode, scaleFactor);
        beepManager.playBeepSoundAndVibrate();
        bindDevice(parseDeviceId(rawResult.getText()));
    }

    /**
     * The device id a code holds: the value of a deviceId (or id) parameter when it is a link, else
     * the whole text.
     */
    private static String parseDeviceId(String text) {
        // Keys are tried in order, and a key counts only at the start of the text or right after
        // ?, & or ;. So "uid=7" does not match "id=". The value runs up to &, ; or #, or to the
        // end: "a?deviceId=AB12&v=2" gives "AB12". A matched key with nothing after it gives an
        // empty string.
        text = text.trim();
        for (String key : new String[]{"deviceId=", "deviceid=", "id="}) {
            int start = text.indexOf(key);
            if (start >= 0 && (start == 0 || "?&;".indexOf(text.charAt(start - 1)) >= 0)) {
                start += key.length();
                int end = start;
                while (end < text.length() && "&;#".indexOf(text.charAt(end)) < 0) {
                    end++;
                }
                return text.substring(start, end).trim();
            }
        }
        // No key matched, so the trimmed text itself is taken as the id.
        return text;
    }

    /** Binds the device to the logged-in account. */
    private void bindDevice(final String deviceId) {
        UpdateNickModel model = new UpdateNickModel();
        model.setAccountId(CacheOptFactory.getLoginId(this));
        model.setDeviceId(deviceId);
        DeviceUtil.bindDevice(new SubscriberCallBack(this) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                ToastFactory.showToastShort(CaptureActivity.this, R.string.ds_capture_bound);
                Intent intent = new Intent();
                // The id sent back is the parsed one, the same id that was sent to the server.
                intent.putExtra("DATA", deviceId);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onNext(ServiceResponse o) {
                super.onNext(o);
                // Any result code other than 1000 restarts scanning; the success path above closes
                // the screen instead.
                if (o.getResult() != 1000) {
                    scanAgain();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Request failures also restart scanning, so the screen never stays stuck after a
                // failed bind.
                scanAgain();
            }
        }, model);
    }
}
