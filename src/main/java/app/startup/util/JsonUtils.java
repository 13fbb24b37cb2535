package app.startup.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON helpers of the API layer: the empty reply stored in place of an empty server answer, and a
 * shared parser.
 */
public class JsonUtils {

    private static final JsonParser PARSER = new JsonParser();

    public static String defaultJson() {
        return "{\"error\":0}";
    }

    public static JsonParser getParser() {
        return PARSER;
    }

    /**
     * The login token ("verify") a device checks on connect: the user, the password and the time
     * (ms) it was made, as JSON, Base64-encoded.
     */
    public static String buildVerify(long time, String user, String password) {
        JsonObject verify = new JsonObject();
        verify.addProperty("user", user == null ? "" : user);
        verify.addProperty("password", password == null ? "" : password);
        verify.addProperty("time", time);
        return android.util.Base64.encodeToString(verify.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8),
                android.util.Base64.NO_WRAP);
    }
}
