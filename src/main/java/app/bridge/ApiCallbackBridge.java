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
 * there (event 11). It also keeps the account's pinned devices (DeviceTopManager): event 53 answers
 * the pin list of a key, 54 pins a device with its priority, 55 unpins it. It keeps the alarm
 * tone each camera channel was given (event 37) and answers a camera's tones (event 38). It keeps
 * the state of each cached cloud recording by its cache file (event 29 keeps it, 30 answers it,
 * 31 forgets it). It keeps each camera channel's PTZ presets (event 25 saves one, 27 deletes one,
 * 26 answers the list). Events it does not keep answer -1.
 */
public class ApiCallbackBridge extends EventSink {

    private static final String LOCAL_DEVICES = "local_devices";
    private static final String TONES = "tones_";
    private static final String CLOUD_VIDEO = "cloud_video_";
    private static final String PRESETS = "presets_";

    private final SharedPreferences store;

    public ApiCallbackBridge(Context context) {
        store = context.getSharedPreferences("api_local_store", Context.MODE_PRIVATE);
    }

    private static String copyKey(Object key, Object kind) {
        return "copy_" + key + "_" + kind;
    }

    @Override
    public void send(int what, Object... params) {
        if (what == 29 && params.length >= 1 && params[0] != null) {
            JsonObject video = new com.google.gson.Gson().toJsonTree(params[0]).getAsJsonObject();
            if (video.has("mediaCachePath")) {
                store.edit().putString(CLOUD_VIDEO + video.get("mediaCachePath").getAsString(), video.toString()).apply();
            }
        } else if (what == 31 && params.length >= 1) {
            store.edit().remove(CLOUD_VIDEO + params[0]).apply();
        } else if (what == 15 && params.length >= 3) {
            store.edit().putString(copyKey(params[0], params[1]), String.valueOf(params[2])).apply();
        } else if ((what == 54 || what == 55) && params.length >= 3) {
            String uid = String.valueOf(params[2]);
            JsonArray pins = pins(params[0], params[1]);
            for (int i = 0; i < pins.size(); i++) {
                if (uid.equals(pins.get(i).getAsJsonObject().get("connectKey").getAsString())) {
                    pins.remove(i);
                    break;
                }
            }
            if (what == 54 && params.length >= 4) {
                JsonObject pin = new JsonObject();
                pin.addProperty("connectKey", uid);
                pin.addProperty("settingTopPriority", ((Number) params[3]).intValue());
                pins.add(pin);
            }
            store.edit().putString(pinKey(params[0], params[1]), pins.toString()).apply();
        } else if ((what == 25 && params.length >= 5) || (what == 27 && params.length >= 2)) {
            int position = ((Number) params[1]).intValue();
            JsonArray presets = presets(params[0]);
            for (int i = 0; i < presets.size(); i++) {
                if (presets.get(i).getAsJsonObject().get("presetPosition").getAsInt() == position) {
                    presets.remove(i);
                    break;
                }
            }
            if (what == 25) {
                JsonObject preset = new JsonObject();
                preset.addProperty("presetPosition", position);
                preset.addProperty("presetValue", ((Number) params[2]).intValue());
                preset.addProperty("presetName", String.valueOf(params[3]));
                preset.addProperty("presetMagnification", ((Number) params[4]).doubleValue());
                presets.add(preset);
            }
            store.edit().putString(PRESETS + params[0], presets.toString()).apply();
        }
    }

    /** The presets of a camera channel (its key), as the PTZ controller reads them. */
    private JsonArray presets(Object key) {
        return JsonParser.parseString(store.getString(PRESETS + key, "[]")).getAsJsonArray();
    }

    /**
     * Pins are kept per source (server account or local user) and key.
     */
    private static String pinKey(Object fromApi, Object key) {
        return "top_" + fromApi + "_" + key;
    }

    private JsonArray pins(Object fromApi, Object key) {
        return JsonParser.parseString(store.getString(pinKey(fromApi, key), "[]")).getAsJsonArray();
    }

    @Override
    public void sendTo(int what, DataCallback callback, Object... params) {
        switch (what) {
            case 14: {
                String copy = store.getString(copyKey(params[0], params[1]), null);
                callback.onDataAvailable(copy != null ? 1 : -1, copy, null);
                break;
            }
            case 8: {
                // local mode's private store: the copy kept from the last online fetch (kind 2)
                String copy = store.getString(copyKey(params[0], 2), null);
                callback.onDataAvailable(copy != null ? 1 : -1, copy, null);
                break;
            }
            case 53: {
                JsonObject reply = new JsonObject();
                reply.add("settingTopInfoList", pins(params[0], params[1]));
                callback.onDataAvailable(1, reply.toString(), null);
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
                // a listed device always carries its login user and channel list; none known until the device answers
                device.addProperty("device_user", "");
                device.add("cameralist", new JsonArray());
                devices.add(device);
                store.edit().putString(LOCAL_DEVICES, devices.toString()).apply();
                callback.onDataAvailable(1, "{}", null);
                break;
            }
            case 37: {
                // the alarm tone a camera channel was given: (uid, tone index, tone id, names, recorded, channel)
                JsonArray tones = tones(params[0]);
                for (int i = 0; i < tones.size(); i++) {
                    JsonObject tone = tones.get(i).getAsJsonObject();
                    if (tone.get("toneIndex").getAsInt() == ((Number) params[1]).intValue()
                            && tone.get("channelIndex").getAsInt() == ((Number) params[6]).intValue()) {
                        tones.remove(i);
                        break;
                    }
                }
                JsonObject tone = new JsonObject();
                tone.addProperty("toneId", String.valueOf(params[2]));
                tone.addProperty("toneIndex", ((Number) params[1]).intValue());
                tone.addProperty("channelIndex", ((Number) params[6]).intValue());
                tone.addProperty("fromRecorder", (Boolean) params[5]);
                tone.addProperty("toneNameCN", String.valueOf(params[3]));
                tone.addProperty("toneNameEN", String.valueOf(params[4]));
                tones.add(tone);
                store.edit().putString(TONES + params[0], tones.toString()).apply();
                if (callback != null) {
                    callback.onDataAvailable(1, "{}", null);
                }
                break;
            }
            case 38:
                callback.onDataAvailable(1, tones(params[0]).toString(), null);
                break;
            case 30: {
                String video = store.getString(CLOUD_VIDEO + params[0], null);
                callback.onDataAvailable(video != null ? 1 : -1, video, null);
                break;
            }
            case 26:
                callback.onDataAvailable(1, presets(params[0]).toString(), null);
                break;
            default:
                callback.onDataAvailable(-1, null, null);
        }
    }

    private JsonArray tones(Object uid) {
        return JsonParser.parseString(store.getString(TONES + uid, "[]")).getAsJsonArray();
    }

    private JsonArray localDevices() {
        return JsonParser.parseString(store.getString(LOCAL_DEVICES, "[]")).getAsJsonArray();
    }
}
