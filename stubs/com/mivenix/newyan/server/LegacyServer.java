/* Stand-in for the older apps' tracker server, the one that the com.welteza cloud client
 * (MivenixCloudServerImpl) and the com.brarolia.gts services (AccountService, DeviceService,
 * EventService) call through the gts_server setting: the account and device APIs
 * (/track/api/account.jsp, /track/api/device.jsp, /track/api/latestversion.jsp), the device
 * command gateway (/device), the event data of positions and tracks (/events/data.json), the
 * report page of an account (/track/Code/Creport.html), the manual pages it holds (/manual/...),
 * and the coordinate conversion service that EventService calls at an outside host
 * (/transgps.aspx, /transmore.ashx). It listens on the loopback address only, keeps everything
 * in memory, stores what is posted and answers from what it holds, in the shapes the clients' dto
 * and model classes read ({"account_id","flag","message",...}). Tests seed data through the
 * public methods of this class. */
package com.mivenix.newyan.server;

import com.brarolia.gts.util.GpsCorrect;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LegacyServer extends LoopbackServer {
    /** The port of the gts_server setting (res/values/gts.xml). */
    public static final int DEFAULT_PORT = 8080;

    /** result_code of the /device gateway (the ResultCode constants of the welteza client). */
    public static final int DEVICE_OK = 0;
    public static final int DEVICE_PARAM_ERROR = 1;
    public static final int DEVICE_NOT_ONLINE = 3;

    /** Commands whose answer carries a list or an object as message, never an error text. */
    private static final List<String> LIST_OR_OBJECT = java.util.Arrays.asList(
            "get_device", "d_search_z", "d_add_z", "obd_query");

    private final Gson mGson = new GsonBuilder().serializeNulls().create();
    private long mNextId = 1;

    private final Map<String, Acct> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mCaptchas = new HashMap<>();
    /** Devices by imei number. */
    private final Map<String, Dev> mDevices = new LinkedHashMap<>();
    /** Fences by z_id. */
    private final Map<String, Map<String, Object>> mZones = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> mObd = new HashMap<>();
    private final Map<String, Map<String, Object>> mTraffic = new HashMap<>();
    private final List<Map<String, String>> mCommands = new ArrayList<>();
    /** Manual pages by file name (/manual/<name>). */
    private final Map<String, String> mManuals = new HashMap<>();
    private Map<String, Object> mVersion;

    private static class Acct {
        String id;
        String password;
        Map<String, Object> information = new LinkedHashMap<>();
        List<String> imeis = new ArrayList<>();
    }

    private static class Dev {
        String deviceId;
        String imei;
        String description;
        String simPhoneNumber;
        String uniqId;
        String sessionId;
        boolean online = true;
        List<String> zoneIds = new ArrayList<>();
        List<Event> events = new ArrayList<>();
    }

    private static class Event {
        long time;      // epoch seconds
        double lat;
        double lon;
        double speed;   // km/h
        String address;
    }

    public LegacyServer() {
        this(DEFAULT_PORT);
    }

    /**
     * @param port the port on 127.0.0.1; 0 picks a free one (see getPort)
     */
    public LegacyServer(int port) {
        super(port, "legacy-server");
    }

    /** The address the gts_server setting has to hold for this server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Start command: java com.mivenix.newyan.server.LegacyServer [port]. A demo account
     * (13800000000 / demo123) with one device is seeded.
     */
    public static void main(String[] args) throws Exception {
        LegacyServer server = new LegacyServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.seedAccount("13800000000", "demo123");
        server.seedDevice("camera01", "860000000000001", "Demo tracker", "13900000000");
        server.bindDevice("13800000000", "860000000000001");
        long now = System.currentTimeMillis() / 1000;
        server.seedEvent("camera01", now - 600, 22.5431, 114.0579, 30, "Demo street 1");
        server.seedEvent("camera01", now - 300, 22.5480, 114.0650, 40, "Demo street 9");
        server.start();
        System.out.println("Tracker server on " + server.getBaseUrl() + " (demo login 13800000000 / demo123)");
        Thread.currentThread().join();
    }

    // ====================================================================== seeding and reading API

    /** Clears everything the server holds. */
    public synchronized void reset() {
        mAccounts.clear();
        mCaptchas.clear();
        mDevices.clear();
        mZones.clear();
        mObd.clear();
        mTraffic.clear();
        mCommands.clear();
        mManuals.clear();
        mVersion = null;
    }

    public synchronized void seedAccount(String accountId, String password) {
        Acct a = new Acct();
        a.id = accountId;
        a.password = password;
        a.information.put("a_id", accountId);
        a.information.put("a_phone", accountId);
        mAccounts.put(accountId, a);
    }

    /** Registers a device with the server so that it can be bound by its imei number. */
    public synchronized void seedDevice(String deviceId, String imei, String description, String simPhoneNumber) {
        Dev d = new Dev();
        d.deviceId = deviceId;
        d.imei = imei;
        d.description = description;
        d.simPhoneNumber = simPhoneNumber;
        d.uniqId = "UID-" + deviceId;
        d.sessionId = "S" + (mNextId++);
        mDevices.put(imei, d);
    }

    /** Online devices take commands; others answer result_code 3. */
    public synchronized void setOnline(String imei, boolean online) {
        device(imei).online = online;
    }

    /** Binds as the a_bundling_d command does; false when the account or device is unknown. */
    public synchronized boolean bindDevice(String accountId, String imei) {
        Acct a = mAccounts.get(accountId);
        if (a == null || !mDevices.containsKey(imei)) {
            return false;
        }
        if (!a.imeis.contains(imei)) {
            a.imeis.add(imei);
        }
        return true;
    }

    /** Imei numbers bound to an account, in bind order. */
    public synchronized List<String> getBoundImeis(String accountId) {
        Acct a = mAccounts.get(accountId);
        return a == null ? new ArrayList<String>() : new ArrayList<>(a.imeis);
    }

    /** A position report of a device at epoch seconds time, raw GPS (WGS-84) coordinates. */
    public synchronized void seedEvent(String deviceId, long time, double lat, double lon, double speed, String address) {
        Event e = new Event();
        e.time = time;
        e.lat = lat;
        e.lon = lon;
        e.speed = speed;
        e.address = address;
        Dev d = deviceById(deviceId);
        d.events.add(e);
        Collections.sort(d.events, new Comparator<Event>() {
            @Override
            public int compare(Event a, Event b) {
                return Long.compare(a.time, b.time);
            }
        });
    }

    /** Adds a fence of an account, as z_create does; returns its z_id. */
    public synchronized String seedZone(String accountId, String type, String radial, double lat, double lon, String streetAddress) {
        String zId = String.valueOf(1000000 + mNextId++);
        putZone(zId, accountId, type, radial, String.valueOf(lat), String.valueOf(lon), streetAddress);
        return zId;
    }

    /** Puts a fence on a device, as d_add_z does. */
    public synchronized void addZoneToDevice(String imei, String zId) {
        Dev d = device(imei);
        if (!d.zoneIds.contains(zId)) {
            d.zoneIds.add(zId);
        }
    }

    /** The fences of a device: each a map of the z_* fields. */
    public synchronized List<Map<String, Object>> getDeviceZones(String imei) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String zId : device(imei).zoneIds) {
            if (mZones.containsKey(zId)) {
                out.add(new LinkedHashMap<>(mZones.get(zId)));
            }
        }
        return out;
    }

    /**
     * The latest OBD readings of a device, keyed by the names of ODBInformation (engineLoad,
     * engineRPM, vehicleSpeed, fuelLevel, ...).
     */
    public synchronized void seedObd(String imei, Map<String, String> readings) {
        Dev d = device(imei);
        Map<String, Object> obd = new LinkedHashMap<String, Object>(readings);
        obd.put("device_id", d.deviceId);
        mObd.put(imei, obd);
    }

    /** The data plan of a SIM card, as query_device_usage answers it. */
    public synchronized void seedTraffic(String iccid, String totalTraffic, String trafficUsed,
                                         String trafficRemaining, String expirationDate) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("totalTraffic", totalTraffic);
        t.put("trafficUsed", trafficUsed);
        t.put("trafficRemaining", trafficRemaining);
        t.put("expirationDate", expirationDate);
        mTraffic.put(iccid, t);
    }

    /** A manual page that /manual/<name> serves, e.g. "en_operation.html". */
    public synchronized void putManual(String name, String html) {
        mManuals.put(name, html);
    }

    /**
     * Commands that reached devices through /device (send_message, open_video, take_picture,
     * take_video): each the request's parameters.
     */
    public synchronized List<Map<String, String>> getCommands() {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : mCommands) {
            out.add(new LinkedHashMap<>(c));
        }
        return out;
    }

    // ====================================================================== HTTP

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        String type = "application/json; charset=UTF-8";
        try {
            Map<String, String> p = params(ex);
            String path = ex.getRequestURI().getPath();
            Object answer;
            synchronized (this) {
                if (path.equals("/track/api/account.jsp")) {
                    answer = account(p);
                } else if (path.equals("/track/api/device.jsp")) {
                    answer = device(p);
                } else if (path.equals("/track/api/latestversion.jsp")) {
                    answer = mVersion != null ? mVersion : result(true, null);
                } else if (path.equals("/device")) {
                    answer = command(p);
                } else if (path.equals("/events/data.json")) {
                    answer = events(p);
                } else if (path.equals("/transgps.aspx")) {
                    answer = convert(Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lng")));
                } else if (path.equals("/transmore.ashx")) {
                    answer = convertMore(p.get("lats"), p.get("lngs"));
                } else if (path.equals("/track/Code/Creport.html")) {
                    answer = report(p);
                } else if (path.startsWith("/manual/")) {
                    answer = mManuals.get(path.substring("/manual/".length()));
                } else {
                    answer = null;
                }
            }
            if (answer instanceof String) {
                type = "text/html; charset=UTF-8";
                body = (String) answer;
            } else if (answer == null) {
                status = 404;
                body = "{\"flag\":false,\"message\":\"not found\"}";
            } else if (answer instanceof Integer) {
                status = (Integer) answer;
                body = "{\"flag\":false}";
            } else {
                body = mGson.toJson(answer);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"flag\":false,\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Query and form parameters together; the clients send some values unencoded. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Map<String, Object> result(boolean flag, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("flag", flag);
        if (message != null) {
            r.put("message", message);
        }
        return r;
    }

    // ---------------------------------------------------------------- account.jsp

    private Object account(Map<String, String> p) {
        String id = p.get("account_id");
        String command = p.get("command");
        Acct a = id == null ? null : mAccounts.get(id);
        Map<String, Object> r;
        if ("verify".equals(command)) {
            // flag true: the account exists
            r = result(a != null, a != null ? "该账号已注册" : "账号可以使用");
        } else if ("phone_verify".equals(command)) {
            // The code comes from the id counter rather than from a random source and is only kept
            // in mCaptchas, so a test can predict it; the reply says it was sent, yet nothing
            // leaves this server.
            String captcha = String.valueOf(100000 + (mNextId++ * 7919) % 900000);
            mCaptchas.put(id, captcha);
            r = result(true, "验证码已发送");
        } else if ("create".equals(command)) {
            if (a != null) {
                r = result(false, "该账号已注册");
            } else if (p.containsKey("captcha") && !p.get("captcha").equals(mCaptchas.get(id))) {
                r = result(false, "验证码错误");
            } else if (isEmpty(p.get("password"))) {
                r = result(false, "密码不能为空");
            } else {
                seedAccount(id, p.get("password"));
                mCaptchas.remove(id);
                r = result(true, "注册成功");
            }
        } else if ("login".equals(command)) {
            if (a == null) {
                r = result(false, "账号不存在");
            } else if (!a.password.equals(p.get("password"))) {
                r = result(false, "密码错误");
            } else {
                r = result(true, "登录成功");
                r.put("session_id", "A" + (mNextId++));
            }
        } else if ("set_password".equals(command)) {
            if (a == null) {
                r = result(false, "账号不存在");
            } else if (p.containsKey("captcha") && !p.get("captcha").equals(mCaptchas.get(id))) {
                r = result(false, "验证码错误");
            } else if (isEmpty(p.get("password"))) {
                r = result(false, "密码不能为空");
            } else {
                a.password = p.get("password");
                mCaptchas.remove(id);
                r = result(true, "密码修改成功");
            }
        } else if ("information".equals(command)) {
            if (a == null || !a.password.equals(p.get("password"))) {
                r = result(false, "账号或密码错误");
            } else {
                r = result(true, null);
                r.put("information", a.information);
            }
        } else if ("get_device".equals(command)) {
            if (a == null) {
                r = result(false, "账号不存在");
            } else {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String imei : a.imeis) {
                    list.add(deviceJson(mDevices.get(imei)));
                }
                r = result(true, null);
                r.put("message", list);
            }
        } else {
            return 400;
        }
        if (!(Boolean) r.get("flag") && LIST_OR_OBJECT.contains(command)) {
            r.remove("message");    // get_device's message is a list
        }
        r.put("account_id", id);
        return r;
    }

    private static Map<String, Object> deviceJson(Dev d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("device_id", d.deviceId);
        m.put("imei_number", d.imei);
        m.put("description", d.description);
        m.put("simPhoneNumber", d.simPhoneNumber);
        m.put("uniq_id", d.uniqId);
        m.put("session_id", d.sessionId);
        m.put("is", d.online ? 1 : 0);
        return m;
    }

    // ---------------------------------------------------------------- device.jsp

    private Object device(Map<String, String> p) {
        String id = p.get("account_id");
        String command = p.get("command");
        Acct a = id == null ? null : mAccounts.get(id);
        String imei = p.get("imei_number");
        Dev d = imei == null ? null : mDevices.get(imei);
        boolean bound = a != null && d != null && a.imeis.contains(imei);
        Map<String, Object> r;
        if ("query_device_usage".equals(command)) {
            // the welteza client reads flag first: true gives a TrafficResult, false an AccountResult
            Map<String, Object> t = mTraffic.get(p.get("iccid"));
            r = t == null ? result(false, "无此iccid卡的流量信息") : result(true, null);
            if (t != null) {
                r.put("message", t);
            }
        } else if (a == null) {
            r = result(false, "账号不存在");
        } else if ("a_bundling_d".equals(command)) {
            if (d == null) {
                r = result(false, "设备不存在");
            } else if (bound) {
                r = result(false, "设备已绑定");
            } else {
                a.imeis.add(imei);
                r = result(true, "绑定成功");
            }
        } else if ("a_delete_d".equals(command)) {
            r = bound && a.imeis.remove(imei) ? result(true, "解除绑定成功") : result(false, "设备未绑定");
        } else if ("z_create".equals(command)) {
            String zId = isEmpty(p.get("z_id")) ? String.valueOf(1000000 + mNextId++) : p.get("z_id");
            putZone(zId, id, p.get("z_type"), p.get("z_radial"), p.get("z_latitude"), p.get("z_longitude"),
                    p.get("z_streetAddress"));
            r = result(true, null);
            r.put("z_id", zId);
        } else if ("z_delete".equals(command)) {
            Map<String, Object> z = mZones.get(p.get("z_id"));
            if (z == null || !id.equals(z.get("account_id"))) {
                r = result(false, "围栏不存在");
            } else {
                mZones.remove(p.get("z_id"));
                for (Dev each : mDevices.values()) {
                    each.zoneIds.remove(p.get("z_id"));
                }
                r = result(true, null);
            }
        } else if (!bound) {
            r = result(false, "设备未绑定");
        } else if ("d_add_z".equals(command)) {
            if (!mZones.containsKey(p.get("z_id"))) {
                r = result(false, "围栏不存在");
            } else {
                addZoneToDevice(imei, p.get("z_id"));
                r = result(true, null);
                r.put("z_id", p.get("z_id"));
                r.put("message", Collections.singletonList(mZones.get(p.get("z_id"))));
            }
        } else if ("d_del_z".equals(command)) {
            r = d.zoneIds.remove(p.get("z_id")) ? result(true, null) : result(false, "围栏不存在");
        } else if ("d_search_z".equals(command)) {
            r = result(true, null);
            r.put("message", getDeviceZones(imei));
        } else if ("obd_query".equals(command)) {
            Map<String, Object> obd = mObd.get(imei);
            r = obd == null ? result(false, "暂无OBD数据") : result(true, null);
            if (obd != null) {
                Map<String, Object> m = new LinkedHashMap<>(obd);
                m.put("account_id", id);
                r.put("message", m);
            }
        } else if ("get_session".equals(command)) {
            r = result(true, null);
            r.put("session_id", d.sessionId);
        } else {
            return 400;
        }
        if (!(Boolean) r.get("flag") && LIST_OR_OBJECT.contains(command)) {
            r.remove("message");    // these answers' message is a list or an object
        }
        r.put("account_id", id);
        return r;
    }

    private void putZone(String zId, String accountId, String type, String radial, String lat, String lon, String address) {
        Map<String, Object> z = new LinkedHashMap<>();
        z.put("z_id", zId);
        z.put("account_id", accountId);
        z.put("z_type", type);
        z.put("z_radial", radial);
        z.put("z_latitude", lat);
        z.put("z_longitude", lon);
        z.put("z_streetAddress", address);
        mZones.put(zId, z);
    }

    // ---------------------------------------------------------------- /device gateway

    private Object command(Map<String, String> p) {
        String command = p.get("command");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("device_id", p.get("device_id"));
        r.put("command", command);
        Dev d = p.get("device_id") == null ? null : deviceByIdOrNull(p.get("device_id"));
        Acct a = p.get("account_id") == null ? null : mAccounts.get(p.get("account_id"));
        int code;
        if (d == null || a == null || !a.imeis.contains(d.imei) || isEmpty(command)
                || ("send_message".equals(command) && isEmpty(p.get("message")))) {
            code = DEVICE_PARAM_ERROR;
        } else if (!d.online) {
            code = DEVICE_NOT_ONLINE;
        } else {
            code = DEVICE_OK;
            mCommands.add(new LinkedHashMap<>(p));
        }
        r.put("flag", code == DEVICE_OK);
        r.put("account_id", p.get("account_id"));
        r.put("result_code", code);
        return r;
    }

    // ---------------------------------------------------------------- /events/data.json

    /**
     * a, p: account and password; d: one device (g=1) or all of the account (g=all); rf, rt: the
     * span, epoch seconds or yyyy/MM/dd days (rt's whole day included); l: at most that many
     * events per device, the latest ones, oldest first.
     */
    private Object events(Map<String, String> p) {
        Acct a = mAccounts.get(p.get("a"));
        if (a == null || !a.password.equals(p.get("p"))) {
            return 401;
        }
        long from = p.containsKey("rf") ? time(p.get("rf"), false) : Long.MIN_VALUE;
        long to = p.containsKey("rt") ? time(p.get("rt"), true) : Long.MAX_VALUE;
        int limit = p.containsKey("l") ? Integer.parseInt(p.get("l")) : Integer.MAX_VALUE;
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm:ss", Locale.US);
        List<Object> devices = new ArrayList<>();
        for (String imei : a.imeis) {
            Dev d = mDevices.get(imei);
            if (p.containsKey("d") && !d.deviceId.equals(p.get("d"))) {
                continue;
            }
            List<Event> in = new ArrayList<>();
            for (Event e : d.events) {
                if (e.time >= from && e.time <= to) {
                    in.add(e);
                }
            }
            if (in.size() > limit) {
                in = in.subList(in.size() - limit, in.size());
            }
            List<Object> data = new ArrayList<>();
            int index = 0;
            for (Event e : in) {
                Map<String, Object> m = new LinkedHashMap<>();
                java.util.Date when = new java.util.Date(e.time * 1000);
                m.put("Device", d.deviceId);
                m.put("Timestamp", e.time);
                m.put("Timestamp_date", day.format(when));
                m.put("Timestamp_time", clock.format(when));
                // Seeded events hold only time, position, speed and address, so every event gets
                // this same Location status and zero altitude and odometer, where a real tracker
                // reports the values it recorded.
                m.put("StatusCode", 61472);
                m.put("StatusCode_hex", "0xF020");
                m.put("StatusCode_desc", "Location");
                m.put("GPSPoint", e.lat + "," + e.lon);
                m.put("GPSPoint_lat", e.lat);
                m.put("GPSPoint_lon", e.lon);
                m.put("Speed_kph", e.speed);
                m.put("Speed", e.speed);
                m.put("Speed_units", "km/h");
                m.put("Altitude_meters", 0);
                m.put("Altitude", 0);
                m.put("Altitude_units", "m");
                m.put("Odometer_km", 0);
                m.put("Odometer", 0);
                m.put("Odometer_units", "km");
                m.put("Address", e.address);
                m.put("Index", index++);
                data.add(m);
            }
            Map<String, Object> dev = new LinkedHashMap<>();
            dev.put("Device", d.deviceId);
            dev.put("Device_desc", d.description);
            dev.put("EventData", data);
            devices.add(dev);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Account", a.id);
        r.put("Account_desc", a.id);
        r.put("TimeZone", java.util.TimeZone.getDefault().getID());
        r.put("DeviceList", devices);
        return r;
    }

    private static long time(String s, boolean endOfDay) {
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        try {
            long start = new SimpleDateFormat("yyyy/MM/dd", Locale.US).parse(s).getTime() / 1000;
            return endOfDay ? start + 24 * 3600 - 1 : start;
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a time: " + s);
        }
    }

    // ---------------------------------------------------------------- report page

    /** id, pwd: account and password; the account's devices, each with its events. */
    private Object report(Map<String, String> p) {
        Acct a = mAccounts.get(p.get("id"));
        if (a == null || !a.password.equals(p.get("pwd"))) {
            return 401;
        }
        SimpleDateFormat when = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"></head><body><h1>")
                .append(html(a.id)).append("</h1>");
        for (String imei : a.imeis) {
            Dev d = mDevices.get(imei);
            html.append("<h2>").append(html(d.deviceId)).append(" ").append(html(d.description)).append("</h2><table>");
            for (Event e : d.events) {
                html.append("<tr><td>").append(when.format(new java.util.Date(e.time * 1000))).append("</td><td>")
                        .append(e.lat).append(",").append(e.lon).append("</td><td>").append(e.speed)
                        .append(" km/h</td><td>").append(html(e.address)).append("</td></tr>");
            }
            html.append("</table>");
        }
        return html.append("</body></html>").toString();
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- coordinate conversion

    /** A raw GPS point moved onto the map's grid: {"Lat","Lng"}. */
    private static Map<String, Object> convert(double lat, double lng) {
        // The conversion runs in-process through GpsCorrect instead of at the outside host whose
        // paths /transgps.aspx and /transmore.ashx imitate.
        double[] out = GpsCorrect.transform(lat, lng, new double[2]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Lat", out[0]);
        m.put("Lng", out[1]);
        return m;
    }

    /** lats and lngs: the same number of ";"- or ","-separated values; a list of points. */
    private static List<Object> convertMore(String lats, String lngs) {
        String[] la = lats.split("[;,]");
        String[] ln = lngs.split("[;,]");
        if (la.length != ln.length) {
            throw new IllegalArgumentException("lats and lngs differ in length");
        }
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < la.length; i++) {
            out.add(convert(Double.parseDouble(la[i].trim()), Double.parseDouble(ln[i].trim())));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    private Dev device(String imei) {
        Dev d = mDevices.get(imei);
        if (d == null) {
            throw new IllegalArgumentException("no device with imei " + imei);
        }
        return d;
    }

    private Dev deviceByIdOrNull(String deviceId) {
        for (Iterator<Dev> it = mDevices.values().iterator(); it.hasNext(); ) {
            Dev d = it.next();
            if (d.deviceId.equals(deviceId)) {
                return d;
            }
        }
        return null;
    }

    private Dev deviceById(String deviceId) {
        Dev d = deviceByIdOrNull(deviceId);
        if (d == null) {
            throw new IllegalArgumentException("no device " + deviceId);
        }
        return d;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
