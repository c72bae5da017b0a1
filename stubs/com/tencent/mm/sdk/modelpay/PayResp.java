/* Stand-in for the WeChat SDK's payment response, handed to IWXAPIEventHandler.onResp. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Empty here; the SDK's PayResp also returns prepayId, returnKey and extData.
 */
public class PayResp extends BaseResp {
}
