/*
 * Stand-in for the vendor's web servers (cloud API and voice control, router look-up, app settings,
 * push history, firmware and app versions, languages, TV channel templates, cloud IR codes, the hotel
 * back end, and the phone alarm billing service), which can't be reached here: one plain HTTP server
 * on this machine (the JDK's com.sun.net.httpserver); the cloud IR library is the IR code library the
 * app ships (irlib.db). start() points the app's addresses at it through the setting OkHttpUtil reads
 * (system property "vendor.server").
 */
package com.gl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Answers each request from its parameters and from the SDK stand-in's cloud (GlCloud): the user is
 * found by the MD5 of the login session the app sends, history is the home's records, firmware
 * versions are its devices' versions, hotel templates are what the hotel screens uploaded. The voice
 * order is only acknowledged. Payments answer unpaid; only recharge() (a test's own call) adds one.
 */
public final class VendorWebServer {
    /** The setting's name, as the app's OkHttpUtil.LOCAL_SERVER reads it. */
    public static final String SETTING = "vendor.server";
    private static final int PAGE = 20;
    private static final long DAY = 24 * 3600;
    /** The channel templates: each region, then its channels' names and numbers. */
    private static final String[][] CHANNELS = {
            {"National", "News", "1", "Sports", "5", "Movies", "6"},
            {"North", "North TV", "21", "North News", "22"},
            {"South", "South TV", "31", "South Sports", "32", "South Kids", "33"},
    };
    private static VendorWebServer running;
    /** Cloud library file ids are 10000 and up (the local library's are below): irlib.db's key file plus this. */
    private static final int CLOUD_FILES = 10000;

    private final HttpServer server;
    private final GlCloud cloud = GlCloud.get();
    /** The app versions seen in router look-ups, the app's release history here. */
    private final TreeSet<String> appVersions = new TreeSet<>(VendorWebServer::compareVersions);
    /** Each hotel home's uploaded template (JSON), by home id. */
    private final Map<String, String> templates = new HashMap<>();
    /** Each account's recharges: {paytime, money (cents), charge_type}. */
    private final Map<String, List<JSONObject>> recharges = new HashMap<>();
    private java.io.File irLibrary;
    /** The picture storage (the upload after the user icon's token): its signing key, and each file by key. */
    private final byte[] storageSecret = new java.security.SecureRandom().generateSeed(20);
    private final Map<String, byte[]> storedFiles = new HashMap<>();

    private VendorWebServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext("/thinker/imgcode/img.php", this::pictureCode);
        server.start();
    }

    /** Starts the server (stopping one started before) and sets the setting to its address. */
    public static synchronized VendorWebServer start() {
        if (running != null) {
            running.server.stop(0);
        }
        try {
            running = new VendorWebServer();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(SETTING, running.address());
        return running;
    }

    /** The running server. */
    public static synchronized VendorWebServer get() {
        return running;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A new release of the app, as its maker would publish one: listed in the app's versions from now on. */
    public synchronized void publishAppVersion(String version) {
        appVersions.add(version);
    }

    /** A paid recharge of the account (money in cents), as a payment provider would confirm it. */
    public synchronized void recharge(String account, int money, int chargeType) {
        try {
            recharges.computeIfAbsent(account, a -> new ArrayList<>()).add(new JSONObject()
                    .put("paytime", System.currentTimeMillis() / 1000).put("money", money).put("charge_type", chargeType));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's balance (cents): its recharges less its alarm call expenses (none are made here). */
    public synchronized int balance(String account) {
        int balance = 0;
        for (JSONObject recharge : recharges.getOrDefault(account, new ArrayList<>())) {
            balance += recharge.optInt("money");
        }
        return balance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            storeUpload(exchange, contentType);
            return;
        }
        String body = read(exchange.getRequestBody());
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(form(body));
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            try {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), params, body);
            } catch (JSONException | RuntimeException e) {
                answer = null;
            }
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * img.php: a new random picture code for the account, kept in GlCloud where its log-in checks it
     * and written to the log (tag GlCloud) as the picture reads; the answer is a PNG that shows it.
     */
    private void pictureCode(HttpExchange exchange) throws IOException {
        String account = form(exchange.getRequestURI().getRawQuery()).get("username");
        String code = String.valueOf(1000 + new java.util.Random().nextInt(9000));
        cloud.imgCodes.put(account, code);
        android.util.Log.i("GlCloud", "picture code for " + account + ": " + code);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(100, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(java.awt.Color.WHITE);
        graphics.fillRect(0, 0, 100, 40);
        graphics.setColor(java.awt.Color.BLUE);
        graphics.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 24));
        graphics.drawString(code, 20, 29);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The answer to a request of the given script, or null (404) for an unknown one or user. */
    private String answer(String page, Map<String, String> p, String body) throws JSONException {
        String account = account(p.get("session"));
        switch (page) {
            case "getNPServerIP.php":
                if (p.get("version") != null && !p.get("version").isEmpty()) {
                    appVersions.add(p.get("version"));
                }
                return new JSONObject().put("host", cloud.serverInfo.mIp).put("port", cloud.serverInfo.mUDPPort)
                        .put("tcp_port", cloud.serverInfo.mTCPPort).toString();
            case "app_setting_v2.php":
                return new JSONObject().put("isHttp", true).put("httpHead", address() + "/cloudir/").toString();
            case "tocken.php":
                return account == null ? null : new JSONObject().put("content", uploadToken(account)).toString();
            case "api":
                return api(new JSONObject(body));
            case "history.php":
                return account == null ? null : history(account, Integer.parseInt(p.get("page")), Integer.parseInt(p.get("type")));
            case "detail.php":
                return versions(firmwareVersions(Integer.parseInt(p.get("type"))), p.get("version"), p.get("range"),
                        "Firmware " + SylarexType.values()[Integer.parseInt(p.get("type"))].name() + " ");
            case "update_history.php":
                return versions(appVersions, p.get("version"), p.get("range"), "App ");
            case "list.php":
                return account == null ? null : languages();
            case "sign_order.php":
            case "wechat_prepay.php":
                return new JSONObject().put("retcode", -1).put("retmsg", "unpaid").toString();
            case "pay_record.php":
                return account == null ? null : payRecords(account, p.get("type"), Integer.parseInt(p.get("page")),
                        Integer.parseInt(p.get("size")));
            case "template.php":
                return channels(Integer.parseInt(p.get("op")), Integer.parseInt(p.get("index")));
            case "getbrandlist.php":
            case "gethotbrandlist.php":
                return brands(Integer.parseInt(p.get("type")), "en".equals(p.get("lang")), page.startsWith("gethot"));
            case "getmodellist.php":
                return models("SELECT keyfile, name FROM models WHERE type = ? AND (',' || (SELECT mode_list FROM brands"
                        + " WHERE brand_id = ? AND type = ?) || ',') LIKE '%,' || model_id || ',%'", "id",
                        p.get("type"), p.get("bid"), p.get("type"));
            case "matchlist.php":
                return models("SELECT DISTINCT m.keyfile, m.name FROM models m JOIN keys k ON k.model_id = m.model_id"
                        + " WHERE m.type = ? AND lower(k.code) = ?", "kfid", // codes: the learned bytes, "a1,01,"
                        p.get("type"), p.get("codes").replace(",", "").toLowerCase(java.util.Locale.ROOT));
            case "getirdata.php":
                return irData(Integer.parseInt(p.get("kfid")));
            case "getkeylistandevent.php":
                return keyList(Integer.parseInt(p.get("kfid")));
            case "key.php":
                return keyCode(Integer.parseInt(p.get("fileid")), Integer.parseInt(p.get("key")));
            case "getHomeDefaultData.php":
                return cloud.home(p.get("home_id")) == null ? null
                        : templates.getOrDefault(p.get("home_id"), "{\"device_list\":[],\"macro_list\":[]}");
            case "setHomeDefaultData.php":
                if (cloud.home(p.get("home_id")) == null) {
                    return null;
                }
                templates.put(p.get("home_id"), new JSONObject(body).toString());
                return new JSONObject().put("msg", "success").toString();
            case "getRoomCode.php":
                return roomCode(p.get("home_id"));
            default:
                return null;
        }
    }

    /**
     * The cloud API: a voice order naming a device of the home is acknowledged (no speech is
     * understood, and no device is commanded), else refused; the security mode request answers the
     * home's mode; a widget's control request is applied to its device.
     */
    private String api(JSONObject request) throws JSONException {
        GlCloud.Home home = cloud.home(request.has("homeId") ? request.getString("homeId") : request.optString("home_id"));
        if (home == null) {
            return null;
        }
        if ("getSecurityModeRequest".equals(request.optString("method"))) {
            return new JSONObject().put("method", request.getString("method")).put("seq", request.optString("seq"))
                    .put("home_id", home.info.mHomeId).put("mode", home.securityMode.name()).toString();
        }
        if (request.optString("method").endsWith("CtrlRequest")) {
            return control(home, request);
        }
        String order = request.getString("order");
        boolean english = "EN".equals(request.optString("language"));
        for (DeviceInfo device : home.devices) {
            if (!device.mName.isEmpty() && order.contains(device.mName)) {
                return new JSONObject().put("txt", (english ? "OK: " : "好的：") + order).toString();
            }
        }
        return new JSONObject().put("txt", english ? "No corresponding device" : "抱歉，没有对应的设备").toString();
    }

    /**
     * A widget's control request (the app's appWidget/params): the device the md5 and sub_id name is
     * switched, moved or sent the key the request says through the SDK stand-in's handles, as a
     * device the cloud commands, so the app hears of its new state; null (404) for one not in the home.
     */
    private String control(GlCloud.Home home, JSONObject request) throws JSONException {
        DeviceInfo device = null;
        for (DeviceInfo each : home.devices) {
            if (each.mMd5.equalsIgnoreCase(request.optString("md5")) && each.mSubId == request.optInt("sub_id")) {
                device = each;
            }
        }
        if (device == null) {
            return null;
        }
        String homeId = home.info.mHomeId;
        int id = device.mDeviceId;
        JSONObject data = request.optJSONObject("data");
        boolean on = data != null && data.optInt("switch") == 1;
        switch (request.getString("method")) {
            case "fbSwitchCtrlRequest":
                if (device.mMainType == DeviceMainType.SLAVE) {
                    new ThinkerHandle().toSwitchCtrl(homeId, id, data.getInt("which"), on);
                } else {
                    new GlDeviceHandle().feedbackSwitchCtrl(homeId, id, data.getInt("which"), on);
                }
                break;
            case "socketCtrlRequest":
                int which = data.getInt("which");
                new PlugHandle().plugCtrl(homeId, id, new PlugCtrlState(which == 1, which == 2, which == 3, which == 4,
                        on, on, on, on));
                break;
            case "fbCurtainCtrlRequest":
                new ThinkerHandle().thinkerCtrlCurtainReq(homeId, id, data.getInt("value"));
                break;
            case "wifiCurtainCtrlRequest":
                new GlDeviceHandle().curtainCtrl(homeId, id, data.getInt("value"));
                break;
            case "colorBulbCtrlRequest":
                new GlDeviceHandle().colorBulbCtrl(homeId, id, new ColorBulbState(on, data.getInt("model"), data.getInt("white"),
                        data.getInt("red"), data.getInt("green"), data.getInt("blue"), data.getInt("bightness")));
                break;
            case "manipulatorCtrlRequest":
                new ThinkerHandle().ctrlManipulatorReq(homeId, id, on);
                break;
            case "acPanelCtrlRequest":
                AcPanelStateInfo panel = new ThinkerHandle().getAcPanelState(homeId, id);
                panel.mPower = on;
                panel.mTemperature = data.getInt("temp");
                panel.mSpeed = data.getInt("speed");
                panel.mMode = data.getInt("model");
                cloud.send(GlCloud.answer("thinkerSubStateOk", homeId, id));
                break;
            case "airConditionCtrlRequest":
                JSONArray attrs = request.getJSONArray("data");
                RcStateInfo ac = new RcHandle().getRcState(homeId, id);
                for (int i = 0; i < attrs.length(); i++) {
                    if ("switch".equals(attrs.getJSONObject(i).getString("attr"))) {
                        ac.mAcPowerState = "on".equals(attrs.getJSONObject(i).getString("value")) ? 0 : 1; // 1 is off
                    }
                }
                new RcHandle().thinkerCtrlRcReq(homeId, id, (byte) (KeyType.CTL_SWITCH.ordinal() + 1));
                cloud.send(GlCloud.answer("thinkerSubStateOk", homeId, id));
                break;
            case "tvStbCtrlRequest":
                new RcHandle().thinkerCtrlRcReq(homeId, id, (byte) data.getInt("ctrl_value"));
                break;
            case "customCtrlRequest":
                new RcHandle().thinkerCtrlRcReq(homeId, id, (byte) data.getInt("key_id"));
                break;
            default:
                return null;
        }
        return new JSONObject().put("method", request.getString("method")).put("seq", request.optString("seq"))
                .put("ack", "ok").toString();
    }

    /**
     * One page of the records of the user's homes, newest first: types 2 and 5 those of the last day,
     * 3 and 6 the older ones; each message is "[home]record".
     */
    private String history(String account, int page, int type) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        boolean recent = type == 2 || type == 5;
        ArrayList<JSONObject> items = new ArrayList<>();
        for (GlCloud.Home home : cloud.homes.values()) {
            if (!cloud.isMember(home, account)) {
                continue;
            }
            for (int i = home.records.size() - 1; i >= 0; i--) {
                RecordInfo record = home.records.get(i);
                long time = Long.parseLong(record.mTime);
                if ((now - time < DAY) == recent) {
                    items.add(new JSONObject().put("id", home.info.mHomeId + ":" + items.size()).put("time", record.mTime)
                            .put("msg", "[" + home.info.mName + "]" + record.mMessage).put("type", String.valueOf(type))
                            .put("url", "").put("priority", "0"));
                }
            }
        }
        items.sort((a, b) -> Long.compare(Long.parseLong(b.optString("time")), Long.parseLong(a.optString("time"))));
        return new JSONObject().put("messages", new JSONArray(items.subList(Math.min(items.size(), (page - 1) * PAGE),
                Math.min(items.size(), page * PAGE)))).toString();
    }

    /** The versions that the Wi-Fi devices of a type run or are offered. */
    private TreeSet<String> firmwareVersions(int type) {
        TreeSet<String> versions = new TreeSet<>(VendorWebServer::compareVersions);
        for (GlCloud.Home home : cloud.homes.values()) {
            for (DeviceInfo device : home.devices) {
                Map<Class<?>, Object> states = cloud.states.get(device.mDeviceId);
                Object state = states == null ? null : states.get(GlDevStateInfo.class);
                if (device.mMainType == DeviceMainType.SYLAREX && device.mSubType == type && state != null) {
                    versions.add(((GlDevStateInfo) state).mCurVer);
                    versions.add(((GlDevStateInfo) state).mLatestVer);
                }
            }
        }
        return versions;
    }

    /** {"versions": [{version, detail}]}, newest first: all of them, or the one asked for ("single"). */
    private static String versions(TreeSet<String> known, String version, String range, String detail) throws JSONException {
        JSONArray array = new JSONArray();
        for (String ver : known.descendingSet()) {
            if (!"single".equals(range) || ver.equals(version)) {
                array.put(new JSONObject().put("version", ver).put("detail", detail + ver));
            }
        }
        return new JSONObject().put("versions", array).toString();
    }

    /** The TV channel templates: op 1 the regions, op 2 the channels (name, number) of region index. */
    private static String channels(int op, int index) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < CHANNELS.length; i++) {
            if (op == 1) {
                list.put(new JSONObject().put("name", CHANNELS[i][0]));
            } else if (i == index) {
                for (int c = 1; c < CHANNELS[i].length; c += 2) {
                    list.put(new JSONObject().put("name", CHANNELS[i][c]).put("channel", CHANNELS[i][c + 1]));
                }
            }
        }
        return new JSONObject().put("list", list).toString();
    }

    /** The IR code library the app ships (irlib.db), copied from its assets the first time. */
    private android.database.sqlite.SQLiteDatabase irLibrary() {
        try {
            if (irLibrary == null) {
                irLibrary = java.io.File.createTempFile("irlib", ".db");
                irLibrary.deleteOnExit();
                try (InputStream in = cloud.context().getAssets().open("irlib.db");
                     OutputStream out = new java.io.FileOutputStream(irLibrary)) {
                    in.transferTo(out);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return android.database.sqlite.SQLiteDatabase.openDatabase(irLibrary.getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
    }

    /** [{id, bn}] of the brands of a remote kind (a library kind number); the hot ones are those with most models. */
    private String brands(int type, boolean english, boolean hot) throws JSONException {
        JSONArray array = new JSONArray();
        try (android.database.sqlite.SQLiteDatabase db = irLibrary();
             android.database.Cursor c = db.rawQuery("SELECT brand_id, brand_name, brand_ename FROM brands WHERE type = ?"
                     + (hot ? " ORDER BY length(mode_list) - length(replace(mode_list, ',', '')) DESC LIMIT 10" : ""),
                     new String[]{String.valueOf(type)})) {
            while (c.moveToNext()) {
                array.put(new JSONObject().put("id", c.getString(0)).put("bn", c.getString(english ? 2 : 1)));
            }
        }
        return array.toString();
    }

    /** [{idKey: cloud file id, bn: name}] of the models the query finds. */
    private String models(String query, String idKey, String... args) throws JSONException {
        JSONArray array = new JSONArray();
        try (android.database.sqlite.SQLiteDatabase db = irLibrary(); android.database.Cursor c = db.rawQuery(query, args)) {
            while (c.moveToNext()) {
                array.put(new JSONObject().put(idKey, String.valueOf(CLOUD_FILES + c.getInt(0))).put("bn", c.getString(1)));
            }
        }
        return array.toString();
    }

    /** Each key's code (hex) of the model with the given cloud file id, by key number; null when there is no such model. */
    private Map<Integer, String> keys(int keyFile, int[] type) {
        Map<Integer, String> codes = new java.util.TreeMap<>();
        try (android.database.sqlite.SQLiteDatabase db = irLibrary();
             android.database.Cursor c = db.rawQuery("SELECT m.type, k.key, k.code FROM models m JOIN keys k"
                     + " ON k.model_id = m.model_id WHERE m.keyfile = ?", new String[]{String.valueOf(keyFile - CLOUD_FILES)})) {
            while (c.moveToNext()) {
                type[0] = c.getInt(0);
                codes.put(c.getInt(1), c.getString(2));
            }
        }
        return codes.isEmpty() ? null : codes;
    }

    /** Hex text as comma-separated byte tokens ("A101" gives "a1,01"). */
    private static String byteTokens(String hex) {
        StringBuilder tokens = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            tokens.append(tokens.length() == 0 ? "" : ",").append(hex.substring(i, i + 2).toLowerCase(java.util.Locale.ROOT));
        }
        return tokens.toString();
    }

    /** {"irdata"}: an air conditioner model's code (its first key, power), as byte tokens. */
    private String irData(int keyFile) throws JSONException {
        Map<Integer, String> codes = keys(keyFile, new int[1]);
        return codes == null ? null : new JSONObject().put("irdata", byteTokens(codes.values().iterator().next())).toString();
    }

    /**
     * {"keylist": {name: byte tokens}} of a model: keys named as the key types of its kind (library
     * kinds 1 TV, 2 set-top box, 3 IPTV), "key" and the number for other kinds.
     */
    private String keyList(int keyFile) throws JSONException {
        int[] type = new int[1];
        Map<Integer, String> codes = keys(keyFile, type);
        if (codes == null) {
            return null;
        }
        JSONObject list = new JSONObject();
        for (Map.Entry<Integer, String> key : codes.entrySet()) {
            int k = key.getKey();
            Enum<?>[] names = type[0] == 1 ? DbTvKeyType.values() : type[0] == 2 ? DbStbKeyType.values()
                    : type[0] == 3 ? DbIptvKeyType.values() : new Enum<?>[0];
            list.put(k < names.length ? names[k].name() : "key" + k, byteTokens(key.getValue()));
        }
        return new JSONObject().put("keylist", list).toString();
    }

    /** The code (hex) of one key of a cloud remote. */
    private String keyCode(int keyFile, int key) {
        Map<Integer, String> codes = keys(keyFile, new int[1]);
        return codes == null ? null : codes.get(key);
    }

    /** The languages a device speaks: the SDK's, coded by their ordinal. */
    private static String languages() throws JSONException {
        JSONArray array = new JSONArray();
        for (LanguageType language : LanguageType.values()) {
            java.util.Locale locale = language == LanguageType.ENGLISH ? java.util.Locale.ENGLISH
                    : language == LanguageType.SIMPLIFIED_CHINESE ? java.util.Locale.SIMPLIFIED_CHINESE
                    : java.util.Locale.TRADITIONAL_CHINESE;
            array.put(new JSONObject().put("ename", language.name()).put("name", locale.getDisplayName(locale))
                    .put("code", language.ordinal()));
        }
        return new JSONObject().put("language", array).toString();
    }

    /** The account's recharges (type "1") or alarm call expenses ("2", none here), one page. */
    private String payRecords(String account, String type, int page, int size) throws JSONException {
        List<JSONObject> items = "1".equals(type) ? recharges.getOrDefault(account, new ArrayList<>()) : new ArrayList<>();
        return new JSONObject().put("messages", new JSONArray(items.subList(Math.min(items.size(), (page - 1) * size),
                Math.min(items.size(), page * size)))).toString();
    }

    /** A hotel home's room code: its number among its admin's homes. */
    private String roomCode(String homeId) throws JSONException {
        GlCloud.Home home = cloud.home(homeId);
        if (home == null) {
            return new JSONObject().put("msg", "no such room").put("content", "").toString();
        }
        int number = 0;
        for (GlCloud.Home other : cloud.homes.values()) {
            if (other.info.mAdmin.equals(home.info.mAdmin)) {
                number++;
            }
            if (other == home) {
                break;
            }
        }
        return new JSONObject().put("msg", "success").put("content", String.valueOf(number)).toString();
    }

    /** The picture stored under the key, or null. */
    public synchronized byte[] storedFile(String key) {
        return storedFiles.get(key);
    }

    /**
     * A storage upload token for the account, good for an hour: "access key:signature:policy", the
     * policy ({scope, deadline, endUser}) URL-safe Base64, signed with this server's key (HMAC-SHA1).
     */
    private String uploadToken(String account) throws JSONException {
        String policy = java.util.Base64.getUrlEncoder().encodeToString(new JSONObject().put("scope", "avatar")
                .put("deadline", System.currentTimeMillis() / 1000 + 3600).put("endUser", account).toString()
                .getBytes(StandardCharsets.UTF_8));
        return "vendor:" + sign(policy) + ":" + policy;
    }

    private String sign(String text) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new javax.crypto.spec.SecretKeySpec(storageSecret, "HmacSHA1"));
            return java.util.Base64.getUrlEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The storage's form upload (multipart: token, file, optional key and "x:" fields): a token this
     * server signed and not past its deadline stores the file under the given key, or under its hash;
     * the answer is {key, hash} (401 {error} for another token).
     */
    private void storeUpload(HttpExchange exchange, String contentType) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head && part.endsWith("\r\n")) {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
            }
        }
        int status = 401;
        JSONObject answer = new JSONObject();
        try {
            String[] token = fields.getOrDefault("token", "").split(":");
            JSONObject policy = token.length == 3 && sign(token[2]).equals(token[1])
                    ? new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)) : null;
            if (policy == null || policy.getLong("deadline") < System.currentTimeMillis() / 1000) {
                answer.put("error", "bad token");
            } else if (fields.get("file") == null) {
                status = 400;
                answer.put("error", "file is empty");
            } else {
                byte[] file = fields.get("file").getBytes(StandardCharsets.ISO_8859_1);
                StringBuilder sha1 = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(file)) {
                    sha1.append(String.format("%02x", b));
                }
                String hash = sha1.toString();
                String key = fields.containsKey("key") ? fields.get("key") : hash;
                synchronized (this) {
                    storedFiles.put(key, file);
                }
                status = 200;
                answer.put("key", key).put("hash", hash);
            }
        } catch (JSONException | IllegalArgumentException | NoSuchAlgorithmException e) {
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The account whose login session has the given MD5 (UserHandle's session of each account). */
    private String account(String sessionMd5) {
        if (sessionMd5 != null) {
            for (String account : cloud.passwords.keySet()) {
                if (sessionMd5.equals(md5(Integer.toHexString(account.hashCode())))) {
                    return account;
                }
            }
        }
        return null;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "1.10.0" after "1.9.2": numbers compared part by part. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String u = i < x.length ? x[i] : "0";
            String v = i < y.length ? y[i] : "0";
            int c = u.matches("\\d+") && v.matches("\\d+") ? Long.compare(Long.parseLong(u), Long.parseLong(v)) : u.compareTo(v);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                map.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
