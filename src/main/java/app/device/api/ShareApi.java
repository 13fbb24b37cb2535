package app.device.api;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.lang.reflect.Type;

/**
 * Contract for share requests, with every method left to subclasses. Each pairs a runtime Type
 * with the callback since T is erased.
 */
public abstract class ShareApi extends HttpRequestBase {
    public abstract <T extends BaseInfo> long queryShareDetail(String channelInfo,  String category,  int deviceId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long cancelShare(String shareId,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long createShare(String key,  String request,  int category,  int id,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * validSeconds and expireSeconds are adjacent longs, so swapping them compiles.
     */
    public abstract <T extends BaseInfo> long getShareQRCode(String accessToken,  String deviceId,  int shareType,  long validSeconds,  long expireSeconds,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Same parameter types as updateShare, so only the name separates the two.
     */
    public abstract <T extends BaseInfo> long queryShareStatus(String deviceId,  String shareCode,  Type pType,  ResultCallback<Integer, T> callback);
    public abstract <T extends BaseInfo> long updateShare(String channelInfo,  String shareCode,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * The account's devices that it shares, each with the accounts it is shared with.
     */
    public abstract <T extends BaseInfo> long getShareDeviceList(String accessToken,  Type pType,  ResultCallback<Integer, T> callback);
    /**
     * Revokes one share (by its share id) of the account's device.
     */
    public abstract <T extends BaseInfo> long removeShare(String accessToken,  String shareId,  int category,  Type pType,  ResultCallback<Integer, T> callback);

    /** Takes up a device another account shares (the share code of its QR) for this account. */
    public abstract <T extends BaseInfo> long bindShare(String accessToken, String shareCode, int category, Type pType, ResultCallback<Integer, T> callback);
}
