// Stand-in for the vendor cloud (account, device, share, alarm, cloud-store, STS and OSS servers, cloud recordings) behind app.cloud.Urls.
package stubs.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A small working cloud on 127.0.0.1 for tests and for running the app by hand. It keeps accounts
 * (verification codes, passwords, login attempts), access tokens with their expiry, each account's
 * devices, share codes, alarm messages, nonces, STS keys and OSS objects, and answers with the
 * JSON shapes the app's parsers read. Payment calls always answer "not paid".
 * <p>
 * Start: {@code java -cp <app classes + gson> stubs.cloud.CloudServer [port]}; it prints the
 * address to put into the app's "test" settings (dev_beta_server_host).
 */
public class CloudServer {

    /** Login attempts before an account is locked. */
    static final int MAX_ATTEMPTS = 5;
    /** Life of an access token, seconds. */
    static final long TOKEN_LIFE = 7 * 24 * 3600;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** Shared secret of the account server's nonce signature (the app's verifyMixStr). */
    public String mixSecret = "";
    /** The secret cloud-store calls sign their nonce with (RequestSigner.verifyEseeCloudStr). */
    public String cloudSecret = "";
    /** Milliseconds each way that a request and its answer take, as a phone's network does (0: none). */
    public volatile long delayMillis;

    static class Account {
        String name;
        String password;
        int attemptsLeft = MAX_ATTEMPTS;
        final List<Map<String, Object>> devices = new ArrayList<>();
        final List<Map<String, Object>> groups = new ArrayList<>();
        /** Cloud-storage services the account bought or was given. */
        final List<Map<String, Object>> cloudServices = new ArrayList<>();
        /** The account's private store (device order, quick access, IP devices) as the app saved it. */
        String privateStore;
        /** The account's alarm push switch (user options "alarmswitch"), on at first. */
        int alarmSwitch = 1;
        /** The account's sign-ins, oldest first: time and the phone's model and id. */
        final List<Map<String, Object>> logins = new ArrayList<>();
        /** The account's system messages, newest first. */
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    static class Token {
        String user;
        long expiresAt;
    }

    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, String> pendingCodes = new ConcurrentHashMap<>();
    final Map<String, Token> tokens = new ConcurrentHashMap<>();
    final Map<String, String> nonces = new ConcurrentHashMap<>();
    /** Shop orders signed for payment, by order id, with their trade state (NOTPAY until paid). */
    final Map<String, String> orders = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> shares = new ConcurrentHashMap<>();
    /** Shares another account has taken up, by share id. */
    final Map<String, Map<String, Object>> acceptedShares = new ConcurrentHashMap<>();
    final Map<String, List<Map<String, Object>>> alarms = new ConcurrentHashMap<>();
    /** Demo cameras shown to every app, by section. */
    final Map<String, List<Map<String, Object>>> demos = new java.util.LinkedHashMap<>();
    /** Firmware each device reported, by ESee id. */
    final Map<String, String> firmware = new ConcurrentHashMap<>();
    /** The cloud's record of each camera made (serial, channels, kind), by ESee id. */
    final Map<String, Map<String, Object>> madeDevices = new ConcurrentHashMap<>();
    /** Third-party platform records of devices (ESee id to bind, thirdChannel, thirdDeviceId, thirdParam). */
    final Map<String, Map<String, Object>> thirdParams = new ConcurrentHashMap<>();
    /** The newest firmware published for each firmware magic (device model). */
    final Map<String, String> releases = new ConcurrentHashMap<>();
    /** The support company a device was sold through, by ESee id. */
    final Map<String, Integer> companies = new ConcurrentHashMap<>();
    /** Support companies: name and the service platforms (chat, knowledge base) each offers. */
    final Map<Integer, String> companyNames = new ConcurrentHashMap<>();
    final Map<Integer, List<Map<String, Object>>> companyServices = new ConcurrentHashMap<>();
    /** 4G SIM cards by ICCID (or IMEI for an eSIM). */
    final Map<String, Map<String, Object>> simCards = new ConcurrentHashMap<>();
    /** Carrier hotlines by ICCID. */
    final Map<String, List<String>> hotlines = new ConcurrentHashMap<>();
    final Map<String, String[]> stsKeys = new ConcurrentHashMap<>();
    final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    /** Cloud recordings by device and channel ("eseeid/channel"): start (yyyyMMddHHmmss), length, kind. */
    final Map<String, List<Map<String, Object>>> cloudClips = new ConcurrentHashMap<>();
    private long nextDeviceId = 1000;
    /** QR pairing sessions cameras reported, with the camera's ESee id. */
    final Map<String, String> qrSessions = new ConcurrentHashMap<>();
    /** QR pairing sessions handed out, with the account they were made for. */
    final Map<String, String> sessionOwners = new ConcurrentHashMap<>();
    /** Per account: each device (alias) whose alarms are pushed to the phone, 1 on and 0 off. */
    final Map<String, Map<String, Integer>> aliasPush = new ConcurrentHashMap<>();
    /** Per account: the push token each phone platform bound. */
    final Map<String, Map<String, String>> pushTokens = new ConcurrentHashMap<>();
    /** Slider captchas handed out and not used yet. */
    final Map<String, Boolean> captchas = new ConcurrentHashMap<>();

    /** The push broker the push parameters name (websockets listener). */
    private String pushIp = "127.0.0.1";
    private int pushPort;
    private String pushPath = "/mqtt";

    /** The features the app's custom settings show: this cloud sells cloud storage. */
    final List<String> customDisplay = new ArrayList<>(List.of("cloud"));

    /** The newest app version the update check offers. */
    private String latestVersion = "0";
    private String latestUrl = "";
    private String latestDes = "";
    private boolean latestForce;

    public static void main(String[] args) throws IOException {
        CloudServer cloud = new CloudServer();
        cloud.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("cloud stand-in at " + cloud.baseUrl());
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free one.
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The code last "sent" to this account (by mail or SMS on the real server).
     */
    public String lastCode(String user) {
        return pendingCodes.get(user);
    }

    /**
     * Lets a token run out, as time would.
     */
    public void expireToken(String token) {
        Token t = tokens.get(token);
        if (t != null) {
            t.expiresAt = 0;
        }
    }

    /**
     * Drops a token, as a login elsewhere or a password change does.
     */
    public void revokeToken(String token) {
        tokens.remove(token);
    }

    /**
     * The account a token was issued to, or null when the token is unknown or dropped.
     */
    public String userOf(String token) {
        Token t = token == null ? null : tokens.get(token);
        return t == null ? null : t.user;
    }

    /**
     * Points the push parameters at a broker's websockets listener (tests: a local mosquitto).
     */
    public void setPushBroker(String ip, int wsPort, String wsPath) {
        pushIp = ip;
        pushPort = wsPort;
        pushPath = wsPath;
    }

    /**
     * The newest app version on offer: its number, download address, notes and whether it is a
     * forced update.
     */
    public void setLatestVersion(String version, String url, String des, boolean force) {
        latestVersion = version;
        latestUrl = url;
        latestDes = des;
        latestForce = force;
    }

    /**
     * The account's alarm push switch (1 on, 0 off), as the app last set it.
     */
    public int alarmSwitch(String user) {
        return accounts.get(user).alarmSwitch;
    }

    /**
     * Sets the account's alarm push switch, as the account's other phones would.
     */
    public void setAlarmSwitch(String user, int on) {
        accounts.get(user).alarmSwitch = on;
    }

    /**
     * A support company with its name and the pages it serves: a chat (platform 8) and a
     * knowledge base (platform 9); null leaves one out.
     */
    public void addSupportCompany(int companyId, String name, String chatUrl, String knowledgeUrl) {
        companyNames.put(companyId, name);
        List<Map<String, Object>> services = new ArrayList<>();
        String[] urls = {chatUrl, knowledgeUrl};
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] != null) {
                Map<String, Object> service = new LinkedHashMap<>();
                service.put("platform_type", 1);
                service.put("platform_source", 8 + i);
                service.put("platform_config", java.util.Collections.singletonMap("reqUrl", urls[i]));
                services.add(service);
            }
        }
        companyServices.put(companyId, services);
    }

    /**
     * Whether the account exists (it is gone once deleted).
     */
    public boolean hasAccount(String user) {
        return accounts.containsKey(user);
    }

    /**
     * Records an alarm of a device, as the device's own upload would.
     */
    public void addAlarm(String eseeId, int type, long time) {
        addAlarm(eseeId, String.valueOf(type), 0, time);
    }

    /**
     * Records an alarm of a kind ("video_motion", "bc_lowpower2" ...) on one channel of a device.
     */
    public synchronized void addAlarm(String eseeId, String type, int channel, long time) {
        Map<String, Object> alarm = new LinkedHashMap<>();
        alarm.put("eseeid", eseeId);
        alarm.put("type", type);
        alarm.put("time", time);
        alarm.put("dev_time", time);
        alarm.put("channel", channel);
        alarm.put("read", false);
        alarm.put("aid", alarms.computeIfAbsent(eseeId, k -> new ArrayList<>()).size() + 1);
        alarms.get(eseeId).add(alarm);
    }

    /**
     * Records an alarm that came with a picture: the picture is put in the object store
     * (device-bucket), where the alarm list's read token lets the app fetch it.
     */
    public synchronized void addAlarm(String eseeId, String type, int channel, long time, byte[] picture) {
        addAlarm(eseeId, type, channel, time);
        Map<String, Object> alarm = alarms.get(eseeId).get(alarms.get(eseeId).size() - 1);
        String object = "alarm/" + eseeId + "/" + alarm.get("aid") + ".jpg";
        objects.put("device-bucket/" + object, picture);
        alarm.put("endpoint", baseUrl());
        alarm.put("bucket", "device-bucket");
        alarm.put("project_name", object);
    }

    /**
     * Offers a demo camera in a section of the demo list.
     */
    public synchronized void addDemo(String section, String eseeId, int deviceType, int channels) {
        Map<String, Object> demo = new LinkedHashMap<>();
        demo.put("eseeid", eseeId);
        demo.put("devicetype", deviceType);
        demo.put("ch_count", channels);
        demo.put("status", 1);
        demo.put("shareid", demos.values().stream().mapToInt(List::size).sum() + 1);
        demo.put("playcount", 0);
        demos.computeIfAbsent(section, k -> new ArrayList<>()).add(demo);
    }

    /**
     * Records a camera the maker registered with the cloud: its serial number, channel count and
     * device kind, which the add screens look up by ESee id.
     */
    public void registerMadeDevice(String eseeId, String serial, int channels, int deviceType) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sn", serial);
        d.put("channel_count", channels);
        d.put("devicetype", deviceType);
        madeDevices.put(eseeId, d);
    }

    /**
     * Records that a device is bound on a third-party platform (thirdChannel 3: OneNET) under its
     * id there, with the platform's parameters (JSON text, e.g. the master key): the device's entry
     * in an account's device list carries them from then on.
     */
    public void setThirdParams(String eseeId, int thirdChannel, String thirdDeviceId, String thirdParam) {
        Map<String, Object> third = new LinkedHashMap<>();
        third.put("bind", 1);
        third.put("thirdChannel", thirdChannel);
        third.put("thirdDeviceId", thirdDeviceId);
        third.put("thirdParam", thirdParam);
        thirdParams.put(eseeId, third);
    }

    /**
     * Records the firmware a device reports to the cloud.
     */
    public void setFirmware(String eseeId, String version) {
        firmware.put(eseeId, version);
    }

    /**
     * Publishes a firmware release for devices of one firmware magic: a firmware check from a
     * device of that magic with an older version is told there is new firmware.
     */
    public void publishFirmware(String firmwareMagic, String version) {
        releases.put(firmwareMagic, version);
    }

    /** The alarm tones offered to cameras (getWarnVoiceList), in the order added. */
    private final List<Map<String, Object>> warnVoices = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Offers an alarm tone: its id, Chinese and English names and the address of its sound file. */
    public void addWarnVoice(int id, String nameCn, String nameEn, String voiceUrl) {
        Map<String, Object> voice = new LinkedHashMap<>();
        voice.put("id", id);
        voice.put("name_cn", nameCn);
        voice.put("name_en", nameEn);
        voice.put("voice_url", voiceUrl);
        warnVoices.add(voice);
    }

    /**
     * The capabilities the device list gives the account's device (5, 8, 9, 17: cloud recording;
     * 11: offline cloud).
     */
    public synchronized void setCapabilities(String user, String eseeId, Integer... capabilities) {
        findDevice(accounts.get(user), eseeId).put("capabilities", new ArrayList<>(List.of(capabilities)));
    }

    /**
     * Records the support company a device belongs to.
     */
    public void setCompany(String eseeId, int companyId) {
        companies.put(eseeId, companyId);
    }

    /**
     * Adds a group of the account's devices (channel 0 of each); returns its id.
     */
    public synchronized int addGroup(String user, String name, String... eseeIds) {
        Account a = accounts.get(user);
        Map<String, Object> g = new LinkedHashMap<>();
        List<Map<String, Object>> cameras = new ArrayList<>();
        for (String id : eseeIds) {
            Map<String, Object> camera = new LinkedHashMap<>();
            camera.put("eseeid", id);
            camera.put("channel", 0);
            cameras.add(camera);
        }
        g.put("group_id", nextDeviceId++);
        g.put("group_name", name);
        g.put("camera_count", cameras.size());
        g.put("cameralist", cameras);
        a.groups.add(g);
        return ((Number) g.get("group_id")).intValue();
    }

    /**
     * A cloud-storage service of the account running from start to end (seconds); bound to a
     * device channel unless eseeId is null. Returns its id.
     */
    public synchronized int addCloudService(String user, String eseeId, int channel, long start, long end, boolean free) {
        Map<String, Object> service = new LinkedHashMap<>();
        int id = (int) nextDeviceId++;
        service.put("cloud_id", id);
        service.put("cloud_starttime", start);
        service.put("cloud_endtime", end);
        service.put("cloud_days", (int) ((end - start) / 86400));
        service.put("is_free", free ? 1 : 0);
        // kind 1: a cloud-recording plan (kind 2 would be an offline-cloud one)
        service.put("type_kind", 1);
        service.put("esee_id", eseeId);
        service.put("channel", channel);
        Map<String, Object> bind = new LinkedHashMap<>();
        bind.put("state", eseeId == null ? 0 : 1);
        bind.put("eseeid", eseeId);
        bind.put("channel", channel);
        service.put("bind_status", bind);
        accounts.get(user).cloudServices.add(service);
        // the bound camera of the device list carries the plan (recording stays off until switched on)
        Map<String, Object> d = eseeId == null ? null : findDevice(accounts.get(user), eseeId);
        if (d != null) {
            for (Object o : (List<Object>) d.get("cameralist")) {
                Map<String, Object> camera = (Map<String, Object>) o;
                if ((int) camera.get("channel") == channel) {
                    camera.put("cloud_id", id);
                    camera.put("endtime", end);
                }
            }
        }
        return id;
    }

    /** Whether cloud recording is on (1) for the device channel of the account, else 0. */
    public synchronized int cloudStatus(String user, String eseeId, int channel) {
        Map<String, Object> d = findDevice(accounts.get(user), eseeId);
        for (Object o : d == null ? List.of() : (List<Object>) d.get("cameralist")) {
            Map<String, Object> camera = (Map<String, Object>) o;
            if ((int) camera.get("channel") == channel) {
                return camera.get("cloud_status") == null ? 0 : (int) camera.get("cloud_status");
            }
        }
        return 0;
    }

    /** A value the account's device {@code eseeId} holds (nickname, device_password …), or null without that device. */
    public synchronized Object deviceValue(String user, String eseeId, String key) {
        Map<String, Object> d = findDevice(accounts.get(user), eseeId);
        return d == null ? null : d.get(key);
    }

    public synchronized int deviceCount(String user) {
        return accounts.get(user).devices.size();
    }

    public synchronized int groupCount(String user) {
        return accounts.get(user).groups.size();
    }

    /** The account's private store as the app last saved it (its IP devices among it), or null. */
    public synchronized String privateStore(String user) {
        return accounts.get(user).privateStore;
    }

    /**
     * Issues a SIM card to a device: its phone number, a current package of the given type
     * (0 paid, 1 time-limited trial) ending at stopTime (ms), and whether it may be recharged.
     */
    public void addSimCard(String cardId, String phone, int packageType, long stopTime, boolean allow, String rechargeUrl) {
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("iccid", cardId);
        card.put("phoneNum", phone);
        card.put("cardStatus", 1);
        card.put("canRecharge", allow ? 1 : 0);
        // the package's data in MB: 1 GB, none used yet
        card.put("totalFlow", 1024);
        card.put("usedFlow", 0);
        card.put("notUsedFlow", 1024);
        card.put("packageOrderId", "PO-" + cardId);
        card.put("packageId", "PKG-" + packageType);
        card.put("packageName", packageType == 1 ? "Trial data" : "Monthly data");
        card.put("packageType", packageType);
        card.put("packageStatus", stopTime > System.currentTimeMillis() ? 1 : 2);
        // the cloud gives package times in seconds
        card.put("startTime", System.currentTimeMillis() / 1000);
        card.put("stopTime", stopTime / 1000);
        card.put("showStopTime", stopTime / 1000);
        Map<String, Object> recharge = new LinkedHashMap<>();
        recharge.put("type", 2);
        recharge.put("goTo", rechargeUrl);
        recharge.put("browserType", 0);
        card.put("reChargeBean", recharge);
        simCards.put(cardId, card);
    }

    /**
     * The carrier locks a SIM card to its network (card status 3) until the app asks to unlock it.
     */
    public void lockSimCard(String cardId) {
        simCards.get(cardId).put("cardStatus", 3);
    }

    /** The carrier stops a SIM card (card status 2), as when its package has run out. */
    public void stopSimCard(String cardId) {
        simCards.get(cardId).put("cardStatus", 2);
    }

    /**
     * A carrier hotline for a SIM card.
     */
    public void addHotline(String iccid, String phone) {
        hotlines.computeIfAbsent(iccid, k -> new ArrayList<>()).add(phone);
    }

    /**
     * Sends the account a system message of a category ("4" announcements), leading (type 1 a web
     * page, 2 an app screen) to path for the device eseeId.
     */
    public synchronized void addSystemMessage(String user, String category, String title, String content,
                                              int type, String path, String eseeId) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("create_time", System.currentTimeMillis() / 1000);
        message.put("category", category);
        message.put("title", title);
        message.put("content", content);
        Map<String, Object> go = new LinkedHashMap<>();
        go.put("type", type);
        go.put("path", path);
        go.put("go_param", java.util.Collections.singletonMap("eseeid", eseeId));
        message.put("go_interface", go);
        accounts.get(user).messages.add(0, message);
    }

    /** The share codes made and not yet taken up: device, rights (share_type) and expiry. */
    public synchronized List<Map<String, Object>> shareCodes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> share : shares.values()) {
            list.add(new LinkedHashMap<>(share));
        }
        return list;
    }

    /**
     * Another account takes up a share code (as its app does when it scans the owner's code); the
     * owner's device then lists that account among its shared users. Returns the share's id.
     */
    public synchronized String acceptShare(String code, String user) {
        Map<String, Object> s = shares.get(code);
        if (s == null || ((Number) s.get("expire")).longValue() < System.currentTimeMillis() / 1000) {
            return null;
        }
        String shareId = newSecret().substring(0, 16);
        Map<String, Object> accepted = new LinkedHashMap<>();
        accepted.put("owner", s.get("owner"));
        accepted.put("eseeid", s.get("eseeid"));
        accepted.put("user", user);
        accepted.put("share_type", s.get("share_type"));
        acceptedShares.put(shareId, accepted);
        shares.remove(code);
        return shareId;
    }

    /**
     * Another account (owner, made if new) shares a one-channel device with user, as scanning the
     * owner's share code does; user's device list then holds it under the share's id, returned.
     */
    public synchronized String shareDevice(String owner, String eseeId, String user) {
        Account o = accounts.computeIfAbsent(owner, k -> new Account());
        o.name = owner;
        Map<String, Object> camera = new LinkedHashMap<>();
        camera.put("eseeid", eseeId);
        camera.put("channel", 0);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("device_id", nextDeviceId++);
        d.put("eseeid", eseeId);
        d.put("channel_count", 1);
        d.put("cameralist", new ArrayList<>(List.of(camera)));
        o.devices.add(d);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("share_type", 0);
        s.put("owner", owner);
        s.put("expire", System.currentTimeMillis() / 1000 + 3600);
        shares.put("code-" + eseeId, s);
        s.put("eseeid", eseeId);
        return acceptShare("code-" + eseeId, user);
    }

    /** Whether the share with this id is still taken up. */
    public boolean hasShare(String shareId) {
        return acceptedShares.containsKey(shareId);
    }

    // ---------------------------------------------------------------- login by phone, push, update, captcha

    /** SMS login: sendLoginSmsCode "sends" a code; regAndLoginByPhone checks it (624 when wrong) and logs in, making the account on first use. */
    private Object phone(String path, Map<String, String> p) {
        String phone = p.get("phone");
        if (phone == null || phone.isEmpty()) {
            return error(400, "no phone");
        }
        if (path.endsWith("/sendLoginSmsCode")) {
            newCode(phone);
            return ok();
        }
        String code = pendingCodes.get(phone);
        if (code == null || !code.equals(p.get("smsCode"))) {
            return error(624, "wrong code");
        }
        pendingCodes.remove(phone);
        Account a = accounts.computeIfAbsent(phone, k -> {
            Account n = new Account();
            n.name = k;
            n.password = "";
            return n;
        });
        return issueToken(a);
    }

    /** The push channel of an account: isBindThirdChannel answers the broker parameters, bindThirdChannel binds. */
    private Object push(String path, Map<String, String> p) {
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("accessToken"), err);
        if (a == null) {
            return err[0];
        }
        if (path.endsWith("/bindThirdChannel")) {
            pushTokens.computeIfAbsent(a.name, k -> new ConcurrentHashMap<>()).put("type" + p.get("type"), String.valueOf(p.get("code")));
            return ok();
        }
        Map<String, Object> third = new LinkedHashMap<>();
        third.put("ip", pushIp);
        third.put("wsPort", String.valueOf(pushPort));
        third.put("wsPath", pushPath);
        third.put("username", a.name);
        third.put("password", "");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("thirdParams", third);
        return ack("200", "ok", data);
    }

    /** Binds or unbinds a phone platform's push token; change says whether the binding changed. */
    private Object pushToken(String m, Map<String, String> p) {
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("access_token"), err);
        if (a == null) {
            return err[0];
        }
        Map<String, String> bound = pushTokens.computeIfAbsent(a.name, k -> new ConcurrentHashMap<>());
        String platform = String.valueOf(p.get("platform"));
        String before = bound.get(platform);
        if ("bind".equals(m)) {
            bound.put(platform, String.valueOf(p.get("push_token")));
        } else {
            bound.remove(platform);
        }
        Map<String, Object> r = ok();
        r.put("change", java.util.Objects.equals(before, bound.get(platform)) ? 0 : 1);
        return r;
    }

    /**
     * Deletes the account behind the token with its devices, shares and sessions; the call is
     * signed with SHA-256 over its sorted parameters.
     */
    private synchronized Object deleteAccount(Map<String, String> p) {
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("accessToken"), err);
        if (a == null) {
            return err[0];
        }
        String signed = "accessToken" + p.get("accessToken") + "appBundle" + p.getOrDefault("appBundle", "");
        if (!EncryptionUtil.sign(3, signed).equals(p.get("sign"))) {
            return ack("621", "sign failed", null);
        }
        accounts.remove(a.name);
        tokens.values().removeIf(t -> t.user.equals(a.name));
        shares.values().removeIf(s -> a.name.equals(s.get("owner")));
        for (Map<String, Object> d : a.devices) {
            alarms.remove(String.valueOf(d.get("eseeid")));
        }
        return ack("200", "success", null);
    }

    /** The account's sign-ins, newest first, count of them from start; total as a string. */
    private Object loginLog(Map<String, String> p) {
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("accessToken"), err);
        if (a == null) {
            return err[0];
        }
        List<Map<String, Object>> newest;
        synchronized (a.logins) {
            newest = new ArrayList<>(a.logins);
        }
        java.util.Collections.reverse(newest);
        int start = Math.max(0, parseInt(p.get("start")));
        int end = Math.min(newest.size(), start + Math.max(0, parseInt(p.get("count"))));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", start < end ? newest.subList(start, end) : new ArrayList<>());
        data.put("total", String.valueOf(newest.size()));
        return ack("200", "success", data);
    }

    /** The update check: upgrade 1 with the newest version when it is newer than the app's. */
    private Object update(Map<String, String> p) {
        Map<String, Object> m = ok();
        boolean newer = compareVersions(latestVersion, p.getOrDefault("version", "0")) > 0;
        m.put("upgrade", newer ? 1 : 0);
        if (newer) {
            m.put("version", latestVersion);
            m.put("url", latestUrl);
            m.put("des", latestDes);
            m.put("force", latestForce ? 1 : 0);
        }
        return m;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? parseOr0(x[i]) : 0;
            int v = i < y.length ? parseOr0(y[i]) : 0;
            if (u != v) {
                return Integer.compare(u, v);
            }
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A slider captcha picture (PNG) with its token in the captcha_token header. */
    private void captcha(HttpExchange exchange) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(280, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int gap = 60 + random.nextInt(160);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                boolean hole = x >= gap && x < gap + 40 && y >= 60 && y < 100;
                image.setRGB(x, y, hole ? 0x202020 : (0x4080c0 + (x * 255 / image.getWidth())));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        String token = newSecret();
        captchas.put(token, Boolean.TRUE);
        byte[] out = png.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.getResponseHeaders().set("captcha_token", token);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        exchange.close();
    }

    // ---------------------------------------------------------------- plumbing

    private void handle(HttpExchange exchange) throws IOException {
        try {
            pause();
            byte[] body = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (isOssPath(path)) {
                oss(exchange, method, path, body);
                return;
            }
            if (path.equals("/NewAppApi/Captcha/getCaptcha")) {
                captcha(exchange);
                return;
            }
            Map<String, String> p = params(exchange, body);
            Object answer = route(path, p);
            if (answer == null) {
                send(exchange, 404, error(404, "no such endpoint"));
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, error(500, String.valueOf(e)));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Query, url-encoded form and JSON body, merged.
     */
    private Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> p = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (text.startsWith("{")) {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                p.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? null : v.toString());
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, p);
        }
        return p;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        pause();
        byte[] out = (answer instanceof byte[]) ? (byte[]) answer : gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
        exchange.close();
    }

    /** Waits the network's delay, one way. */
    private void pause() {
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static Map<String, Object> error(int code, String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", code);
        m.put("error_description", text);
        return m;
    }

    static Map<String, Object> ok() {
        return new LinkedHashMap<>();
    }

    private static Map<String, Object> ack(String ack, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ack", ack);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private String newSecret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static String md5(String source) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) {
                s.append(String.format("%02x", x & 0xff));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- routes

    private Object route(String path, Map<String, String> p) {
        String m = p.getOrDefault("method", "");
        switch (path) {
            case "/nonce/nonce":
            case "/message/nonce":
                return nonce();
            case "/user/user":
                return user(m, p);
            case "/user/passwd":
                return passwd(m, p);
            case "/NewAppApi/UserManagement/refreshLoginToken":
                return refresh(p);
            case "/device/device":
                return device(m, p);
            case "/help/help":
                return help(m, p);
            case "/share/share":
                return share(m, p);
            case "/NewAppApi/LinkVisualApi/getCloudServiceList":
                return cloudServices(p);
            case "/message/sts":
                return sts(p);
            case "/cloud/osscloud":
                return cloudList(m, p);
            case "/cloud/tmptoken":
                return tmpToken(m, p);
            case "/custom/clist":
                return customList(m, p);
            case "/AppPro/update.php":
                return update(p);
            case "/NewAppApi/UserManagement/sendLoginSmsCode":
            case "/NewAppApi/UserManagement/regAndLoginByPhone":
                return phone(path, p);
            case "/NewAppApi/ThirdChannelApi/bindThirdChannel":
            case "/NewAppApi/ThirdChannelApi/isBindThirdChannel":
                return push(path, p);
            case "/user/bdpush":
                return pushToken(m, p);
            case "/NewAppApi/UserManagement/getLoginLogList":
                return loginLog(p);
            case "/NewAppApi/UserManagement/deleteAndClearAccount":
                return deleteAccount(p);
            default:
                if (path.equals("/cloud/alipay") && ("orderSign".equals(m) || "pay_check".equals(m))) {
                    return alipay(m, p);
                }
                if (path.startsWith("/NewAppApi/Payment/") || path.equals("/cloud/wxpay") || path.equals("/cloud/alipay")
                        || path.equals("/NewAppApi/LinkVisualApi/orderQuery")) {
                    return unpaid(path, m);
                }
                return null;
        }
    }

    private Object nonce() {
        String requestId = newSecret();
        String nonce = newSecret();
        nonces.put(requestId, nonce);
        Map<String, Object> m = ok();
        m.put("request_id", requestId);
        m.put("nonce", nonce);
        return m;
    }

    /**
     * A nonce-signed call: the request id must be one handed out and not used yet, and verify the
     * signature over nonce, value and request id.
     */
    private boolean checkNonce(Map<String, String> p, String value) {
        String requestId = p.get("request_id");
        String nonce = requestId == null ? null : nonces.remove(requestId);
        return nonce != null && md5(nonce + value + requestId + mixSecret).equals(p.get("verify"));
    }

    /**
     * The account behind a live token; null with the token error put into out otherwise.
     */
    private Account session(String token, Map<String, Object>[] out) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null) {
            out[0] = error(302, "invalid access token");
            return null;
        }
        if (t.expiresAt < System.currentTimeMillis() / 1000) {
            out[0] = error(305, "access token expired");
            return null;
        }
        return accounts.get(t.user);
    }

    private Map<String, Object> issueToken(Account account) {
        // the account's key stands between dashes, where HelpCenterCache reads it
        String token = newSecret().substring(0, 8) + "-" + Integer.toHexString(account.name.hashCode()) + "-" + newSecret();
        Token t = new Token();
        t.user = account.name;
        t.expiresAt = System.currentTimeMillis() / 1000 + TOKEN_LIFE;
        tokens.put(token, t);
        Map<String, Object> m = ok();
        m.put("access_token", token);
        m.put("expire_in", TOKEN_LIFE);
        m.put("user", account.name);
        return m;
    }

    /**
     * The client sends the password as typed when registering and resetting, and encoded
     * (the app's EncryptionUtil.encode) when logging in or changing it; both are taken.
     */
    private static boolean passwordMatches(Account a, String given) {
        if (given == null) {
            return false;
        }
        return given.equals(a.password) || a.password.equals(EncryptionUtil.decode(given));
    }

    private String newCode(String user) {
        String code = String.format("%06d", random.nextInt(1000000));
        pendingCodes.put(user, code);
        return code;
    }

    private Object user(String m, Map<String, String> p) {
        String name = p.get("user");
        switch (m) {
            case "pmregister":
                if (!checkNonce(p, name)) {
                    return error(621, "verify failed");
                }
                if (accounts.containsKey(name)) {
                    return error(3207, "account exists");
                }
                newCode(name);
                return ok();
            case "pmactivate": {
                if (!checkNonce(p, name)) {
                    return error(621, "verify failed");
                }
                String code = pendingCodes.get(name);
                if (code == null || !code.equals(p.get("code"))) {
                    return error(3238, "wrong verification code");
                }
                if (accounts.containsKey(name)) {
                    return error(3207, "account exists");
                }
                pendingCodes.remove(name);
                Account a = new Account();
                a.name = name;
                a.password = p.get("password");
                accounts.put(name, a);
                return issueToken(a);
            }
            case "login_v2": {
                if (!checkNonce(p, name)) {
                    return error(621, "verify failed");
                }
                Account a = accounts.get(name);
                if (a == null) {
                    return error(3209, "no such account");
                }
                if (a.attemptsLeft <= 0) {
                    Map<String, Object> e = error(3011, "account locked");
                    e.put("times", 0);
                    return e;
                }
                if (!passwordMatches(a, p.get("password"))) {
                    a.attemptsLeft--;
                    Map<String, Object> e = error(3208, "wrong password");
                    e.put("times", a.attemptsLeft);
                    return e;
                }
                a.attemptsLeft = MAX_ATTEMPTS;
                Map<String, Object> login = new LinkedHashMap<>();
                login.put("login_time", System.currentTimeMillis() / 1000);
                login.put("phone_type", p.get("phone_type"));
                login.put("phone_imei", p.get("phone_imei"));
                synchronized (a.logins) {
                    a.logins.add(login);
                }
                return issueToken(a);
            }
            case "sendpwdcode":
                if (!accounts.containsKey(name)) {
                    return error(3209, "no such account");
                }
                newCode(name);
                return ok();
            case "changepwd": {
                Account a = accounts.get(name);
                String code = pendingCodes.get(name);
                if (a == null) {
                    return error(3209, "no such account");
                }
                if (code == null || !code.equals(p.get("code"))) {
                    return error(3238, "wrong verification code");
                }
                pendingCodes.remove(name);
                a.password = p.get("password");
                a.attemptsLeft = MAX_ATTEMPTS;
                tokens.values().removeIf(t -> t.user.equals(name));
                return ok();
            }
            case "getuserinfo": {
                // the account's name is its e-mail or its mobile number
                Map<String, Object>[] err = new Map[1];
                Account a = session(p.get("access_token"), err);
                if (a == null) {
                    return err[0];
                }
                Map<String, Object> r = ok();
                r.put(a.name.contains("@") ? "email" : "mobile", a.name);
                return r;
            }
            case "getoptions":
            case "setoptions": {
                Map<String, Object>[] err = new Map[1];
                Account a = session(p.get("access_token"), err);
                if (a == null) {
                    return err[0];
                }
                if ("setoptions".equals(m)) {
                    a.alarmSwitch = parseInt(p.get("alarmswitch")) == 1 ? 1 : 0;
                }
                Map<String, Object> r = ok();
                r.put("alarmswitch", a.alarmSwitch);
                return r;
            }
            default:
                return error(400, "unknown method " + m);
        }
    }

    private Object passwd(String m, Map<String, String> p) {
        if (!"password".equals(m)) {
            return error(400, "unknown method " + m);
        }
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("access_token"), err);
        if (a == null) {
            return err[0];
        }
        if (!passwordMatches(a, p.get("old_password"))) {
            return error(3208, "wrong password");
        }
        a.password = EncryptionUtil.decode(p.get("new_password"));
        return ok();
    }

    /**
     * A token that has run out (but was issued) is renewed; one that is unknown gets ack 630.
     */
    private Object refresh(Map<String, String> p) {
        Token old = tokens.remove(String.valueOf(p.get("accessToken")));
        if (old == null || !accounts.containsKey(old.user)) {
            return ack("630", "token invalid, log in again", null);
        }
        Map<String, Object> issued = issueToken(accounts.get(old.user));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accessToken", issued.get("access_token"));
        data.put("accessTokenExpire", TOKEN_LIFE);
        return ack("200", "success", data);
    }

    /** The account's cameras (channels) with the ids of the JSON array ids. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> camerasById(Account a, String ids) {
        List<Map<String, Object>> cameras = new ArrayList<>();
        if (ids == null) {
            return cameras;
        }
        for (JsonElement id : JsonParser.parseString(ids).getAsJsonArray()) {
            for (Map<String, Object> d : a.devices) {
                for (Map<String, Object> c : (List<Map<String, Object>>) d.getOrDefault("cameralist", new ArrayList<>())) {
                    if (String.valueOf(c.get("camera_id")).equals(id.getAsString())) {
                        cameras.add(new LinkedHashMap<>(c));
                    }
                }
            }
        }
        return cameras;
    }

    private Map<String, Object> findGroup(Account a, String groupId) {
        for (Map<String, Object> g : a.groups) {
            if (String.valueOf(g.get("group_id")).equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    /**
     * A camera in QR pairing reports the session it read from the app's QR code, and binds itself
     * (one channel, the new camera's user and empty password) to the account the session was made for.
     */
    public synchronized void cameraReportsQrSession(String session, String eseeId) {
        qrSessions.put(session, eseeId);
        Account owner = accounts.get(String.valueOf(sessionOwners.get(session)));
        if (owner != null && findDevice(owner, eseeId) == null) {
            Map<String, Object> camera = new LinkedHashMap<>();
            camera.put("eseeid", eseeId);
            camera.put("channel", 0);
            camera.put("name", "CH1");
            camera.put("camera_id", nextDeviceId++);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("device_id", nextDeviceId++);
            d.put("eseeid", eseeId);
            d.put("device_user", "admin");
            d.put("device_password", "");
            d.put("channel_count", 1);
            d.put("cameralist", new ArrayList<>(List.of(camera)));
            owner.devices.add(d);
        }
    }

    private Map<String, Object> findDevice(Account a, String eseeId) {
        for (Map<String, Object> d : a.devices) {
            if (String.valueOf(d.get("eseeid")).equals(eseeId) || String.valueOf(d.get("device_id")).equals(eseeId)) {
                return d;
            }
        }
        return null;
    }

    private synchronized Object device(String m, Map<String, String> p) {
        if ("getVideoDemoList".equals(m)) {
            List<Map<String, Object>> sections = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : demos.entrySet()) {
                Map<String, Object> section = new LinkedHashMap<>();
                section.put("section_name", e.getKey());
                section.put("section_data", e.getValue());
                sections.add(section);
            }
            return ack("200", "success", sections);
        }
        if ("querySystemMessages".equals(m)) {
            Map<String, Object>[] denied = new Map[1];
            Account owner = session(p.get("access_token"), denied);
            if (owner == null) {
                return denied[0];
            }
            List<String> categories = stringList(p.get("categories"));
            List<Map<String, Object>> matching = new ArrayList<>();
            for (Map<String, Object> message : owner.messages) {
                if (categories.isEmpty() || categories.contains(String.valueOf(message.get("category")))) {
                    matching.add(message);
                }
            }
            int start = Math.max(0, parseInt(p.get("start")));
            int end = Math.min(matching.size(), start + Math.max(0, parseInt(p.get("count"))));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("count", matching.size());
            data.put("list", start < end ? new ArrayList<>(matching.subList(start, end)) : new ArrayList<>());
            Map<String, Object> r = ok();
            r.put("data", data);
            return r;
        }
        if ("addPlayCount".equals(m)) {
            for (List<Map<String, Object>> section : demos.values()) {
                for (Map<String, Object> demo : section) {
                    if (String.valueOf(demo.get("shareid")).equals(p.get("shareid"))) {
                        demo.put("playcount", (Integer) demo.get("playcount") + 1);
                        return ack("200", "success", null);
                    }
                }
            }
            return ack("404", "no such demo", null);
        }
        if ("upgradeFirmwareBatch".equals(m)) {
            // the firmware check: one answer a device, newFirmware 1 when a newer release exists
            List<Map<String, Object>> answers = new ArrayList<>();
            for (JsonElement e : JsonParser.parseString(p.get("request")).getAsJsonArray()) {
                JsonObject d = e.getAsJsonObject();
                String magic = d.has("firmwareMagic") ? d.get("firmwareMagic").getAsString() : "";
                String current = d.has("swVersion") ? d.get("swVersion").getAsString() : "";
                String release = releases.get(magic);
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("deviceSn", d.has("deviceSn") ? d.get("deviceSn").getAsString() : "");
                a.put("version", release == null ? current : release);
                a.put("newFirmware", release != null && release.compareTo(current) > 0 ? 1 : 0);
                answers.add(a);
            }
            return answers;
        }
        if ("queryDevicesByMac".equals(m)) {
            // every device sends its alarms through this server, which is also its alarm node
            List<Map<String, Object>> nodes = new ArrayList<>();
            for (String id : stringList(p.get("url"))) {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("eseeid", id);
                n.put("pmnode", server.getAddress().getAddress().getHostAddress());
                nodes.add(n);
            }
            Map<String, Object> r = ok();
            r.put("list", nodes);
            return r;
        }
        if ("queryNotifyList".equals(m)) {
            // a support company's service platforms; the token comes as deviceId
            Map<String, Object>[] err = new Map[1];
            if (session(p.get("deviceId"), err) == null) {
                return err[0];
            }
            List<Map<String, Object>> services = companyServices.get(parseInt(p.get("getCount")));
            return services == null ? ack("404", "no such company", null) : ack("200", "success", services);
        }
        if ("queryDeviceVersions".equals(m)) {
            List<Map<String, Object>> versions = new ArrayList<>();
            for (String id : stringList(p.get("eseeids"))) {
                if (firmware.containsKey(id)) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("eseeid", id);
                    v.put("fwversion", firmware.get(id));
                    versions.add(v);
                }
            }
            return versions;
        }
        if ("checkBindMode".equals(m)) {
            // who holds the device: an account other than the asking one means it is bound elsewhere
            Map<String, Object> data = new LinkedHashMap<>();
            String holder = null;
            for (Account other : accounts.values()) {
                if (findDevice(other, p.get("eseeid")) != null) {
                    holder = other.name;
                }
            }
            data.put("addMode", 0);
            data.put("allowed", holder == null || holder.equals(p.get("user")) ? 1 : 0);
            data.put("usr", holder == null ? "" : holder);
            data.put("usrType", 0);
            return ack("200", "success", data);
        }
        if ("getDeviceDetail".equals(m)) {
            // the maker's record of the camera: serial, channels and kind
            Map<String, Object> made = madeDevices.get(String.valueOf(p.get("deviceId")));
            if (made == null) {
                return error(3101, "no such device");
            }
            Map<String, Object> r = ok();
            r.putAll(made);
            return r;
        }
        if ("getDeviceInfo".equals(m)) {
            for (Account other : accounts.values()) {
                Map<String, Object> d = findDevice(other, p.get("eseeid"));
                if (d != null) {
                    Map<String, Object> r = ok();
                    r.put("eseeid", d.get("eseeid"));
                    r.put("tutkid", d.get("tutkid") == null ? "" : d.get("tutkid"));
                    return r;
                }
            }
            Map<String, Object> r = ok();
            r.put("eseeid", p.get("eseeid"));
            r.put("tutkid", "");
            return r;
        }
        if ("queryQrDevice".equals(m)) {
            // answered once a camera reported the pairing session (cameraReportsQrSession)
            String eseeId = qrSessions.get(String.valueOf(p.get("session")));
            Map<String, Object> r = ok();
            r.put("success", eseeId != null);
            r.put("eseeid", eseeId);
            return r;
        }
        if ("queryDevices".equals(m)) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account other : accounts.values()) {
                for (Map<String, Object> d : other.devices) {
                    if (String.valueOf(d.get(p.get("key"))).equals(p.get("value"))) {
                        list.add(d);
                    }
                }
            }
            if (list.isEmpty()) {
                return error(3101, "no such device");
            }
            Map<String, Object> r = ok();
            r.put("list", list);
            r.put("count", list.size());
            return r;
        }
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("access_token"), err);
        if (a == null) {
            return err[0];
        }
        switch (m) {
            case "setAliasPushEnabled":
                aliasPush.computeIfAbsent(a.name, k -> new ConcurrentHashMap<>())
                        .put(p.get("alias"), Boolean.parseBoolean(p.get("enable")) ? 1 : 0);
                return ok();
            case "queryAliasPushStatus": {
                Map<String, Integer> states = aliasPush.getOrDefault(a.name, new HashMap<>());
                List<Map<String, Object>> data = new ArrayList<>();
                for (JsonElement alias : JsonParser.parseString(p.get("aliases")).getAsJsonArray()) {
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("eseeid", alias.getAsString());
                    d.put("status", states.getOrDefault(alias.getAsString(), 1));
                    data.add(d);
                }
                Map<String, Object> r = ok();
                r.put("data", data);
                return r;
            }
            case "requestDeviceSession": {
                // a pairing session of this account; the camera that reads it reports it back
                String session = newSecret().substring(0, 16);
                sessionOwners.put(session, a.name);
                Map<String, Object> r = ok();
                r.put("session_id", session);
                return r;
            }
            case "createGroup": {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("group_id", nextDeviceId++);
                g.put("group_name", p.get("group_name"));
                List<Map<String, Object>> cameras = camerasById(a, p.get("camera_ids"));
                g.put("camera_count", cameras.size());
                g.put("cameralist", cameras);
                a.groups.add(g);
                Map<String, Object> r = ok();
                r.put("group_id", g.get("group_id"));
                return r;
            }
            case "modifyGroup": {
                Map<String, Object> g = findGroup(a, p.get("group_id"));
                if (g == null) {
                    return error(3101, "no such group");
                }
                if (p.get("group_name") != null) {
                    g.put("group_name", p.get("group_name"));
                }
                if (p.get("camera_ids") != null) {
                    // cameras are added here; the app takes the unchosen ones out one by one
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> cameras = (List<Map<String, Object>>) g.get("cameralist");
                    for (Map<String, Object> c : camerasById(a, p.get("camera_ids"))) {
                        if (cameras.stream().noneMatch(x -> String.valueOf(x.get("camera_id")).equals(String.valueOf(c.get("camera_id"))))) {
                            cameras.add(c);
                        }
                    }
                    g.put("camera_count", cameras.size());
                }
                return ok();
            }
            case "removeGroupDevice": {
                Map<String, Object> g = findGroup(a, p.get("group_id"));
                if (g == null) {
                    return error(3101, "no such group");
                }
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> cameras = (List<Map<String, Object>>) g.get("cameralist");
                cameras.removeIf(c -> String.valueOf(c.get("camera_id")).equals(p.get("camera_id")));
                g.put("camera_count", cameras.size());
                return ok();
            }
            case "getAdditionalDeviceList": {
                // the shares this account took up, under the share's id
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, Object>> e : acceptedShares.entrySet()) {
                    Map<String, Object> sh = e.getValue();
                    Account owner = accounts.get(String.valueOf(sh.get("owner")));
                    Map<String, Object> d = owner == null ? null : findDevice(owner, String.valueOf(sh.get("eseeid")));
                    if (a.name.equals(sh.get("user")) && d != null) {
                        Map<String, Object> shared = new LinkedHashMap<>(d);
                        shared.put("share_id", e.getKey());
                        list.add(shared);
                    }
                }
                Map<String, Object> r = ok();
                r.put("list", list);
                r.put("count", list.size());
                return r;
            }
            case "deleteDevice": {
                String id = p.get("device_id");
                boolean removed = a.devices.removeIf(d -> String.valueOf(d.get("device_id")).equals(id)
                        || String.valueOf(d.get("eseeid")).equals(id));
                return removed ? ok() : error(3101, "no such device");
            }
            case "getDeviceList": {
                Map<String, Object> r = ok();
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> d : a.devices) {
                    Map<String, Object> entry = new LinkedHashMap<>(d);
                    entry.computeIfAbsent("thirdDeviceInfo", k -> thirdParams.get(String.valueOf(d.get("eseeid"))));
                    list.add(entry);
                }
                // devices other accounts shared with this one, under the share's id
                for (Map.Entry<String, Map<String, Object>> e : acceptedShares.entrySet()) {
                    Map<String, Object> s = e.getValue();
                    Account owner = accounts.get(String.valueOf(s.get("owner")));
                    Map<String, Object> d = owner == null ? null : findDevice(owner, String.valueOf(s.get("eseeid")));
                    if (a.name.equals(s.get("user")) && d != null) {
                        Map<String, Object> shared = new LinkedHashMap<>(d);
                        shared.put("share_id", e.getKey());
                        list.add(shared);
                    }
                }
                r.put("list", list);
                return r;
            }
            case "registerDevice": {
                String eseeId = p.get("eseeid");
                if (eseeId == null || eseeId.isEmpty()) {
                    return error(400, "no device id");
                }
                if (findDevice(a, eseeId) != null) {
                    return error(3103, "device already added");
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("device_id", nextDeviceId++);
                d.put("eseeid", eseeId);
                d.put("tutkid", p.get("tutk_id"));
                d.put("device_user", p.get("device_user"));
                d.put("device_password", p.get("device_password"));
                d.put("nickname", p.get("nickname"));
                d.put("devicetype", parseInt(p.get("device_type")));
                d.put("channel_count", parseInt(p.get("channel_count")));
                d.put("serial_id", p.get("serial"));
                List<Map<String, Object>> cameras = new ArrayList<>();
                // every device has at least one channel, also where the app does not know the count yet
                for (int i = 0; i < Math.max(1, parseInt(p.get("channel_count"))); i++) {
                    Map<String, Object> camera = new LinkedHashMap<>();
                    camera.put("eseeid", eseeId);
                    camera.put("channel", i);
                    // each channel is listed under a name of its own, as the cloud names new channels
                    camera.put("name", "CH" + (i + 1));
                    camera.put("camera_id", nextDeviceId++);
                    cameras.add(camera);
                }
                d.put("cameralist", cameras);
                a.devices.add(d);
                Map<String, Object> r = ok();
                r.put("device_id", d.get("device_id"));
                // the add-to-account step reads the newer answer form: ack and the added device
                Map<String, Object> added = new LinkedHashMap<>();
                added.put("deviceId", d.get("device_id"));
                added.put("addMode", 0);
                r.put("ack", "200");
                r.put("data", added);
                return r;
            }
            case "modifyDevice": {
                // by its esee id, or by its cloud id where the app sends that
                Map<String, Object> d = findDevice(a, p.get("eseeid") != null ? p.get("eseeid") : p.get("device_id"));
                if (d == null) {
                    return error(3101, "no such device");
                }
                for (String k : new String[]{"device_user", "device_password", "nickname"}) {
                    if (p.get(k) != null) {
                        d.put(k, p.get(k));
                    }
                }
                return ok();
            }
            case "modifyCamera": {
                // renames one channel (camera) of a device of the account; the remark goes with it
                for (Map<String, Object> d : a.devices) {
                    for (Map<String, Object> c : (List<Map<String, Object>>) d.getOrDefault("cameralist", new ArrayList<>())) {
                        if (String.valueOf(c.get("camera_id")).equals(p.get("camera_id"))) {
                            c.put("name", p.get("camera_name"));
                            c.put("remark", p.get("remark"));
                            return ok();
                        }
                    }
                }
                return error(3101, "no such camera");
            }
            case "unbindDevice": {
                String ids = p.get("device_ids");
                int before = a.devices.size();
                a.devices.removeIf(d -> ids != null && (ids.equals(String.valueOf(d.get("device_id")))
                        || ids.contains("\"" + d.get("eseeid") + "\"") || ids.equals(d.get("eseeid"))
                        || ids.matches(".*\\b" + d.get("device_id") + "\\b.*")));
                return before == a.devices.size() ? error(3101, "no such device") : ok();
            }
            case "queryDeviceList": {
                // the support company of each listed device; -1 where none is known
                List<Map<String, Object>> belongs = new ArrayList<>();
                java.util.Set<Integer> distinct = new java.util.HashSet<>();
                for (String id : stringList(p.get("eseeids"))) {
                    Map<String, Object> b = new LinkedHashMap<>();
                    int company = companies.getOrDefault(id, -1);
                    b.put("eseeid", id);
                    b.put("company_id", company);
                    if (companyNames.containsKey(company)) {
                        b.put("company_name", companyNames.get(company));
                    }
                    belongs.add(b);
                    if (company != -1) {
                        distinct.add(company);
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("companyNum", distinct.size());
                data.put("deviceBelongList", belongs);
                return ack("200", "success", data);
            }
            case "uploadDeviceModels": {
                // each pair is kept with the account's device of that id; a device it does not hold fails
                com.google.gson.JsonArray answer = new com.google.gson.JsonArray();
                for (com.google.gson.JsonElement e : JsonParser.parseString(p.get("models")).getAsJsonArray()) {
                    com.google.gson.JsonObject pair = e.getAsJsonObject();
                    String id = pair.get("device_id").getAsString();
                    boolean held = false;
                    for (Map<String, Object> d : a.devices) {
                        if (id.equals(String.valueOf(d.get("eseeid")))) {
                            d.put("model", pair.get("model").getAsString());
                            held = true;
                        }
                    }
                    pair.addProperty("success", held);
                    answer.add(pair);
                }
                return answer;
            }
            case "getPrivateStore":
                return a.privateStore == null ? ok() : JsonParser.parseString(a.privateStore);
            case "setPrivateStore": {
                String data = p.get("data");
                if (data == null || !JsonParser.parseString(data).isJsonObject()) {
                    return error(400, "no store");
                }
                a.privateStore = data;
                return ok();
            }
            case "getWarnVoiceList": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("list", new ArrayList<>(warnVoices));
                Map<String, Object> r = ok();
                r.put("data", data);
                return r;
            }
            case "queryGroupList": {
                Map<String, Object> r = ok();
                r.put("list", new ArrayList<>(a.groups));
                return r;
            }
            case "deleteDeviceGroup": {
                String id = p.get("group_id");
                return a.groups.removeIf(g -> String.valueOf(g.get("group_id")).equals(id)) ? ok() : error(3101, "no such group");
            }
            case "getTelephoneCustomer": {
                List<Map<String, Object>> phones = new ArrayList<>();
                for (String phone : hotlines.getOrDefault(String.valueOf(p.get("iccid")), new ArrayList<>())) {
                    Map<String, Object> t = new LinkedHashMap<>();
                    t.put("telphone", phone);
                    phones.add(t);
                }
                return ack("200", "success", phones);
            }
            case "getAlertMessages": {
                String eseeId = p.get("device_id");
                if (findDevice(a, eseeId) == null) {
                    return error(3101, "no such device");
                }
                List<Map<String, Object>> all = alarms.getOrDefault(eseeId, new ArrayList<>());
                int start = Math.max(0, parseInt(p.get("start")));
                int count = parseInt(p.get("count"));
                int end = count > 0 ? Math.min(all.size(), start + count) : all.size();
                Map<String, Object> r = ok();
                r.put("list", start < end ? new ArrayList<>(all.subList(start, end)) : new ArrayList<>());
                r.put("count", all.size());
                return r;
            }
            case "getPushAlertMessages":
                return pushAlerts(a, p);
            case "syncAlertMessageCount": {
                // the newest count alarms of the day are seen: marked read when asked
                List<Map<String, Object>> day = alarmsOfDay(a, p.get("device_id"), p.get("date"));
                if (day == null) {
                    return error(3101, "no such device");
                }
                if (parseInt(p.get("read")) == 1) {
                    for (int i = 0; i < Math.min(parseInt(p.get("count")), day.size()); i++) {
                        day.get(i).put("read", true);
                    }
                }
                return ok();
            }
            default:
                return error(400, "unknown method " + m);
        }
    }

    /**
     * The alarm node's list: the device's alarms of the asked kinds within start..end, newest
     * first, 20 a page; a later page takes those older than last_time. count is the range's total.
     */
    private Object pushAlerts(Account a, Map<String, String> p) {
        String eseeId = p.get("device_id");
        if (findDevice(a, eseeId) == null) {
            return error(3101, "no such device");
        }
        long start = parseInt(p.get("start_time"));
        long end = parseInt(p.get("end_time"));
        long last = parseInt(p.get("last_time"));
        List<String> kinds = stringList(p.get("types"));
        List<Map<String, Object>> range = new ArrayList<>();
        for (Map<String, Object> alarm : alarms.getOrDefault(eseeId, new ArrayList<>())) {
            long t = ((Number) alarm.get("time")).longValue();
            if (t >= start && t <= end && (kinds.isEmpty() || kinds.contains(String.valueOf(alarm.get("type"))))) {
                range.add(alarm);
            }
        }
        range.sort((x, y) -> Long.compare(((Number) y.get("time")).longValue(), ((Number) x.get("time")).longValue()));
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map<String, Object> alarm : range) {
            long t = ((Number) alarm.get("time")).longValue();
            if (page.size() < 20 && (last >= end ? t <= last : t < last)) {
                Map<String, Object> m = new LinkedHashMap<>(alarm);
                m.put("name", findDevice(a, eseeId).get("nickname"));
                page.add(m);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", page);
        data.put("count", range.size());
        // a short-lived key that reads the alarm pictures
        String keyId = "STS." + newSecret().substring(0, 16);
        String[] key = {newSecret(), newSecret()};
        stsKeys.put(keyId, key);
        Map<String, Object> readToken = new LinkedHashMap<>();
        readToken.put("appReadId", keyId);
        readToken.put("appReadSecret", key[0]);
        readToken.put("appReadToken", key[1]);
        data.put("readToken", readToken);
        Map<String, Object> r = ok();
        r.put("data", data);
        return r;
    }

    /**
     * A device's alarms on a day ("yyyy-MM-dd hours-offset", the phone's day), newest first; null
     * for a device not on the account.
     */
    private List<Map<String, Object>> alarmsOfDay(Account a, String eseeId, String date) {
        if (findDevice(a, eseeId) == null || date == null) {
            return null;
        }
        String[] parts = date.trim().split(" ");
        int offset = parts.length > 1 ? parseInt(parts[1]) : 0;
        long dayStart = java.time.LocalDate.parse(parts[0]).toEpochSecond(java.time.LocalTime.MIDNIGHT,
                java.time.ZoneOffset.ofHours(offset));
        List<Map<String, Object>> day = new ArrayList<>();
        for (Map<String, Object> alarm : alarms.getOrDefault(eseeId, new ArrayList<>())) {
            long t = ((Number) alarm.get("time")).longValue();
            if (t >= dayStart && t < dayStart + 24 * 3600) {
                day.add(alarm);
            }
        }
        day.sort((x, y) -> Long.compare(((Number) y.get("time")).longValue(), ((Number) x.get("time")).longValue()));
        return day;
    }

    /**
     * The 4G SIM calls: allow state, card and package, package list and order refresh.
     */
    private synchronized Object help(String m, Map<String, String> p) {
        Map<String, Object> card = simCards.get(String.valueOf(p.get("card_id")));
        switch (m) {
            case "getCardAllowState": {
                if (card == null) {
                    return ack("404", "no such card", null);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("allow", card.get("canRecharge"));
                return ack("200", "success", data);
            }
            case "requestCardUnlock": {
                // unlocks the card for any network: its network lock is lifted
                if (card == null) {
                    return ack("404", "no such card", null);
                }
                card.put("cardStatus", 1);
                return ack("200", "success", null);
            }
            case "getSimCardInfo":
                return card == null ? ack("404", "no such card", null) : ack("200", "success", card);
            case "getPackageList":
            case "updatePackageOrder": {
                List<Map<String, Object>> orders = new ArrayList<>();
                for (Map<String, Object> c : simCards.values()) {
                    if ("getPackageList".equals(m) || c.get("packageOrderId").equals(p.get("package_order_id"))) {
                        Map<String, Object> o = new LinkedHashMap<>();
                        o.put("packageOrderId", c.get("packageOrderId"));
                        o.put("packageId", c.get("packageId"));
                        o.put("packageName", c.get("packageName"));
                        o.put("packageType", c.get("packageType"));
                        o.put("status", c.get("packageStatus"));
                        o.put("startTime", c.get("startTime"));
                        o.put("stopTime", c.get("stopTime"));
                        o.put("showStopTime", c.get("showStopTime"));
                        orders.add(o);
                    }
                }
                if ("updatePackageOrder".equals(m) && orders.isEmpty()) {
                    return ack("404", "no such order", null);
                }
                return ack("200", "success", orders);
            }
            default:
                return error(400, "unknown method " + m);
        }
    }

    /**
     * A list argument as the client sends it: a JSON array, or ids separated by commas.
     */
    private static List<String> stringList(String value) {
        List<String> out = new ArrayList<>();
        if (value == null) {
            return out;
        }
        String v = value.trim();
        if (v.startsWith("[")) {
            v = v.substring(1, v.length() - 1);
        }
        for (String part : v.split(",")) {
            String id = part.trim().replace("\"", "");
            if (!id.isEmpty()) {
                out.add(id);
            }
        }
        return out;
    }

    private synchronized Object share(String m, Map<String, String> p) {
        if ("cancelShare".equals(m)) {
            // the account a device was shared with gives it back, by the share's id
            return acceptedShares.remove(String.valueOf(p.get("shareId"))) == null ? error(3201, "no such share") : ok();
        }
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("access_token"), err);
        if (a == null) {
            return err[0];
        }
        if ("getShareDeviceList".equals(m)) {
            return sharedDevices(a);
        }
        if ("bindShare".equals(m)) {
            // this account takes up the share code of another account's QR
            return acceptShare(String.valueOf(p.get("share_code")), a.name) == null ? error(3201, "no such share") : ok();
        }
        if ("removeShare".equals(m)) {
            Map<String, Object> s = acceptedShares.get(String.valueOf(p.get("share_id")));
            if (s == null || !a.name.equals(s.get("owner"))) {
                return error(3201, "no such share");
            }
            acceptedShares.remove(p.get("share_id"));
            return ok();
        }
        if (!"getShareQRCode".equals(m)) {
            return error(400, "unknown method " + m);
        }
        Map<String, Object> d = findDevice(a, p.get("device_id"));
        if (d == null) {
            return error(3101, "no such device");
        }
        String code = newSecret().substring(0, 12);
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("owner", a.name);
        s.put("eseeid", d.get("eseeid"));
        s.put("share_type", parseInt(p.get("share_type")));
        s.put("expire", System.currentTimeMillis() / 1000 + parseLong(p.get("valid_seconds")));
        shares.put(code, s);
        Map<String, Object> r = ok();
        r.put("share_token", code);
        r.put("qrcode", code);
        r.put("url", baseUrl() + "/share?token=" + code);
        r.put("expire", s.get("expire"));
        return r;
    }

    /**
     * The owner's devices that are shared, each with the accounts it is shared with (target_user).
     */
    private Map<String, Object> sharedDevices(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : a.devices) {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> e : acceptedShares.entrySet()) {
                Map<String, Object> s = e.getValue();
                if (a.name.equals(s.get("owner")) && String.valueOf(d.get("eseeid")).equals(String.valueOf(s.get("eseeid")))) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("user", s.get("user"));
                    u.put("username", s.get("user"));
                    u.put("share_id", e.getKey());
                    u.put("share_type", s.get("share_type"));
                    users.add(u);
                }
            }
            if (!users.isEmpty()) {
                Map<String, Object> shared = new LinkedHashMap<>(d);
                shared.put("target_user", users);
                list.add(shared);
            }
        }
        Map<String, Object> r = ok();
        r.put("list", list);
        r.put("count", list.size());
        return r;
    }

    /**
     * Cloud storage of each of the account's devices; nothing has been bought, so none is active.
     */
    private synchronized Object cloudServices(Map<String, String> p) {
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("accessToken"), err);
        if (a == null) {
            return err[0];
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : a.devices) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("eseeid", d.get("eseeid"));
            s.put("status", 0);
            s.put("expire_time", 0);
            list.add(s);
        }
        return ack("200", "success", list);
    }

    /**
     * The account's cloud-storage services (eseeCloudList), signed with the cloud-store secret.
     */
    private synchronized Object cloudList(String m, Map<String, String> p) {
        String requestId = p.get("request_id");
        String nonce = requestId == null ? null : nonces.remove(requestId);
        // the list is signed over the request alone, a channel switch over the device id too
        String signed = "bind".equals(m) || "unbind".equals(m) || "cloudBind".equals(m) || "cloudUnBind".equals(m)
                ? p.getOrDefault("eseeid", "") : "";
        if (nonce == null || !md5(nonce + signed + requestId + cloudSecret).equals(p.get("verify"))) {
            return error(3001, "bad signature");
        }
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("access_token"), err);
        if (a == null) {
            return err[0];
        }
        if ("bind".equals(m) || "unbind".equals(m)) {
            return switchCloudChannels(a, p.get("eseeid"), p.get("channel"), "bind".equals(m));
        }
        if ("cloudBind".equals(m)) {
            return bindPlans(a, p.get("eseeid"), p.get("cloudChannel"));
        }
        if ("cloudUnBind".equals(m)) {
            return unbindPlans(a, p.get("eseeid"), p.get("channels"));
        }
        if (!"eseeCloudList".equals(m)) {
            return error(400, "unknown method " + m);
        }
        // cloud_id (a JSON array of ids, as numbers or strings) narrows the list to those plans
        List<Map<String, Object>> list = new ArrayList<>();
        List<Integer> wanted = new ArrayList<>();
        if (p.get("cloud_id") != null && p.get("cloud_id").startsWith("[")) {
            for (JsonElement id : JsonParser.parseString(p.get("cloud_id")).getAsJsonArray()) {
                wanted.add(id.getAsInt());
            }
        }
        for (Map<String, Object> service : a.cloudServices) {
            if (wanted.isEmpty() || wanted.contains((Integer) service.get("cloud_id"))) {
                list.add(service);
            }
        }
        Map<String, Object> r = ok();
        r.put("count", list.size());
        r.put("list", list);
        return r;
    }

    private Map<String, Object> plan(Account a, int cloudId) {
        for (Map<String, Object> service : a.cloudServices) {
            if ((int) service.get("cloud_id") == cloudId) {
                return service;
            }
        }
        return null;
    }

    private static Map<String, Object> camera(Map<String, Object> device, int channel) {
        for (Object o : (List<Object>) device.get("cameralist")) {
            if ((int) ((Map<String, Object>) o).get("channel") == channel) {
                return (Map<String, Object>) o;
            }
        }
        return null;
    }

    /**
     * Binds unbound plans of the account to channels of its device (pairs [{"cloud_id","channel"}]);
     * all or nothing: a plan that is bound or not the account's, or a channel that is missing or
     * already has a plan, refuses the whole request.
     */
    private Object bindPlans(Account a, String eseeId, String pairs) {
        Map<String, Object> d = findDevice(a, eseeId);
        if (d == null) {
            return error(3101, "no such device");
        }
        JsonArray list = JsonParser.parseString(pairs == null ? "[]" : pairs).getAsJsonArray();
        for (JsonElement e : list) {
            Map<String, Object> service = plan(a, e.getAsJsonObject().get("cloud_id").getAsInt());
            Map<String, Object> camera = camera(d, e.getAsJsonObject().get("channel").getAsInt());
            if (service == null || ((Map<String, Object>) service.get("bind_status")).get("eseeid") != null) {
                return error(3601, "plan not free to bind");
            }
            if (camera == null || camera.get("cloud_id") != null && (int) camera.get("cloud_id") > 0) {
                return error(3602, "channel not free");
            }
        }
        if (list.size() == 0) {
            return error(3603, "nothing to bind");
        }
        for (JsonElement e : list) {
            Map<String, Object> service = plan(a, e.getAsJsonObject().get("cloud_id").getAsInt());
            int channel = e.getAsJsonObject().get("channel").getAsInt();
            service.put("esee_id", eseeId);
            service.put("channel", channel);
            Map<String, Object> bind = (Map<String, Object>) service.get("bind_status");
            bind.put("state", 1);
            bind.put("eseeid", eseeId);
            bind.put("channel", channel);
            Map<String, Object> camera = camera(d, channel);
            camera.put("cloud_id", service.get("cloud_id"));
            camera.put("endtime", service.get("cloud_endtime"));
        }
        Map<String, Object> r = ok();
        r.put("bind_status", 1);
        return r;
    }

    /**
     * Moves plans (a JSON array of cloud ids) off the account's device: the channel loses its plan
     * and recording, the plan becomes free; answers the plans moved with their validity.
     */
    private Object unbindPlans(Account a, String eseeId, String cloudIds) {
        Map<String, Object> d = findDevice(a, eseeId);
        if (d == null) {
            return error(3101, "no such device");
        }
        List<Map<String, Object>> moved = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(cloudIds == null ? "[]" : cloudIds).getAsJsonArray()) {
            Map<String, Object> service = plan(a, e.getAsInt());
            if (service == null || !eseeId.equals(((Map<String, Object>) service.get("bind_status")).get("eseeid"))) {
                return error(3702, "plan is not on this device");
            }
        }
        for (JsonElement e : JsonParser.parseString(cloudIds).getAsJsonArray()) {
            Map<String, Object> service = plan(a, e.getAsInt());
            Map<String, Object> bind = (Map<String, Object>) service.get("bind_status");
            Map<String, Object> camera = camera(d, (int) bind.get("channel"));
            if (camera != null) {
                camera.put("cloud_id", 0);
                camera.put("cloud_status", 0);
                camera.remove("endtime");
            }
            bind.put("state", 0);
            bind.put("eseeid", null);
            service.put("esee_id", null);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("cloud_id", service.get("cloud_id"));
            item.put("starttime", service.get("cloud_starttime"));
            item.put("endtime", service.get("cloud_endtime"));
            moved.add(item);
        }
        Map<String, Object> r = ok();
        r.put("unbind_status", moved.isEmpty() ? 0 : 1);
        r.put("unBindSuccess", moved);
        return r;
    }

    /**
     * Turns cloud recording on or off for the device's channels listed in channels (a JSON array);
     * only channels with a plan (a cloud id) change, and they are the ones answered.
     */
    private Object switchCloudChannels(Account a, String eseeId, String channels, boolean on) {
        Map<String, Object> d = findDevice(a, eseeId);
        if (d == null) {
            return error(3101, "no such device");
        }
        List<Map<String, Object>> changed = new ArrayList<>();
        // a JSON array ([0,2]) or a plain comma list (0,2)
        String array = channels == null ? "[]" : channels.trim().startsWith("[") ? channels : "[" + channels + "]";
        JsonArray list = JsonParser.parseString(array).getAsJsonArray();
        for (Object o : (List<Object>) d.get("cameralist")) {
            Map<String, Object> camera = (Map<String, Object>) o;
            for (JsonElement wanted : list) {
                if (wanted.getAsInt() == (int) camera.get("channel") && camera.get("cloud_id") != null && (int) camera.get("cloud_id") > 0) {
                    camera.put("cloud_status", on ? 1 : 0);
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("channel", camera.get("channel"));
                    item.put("status", on ? 1 : 0);
                    changed.add(item);
                }
            }
        }
        if (changed.isEmpty()) {
            return error(3201, "no cloud plan on these channels");
        }
        Map<String, Object> r = ok();
        r.put("list", changed);
        return r;
    }

    /**
     * Alipay for shop orders: orderSign signs the order string the Alipay client pays (the order is
     * then waiting for payment); pay_check tells the order's trade state, which stays NOTPAY since
     * no payment ever reaches this server.
     */
    private Object alipay(String m, Map<String, String> p) {
        String orderId = p.get("order_id");
        if ("pay_check".equals(m)) {
            if (orderId == null || !orders.containsKey(orderId)) {
                return error(4004, "no such order");
            }
            return unpaid("/cloud/alipay", m);
        }
        String requestId = p.get("request_id");
        String nonce = requestId == null ? null : nonces.remove(requestId);
        if (nonce == null || !md5(nonce + requestId + cloudSecret).equals(p.get("verify"))) {
            return error(3001, "bad signature");
        }
        if (orderId == null || orderId.isEmpty()) {
            return error(4004, "no such order");
        }
        orders.put(orderId, "NOTPAY");
        String order = "app_id=" + p.getOrDefault("app_bundle", "") + "&biz_content={\"out_trade_no\":\"" + orderId
                + "\"}&method=alipay.trade.app.pay";
        Map<String, Object> r = ok();
        r.put("order_sign", order + "&sign=" + md5(order + cloudSecret));
        return r;
    }

    /** The trade state of a shop order signed for payment, or null for an unknown order. */
    public String orderState(String orderId) {
        return orders.get(orderId);
    }

    private Object unpaid(String path, String m) {
        Map<String, Object> r = error(4001, "order not paid");
        r.put("trade_state", "NOTPAY");
        r.put("paid", 0);
        return r;
    }

    /**
     * Issues STS keys for the device bucket; the OSS calls below accept only keys issued here.
     */
    private Object sts(Map<String, String> p) {
        String requestId = p.get("request_id");
        if (requestId == null || nonces.remove(requestId) == null || p.get("verify") == null || p.get("verify").isEmpty()) {
            return error(621, "verify failed");
        }
        String keyId = "STS." + newSecret().substring(0, 16);
        String secret = newSecret();
        String securityToken = newSecret();
        stsKeys.put(keyId, new String[]{secret, securityToken});
        Map<String, Object> r = ok();
        long expire = System.currentTimeMillis() / 1000 + 3600;
        r.put("endpoint", baseUrl());
        r.put("device_bucket", "device-bucket");
        r.put("device_access_key_id", keyId);
        r.put("device_access_key_secret", secret);
        r.put("device_security_token", securityToken);
        r.put("device_expiration", expire);
        return r;
    }

    // ---------------------------------------------------------------- cloud recordings

    /** The folder of an account's recordings in the bucket (the token's usr_id). */
    private static String usrId(Account a) {
        return "u" + Integer.toHexString(a.name.hashCode());
    }

    private Account ownerOf(String eseeId) {
        for (Account a : accounts.values()) {
            if (findDevice(a, eseeId) != null) {
                return a;
            }
        }
        return null;
    }

    /**
     * A recording the camera uploaded to the cloud: its channel, start (the camera's wall clock,
     * yyyyMMddHHmmss), length in seconds and whether motion set it off. The day's index object
     * (prefix/usr/eseeid/channel/yyyyMMdd/index/yyyyMMdd.index) lists the day's recordings, each
     * with its playlist object in the same day folder (its segment named by bucket host and key,
     * which the app signs into an address of this server).
     */
    public synchronized void addCloudClip(String eseeId, int channel, String start, int seconds, boolean motion) {
        Account owner = ownerOf(eseeId);
        if (owner == null) {
            throw new IllegalArgumentException("no account holds " + eseeId);
        }
        String day = start.substring(0, 8);
        String folder = "0/" + usrId(owner) + "/" + eseeId + "/" + channel + "/" + day + "/";
        Map<String, Object> clip = new LinkedHashMap<>();
        clip.put("m3u8name", folder + start + ".m3u8");
        clip.put("starttime", Long.parseLong(start));
        clip.put("duration", seconds);
        clip.put("vedio_type", motion ? "M" : "T");
        List<Map<String, Object>> clips = cloudClips.computeIfAbsent(eseeId + "/" + channel, k -> new ArrayList<>());
        clips.add(clip);
        // the recording in segments of two seconds (the last one shorter), as the camera uploads them
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i * 2 < seconds; i++) {
            int length = Math.min(2, seconds - i * 2);
            String segment = folder + start + "_" + i + ".ts";
            playlist.append("#EXTINF:").append(length).append(".000,\nhttps://device-bucket.oss.example.com/").append(segment).append('\n');
            objects.put("device-bucket/" + segment, new byte[188 * length]);
        }
        playlist.append("#EXT-X-ENDLIST\n");
        objects.put("device-bucket/" + folder + start + ".m3u8", playlist.toString().getBytes(StandardCharsets.UTF_8));
        List<Map<String, Object>> ofDay = new ArrayList<>();
        for (Map<String, Object> c : clips) {
            if (String.valueOf(c.get("starttime")).startsWith(day)) {
                ofDay.add(c);
            }
        }
        Map<String, Object> index = new LinkedHashMap<>();
        index.put("list", ofDay);
        objects.put("device-bucket/" + folder + "index/" + day + ".index", gson.toJson(index).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Temporary storage keys of a device's channels (method gettoken), signed over the device id
     * as the cloud-store calls are; only the account holding the device gets them.
     */
    private synchronized Object tmpToken(String m, Map<String, String> p) {
        String requestId = p.get("request_id");
        String nonce = requestId == null ? null : nonces.remove(requestId);
        String eseeId = p.getOrDefault("eseeid", "");
        if (nonce == null || !md5(nonce + eseeId + requestId + cloudSecret).equals(p.get("verify"))) {
            return error(3001, "bad signature");
        }
        Map<String, Object>[] err = new Map[1];
        Account a = session(p.get("access_token"), err);
        if (a == null) {
            return err[0];
        }
        if (!"gettoken".equals(m)) {
            return error(400, "unknown method " + m);
        }
        if (findDevice(a, eseeId) == null) {
            return error(3002, "device not in account");
        }
        List<Map<String, Object>> channels = new ArrayList<>();
        for (JsonElement ch : JsonParser.parseString(p.getOrDefault("channel", "[]")).getAsJsonArray()) {
            String keyId = "STS." + newSecret().substring(0, 16);
            String secret = newSecret();
            String securityToken = newSecret();
            stsKeys.put(keyId, new String[]{secret, securityToken});
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("accessKeyId", keyId);
            c.put("accessKeySecret", secret);
            c.put("securityToken", securityToken);
            c.put("endpoint", baseUrl());
            c.put("bucket", "device-bucket");
            c.put("type", 0);
            c.put("prefix", 0);
            c.put("usr_id", usrId(a));
            c.put("channel", ch.getAsInt());
            c.put("expiration", System.currentTimeMillis() / 1000 + 3600);
            channels.add(c);
        }
        Map<String, Object> device = new LinkedHashMap<>();
        device.put("eseeid", eseeId);
        device.put("channel", channels);
        Map<String, Object> r = ok();
        r.put("list", List.of(device));
        return r;
    }

    /**
     * The app's custom settings (method list, signed as the cloud-store calls are): the features
     * the app shows ({@link #customDisplay}).
     */
    private Object customList(String m, Map<String, String> p) {
        String requestId = p.get("request_id");
        String nonce = requestId == null ? null : nonces.remove(requestId);
        if (nonce == null || !md5(nonce + requestId + cloudSecret).equals(p.get("verify"))) {
            return error(3001, "bad signature");
        }
        if (!"list".equals(m)) {
            return error(400, "unknown method " + m);
        }
        Map<String, Object> r = ok();
        r.put("custom_display", customDisplay);
        return r;
    }

    // ---------------------------------------------------------------- OSS objects

    private static boolean isOssPath(String path) {
        return path.startsWith("/device-bucket/");
    }

    private void oss(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
        String keyId = auth != null && auth.startsWith("OSS ") && auth.indexOf(':') > 4 ? auth.substring(4, auth.indexOf(':')) : null;
        if (auth == null) {
            // a presigned address: key, token and expiry in the query
            Map<String, String> q = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), q);
            keyId = q.get("OSSAccessKeyId");
            token = q.get("security-token");
            if (parseLong(q.get("Expires")) < System.currentTimeMillis() / 1000) {
                keyId = null;
            }
        }
        String[] key = keyId == null ? null : stsKeys.get(keyId);
        if (key == null || !key[1].equals(token)) {
            sendOssError(exchange, 403, "InvalidAccessKeyId");
            return;
        }
        String object = path.substring(1);
        if ("PUT".equals(method)) {
            objects.put(object, body);
            exchange.getResponseHeaders().set("ETag", "\"" + md5(new String(body, StandardCharsets.ISO_8859_1)) + "\"");
            exchange.getResponseHeaders().set("x-oss-request-id", newSecret());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        } else if ("GET".equals(method)) {
            byte[] data = objects.get(object);
            if (data == null) {
                sendOssError(exchange, 404, "NoSuchKey");
                return;
            }
            exchange.getResponseHeaders().set("x-oss-request-id", newSecret());
            exchange.getResponseHeaders().set("Content-Type", object.endsWith(".jpg") ? "image/jpeg" : "text/plain");
            exchange.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
            if (data.length > 0) {
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(data);
                }
            }
            exchange.close();
        } else {
            sendOssError(exchange, 405, "MethodNotAllowed");
        }
    }

    private void sendOssError(HttpExchange exchange, int status, String code) throws IOException {
        byte[] xml = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + code
                + "</Message><RequestId>" + newSecret() + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.getResponseHeaders().set("x-oss-request-id", newSecret());
        exchange.sendResponseHeaders(status, xml.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(xml);
        }
        exchange.close();
    }

    private static int parseInt(String s) {
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
