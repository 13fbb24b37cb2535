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
    public abstract <T extends BaseInfo> long getPushParams(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudUsage(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * phone and captchaToken are Strings separated by a boolean, followed by an int named captchaValue.
     */
    public abstract <T extends BaseInfo> long sendResetPasswordCode(String phone,  boolean isOnlyMail,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long enableCloud(boolean enable,  String recordType,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Takes no request arguments at all, only the type and callback.
     */
    public abstract <T extends BaseInfo> long queryCloudAll(Type pType,  ResultCallback<Integer, T> callback);
    /**
     * queryCloudFile, deleteCloudFile and downloadCloudFile share one signature. Choosing the
     * wrong method compiles without complaint.
     */
    public abstract <T extends BaseInfo> long queryCloudFile(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long deleteCloudFile(String token,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long downloadCloudFile(String token,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long previewCloudFile(String wxCode,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudVersion(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudQuota(String token,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long unbindPushToken(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long login(String mail,  String password,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Four adjacent String parameters; the compiler cannot catch a transposed pair.
     */
    public abstract <T extends BaseInfo> long moveCloudFile(String wechatId,  String genericToken,  String deviceGuid,  String cameraPwd,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long copyCloudFile(String phone,  String mail,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long createCloudFolder(String accessToken,  String oldPwd,  String newPwd,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long shareCloudFile(String phone,  String verifyCode,  String password,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Two adjacent booleans, isSet then alarmSwichOn; swapping them compiles.
     */
    public abstract <T extends BaseInfo> long switchWechatAlarm(String accessToken,  boolean isSet,  boolean alarmSwichOn,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Three Strings then a boolean named type, in this order.
     */
    public abstract <T extends BaseInfo> long uploadCloudFile(String accessToken,  String checkString,  String verifyCode,  boolean type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudThumb(String accessToken,  boolean bind,  String platform,  String pushToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long refreshLoginToken(String accessToken,  boolean shortRequest,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudPage(String phone,  String smsCode,  int iotChannelNum,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long requestRegisterCode(String phone,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long deleteUsualUser(String type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudCollection(String userId,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long resetPassword(String phone,  String code,  String password,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long updateCloudItem(String phone,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long deleteCloudItem(String accessToken,  String mail,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long setCloudOrder(String accessToken,  String phone,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long clearCloud(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudLog(String accessToken,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long setCloudFlag(String accessToken,  boolean preferAlarm,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * type and option are adjacent ints, so their order is unchecked.
     */
    public abstract <T extends BaseInfo> long queryCloudRange(String accessToken,  int type,  int alarmSwitch,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Takes neither a Type nor a callback, so the returned long is all the caller gets back.
     */
    public abstract <T extends BaseInfo> long checkCloudAccess(boolean fromApi,  String topKey,  String uid,  int topPriority);
    public abstract <T extends BaseInfo> long register(String phone,  String password,  String code,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryLoginRecords(String accessToken,  int start,  int count,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudMeta(String accessToken,  int isOpen,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudConfig(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long setCloudConfig(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long reportLogin(String account,  String password,  int translateValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudUsers(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudFolder(String accessToken,  String code,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudRecycle(String accessToken,  String activeCode,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long bindPushToken(String accessToken,  int type,  String code,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long restoreCloudFile(String accessToken,  String activeCode,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Like checkCloudAccess, it has no Type or callback; only the long return comes back.
     */
    public abstract <T extends BaseInfo> long closeCloud(boolean fromApi,  String topKey,  String uid);
    public abstract <T extends BaseInfo> long queryCloudAlbum(String token,  String openId,  boolean isSet,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The only cloud call taking a List<Integer>.
     */
    public abstract <T extends BaseInfo> long checkAppVersion(String version,  List<Integer> frameTypes,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long cancelAccount(String token,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long requestAdvUrls(String token,  String pos,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudShare(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudLink(String version,  String language,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getReplyStatus(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudStarred(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudPath(String accessToken,  String email,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudSize(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudOwner(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long queryCloudPlan(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);


    /** The signed-in account's details: its e-mail and mobile number. */
    public abstract <T extends BaseInfo> long getUserInfo(String accessToken, Type pType, ResultCallback<Integer, T> callback);
}
