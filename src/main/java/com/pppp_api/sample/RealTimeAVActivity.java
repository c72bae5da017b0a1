/*
 * Activity that only calls the base onCreate and has an empty toggle click handler.
 */
package com.pppp_api.sample;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class RealTimeAVActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void clickToggleStart(View view) {
    }
}
