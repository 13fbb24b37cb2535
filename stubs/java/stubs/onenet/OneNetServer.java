// Stand-in for the OneNET (China Mobile IoT) HTTP API and its RTMP stream servers, with simulated OneNET cameras.
package stubs.onenet;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * A small OneNET on 127.0.0.1 for tests and for running the app by hand: it keeps OneNET cameras
 * (id, key, online state, channels, settings, recordings, talk sessions), answers the HTTP API
 * that {@code OnenetApi} calls with the JSON the app reads ({@code errno} 0 on success), hands out
 * per-stream access tokens, and streams generated YUV 4:2:0 pictures to players that present a
 * valid token (protocol: see the LinkVisual player stand-in, {@code StreamPlayer}).
 * <p>
 * Start: {@code java -cp <app classes + gson> stubs.onenet.OneNetServer [port]}; point the app at
 * the printed address with the system property {@code onenet.api.base}.
 */
public class OneNetServer {

    public static final int FRAME_WIDTH = 64;
    public static final int FRAME_HEIGHT = 48;
    /** Frames of a recording played back from its start. */
    public static final int VOD_FRAMES = 25;
    /** Request members that are not settings. */
    private static final java.util.Set<String> PROTOCOL_KEYS =
            new java.util.HashSet<>(java.util.Arrays.asList("method", "id", "channel", "keys", "result", "timeout", "pending", "stored"));

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ServerSocket streamServer;

    /** One simulated OneNET camera. */
    public static class Camera {
        final String id;
        final String key;
        final int channels;
        volatile boolean online = true;
        final JsonObject settings = new JsonObject();
        final Map<Integer, Integer> streamTypes = new ConcurrentHashMap<>();
        final List<long[]> recordings = new ArrayList<>();
        volatile boolean talking;
        volatile long talkBytes;
        final List<String> ptzMoves = new ArrayList<>();

        Camera(String id, String key, int channels) {
            this.id = id;
            this.key = key;
            this.channels = channels;
        }

        public boolean isTalking() {
            return talking;
        }

        public long getTalkBytes() {
            return talkBytes;
        }

        public synchronized List<String> getPtzMoves() {
            return new ArrayList<>(ptzMoves);
        }
    }

    final Map<String, Camera> cameras = new ConcurrentHashMap<>();
    /** Stream token to "deviceId-channel-protocol". */
    final Map<String, String> streamTokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        OneNetServer onenet = new OneNetServer();
        onenet.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        onenet.addCamera("onenet-demo", "demo-key", 1);
        System.out.println("OneNET stand-in at " + onenet.baseUrl());
    }

    /**
     * Starts the API on the port (0: any free one) and the stream server on a free port.
     */
    public void start(int port) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(local, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        streamServer = new ServerSocket(0, 16, local);
        Thread acceptor = new Thread(this::acceptStreams, "onenet-stream");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        try {
            if (streamServer != null) {
                streamServer.close();
            }
        } catch (IOException ignored) {
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public Camera addCamera(String id, String key, int channels) {
        Camera camera = new Camera(id, key, channels);
        cameras.put(id, camera);
        return camera;
    }

    public Camera getCamera(String id) {
        return cameras.get(id);
    }

    public void setOnline(String id, boolean online) {
        cameras.get(id).online = online;
    }

    /**
     * Adds a recording of a channel between two times (seconds).
     */
    public void addRecording(String id, int channel, long start, long end) {
        Camera camera = cameras.get(id);
        synchronized (camera) {
            camera.recordings.add(new long[]{channel, start, end});
        }
    }

    // ---- HTTP API ----

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String key = exchange.getRequestHeaders().getFirst("api-key");
        JsonObject reply;
        try {
            reply = route(path, query, key, body);
        } catch (RuntimeException e) {
            reply = error(1, "bad request: " + e.getMessage());
        }
        if (reply == null) {
            byte[] notFound = "not found".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, notFound.length);
            exchange.getResponseBody().write(notFound);
            exchange.close();
            return;
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject route(String path, Map<String, String> query, String key, byte[] body) {
        if ("/devices/status".equals(path)) {
            return deviceStatus(query.get("devIds"), key);
        }
        Camera camera = cameras.get(String.valueOf(query.get("device_id")));
        if (camera == null || !camera.key.equals(key)) {
            return error(2, "unknown device or wrong key");
        }
        switch (path) {
            case "/cmds":
                return command(camera, new String(body, StandardCharsets.UTF_8));
            case "/ipc/ptz":
                return ptz(camera, query);
            case "/ipc/voice/start":
                return voice(camera, true);
            case "/ipc/voice/stop":
                return voice(camera, false);
            case "/ipc/voice/data":
                return voiceData(camera, body);
            case "/ipc/stream_type":
                return streamType(camera, query);
            case "/ipc/rtmp_address":
                return rtmpAddress(camera, query);
            case "/ipc/video/list":
                return videoList(camera, query);
            default:
                return null;
        }
    }

    private static JsonObject error(int errno, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", errno);
        reply.addProperty("error", message);
        return reply;
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", 0);
        reply.addProperty("error", "succ");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject status(int cmdStatus) {
        JsonObject data = new JsonObject();
        data.addProperty("cmd_status", cmdStatus);
        return data;
    }

    private JsonObject deviceStatus(String ids, String key) {
        JsonObject result = new JsonObject();
        com.google.gson.JsonArray devices = new com.google.gson.JsonArray();
        if (ids != null) {
            for (String id : ids.split(",")) {
                Camera camera = cameras.get(id);
                if (camera == null || !camera.key.equals(key)) {
                    continue;
                }
                JsonObject device = new JsonObject();
                device.addProperty("id", camera.id);
                device.addProperty("title", camera.id);
                device.addProperty("online", camera.online);
                devices.add(device);
            }
        }
        result.addProperty("totalCount", devices.size());
        result.add("devices", devices);
        JsonObject reply = ok(null);
        reply.add("result", result);
        return reply;
    }

    /**
     * A command passed to the camera, as the app's settings options send it:
     * {"method":"get"|"set","id":n,"channel":c,...}. A "set" stores the other members as the
     * camera's settings; either way the camera answers with all its settings and the request's
     * method, id and channel, result 0 (Base64 JSON in {@code dev_resp.resp_data}).
     */
    private JsonObject command(Camera camera, String request) {
        if (!camera.online) {
            return error(10, "device not online");
        }
        JsonElement element = request.isEmpty() ? new JsonObject() : JsonParser.parseString(request);
        JsonObject sent = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        JsonObject answer;
        synchronized (camera) {
            if (sent.has("method") && "set".equals(sent.get("method").getAsString())) {
                for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
                    if (!PROTOCOL_KEYS.contains(entry.getKey())) {
                        camera.settings.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            answer = camera.settings.deepCopy();
        }
        for (String key : new String[]{"method", "id", "channel"}) {
            if (sent.has(key)) {
                answer.add(key, sent.get(key));
            }
        }
        answer.addProperty("result", 0);
        JsonObject data = status(4);
        data.addProperty("cmd_uuid", Long.toHexString(random.nextLong()));
        JsonObject devResp = new JsonObject();
        devResp.addProperty("resp_data", Base64.getEncoder().encodeToString(
                gson.toJson(answer).getBytes(StandardCharsets.UTF_8)));
        data.add("dev_resp", devResp);
        return ok(data);
    }

    private JsonObject ptz(Camera camera, Map<String, String> query) {
        if (!camera.online) {
            return error(10, "device not online");
        }
        synchronized (camera) {
            camera.ptzMoves.add(query.get("channel_id") + ":" + query.get("action") + ":" + query.get("type"));
        }
        return ok(status(4));
    }

    private JsonObject voice(Camera camera, boolean start) {
        if (start && !camera.online) {
            return error(10, "device not online");
        }
        camera.talking = start;
        return ok(status(4));
    }

    private JsonObject voiceData(Camera camera, byte[] frame) {
        if (!camera.talking) {
            return error(11, "no talk session");
        }
        camera.talkBytes += frame.length;
        return ok(status(4));
    }

    private JsonObject streamType(Camera camera, Map<String, String> query) {
        if (!camera.online) {
            return error(10, "device not online");
        }
        camera.streamTypes.put(Integer.parseInt(query.get("channel_id")), Integer.parseInt(query.get("stream_type")));
        return ok(status(2));
    }

    private JsonObject rtmpAddress(Camera camera, Map<String, String> query) {
        if (!camera.online) {
            return error(10, "device not online");
        }
        int channel = Integer.parseInt(query.get("channel_id"));
        if (channel < 0 || channel >= camera.channels) {
            return error(3, "no such channel");
        }
        String token = "token=" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        streamTokens.put(token, camera.id + "-" + (channel + 1) + "-" + query.get("protocol_type"));
        JsonObject data = new JsonObject();
        data.addProperty("addr", "127.0.0.1:" + streamServer.getLocalPort());
        data.addProperty("accessToken", token);
        return ok(data);
    }

    private JsonObject videoList(Camera camera, Map<String, String> query) {
        int channel = Integer.parseInt(query.get("channel_id"));
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "20")));
        List<long[]> matching = new ArrayList<>();
        synchronized (camera) {
            for (long[] recording : camera.recordings) {
                if (recording[0] == channel) {
                    matching.add(recording);
                }
            }
        }
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = (page - 1) * perPage; i < matching.size() && i < page * perPage; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("channel_id", channel);
            item.addProperty("start_time", matching.get(i)[1]);
            item.addProperty("end_time", matching.get(i)[2]);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", matching.size());
        data.add("list", list);
        return ok(data);
    }

    // ---- streams ----

    private void acceptStreams() {
        while (!streamServer.isClosed()) {
            try {
                Socket socket = streamServer.accept();
                Thread thread = new Thread(() -> serveStream(socket), "onenet-stream-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * Answers {@code PLAY /live/<id>-<n>?token} (live, until the player leaves) and
     * {@code PLAY /rvod/<id>-<n>-<start>-<end>?token} ({@link #VOD_FRAMES} frames, then the end).
     */
    private void serveStream(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                line.append((char) c);
            }
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            String request = line.toString().trim();
            // Where OneNET streams over RTMP, which opens with a binary handshake, this server
            // reads a single text line "PLAY <path>?<token>" and answers with a text status line
            // ("ERR forbidden", "ERR offline" or "OK <width> <height>"), so a player has to speak
            // this line protocol to read it.
            String target = request.startsWith("PLAY ") ? request.substring(5) : "";
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            String token = q < 0 ? "" : target.substring(q + 1);
            String granted = streamTokens.get(token);
            boolean live = path.startsWith("/live/");
            boolean vod = path.startsWith("/rvod/");
            String stream = path.substring(path.indexOf('/', 1) + 1);
            // The token names the stream it was given for: "<id>-<n>-<0 live | 1 recording>".
            String grantedStream = granted == null ? null : granted.substring(0, granted.lastIndexOf('-'));
            boolean allowed = granted != null && (live ? granted.endsWith("-0") && stream.equals(grantedStream)
                    : vod && granted.endsWith("-1") && stream.startsWith(grantedStream + "-"));
            if (!allowed) {
                out.write("ERR forbidden\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Camera camera = cameras.get(grantedStream.substring(0, grantedStream.lastIndexOf('-')));
            if (camera == null || !camera.online) {
                out.write("ERR offline\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            out.write(("OK " + FRAME_WIDTH + " " + FRAME_HEIGHT + "\n").getBytes(StandardCharsets.UTF_8));
            byte[] frame = new byte[FRAME_WIDTH * FRAME_HEIGHT * 3 / 2];
            // Unlike an RTMP server, which carries encoded video, this sends raw YUV 4:2:0
            // pictures it makes up, at a fixed 64 by 48 size. Each picture goes out as an 8-byte
            // timestamp of n × 40 (the fourth picture, n = 3, gets 120), a 4-byte length and the
            // bytes, 40 ms apart. A live stream runs until the camera is set offline or the player
            // leaves; a recording ends after 25 pictures, whatever start and end the path names.
            for (int n = 0; live ? camera.online : n < VOD_FRAMES; n++) {
                // A moving grey bar over a black picture, chroma neutral.
                java.util.Arrays.fill(frame, 0, FRAME_WIDTH * FRAME_HEIGHT, (byte) 16);
                int bar = n % FRAME_WIDTH;
                for (int y = 0; y < FRAME_HEIGHT; y++) {
                    frame[y * FRAME_WIDTH + bar] = (byte) 200;
                }
                java.util.Arrays.fill(frame, FRAME_WIDTH * FRAME_HEIGHT, frame.length, (byte) 128);
                out.writeLong(n * 40L);
                out.writeInt(frame.length);
                out.write(frame);
                out.flush();
                Thread.sleep(40);
            }
            out.writeLong(0);
            out.writeInt(-1);
            out.flush();
        } catch (IOException | InterruptedException ignored) {
            // The player left.
        }
    }

    // ---- helpers ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
