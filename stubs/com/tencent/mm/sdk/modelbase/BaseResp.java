/* Stand-in for the WeChat SDK's base response: errCode 0 is success, -1 an error, -2 a user
 * cancel. */
package com.tencent.mm.sdk.modelbase;

/**
 * Only errCode here; the SDK's response also carries errStr, transaction and openId.
 */
public abstract class BaseResp {

    public int errCode;
}
