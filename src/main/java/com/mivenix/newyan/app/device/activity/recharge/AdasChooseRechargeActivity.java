/*
 * Lets the user pay for a device's rate plan with WeChat Pay or Alipay. Each button handler asks
 * the server, through RatePlanUtil, for a prepared order and hands it to the matching payment SDK.
 * The Alipay path signs the order and runs it on a worker thread, then posts the result back to
 * mHandler. On status 9000, mHandler reports the trade number to the server and opens the result
 * screen. The static ISPAYOK flag is reset in onCreate and set once a WeChat request is handed off
 * or an Alipay payment is confirmed; onResume then closes this screen.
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

public class AdasChooseRechargeActivity  extends BaseNoMainActivity {
    private String price;
    private int mRateId;
    private String deviceId;
    /**
     * Static, so every instance of this activity shares it; onCreate resets it so a flag left from
     * an earlier payment does not close a fresh screen at once.
     */
    public static boolean ISPAYOK=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISPAYOK=false;
        setContentView(R.layout.activity_newyan_choose_recharge);
        // The launching Intent must carry extras, since getExtras() returns null otherwise and
        // these reads throw; a missing ID yields 0 and missing strings yield null.
        price = getIntent().getExtras().getString("PRICE");
        mRateId = getIntent().getExtras().getInt("ID");
        deviceId = getIntent().getExtras().getString("DEVICEID");
        NM.e("sss", "kkkkk" + deviceId + ";;;;" + getComponentName().getClassName());
    }


    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.title_payselect));
    }


    public void gotoWebChat(View view) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechatappid));
        // Without WeChat, or with a version too old for payments, the reported support level is
        // below the SDK's payment threshold, so the user gets the pt_nowechat toast and no order
        // is requested.
        boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.openapi.Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            showToastShort(R.string.pay_getorder);
            RatePlanUtil.weChatOrderAdas(new SubscriberCallBack(getContext()) {
                @Override
                public void onRequestSusses(Object obj) {
                    super.onRequestSusses(obj);
                    WeChatRequestBean weChatRequestBean = (WeChatRequestBean) obj;
                    // The order is cached before the request is sent, so the trade number is
                    // stored even if sendReq below returns false.
                    CacheOptFactory.saveTradeNo(AdasChooseRechargeActivity.this.getContext(), weChatRequestBean);
                    PayReq req = new PayReq();
                    req.appId = weChatRequestBean.getAppid();
                    req.partnerId = weChatRequestBean.getPartnerid();
                    req.prepayId = weChatRequestBean.getPrepayid();
                    req.nonceStr = weChatRequestBean.getNoncestr();
                    req.timeStamp = weChatRequestBean.getTimestamp();
                    req.packageValue = weChatRequestBean.getPackageValue();
                    req.sign = weChatRequestBean.getSign();
                    req.extData = "app data";
                    api.registerApp(req.appId);
                    // True only means the request was handed to WeChat, not that payment
                    // succeeded; setting ISPAYOK makes onResume close this screen when the user
                    // comes back.
                    Boolean result = api.sendReq(req);
                    if (result) {
                        ISPAYOK = true;
                    }
                }

                @Override
                public boolean isSelfDealError(int errorcode) {
                    // Returns true for every error code; only 1002 shows a message from this
                    // override.
                    if (1002 == errorcode) {
                        showToastShort(R.string.pt_havenodeal);
                    }
                    return true;
                }
            }, deviceId, mRateId);
        } else {
            showToastShort(R.string.pt_nowechat);
        }
    }

    public void gotoAirPlay(View view) {
        RatePlanUtil.alipayOrderAdas(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                AlipayRequestBean alipayRequestBean = (AlipayRequestBean) obj;
                // pay() only starts a background thread, so the superclass callback below runs
                // before the Alipay result arrives.
                pay(alipayRequestBean);
                super.onRequestSusses(obj);
            }

            @Override
            public boolean isSelfDealError(int errorcode) {
                if (1002 == errorcode) {
                    showToastShort(R.string.pt_havenodeal);
                }
                return true;
            }

        }, deviceId, mRateId);
    }

    /**
     * Passes the bean's sign value to SignUtils as the key argument.
     */
    private String sign(String content, String rsa_private) {
        return SignUtils.sign(content, rsa_private);
    }


    /**
     * Joins key="value" pairs with &, server fields first and then the fixed ones; partner and
     * seller_id both take the seller id. For seller id S and trade number T the string starts
     * partner="S"&seller_id="S"&out_trade_no="T". A null field becomes the text null.
     */
    private String getOrderInfo(AlipayRequestBean payResultBean) {
        // 订单
        String orderInfo = "partner=" + "\"" + payResultBean.getSeller_id()  + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + payResultBean.getSeller_id() + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + payResultBean.getTrade_no()  + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + payResultBean.getSubject()  + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + payResultBean.getBody()  + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + payResultBean.getTotal_amount()+ "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + payResultBean.getNotify_url() + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
        orderInfo += "&return_url=\"m.alipay.com\"";

        return orderInfo;
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Signs the order string, URL-encodes only the signature, and appends it with sign_type.
     * PayTask then runs on a new thread because its pay call blocks until the Alipay screen
     * returns. UTF-8 is a required charset, so the catch does not run in practice.
     */
    public void pay(final AlipayRequestBean payResultBean) {
        // 订单
        String orderInfo = getOrderInfo(payResultBean);

        // 对订单做RSA 签名
        String sign = sign(orderInfo, payResultBean.getSign());
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                + getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AdasChooseRechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The raw result rides back on the same bean, and what=1 routes it to case 1 in
                // mHandler.
                payResultBean.setResult(result);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = payResultBean;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {

                    AlipayRequestBean alipayRequestBean = (AlipayRequestBean) msg.obj;
                    PayResult payResult = new PayResult(alipayRequestBean.getResult());
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        NM.e("", "kkkkkk"+alipayRequestBean.getTrade_no());
                        // Reports the trade number to the server; the result screen opens and
                        // ISPAYOK is set only when that call succeeds.
                        RatePlanUtil.appNotification(new SubscriberCallBack(getContext()) {
                            @Override
                            public void onRequestSusses(Object obj) {
                                showToastShort(R.string.pt_paysussce);
                                Bundle bundle = new Bundle();
                                bundle.putString("TYPE", alipayRequestBean.getBody());
                                bundle.putString("PRICE", alipayRequestBean.getTotal_amount() + "");
                                startActivity(new Intent(AdasChooseRechargeActivity.this, NewyanPayResultActivity.class).putExtras(bundle));
                                finish();
                                ISPAYOK = true;
                                super.onRequestSusses(obj);
                            }
                        }, alipayRequestBean.getTrade_no());
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToastShort(R.string.pt_paysure);
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            showToastShort(R.string.pt_payfail);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // A pending or failed Alipay status leaves ISPAYOK false, so the screen stays open for
        // another try.
        if(ISPAYOK){
            finish();
        }
    }
}
