/*
 * Builds the device, alarm, group, firmware, SIM and account-store calls of the account server.
 * Most public methods fill a new map with a "method" entry naming the call, plus its arguments.
 * They hand it, with the caller's response type and callback, to send, which posts it to the
 * device path through requestAsync on the ESEE client. Methods declared long return the id send
 * gets back; the void ones drop it. No fields are kept, so calls share no state and need no order.
 * Two methods read the access token from UserPreferences instead of taking it as an argument.
 */
package app.device.local;

import app.cloud.Urls;
import app.device.api.DeviceApi;
import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.request.RequestBuilder;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.http.pojo.device.ThumbListInfo;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Device calls of the account server (list, add, rename, delete, firmware, alarms ...), each sent as one JSON call; LocalDeviceController answers some of them from the local store instead.
 */
public class EseeDeviceController extends DeviceApi {

    /**
     * Posts the call as JSON to /device/device on the account server: "method" names the call, the other keys are
     * its arguments.
     */
    protected <T extends BaseInfo> long send(HashMap<String, Object> params, Type type, ResultCallback<Integer, T> callback) {
        // A new builder per call, and the base URL is read each time, so a change of base takes
        // effect on the next request.
        RequestBuilder request = new RequestBuilder();
        request.setUrl(Urls.getBaseUrl() + "/device/device");
        request.setParams(params);
        // Every method of this class declared long ends up returning this value unchanged. The
        // void methods further down call send and discard it.
        return requestAsync(JAHttpManager.ClientTag.ESEE, request.build(), type, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevice(String userId, String deviceId, Type pType, ResultCallback<Integer, T> callback) {
        // A fresh map per call keeps arguments from leaking between requests. HashMap keeps no
        // order, so nothing may rely on the order of the puts.
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevice");
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevicePage(int scope, int page, String order, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevicePage");
        // scope and page are ints and enter the map as Integer values; order is a string.
        params.put("scope", scope);
        params.put("page", page);
        params.put("order", order);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceList(String accessToken, String eseeIds, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceList");
        // Keys are literal strings that need not match the parameters: eseeIds is sent as eseeids
        // and accessToken as access_token. Renaming a parameter changes nothing sent; editing the
        // string does.
        params.put("access_token", accessToken);
        params.put("eseeids", eseeIds);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceStatus(String userId, String deviceId, int status, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceStatus");
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        // status is an int boxed to Integer, next to the two string ids.
        params.put("status", status);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long updateDevice(String deviceId, String encrypt, String dial, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "updateDevice");
        params.put("deviceId", deviceId);
        params.put("encrypt", encrypt);
        params.put("dial", dial);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getDeviceDetail(String deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getDeviceDetail");
        params.put("deviceId", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getDeviceList(String accessToken, String deviceIds, int deviceType, boolean withDetail, boolean fromHistory, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getDeviceList");
        // getDeviceList uses snake_case keys. deviceIds is one string, and deviceType is an int.
        // withDetail and fromHistory enter the map as Boolean values.
        params.put("access_token", accessToken);
        params.put("device_ids", deviceIds);
        params.put("device_type", deviceType);
        params.put("with_detail", withDetail);
        params.put("from_history", fromHistory);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevicesByIds(List<String> urlMap, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevicesByIds");
        // The list is put whole under urlMap; how a List becomes request data is left to
        // RequestBuilder.
        params.put("urlMap", urlMap);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevicesInGroup(String order, List<String> channel, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevicesInGroup");
        params.put("order", order);
        // channel is also a whole List, beside the order string.
        params.put("channel", channel);
        return send(params, pType, callback);
    }

    /**
     * The account's device list as getDeviceList asks for it; LocalDeviceController keeps its copy
     * under another key.
     */
    @Override
    public <T extends BaseInfo> long queryAlarmList(String accessToken, String deviceIds, int deviceType, boolean withDetail, boolean fromHistory, Type pType, ResultCallback<Integer, T> callback) {
        // Delegates, so the request is identical to getDeviceList's, method name included. Any
        // edit to getDeviceList's keys changes this call as well.
        return getDeviceList(accessToken, deviceIds, deviceType, withDetail, fromHistory, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long deleteDevices(List<String> request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "deleteDevices");
        // request is a List of strings, put whole.
        params.put("request", request);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryGroupList(String accessToken, boolean defType, boolean isDefult, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryGroupList");
        params.put("access_token", accessToken);
        // Both flags go in as Boolean values, under the keys spelled defType and isDefult as they
        // stand.
        params.put("defType", defType);
        params.put("isDefult", isDefult);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceVersion(String deviceId, String channelId, int index, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceVersion");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        // index is an int, sent with the two string ids.
        params.put("index", index);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> void reportDevice(String deviceId, String request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "reportDevice");
        params.put("deviceId", deviceId);
        params.put("request", request);
        send(params, pType, callback);
    }

    /**
     * Reads the account's private store (device order, quick access, IP devices).
     */
    @Override
    public <T extends BaseInfo> long getPrivateStore(String accessToken, boolean defType, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getPrivateStore");
        params.put("access_token", accessToken);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevicesByMac(String[] url, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevicesByMac");
        // url is a String array, put whole beside channelId.
        params.put("url", url);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceChannel(String deviceId, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceChannel");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long requestDevice(String deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "requestDevice");
        // requestDevice and getBatteryInfo each send only deviceId besides the method.
        params.put("deviceId", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getBatteryInfo(String deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getBatteryInfo");
        params.put("deviceId", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceByTime(long url, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceByTime");
        // url is a long here and enters the map as a Long, unlike the string url of queryTimeline.
        params.put("url", url);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceUser(String userId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceUser");
        params.put("userId", userId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getAlertMessages(String accessToken, String deviceId, int start, int count, String date, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getAlertMessages");
        params.put("access_token", accessToken);
        // start and count are ints that page through the messages; date is passed as the caller's
        // string.
        params.put("device_id", deviceId);
        params.put("start", start);
        params.put("count", count);
        params.put("date", date);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getPushAlertMessages(String node, String deviceId, String types, String channels, int startTime, int endTime, int lastTime, String language, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getPushAlertMessages");
        // The token is read from UserPreferences when the call is made, not passed in. A token
        // stored before this call is the one sent, and whatever getAccessToken returns goes out as
        // it is.
        params.put("access_token", UserPreferences.getInstance().getAccessToken());
        params.put("node", node);
        params.put("device_id", deviceId);
        params.put("types", types);
        params.put("channels", channels);
        // start_time, end_time and last_time are ints boxed to Integer; types and channels are
        // single strings.
        params.put("start_time", startTime);
        params.put("end_time", endTime);
        params.put("last_time", lastTime);
        params.put("language", language);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long syncAlertMessageCount(String deviceId, String date, int count, boolean read, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "syncAlertMessageCount");
        // As in getPushAlertMessages, the token is fetched from UserPreferences at call time.
        params.put("access_token", UserPreferences.getInstance().getAccessToken());
        params.put("device_id", deviceId);
        params.put("date", date);
        params.put("count", count);
        // read is sent as a number, not a Boolean: true becomes 1 and false 0.
        params.put("read", read ? 1 : 0);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long checkDevice(String deviceId, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "checkDevice");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> void setDevicePassword(String deviceId, int request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "setDevicePassword");
        params.put("deviceId", deviceId);
        params.put("request", request);
        // setDevicePassword is void: request is an int, and the id from send is discarded.
        send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceOrder(String deviceId, String orderId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceOrder");
        params.put("deviceId", deviceId);
        params.put("orderId", orderId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevicePlan(String deviceId, int request, String channelId, String pId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevicePlan");
        params.put("deviceId", deviceId);
        // request is an int here, while channelId and pId are strings.
        params.put("request", request);
        params.put("channelId", channelId);
        params.put("pId", pId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long modifyDevice(String accessToken, long deviceId, String tutkId, String deviceUser, String devicePassword, String nickname, int deviceType, int channelCount, String detail, boolean temporary, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // the callers' form: token, the device's cloud id, tutk id, user, password, nickname,
        // type, channel count, detail and the temporary flag; the device is changed by its id
        params.put("method", "modifyDevice");
        params.put("access_token", accessToken);
        // This overload names the device by its numeric cloud id, a long boxed to Long under
        // device_id. The other modifyDevice sends the same method name but names the device by
        // eseeid and adds serial, version, size and user_name.
        params.put("device_id", deviceId);
        params.put("tutk_id", tutkId);
        params.put("device_user", deviceUser);
        params.put("device_password", devicePassword);
        params.put("nickname", nickname);
        params.put("device_type", deviceType);
        params.put("channel_count", channelCount);
        params.put("detail", detail);
        // temporary is sent under the short key temp, as unbindDevice does.
        params.put("temp", temporary);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long addDevice(String deviceId, String request, String channel, String userId, String messageId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // addDevice sends camelCase keys, unlike registerDevice, which adds a device with
        // snake_case ones.
        params.put("method", "addDevice");
        params.put("deviceId", deviceId);
        params.put("request", request);
        params.put("channel", channel);
        params.put("userId", userId);
        params.put("messageId", messageId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long removeDevice(String deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "removeDevice");
        params.put("deviceId", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long bindDevice(String userId, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "bindDevice");
        params.put("userId", userId);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> void refreshDevices(ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "refreshDevices");
        // Only the method key is sent, and null is passed as the response type. Every other method
        // that takes a callback forwards a type chosen by its caller.
        send(params, null, callback);
    }

    @Override
    public <T extends BaseInfo> void syncDevices(Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "syncDevices");
        // syncDevices, like refreshDevices, sends no argument but the method name.
        send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> void setDeviceMode(int deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "setDeviceMode");
        // deviceId is an int here, boxed to Integer.
        params.put("deviceId", deviceId);
        send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevicesBatch(String[] url, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevicesBatch");
        params.put("url", url);
        return send(params, pType, callback);
    }

    @Override
    public void logDeviceEvent(String userId, String deviceId, String pId, String channelId, int status, String message) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "logDeviceEvent");
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("pId", pId);
        params.put("channelId", channelId);
        params.put("status", status);
        params.put("message", message);
        // Both the response type and the callback are null and the returned id is dropped, so the
        // caller learns nothing of the outcome from this method.
        send(params, null, null);
    }

    @Override
    public <T extends BaseInfo> void uploadLog(int request, String deviceId, String channelId, String pId, int deviceData, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The method name sent is uploadDeviceLog, not the Java name uploadLog; trace it by the
        // string.
        params.put("method", "uploadDeviceLog");
        params.put("request", request);
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        params.put("pId", pId);
        params.put("deviceData", deviceData);
        send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long registerDevice(String accessToken, String eseeId, String tutkId, String deviceUser, String devicePassword, String nickname, int deviceType, int channelCount, String serial, String detail, boolean updateOnly, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "registerDevice");
        params.put("access_token", accessToken);
        // registerDevice names the device by eseeid and sends the full device record.
        params.put("eseeid", eseeId);
        params.put("tutk_id", tutkId);
        params.put("device_user", deviceUser);
        params.put("device_password", devicePassword);
        params.put("nickname", nickname);
        params.put("device_type", deviceType);
        params.put("channel_count", channelCount);
        params.put("serial", serial);
        params.put("detail", detail);
        // update_only goes in as a Boolean with serial and detail.
        params.put("update_only", updateOnly);
        return send(params, pType, callback);
    }

    /**
     * Saves the account's private store (the JSON of a PrivateStoreInfo).
     */
    @Override
    public <T extends BaseInfo> long setPrivateStore(String accessToken, String data, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "setPrivateStore");
        params.put("access_token", accessToken);
        // data is sent as the single string given; no field of it is read or checked here.
        params.put("data", data);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long modifyDevice(String accessToken, String eseeId, String tutkId, String deviceUser, String devicePassword, String nickname, int deviceType, int channelCount, String serial, String version, int size, String detail, boolean updateOnly, String userName, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "modifyDevice");
        params.put("access_token", accessToken);
        // This overload identifies the device by eseeid instead of a numeric id. It also carries
        // serial, version, the int size, update_only and user_name.
        params.put("eseeid", eseeId);
        params.put("tutk_id", tutkId);
        params.put("device_user", deviceUser);
        params.put("device_password", devicePassword);
        params.put("nickname", nickname);
        params.put("device_type", deviceType);
        params.put("channel_count", channelCount);
        params.put("serial", serial);
        params.put("version", version);
        params.put("size", size);
        params.put("detail", detail);
        params.put("update_only", updateOnly);
        params.put("user_name", userName);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> void updateDeviceSetting(String deviceId, String request, int channel, boolean type, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "updateDeviceSetting");
        params.put("deviceId", deviceId);
        params.put("request", request);
        // channel is an int and type a Boolean here, both boxed into the map.
        params.put("channel", channel);
        params.put("type", type);
        send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryFirmware(String deviceId, String model, String version, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryFirmware");
        params.put("deviceId", deviceId);
        params.put("model", model);
        params.put("version", version);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryFirmwareStatus(String deviceId, boolean request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryFirmwareStatus");
        // request is a boolean in this call, entering the map as a Boolean.
        params.put("deviceId", deviceId);
        params.put("request", request);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long upgradeFirmware(String deviceId, String request, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "upgradeFirmware");
        params.put("deviceId", deviceId);
        params.put("request", request);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> void saveDeviceConfig(String deviceId, int request, String pId, long channelId, boolean pType, int deviceData, int index, Type deviceSize, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "saveDeviceConfig");
        params.put("deviceId", deviceId);
        params.put("request", request);
        params.put("pId", pId);
        params.put("channelId", channelId);
        // The parameter named pType is a boolean argument sent under key pType. The response type
        // handed to send is the Type named deviceSize. channelId is a long, boxed to Long.
        params.put("pType", pType);
        params.put("deviceData", deviceData);
        params.put("index", index);
        // deviceSize, not pType, is the response type, and the returned id is discarded because
        // the method is void.
        send(params, deviceSize, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceConfig(String userId, String deviceId, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceConfig");
        params.put("userId", userId);
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> void saveThumbnails(ThumbListInfo deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "saveThumbnails");
        // A ThumbListInfo object, not a string id, is put under key deviceId and sent whole.
        params.put("deviceId", deviceId);
        send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryEventsInRange(String deviceId, String channelId, long url, long eventId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryEventsInRange");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        // url and eventId are both longs, boxed to Long.
        params.put("url", url);
        params.put("eventId", eventId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceStatusAll(String deviceId, String channelId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceStatusAll");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long upgradeFirmwareBatch(DeviceFWInfo[] request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "upgradeFirmwareBatch");
        // The DeviceFWInfo array is put whole; each element's fields are left to RequestBuilder to
        // write out.
        params.put("request", request);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceNames(String[] deviceId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceNames");
        // deviceId is a String array here, despite the singular key.
        params.put("deviceId", deviceId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getRecordUrl(String deviceId, String request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getRecordUrl");
        params.put("deviceId", deviceId);
        params.put("request", request);
        return send(params, pType, callback);
    }

    /**
     * Removes a device (by its numeric id) from the account; the device list deletes with it.
     */
    @Override
    public <T extends BaseInfo> long unbindDevice(String accessToken, long deviceId, boolean temporary, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "unbindDevice");
        params.put("access_token", accessToken);
        // A single long id becomes text under a plural key: 42 is sent as "42". device_ids is a
        // string in getDeviceList too, so both use a text form.
        params.put("device_ids", String.valueOf(deviceId));
        // The temporary flag goes under temp, the same key modifyDevice uses.
        params.put("temp", temporary);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryTimeline(String deviceId, String url, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryTimeline");
        params.put("deviceId", deviceId);
        params.put("url", url);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryAccessInfo(String deviceId, String doorId, String request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryAccessInfo");
        params.put("deviceId", deviceId);
        params.put("doorId", doorId);
        params.put("request", request);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryPlayInfo(String deviceId, String channelId, boolean request, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryPlayInfo");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        // request is a boolean here; in queryStreamInfo below it is an int.
        params.put("request", request);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryStreamInfo(String deviceId, String url, int channelId, int request, String pId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryStreamInfo");
        params.put("deviceId", deviceId);
        params.put("url", url);
        // channelId is an int in this call, next to a string pId.
        params.put("channelId", channelId);
        params.put("request", request);
        params.put("pId", pId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryPtzInfo(String deviceId, String channelId, String request, int pId, int channelType, String channelData, String appId, int region, int index, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryPtzInfo");
        params.put("deviceId", deviceId);
        params.put("channelId", channelId);
        params.put("request", request);
        // pId, channelType, region and index are ints; channelData and appId are strings.
        params.put("pId", pId);
        params.put("channelType", channelType);
        params.put("channelData", channelData);
        params.put("appId", appId);
        params.put("region", region);
        params.put("index", index);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryTagList(String deviceId, String tagId, String channelId, String[] request, int pId, int channelType, int channelData, List<Integer> appId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryTagList");
        params.put("deviceId", deviceId);
        params.put("tagId", tagId);
        params.put("channelId", channelId);
        // request is a String array and appId a List of Integer, each put whole; pId, channelType
        // and channelData are ints.
        params.put("request", request);
        params.put("pId", pId);
        params.put("channelType", channelType);
        params.put("channelData", channelData);
        params.put("appId", appId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryNotifyList(String deviceId, int getCount, String fieldId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryNotifyList");
        params.put("deviceId", deviceId);
        // getCount is an int, sent beside the string fieldId.
        params.put("getCount", getCount);
        params.put("fieldId", fieldId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getVideoDemoList(String appId, String language, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getVideoDemoList");
        params.put("app_id", appId);
        // language is sent under the shorter key lang; getWarnVoiceList does the same.
        params.put("lang", language);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long querySystemMessages(String categories, String accessToken, int start, int count,
                                                    String adId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "querySystemMessages");
        // Parameters come categories first, then token, but keys are matched by name, so the put
        // order does not matter.
        params.put("access_token", accessToken);
        params.put("categories", categories);
        params.put("start", start);
        params.put("count", count);
        // adId is sent as ad_id; start and count are ints.
        params.put("ad_id", adId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long addPlayCount(int shareId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "addPlayCount");
        // shareId is an int, sent under the lower-case key shareid.
        params.put("shareid", shareId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long deleteDeviceGroup(String accessToken, String groupId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "deleteDeviceGroup");
        params.put("access_token", accessToken);
        params.put("group_id", groupId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long setAliasPushEnabled(String accessToken, String alias, boolean enable, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "setAliasPushEnabled");
        params.put("access_token", accessToken);
        params.put("alias", alias);
        // enable enters the map as a Boolean beside the alias string.
        params.put("enable", enable);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDeviceVersions(List<String> eseeIds, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDeviceVersions");
        // The List of ids is put whole under eseeids. queryDeviceList sends the same key as one
        // string.
        params.put("eseeids", eseeIds);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getTelephoneCustomer(String accessToken, String iccid, int operatorId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getTelephoneCustomer");
        params.put("access_token", accessToken);
        params.put("iccid", iccid);
        // operatorId is an int, sent as operator_id next to the iccid string.
        params.put("operator_id", operatorId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryAliasPushStatus(String accessToken, String aliases, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryAliasPushStatus");
        params.put("access_token", accessToken);
        // aliases is one string; splitting it into several aliases is not done here.
        params.put("aliases", aliases);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long checkBindMode(String user, String eseeid, String extra, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "checkBindMode");
        params.put("user", user);
        // checkBindMode sends user, eseeid and extra as the strings given.
        params.put("eseeid", eseeid);
        params.put("extra", extra);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long createGroup(String accessToken, String groupName, String groupDesc, String cameraIds, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "createGroup");
        params.put("access_token", accessToken);
        params.put("group_name", groupName);
        params.put("group_desc", groupDesc);
        // camera_ids is one string holding the group's cameras, as in modifyGroup.
        params.put("camera_ids", cameraIds);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long modifyGroup(String accessToken, String groupId, String groupName, String groupDesc, String cameraIds, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "modifyGroup");
        params.put("access_token", accessToken);
        params.put("group_id", groupId);
        params.put("group_name", groupName);
        params.put("group_desc", groupDesc);
        params.put("camera_ids", cameraIds);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long removeGroupDevice(String accessToken, String groupId, String cameraId, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "removeGroupDevice");
        params.put("access_token", accessToken);
        params.put("group_id", groupId);
        // Only one camera_id is removed per call, named by a string.
        params.put("camera_id", cameraId);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getDeviceInfo(String eseeid, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getDeviceInfo");
        params.put("eseeid", eseeid);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getAdditionalDeviceList(String accessToken, String extra, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getAdditionalDeviceList");
        params.put("access_token", accessToken);
        // extra goes out as the caller's string beside the token.
        params.put("extra", extra);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryQrDevice(String session, String account, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryQrDevice");
        params.put("session", session);
        // session and account are the only arguments, with no access token.
        params.put("account", account);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long queryDevices(String key, String value, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "queryDevices");
        params.put("key", key);
        params.put("value", value);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long deleteDevice(String accessToken, long deviceId, boolean all, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "deleteDevice");
        params.put("access_token", accessToken);
        // deviceId is a long, boxed to Long; all enters the map as a Boolean.
        params.put("device_id", deviceId);
        params.put("all", all);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long requestDeviceSession(String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "requestDeviceSession");
        // Only the token is sent besides the method name.
        params.put("access_token", accessToken);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long requestDeviceSideImage(String accessToken, String eseeId, int type, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The method name sent is getDeviceSideImage, not the Java name requestDeviceSideImage;
        // type is an int.
        params.put("method", "getDeviceSideImage");
        params.put("access_token", accessToken);
        params.put("eseeid", eseeId);
        params.put("type", type);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long uploadDeviceModels(String models, String accessToken, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "uploadDeviceModels");
        params.put("access_token", accessToken);
        // models is a single string, passed through unchanged.
        params.put("models", models);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long modifyChannelName(String accessToken, int cameraId, String name, String remark, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The call goes out as method modifyCamera, not under the Java name. cameraId is an int
        // under camera_id, and name is sent as camera_name.
        params.put("method", "modifyCamera");
        params.put("access_token", accessToken);
        params.put("camera_id", cameraId);
        params.put("camera_name", name);
        params.put("remark", remark);
        return send(params, pType, callback);
    }

    @Override
    public <T extends BaseInfo> long getWarnVoiceList(String accessToken, String language, Type pType, ResultCallback<Integer, T> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("method", "getWarnVoiceList");
        params.put("access_token", accessToken);
        // language is sent as lang, beside the token.
        params.put("lang", language);
        return send(params, pType, callback);
    }
}
