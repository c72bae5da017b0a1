/*
 * Builds an update prompt that shows a version string and sends clicks on its update and close
 * buttons to a caller-supplied callback. The text size of the version label comes from one of two
 * dimension resources, picked by whether the locale is Chinese.
 */
package com.mivenix.newyan.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.component.tools.ListenerFactory;
import com.mivenix.newyan.tools.LocalUtil;

public class UpdateView extends LinearLayout implements View.OnClickListener {

    private Button mBtnUpdateVersion;
    private ImageButton mBtnUpdateclose;
    private TextView mTvVersion;
    final OnOptClick mOnOptClick;

    public UpdateView(Context context, String version, OnOptClick onOptClick) {
        super(context);
        mOnOptClick = onOptClick;
        // Inflated without a parent, so the layout's root attributes are not applied; the view is
        // attached by addView at the end.
        View v = LayoutInflater.from(context).inflate(R.layout.update_version, null);
        mBtnUpdateVersion = (Button) v.findViewById(R.id.updateversion);
        mBtnUpdateclose = (ImageButton) v.findViewById(R.id.closeupdate);
        mTvVersion = (TextView) v.findViewById(R.id.version);
        mTvVersion.setText(version);
        TypedValue tv = new TypedValue();
        context.getResources().getValue(LocalUtil.isZh(context) ? R.dimen.update_front : R.dimen.update_front_en, tv, true);
        // complexToFloat yields the resource's number without its unit, and the int cast truncates
        // it, so 15.5 becomes 15 sp.
        mTvVersion.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) TypedValue.complexToFloat(tv.data));
        ListenerFactory.setOnClickListeners(this, mBtnUpdateVersion, mBtnUpdateclose);
        addView(v);
    }

    @Override
    public void onClick(View v) {
        // Clicks from other views are ignored, and a null callback would throw on either button.
        switch (v.getId()) {
            case R.id.updateversion:
                mOnOptClick.update();
                break;
            case R.id.closeupdate:
                mOnOptClick.close();
                break;
        }

    }

    public OnOptClick getmOnOptClick() {
        return mOnOptClick;
    }

    public interface OnOptClick {
        void close();

        void update();
    }

}
