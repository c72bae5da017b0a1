/*
 * Lets the user pay for a SIM card recharge plan with WeChat Pay or Alipay. onCreate reads the
 * price, plan id, ICCID and device id from the launching intent. Each button handler asks
 * RatePlanUtil for a server-side order built from the device id, ICCID and plan id, then hands
 * that order to the payment SDK. On the Alipay path, pay() signs an order string, runs the
 * blocking PayTask on a worker thread and posts the result to mHandler, which notifies the server
 * and opens NewyanPayResultActivity on success. The static ISPAYOK flag, cleared in onCreate,
 * makes onResume close the page once a payment has been handed off or completed.
 */
package com.mivenix.newyan.app.device.activity.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.quatato.newyanmodel.model.AlipayRequestBean;
import com.quatato.newyanmodel.model.PayResult;
import com.quatato.newyanmodel.model.WeChatRequestBean;
import com.mivenix.newyan.R;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.network.SubscriberCallBack;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SignUtils;
import com.mivenix.newyan.util.RatePlanUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * <p>
 * 描述: 充值页面
 * </p>
 */
public class TeleChooseRechargeActivity extends BaseNoMainActivity {
    private String price;//充值金额
    private String mIccid;//SIM卡ICCID
    private String mDeviceId;//设备ID
    private String mRateId;//充值计划id
    /**
     * Only read on the WeChat path, where the ICCID is cached only when this is 0 or 3; a null
     * value skips that step.
     */
    private Integer idStatus;
    /**
     * Static, so it is shared by every instance of this page. It is set true after a confirmed
     * Alipay payment or a WeChat request accepted by sendReq, and onResume checks it.
     */
    public static boolean ISPAYOK = false;//判断是否支付成功


    /**
     * The handler is created on the main thread along with the activity, so messages posted from
     * the Alipay worker thread are handled on the UI thread, where toasts and startActivity may
     * run.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Only what == 1 is used; pay() sends it with the AlipayRequestBean whose result
            // string PayTask filled in.
            switch (msg.what) {
                case 1: {
                    final AlipayRequestBean alipayRequestBean = (AlipayRequestBean) msg.obj;
                    PayResult payResult = new PayResult(alipayRequestBean.getResult());
                    // 支付宝返回此次支付结果
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //通知服务器交费成功
                        RatePlanUtil.appNotification(new SubscriberCallBack(TeleChooseRechargeActivity.this.getContext()) {
                            @Override
                            public void onRequestSusses(Object entry) {
                                showToastShort(R.string.pt_paysussce);
                                //充值页面，在跳转到充值成功提示页面
                                Bundle bundle = new Bundle();
                                bundle.putString("ICCID", mIccid);
                                bundle.putString("TYPE", alipayRequestBean.getBody());
                                // Concatenating with an empty string turns the amount into text
                                // whatever its type.
                                bundle.putString("PRICE", "" + alipayRequestBean.getTotal_amount());
                                startActivity(new Intent(TeleChooseRechargeActivity.this, NewyanPayResultActivity.class).putExtras(bundle));
                                // Finishing here and setting ISPAYOK stops the user from returning
                                // to the selection page after paying.
                                finish();
                                ISPAYOK = true;
                                super.onRequestSusses(entry);
                            }
                        }, alipayRequestBean.getTrade_no());
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        showToastShort(R.string.pt_paysure);
                    } else {
                        showToastShort(R.string.pt_payfail);
                    }
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every new page, so a success from an earlier visit does not close this one in
        // onResume.
        ISPAYOK = false;
        setContentView(R.layout.activity_newyan_choose_recharge);
        // The launching intent must carry extras; missing keys leave these fields null, and they
        // are passed that way into the order requests.
        price = getIntent().getExtras().getString("PRICE");
        mRateId = getIntent().getExtras().getString("ID");
        mIccid = getIntent().getExtras().getString("ICCID");
        mDeviceId = getIntent().getExtras().getString("DEVICEID");
        NM.e("sss", "kkkkk" + mDeviceId + ";;;;" + this.getComponentName().getClassName());


    }

    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.title_payselect));
    }

    /**
     * 选择微信支付
     *
     * @param view
     */
    public void gotoWebChat(View view) {

        // 创建微信API
        IWXAPI api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechatappid));
        // 微信版本需支持支付功能
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            showToastShort(R.string.pay_getorder);
            // Requests a WeChat order for the device, ICCID and plan. On success the returned
            // fields are copied into the SDK's PayReq and sent to the WeChat app.
            RatePlanUtil.weChatOrderTele(new SubscriberCallBack(getContext()) {

                @Override
                public void onRequestSusses(Object obj) {
                    super.onRequestSusses(obj);
                    WeChatRequestBean payReq = (WeChatRequestBean) obj;
                    payReq.setIccid(mIccid);
                    // The order, tagged with the ICCID, is cached before the request is sent to
                    // WeChat.
                    CacheOptFactory.saveTradeNo(TeleChooseRechargeActivity.this.getContext(), payReq);
                    if(idStatus!=null&&(idStatus==0||idStatus==3)){
                        CacheOptFactory.saveIccid(getBaseContext(),mIccid);
                    }
                    com.tencent.mm.sdk.modelpay.PayReq request = new com.tencent.mm.sdk.modelpay.PayReq();
                    request.appId = payReq.getAppid();
                    request.partnerId = payReq.getPartnerid();
                    request.prepayId = payReq.getPrepayid();
                    request.nonceStr = payReq.getNoncestr();
                    request.timeStamp = payReq.getTimestamp();
                    request.packageValue = payReq.getPackageValue();
                    request.sign = payReq.getSign();
                    request.extData = "app data";
                    // 支付前先将应用注册到微信
                    api.registerApp(request.appId);
                    Boolean isPay = api.sendReq(request);
                    // A true return from sendReq sets ISPAYOK, so onResume closes this page when
                    // the user comes back from WeChat, whatever the payment outcome.
                    if (isPay) {
                        ISPAYOK = true;
                    }

                }

                @Override
                public boolean isSelfDealError(int errorcode) {// 判断是哪种错误
                    // Error 1002 gets its own toast. Returning true turns off the callback's
                    // default handling for every error code, so other codes get no message from
                    // this page.
                    if (1002 == errorcode) {
                        showToastShort(R.string.pt_havenodeal);
                    }
                    return true;// 不进行默认的错误处理
                }
            }, mDeviceId, mIccid, mRateId);
        } else {
            showToastShort(R.string.pt_nowechat);
        }
    }

    /**
     * 选择支付宝支付
     *
     * @param view
     */
    public void gotoAirPlay(View view) {
        // 支付宝支付
        RatePlanUtil.alipayOrderTele(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                AlipayRequestBean entry = (AlipayRequestBean) obj;
                pay(entry);
                super.onRequestSusses(obj);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {// 判断是哪种错误
                if (1002 == errorcode) {
                    showToastShort(R.string.pt_havenodeal);
                }
                return true;// 不进行默认的错误处理
            }
        }, mDeviceId, mIccid, mRateId);
    }

    /*
     * 以下为支付宝支付方法
     */
    // 使用SignUtils生成签名。
    private String sign(String content, String rsaPrivate) {
        // Delegates to SignUtils with the order string and whatever key text the caller supplies.
        return SignUtils.sign(content, rsaPrivate);
    }

    // 拼接订单信息。
    private String getOrderInfo(AlipayRequestBean payResultBean) {
        // Builds quoted key=value pairs joined by '&', with partner and seller_id both taken from
        // the seller id. Example: seller S, trade T and amount 30 give
        // partner="S"&seller_id="S"&out_trade_no="T"…&total_fee="30".
        String orderInfo = "partner=" + "\"" + payResultBean.getSeller_id() + "\"";
        orderInfo += "&seller_id=" + "\"" + payResultBean.getSeller_id() + "\"";
        orderInfo += "&out_trade_no=" + "\"" + payResultBean.getTrade_no() + "\"";
        orderInfo += "&subject=" + "\"" + payResultBean.getSubject() + "\"";
        orderInfo += "&body=" + "\"" + payResultBean.getBody() + "\"";
        orderInfo += "&total_fee=" + "\"" + payResultBean.getTotal_amount() + "\"";
        orderInfo += "&notify_url=" + "\"" + payResultBean.getNotify_url() + "\"";
        // Service, payment type and charset are fixed values, the same for every order.
        orderInfo += "&service=\"mobile.securitypay.pay\"";
        orderInfo += "&payment_type=\"1\"";
        orderInfo += "&_input_charset=\"utf-8\"";
        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=" + "\"" + "30m" + "\"";
        // 支付完成后，支付宝将跳转到该页面
        orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";
        return orderInfo;
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Appended after the sign parameter as the last pair of payInfo.
        return "sign_type=\"RSA\"";
    }

    // 调用支付宝的客户端API。
    public void pay(AlipayRequestBean payResultBean) {
        // 生成签订单信息
        String orderInfo = getOrderInfo(payResultBean);
        // 对订单做RSA 签名
        String sign = sign(orderInfo, payResultBean.getSign());
        try {
            // 对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the unencoded signature is used as it is.
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&" + getSignType();
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread. Its
        // result is attached to the same bean, which is sent to mHandler as message 1.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TeleChooseRechargeActivity.this);
                // 调用支付宝SDK支付
                String result = alipay.pay(payInfo, true);
                payResultBean.setResult(result);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = payResultBean;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the page when it resumes after a payment hand-off, for example on return from the
        // WeChat app after sendReq succeeded.
        if (ISPAYOK)
            finish();
    }

}
