/* Stand-in for the app's REST server (the endpoints of com.mivenix.newyan.network.*Service, which
 * the Lp flavour's client uses too) and for the place search / geocoding service that the
 * foreign map screens call. It listens on the loopback address only (port 18080 unless told
 * otherwise), keeps everything in memory, stores what is posted and answers reads from what it
 * holds, as {"result":code,"data":...} with 1000 for success and the codes of the er_code array
 * for errors. Payments stay unpaid. Tests and the start command seed data through the public
 * methods of this class. It also serves the official site's page (string resource shopUrl). */
package com.mivenix.newyan.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * serve reads the query and the body (a body that is not a JSON object counts as empty), then
 * routes by path: the shop page, file downloads, the ad path, the map prefix, the API prefix, and
 * 404 for anything else. API requests go to handle, which matches "METHOD path". Some routes need
 * no login; every other known route needs an accountId, from the query or the body. When
 * single-session mode is on, an imei that differs from the one stored at login gets OTHER_LOGIN.
 * All state is read and changed under the instance lock.
 */
public class RestServer extends LoopbackServer {
    public static final int DEFAULT_PORT = 18080;
    /** Path of the app's services: the string resource server_base_url ends with it. */
    public static final String API_PREFIX = "/srm/";
    /** Path of the map services: the string resource map_base_url ends with it. */
    public static final String MAP_PREFIX = "/maps/api/";
    /** Path of the ad server: the string resource ad_server_url ends with it. */
    public static final String AD_PATH = "/erasmus/zmt/api/ad/getAd.do";
    /** Path of the official site's page: the string resource shopUrl ends with it. */
    public static final String SHOP_PATH = "/shop/";
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    // Result codes; all but 1013, 1035 and 1040 are in the er_code array.
    public static final int OK = 1000;
    public static final int NOT_FOUND = 1001;
    public static final int WRONG_PASSWORD = 1002;
    /** Answer of the order endpoints for a plan or package the server does not have. */
    public static final int NO_DEAL = 1002;
    public static final int ALREADY_REGISTERED = 1003;
    public static final int WRONG_CAPTCHA = 1004;
    public static final int DEVICE_BOUND = 1005;
    public static final int DEVICE_NOT_FOUND = 1006;
    public static final int PARAM_ERROR = 1007;
    public static final int WRONG_OLD_PASSWORD = 1013;
    public static final int OTHER_LOGIN = 1025;
    public static final int ADAS_NOT_OPENED = 1035;
    public static final int NOT_PAID = 1040;

    public static final int ALARM_SHOCK = 1;
    public static final int ALARM_FENCE = 2;
    public static final int CARD_LINK = 1;
    public static final int CARD_TELECOM = 2;
    public static final int SERVICE_FLOW = 0;
    public static final int SERVICE_ADAS = 1;
    public static final int TRADE_UNPAID = 0;
    public static final int TRADE_PAID = 1;

    private static final int ALARM_PAGE_SIZE = 10;

    private final Gson mGson = new GsonBuilder().create();
    private final Random mRandom = new Random();
    private long mNextId = 1;

    // accounts
    private final Map<Long, Acct> mAccounts = new LinkedHashMap<>();
    private final Map<String, String> mCaptchas = new HashMap<>();
    private final Set<String> mVerifiedTels = new HashSet<>();
    private final List<JsonObject> mResetMails = new ArrayList<>();
    private boolean mSingleSession = true;
    // devices, relations and what hangs on devices
    private final Map<String, Dev> mDevices = new LinkedHashMap<>();
    private final List<Rel> mRelations = new ArrayList<>();
    private final Map<String, Track> mTracks = new LinkedHashMap<>();
    private final List<JsonObject> mFences = new ArrayList<>();
    private final List<JsonObject> mAlarms = new ArrayList<>();
    private final List<JsonObject> mAlarmConfs = new ArrayList<>();
    private final List<JsonObject> mMessages = new ArrayList<>();
    // SIM cards, plans, orders, certification, ADAS
    private final Map<String, JsonObject> mSimCards = new LinkedHashMap<>();
    private final List<JsonObject> mRatePlans = new ArrayList<>();
    private final List<JsonObject> mTelePackages = new ArrayList<>();
    private final List<JsonObject> mAdasPackages = new ArrayList<>();
    private final Map<String, Date> mAdasEnd = new HashMap<>();
    private int mAdasTrialDays = 30;
    private final List<JsonObject> mOrders = new ArrayList<>();
    private final Map<String, String> mCardCodes = new HashMap<>();
    private final List<JsonObject> mCertifications = new ArrayList<>();
    // versions, crash reports, manuals, places
    private final Map<String, JsonObject> mVersions = new HashMap<>();
    private byte[] mApkContent = "local test apk".getBytes(StandardCharsets.UTF_8);
    private final List<JsonObject> mCrashReports = new ArrayList<>();
    private final List<JsonObject> mManuals = new ArrayList<>();
    private final Map<String, byte[]> mManualFiles = new HashMap<>();
    private final List<JsonObject> mPlaces = new ArrayList<>();
    private String mAd;
    private final List<String> mAdRequests = new ArrayList<>();

    private static class Acct {
        long id;
        String tel;
        String email;
        String password;
        String name;
        int lang;
        String loginImei;
    }

    private static class Dev {
        String id;
        String uniqueId;
        String name;
        int type;
        int typeId;
        int status;
        String iccid;
        String settings;
        // 0, 0 until the device reports a position
        double lastLatitude;
        double lastLongitude;
        String lastaddress;
    }

    private static class Rel {
        long accountId;
        String deviceId;
        String nickName;
        boolean isDefault;
    }

    private static class Track {
        String id;
        String deviceId;
        Date startTime;
        Date endTime;
        String startAddress;
        String endAddress;
        List<double[]> points = new ArrayList<>();   // lat, lng, time ms, speed km/h
    }

    /** An answer: the result code and the data. */
    private static class Reply {
        final int code;
        final Object data;

        Reply(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }

    private static Reply ok(Object data) {
        return new Reply(OK, data);
    }

    private static Reply err(int code) {
        return new Reply(code, null);
    }

    public RestServer() {
        this(DEFAULT_PORT);
    }

    /**
     * @param port the port on 127.0.0.1; 0 picks a free one (see getPort)
     */
    public RestServer(int port) {
        super(port, "rest-server");
    }

    /** The address the app's server_base_url has to hold for this server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + API_PREFIX;
    }

    /**
     * Start command: java com.mivenix.newyan.server.RestServer [port]. The port may also come
     * from the system property rest.server.port. A demo account and device are seeded.
     */
    public static void main(String[] args) throws Exception {
        int port = DEFAULT_PORT;
        if (args.length > 0) {
            port = Integer.parseInt(args[0]);
        } else if (System.getProperty("rest.server.port") != null) {
            port = Integer.parseInt(System.getProperty("rest.server.port"));
        }
        RestServer server = new RestServer(port);
        server.seedDemo();
        server.start();
        System.out.println("REST server on " + server.getBaseUrl() + " (demo login 13800000000 / demo123)");
        Thread.currentThread().join();
    }

    /** A demo account with one device, a track, an alarm, a SIM card, plans and a version. */
    public synchronized void seedDemo() {
        long accountId = seedAccount("13800000000", "demo@example.com", "demo123");
        seedDevice("DEMO000001", "DEMO-000001-ABCDE", "Demo camera", 1, 1, "89860000000000000001");
        bindDevice(accountId, "DEMO000001", "Demo camera");
        setDeviceLocation("DEMO000001", 22.5431, 114.0579, "Demo street 1");
        long now = System.currentTimeMillis();
        String trackId = seedTrack("DEMO000001", new Date(now - 3600000L), new Date(now - 1800000L),
                new double[]{22.5431, 114.0579}, new double[]{22.5480, 114.0650}, new double[]{22.5530, 114.0700});
        setTrackAddresses(trackId, "Demo street 1", "Demo street 9");
        seedAlarm("DEMO000001", ALARM_SHOCK, "Shock detected", new Date(now - 600000L));
        seedSimCard("89860000000000000001", CARD_LINK, "DEMO000001");
        seedRatePlan(1, "1 GB per month", 2000, "1024", 1, false);
        seedRatePlan(2, "Extra 500 MB", 1000, "500", 2, true);
        seedAdasPackage(1, "ADAS one year", 9900, 12);
        setLatestVersion("1.0.0", false);
    }

    // ====================================================================== seeding and reading API

    /** Clears everything the server holds. */
    public synchronized void reset() {
        mAccounts.clear();
        mCaptchas.clear();
        mVerifiedTels.clear();
        mResetMails.clear();
        mDevices.clear();
        mRelations.clear();
        mTracks.clear();
        mFences.clear();
        mAlarms.clear();
        mAlarmConfs.clear();
        mMessages.clear();
        mSimCards.clear();
        mRatePlans.clear();
        mTelePackages.clear();
        mAdasPackages.clear();
        mAdasEnd.clear();
        mOrders.clear();
        mCardCodes.clear();
        mCertifications.clear();
        mVersions.clear();
        mCrashReports.clear();
        mManuals.clear();
        mManualFiles.clear();
        mPlaces.clear();
        mAd = null;
        mAdRequests.clear();
    }

    /** Adds an account; tel or email may be null. Returns its id. */
    public synchronized long seedAccount(String tel, String email, String password) {
        Acct a = new Acct();
        a.id = mNextId++;
        a.tel = tel;
        a.email = email;
        a.password = password;
        mAccounts.put(a.id, a);
        return a.id;
    }

    /** The account id for a tel or e-mail, or 0. */
    public synchronized long getAccountId(String telOrEmail) {
        Acct a = findAccount(telOrEmail, telOrEmail);
        return a == null ? 0 : a.id;
    }

    public synchronized boolean checkPassword(String telOrEmail, String password) {
        Acct a = findAccount(telOrEmail, telOrEmail);
        return a != null && password != null && password.equals(a.password);
    }

    /** The captcha last sent to this phone number (as an SMS would carry it), or null. */
    public synchronized String getCaptcha(String tel) {
        return mCaptchas.get(tel);
    }

    /** Password-reset mails asked for by e-mail: {email, time}. */
    public synchronized List<JsonObject> getResetMails() {
        return copies(mResetMails);
    }

    /**
     * Follows the reset mail of this address (as its link would): the new password asked for
     * takes effect. Returns false when no mail is pending.
     */
    public synchronized boolean confirmPasswordReset(String email) {
        for (Iterator<JsonObject> it = mResetMails.iterator(); it.hasNext(); ) {
            JsonObject mail = it.next();
            if (email.equals(str(mail, "email"))) {
                Acct a = findAccount(null, email);
                if (a != null) {
                    a.password = str(mail, "password");
                }
                it.remove();
                return a != null;
            }
        }
        return false;
    }

    /** Registers a device with the server so that it can be bound. */
    public synchronized void seedDevice(String deviceId, String uniqueId, String name, int type, int typeId, String iccid) {
        Dev d = new Dev();
        d.id = deviceId;
        d.uniqueId = uniqueId;
        d.name = name;
        d.type = type;
        d.typeId = typeId;
        d.iccid = iccid;
        mDevices.put(deviceId, d);
    }

    public synchronized void setDeviceLocation(String deviceId, double latitude, double longitude, String address) {
        Dev d = device(deviceId);
        d.lastLatitude = latitude;
        d.lastLongitude = longitude;
        d.lastaddress = address;
    }

    /** Binds a device to an account as the app's bind request does. Returns the result code. */
    public synchronized int bindDevice(long accountId, String deviceId, String nickName) {
        return doBind(accountId, deviceId, nickName, 0).code;
    }

    /** Device ids bound to an account, default device first. */
    public synchronized List<String> getBoundDeviceIds(long accountId) {
        List<String> ids = new ArrayList<>();
        for (Rel r : relationsOf(accountId)) {
            ids.add(r.deviceId);
        }
        return ids;
    }

    public synchronized String getDeviceNickName(long accountId, String deviceId) {
        Rel r = relation(accountId, deviceId);
        return r == null ? null : r.nickName;
    }

    /**
     * Adds a track of at least two {lat, lng} points spread evenly between the two times.
     * Returns the track id.
     */
    public synchronized String seedTrack(String deviceId, Date startTime, Date endTime, double[]... latLngs) {
        Track t = new Track();
        t.id = String.valueOf(mNextId++);
        t.deviceId = deviceId;
        t.startTime = startTime;
        t.endTime = endTime;
        long span = endTime.getTime() - startTime.getTime();
        int n = latLngs.length;
        for (int i = 0; i < n; i++) {
            long time = startTime.getTime() + (n > 1 ? span * i / (n - 1) : 0);
            double speed = 0;
            if (i > 0) {
                double km = distanceKm(latLngs[i - 1][0], latLngs[i - 1][1], latLngs[i][0], latLngs[i][1]);
                double hours = (span / (double) (n - 1)) / 3600000d;
                speed = hours > 0 ? km / hours : 0;
            }
            t.points.add(new double[]{latLngs[i][0], latLngs[i][1], time, speed});
        }
        mTracks.put(t.id, t);
        return t.id;
    }

    public synchronized void setTrackAddresses(String trackId, String startAddress, String endAddress) {
        Track t = mTracks.get(trackId);
        t.startAddress = startAddress;
        t.endAddress = endAddress;
    }

    /** Track ids of a device, newest first. */
    public synchronized List<String> getTrackIds(String deviceId) {
        List<String> ids = new ArrayList<>();
        for (Track t : tracksOf(Collections.singletonList(deviceId))) {
            ids.add(t.id);
        }
        return ids;
    }

    /** Adds a geozone; returns its id (idMember). */
    public synchronized long seedFence(long accountId, String deviceId, String name, double latitude, double longitude, int radius, String description) {
        JsonObject f = new JsonObject();
        f.addProperty("deviceId", deviceId);
        f.addProperty("name", name);
        f.addProperty("latitude", String.valueOf(latitude));
        f.addProperty("longitude", String.valueOf(longitude));
        f.addProperty("radius", String.valueOf(radius));
        f.addProperty("description", description);
        return addFence(accountId, f);
    }

    /** Geozones of a device (all devices for null). */
    public synchronized List<JsonObject> getFences(String deviceId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : mFences) {
            if (deviceId == null || deviceId.equals(str(f, "deviceId"))) {
                out.add(f.deepCopy());
            }
        }
        return out;
    }

    /** Adds an alarm (ALARM_SHOCK or ALARM_FENCE); returns its id. */
    public synchronized long seedAlarm(String deviceId, int type, String message, Date time) {
        JsonObject a = new JsonObject();
        long id = mNextId++;
        a.addProperty("alarmId", id);
        a.addProperty("deviceId", deviceId);
        a.addProperty("type", type);
        a.addProperty("content", message);
        a.addProperty("createTime", format(time));
        mAlarms.add(a);
        return id;
    }

    public synchronized List<JsonObject> getAlarms(String deviceId) {
        return filter(mAlarms, "deviceId", deviceId);
    }

    public synchronized void seedAlarmConf(String deviceId, int type, int enable, int timeInterval) {
        JsonObject c = new JsonObject();
        c.addProperty("deviceId", deviceId);
        c.addProperty("type", type);
        c.addProperty("enable", enable);
        c.addProperty("timeInterval", timeInterval);
        putAlarmConf(c);
    }

    public synchronized List<JsonObject> getAlarmConfs(String deviceId) {
        return filter(mAlarmConfs, "deviceId", deviceId);
    }

    /** Messages sent to a device: {accountId, deviceId, command, message, time}. */
    public synchronized List<JsonObject> getSentMessages(String deviceId) {
        return filter(mMessages, "deviceId", deviceId);
    }

    /**
     * Adds a SIM card (CARD_LINK or CARD_TELECOM), linked to a device when deviceId is not null.
     * It starts in its test period, not real-named, with 1024 MB of which none used, valid for a
     * year.
     */
    public synchronized void seedSimCard(String iccid, int cardType, String deviceId) {
        JsonObject c = new JsonObject();
        c.addProperty("iccid", iccid);
        c.addProperty("simcardType", cardType);
        c.addProperty("canPurchasePackage", 1);
        c.addProperty("canUpgradeTraffic", 1);
        c.addProperty("deviceId", deviceId);
        c.addProperty("currentRatePlan", "");
        c.addProperty("nextRatePlan", "");
        c.addProperty("totalTraffic", "1024");
        c.addProperty("trafficUsed", "0");
        c.addProperty("upgradedMonthlyTraffic", "0");
        c.addProperty("expirationDate", format(new Date(System.currentTimeMillis() + 365L * 86400000L)));
        c.addProperty("isActivate", false);
        c.addProperty("realName", 0);
        c.addProperty("realNameMsg", (String) null);
        c.addProperty("ptype", "");
        c.addProperty("packageTotal", 0d);
        c.addProperty("packageUsed", 0d);
        mSimCards.put(iccid, c);
        if (deviceId != null && mDevices.containsKey(deviceId)) {
            mDevices.get(deviceId).iccid = iccid;
        }
    }

    /** Plan and traffic of a card (traffic in MB as text). */
    public synchronized void setSimTraffic(String iccid, String currentRatePlan, String totalTraffic, String trafficUsed, Date expirationDate) {
        JsonObject c = mSimCards.get(iccid);
        c.addProperty("currentRatePlan", currentRatePlan);
        c.addProperty("totalTraffic", totalTraffic);
        c.addProperty("trafficUsed", trafficUsed);
        c.addProperty("expirationDate", format(expirationDate));
    }

    /** The first package of a telecom card, as getInfoFlow shows it. */
    public synchronized void setTelePackageUsage(String iccid, String ptype, double total, double used) {
        JsonObject c = mSimCards.get(iccid);
        c.addProperty("ptype", ptype);
        c.addProperty("packageTotal", total);
        c.addProperty("packageUsed", used);
    }

    /** A copy of what the server holds for a card, or null. */
    public synchronized JsonObject getSimCard(String iccid) {
        JsonObject c = mSimCards.get(iccid);
        return c == null ? null : c.deepCopy();
    }

    /** Real-name state of a card: 0 none, 1 done, 3 checking, 4 denied, 5 submitted. */
    public synchronized void setRealName(String iccid, int code, String msg) {
        JsonObject c = mSimCards.get(iccid);
        c.addProperty("realName", code);
        c.addProperty("realNameMsg", msg);
    }

    /** A data plan; upgrade plans are listed by getUpgradeRatePlan, the others by getOrderRatePlan. expense in cents. */
    public synchronized void seedRatePlan(int id, String description, int expense, String monthlyData, int type, boolean upgrade) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("description", description);
        p.addProperty("expense", expense);
        p.addProperty("monthlyData", monthlyData);
        p.addProperty("type", type);
        p.addProperty("showType", 1);
        p.addProperty("canbuy", false);
        p.addProperty("isContinue", false);
        p.addProperty("ishead", false);
        p.addProperty("upgrade", upgrade);
        mRatePlans.add(p);
    }

    /** A telecom package, price in yuan. */
    public synchronized void seedTelePackage(String packagecode, String packagename, double price, String describe) {
        JsonObject p = new JsonObject();
        p.addProperty("packagecode", packagecode);
        p.addProperty("packagename", packagename);
        p.addProperty("price", price);
        p.addProperty("settlementprice", price);
        p.addProperty("describe", describe);
        mTelePackages.add(p);
    }

    /** An ADAS package: amount in cents, months of service it buys. */
    public synchronized void seedAdasPackage(int id, String name, int amount, int months) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("amount", String.valueOf(amount));
        p.addProperty("months", months);
        mAdasPackages.add(p);
    }

    /** Days of ADAS service that adas/startService opens. */
    public synchronized void setAdasTrialDays(int days) {
        mAdasTrialDays = days;
    }

    /** End of a device's ADAS service; null closes it. */
    public synchronized void setAdasEndTime(String deviceId, Date endTime) {
        if (endTime == null) {
            mAdasEnd.remove(deviceId);
        } else {
            mAdasEnd.put(deviceId, endTime);
        }
    }

    public synchronized Date getAdasEndTime(String deviceId) {
        return mAdasEnd.get(deviceId);
    }

    /** Orders made through the payment endpoints. */
    public synchronized List<JsonObject> getOrders() {
        return copies(mOrders);
    }

    /** The real-name code last sent for a card number, or null. */
    public synchronized String getCardCode(String cardno) {
        return mCardCodes.get(cardno);
    }

    /** Real-name submissions with pictures: {mobile, idno, name, iccid, images}. */
    public synchronized List<JsonObject> getCertifications() {
        return copies(mCertifications);
    }

    /** Latest version for every package. */
    public synchronized void setLatestVersion(String version, boolean forceUpdate) {
        setLatestVersion(null, version, forceUpdate);
    }

    /** Latest version for one package (null: every package without its own entry). */
    public synchronized void setLatestVersion(String pkg, String version, boolean forceUpdate) {
        JsonObject v = new JsonObject();
        v.addProperty("version", version);
        v.addProperty("forceUpdate", forceUpdate ? 1 : 0);
        mVersions.put(pkg == null ? "" : pkg, v);
    }

    /** Bytes served as the APK download. */
    public synchronized void setApkContent(byte[] content) {
        mApkContent = content;
    }

    /** Crash reports received: {id, time, content, type, pkg, version}. */
    public synchronized List<JsonObject> getCrashReports() {
        return copies(mCrashReports);
    }

    /** A manual for a device; served under manual/file/<fileName>. */
    public synchronized void seedManual(String deviceId, String fileName, byte[] content) {
        for (Iterator<JsonObject> it = mManuals.iterator(); it.hasNext(); ) {
            if (deviceId.equals(str(it.next(), "deviceId"))) {
                it.remove();
            }
        }
        JsonObject m = new JsonObject();
        m.addProperty("deviceId", deviceId);
        m.addProperty("fileName", fileName);
        mManuals.add(m);
        mManualFiles.put(fileName, content);
    }

    /**
     * The ad the ad server answers with (creative type 1 an image, other types a video of the
     * duration); none until set, and the server then answers with an empty body.
     */
    public synchronized void setAd(int creativeType, int duration, String materialSrc) {
        mAd = "creativeType=" + creativeType + "\nduration=" + duration + "\nmaterialSrc=" + materialSrc + "\n";
    }

    /** The ad requests received, as the ad SDK's "key=value" lines. */
    public synchronized List<String> getAdRequests() {
        return new ArrayList<>(mAdRequests);
    }

    // ====================================================================== HTTP

    @Override
    protected void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod().toUpperCase(Locale.US);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] raw = readAll(exchange.getRequestBody());
            JsonObject body = null;
            if (raw.length > 0) {
                try {
                    JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        body = e.getAsJsonObject();
                    }
                } catch (RuntimeException ignored) {
                    // not JSON: treated as no body
                }
            }
            if (body == null) {
                body = new JsonObject();
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + getPort();
            }
            if (path.equals(SHOP_PATH)) {
                send(exchange, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Newyan</h1></body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith(API_PREFIX + "download/") || path.startsWith(API_PREFIX + "manual/file/")) {
                byte[] file;
                synchronized (this) {
                    file = path.startsWith(API_PREFIX + "download/") ? apk(path.substring((API_PREFIX + "download/").length()))
                            : mManualFiles.get(path.substring((API_PREFIX + "manual/file/").length()));
                }
                if (file == null) {
                    send(exchange, 404, "application/octet-stream", new byte[0]);
                } else {
                    send(exchange, 200, "application/octet-stream", file);
                }
                return;
            }
            if (path.equals(AD_PATH)) {
                String ad;
                synchronized (this) {
                    mAdRequests.add(new String(raw, StandardCharsets.UTF_8));
                    ad = mAd;
                }
                send(exchange, 200, "application/x-protobuf", ad == null ? new byte[0] : ad.getBytes(StandardCharsets.UTF_8));
                return;
            }
            String json;
            if (path.startsWith(MAP_PREFIX)) {
                JsonObject answer;
                synchronized (this) {
                    answer = handleMap(path.substring(MAP_PREFIX.length()), query);
                }
                if (answer == null) {
                    send(exchange, 404, "application/json; charset=utf-8", new byte[0]);
                    return;
                }
                json = mGson.toJson(answer);
            } else if (path.startsWith(API_PREFIX)) {
                Reply reply;
                synchronized (this) {
                    reply = handle(method, path.substring(API_PREFIX.length()), query, body, "http://" + host);
                }
                if (reply == null) {
                    send(exchange, 404, "application/json; charset=utf-8", new byte[0]);
                    return;
                }
                JsonObject out = new JsonObject();
                out.addProperty("result", reply.code);
                if (reply.data != null) {
                    out.add("data", reply.data instanceof JsonElement ? (JsonElement) reply.data : mGson.toJsonTree(reply.data));
                }
                json = mGson.toJson(out);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        if (content.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(content);
            os.close();
        }
        exchange.close();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            // '+' stays a plus: the client percent-encodes spaces
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    // ====================================================================== endpoints

    private Reply handle(String method, String path, Map<String, String> q, JsonObject body, String origin) {
        String route = method + " " + path;
        // endpoints that need no login
        switch (route) {
            case "POST account/create":
                return register(body);
            case "POST account/login":
                return login(body, q.get("imei"));
            case "POST account/forgotPassword":
                return forgotPassword(body);
            case "GET account/captcha":
                return captcha(q.get("tel"), Boolean.parseBoolean(q.get("isRegister")));
            case "POST account/captchaCheck":
                return captchaCheck(str(body, "tel"), str(body, "captcha"));
            case "GET version/last":
                return lastVersion(q.get("pkg"), origin);
            case "POST log/report":
                return crashReport(q);
            case "GET adas/query":
                return adasQuery(q.get("deviceId"));
            case "GET adas/ratePlan":
                return ok(adasPackages());
            case "GET adas/startService":
                return adasStart(q.get("deviceId"));
            case "POST smsApi/realName":
                return realName(body);
            default:
                break;
        }
        if (!isKnownRoute(route)) {
            return null;
        }
        // the others act for the account named by accountId
        Acct acct = mAccounts.get(longOf(q.get("accountId")));
        if (acct == null && body.has("accountId")) {
            acct = mAccounts.get(longOf(str(body, "accountId")));
        }
        if (acct == null) {
            return err(NOT_FOUND);
        }
        String imei = q.get("imei");
        if (mSingleSession && imei != null && !imei.isEmpty() && acct.loginImei != null && !acct.loginImei.equals(imei)) {
            return err(OTHER_LOGIN);
        }
        switch (route) {
            case "POST account/password":
                return changePassword(acct, body);
            case "GET accountDeviceRelation":
            case "GET accountAllDeviceRelation":
                return ok(deviceList(acct.id));
            case "POST accountDeviceRelation":
                return doBind(acct.id, str(body, "deviceId"), str(body, "deviceNickName"), intOf(body, "isDefault"));
            case "PUT accountDeviceRelation":
                return modifyRelation(acct.id, body);
            case "POST deleteAccountDeviceRelation":
                return unbind(acct.id, str(body, "deviceId"));
            case "POST device/sendMessage":
                return sendMessage(acct, body);
            case "GET alarmConf":
                return alarmConfs(acct, q.get("deviceId"));
            case "PUT alarmConf":
                return updateAlarmConf(acct, body);
            case "POST geozone/create":
                return createFence(acct, body);
            case "POST geozone/update":
                return updateFence(acct, body);
            case "POST geozone/delete":
                return deleteFences(acct, body);
            case "GET geozone/getGeozone":
                return listFences(acct, q.get("deviceId"));
            case "GET alarm/shockAlarm":
                return alarmPage(acct, q.get("deviceId"), ALARM_SHOCK, (int) longOf(q.get("page")));
            case "GET alarm/fenceAlarm":
                return alarmPage(acct, q.get("deviceId"), ALARM_FENCE, (int) longOf(q.get("page")));
            case "POST alarm/delete":
                return deleteAlarms(acct, body);
            case "GET track/deviceTrack":
                return trackList(acct, q);
            case "GET track/trackEvent":
                return trackEvents(acct, q.get("id"));
            case "POST track/delete":
                return deleteTracks(acct, body);
            case "GET manual/getAccountManual":
                return manuals(acct, origin);
            case "GET ratePlan/queryRatePlan":
                return queryRatePlan(q.get("iccid"));
            case "GET simcard/checkType":
                return cardType(q.get("iccid"));
            case "GET ratePlan/getOrderRatePlan":
                return orderRatePlans(q.get("iccid"));
            case "GET ratePlan/getUpgradeRatePlan":
                return ok(ratePlans(true));
            case "GET ratePlan/queryDeviceIccid":
                return deviceIccid(acct, q.get("deviceId"));
            case "GET ratePlan/alipayOrder":
                return flowOrder(acct, q, false, origin);
            case "GET ratePlan/weChatOrder":
                return flowOrder(acct, q, true, origin);
            case "GET smsApi/alipayOrder":
                return teleOrder(acct, q, false, origin);
            case "GET smsApi/weChatOrder":
                return teleOrder(acct, q, true, origin);
            case "GET adas/alipayOrder":
                return adasOrder(acct, q, false, origin);
            case "GET adas/weChatOrder":
                return adasOrder(acct, q, true, origin);
            case "GET ratePlan/appNotification":
                return payState(acct, q.get("trade_no"));
            case "GET payment/orderList":
                return orderList(acct, q);
            case "POST smsApi/ratePlan":
                return ok(copiesArray(mTelePackages));
            case "POST smsApi/query":
                return flowInfo(q.get("iccid"));
            case "POST smsApi/cancelCardTest":
                return cancelCardTest(q.get("iccids"));
            case "GET smsApi/getvcode":
                return cardCode(q.get("cardno"), q.get("mobile"));
            case "GET smsApi/cardsetreal":
                return cardSetReal(q.get("cardno"), q.get("mobile"), q.get("vcode"));
            default:
                return null;
        }
    }

    private static final Set<String> AUTH_ROUTES = new HashSet<>(java.util.Arrays.asList(
            "POST account/password", "GET accountDeviceRelation", "GET accountAllDeviceRelation",
            "POST accountDeviceRelation", "PUT accountDeviceRelation",
            "POST deleteAccountDeviceRelation", "POST device/sendMessage", "GET alarmConf", "PUT alarmConf",
            "POST geozone/create", "POST geozone/update", "POST geozone/delete", "GET geozone/getGeozone",
            "GET alarm/shockAlarm", "GET alarm/fenceAlarm", "POST alarm/delete", "GET track/deviceTrack",
            "GET track/trackEvent", "POST track/delete", "GET manual/getAccountManual",
            "GET ratePlan/queryRatePlan", "GET simcard/checkType", "GET ratePlan/getOrderRatePlan",
            "GET ratePlan/getUpgradeRatePlan", "GET ratePlan/queryDeviceIccid", "GET ratePlan/alipayOrder",
            "GET ratePlan/weChatOrder", "GET smsApi/alipayOrder", "GET smsApi/weChatOrder",
            "GET adas/alipayOrder", "GET adas/weChatOrder", "GET ratePlan/appNotification",
            "GET payment/orderList", "POST smsApi/ratePlan", "POST smsApi/query", "POST smsApi/cancelCardTest",
            "GET smsApi/getvcode", "GET smsApi/cardsetreal"));

    private static boolean isKnownRoute(String route) {
        return AUTH_ROUTES.contains(route);
    }

    // ---------------------------------------------------------------------- accounts

    private Acct findAccount(String tel, String email) {
        for (Acct a : mAccounts.values()) {
            if ((tel != null && !tel.isEmpty() && tel.equals(a.tel))
                    || (email != null && !email.isEmpty() && email.equalsIgnoreCase(a.email))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject accountJson(Acct a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("tel", a.tel);
        o.addProperty("email", a.email);
        o.addProperty("name", a.name);
        o.addProperty("lang", a.lang);
        return o;
    }

    /** A captcha is good when it matches the one sent, or, without one, when the tel passed captchaCheck. */
    private boolean captchaOk(String tel, String captcha) {
        if (captcha == null || captcha.isEmpty()) {
            return mVerifiedTels.contains(tel);
        }
        return captcha.equals(mCaptchas.get(tel));
    }

    private Reply register(JsonObject body) {
        String tel = str(body, "tel");
        String email = str(body, "email");
        String password = str(body, "password");
        if (password == null || password.isEmpty() || (isEmpty(tel) && isEmpty(email))) {
            return err(PARAM_ERROR);
        }
        if (findAccount(tel, email) != null) {
            return err(ALREADY_REGISTERED);
        }
        if (!isEmpty(tel)) {
            if (!captchaOk(tel, str(body, "captcha"))) {
                return err(WRONG_CAPTCHA);
            }
            mCaptchas.remove(tel);
            mVerifiedTels.remove(tel);
        }
        long id = seedAccount(isEmpty(tel) ? null : tel, isEmpty(email) ? null : email, password);
        return ok(accountJson(mAccounts.get(id)));
    }

    private Reply login(JsonObject body, String imei) {
        String tel = str(body, "tel");
        String email = str(body, "email");
        if (isEmpty(tel) && isEmpty(email)) {
            return err(PARAM_ERROR);
        }
        // the login screen sends what was typed as tel, an e-mail address outside zh included
        Acct a = findAccount(tel, isEmpty(email) ? tel : email);
        if (a == null) {
            return err(NOT_FOUND);
        }
        if (!a.password.equals(str(body, "password"))) {
            return err(WRONG_PASSWORD);
        }
        a.loginImei = !isEmpty(imei) ? imei : str(body, "imei");
        a.lang = intOf(body, "lang");
        return ok(accountJson(a));
    }

    private Reply changePassword(Acct acct, JsonObject body) {
        Acct a = body.has("id") && mAccounts.containsKey(longOf(str(body, "id"))) ? mAccounts.get(longOf(str(body, "id"))) : acct;
        String newPassword = str(body, "newPassword");
        if (isEmpty(newPassword)) {
            return err(PARAM_ERROR);
        }
        if (!a.password.equals(str(body, "oldPassword"))) {
            return err(WRONG_OLD_PASSWORD);
        }
        a.password = newPassword;
        return ok(null);
    }

    private Reply forgotPassword(JsonObject body) {
        String tel = str(body, "tel");
        String email = str(body, "email");
        Acct a = findAccount(tel, email);
        if (a == null) {
            return isEmpty(tel) && isEmpty(email) ? err(PARAM_ERROR) : err(NOT_FOUND);
        }
        String password = str(body, "password");
        if (!isEmpty(tel)) {
            if (!captchaOk(tel, str(body, "captcha"))) {
                return err(WRONG_CAPTCHA);
            }
            if (isEmpty(password)) {
                return err(PARAM_ERROR);
            }
            a.password = password;
            mCaptchas.remove(tel);
            mVerifiedTels.remove(tel);
            return ok(null);
        }
        // by e-mail: a reset mail goes out; its link sets the password asked for
        JsonObject mail = new JsonObject();
        mail.addProperty("email", a.email);
        mail.addProperty("password", password);
        mail.addProperty("time", format(new Date()));
        mResetMails.add(mail);
        return ok(null);
    }

    private Reply captcha(String tel, boolean isRegister) {
        if (isEmpty(tel)) {
            return err(PARAM_ERROR);
        }
        boolean exists = findAccount(tel, null) != null;
        if (isRegister && exists) {
            return err(ALREADY_REGISTERED);
        }
        if (!isRegister && !exists) {
            return err(NOT_FOUND);
        }
        mCaptchas.put(tel, String.format(Locale.US, "%06d", mRandom.nextInt(1000000)));
        mVerifiedTels.remove(tel);
        return ok(null);
    }

    private Reply captchaCheck(String tel, String captcha) {
        if (isEmpty(tel) || isEmpty(captcha)) {
            return err(PARAM_ERROR);
        }
        if (!captcha.equals(mCaptchas.get(tel))) {
            return err(WRONG_CAPTCHA);
        }
        mVerifiedTels.add(tel);
        return ok(null);
    }

    // ---------------------------------------------------------------------- devices

    private Dev device(String deviceId) {
        Dev d = mDevices.get(deviceId);
        if (d == null) {
            throw new IllegalArgumentException("no device " + deviceId);
        }
        return d;
    }

    private Rel relation(long accountId, String deviceId) {
        for (Rel r : mRelations) {
            if (r.accountId == accountId && r.deviceId.equals(deviceId)) {
                return r;
            }
        }
        return null;
    }

    private List<Rel> relationsOf(long accountId) {
        List<Rel> list = new ArrayList<>();
        for (Rel r : mRelations) {
            if (r.accountId == accountId) {
                if (r.isDefault) {
                    list.add(0, r);
                } else {
                    list.add(r);
                }
            }
        }
        return list;
    }

    private boolean owns(Acct acct, String deviceId) {
        return deviceId != null && relation(acct.id, deviceId) != null;
    }

    private List<String> ownedDeviceIds(Acct acct) {
        List<String> ids = new ArrayList<>();
        for (Rel r : relationsOf(acct.id)) {
            ids.add(r.deviceId);
        }
        return ids;
    }

    private JsonArray deviceList(long accountId) {
        JsonArray arr = new JsonArray();
        for (Rel r : relationsOf(accountId)) {
            Dev d = mDevices.get(r.deviceId);
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("deviceId", d.id);
            o.addProperty("uniqueId", d.uniqueId);
            o.addProperty("name", r.nickName);
            o.addProperty("type", d.type);
            o.addProperty("typeId", d.typeId);
            o.addProperty("status", d.status);
            o.addProperty("iccid", d.iccid);
            o.addProperty("settings", d.settings);
            o.addProperty("lastLatitude", d.lastLatitude);
            o.addProperty("lastLongitude", d.lastLongitude);
            o.addProperty("lastaddress", d.lastaddress);
            arr.add(o);
        }
        return arr;
    }

    private Reply doBind(long accountId, String deviceId, String nickName, int isDefault) {
        if (isEmpty(deviceId)) {
            return err(PARAM_ERROR);
        }
        Dev d = mDevices.get(deviceId);
        if (d == null) {
            return err(DEVICE_NOT_FOUND);
        }
        for (Rel r : mRelations) {
            if (r.deviceId.equals(deviceId)) {
                return err(DEVICE_BOUND);
            }
        }
        Rel rel = new Rel();
        rel.accountId = accountId;
        rel.deviceId = deviceId;
        rel.nickName = isEmpty(nickName) ? (d.name != null ? d.name : deviceId) : nickName;
        boolean first = relationsOf(accountId).isEmpty();
        if (isDefault == 1) {
            clearDefault(accountId);
        }
        rel.isDefault = first || isDefault == 1;
        mRelations.add(rel);
        JsonObject o = new JsonObject();
        o.addProperty("name", rel.nickName);
        return ok(o);
    }

    private void clearDefault(long accountId) {
        for (Rel r : mRelations) {
            if (r.accountId == accountId) {
                r.isDefault = false;
            }
        }
    }

    private Reply modifyRelation(long accountId, JsonObject body) {
        Rel rel = relation(accountId, str(body, "deviceId"));
        if (rel == null) {
            return err(DEVICE_NOT_FOUND);
        }
        String nick = str(body, "deviceNickName");
        if (!isEmpty(nick)) {
            rel.nickName = nick;
        }
        if (intOf(body, "isDefault") == 1) {
            clearDefault(accountId);
            rel.isDefault = true;
        }
        return ok(null);
    }

    private Reply unbind(long accountId, String deviceId) {
        Rel rel = relation(accountId, deviceId);
        if (rel == null) {
            return err(DEVICE_NOT_FOUND);
        }
        mRelations.remove(rel);
        if (rel.isDefault) {
            List<Rel> rest = relationsOf(accountId);
            if (!rest.isEmpty()) {
                rest.get(0).isDefault = true;
            }
        }
        return ok(null);
    }

    private Reply sendMessage(Acct acct, JsonObject body) {
        String deviceId = str(body, "deviceId");
        if (!owns(acct, deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        JsonObject m = new JsonObject();
        m.addProperty("accountId", acct.id);
        m.addProperty("deviceId", deviceId);
        m.addProperty("command", str(body, "command"));
        m.addProperty("message", str(body, "message"));
        m.addProperty("time", format(new Date()));
        mMessages.add(m);
        return ok(null);
    }

    // ---------------------------------------------------------------------- alarm settings

    private void putAlarmConf(JsonObject conf) {
        long id = longOf(str(conf, "id"));
        for (JsonObject c : mAlarmConfs) {
            boolean same = id > 0 ? longOf(str(c, "id")) == id
                    : str(c, "deviceId").equals(str(conf, "deviceId")) && intOf(c, "type") == intOf(conf, "type");
            if (same) {
                for (String key : new String[]{"enable", "timeInterval", "type"}) {
                    if (conf.has(key)) {
                        c.add(key, conf.get(key));
                    }
                }
                return;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", mNextId++);
        c.addProperty("deviceId", str(conf, "deviceId"));
        c.addProperty("type", intOf(conf, "type"));
        c.addProperty("enable", intOf(conf, "enable"));
        c.addProperty("timeInterval", intOf(conf, "timeInterval"));
        mAlarmConfs.add(c);
    }

    private Reply alarmConfs(Acct acct, String deviceId) {
        if (!owns(acct, deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        JsonArray arr = new JsonArray();
        for (JsonObject c : mAlarmConfs) {
            if (deviceId.equals(str(c, "deviceId"))) {
                JsonObject o = c.deepCopy();
                o.addProperty("accountId", acct.id);
                arr.add(o);
            }
        }
        return ok(arr);
    }

    private Reply updateAlarmConf(Acct acct, JsonObject body) {
        if (!owns(acct, str(body, "deviceId"))) {
            return err(DEVICE_NOT_FOUND);
        }
        putAlarmConf(body);
        return ok(null);
    }

    // ---------------------------------------------------------------------- geozones

    private long addFence(long accountId, JsonObject src) {
        JsonObject f = new JsonObject();
        long id = mNextId++;
        f.addProperty("idMember", id);
        f.addProperty("accountId", accountId);
        for (String key : new String[]{"deviceId", "name", "latitude", "longitude", "radius", "description"}) {
            f.addProperty(key, str(src, key));
        }
        mFences.add(f);
        return id;
    }

    private JsonObject fence(Acct acct, long id) {
        for (JsonObject f : mFences) {
            if (longOf(str(f, "idMember")) == id && owns(acct, str(f, "deviceId"))) {
                return f;
            }
        }
        return null;
    }

    private Reply createFence(Acct acct, JsonObject body) {
        if (!owns(acct, str(body, "deviceId"))) {
            return err(DEVICE_NOT_FOUND);
        }
        if (isEmpty(str(body, "latitude")) || isEmpty(str(body, "longitude")) || isEmpty(str(body, "radius"))) {
            return err(PARAM_ERROR);
        }
        long id = addFence(acct.id, body);
        return ok(fence(acct, id).deepCopy());
    }

    private Reply updateFence(Acct acct, JsonObject body) {
        JsonObject f = fence(acct, longOf(str(body, "idMember")));
        if (f == null) {
            return err(PARAM_ERROR);
        }
        for (String key : new String[]{"name", "latitude", "longitude", "radius", "description"}) {
            if (body.has(key) && !body.get(key).isJsonNull()) {
                f.addProperty(key, str(body, key));
            }
        }
        return listFences(acct, str(f, "deviceId"));
    }

    private Reply deleteFences(Acct acct, JsonObject body) {
        for (long id : ids(body)) {
            JsonObject f = fence(acct, id);
            if (f != null) {
                mFences.remove(f);
            }
        }
        return ok(null);
    }

    private Reply listFences(Acct acct, String deviceId) {
        if (deviceId != null && !owns(acct, deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        List<String> devices = deviceId != null ? Collections.singletonList(deviceId) : ownedDeviceIds(acct);
        JsonArray arr = new JsonArray();
        for (JsonObject f : mFences) {
            if (devices.contains(str(f, "deviceId"))) {
                arr.add(f.deepCopy());
            }
        }
        return ok(arr);
    }

    // ---------------------------------------------------------------------- alarms

    private Reply alarmPage(Acct acct, String deviceId, int type, int page) {
        if (!owns(acct, deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : mAlarms) {
            if (deviceId.equals(str(a, "deviceId")) && intOf(a, "type") == type) {
                list.add(a);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject l, JsonObject r) {
                return str(r, "createTime").compareTo(str(l, "createTime"));
            }
        });
        int from = (Math.max(page, 1) - 1) * ALARM_PAGE_SIZE;
        JsonArray arr = new JsonArray();
        for (int i = from; i < list.size() && i < from + ALARM_PAGE_SIZE; i++) {
            arr.add(list.get(i).deepCopy());
        }
        return ok(arr);
    }

    private Reply deleteAlarms(Acct acct, JsonObject body) {
        List<Long> ids = ids(body);
        for (Iterator<JsonObject> it = mAlarms.iterator(); it.hasNext(); ) {
            JsonObject a = it.next();
            if (ids.contains(longOf(str(a, "alarmId"))) && owns(acct, str(a, "deviceId"))) {
                it.remove();
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------------- tracks

    private List<Track> tracksOf(List<String> deviceIds) {
        List<Track> list = new ArrayList<>();
        for (Track t : mTracks.values()) {
            if (deviceIds.contains(t.deviceId)) {
                list.add(t);
            }
        }
        Collections.sort(list, new Comparator<Track>() {
            @Override
            public int compare(Track l, Track r) {
                return r.startTime.compareTo(l.startTime);
            }
        });
        return list;
    }

    private JsonObject trackJson(Track t) {
        double km = 0;
        for (int i = 1; i < t.points.size(); i++) {
            double[] a = t.points.get(i - 1);
            double[] b = t.points.get(i);
            km += distanceKm(a[0], a[1], b[0], b[1]);
        }
        double hours = (t.endTime.getTime() - t.startTime.getTime()) / 3600000d;
        double[] first = t.points.get(0);
        double[] last = t.points.get(t.points.size() - 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(t.startTime);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("deviceid", t.deviceId);
        o.addProperty("timeslot", day);
        o.addProperty("timeHead", day);
        o.addProperty("speed", hours > 0 ? km / hours : 0);
        o.addProperty("timeLength", String.valueOf(Math.round(hours * 60)));
        o.addProperty("sumRoad", String.format(Locale.US, "%.2f", km));
        o.addProperty("distance", km);
        o.addProperty("startAddress", t.startAddress);
        o.addProperty("endAddress", t.endAddress);
        o.addProperty("startTime", format(t.startTime));
        o.addProperty("endTime", format(t.endTime));
        o.addProperty("startLatitude", first[0]);
        o.addProperty("startLongitude", first[1]);
        o.addProperty("endLatitude", last[0]);
        o.addProperty("endLongitude", last[1]);
        return o;
    }

    private Reply trackList(Acct acct, Map<String, String> q) {
        String deviceId = q.get("deviceId");
        if (!isEmpty(deviceId) && !owns(acct, deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        Date start = parse(q.get("startTime"));
        Date end = parse(q.get("endTime"));
        int pageSize = (int) longOf(q.get("pageSize"));
        List<String> devices = isEmpty(deviceId) ? ownedDeviceIds(acct) : Collections.singletonList(deviceId);
        JsonArray arr = new JsonArray();
        String lastDay = null;
        for (Track t : tracksOf(devices)) {
            if ((start == null || !t.startTime.before(start)) && (end == null || !t.startTime.after(end))) {
                JsonObject o = trackJson(t);
                // the day head only on the first track of each day in the answer
                if (str(o, "timeslot").equals(lastDay)) {
                    o.remove("timeHead");
                }
                lastDay = str(o, "timeslot");
                arr.add(o);
                if (pageSize > 0 && arr.size() >= pageSize) {
                    break;
                }
            }
        }
        return ok(arr);
    }

    private Reply trackEvents(Acct acct, String trackId) {
        Track t = trackId == null ? null : mTracks.get(trackId);
        if (t == null || !owns(acct, t.deviceId)) {
            return err(PARAM_ERROR);
        }
        JsonArray arr = new JsonArray();
        for (int i = 0; i < t.points.size(); i++) {
            double[] p = t.points.get(i);
            double heading = 0;
            if (i + 1 < t.points.size()) {
                double[] n = t.points.get(i + 1);
                heading = (Math.toDegrees(Math.atan2(n[1] - p[1], n[0] - p[0])) + 360) % 360;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", t.id + "-" + i);
            o.addProperty("deviceId", t.deviceId);
            o.addProperty("time", format(new Date((long) p[2])));
            o.addProperty("statuCode", "0");
            o.addProperty("latitude", p[0]);
            o.addProperty("longitude", p[1]);
            o.addProperty("speedKPH", String.format(Locale.US, "%.1f", p[3]));
            o.addProperty("heading", String.format(Locale.US, "%.0f", heading));
            o.addProperty("altitude", "0");
            arr.add(o);
        }
        return ok(arr);
    }

    private Reply deleteTracks(Acct acct, JsonObject body) {
        if (body.has("ids") && body.get("ids").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("ids")) {
                Track t = mTracks.get(e.getAsString());
                if (t != null && owns(acct, t.deviceId)) {
                    mTracks.remove(t.id);
                }
            }
        }
        return ok(null);
    }

    // ---------------------------------------------------------------------- manuals, versions, logs

    private Reply manuals(Acct acct, String origin) {
        JsonArray arr = new JsonArray();
        for (Rel r : relationsOf(acct.id)) {
            for (JsonObject m : mManuals) {
                if (r.deviceId.equals(str(m, "deviceId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("deviceId", r.deviceId);
                    o.addProperty("deviceName", r.nickName);
                    o.addProperty("deviceUniqueId", mDevices.get(r.deviceId).uniqueId);
                    o.addProperty("fileName", str(m, "fileName"));
                    o.addProperty("url", origin + API_PREFIX + "manual/file/" + str(m, "fileName"));
                    arr.add(o);
                }
            }
        }
        return ok(arr);
    }

    private Reply lastVersion(String pkg, String origin) {
        JsonObject v = version(pkg);
        if (v == null) {
            return ok(null);
        }
        JsonObject o = v.deepCopy();
        o.addProperty("url", origin + API_PREFIX + "download/" + apkName(pkg, v));
        return ok(o);
    }

    /** The latest version held for a package, or the one for every package; null if none. */
    private JsonObject version(String pkg) {
        JsonObject v = pkg != null ? mVersions.get(pkg) : null;
        return v != null ? v : mVersions.get("");
    }

    private static String apkName(String pkg, JsonObject version) {
        return (isEmpty(pkg) ? "app" : pkg) + "-" + str(version, "version") + ".apk";
    }

    /** The package of the version that version/last names by this file name; null for any other name. */
    private byte[] apk(String name) {
        String pkg = name.lastIndexOf('-') > 0 ? name.substring(0, name.lastIndexOf('-')) : "";
        JsonObject v = version(pkg);
        return v != null && name.equals(apkName(pkg, v)) ? mApkContent : null;
    }

    private Reply crashReport(Map<String, String> q) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"id", "time", "content", "type", "pkg", "version"}) {
            r.addProperty(key, q.get(key));
        }
        mCrashReports.add(r);
        return ok(null);
    }

    // ---------------------------------------------------------------------- ADAS

    private Reply adasQuery(String deviceId) {
        Date end = deviceId == null ? null : mAdasEnd.get(deviceId);
        if (end == null) {
            // a known device that never opened ADAS gets no data: the screens offer the free service
            return mDevices.containsKey(deviceId) ? ok(null) : err(ADAS_NOT_OPENED);
        }
        JsonObject o = new JsonObject();
        o.addProperty("endTime", format(end));
        o.addProperty("isValid", end.after(new Date()));
        return ok(o);
    }

    private Reply adasStart(String deviceId) {
        if (deviceId == null || !mDevices.containsKey(deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        if (!mAdasEnd.containsKey(deviceId)) {
            mAdasEnd.put(deviceId, new Date(System.currentTimeMillis() + mAdasTrialDays * 86400000L));
        }
        return ok(null);
    }

    private JsonArray adasPackages() {
        JsonArray arr = new JsonArray();
        for (JsonObject p : mAdasPackages) {
            JsonObject o = p.deepCopy();
            o.remove("months");
            arr.add(o);
        }
        return arr;
    }

    // ---------------------------------------------------------------------- SIM cards and plans

    private Reply queryRatePlan(String iccid) {
        JsonObject c = iccid == null ? null : mSimCards.get(iccid);
        if (c == null) {
            return err(NOT_FOUND);
        }
        double total = doubleOf(str(c, "totalTraffic")) + doubleOf(str(c, "upgradedMonthlyTraffic"));
        double used = doubleOf(str(c, "trafficUsed"));
        Date expiration = parse(str(c, "expirationDate"));
        JsonObject o = new JsonObject();
        o.addProperty("iccid", iccid);
        o.addProperty("simcardType", intOf(c, "simcardType"));
        o.addProperty("canPurchasePackage", intOf(c, "canPurchasePackage"));
        o.addProperty("canUpgradeTraffic", intOf(c, "canUpgradeTraffic"));
        o.addProperty("currentRatePlan", str(c, "currentRatePlan"));
        o.addProperty("nextRatePlan", str(c, "nextRatePlan"));
        o.addProperty("overdue", expiration != null && expiration.before(new Date()) ? 1 : 0);
        o.addProperty("currentMonthTotalTraffic", str(c, "totalTraffic"));
        o.addProperty("upgradedMonthlyTraffic", str(c, "upgradedMonthlyTraffic"));
        o.addProperty("totalTraffic", trim(total));
        o.addProperty("trafficUsed", str(c, "trafficUsed"));
        o.addProperty("trafficRemaining", trim(Math.max(0, total - used)));
        o.addProperty("expirationDate", str(c, "expirationDate"));
        return ok(o);
    }

    private Reply cardType(String iccid) {
        JsonObject c = iccid == null ? null : mSimCards.get(iccid);
        return c == null ? err(NOT_FOUND) : ok(intOf(c, "simcardType"));
    }

    private JsonArray ratePlans(boolean upgrade) {
        JsonArray arr = new JsonArray();
        for (JsonObject p : mRatePlans) {
            if (p.get("upgrade").getAsBoolean() == upgrade) {
                JsonObject o = p.deepCopy();
                o.remove("upgrade");
                arr.add(o);
            }
        }
        return arr;
    }

    private Reply orderRatePlans(String iccid) {
        if (iccid == null || !mSimCards.containsKey(iccid)) {
            return err(NOT_FOUND);
        }
        JsonArray plans = ratePlans(false);
        // the card's current plan is listed with showType 0 (the screen offers to renew it)
        for (JsonElement e : plans) {
            JsonObject p = e.getAsJsonObject();
            if (!isEmpty(str(p, "description")) && str(p, "description").equals(str(mSimCards.get(iccid), "currentRatePlan"))) {
                p.addProperty("showType", 0);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("canOrder", plans.size() > 0);
        o.add("ratePlans", plans);
        return ok(o);
    }

    private Reply deviceIccid(Acct acct, String deviceId) {
        if (!owns(acct, deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        String iccid = mDevices.get(deviceId).iccid;
        return isEmpty(iccid) ? err(NOT_FOUND) : ok(iccid);
    }

    private Reply flowInfo(String iccid) {
        JsonObject c = iccid == null ? null : mSimCards.get(iccid);
        if (c == null) {
            return err(NOT_FOUND);
        }
        JsonObject o = new JsonObject();
        o.addProperty("resultcode", 0);
        o.addProperty("isActivate", c.get("isActivate").getAsBoolean());
        JsonObject card = new JsonObject();
        card.addProperty("iccid", iccid);
        card.addProperty("idstatus", intOf(c, "realName") == 1 ? 1 : 0);
        card.addProperty("validdate", str(c, "expirationDate"));
        o.add("cardmsg", card);
        JsonObject real = new JsonObject();
        real.addProperty("code", intOf(c, "realName"));
        real.addProperty("msg", str(c, "realNameMsg"));
        o.add("realnamemsg", real);
        JsonArray packages = new JsonArray();
        if (!isEmpty(str(c, "ptype"))) {
            double total = c.get("packageTotal").getAsDouble();
            double used = c.get("packageUsed").getAsDouble();
            JsonObject p = new JsonObject();
            p.addProperty("ptype", str(c, "ptype"));
            p.addProperty("total", total);
            p.addProperty("used", used);
            p.addProperty("allowance", Math.max(0, total - used));
            packages.add(p);
        }
        o.add("packagemsg", packages);
        return ok(o);
    }

    private Reply cancelCardTest(String iccids) {
        if (isEmpty(iccids)) {
            return err(PARAM_ERROR);
        }
        String first = null;
        for (String iccid : iccids.split(",")) {
            JsonObject c = mSimCards.get(iccid.trim());
            if (c == null) {
                return err(NOT_FOUND);
            }
            c.addProperty("isActivate", true);
            if (first == null) {
                first = iccid.trim();
            }
        }
        return flowInfo(first);
    }

    private Reply cardCode(String cardno, String mobile) {
        JsonObject o = new JsonObject();
        if (isEmpty(cardno) || isEmpty(mobile) || !mSimCards.containsKey(cardno)) {
            o.addProperty("resultcode", 1);
            o.addProperty("resultmsg", "Card not found");
            return ok(o);
        }
        mCardCodes.put(cardno, String.format(Locale.US, "%06d", mRandom.nextInt(1000000)));
        o.addProperty("resultcode", 0);
        o.addProperty("resultmsg", "");
        return ok(o);
    }

    private Reply cardSetReal(String cardno, String mobile, String vcode) {
        JsonObject o = new JsonObject();
        if (cardno == null || !mSimCards.containsKey(cardno) || isEmpty(mobile)) {
            o.addProperty("resultcode", 1);
            o.addProperty("resultmsg", "Card not found");
        } else if (vcode == null || !vcode.equals(mCardCodes.get(cardno))) {
            o.addProperty("resultcode", 2);
            o.addProperty("resultmsg", "Wrong verification code");
        } else {
            mCardCodes.remove(cardno);
            JsonObject c = mSimCards.get(cardno);
            c.addProperty("realName", 1);
            c.addProperty("realNameMsg", (String) null);
            c.addProperty("realNameMobile", mobile);
            o.addProperty("resultcode", 0);
            o.addProperty("resultmsg", "");
        }
        return ok(o);
    }

    private Reply realName(JsonObject body) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"mobile", "idno", "name", "iccid"}) {
            if (isEmpty(str(body, key))) {
                o.addProperty("resultcode", "Missing " + key);
                return ok(o);
            }
        }
        JsonObject c = mSimCards.get(str(body, "iccid"));
        if (c == null) {
            o.addProperty("resultcode", "Card not found");
            return ok(o);
        }
        JsonObject rec = new JsonObject();
        for (String key : new String[]{"mobile", "idno", "name", "iccid"}) {
            rec.addProperty(key, str(body, key));
        }
        int images = 0;
        for (String key : new String[]{"image1", "image2", "image3"}) {
            if (!isEmpty(str(body, key))) {
                images++;
            }
        }
        rec.addProperty("images", images);
        mCertifications.add(rec);
        c.addProperty("realName", 5);
        c.addProperty("realNameMsg", (String) null);
        return ok(o);
    }

    // ---------------------------------------------------------------------- orders and payment

    private JsonObject order(String tradeNo) {
        for (JsonObject o : mOrders) {
            if (str(o, "tradeNo").equals(tradeNo)) {
                return o;
            }
        }
        return null;
    }

    /** A new unpaid order; expense in cents. */
    private JsonObject newOrder(Acct acct, String deviceId, String iccid, int serviceType, String planKey, String planName, int expense, boolean weChat) {
        String now = format(new Date());
        JsonObject o = new JsonObject();
        o.addProperty("tradeNo", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (mNextId++));
        o.addProperty("accountId", acct.id);
        o.addProperty("deviceId", deviceId);
        Rel rel = deviceId == null ? null : relation(acct.id, deviceId);
        o.addProperty("deviceName", rel != null ? rel.nickName : deviceId);
        o.addProperty("iccid", iccid);
        o.addProperty("serviceType", serviceType);
        o.addProperty("payType", weChat ? "wechat" : "alipay");
        o.addProperty("planKey", planKey);
        o.addProperty("ratePlanName", planName);
        o.addProperty("expense", expense);
        o.addProperty("createTime", now);
        o.addProperty("lastUpdateTime", now);
        o.addProperty("tradeStatus", TRADE_UNPAID);
        mOrders.add(o);
        return o;
    }

    /** What the app hands to the payment SDK; the SDK stand-ins answer unpaid. */
    private JsonObject payRequest(JsonObject order, boolean weChat, String origin) {
        String amount = String.format(Locale.US, "%.2f", intOf(order, "expense") / 100d);
        String tradeNo = str(order, "tradeNo");
        JsonObject o = new JsonObject();
        o.addProperty("trade_no", tradeNo);
        o.addProperty("body", str(order, "ratePlanName"));
        if (weChat) {
            o.addProperty("total_amount", amount);
        } else {
            o.addProperty("total_amount", Double.valueOf(amount));
        }
        if (weChat) {
            o.addProperty("appid", "local");
            o.addProperty("partnerid", "local");
            o.addProperty("prepayid", "prepay" + tradeNo);
            o.addProperty("noncestr", Long.toHexString(mRandom.nextLong()));
            o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("sign", "local");
            o.addProperty("iccid", str(order, "iccid"));
        } else {
            o.addProperty("subject", str(order, "ratePlanName"));
            o.addProperty("timeout_express", "30m");
            o.addProperty("sign_type", "RSA");
            o.addProperty("notify_url", origin + API_PREFIX + "ratePlan/appNotification");
            o.addProperty("charset", "utf-8");
            o.addProperty("format", "json");
            o.addProperty("version", "1.0");
            o.addProperty("timestamp", format(new Date()));
            // the app signs the order string with this key (a PKCS#8 RSA key, Base64)
            o.addProperty("sign", signingKey());
            o.addProperty("service", "mobile.securitypay.pay");
            o.addProperty("app_id", "local");
            o.addProperty("seller_id", "local");
        }
        return o;
    }

    private String mSigningKey;

    private String signingKey() {
        if (mSigningKey == null) {
            try {
                java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                mSigningKey = java.util.Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
            } catch (java.security.GeneralSecurityException e) {
                mSigningKey = "";
            }
        }
        return mSigningKey;
    }

    private Reply flowOrder(Acct acct, Map<String, String> q, boolean weChat, String origin) {
        String iccid = q.get("iccid");
        int planId = (int) longOf(q.get("ratePlan"));
        if (iccid == null || !mSimCards.containsKey(iccid)) {
            return err(NOT_FOUND);
        }
        for (JsonObject p : mRatePlans) {
            if (intOf(p, "id") == planId) {
                JsonObject order = newOrder(acct, q.get("deviceId"), iccid, SERVICE_FLOW, String.valueOf(planId),
                        str(p, "description"), intOf(p, "expense"), weChat);
                order.addProperty("operType", (int) longOf(q.get("operType")));
                return ok(payRequest(order, weChat, origin));
            }
        }
        return err(NO_DEAL);
    }

    private Reply teleOrder(Acct acct, Map<String, String> q, boolean weChat, String origin) {
        String iccid = q.get("iccid");
        String code = q.get("ratePlan");
        if (iccid == null || !mSimCards.containsKey(iccid)) {
            return err(NOT_FOUND);
        }
        for (JsonObject p : mTelePackages) {
            if (str(p, "packagecode").equals(code)) {
                JsonObject order = newOrder(acct, q.get("deviceId"), iccid, SERVICE_FLOW, code,
                        str(p, "packagename"), (int) Math.round(p.get("price").getAsDouble() * 100), weChat);
                return ok(payRequest(order, weChat, origin));
            }
        }
        return err(NO_DEAL);
    }

    private Reply adasOrder(Acct acct, Map<String, String> q, boolean weChat, String origin) {
        String deviceId = q.get("deviceId");
        int id = (int) longOf(q.get("ratePlan"));
        if (!owns(acct, deviceId)) {
            return err(DEVICE_NOT_FOUND);
        }
        for (JsonObject p : mAdasPackages) {
            if (intOf(p, "id") == id) {
                JsonObject order = newOrder(acct, deviceId, null, SERVICE_ADAS, String.valueOf(id),
                        str(p, "name"), (int) longOf(str(p, "amount")), weChat);
                return ok(payRequest(order, weChat, origin));
            }
        }
        return err(NO_DEAL);
    }

    private Reply payState(Acct acct, String tradeNo) {
        JsonObject o = tradeNo == null ? null : order(tradeNo);
        if (o == null || longOf(str(o, "accountId")) != acct.id) {
            return err(NOT_FOUND);
        }
        return intOf(o, "tradeStatus") == TRADE_PAID ? ok(null) : err(NOT_PAID);
    }

    private Reply orderList(Acct acct, Map<String, String> q) {
        String serviceType = q.get("serviceType");
        String name = q.get("ratePlanName");
        int pageNum = Math.max(1, (int) longOf(q.get("pageNum")));
        int pageSize = (int) longOf(q.get("pageSize"));
        if (pageSize <= 0) {
            pageSize = 10;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : mOrders) {
            if (longOf(str(o, "accountId")) != acct.id) {
                continue;
            }
            if (!isEmpty(serviceType) && intOf(o, "serviceType") != (int) longOf(serviceType)) {
                continue;
            }
            if (!isEmpty(name) && (str(o, "ratePlanName") == null || !str(o, "ratePlanName").contains(name))) {
                continue;
            }
            list.add(o);
        }
        Collections.reverse(list);
        JsonArray arr = new JsonArray();
        int from = (pageNum - 1) * pageSize;
        for (int i = from; i < list.size() && i < from + pageSize; i++) {
            JsonObject r = new JsonObject();
            for (String key : new String[]{"tradeNo", "deviceName", "expense", "ratePlanName", "createTime", "lastUpdateTime", "tradeStatus"}) {
                r.add(key, list.get(i).get(key));
            }
            arr.add(r);
        }
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", pageNum);
        page.addProperty("hasNextPage", from + pageSize < list.size());
        page.add("list", arr);
        return ok(page);
    }

    // ---------------------------------------------------------------------- places

    private JsonObject handleMap(String path, Map<String, String> q) {
        JsonObject out = new JsonObject();
        switch (path) {
            // Unlike the public place-search service whose paths it copies, this never reads an
            // API key and never checks one. Predictions are only the seeded places whose
            // description contains the typed text, ignoring case. Empty input always gives
            // ZERO_RESULTS.
            case "place/autocomplete/json": {
                String input = q.get("input") == null ? "" : q.get("input").toLowerCase(Locale.ROOT);
                JsonArray predictions = new JsonArray();
                for (JsonObject p : mPlaces) {
                    if (!input.isEmpty() && str(p, "description").toLowerCase(Locale.ROOT).contains(input)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("place_id", str(p, "place_id"));
                        o.addProperty("description", str(p, "description"));
                        predictions.add(o);
                    }
                }
                out.addProperty("status", predictions.size() > 0 ? "OK" : "ZERO_RESULTS");
                out.add("predictions", predictions);
                return out;
            }
            case "place/details/json": {
                for (JsonObject p : mPlaces) {
                    // Details come only from seeded places, looked up by the placeid parameter. A
                    // place_id that was not seeded gives status NOT_FOUND.
                    if (str(p, "place_id").equals(q.get("placeid"))) {
                        out.addProperty("status", "OK");
                        out.add("result", placeResult(p));
                        return out;
                    }
                }
                out.addProperty("status", "NOT_FOUND");
                return out;
            }
            case "geocode/json": {
                String[] ll = q.get("latlng") == null ? new String[0] : q.get("latlng").split(",");
                if (ll.length != 2) {
                    out.addProperty("status", "INVALID_REQUEST");
                    return out;
                }
                double lat = doubleOf(ll[0].trim());
                double lng = doubleOf(ll[1].trim());
                JsonObject nearest = null;
                double best = Double.MAX_VALUE;
                for (JsonObject p : mPlaces) {
                    double d = distanceKm(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
                    if (d < best) {
                        best = d;
                        nearest = p;
                    }
                }
                JsonArray results = new JsonArray();
                // Unlike a real geocoder, the only address this returns is the nearest seeded
                // place, and only if it lies within 1 km. Otherwise the formatted address is the
                // coordinates themselves as text, for example "22.543100,114.057900", and the
                // answer is always status OK.
                if (nearest != null && best < 1.0) {
                    results.add(placeResult(nearest));
                } else {
                    JsonObject p = new JsonObject();
                    p.addProperty("description", String.format(Locale.US, "%.6f,%.6f", lat, lng));
                    p.addProperty("lat", lat);
                    p.addProperty("lng", lng);
                    results.add(placeResult(p));
                }
                out.addProperty("status", "OK");
                out.add("results", results);
                return out;
            }
            default:
                return null;
        }
    }

    private static JsonObject placeResult(JsonObject p) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", p.get("lat").getAsDouble());
        location.addProperty("lng", p.get("lng").getAsDouble());
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject r = new JsonObject();
        r.addProperty("formatted_address", str(p, "description"));
        r.addProperty("place_id", str(p, "place_id"));
        r.add("geometry", geometry);
        return r;
    }

    // ====================================================================== helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int intOf(JsonObject o, String key) {
        return (int) longOf(str(o, key));
    }

    private static long longOf(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return s.equalsIgnoreCase("true") ? 1 : 0;
            }
        }
    }

    private static double doubleOf(String s) {
        try {
            return s == null ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static List<Long> ids(JsonObject body) {
        List<Long> ids = new ArrayList<>();
        if (body.has("ids") && body.get("ids").isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray("ids")) {
                ids.add(longOf(e.getAsString()));
            }
        }
        return ids;
    }

    private static String format(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    private static Date parse(String s) {
        if (isEmpty(s)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    private static JsonArray copiesArray(List<JsonObject> list) {
        JsonArray arr = new JsonArray();
        for (JsonObject o : list) {
            arr.add(o.deepCopy());
        }
        return arr;
    }

    private static List<JsonObject> filter(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (value == null || value.equals(str(o, key))) {
                out.add(o.deepCopy());
            }
        }
        return out;
    }

    /** Great-circle distance in km. */
    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
