package app.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventSink;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The app's local store behind EventDispatcher: the API layer sends it the copies of server
 * replies to keep (event 15: key, kind, text) and asks it for them back when offline (event 14),
 * and in local ("experience") mode it answers the device list (event 3) and keeps devices added
 * there (event 11). Events it does not keep answer -1.
 */
public class ApiCallbackBridge extends EventSink {

    private static final String LOCAL_DEVICES = "local_devices";

    private final SharedPreferences store;

    public ApiCallbackBridge(Context context) {
        store = context.getSharedPreferences("api_local_store", Context.MODE_PRIVATE);
    }

    private static String copyKey(Object key, Object kind) {
        return "copy_" + key + "_" + kind;
    }

    @Override
    public void send(int what, Object... params) {
        if (what == 15 && params.length >= 3) {
            store.edit().putString(copyKey(params[0], params[1]), String.valueOf(params[2])).apply();
        }
    }

    @Override
    public void sendTo(int what, DataCallback callback, Object... params) {
        switch (what) {
            case 14: {
                String copy = store.getString(copyKey(params[0], params[1]), null);
                callback.onDataAvailable(copy != null ? 1 : -1, copy, null);
                break;
            }
            case 3: {
                JsonObject reply = new JsonObject();
                reply.add("list", localDevices());
                callback.onDataAvailable(1, reply.toString(), null);
                break;
            }
            case 11: {
                String eseeId = String.valueOf(params[0]);
                JsonArray devices = localDevices();
                for (int i = 0; i < devices.size(); i++) {
                    if (eseeId.equals(devices.get(i).getAsJsonObject().get("eseeid").getAsString())) {
                        callback.onDataAvailable(-2, "{\"error\":3103,\"error_description\":\"device already added\"}", null);
                        return;
                    }
                }
                JsonObject device = new JsonObject();
                device.addProperty("eseeid", eseeId);
                device.addProperty("device_id", devices.size() + 1);
                devices.add(device);
                store.edit().putString(LOCAL_DEVICES, devices.toString()).apply();
                callback.onDataAvailable(1, "{}", null);
                break;
            }
            default:
                callback.onDataAvailable(-1, null, null);
        }
    }

    private JsonArray localDevices() {
        return JsonParser.parseString(store.getString(LOCAL_DEVICES, "[]")).getAsJsonArray();
    }
}
