/*
 * Lays down, as abstract declarations only, the account-side cloud requests that a concrete
 * HttpRequestBase subclass must implement. It keeps no fields and runs no code of its own. Each
 * call takes everything it needs as arguments, such as an access token, a captcha pair or a code,
 * so nothing here enforces an order of calls. Several names are overloaded, and the argument list
 * alone picks the implementation: isBindThirdChannel, unBindThirdChannel and getAlarmSwitch with
 * or without an int, and setAlarmSwitch with a boolean or with two ints.
 */
package app.device.api;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Contract for cloud requests, with every method left to subclasses. Almost every call pairs a
 * runtime Type with a ResultCallback<Integer, T> because T is erased at runtime. The exceptions
 * are addDeviceTop and removeDeviceTop.
 */
public abstract class CloudApi extends HttpRequestBase {
    /**
     * Identical signature to getOAuth2Url, so a call to either compiles against the other.
     */
    public abstract <T extends BaseInfo> long getPushParams(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Same parameter list as unbindPushToken and the int-taking isBindThirdChannel and
     * unBindThirdChannel, so only the method name separates these calls, and nothing at this level
     * checks the int type.
     */
    public abstract <T extends BaseInfo> long getOAuth2Url(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * phone and captchaToken are Strings separated by a boolean, followed by an int named captchaValue.
     */
    public abstract <T extends BaseInfo> long sendResetPasswordCode(String phone,  boolean isOnlyMail,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * fromApi and topKey lead here as in addDeviceTop and removeDeviceTop, but only this one of
     * the three returns its outcome through a callback.
     */
    public abstract <T extends BaseInfo> long getDeviceTopList(boolean fromApi,  String topKey,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Takes no request data, only the result Type and the callback.
     */
    public abstract <T extends BaseInfo> long queryCloudAll(Type pType,  ResultCallback<Integer, T> callback);
    /**
     * getWechatOptions, getWechatUserInfo and getWechatStatus share one signature. Choosing the
     * wrong method compiles without complaint.
     */
    public abstract <T extends BaseInfo> long getWechatOptions(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getWechatUserInfo(String token,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getWechatStatus(String token,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Needs no access token, only the code String, unlike most calls in this class.
     */
    public abstract <T extends BaseInfo> long openWechat(String wxCode,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Overloaded: passing an int after the token picks this version, and leaving it out picks
     * isBindThirdChannel(String, Type, callback).
     */
    public abstract <T extends BaseInfo> long isBindThirdChannel(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long loginWithLine(String token,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Unlike bindPushToken, takes no code String; the token and the int type make up the whole
     * request.
     */
    public abstract <T extends BaseInfo> long unbindPushToken(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * mail and password are adjacent Strings, so passing them swapped compiles.
     */
    public abstract <T extends BaseInfo> long login(String mail,  String password,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Four Strings in a row, wechatId, genericToken, deviceGuid and cameraPwd; only their names
     * fix their order.
     */
    public abstract <T extends BaseInfo> long loginWithWechat(String wechatId,  String genericToken,  String deviceGuid,  String cameraPwd,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * phone comes before mail, and both are Strings, so swapping them compiles.
     */
    public abstract <T extends BaseInfo> long requestPasswordReset(String phone,  String mail,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * oldPwd precedes newPwd; reversing them compiles.
     */
    public abstract <T extends BaseInfo> long changePassword(String accessToken,  String oldPwd,  String newPwd,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Same types and the same phone, code, password order as resetPassword, while register takes
     * password before code, so these three calls are easy to confuse.
     */
    public abstract <T extends BaseInfo> long setPasswordByVerifyCode(String phone,  String verifyCode,  String password,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Two adjacent booleans, isSet then alarmSwichOn; swapping them compiles.
     */
    public abstract <T extends BaseInfo> long switchWechatAlarm(String accessToken,  boolean isSet,  boolean alarmSwichOn,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Three Strings then a boolean named type, in this order.
     */
    public abstract <T extends BaseInfo> long setMobileBinding(String accessToken,  String checkString,  String verifyCode,  boolean type,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The bind flag sits between the token and platform; platform and pushToken are adjacent
     * Strings.
     */
    public abstract <T extends BaseInfo> long setPushBinding(String accessToken,  boolean bind,  String platform,  String pushToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long refreshLoginToken(String accessToken,  boolean shortRequest,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Unlike the other phone-code calls, this one carries an int iotChannelNum in place of a
     * captcha pair.
     */
    public abstract <T extends BaseInfo> long registerAndLoginByPhone(String phone,  String smsCode,  int iotChannelNum,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Same signature as resendCode and sendLoginSmsCode: a String, then the captchaToken and
     * captchaValue pair. A call meant for one of them compiles against the others.
     */
    public abstract <T extends BaseInfo> long requestRegisterCode(String phone,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * type is a String here, whereas the other methods in this class that take a type take an int.
     */
    public abstract <T extends BaseInfo> long deleteUsualUser(String type,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long resendCode(String userId,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long resetPassword(String phone,  String code,  String password,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long sendLoginSmsCode(String phone,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Shares (String, String, Type, callback) with login, bindThirdChannel, unbindMailVerify,
     * verifyMailNumber, sendThirdChannelVerifyCode, requestAdvUrls and getCognitoUrl.
     */
    public abstract <T extends BaseInfo> long setMailVerify(String accessToken,  String mail,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * accessToken leads, then phone and the captcha pair; sendMobileUnbindCode takes the same list
     * without the phone.
     */
    public abstract <T extends BaseInfo> long sendMobileBindCode(String accessToken,  String phone,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long unbindMail(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long sendMobileUnbindCode(String accessToken,  String captchaToken,  int captchaValue,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The boolean overload; passing two ints after the token picks setAlarmSwitch(String, int,
     * int, ...) instead.
     */
    public abstract <T extends BaseInfo> long setAlarmSwitch(String accessToken,  boolean preferAlarm,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * type and option are adjacent ints, so their order is unchecked.
     */
    public abstract <T extends BaseInfo> long setAlarmSwitch(String accessToken,  int type,  int alarmSwitch,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Takes neither a Type nor a callback, so the returned long is the only result a caller sees;
     * topPriority is the only int and comes last.
     */
    public abstract <T extends BaseInfo> long addDeviceTop(boolean fromApi,  String topKey,  String uid,  int topPriority);
    /**
     * password comes before code here, the reverse of resetPassword and setPasswordByVerifyCode.
     */
    public abstract <T extends BaseInfo> long register(String phone,  String password,  String code,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * start and count are adjacent ints, so swapping them compiles.
     */
    public abstract <T extends BaseInfo> long queryLoginRecords(String accessToken,  int start,  int count,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * isOpen is an int, not a boolean as in the boolean setAlarmSwitch overload.
     */
    public abstract <T extends BaseInfo> long setWechatOptions(String accessToken,  int isOpen,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long unbindWechat(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Overloaded with the (String, Type, callback) form; including the int picks this one.
     */
    public abstract <T extends BaseInfo> long unBindThirdChannel(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * account and password are adjacent Strings, followed by the int translateValue.
     */
    public abstract <T extends BaseInfo> long reportLogin(String account,  String password,  int translateValue,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long unBindThirdChannel(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long bindThirdChannel(String accessToken,  String code,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Same signature as verifyMailNumber, as both take accessToken and then activeCode.
     */
    public abstract <T extends BaseInfo> long unbindMailVerify(String accessToken,  String activeCode,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Adds a code String after the int type, which unbindPushToken does not take.
     */
    public abstract <T extends BaseInfo> long bindPushToken(String accessToken,  int type,  String code,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long verifyMailNumber(String accessToken,  String activeCode,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Like addDeviceTop, it has no Type or callback; only the long return comes back.
     */
    public abstract <T extends BaseInfo> long removeDeviceTop(boolean fromApi,  String topKey,  String uid);
    /**
     * The isSet flag comes after openId here, whereas switchWechatAlarm puts it right after the
     * token.
     */
    public abstract <T extends BaseInfo> long setWechatBinding(String token,  String openId,  boolean isSet,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The only method here that takes a collection: a List<Integer> of frameTypes after the
     * version String.
     */
    public abstract <T extends BaseInfo> long checkAppVersion(String version,  List<Integer> frameTypes,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long cancelAccount(String token,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long requestAdvUrls(String token,  String pos,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getUserBind(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getCognitoUrl(String version,  String language,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getReplyStatus(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Token-only form of the overloaded isBindThirdChannel.
     */
    public abstract <T extends BaseInfo> long isBindThirdChannel(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long sendThirdChannelVerifyCode(String accessToken,  String email,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Token-only form of getAlarmSwitch; adding an int type picks the other overload.
     */
    public abstract <T extends BaseInfo> long getAlarmSwitch(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Same shape as getReplyStatus, getUserBind, unbindMail and the other token-only calls, so
     * only the name picks the request.
     */
    public abstract <T extends BaseInfo> long getLastTime(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long getAlarmSwitch(String accessToken,  int type,  Type pType,  ResultCallback<Integer, T> callback);


    /** The signed-in account's details: its e-mail and mobile number. */
    public abstract <T extends BaseInfo> long getUserInfo(String accessToken, Type pType, ResultCallback<Integer, T> callback);
}
