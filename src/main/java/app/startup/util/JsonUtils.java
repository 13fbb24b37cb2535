package app.startup.util;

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
}
