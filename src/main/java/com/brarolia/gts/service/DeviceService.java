/*
 * Static wrappers for device operations. These cover binding and removing devices, creating and
 * deleting fences, linking fences to devices, remote device commands, and queries. Binding and
 * fence changes go by POST to the device endpoint. Photo, video and message commands go by GET to
 * a separate gateway on port 9092, with the session id in the query. The list, fence, OBD and
 * session queries use GET URLs on the account or device endpoint. Each reply is parsed with
 * fastjson into its DTO, and every exception goes to the caller.
 */
package com.brarolia.gts.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.brarolia.gts.dto.Add_Z_Dto;
import com.brarolia.gts.dto.BaseDto;
import com.brarolia.gts.dto.DeviceDto;
import com.brarolia.gts.dto.DeviceListDto;
import com.brarolia.gts.dto.FenceDto;
import com.brarolia.gts.dto.ObdDto;
import com.brarolia.gts.dto.SessionIdDto;
import com.brarolia.gts.dto.Z_BaseDto;
import com.brarolia.gts.util.Url;
import com.brarolia.gts.util.http.HttpExecuteUtil;

public class DeviceService {

    public static BaseDto bundling(String account_id, String imeiNumber) throws Exception{
        // Command a_bundling_d links the IMEI to the account; delete below sends the same fields
        // with a_delete_d.
        String param = "account_id=" + account_id + "&imei_number=" + imeiNumber +
                "&command=a_bundling_d";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",param);


        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);

        return baseDto;
    }

    public static BaseDto delete(String account_id, String imeiNumber) throws Exception{
        String param = "account_id=" + account_id + "&imei_number=" + imeiNumber +
                "&command=a_delete_d";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",param);


        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);

        return baseDto;
    }

    /**
     *
     * @param account_id
     * @param z_type   围栏类型
     * @param z_radial 围栏半径
     * @param z_latitude 纬度
     * @param z_longitude 经度
     */
    public static Z_BaseDto z_create(String account_id, String z_type, String z_radial, String z_latitude, String z_longitude, String addressName) throws Exception {

        // The fence id is made on the client from System.currentTimeMillis(), so two creates in
        // the same millisecond get the same z_id. Type, radius, coordinates and address are
        // appended as given.
        String param = "account_id=" + account_id + "&z_type=" +z_type + "&z_radial=" + z_radial + "&z_latitude=" + z_latitude+
                "&z_longitude="+z_longitude+"&z_streetAddress="+addressName+"&command=z_create&z_id="+System.currentTimeMillis();
        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",param);

        Z_BaseDto z_baseDto = JSON.parseObject(resultJson, Z_BaseDto.class);
        return z_baseDto;
    }

    public static BaseDto z_delete(String account_id, String z_id) throws Exception {
        // Removes a fence by its z_id alone, with the account id alongside.
        String param = "account_id=" + account_id + "&z_id=" + z_id +
                "&command=z_delete";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",param);


        BaseDto baseDto = JSON.parseObject(resultJson, BaseDto.class);

        return baseDto;
    }

    public static Add_Z_Dto d_add_z(String account_id, String imeiNumber, String z_id) throws Exception {
        // d_add_z links an existing fence to a device; d_del_z below sends the same three fields
        // to unlink it.
        String param = "account_id=" + account_id + "&imei_number=" + imeiNumber+"&z_id=" + z_id +
                "&command=d_add_z";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",param);


        Add_Z_Dto dto = JSON.parseObject(resultJson, Add_Z_Dto.class);

        return dto;
    }

    public static BaseDto d_del_z(String account_id, String imeiNumber, String z_id) throws Exception {
        String param = "account_id=" + account_id + "&imei_number=" + imeiNumber+"&z_id=" + z_id +
                "&command=d_del_z";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/track/api/device.jsp",param);

        BaseDto dto = JSON.parseObject(resultJson, BaseDto.class);

        return dto;
    }


    public static DeviceDto TakePhoto(String deviceId, String accountId, String sessionId) throws Exception {
        // Remote commands go to the gateway on port 9092 as GET requests, with every parameter in
        // the query string.
        String url="http://device.tracker.example:9092/device";
        // Command take_picture with quality fixed at 1, plus device, account and session ids.
        String param = url+"?device_id="+deviceId+"&app_key=&command=take_picture&quality=1&account_id="
                +accountId+"&session_id="+sessionId;
        String resultJson = HttpExecuteUtil.getHttpGetConn(param);

        DeviceDto dto = JSON.parseObject(resultJson, DeviceDto.class);

        return dto;
    }

    public static DeviceDto TakeVideo(String deviceId, String accountId, String sessionId) throws Exception {
        String url="http://device.tracker.example:9092/device";
        // Command take_video with duration fixed at 1; otherwise the same as TakePhoto.
        String param = url+"?device_id="+deviceId+"&app_key=&command=take_video&duration=1&account_id="
                +accountId+"&session_id="+sessionId;
        String resultJson = HttpExecuteUtil.getHttpGetConn(param);

        DeviceDto dto = JSON.parseObject(resultJson, DeviceDto.class);

        return dto;
    }

    public static DeviceDto SendMessage(String deviceId, String accountId, String sessionId, int messageType, String message) throws Exception {
        String url="http://device.tracker.example:9092/device";
        // Only the message text passes through Url.encoder; messageType is appended as a plain
        // int.
        String param = url+"?device_id="+deviceId+"&app_key=&command=send_message&account_id="
                +accountId+"&session_id="+sessionId+"&message_type="+messageType+"&message="+ Url.encoder(message);
        String resultJson = HttpExecuteUtil.getHttpGetConn(param);
        // The raw reply is logged at verbose level before parsing.
        Log.v("sssss",resultJson);
        DeviceDto dto = JSON.parseObject(resultJson, DeviceDto.class);

        return dto;
    }

    public static DeviceListDto getDevice(String accountId) throws Exception {
        // The device list comes from the account endpoint, not the device endpoint, through a GET.
        String param = "http://device.tracker.example:8080/track/api/account.jsp?account_id=" + accountId +
                "&command=get_device";

        String resultJson = HttpExecuteUtil.getHttpGetConn(param);

        DeviceListDto dto = JSON.parseObject(resultJson, DeviceListDto.class);

        return dto;
    }

    public static FenceDto dSearchZ(String accountId,String imeiNumber) throws Exception {
        // Command d_search_z asks for the fences of one device; the reply becomes a FenceDto.
        String param="http://device.tracker.example:8080/track/api/device.jsp?account_id=" +
                accountId +"&imei_number="+imeiNumber+"&command=d_search_z";

        String resultJson = HttpExecuteUtil.getHttpGetConn(param);
        FenceDto fence=JSON.parseObject(resultJson,FenceDto.class);
        return fence;
    }

    public static ObdDto obdQuery(String accountId,String imeiNumber) throws Exception {
        // Command obd_query by account and IMEI, parsed into ObdDto.
        String param="http://device.tracker.example:8080/track/api/device.jsp?account_id=" +
                accountId +"&imei_number="+imeiNumber+"&command=obd_query";

        String resultJson = HttpExecuteUtil.getHttpGetConn(param);
        ObdDto obdDto=JSON.parseObject(resultJson,ObdDto.class);
        return obdDto;
    }

    public static SessionIdDto get_session(String accountId,String imeiNumber) throws Exception {
        // Command get_session by account and IMEI, parsed into SessionIdDto.
        String param="http://device.tracker.example:8080/track/api/device.jsp?account_id=" +
                accountId +"&imei_number="+imeiNumber+"&command=get_session";

        String resultJson = HttpExecuteUtil.getHttpGetConn(param);
        SessionIdDto dto=JSON.parseObject(resultJson,SessionIdDto.class);
        return dto;
    }
}
