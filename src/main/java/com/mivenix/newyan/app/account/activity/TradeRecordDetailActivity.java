/*
 * Shows one trade record passed in through the launching intent. onCreate loads the layout, binds
 * the views, reads format patterns and the status-name array from resources, then fills each view
 * from the record. The record's trade status picks the status label, the result image and whether
 * the processing time is shown. The action bar title is set in onResume rather than onCreate.
 */
package com.mivenix.newyan.app.account.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quatato.newyanmodel.model.TradeRecord;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.tools.SimplifyFactory;

import java.text.DecimalFormat;

/**
 * 交易记录详情页面
 */
public class TradeRecordDetailActivity extends BaseNoMainActivity {
    @BindView(R.id.tv_ordernb)
    TextView tv_ordernb;
    @BindView(R.id.tv_devicename)
    TextView tv_devicename;
    @BindView(R.id.tv_traderesult)
    TextView tv_traderesult;
    @BindView(R.id.tv_allmoney_p)
    TextView tv_allmoney_p;
    @BindView(R.id.tv_allmoney)
    TextView tv_allmoney;
    @BindView(R.id.tv_tradecontent)
    TextView tv_tradecontent;
    @BindView(R.id.tv_ordertime)
    TextView tv_ordertime;
    @BindView(R.id.tv_resulttime)
    TextView tv_resulttime;
    @BindView(R.id.tv_unitprice)
    TextView tv_unitprice;
    @BindView(R.id.iv_resultimage)
    ImageView iv_resultimage;
    /**
     * These four patterns are filled with String.format once onCreate has read them from
     * resources.
     */
    String FM_MONEY;
    String FM_ONUMB;
    String FM_ORDERTIME;
    String FM_DEALTIME;
    String[] AR_TDREST;
    /**
     * Always two decimals, so an amount of 5 cents prints as 0.05.
     */
    final DecimalFormat DF = new DecimalFormat("0.00");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trade_record_detail);
        // Binding must follow setContentView, since the binder looks the views up in the layout
        // just set.
        ButterKnife.bind(this);
        FM_MONEY = getResources().getString(R.string.p_money);
        FM_ONUMB = getResources().getString(R.string.p_ordernumb);
        FM_ORDERTIME = getResources().getString(R.string.p_ordertime);
        FM_DEALTIME = getResources().getString(R.string.p_dealtime);
        // The trade status is used directly as an index into this array, so each status value must
        // be below its length.
        AR_TDREST = getResources().getStringArray(R.array.trade_result);
        //获取订单数据
        TradeRecord item = (TradeRecord) SimplifyFactory.getIntentData(this);

        //订单编号
        tv_ordernb.setText(String.format(FM_ONUMB, item.getTradeNo()));

        //设备名称
        tv_devicename.setText(item.getDeviceName());

        //交易金额
        String money = String.format(FM_MONEY, (DF.format(item.getExpense() / 100.0)));
        // getExpense is divided by 100.0, so an expense of 1234 becomes 12.34, formatted as
        // "12.34" and then placed into the money pattern; the same text goes to the unit price.
        tv_allmoney.setText(money);
        //交易单价
        tv_unitprice.setText(money);

        //交易内容
        tv_tradecontent.setText(item.getRatePlanName());
        //交易内容如果是adas服务，显示小图标
        if (isAdas(item.getRatePlanName())) {
            // The match on the plan name is case-insensitive, so "ADAS" and "adas" both get the
            // icon.
            Drawable drawable = getResources().getDrawable(R.mipmap.adas);
            // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
            // icon would have zero size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_tradecontent.setCompoundDrawables(drawable, null, null, null); //设置左图标
        }

        //交易结果名称
        tv_traderesult.setText(AR_TDREST[item.getTradeStatus()]);
        //创建订单时间
        tv_ordertime.setText(String.format(FM_ORDERTIME, item.getCreateTime()));

        //交易状态背景图片变化
        if (item.getTradeStatus() == 0) {
            // Status 0 is the only value treated as failure; every other status shows the success
            // image.
            iv_resultimage.setBackgroundResource(R.mipmap.failorder);
        } else {
            iv_resultimage.setBackgroundResource(R.mipmap.successorder);
        }

        //失败时隐藏处理时间，否则显示处理时间（无更新时间时用创建时间）
        if (item.getTradeStatus() == 0) tv_resulttime.setVisibility(View.GONE);
        else {
            // When lastUpdateTime is null or empty, the creation time is shown as the processing
            // time instead.
            String resultTime = item.getLastUpdateTime();
            if (TextUtils.isEmpty(item.getLastUpdateTime())) {
                resultTime = item.getCreateTime();
            }
            tv_resulttime.setText(String.format(FM_DEALTIME, resultTime));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setActionBarTitle(getString(R.string.title_orderdetail));
    }

    /**
     * rateName must not be null, because toLowerCase is called on it.
     */
    public boolean isAdas(String rateName) {
        return (rateName.toLowerCase().indexOf("adas") > -1);
    }
}
