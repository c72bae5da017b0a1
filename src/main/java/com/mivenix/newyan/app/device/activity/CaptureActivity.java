package com.mivenix.newyan.app.device.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quatato.newyanmodel.model.UpdateNickModel;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.util.DeviceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * Binds a device to the account by the device id in its QR code. The code is read from a picture
 * (the album, or any image handed to decodeImage); the id can also be typed in. The camera preview
 * of the scanner is not driven here. A bind ends the screen with RESULT_OK and the device id in
 * DATA (request code 1004 of the callers).
 */
public class CaptureActivity extends BaseNoMainActivity implements View.OnClickListener {

    public static final int REQUEST_ALBUM = 100;
    /** Pictures are scaled down to about this size before decoding. */
    private static final int MAX_DECODE_SIZE = 1280;

    private EditText mEtDeviceId;
    private String mLastDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mEtDeviceId = (EditText) findViewById(R.id.et_deviceid);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(R.string.ds_capture_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_album:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.ds_capture_album)), REQUEST_ALBUM);
                break;
            case R.id.btn_bind:
                String deviceId = mEtDeviceId.getText().toString().trim();
                if (TextUtils.isEmpty(deviceId)) {
                    showToastShort(R.string.ds_capture_empty_id);
                } else {
                    bindDevice(deviceId);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodeImage(data.getData());
        }
    }

    /** Reads the QR code of the picture at uri and binds its device; false when there is none. */
    public boolean decodeImage(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        String text = bitmap == null ? null : decodeQrCode(bitmap);
        return onCodeRead(text);
    }

    /** Reads the QR code of the picture and binds its device; false when there is none. */
    public boolean decodeImage(Bitmap bitmap) {
        return onCodeRead(bitmap == null ? null : decodeQrCode(bitmap));
    }

    private boolean onCodeRead(String text) {
        String deviceId = parseDeviceId(text);
        if (TextUtils.isEmpty(deviceId)) {
            showToastShort(R.string.ds_capture_no_code);
            return false;
        }
        mEtDeviceId.setText(deviceId);
        bindDevice(deviceId);
        return true;
    }

    private Bitmap loadBitmap(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Text of the QR code in the picture, or null. */
    public static String decodeQrCode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decodeQrCode(pixels, width, height);
    }

    /** Text of the QR code in the ARGB pixels, or null. */
    public static String decodeQrCode(int[] pixels, int width, int height) {
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        QRCodeReader reader = new QRCodeReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            reader.reset();
        }
        try {
            return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * The device id a code holds: the value of a deviceId (or id) parameter when it is a link, else
     * the whole text.
     */
    public static String parseDeviceId(String text) {
        if (text == null) {
            return null;
        }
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
        return text;
    }

    public String getLastDeviceId() {
        return mLastDeviceId;
    }

    /** Binds the device to the logged-in account. */
    public void bindDevice(final String deviceId) {
        mLastDeviceId = deviceId;
        UpdateNickModel model = new UpdateNickModel();
        model.setAccountId(CacheOptFactory.getLoginId(getContext()));
        model.setDeviceId(deviceId);
        DeviceUtil.bindDevice(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                super.onRequestSusses(obj);
                showToastShort(R.string.ds_capture_bound);
                Intent intent = new Intent();
                intent.putExtra("DATA", deviceId);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, model);
    }
}
