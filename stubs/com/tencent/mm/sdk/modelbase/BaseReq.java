/* Stand-in for the WeChat SDK's base request: what the app hands to IWXAPI.sendReq. */
package com.tencent.mm.sdk.modelbase;

/**
 * Empty here; the SDK's BaseReq also carries transaction and openId and checks its arguments.
 */
public abstract class BaseReq {
}
