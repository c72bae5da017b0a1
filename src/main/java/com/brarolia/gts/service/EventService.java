/*
 * Fetches position data and converts coordinates. d_query and track_query send the account name
 * and password as a and p by POST to the events data endpoint and parse the reply into
 * DevicePositonDto. Transgps and transmore send coordinates by GET to an external conversion
 * service and parse a single Zdoz or an array of them. Exceptions go to the caller.
 */
package com.brarolia.gts.service;

import com.alibaba.fastjson.JSON;
import com.brarolia.gts.dto.DevicePositonDto;
import com.brarolia.gts.dto.bean.Zdoz;
import com.brarolia.gts.util.http.HttpExecuteUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class EventService {

    public static DevicePositonDto d_query(String account_id, String password) throws Exception{
        // Both credentials are URL-encoded; the fixed g=all and l=1 are sent with no per-device
        // filter.
        String param = "a=" + URLEncoder.encode(account_id, "UTF-8") + "&p=" + URLEncoder.encode(password, "UTF-8") +
                "&g=all&l=1";

        String resultJson = HttpExecuteUtil.sendPost("http://device.tracker.example:8080/events/data.json",param);

        DevicePositonDto dto = JSON.parseObject(resultJson, DevicePositonDto.class);

        return dto;
    }

    public static DevicePositonDto track_query(String account_id, String password, String device_id, String startDate, String endDate) throws Exception {
        // Adds the device id and the range rf to rt; the two date strings are appended unencoded,
        // so they must already be in the form the server reads.
        String param="a=" + URLEncoder.encode(account_id, "UTF-8") + "&p=" + URLEncoder.encode(password, "UTF-8") + "&d=" + URLEncoder.encode(device_id, "UTF-8") +
                "&rf=" + startDate + "&rt=" + endDate + "&g=1&l=999";

        String resultJson =HttpExecuteUtil.sendPost("http://device.tracker.example:8080/events/data.json",param);

        DevicePositonDto dto=JSON.parseObject(resultJson, DevicePositonDto.class);

        return dto;
    }

    // @lat GPS坐标纬度
    // @lng GPS坐标经度
    public static Zdoz Transgps(double lat, double lng) throws Exception {
        // The doubles are turned into text by Java's default conversion, so 22.5 is sent as
        // "22.5".
        String param="http://api.zdoz.net/transgps.aspx?lat=" + lat + "&lng=" + lng;

        String resultJson = HttpExecuteUtil.getHttpGetConn(param);

        Zdoz dto=JSON.parseObject(resultJson,Zdoz.class);
        return dto;
    }


    // @lats GPS坐标纬度
    // @lngs GPS坐标经度
    public static ArrayList<Zdoz> transmore(String lats, String lngs) throws Exception {

        // lats and lngs are passed through as given, with type=1, and the JSON array reply is
        // parsed into Zdoz items.
        String param="http://api.zdoz.net/transmore.ashx?lats=" + lats + "&lngs=" + lngs + "&type=1";

        String resultJson = HttpExecuteUtil.getHttpGetConn(param);
        ArrayList<Zdoz> ja=(ArrayList<Zdoz>)JSON.parseArray(resultJson,Zdoz.class);
        return ja;
    }
}
