package app.device.api;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Contract for cloud requests, with every method left to subclasses. Almost every call pairs a
 * runtime Type with a ResultCallback<Integer, T> because T is erased at runtime. The exceptions
 * are checkCloudAccess and closeCloud.
 */
public abstract class CloudApi extends HttpRequestBase {
    /**
     * Identical signature to queryCloudUsage, so a call to either compiles against the other.
     */
    public abstract <T extends BaseInfo> long getPushParams(String deviceId,  int sourceType,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudUsage(String deviceId,  int sourceType,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * formData and baseName are Strings separated by a boolean, followed by an int named open.
     */
    public abstract <T extends BaseInfo> long sendResetPasswordCode(String formData,  boolean isShow,  String baseName,  int open,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long enableCloud(boolean enabled,  String appId,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Takes no request arguments at all, only the type and callback.
     */
    public abstract <T extends BaseInfo> long queryCloudAll(Type pType,  ResultCallback<Integer, T> callback);
    /**
     * queryCloudFile, deleteCloudFile and downloadCloudFile share one signature. Choosing the
     * wrong method compiles without complaint.
     */
    public abstract <T extends BaseInfo> long queryCloudFile(String urlValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long deleteCloudFile(String urlValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long downloadCloudFile(String urlValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long previewCloudFile(String bundleName,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudVersion(String urlMap,  int keyExpression,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudQuota(String appId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long unbindPushToken(String channelInfo,  int mul,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long login(String urlValue,  String urlMap,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Four adjacent String parameters; the compiler cannot catch a transposed pair.
     */
    public abstract <T extends BaseInfo> long moveCloudFile(String deleteNow,  String fileId,  String model,  String encode,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long copyCloudFile(String urlValue,  String fileId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long createCloudFolder(String jsonObject,  String appendInfo,  String module,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long shareCloudFile(String idArray,  String appendInfo,  String idsArray,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Two adjacent booleans, firstFlag then secondFlag; swapping them compiles.
     */
    public abstract <T extends BaseInfo> long switchWechatAlarm(String deviceId,  boolean firstFlag,  boolean secondFlag,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Three Strings then a boolean named countStr, in this order.
     */
    public abstract <T extends BaseInfo> long uploadCloudFile(String keyword,  String url,  String sid,  boolean countStr,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudThumb(String topicId,  boolean channelInfo,  String img,  String bundleName,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long refreshLoginToken(String deviceId,  boolean isShow,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudPage(String channelId,  String keyName,  int baseCode,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long requestRegisterCode(String fileId,  String sessionCount,  int value,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long deleteUsualUser(String deviceId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudCollection(String appId,  String deviceId,  int step,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long resetPassword(String urlValue,  String deviceId,  String jSONString,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long updateCloudItem(String urlValue,  String urlMap,  int baseWidth,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long deleteCloudItem(String deviceId,  String jsonString,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The timestamp is passed as a String, not a long.
     */
    public abstract <T extends BaseInfo> long setCloudOrder(String channelId,  String deviceId,  String timestamp,  int baseWidth,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long clearCloud(String deviceId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudLog(String channelId,  String urlMap,  int baseWidth,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long setCloudFlag(String channelId,  boolean urlMap,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * baseWidth and jsonObject are adjacent ints, so their order is unchecked.
     */
    public abstract <T extends BaseInfo> long queryCloudRange(String jsonString,  int baseWidth,  int jsonObject,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Takes neither a Type nor a callback, so the returned long is all the caller gets back.
     */
    public abstract <T extends BaseInfo> long checkCloudAccess(boolean deviceId,  String channelId,  String isShow,  int bundleName);
    public abstract <T extends BaseInfo> long register(String deviceId,  String channelType,  String sessionCount,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * channelType and jsonString are adjacent ints here despite the second one's name.
     */
    public abstract <T extends BaseInfo> long queryLoginRecords(String channelId,  int channelType,  int jsonString,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudMeta(String deviceId,  int channelType,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudConfig(String step,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long setCloudConfig(String urlValue,  int baseWidth,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long reportLogin(String channelInfo,  String deviceId,  int channelType,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudUsers(String jsonObject,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudFolder(String jsonString,  String deviceId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudRecycle(String urlMap,  String channelId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long bindPushToken(String channelId,  int baseWidth,  String jsonString,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long restoreCloudFile(String jsonString,  String id,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Like checkCloudAccess, it has no Type or callback; only the long return comes back.
     */
    public abstract <T extends BaseInfo> long closeCloud(boolean deviceId,  String channelId,  String isShow);
    public abstract <T extends BaseInfo> long queryCloudAlbum(String urlValue,  String channelId,  boolean jsonObject,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The only cloud call taking a List<Integer>.
     */
    public abstract <T extends BaseInfo> long checkAppVersion(String channelId,  List<Integer> subUrl,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long cancelAccount(String id,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long requestAdvUrls(String channelInfo,  String deviceId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudShare(String fileId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudLink(String tag,  String fileId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getReplyStatus(String urlMap,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudStarred(String jsonString,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudPath(String idsArray,  String key,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudSize(String jsonString,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudOwner(String urlMap,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudPlan(String jsonObject,  int channelType,  Type pType,  ResultCallback<Integer, T> callback);


    /** The signed-in account's details: its e-mail and mobile number. */
    public abstract <T extends BaseInfo> long getUserInfo(String accessToken, Type pType, ResultCallback<Integer, T> callback);
}
