/*
 * Lets the user pay for a rate plan, identified by device id, ICCID, rate id and type, with WeChat
 * Pay or Alipay. Each button handler sends these four values to the server through RatePlanUtil
 * and hands the returned order to the matching payment SDK. Alipay orders are signed and paid on a
 * worker thread, and the result is posted to mHandler. On status 9000, mHandler notifies the
 * server and opens the result screen with the ICCID. The static ISPAYOK flag, reset in onCreate
 * and set after a WeChat hand-off or a confirmed Alipay payment, makes onResume close the screen.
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

public class NewyanChooseRechargeActivity  extends BaseNoMainActivity {
    /**
     * Static, so all instances share it; it is reset in onCreate so a flag left from an earlier
     * payment does not close a new screen on its first resume.
     */
    public static boolean ISPAYOK=false;
    private int mType;
    private int mRateId;
    private String mIccid;

    private String mDeviceId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISPAYOK=false;
        setContentView(R.layout.activity_newyan_choose_recharge);
        // The launching Intent must carry extras, or getExtras() returns null and these reads
        // throw. TYPE and ID default to 0 when absent, and ICCID and DEVICEID default to null.
        mType = getIntent().getExtras().getInt("TYPE");
        mRateId = getIntent().getExtras().getInt("ID");
        mIccid = getIntent().getExtras().getString("ICCID");
        mDeviceId = getIntent().getExtras().getString("DEVICEID");
        NM.e("sss", "kkkkk" + mDeviceId + ";;;;" + getComponentName().getClassName());
    }


    @Override
    protected void onStart() {
        super.onStart();
        setActionBarTitle(getString(R.string.title_payselect));
    }


    public void gotoWebChat(View view) {
        NM.e("dddd", "kkkkkkkk22222222222222");
        IWXAPI api = WXAPIFactory.createWXAPI(this, getResources().getString(R.string.wechatappid));
        // Without WeChat, or with a version below the SDK's payment threshold, the user gets the
        // pt_nowechat toast and no order is requested.
        boolean isPaySupported = api.getWXAppSupportAPI() >= com.tencent.mm.sdk.openapi.Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported) {
            showToastShort(R.string.pay_getorder);
            RatePlanUtil.weChatOrder(new SubscriberCallBack(getContext()) {
                @Override
                public void onRequestSusses(Object obj) {
                    super.onRequestSusses(obj);
                    NM.e("dddd", "kkkkkkkk3333333333333333333");
                    WeChatRequestBean weChatRequestBean = (WeChatRequestBean) obj;
                    // The ICCID is attached to the server's order before caching, so the stored
                    // record holds the card id with the trade number; caching happens even if
                    // sendReq later returns false.
                    weChatRequestBean.setIccid(mIccid);
                    CacheOptFactory.saveTradeNo(NewyanChooseRechargeActivity.this.getContext(), weChatRequestBean);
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
                    // True only means WeChat accepted the request, not that payment finished;
                    // ISPAYOK then closes this screen in onResume once the user returns.
                    Boolean result = api.sendReq(req);
                    if(result){
                        ISPAYOK = true;
                    }
                }

                @Override
                public boolean isSelfDealError(int errorcode) {
                    NM.e("dddd", "kkkkkkkk444444444444444444444444");
                    // Returns true for every code; 1002 is the only code that gets a message from
                    // this override.
                    if (1002 == errorcode) {
                        showToastShort(R.string.pt_havenodeal);
                    }
                    NM.e("dddd", "kkkkkkkk5555555555555555555555");
                    return true;
                }
            }, mDeviceId, mIccid, mRateId, mType);
        } else {
            showToastShort(R.string.pt_nowechat);
        }
    }

    public void gotoAirPlay(View view) {
        NM.e("dddd", "kkkkkkkk7777777777777777777");
        // Sends the same four values as the WeChat order; the Alipay order the server returns
        // drives pay().
        RatePlanUtil.alipayOrder(new SubscriberCallBack(getContext()) {
            @Override
            public void onRequestSusses(Object obj) {
                NM.e("dddd", "kkkkkkkk66666666666666666666");
                AlipayRequestBean alipayRequestBean = (AlipayRequestBean) obj;
                // pay() returns as soon as its thread starts, so the superclass callback runs
                // before any payment result.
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

        }, mDeviceId, mIccid, mRateId, mType);
    }

    /**
     * Passes the bean's sign value to SignUtils as the key argument.
     */
    private String sign(String content, String rsa_private) {
        return SignUtils.sign(content, rsa_private);
    }


    /**
     * Builds key="value" pairs joined by &, with partner and seller_id both set to the seller id,
     * followed by fixed service, charset, timeout and return values. For trade number T the
     * out_trade_no pair reads out_trade_no="T"; null fields appear as the text null.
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
     * Signs the order string, URL-encodes only the signature, and appends sign and sign_type. It
     * then runs PayTask on a new thread, since its pay call blocks until the Alipay screen closes.
     * UTF-8 is always supported, so the catch is not reached in practice.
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
                PayTask alipay = new PayTask(NewyanChooseRechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // The result string is stored on the same bean, and what=1 selects case 1 in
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
                        // Sends the trade number to the server; the success toast, result screen
                        // and ISPAYOK flag all wait for that call to succeed.
                        RatePlanUtil.appNotification(new SubscriberCallBack(getContext()) {
                            @Override
                            public void onRequestSusses(Object obj) {
                                NM.e("dddd", "kkkkkkkk8888888888888888888888888888888");
                                showToastShort(R.string.pt_paysussce);
                                Bundle bundle = new Bundle();
                                // TYPE here carries the order body as a string, unlike the int
                                // TYPE this screen reads; PRICE becomes text by concatenation.
                                bundle.putString("ICCID", mIccid);
                                bundle.putString("TYPE", alipayRequestBean.getBody());
                                bundle.putString("PRICE", alipayRequestBean.getTotal_amount() + "");
                                startActivity(new Intent(NewyanChooseRechargeActivity.this, NewyanPayResultActivity.class).putExtras(bundle));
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
        // A pending (8000) or failed Alipay status leaves the flag false, so the screen stays open
        // for another attempt.
        if(ISPAYOK){
            finish();
        }
    }
}
