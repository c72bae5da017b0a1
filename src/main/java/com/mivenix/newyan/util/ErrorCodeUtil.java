/*
 * Defines integer result codes, 1000 for success and 1001 to 1025 for failures. It maps a code to
 * a message by looking up a string resource named after that code. The lookup is by name at run
 * time, so adding a message for a code needs only a string resource, not a code change.
 */
package com.mivenix.newyan.util;

import android.content.Context;

public class ErrorCodeUtil {

    public static final int MESSAGE_SUCCESSFUL = 1000;
    public static final int MESSAGE_FAIL = 1001;//其他错误
    public static final int MESSAGE_PHONE_NUMBER_EXIST = 1002;//手机号已存在
    public static final int MESSAGE_DEVICE_BIND_EXIST = 1003;
    public static final int MESSAGE_PHONE_NUMBER_NOT_EXIST = 1004;//手机号不存在
    public static final int MESSAGE_CAPTCHA_WRONG = 1005;//验证码错误
    public static final int MESSAGE_CAPTCHA_INVALIDATION = 1006;//验证码已过期
    public static final int MESSAGE_ACCOUNT_NOT_EXIST = 1007;//账号不存在
    public static final int MESSAGE_NO_LINKED_ACCOUNT_FOR_THRID_PARTY_ACCOUNT = 1008;//第三方账号未关联账号
    public static final int MESSAGE_BINDING_NEED_TO_VERIFY = 1009;//绑定需要验证
    public static final int MESSAGE_BIND_DEVICE_NEED_CAPTCHA = 1010;//绑定需要验证码（绑定登录的错误码）
    public static final int MESSAGE_DEVICE_NOT_EXIST = 1011;//设备不存在，公共错误码
    public static final int MESSAGE_DEVICE_NOT_BOUND_ACCOUNT = 1012;//设备和账号没有绑定关系
    public static final int MESSAGE_ACCOUNT_PASSWORD_WRONG = 1013;//账号或者密码错误
    public static final int MESSAGE_NEED_CAPTCHA = 1014;//需要验证码
    public static final int MESSAGE_APP_VERSION_NULL = 1015;//缺少APPVersion
    public static final int MESSAGE_DEVICE_IS_NOT_BOUND = 1016;//设备不存在无法解绑定,字段errorMessage填对应设备序列号
    public static final int ACCOUNT_PASSWORD_CANNOT_NULL = 1017;//账号或密码或验证码不能为空
    public static final int ACCOUNT_CANNOT_NULL = 1018;//账号不能为空
    public static final int PASSWORD_CANNOT_NULL = 1019;//登陆提交的密码不能为空
    public static final int CAPTCHA_LIMIT_MINUTE = 1020;//发送验证码超过限制次数/分钟
    public static final int CAPTCHA_LIMIT_DAY = 1021;//发送验证码超过限制次数/天
    public static final int SMS_ERROR = 1022;//短信服务出现错误
    public static final int CAPTCHA_FIRST = 1023;//请先申请验证码
    public static final int MESSAGE_NO_SIM_CARD_ON_DEVICE = 1024;//设备无SIM卡，公共错误码
    public static final int MESSAGE_ACCOUNT_LOGIN_ON_OTHER_MATHINE = 1025;

    // 按 "error_code_<code>" 查找字符串资源，找不到时返回空串
    public static String toErrorString(Context context, int errorCode) {
        String result = "";
        // For errorCode 1005 this builds "error_code_1005", which must exist as a string resource
        // in the app's own package.
        String errorString = "error_code_" + errorCode;
        // getIdentifier returns 0 when no resource has that name. A negative code gives a name
        // with a minus sign, which no resource name can contain, so it also yields 0.
        int id = context.getResources().getIdentifier(errorString, "string", context.getPackageName());
        if (id == 0) {
            result = "";
        } else {
            // The message is read from the resources for the context's current configuration, so
            // it follows the active locale.
            result = context.getString(id);
        }
        return result;
    }

}
