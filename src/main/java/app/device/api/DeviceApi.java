/*
 * Declares the device-side cloud requests that a concrete HttpRequestBase subclass must supply,
 * and adds two ready-made helpers built on them. updateDeviceInfo turns a long device id into a
 * String and forwards it, along with fixed null and zero values, to the sixteen-parameter
 * modifyDevice. checkFirmware packs one device's firmware details into a DeviceFWInfo and sends
 * them through upgradeFirmwareBatch as a one-element array, so both helpers get their results from
 * the subclass's own methods. The class keeps no fields; every token, id and option travels as an
 * argument. Outcomes come back through a ResultCallback<Integer, T> with a caller-supplied Type,
 * except in logDeviceEvent, which takes no callback, and refreshDevices, which takes a callback
 * but no Type.
 */
package app.device.api;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.http.pojo.device.ThumbListInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Most methods return a long, but reportDevice, setDevicePassword, refreshDevices, syncDevices,
 * setDeviceMode, logDeviceEvent, uploadLog, updateDeviceSetting, saveDeviceConfig and
 * saveThumbnails return void, so those give a caller nothing back beyond their callback, if they
 * have one.
 */
public abstract class DeviceApi extends HttpRequestBase {

    /**
     * userId comes before deviceId, and both are Strings; the same (String, String, Type,
     * callback) shape recurs in many methods below.
     */
    public abstract <T extends BaseInfo> long queryDevice(String userId, String deviceId, Type pType,
                                                          ResultCallback<Integer, T> callback);
    /**
     * scope and page are adjacent ints, so swapping them compiles; order is a String after them.
     */
    public abstract  <T extends BaseInfo> long queryDevicePage(int scope, int page, String order, Type pType,
                                                               ResultCallback<Integer, T> callback);
    /**
     * eseeIds is one String, not a list, unlike queryDeviceVersions, which takes a List<String> of
     * ids.
     */
    public abstract  <T extends BaseInfo> long queryDeviceList(String accessToken, String eseeIds, Type pType,
                                                               ResultCallback<Integer, T> callback);
    /**
     * status is the only int, and it follows the user and device ids.
     */
    public abstract  <T extends BaseInfo> long queryDeviceStatus(String userId, String deviceId, int status, Type pType,
                                                                  ResultCallback<Integer, T> callback);
    /**
     * Three Strings in a row, deviceId, encrypt and dial, held apart only by position.
     */
    public abstract  <T extends BaseInfo> long updateDevice(String deviceId, String encrypt, String dial, Type pType,
                                                             ResultCallback<Integer, T> callback);
    /**
     * Takes only a device id; requestDevice, removeDevice and getBatteryInfo share this exact
     * signature, so a call to the wrong one still compiles.
     */
    public abstract  <T extends BaseInfo> long getDeviceDetail(String deviceId, Type pType, ResultCallback<Integer, T> callback);
    /**
     * Exactly the same parameter list as queryAlarmList, including the adjacent booleans
     * withDetail and fromHistory, so the two are told apart only by name.
     */
    public abstract  <T extends BaseInfo> long getDeviceList(String accessToken, String deviceIds, int deviceType,
                                                                boolean withDetail, boolean fromHistory, Type pType,
                                                                ResultCallback<Integer, T> callback);
    /**
     * Same shape as deleteDevices and queryDeviceVersions, since each takes one List<String>
     * before the Type.
     */
    public abstract  <T extends BaseInfo> long queryDevicesByIds(List<String> urlMap, Type pType,
                                                                  ResultCallback<Integer, T> callback);
    /**
     * order comes first here, then the channel list.
     */
    public abstract  <T extends BaseInfo> long queryDevicesInGroup(String order, List<String> channel, Type pType,
                                                                    ResultCallback<Integer, T> callback);
    /**
     * withDetail precedes fromHistory; swapping the two booleans compiles.
     */
    public abstract  <T extends BaseInfo> long queryAlarmList(String accessToken, String deviceIds, int deviceType,
                                                               boolean withDetail, boolean fromHistory, Type pType,
                                                               ResultCallback<Integer, T> callback);
    /**
     * The single-id counterparts, removeDevice and deleteDevice, take the id as a String and as a
     * long respectively.
     */
    public abstract  <T extends BaseInfo> long deleteDevices(List<String> request, Type pType,
                                                              ResultCallback<Integer, T> callback);
    /**
     * defType and isDefult are adjacent booleans, so nothing checks their order.
     */
    public abstract  <T extends BaseInfo> long queryGroupList(String accessToken, boolean defType, boolean isDefult, Type pType,
                                                                 ResultCallback<Integer, T> callback);
    /**
     * index is an int that follows two String ids.
     */
    public abstract  <T extends BaseInfo> long queryDeviceVersion(String deviceId, String channelId, int index, Type pType,
                                                                   ResultCallback<Integer, T> callback);
    /**
     * Returns void, so unlike most methods here it hands no long back to the caller.
     */
    public abstract <T extends BaseInfo> void reportDevice(String deviceId, String request, Type pType,
                                                           ResultCallback<Integer, T> callback);
    /**
     * Pairs by name with setPrivateStore, but takes a boolean defType where setPrivateStore takes
     * a data String.
     */
    public abstract  <T extends BaseInfo> long getPrivateStore(String accessToken, boolean defType, Type pType,
                                                              ResultCallback<Integer, T> callback);
    /**
     * Takes a String array plus one channelId String, whereas queryDevicesBatch and
     * queryDeviceNames take the array alone.
     */
    public abstract  <T extends BaseInfo> long queryDevicesByMac(String[] url, String channelId, Type pType,
                                                                  ResultCallback<Integer, T> callback);
    /**
     * Same (String, String, Type, callback) signature as checkDevice, queryDeviceStatusAll,
     * getRecordUrl and queryTimeline, among others.
     */
    public abstract  <T extends BaseInfo> long queryDeviceChannel(String deviceId, String channelId, Type pType,
                                                                   ResultCallback<Integer, T> callback);
    public abstract  <T extends BaseInfo> long requestDevice(String deviceId, Type pType, ResultCallback<Integer, T> callback);

    /** The battery and signal records a battery camera reported (newest first after sorting). */
    public abstract <T extends BaseInfo> long getBatteryInfo(String deviceId, Type pType, ResultCallback<Integer, T> callback);
    /**
     * The only value besides the Type and callback is a long named url.
     */
    public abstract  <T extends BaseInfo> long queryDeviceByTime(long url, Type pType, ResultCallback<Integer, T> callback);
    /**
     * A single userId String, the same shape as the calls that take only a device id.
     */
    public abstract  <T extends BaseInfo> long queryDeviceUser(String userId, Type pType, ResultCallback<Integer, T> callback);
    /**
     * start and count are adjacent ints; date is a String that follows them.
     */
    public abstract  <T extends BaseInfo> long getAlertMessages(String accessToken, String deviceId, int start,
                                                               int count, String date, Type pType,
                                                               ResultCallback<Integer, T> callback);
    /**
     * A page of a device's alarms from its alarm node: kinds (comma separated, "" for all) within
     * startTime..endTime (seconds), newest first, older than lastTime once a page has come.
     */
    public abstract <T extends BaseInfo> long getPushAlertMessages(String node, String deviceId, String types,
                                                                   String channels, int startTime, int endTime,
                                                                   int lastTime, String language, Type pType,
                                                                   ResultCallback<Integer, T> callback);
    /**
     * Tells the cloud how many alarms of the day (date "yyyy-MM-dd offset") the user has seen; read
     * marks them read.
     */
    public abstract <T extends BaseInfo> long syncAlertMessageCount(String deviceId, String date, int count,
                                                                    boolean read, Type pType,
                                                                    ResultCallback<Integer, T> callback);
    public abstract  <T extends BaseInfo> long checkDevice(String deviceId, String channelId, Type pType,
                                                            ResultCallback<Integer, T> callback);
    /**
     * Returns void and takes the int named request as its only value after the device id.
     */
    public abstract  <T extends BaseInfo> void setDevicePassword(String deviceId, int request, Type pType,
                                                                 ResultCallback<Integer, T> callback);
    /**
     * deviceId, then orderId, both Strings.
     */
    public abstract  <T extends BaseInfo> long queryDeviceOrder(String deviceId, String orderId, Type pType,
                                                                 ResultCallback<Integer, T> callback);
    /**
     * One int sits between the device id and two more Strings, channelId and pId.
     */
    public abstract  <T extends BaseInfo> long queryDevicePlan(String deviceId, int request, String channelId,
                                                                String pId, Type pType,
                                                                ResultCallback<Integer, T> callback);
    /**
     * The twelve-parameter modifyDevice overload with a long id; updateDeviceInfo does not reach
     * this one, because it calls the sixteen-parameter overload that takes a String id.
     */
    public abstract <T extends BaseInfo> long modifyDevice(String accessToken, long deviceId,
                                                                   String tutkId, String deviceUser,
                                                                   String devicePassword, String nickname,
                                                                   int deviceType, int channelCount,
                                                                   String detail, boolean temporary,
                                                                   Type pType, ResultCallback<Integer, T> callback);

    /**
     * Five Strings in a row, deviceId, request, channel, userId and messageId; only their order
     * separates them.
     */
    public abstract <T extends BaseInfo> long addDevice(String deviceId, String request, String channel,
                                                        String userId, String messageId, Type pType,
                                                        ResultCallback<Integer, T> callback);
    public abstract  <T extends BaseInfo> long removeDevice(String deviceId, Type pType,
                                                            ResultCallback<Integer, T> callback);
    /**
     * Identical signature to setPrivateStore, so the two are told apart only by name.
     */
    public abstract  <T extends BaseInfo> long bindDevice(String userId, String channelId, Type pType,
                                                          ResultCallback<Integer, T> callback);
    /**
     * Takes neither request data nor a Type, only the callback, and returns void.
     */
    public abstract <T extends BaseInfo> void refreshDevices(ResultCallback<Integer, T> callback);
    /**
     * Takes a Type and a callback but no request data, and returns void.
     */
    public abstract <T extends BaseInfo> void syncDevices(Type pType, ResultCallback<Integer, T> callback);
    /**
     * deviceId is an int here, whereas most methods take it as a String.
     */
    public abstract <T extends BaseInfo> void setDeviceMode(int deviceId, Type pType,
                                                            ResultCallback<Integer, T> callback);
    /**
     * Same (String[], Type, callback) signature as queryDeviceNames.
     */
    public abstract <T extends BaseInfo> long queryDevicesBatch(String[] url, Type pType,
                                                                ResultCallback<Integer, T> callback);
    /**
     * Not generic, takes no Type or callback and returns void, so a caller gets no result of any
     * kind from it.
     */
    public abstract void logDeviceEvent(String userId, String deviceId, String pId, String channelId, int status,
                                        String message);
    /**
     * Returns void; its two ints, request first and deviceData fifth, surround three Strings.
     */
    public abstract <T extends BaseInfo> void uploadLog(int request, String deviceId, String channelId,
                                                              String pId, int deviceData, Type pType,
                                                              ResultCallback<Integer, T> callback);
    /**
     * The first nine parameters match the sixteen-parameter modifyDevice by type and position;
     * after them, detail and updateOnly follow directly, without the version and size that
     * overload puts in between and without its trailing userName.
     */
    public abstract <T extends BaseInfo> long registerDevice(String accessToken, String eseeId, String tutkId,
                                                             String deviceUser, String devicePassword, String nickname,
                                                             int deviceType, int channelCount, String serial, String detail,
                                                             boolean updateOnly, Type pType,
                                                             ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long setPrivateStore(String accessToken, String data, Type pType,
                                                            ResultCallback<Integer, T> callback);
    /**
     * The overload that updateDeviceInfo forwards to. The compiler picks it over the long-id
     * overload because of its String eseeId and its sixteen-parameter length.
     */
    public abstract <T extends BaseInfo> long modifyDevice(String accessToken, String eseeId, String tutkId,
                                                           String deviceUser, String devicePassword, String nickname, int deviceType,
                                                           int channelCount, String serial, String version, int size,
                                                           String detail, boolean updateOnly, String userName, Type pType,
                                                           ResultCallback<Integer, T> callback);
    /**
     * channel is an int here and type a boolean; the method returns void.
     */
    public abstract <T extends BaseInfo> void updateDeviceSetting(String deviceId, String request, int channel,
                                                                  boolean type, Type pType,
                                                                  ResultCallback<Integer, T> callback);
    /**
     * Four Strings in a row: deviceId, model, version and channelId.
     */
    public abstract <T extends BaseInfo> long queryFirmware(String deviceId, String model, String version,
                                                            String channelId, Type pType,
                                                            ResultCallback<Integer, T> callback);
    /**
     * The boolean request is the only value besides the device id.
     */
    public abstract <T extends BaseInfo> long queryFirmwareStatus(String deviceId, boolean request, Type pType,
                                                                  ResultCallback<Integer, T> callback);
    /**
     * Three Strings, deviceId, request and channelId, come before the Type.
     */
    public abstract <T extends BaseInfo> long upgradeFirmware(String deviceId, String request, String channelId,
                                                              Type pType, ResultCallback<Integer, T> callback);
    /**
     * The reflective Type is the parameter named deviceSize, and pType is a boolean here, so this
     * signature breaks the pattern of the other methods, where pType is the Type.
     */
    public abstract <T extends BaseInfo> void saveDeviceConfig(String deviceId, int request, String pId,
                                                               long channelId, boolean pType, int deviceData,
                                                               int index, Type deviceSize,
                                                               ResultCallback<Integer, T> callback);
    /**
     * userId, deviceId and channelId are three adjacent Strings.
     */
    public abstract <T extends BaseInfo> long queryDeviceConfig(String userId, String deviceId, String channelId,
                                                                Type pType, ResultCallback<Integer, T> callback);
    /**
     * The only value is a ThumbListInfo, even though the parameter is named deviceId; the method
     * returns void.
     */
    public abstract <T extends BaseInfo> void saveThumbnails(ThumbListInfo deviceId, Type pType,
                                                             ResultCallback<Integer, T> callback);
    /**
     * url and eventId are adjacent longs, so swapping them compiles.
     */
    public abstract  <T extends BaseInfo> long queryEventsInRange(String deviceId, String channelId,
                                                                   long url, long eventId, Type pType,
                                                                   ResultCallback<Integer, T> callback);
    public abstract  <T extends BaseInfo> long queryDeviceStatusAll(String deviceId, String channelId,
                                                                     Type pType, ResultCallback<Integer, T> callback);
    /**
     * Takes an array of DeviceFWInfo; checkFirmware reaches it with a one-element array.
     */
    public abstract  <T extends BaseInfo> long upgradeFirmwareBatch(DeviceFWInfo[] request, Type pType,
                                                                     ResultCallback<Integer, T> callback);
    public abstract  <T extends BaseInfo> long queryDeviceNames(String[] deviceId, Type pType,
                                                                 ResultCallback<Integer, T> callback);
    public abstract  <T extends BaseInfo> long getRecordUrl(String deviceId, String request, Type pType,
                                                             ResultCallback<Integer, T> callback);
    /**
     * Same (String, long, boolean, Type, callback) signature as deleteDevice, so only the name
     * separates the two requests.
     */
    public abstract  <T extends BaseInfo> long unbindDevice(String accessToken, long deviceId, boolean temporary,
                                                              Type pType, ResultCallback<Integer, T> callback);
    public abstract  <T extends BaseInfo> long queryTimeline(String deviceId, String url, Type pType,
                                                              ResultCallback<Integer, T> callback);
    /**
     * Three Strings: deviceId, doorId and request.
     */
    public abstract  <T extends BaseInfo> long queryAccessInfo(String deviceId, String doorId, String request,
                                                                Type pType,
                                                                ResultCallback<Integer, T> callback);
    /**
     * request is a boolean here, after two String ids.
     */
    public abstract  <T extends BaseInfo> long queryPlayInfo(String deviceId, String channelId, boolean request,
                                                              Type pType,
                                                              ResultCallback<Integer, T> callback);
    /**
     * channelId is an int here, unlike the String channelId elsewhere, and it sits next to the int
     * request.
     */
    public abstract  <T extends BaseInfo> long queryStreamInfo(String deviceId, String url, int channelId, int request,
                                                                String pId, Type pType,
                                                                ResultCallback<Integer, T> callback);
    /**
     * Nine values: pId and channelType are adjacent ints, as are region and index, so only
     * position keeps each pair in order.
     */
    public abstract  <T extends BaseInfo> long queryPtzInfo(String deviceId, String channelId, String request,
                                                             int pId, int channelType, String channelData,
                                                             String appId, int region, int index, Type pType,
                                                             ResultCallback<Integer, T> callback);
    /**
     * request is a String array and appId a List<Integer>; pId, channelType and channelData are
     * three adjacent ints.
     */
    public abstract  <T extends BaseInfo> long queryTagList(String deviceId, String tagId, String channelId,
                                                            String[] request, int pId, int channelType,
                                                            int channelData, List<Integer> appId, Type pType,
                                                            ResultCallback<Integer, T> callback);
    /**
     * getCount is an int between the device id and fieldId.
     */
    public abstract  <T extends BaseInfo> long queryNotifyList(String deviceId, int getCount, String fieldId,
                                                               Type pType,
                                                               ResultCallback<Integer, T> callback);

    /**
     * The demo cameras offered to an app (by app id) in a language.
     */
    public abstract <T extends BaseInfo> long getVideoDemoList(String appId, String language, Type pType,
                                                               ResultCallback<Integer, T> callback);

    /**
     * A page (from {@code start}, {@code count} long) of the account's system messages of the
     * given categories (a JSON list of category names), newest first.
     */
    public abstract <T extends BaseInfo> long querySystemMessages(String categories, String accessToken, int start, int count,
                                                             String adId, Type pType, ResultCallback<Integer, T> callback);

    /**
     * Counts one play of a demo camera (by its share id).
     */
    public abstract <T extends BaseInfo> long addPlayCount(int shareId, Type pType, ResultCallback<Integer, T> callback);

    /**
     * Takes the group id as a String after the token.
     */
    public abstract <T extends BaseInfo> long deleteDeviceGroup(String accessToken, String groupId, Type pType,
                                                                ResultCallback<Integer, T> callback);

    /**
     * Firmware versions of the given devices; the reply is a JSON array of DeviceVersionInfo.
     */
    public abstract <T extends BaseInfo> long queryDeviceVersions(List<String> eseeIds, Type pType,
                                                                  ResultCallback<Integer, T> callback);

    /**
     * The carrier's customer service for a SIM card (by ICCID and operator).
     */
    public abstract <T extends BaseInfo> long getTelephoneCustomer(String accessToken, String iccid, int operatorId,
                                                                   Type pType, ResultCallback<Integer, T> callback);

    /** Turns the push of one device's (alias') alarms to this phone on or off. */
    public abstract <T extends BaseInfo> long setAliasPushEnabled(String accessToken, String alias, boolean enable, Type pType,
                                                                  ResultCallback<Integer, T> callback);

    /** The push state of the devices (aliases, a JSON array): data [{"eseeid", "status"}]. */
    public abstract <T extends BaseInfo> long queryAliasPushStatus(String accessToken, String aliases, Type pType,
                                                                   ResultCallback<Integer, T> callback);

    /** The device's bind mode on the cloud: whether it may be added and who holds it. */
    public abstract <T extends BaseInfo> long checkBindMode(String user, String eseeid, String extra, Type pType, ResultCallback<Integer, T> callback);

    /** A new device group of the account holding the given cameras (JSON array of camera ids). */
    public abstract <T extends BaseInfo> long createGroup(String accessToken, String groupName, String groupDesc, String cameraIds, Type pType, ResultCallback<Integer, T> callback);

    /** Renames a group (name not null) or sets its cameras (JSON array of camera ids). */
    public abstract <T extends BaseInfo> long modifyGroup(String accessToken, String groupId, String groupName, String groupDesc, String cameraIds, Type pType, ResultCallback<Integer, T> callback);

    /** Takes one camera out of a group. */
    public abstract <T extends BaseInfo> long removeGroupDevice(String accessToken, String groupId, String cameraId, Type pType, ResultCallback<Integer, T> callback);

    /** What the cloud knows of a device by its ESee id (its P2P uid). */
    public abstract <T extends BaseInfo> long getDeviceInfo(String eseeid, Type pType, ResultCallback<Integer, T> callback);

    /** The account's devices kept outside its main list (shared with it). */
    public abstract <T extends BaseInfo> long getAdditionalDeviceList(String accessToken, String extra, Type pType, ResultCallback<Integer, T> callback);

    /** Whether the camera that scanned the QR pairing session has reported to the cloud. */
    public abstract <T extends BaseInfo> long queryQrDevice(String session, String account, Type pType, ResultCallback<Integer, T> callback);

    /** The account's devices whose field key has value. */
    public abstract <T extends BaseInfo> long queryDevices(String key, String value, Type pType, ResultCallback<Integer, T> callback);

    /** Takes a device off the account. */
    public abstract <T extends BaseInfo> long deleteDevice(String accessToken, long deviceId, boolean all, Type pType, ResultCallback<Integer, T> callback);

    /** A new QR pairing session of the account (the camera reports it back once online). */
    public abstract <T extends BaseInfo> long requestDeviceSession(String accessToken, Type pType, ResultCallback<Integer, T> callback);

    /**
     * Renames a device of the account from its settings menu (a modifyDevice with the device's id
     * where the cloud takes its ID); values left null stay as the cloud has them.
     */
    public <T extends BaseInfo> long updateDeviceInfo(String accessToken, long deviceId, String tutkId, String user,
                                                      String password, String nickname, int deviceType, int channelCount,
                                                      String serial, boolean temporary, Type pType,
                                                      ResultCallback<Integer, T> callback) {
        // String.valueOf turns the long id into a String, and that String is what routes this call
        // to the sixteen-parameter modifyDevice rather than the long-id overload; for example,
        // 1234L becomes "1234". version, detail and userName go as null and size as 0, and
        // temporary fills the updateOnly position.
        return modifyDevice(accessToken, String.valueOf(deviceId), tutkId, user, password, nickname, deviceType,
                channelCount, serial, null, 0, null, temporary, null, pType, callback);
    }

    /**
     * Asks the cloud whether a newer release exists for one device's firmware (its version, ODM
     * number, serial and firmware magic): the batch check with that one device.
     */
    public <T extends BaseInfo> long checkFirmware(android.content.Context context, String version, String odmNum,
                                                   String serial, String firmwareMagic, Type pType,
                                                   ResultCallback<Integer, T> callback) {
        // A new DeviceFWInfo is built on every call, so no firmware data is shared between calls.
        DeviceFWInfo info = new DeviceFWInfo();
        // version fills swVersion and, two lines down, serial fills deviceSn; odmNum and
        // firmwareMagic keep their names.
        info.setSwVersion(version);
        info.setOdmNum(odmNum);
        info.setDeviceSn(serial);
        info.setFirmwareMagic(firmwareMagic);
        // Release is fixed at 1 for every request sent through this helper; a caller cannot change
        // it here.
        info.setRelease(1);
        // Wrapping the single info in a one-element array lets the batch request serve one device;
        // whatever the batch call reports for that array reaches the callback unchanged.
        return upgradeFirmwareBatch(new DeviceFWInfo[]{info}, pType, callback);
    }

    /** The device's side picture (for the settings menu's header), by its ID; type 6 is the settings page's. */
    public abstract <T extends BaseInfo> long requestDeviceSideImage(String accessToken, String eseeId, int type, Type pType,
                                                                     ResultCallback<Integer, T> callback);

    /** Reports device and model pairs (JSON list of {device_id, model}); the answer lists each with its success. */
    public abstract <T extends BaseInfo> long uploadDeviceModels(String models, String accessToken, Type pType, ResultCallback<Integer, T> callback);

    /** Renames a channel (camera) of a device in the account; the remark goes with it. */
    public abstract <T extends BaseInfo> long modifyChannelName(String accessToken, int cameraId, String name, String remark,
                                                                Type pType, ResultCallback<Integer, T> callback);

    /** The alarm tones the cloud offers a camera (id, Chinese and English names, sound file), named in the language asked ("cn"/"en"). */
    public abstract <T extends BaseInfo> long getWarnVoiceList(String accessToken, String language, Type pType,
                                                               ResultCallback<Integer, T> callback);
}
