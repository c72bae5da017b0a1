/*
 * Lets the user place a circular geofence on a map page loaded from an app asset into a WebView.
 * The page gets a JsMap bridge that holds the model, the radius and a handler. The radius can be
 * set as text or with the seek bar; progress is the radius minus 1000, and clickToNext accepts
 * only 1000 to 10000. The fence status from the intent decides the mode: 0 starts at 1000, while 1
 * and 2 load the model's address and radius, and 2 also locks the inputs and hides the next
 * button. Next copies the address and radius into the model and opens the nickname screen. Each
 * resume checks location permissions and finishes the screen if the static isExit flag is set.
 */
package com.mivenix.newyan.app.device.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.mivenix.newyan.R;
import com.mivenix.newyan.app.permission.PermissionsActivity;
import com.mivenix.newyan.app.permission.PermissionsChecker;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.model.FenceModel;
import com.mivenix.newyan.model.JsMap;
import com.mivenix.newyan.tools.SimplifyFactory;

public class ForeignAddFenceActivity extends BaseNoMainActivity implements
        SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tv_right)
    TextView mTv_Right;

    @BindView(R.id.map)
    WebView mwebView;

    @BindView(R.id.fenceInfoLayout)
    LinearLayout mfenceInfoLayout;

    @BindView(R.id.fenAddress)
    TextView mFenAddress;

    @BindView(R.id.fenRadio)
    EditText mFenRadio;

    @BindView(R.id.seekRadio)
    SeekBar mSeekRadio;

    private int fenceStatus;//状态类型 0新增 1编辑 2查看

    /**
     * The radius text most recently given to JsMap; it starts at "1000" before the bridge is
     * built.
     */
    private String radial;

    private FenceModel mFenceModel;

    private JsMap mjsMap;

    /**
     * Created in the constructor, so it is tied to the thread that constructs the activity. It is
     * handed to JsMap.
     */
    private Handler mhander;

    /**
     * Static, so it can be read across instances. onCreate resets it, and onResume finishes the
     * screen when it is true.
     */
    public static boolean isExit = false;

    public ForeignAddFenceActivity() {
        super();
        this.mhander = new Handler();
    }

    /**
     * The range check is inclusive: 1000 and 10000 pass, while 999 or 10001 only show the
     * radius-rule toast. An empty field shows a separate toast.
     */
    @OnClick(R.id.tv_right)
    public void clickToNext() {
        final String radius = mFenRadio.getText().toString();
        if (!TextUtils.isEmpty(radius)) {
            int radiusValue = Integer.parseInt(radius);
            if (radiusValue >= 1000 && radiusValue <= 10000) {
                mFenceModel.setDescription(mFenAddress.getText().toString());
                mFenceModel.setRadius(radius);
                Intent updateNickerintent = new Intent(
                        ForeignAddFenceActivity.this, UpdateFenceNickerActivity.class);
                updateNickerintent.putExtra("DATA", mFenceModel);
                updateNickerintent.putExtra("fenceStatus", fenceStatus);
                startActivity(updateNickerintent);
            } else {
                showToastShort(R.string.pt_radiusrule);
            }
        } else {
            showToastShort(R.string.pt_radiusnotnull);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foreign_activity_add_fence);
        ButterKnife.bind(this);
        isExit = false;
        // The intent must carry fenceStatus as an int extra; the unboxing cast fails if it is
        // missing.
        fenceStatus = (int) getIntent().getExtras().get("fenceStatus");
        // Only statuses other than 2 show the next button.
        if (fenceStatus != 2) {
            mTv_Right.setVisibility(View.VISIBLE);
            mTv_Right.setText(getString(R.string.next));
        }
        radial = "1000";
        mFenceModel = (FenceModel) SimplifyFactory.getIntentData(this);

        mwebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled so the page can call the JsMap object added before loadUrl.
        mwebView.getSettings().setJavaScriptEnabled(true);

        mwebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url,
                                     String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // The bridge starts with radial "1000". Later radius changes reach it through setRadial
        // from changeText and onProgressChanged.
        mjsMap = new JsMap(mhander, mwebView, mFenceModel, radial,
                fenceStatus, this, mFenAddress);

        if (fenceStatus != 0) {
            mFenAddress.setText(mFenceModel.getDescription());
            mFenRadio.setText(mFenceModel.getRadius());
            // Progress is the radius minus 1000. A stored radius of 2500 gives progress 1500, and
            // 1000 gives 0.
            mSeekRadio.setProgress(Integer.parseInt(mFenRadio.getText()
                    .toString()) - 1000);
            if (fenceStatus == 2) {
                mFenRadio.setEnabled(false);
                mSeekRadio.setEnabled(false);
            }
        } else {
            mSeekRadio.setProgress(0);
            mFenRadio.setText("1000");
            // Puts the cursor after the four characters of "1000".
            mFenRadio.setSelection(4);
        }
        // Registered before loadUrl so the page's scripts can reach the bridge under the name
        // "JsMap".
        mwebView.addJavascriptInterface(mjsMap, "JsMap");
        String url = "file:///android_asset/googleMapGeozone.html";
        mwebView.loadUrl(url);
        // The listener is attached last, so the setProgress calls above do not call back into
        // onProgressChanged.
        mSeekRadio.setOnSeekBarChangeListener(this);

    }

    @OnTextChanged(R.id.fenRadio)
    public void changeText() {
        radial = mFenRadio.getText().toString();
        // Strips one leading zero per pass. Since setText fires changeText again, "0500" becomes
        // "500" in a second pass. A single "0" is kept.
        if (radial.startsWith("0") && radial.length() > 1) {
            radial = radial.substring(1);
            mFenRadio.setText(radial);
        } else {
            if (!radial.equals("")) {
                // Values from 1000 to 10000 move the seek bar. Values above 10000 are reset to
                // "10000", which runs changeText again. Values below 1000 stay, and clickToNext
                // rejects them.
                if (Integer.parseInt(radial) >= 1000
                        && Integer.parseInt(radial) <= 10000) {
                    mSeekRadio.setProgress(Integer.parseInt(radial) - 1000);
                }
                if (Integer.parseInt(radial) > 10000) {
                    mFenRadio.setText("10000");
                }
            }
            // Read again because the setText above may have changed the field. JsMap then gets the
            // final text.
            radial = mFenRadio.getText().toString();
            mjsMap.setRadial(radial);
            // Puts the cursor back at the end, since setText can move it.
            mFenRadio.setSelection(radial.length());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The "click map" title stays for new fences. For status 1 or 2 it is replaced by the
        // fence name.
        setActionBarTitle(getResources().getString(
                R.string.clickmap));
        if (fenceStatus != 0) {
            // Names longer than 18 characters show their first 12 plus "...". A 20-character name
            // shows 12 characters and the ellipsis, while names of 13 to 18 characters appear
            // whole.
            if (mFenceModel.getName().length() > 18) {
                String substring = mFenceModel.getName().substring(0, 12);
                setActionBarTitle(substring + "...");
            } else {
                setActionBarTitle(mFenceModel.getName());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PermissionsChecker mPermissionsChecker = new PermissionsChecker(this);
        // Checked on every resume, so the permission screen opens again each time any of the three
        // permissions is still missing.
        if (mPermissionsChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivity(this, PERMISSIONS);
        }
        // The flag is cleared before finishing, so it does not also close the next instance of
        // this screen.
        if (isExit) {
            isExit = false;
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Setting the text also runs changeText through the bound watcher. The bridge gets the
        // same value, for example progress 500 gives "1500".
        mFenRadio.setText(String.valueOf(progress + 1000));
        mjsMap.setRadial(String.valueOf(progress + 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The location permissions that onResume checks and passes to the permission screen.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS"
    };
}
