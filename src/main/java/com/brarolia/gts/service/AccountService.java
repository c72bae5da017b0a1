/*
 * Static wrappers for account operations. Each one builds a form body with a command name, sends
 * it by POST through HttpExecuteUtil.sendPost to the account endpoint, and parses the JSON reply
 * with fastjson. checkVersion is the exception: it uses a plain GET on a separate endpoint.
 * Nothing is caught here, so network and parse exceptions go to the caller, and the returned DTO
 * is whatever fastjson produced from the reply. The account id is inserted as given, while
 * passwords are URL-encoded as UTF-8.
 */
package com.brarolia.gts.service;

import com.alibaba.fastjson.JSON;
import com.brarolia.gts.dto.BaseDto;
import com.brarolia.gts.dto.InformationDto;
import com.brarolia.gts.dto.VersionDto;
import com.brarolia.gts.util.http.HttpExecuteUtil;

import java.net.URLEncoder;

public class AccountService {
    /**
     * 发送手机验证请求
     *
     * @param phone
     * @return
     * @throws Exception
     */
    public static BaseDto sendMsg(String phone) throws Exception {
        // Command phone_verify sends only the account id, with no password.
        String param = "account_id=" + phone + "&command=phone_verify";
        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/account.jsp", param);

        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);

        return baseDto;
    }

    /**
     * 注册业务
     *
     * @param phone    手机号
     * @param password 密码
     * @return
     * @throws Exception
     */
    public static BaseDto register(String phone, String password) throws Exception {

        // The password is URL-encoded so characters like & or = cannot split the form; "a&b"
        // becomes "a%26b".
        String param = "account_id=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8") + "&command=create";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/account.jsp", param);

        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);
        return baseDto;
    }

    /**
     * 登陆业务
     *
     * @param phone    手机号
     * @param password 密码
     * @return BaseDto
     * @throws Exception
     */
    public static BaseDto login(String phone, String password) throws Exception {

        // Same shape as register; only command=login differs.
        String param = "account_id=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8") + "&command=login";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/account.jsp", param);

        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);

        return baseDto;
    }

    /**
     * 验证手机号是否可用
     *
     * @param phone 手机号
     * @return BaseDto
     * @throws Exception
     */
    public static BaseDto checkId(String phone) throws Exception {

        // Command verify sends just the account id, to ask whether that phone number can be used.
        String param = "account_id=" + phone + "&command=verify";
        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/account.jsp", param);
        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);
        return baseDto;
    }

    /**
     * 重置密码
     *
     * @param phone    手机号
     * @param password 密码
     * @return
     * @throws Exception
     */
    public static BaseDto resetpass(String phone, String password) throws Exception {

        // set_password sends the account id and the new password only; no old password or code
        // goes with it.
        String param = "account_id=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8") + "&command=set_password";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/account.jsp", param);

        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);

        return baseDto;
    }

    public static InformationDto information(String phone, String password) throws Exception {
        // The information command sends both credentials, and its reply is parsed into
        // InformationDto rather than BaseDto.
        String param = "account_id=" + phone + "&password=" + URLEncoder.encode(password, "UTF-8") + "&command=information";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/account.jsp", param);

        InformationDto informationDto = JSON.parseObject(resultJson, InformationDto.class);

        return informationDto;
    }

    /**
     * 检查Android最新版本
     *
     * @return
     * @throws Exception
     */
    public static VersionDto checkVersion() throws Exception {

        // A GET with no parameters; the reply is parsed into VersionDto.
        String resultJson = HttpExecuteUtil.getHttpGetConn("http://device.tracker.example:8080/track/api/latestversion.jsp");

        VersionDto dto = JSON.parseObject(resultJson, VersionDto.class);

        return dto;
    }
}
