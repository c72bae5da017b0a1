/*
 * Shows the outcome of a certification request, choosing the heading, icon, prompt and button
 * label from the RESULT_TYPE extra.
 */
package com.mivenix.newyan.app.device.activity.recharge.certification;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;

public class CertificationResultActivity extends BaseNoMainActivity {
    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_result);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        TextView tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        TextView tv_result = (TextView) findViewById(R.id.tv_result);
        ImageView iv_result = (ImageView) findViewById(R.id.iv_result);
        // A missing extra defaults to 2, so case 2 is shown; any value other than 0, 1 or 2
        // matches no case and leaves the layout's own texts and image.
        type = getIntent().getIntExtra("RESULT_TYPE", 2);
        switch (type) {
        case 0:
            tv_result.setText(R.string.cmsg_result_sussce);
            // Cases 0 and 2 share this check icon and the pt_finish button label, while case 1
            // uses ic_error and the recertification label.
            iv_result.setBackgroundResource(R.mipmap.ssdk_oks_classic_check_checked);
            tv_prompt.setText(R.string.cmsg_sussce);
            btn_submit.setText(R.string.pt_finish);

            break;
        case 1:
            tv_result.setText(R.string.cmsg_result_error);
            iv_result.setBackgroundResource(R.mipmap.ic_error);
            tv_prompt.setText(R.string.cmsg_error);
            btn_submit.setText(R.string.recertification);
            break;
        case 2:
            tv_result.setText(R.string.cmsg_result_ing);
            iv_result.setBackgroundResource(R.mipmap.ssdk_oks_classic_check_checked);
            tv_prompt.setText(R.string.cmsg_ing);
            btn_submit.setText(R.string.pt_finish);
            break;

        }
    }

}
