/*
 * Tracks one device's SIM data card and its data plans, and derives the prices, flow figures,
 * expiry flags and trial-use counts that the PackageInfoSource getters expose. applyPurchase
 * fetches the SIM card record and fills the flow, time and card fields. It then either refreshes
 * the package list through purchase or checks the recharge-allow state. purchase groups the
 * package list by status into packagesByStatus, which the order-matching getters (getExpireTime,
 * getCreateTime, getRegion) search by the card's package order id. Both fetches are throttled to
 * one request per 30 seconds. Per-device values are also mirrored into a private SharedPreferences
 * file, so several getters can still answer before any network result arrives.
 */
package com.dalvafen.modulelist.cloud;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.http.bucket.BucketErrors;
import com.dalvafen.http.bucket.StsTokenProvider;
import com.dalvafen.http.bucket.oss.OssStsBucket;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.http.pojo.device.SimCardInfo;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.http.pojo.helpcenter.TelephoneCustomerInfo;
import com.dalvafen.modulelist.ContextHolder;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.HelpCenterUtils;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.ListParameterizedType;
import com.bravora.commonutils.utils.TimeUtils2;
import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SIM卡流量套餐信息管理，负责SIM卡与套餐列表的查询及套餐状态计算
 */
public class SimPackageManager implements PackageInfoSource {

    /**
     * Expiry result from the last package-list refresh started by applyPurchase; null until then,
     * and isDefault prefers it over isExpired.
     */
    private Boolean expiredCache;
    /**
     * Stop and start timestamps of the SIM card in seconds, copied from the last successful card
     * fetch; 0 until then.
     */
    private long stopTime;
    private long startTime;
    /**
     * Set by setTrialMode and consumed once by syncTrialCache, which clears it after merging a
     * higher saved use count.
     */
    private boolean onTrialFlag;
    /**
     * The card response's speed-limit value; isLimitedSpeed treats 2 as limited.
     */
    private int speedLimited;
    private int authCardState;
    /**
     * Remaining trial uses computed by setRecurring; -1 means not computed yet, and setTrialMode
     * decrements it on each use.
     */
    private int trialRemaining = -1;
    /**
     * Lazily computed by isSupport and never reset afterwards; volatile so a value written on a
     * callback thread is seen by callers on other threads.
     */
    private volatile Boolean supportCache;
    /**
     * Not-yet-used, total and used flow of the card; each stays -1 until a card fetch succeeds,
     * and getPrice, getDiscountRate and getFinalPrice return them directly.
     */
    private float onlineFlow = -1.0F;
    private float totalFlow = -1.0F;
    private float usedFlow = -1.0F;
    // 平台服务请求地址
    private String platformUrl;
    /**
     * Becomes true only after fetchAllowState parses a response with ack "200"; needsAllowCheck
     * keeps asking until then.
     */
    private boolean allowFetched = false;
    private DeviceWrapper device;
    // 缓存的SIM卡信息
    private SimCardInfo.DataBean simCard;
    /**
     * Package lists keyed by status 0, 1 and 2, plus key -2 for the non-type-2 entries of statuses
     * 0 and 1; null until the first successful package fetch.
     */
    private SparseArray<List<PackageListInfo.DataBean>> packagesByStatus;
    /**
     * The package list exactly as the server returned it, plus a reversed copy used by isBound and
     * persisted for getRegion.
     */
    private List<PackageListInfo.DataBean> allPackages;
    private List<PackageListInfo.DataBean> reversedPackages;
    /**
     * Tri-state recharge-allow flag: null means unknown, otherwise the last stored or fetched
     * value.
     */
    private Boolean allowCache;
    /**
     * Shared retry budget for retryRefreshOrder; it is never reset, so the instance retries at
     * most once in total.
     */
    private int retryCount = 1;
    /**
     * Wall-clock time of the last successful card fetch; 0 means never, which canRechargeNow
     * treats as not rechargeable.
     */
    private long lastSimFetchTime;
    /**
     * Uptime clock of the last successful package fetch; isBound and bindDevice treat 0 as never
     * fetched.
     */
    private long lastPackageFetchTime;
    // 本地偏好存储
    private SharedPreferences prefs;

    /**
     * The device wrapper must be non-null, because nearly every method dereferences it. All
     * instances share one preferences file named after this class and separate devices by
     * UID-suffixed keys.
     */
    public SimPackageManager(DeviceWrapper wrapper) {
        this.device = wrapper;
        this.prefs = ContextHolder.getContext().getSharedPreferences(SimPackageManager.class.getSimpleName(), 0);
        // A stored value of 1 or 0 restores the cached allow state; the default -1 leaves
        // allowCache null, so isAllowedByCache permits recharge until a real answer is fetched.
        int allowState = prefs.getInt("allow" + wrapper.getUID(), -1);
        if (allowState == 1) {
            this.allowCache = true;
        } else if (allowState == 0) {
            this.allowCache = false;
        }
    }

    /**
     * 查询平台服务
     */
    private void fetchPlatformUrl(int customerId) {
        String token = UserPreferences.getInstance().getAccessToken();
        // Any of these conditions clears platformUrl and skips the request, so getPackageName,
        // getRechargeUri and getDetectUrl return null for those devices; customerId -2 is also
        // excluded.
        if (TextUtils.isEmpty(token) || device == null || device.isIPDDNSDev() || device.isTemporaryDev() || device.isDemo() || device.isTuyaDevice() || ContextHolder.getContext() == null || customerId == -2) {
            platformUrl = null;
            return;
        }
        // The response arrives asynchronously, so platformUrl keeps its previous value until
        // onPlatformList or onPlatformError replaces it.
        HelpCenterUtils.getInstance().fetchAppServices(ContextHolder.getContext(), device.getUID(), token, customerId,
            this::onPlatformList,
            this::onPlatformError);
    }

    /**
     * Clears the URL first, then scans every entry; entries of platform type 3 with source 5 and a
     * config set the URL, so the last such entry wins.
     */
    private void onPlatformList(String deviceId, String msg, String operator, List<AppServiceInfo.DataBean> list) {
        platformUrl = null;
        if (list != null && !list.isEmpty()) {
            for (AppServiceInfo.DataBean item : list) {
                if (item.getPlatform_type() != 3) {
                    continue;
                }
                if (item.getPlatform_source() == 5 && item.getPlatform_config() != null) {
                    platformUrl = item.getPlatform_config().getReqUrl();
                }
            }
        }
    }

    /**
     * A failed lookup leaves no URL, the same as an empty list.
     */
    private void onPlatformError(int code, String msg) {
        platformUrl = null;
    }

    /**
     * 获取运营商客服电话
     */
    private void cacheTelephoneCustomer(String iccid, int operatorId) {
        // Needs a logged-in access token; without one the request is skipped and the stored
        // customer list is left as it was.
        String token = UserPreferences.getInstance().getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        ApiManager.peekInstance().getFileApi().getTelephoneCustomer(token, iccid, operatorId, TelephoneCustomerInfo.class,
            new ResultCallback<Integer, TelephoneCustomerInfo>() {
                @Override
                public void onResultBack(Integer type, TelephoneCustomerInfo data, IOException error) {
                    // Only a response with ack "200" is stored; failures keep any previously
                    // cached numbers.
                    if (data == null || !"200".equals(data.getAck())) {
                        return;
                    }
                    // The data part is serialized to JSON and written only when it differs from
                    // the stored text, which avoids needless preference writes; getFeatureList
                    // reads it back.
                    String key = "telephoneCustomer" + device.getUID();
                    SharedPreferences.Editor editor = prefs.edit();
                    String oldValue = prefs.getString(key, null);
                    String newValue = GsonUtils.getGson().toJson(data.getData());
                    if (!TextUtils.isEmpty(newValue) && !newValue.equals(oldValue)) {
                        editor.putString(key, newValue);
                        editor.apply();
                    }
                }
            });
    }

    /**
     * 根据套餐列表判断套餐是否已过期
     */
    void checkExpiry(ExpiryCallback callback, String id, int arg2, int arg3) {
        // Decides expiry from the status-1 and status-2 lists. An example: no status-1 package and
        // two status-2 packages, the last stopping at 1000 seconds, gives expired = now >
        // 1,000,000 ms. Package stop times are in seconds, hence the factor 1000.
        List<PackageListInfo.DataBean> activeList = getPackageList(1);
        List<PackageListInfo.DataBean> pendingList = getPackageList(2);
        if (activeList.isEmpty()) {
            if (pendingList.isEmpty()) {
                // With no packages at all, the card-level check in isExpired decides.
                callback.onExpiryChecked(isExpired());
            } else {
                PackageListInfo.DataBean last = pendingList.get(pendingList.size() - 1);
                callback.onExpiryChecked(System.currentTimeMillis() > last.getStopTime() * 1000L);
            }
        } else if (activeList.size() > 1) {
            // With several status-1 packages there is no single one to read, so the card-level
            // check decides.
            callback.onExpiryChecked(isExpired());
        } else {
            PackageListInfo.DataBean only = activeList.get(0);
            callback.onExpiryChecked(System.currentTimeMillis() > only.getStopTime() * 1000L);
        }
    }

    /**
     * Code 0 continues with bindDevice using the cached package list; any other code reports -2 to
     * the listener.
     */
    void handleAllowResult(CommandListener listener, String id, int resultCode, int extra) {
        if (resultCode == 0) {
            bindDevice(true, listener);
        } else if (listener != null) {
            listener.onCommandResult(device.getUID(), -2, 0);
        }
    }

    private void fetchAllowState(String id, CommandListener listener) {
        // Every completed response reports code 1 to the listener, whether or not the allow state
        // could be parsed, so callers cannot tell success from failure here.
        ApiManager.peekInstance().getDataModule().getCardAllowState(id, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer type, BaseInfo data, IOException error) {
                if (type == 1 && data != null) {
                    try {
                        // The body is read by parsing the BaseInfo's toString output as JSON and
                        // expecting ack and data.allow fields.
                        JSONObject json = new JSONObject(data.toString());
                        if ("200".equals(json.getString("ack"))) {
                            int allow = json.getJSONObject("data").getInt("allow");
                            // The result updates the memory cache, marks it fetched and persists
                            // it under the same "allow"+id key that the constructor reads.
                            allowCache = allow == 1;
                            allowFetched = true;
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("allow" + id, allow);
                            editor.apply();
                        }
                    } catch (JSONException e) {
                    }
                    if (listener != null) {
                        listener.onCommandResult(id, 1, 0);
                    }
                } else if (listener != null) {
                    listener.onCommandResult(id, 1, 0);
                }
            }
        });
    }

    /**
     * Recharge counts as allowed when the state is unknown, when isSelfCardDisabled holds, or when
     * the fetched flag is true.
     */
    private boolean isAllowedByCache() {
        return allowCache == null || isSelfCardDisabled() || allowCache;
    }

    private void refreshPackagesThen(@NonNull ExpiryCallback callback) {
        // Delegates to purchase, which refreshes the package list and reports to the wrapper built
        // from this manager and the given callback.
        purchase(new NvrCallback(this, callback));
    }

    /**
     * 设备归属配置为空或未禁用自有卡时返回 true
     */
    private boolean isSelfCardDisabled() {
        JAODMManager.initManager();
        // Looks up the device-belong entry by the Eseeid from the layered help-center cache.
        String uid = device.getInfo().getEseeid();
        SupportCenterInfo.DataBean.DeviceBelongListBean belong = HelpCenterCache.getInstance()
            .getLayeredCache(ContextHolder.getContext()).getDeviceBelong(uid);
        return belong == null || belong.getDisable_self_card() == 0;
    }

    private boolean isLimitedSpeed() {
        return speedLimited == 2;
    }

    /**
     * 是否支持续费
     */
    private boolean canRechargeNow() {
        // Requires SIM support and at least one successful card fetch. A canRecharge of 0 counts
        // as rechargeable; otherwise a recharge bean whose type is not 1 is needed.
        if (!isSupport() || lastSimFetchTime == 0 || simCard == null) {
            return false;
        }
        if (simCard.getCanRecharge() == 0) {
            return true;
        }
        return simCard.getReChargeBean() != null && simCard.getReChargeBean().getType() != 1;
    }

    public boolean needsAllowCheck() {
        // An allow check is needed while the state is unknown or not yet fetched in this session,
        // provided isSelfCardDisabled is false and recharge is currently possible.
        return (allowCache == null || !allowFetched) && !isSelfCardDisabled() && canRechargeNow();
    }

    private void handleAllowCheck(String id, CommandListener listener) {
        // Either way the listener ends with code 1, once the fetch finishes or at once.
        if (needsAllowCheck()) {
            fetchAllowState(id, listener);
        } else if (listener != null) {
            listener.onCommandResult(id, 1, 0);
        }
    }

    /**
     * 试用订单与当前套餐订单一致时上报，失败重试一次
     */
    private void retryRefreshOrder() {
        // Only package type 2 with an order id qualifies, and the order id saved by the trial tool
        // must equal the card's current one.
        if (simCard == null || TextUtils.isEmpty(simCard.getPackageOrderId()) || getUsedDays() != 2) {
            return;
        }
        String saved = IOTOnTrialTipsTool.getInstance().getPackageOrderId2(device.getUID());
        if (TextUtils.isEmpty(simCard.getPackageOrderId()) || TextUtils.isEmpty(saved)) {
            return;
        }
        if (!saved.equals(simCard.getPackageOrderId())) {
            return;
        }
        // Reports the order against the SIM id from getSku. A non-1 result retries once:
        // retryCount goes from 1 to 0 on the first failure, and a second failure stops.
        ApiManager.peekInstance().getDataModule().updatePackageOrder(device.getUID(), getSku(), simCard.getPackageOrderId(),
            BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                @Override
                public void onResultBack(Integer type, BaseInfo data, IOException error) {
                    if (type != 1 && retryCount-- > 0) {
                        retryRefreshOrder();
                    }
                }
            });
    }

    /**
     * 同步试用缓存中的总次数与已用次数
     */
    private void syncTrialCache(IOTOnTrialTipsTool.OnTrialCacheBean cache) {
        boolean needSync = false;
        // For package type 2 the cached total is replaced by the card's total when they differ;
        // for example a cache total of 3 against a card total of 5 sets 5 and forces an upload.
        if (getUsedDays() == 2 && getMaxStorage() != cache.getPackageTotalTimes()) {
            cache.setPackageTotalTimes(getMaxStorage());
            needSync = true;
        }
        IOTOnTrialTipsTool.OnTrialCacheBean saved = IOTOnTrialTipsTool.getInstance().loadFromPrefs(device.getUID());
        // After a trial use, a saved use count higher than the cache's wins. An example: cache 1
        // and saved 2 becomes 2, a positive saved end stamp is copied, and the one-shot flag
        // clears.
        if (onTrialFlag && saved != null && saved.getPackageUseTimes() > cache.getPackageUseTimes()) {
            cache.setPackageUseTimes(saved.getPackageUseTimes());
            if (saved.getPackageEndTimes() > 0) {
                cache.setPackageEndTimes(saved.getPackageEndTimes());
            }
            onTrialFlag = false;
            needSync = true;
        }
        if (needSync) {
            IOTOnTrialTipsTool.getInstance().uploadBean(device.getUID());
        }
        // The merged cache is always written locally, whether or not an upload was triggered.
        IOTOnTrialTipsTool.getInstance().saveToPrefs(device.getUID(), GsonUtils.getGson().toJson(cache, IOTOnTrialTipsTool.OnTrialCacheBean.class));
    }

    /**
     * 套餐订单变化时重置试用缓存
     */
    private boolean resetIfOrderChanged(IOTOnTrialTipsTool.OnTrialCacheBean cache) {
        // Returns true only when a package type 2 card and the cache both carry an order id and
        // the two differ; the cache is then rebuilt with zero uses and cleared end times.
        if (cache == null || getUsedDays() != 2) {
            return false;
        }
        if (simCard == null || TextUtils.isEmpty(cache.getPackageOrderId()) || TextUtils.isEmpty(simCard.getPackageOrderId())) {
            return false;
        }
        if (cache.getPackageOrderId().equals(simCard.getPackageOrderId())) {
            return false;
        }
        saveTrialCache(false, true);
        return true;
    }

    /**
     * 按当前套餐重建试用缓存
     */
    private void saveTrialCache(boolean logUser, boolean force) {
        // Builds a fresh cache from the current card: the total is the card's package total times,
        // and uses are either carried over from the stored count (clamped to 0) or reset to 0.
        IOTOnTrialTipsTool.OnTrialCacheBean cache = new IOTOnTrialTipsTool.OnTrialCacheBean();
        cache.setPackageTotalTimes(getMaxStorage());
        if (logUser) {
            cache.setPackageUseTimes(Math.max(0, IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(device.getUID())));
        } else {
            cache.setPackageUseTimes(0);
        }
        // The cache's start field takes getExpireTime (the matching status-1 package's start time)
        // and its stop field takes getCreateTime (that package's stop time).
        cache.setStartTime(getExpireTime());
        cache.setStopTime(getCreateTime());
        if (simCard != null) {
            cache.setPackageOrderId(simCard.getPackageOrderId());
        }
        // Forced rebuilds clear the end stamp, so isTrialHandled becomes false again.
        if (force) {
            cache.setPackageEndTimes(0);
        }
        // The new bean is stored in memory first, then uploaded and synced by the trial tool for
        // this device UID.
        IOTOnTrialTipsTool.getInstance().putMemoryBean(device.getUID(), cache);
        IOTOnTrialTipsTool.getInstance().uploadBean(device.getUID());
        IOTOnTrialTipsTool.getInstance().syncBean(device.getUID());
    }

    private int getSpChannelOrZero() {
        // The SP channel of the card, or 0 before any card fetch; applyPurchase checks it for
        // channel 8.
        return simCard != null ? simCard.getSpChannel() : 0;
    }

    @Override
    public boolean isDefault() {
        // The combination of original price 0.01, zero final price, zero price and discount rate
        // 0.01 is treated as price 0 here.
        float price = getOriginalPrice();
        if (price == 0.01F && getFinalPrice() == 0.0F && getPrice() == 0.0F && getDiscountRate() == 0.01F) {
            price = 0.0F;
        }
        // The cached refresh result wins over a fresh isExpired check. The result needs an
        // unexpired card, a positive stop time, an unlimited flag of 1 and a price of 0.
        boolean expired = expiredCache != null ? !expiredCache : !isExpired();
        return expired && getUpdateTime() > 0 && isRenewable() && price == 0.0F;
    }

    @Override
    public float getDiscount() {
        // Rates of 0 and 0.01 are returned as they are, which also avoids dividing by zero.
        // Otherwise the result is original price over rate, for example 20 / 30 = 0.667.
        float discount = getDiscountRate();
        if (discount == 0.0F || discount == 0.01F) {
            return discount;
        }
        return getOriginalPrice() / getDiscountRate();
    }

    @Override
    public Boolean getAutoRenew() {
        // Returns null before any card fetch, so callers can tell unknown from false.
        if (simCard != null) {
            return simCard.getOpenLimitTraffic() == 1;
        }
        return null;
    }

    @Override
    public boolean isRechargeNotAllowed() {
        // Recharge is reported as not allowed only when it is currently possible and the cached
        // allow state denies it.
        return !isAllowedByCache() && canRechargeNow();
    }

    @Override
    public float getFlowValue() {
        // Total flow straight from the card record; unlike getDiscountRate, it has no premium
        // fallback.
        return simCard != null ? simCard.getTotalFlow() : 0;
    }

    @Override
    public boolean isExpiringSoon() {
        return simCard != null && simCard.getLifeTimePackage() == 1;
    }

    @Override
    public int getRemainDays() {
        // Returns the raw card status, which isPremium and getSleepFlag compare against 2 and 5.
        return simCard != null ? simCard.getCardStatus() : 0;
    }

    @Override
    public int getMaxDevices() {
        // Returns the raw channel type, -1 before any card fetch; getDescription maps it to an
        // operator name.
        return simCard != null ? simCard.getChannelType() : -1;
    }

    @Override
    public String getPackageName() {
        return platformUrl;
    }

    @Override
    public int getUsedDays() {
        return simCard != null ? simCard.getPackageType() : -1;
    }

    @Override
    public String getServiceCode() {
        if (!isSupport()) {
            return "";
        }
        // Prefers the live channel config and falls back to the value that refreshPackage stored.
        String type = device.getDevice().getChannelConfig().getSimType();
        if (type == null) {
            String uid = device.getInfo().getEseeid();
            return prefs.getString("simType" + uid, "");
        }
        return type;
    }

    @Override
    public int getStorageDays() {
        // Signal from the channel config only when SIM info is present; 0 otherwise or when SIM is
        // unsupported.
        DeviceSettings settings = isSupport() ? device.getDevice().getChannelConfig() : null;
        return settings != null && settings.hasSimInfo() && settings.getSimSignal() != null ? settings.getSimSignal() : 0;
    }

    @Override
    public String getDescription() {
        // Maps the channel type to an operator label; -1 (no card data) gives the unknown label
        // and unlisted codes give the "other" label.
        switch (getMaxDevices()) {
            case -1:
                return "未知";
            case 1:
                return "中国联通";
            case 3:
                return "中国电信";
            case 4:
                return "中国移动";
            case 5:
                return "香港和记";
            case 6:
                return "虚拟云端运营商";
            case 7:
                return "香港Smartone";
            case 8:
                return "德国EMnify";
            default:
                return "其他";
        }
    }

    @Override
    public void applyPurchase(CommandListener listener, boolean cloud) {
        // A new card fetch happens when the last one is over 30 seconds old or when cloud is true.
        // Example: a fetch 10 seconds ago with cloud false answers code 0 at once, without a
        // request.
        String uid = device.getInfo().getEseeid();
        long now = System.currentTimeMillis();
        if (now - lastSimFetchTime > 30 * 1000L || cloud) {
            DeviceSettings settings = device.getDevice().getChannelConfig();
            // Virtual SIMs are looked up by IMEI, others by ICCID.
            String type = TextUtils.equals("virtual", settings.getSimType()) ? settings.getImei() : settings.getIccid();
            String phone = settings.getPhoneNumber();
            ApiManager.peekInstance().getDataModule().getSimCardInfo(type, uid, phone, SimCardInfo.class,
                new ResultCallback<Integer, SimCardInfo>() {
                    @Override
                    public void onResultBack(Integer type, SimCardInfo data, IOException error) {
                        // A failed request or empty body reports -1.
                        if (type != 1 || data == null) {
                            if (listener != null) {
                                listener.onCommandResult(uid, -1, 0);
                            }
                            return;
                        }
                        SimCardInfo.DataBean bean = data.getData();
                        if ("200".equals(data.getAck())) {
                            // A positive show-stop time replaces the stop time before any field is
                            // copied from the bean.
                            if (bean.getShowStopTime() > 0) {
                                bean.setStopTime(bean.getShowStopTime());
                            }
                            // Snapshots the card and its flow, time and speed fields; the getters
                            // read these until the next successful fetch.
                            simCard = bean;
                            lastSimFetchTime = System.currentTimeMillis();
                            usedFlow = bean.getUsedFlow();
                            totalFlow = bean.getTotalFlow();
                            onlineFlow = bean.getNotUsedFlow();
                            authCardState = bean.getIsAuthCard();
                            stopTime = bean.getStopTime();
                            startTime = bean.getStartTime();
                            speedLimited = bean.getSpeedLimited();
                            String oldIccid = prefs.getString("iccid" + uid, null);
                            String oldPhone = prefs.getString("phone" + uid, null);
                            SharedPreferences.Editor editor = prefs.edit();
                            String iccid = bean.getIccid();
                            // Starts two independent background lookups, for the customer-service
                            // numbers and the platform URL, keyed by the card's customer id.
                            cacheTelephoneCustomer(iccid, bean.getCustomerId());
                            fetchPlatformUrl(bean.getCustomerId());
                            // The ICCID and phone are persisted only when they changed, keeping
                            // fallbacks for getPackageSummary, getPlanName and isSupport.
                            if (!TextUtils.isEmpty(iccid) && !iccid.equals(oldIccid)) {
                                editor.putString("iccid" + uid, iccid);
                            }
                            String phone = bean.getPhoneNum();
                            if (phone != null && !phone.equals(oldPhone)) {
                                editor.putString("phone" + uid, phone);
                            }
                            editor.putBoolean("can_recharge" + uid, bean.getCanRecharge() == 1);
                            // A recharge bean of type 1 clears the stored URL and browser flag;
                            // any other type stores its URL and whether the browser type is 2.
                            // Without a bean, the previously stored values stay.
                            if (bean.getReChargeBean() != null) {
                                if (bean.getReChargeBean().getType() != 1) {
                                    editor.putString("recharge_url" + uid, bean.getReChargeBean().getGoTo());
                                    editor.putBoolean("embedded_browser" + uid, bean.getReChargeBean().getBrowserType() == 2);
                                } else {
                                    editor.putString("recharge_url" + uid, "");
                                    editor.putBoolean("embedded_browser" + uid, false);
                                }
                            }
                            editor.apply();
                            // For SP channel 8 with a discount rate of 0 or 0.01, the package list
                            // is refreshed first and its expiry result is cached before the allow
                            // check; all other cards go straight to the allow check.
                            boolean shouldRefresh = 8 == getSpChannelOrZero() && (0.0F == getDiscountRate() || 0.01F == getDiscountRate());
                            if (shouldRefresh) {
                                refreshPackagesThen(expired -> applyPurchaseResult(uid, listener, expired));
                            } else {
                                handleAllowCheck(uid, listener);
                            }
                        } else if ("506".equals(data.getAck())) {
                            if (listener != null) {
                                listener.onCommandResult(uid, -2, 0);
                            }
                        } else if ("505".equals(data.getAck())) {
                            if (listener != null) {
                                listener.onCommandResult(uid, -3, 0);
                            }
                        } else if (listener != null) {
                            listener.onCommandResult(uid, -1, 0);
                        }
                    }

                    // Stores the expiry result for isDefault and then continues the same
                    // allow-check path as the direct branch.
                    private void applyPurchaseResult(String id, CommandListener listener, boolean expired) {
                        expiredCache = expired;
                        handleAllowCheck(id, listener);
                    }
                });
        } else if (listener != null) {
            listener.onCommandResult(uid, 0, 0);
        }
    }

    @Override
    public String getTitle() {
        // With card data, a bean of type 1 yields an empty title and any other type its URL.
        // Before any fetch, the URL persisted by applyPurchase is returned.
        if (simCard != null && simCard.getReChargeBean() != null) {
            return simCard.getReChargeBean().getType() == 1 ? "" : simCard.getReChargeBean().getGoTo();
        } else {
            String uid = device.getInfo().getEseeid();
            return prefs.getString("recharge_url" + uid, "");
        }
    }

    public float getPackageTotalFlowByOrder() {
        // Finds the status-1 package whose order id equals the card's current one and returns its
        // total flow; -1 when there is no card, order id or match.
        if (simCard != null) {
            String orderId = simCard.getPackageOrderId();
            if (!TextUtils.isEmpty(orderId)) {
                List<PackageListInfo.DataBean> list = getPackageList(1);
                if (list != null && !list.isEmpty()) {
                    for (PackageListInfo.DataBean item : list) {
                        if (orderId.equals(item.getPackageOrderId())) {
                            return item.getPackageTotalFlow();
                        }
                    }
                }
            }
        }
        return -1.0F;
    }

    @Override
    public float getPrice() {
        // Returns the card's not-yet-used flow, -1 until the first fetch.
        return onlineFlow;
    }

    @Override
    public boolean isActivated() {
        // True only when the operator is code 1 or "CUCC", SIM is supported, the discount rate is
        // positive and the original price is exactly 0; every other case returns false.
        if ((getMaxDevices() == 1 || "CUCC".equals(getOrderNo())) && (isSupport() && (getDiscountRate() > 0.0F && getOriginalPrice() == 0.0F))) {
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int getChannelCount() {
        IOTOnTrialTipsTool.OnTrialCacheBean cache = IOTOnTrialTipsTool.getInstance().getMemoryBean(device.getUID());
        // Remaining uses from the in-memory trial cache, for example total 5 minus used 2 gives 3;
        // without a cache it falls back to trialRemaining.
        return cache != null ? cache.getPackageTotalTimes() - cache.getPackageUseTimes() : trialRemaining;
    }

    @Override
    public float getDiscountRate() {
        // Premium cards with no positive total flow report 5.0; other cards report the raw total,
        // which is -1 before a fetch.
        if (isPremium()) {
            return totalFlow > 0.0F ? totalFlow : 5.0F;
        } else {
            return totalFlow;
        }
    }

    @Override
    public List<String> getFeatureList() {
        // Reads the customer numbers cached by cacheTelephoneCustomer; null when SIM is
        // unsupported, nothing is cached or the list is empty.
        if (!isSupport()) {
            return null;
        }
        String key = "telephoneCustomer" + device.getUID();
        String value = prefs.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        List<TelephoneCustomerInfo.TelPhone> customers = GsonUtils.getGson().fromJson(value, new ListParameterizedType(TelephoneCustomerInfo.TelPhone.class));
        if (customers == null || customers.size() <= 0) {
            return null;
        }
        List<String> phones = new ArrayList<>();
        for (TelephoneCustomerInfo.TelPhone customer : customers) {
            phones.add(customer.getTelphone());
        }
        return phones;
    }

    @Override
    public boolean isRenewable() {
        // True only when the card's unlimited flag is 1; false before any fetch.
        return simCard != null && simCard.getIsUnlimited() == 1;
    }

    @Override
    public boolean isTrial() {
        // True only when the card's automatic-renewal-order flag is 1.
        return simCard != null && simCard.getAutomaticRenewalOrder() == 1;
    }

    /**
     * 套餐类型描述：按次数或按天数（含流量）
     */
    @Override
    public String getRegion() {
        try {
            // Defaults of -1 fall through to the "other" label unless one branch fills in times or
            // counts.
            long createTime = -1;
            long expireTime = -1;
            int totalTimes = -1;
            float totalFlow = -1;
            // Package type 2 takes its times, total count and flow from the current card and the
            // matching status-1 package.
            if (getUsedDays() == 2) {
                createTime = getCreateTime();
                expireTime = getExpireTime();
                totalTimes = getMaxStorage();
                totalFlow = getPackageTotalFlowByOrder();
            } else if (getUsedDays() == -1) {
                String uid = device.getUID();
                createTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
                expireTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
                totalTimes = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
                if (totalTimes <= 0) {
                    String orderId = IOTOnTrialTipsTool.getInstance().getPackageOrderId2(uid);
                    if (!TextUtils.isEmpty(orderId)) {
                        List<PackageListInfo.DataBean> list = getPackageList(1);
                        if (list != null && !list.isEmpty()) {
                            for (PackageListInfo.DataBean item : list) {
                                if (orderId.equals(item.getPackageOrderId())) {
                                    totalFlow = item.getPackageTotalFlow();
                                    break;
                                }
                            }
                        }
                        if (totalFlow <= 0) {
                            List<PackageListInfo.DataBean> purchaseList = getPackageList(2);
                            if (purchaseList != null && !purchaseList.isEmpty()) {
                                for (PackageListInfo.DataBean item : purchaseList) {
                                    if (orderId.equals(item.getPackageOrderId())) {
                                        totalFlow = item.getPackageTotalFlow();
                                        break;
                                    }
                                }
                            }
                        }
                        if (totalFlow <= 0) {
                            String json = prefs.getString("allPackageList" + device.getUID(), "");
                            if (!TextUtils.isEmpty(json)) {
                                try {
                                    List<PackageListInfo.DataBean> allList = GsonUtils.getGson().fromJson(
                                        json, new TypeToken<List<PackageListInfo.DataBean>>() {
                                        }.getType());
                                    if (allList != null && !allList.isEmpty()) {
                                        for (PackageListInfo.DataBean item : allList) {
                                            if (orderId.equals(item.getPackageOrderId())) {
                                                totalFlow = item.getPackageTotalFlow();
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            }
            // A positive total count wins: 5 gives the per-count label with 5.
            if (totalTimes > 0) {
                return "按次数（" + totalTimes + "次）";
            } else if (createTime > 0 && expireTime > 0) {
                // Times are in seconds, so the absolute difference is divided by 86,400; for
                // example a 2,592,000-second span gives 30 days.
                int days = (int) Math.abs((createTime - expireTime) / (24 * 3600));
                if (totalFlow <= 0) {
                    return "按天数（0G/" + days + "天）";
                } else {
                    // Flow is in megabytes and truncated: 2048 shows as 2G, 1536 as 1G and 500 as
                    // 500M.
                    if (totalFlow >= 1024.0F) {
                        return "按天数（" + ((int) (totalFlow / 1024.0F)) + "G/" + days + "天）";
                    } else {
                        return "按天数（" + ((int) totalFlow) + "M/" + days + "天）";
                    }
                }
            }
        } catch (Exception e) {
        }
        return "其他";
    }

    @Override
    public boolean isGift() {
        // With an empty title, the browser flag persisted by applyPurchase is used; otherwise the
        // live recharge bean must have browser type 2.
        if (TextUtils.isEmpty(getTitle())) {
            String deviceId = device.getInfo().getEseeid();
            return prefs.getBoolean("embedded_browser" + deviceId, false);
        } else {
            return simCard != null && simCard.getReChargeBean() != null && simCard.getReChargeBean().getBrowserType() == 2;
        }
    }

    @Override
    public long getExpireTime() {
        // Returns the start time of the status-1 package matching the card's order id, or 0 when
        // there is no card, order or match; saveTrialCache and getRegion rely on this value.
        if (simCard != null) {
            String packageOrderId = simCard.getPackageOrderId();
            if (!TextUtils.isEmpty(packageOrderId)) {
                List<PackageListInfo.DataBean> packageList = getPackageList(1);
                if (packageList != null && !packageList.isEmpty()) {
                    for (PackageListInfo.DataBean item : packageList) {
                        if (packageOrderId.equals(item.getPackageOrderId())) {
                            return item.getStartTime();
                        }
                    }
                }
            }
        }
        return 0L;
    }

    @Override
    public void setRecurring(boolean recurring, CommandListener listener) {
        // Does nothing unless the ODM configuration enables the LTE trial package.
        JAODMManager.initManager();
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return;
        }
        // Downloads this device's trial text from the OSS bucket; the callback may run long after
        // the call and reads whatever card and package state exists by then.
        OssStsBucket.getInstance().downloadText(StsTokenProvider.freeTimeFilePath, device.getUID(), new ResultCallback<Integer, String>() {
            @Override
            public void onResultBack(Integer type, String content, IOException error) {
                // Proceeds only for package type 2 cards or when isBound holds.
                if (getUsedDays() != 2 && !isBound()) {
                    return;
                }
                if (type == 1) {
                    // An empty remote file means no trial record yet. A fresh cache keeping the
                    // local use count is uploaded, the change flag is cleared, and the listener
                    // gets 6 with the total or 3 when the plan is time-based.
                    if (TextUtils.isEmpty(content)) {
                        saveTrialCache(true, false);
                        setPackageChanged(0);
                        if (getMaxStorage() > 0) {
                            if (listener != null) {
                                listener.onCommandResult(device.getUID(), 6, getMaxStorage());
                            }
                        } else if (getCreateTime() > 0 && getExpireTime() > 0) {
                            if (listener != null) {
                                listener.onCommandResult(device.getUID(), 3, 0);
                            }
                        }
                    } else {
                        try {
                            // A non-empty file is loaded into memory; when its order id differs
                            // from the card's, the cache is rebuilt and re-read before use.
                            IOTOnTrialTipsTool.getInstance().putBeanJson(device.getUID(), content);
                            IOTOnTrialTipsTool.OnTrialCacheBean bean = IOTOnTrialTipsTool.getInstance().getMemoryBean(device.getUID());
                            if (resetIfOrderChanged(bean)) {
                                setPackageChanged(0);
                                bean = IOTOnTrialTipsTool.getInstance().getMemoryBean(device.getUID());
                            }
                            if (bean == null) {
                                // A missing bean returns immediately, so code 7 is not sent on
                                // this path.
                                return;
                            }
                            if (bean.getPackageTotalTimes() > 0) {
                                int useTimes = bean.getPackageUseTimes();
                                if (useTimes >= 0) {
                                    // Count-based trials report 6 with the card's total minus the
                                    // remote use count, for example 5 - 2 = 3, then merge the
                                    // cache through syncTrialCache.
                                    trialRemaining = getMaxStorage() - useTimes;
                                    if (listener != null) {
                                        listener.onCommandResult(device.getUID(), 6, trialRemaining);
                                    }
                                    syncTrialCache(bean);
                                }
                            } else {
                                // Time-based trials compare the bean's stop and start fields, in
                                // seconds, with now; the content is saved locally first.
                                long remainDays = bean.getStopTime();
                                long expireTime = bean.getStartTime();
                                if (remainDays > 0 && expireTime > 0) {
                                    IOTOnTrialTipsTool.getInstance().saveToPrefs(device.getUID(), content);
                                    long now = System.currentTimeMillis() / 1000L;
                                    // Past the stop time, code 1 is sent when more than 7 days
                                    // have passed and code 2 otherwise.
                                    if (now > remainDays) {
                                        int diff = Math.abs(TimeUtils2.getDayDiff(remainDays * 1000L));
                                        if (diff > 7) {
                                            if (listener != null) {
                                                listener.onCommandResult(device.getUID(), 1, 0);
                                            }
                                        } else if (listener != null) {
                                            listener.onCommandResult(device.getUID(), 2, 0);
                                        }
                                    } else if (expireTime < now) {
                                        int diff = Math.abs(TimeUtils2.getDayDiff(remainDays * 1000L));
                                        if (listener != null) {
                                            listener.onCommandResult(device.getUID(), 3, diff);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                    // Code 7 marks the end of handling after a successful download, except on the
                    // missing-bean return above.
                    if (listener != null) {
                        listener.onCommandResult(device.getUID(), 7, 0);
                    }
                } else if (type == -1) {
                    // Only a missing-object error resets the trial cache with zero uses, clears
                    // the change flag and ends with 7; other download errors are ignored.
                    if (BucketErrors.isNoSuchKeyError(content)) {
                        saveTrialCache(false, true);
                        setPackageChanged(0);
                        if (listener != null) {
                            listener.onCommandResult(device.getUID(), 7, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public String getPlanName() {
        // Returns the phone number persisted by applyPurchase or refreshPackage, not the live card
        // record.
        if (!isSupport()) {
            return "";
        }
        String uid = device.getInfo().getEseeid();
        return prefs.getString("phone" + uid, "");
    }

    @Override
    public long getStartTime() {
        IOTOnTrialTipsTool.OnTrialCacheBean cache = IOTOnTrialTipsTool.getInstance().getMemoryBean(device.getUID());
        // The trial cache's end stamp, or 0 when no cache is in memory.
        return cache != null ? cache.getPackageEndTimes() : 0L;
    }

    @Override
    public void purchase(CommandListener listener) {
        // The package list is keyed by the SIM id from getSku; an empty id reports -1 without a
        // request.
        String uid = getSku();
        String deviceId = device.getInfo().getEseeid();
        if (TextUtils.isEmpty(uid)) {
            if (listener != null) {
                listener.onCommandResult(deviceId, -1, 0);
            }
        } else {
            long now = SystemClock.uptimeMillis();
            // Uses the uptime clock, so a wall-clock change does not affect the 30-second
            // throttle; a throttled call reports 0.
            if (now - lastPackageFetchTime > 30 * 1000L) {
                ApiManager.peekInstance().getDataModule().getPackageList(uid, deviceId, PackageListInfo.class,
                    new ResultCallback<Integer, PackageListInfo>() {
                        @Override
                        public void onResultBack(Integer type, PackageListInfo data, IOException error) {
                            List<PackageListInfo.DataBean> availableList = new ArrayList<>();
                            List<PackageListInfo.DataBean> purchaseList = new ArrayList<>();
                            List<PackageListInfo.DataBean> expiredList = new ArrayList<>();
                            List<PackageListInfo.DataBean> allList = new ArrayList<>();
                            if (type == 1 && data != null && "200".equals(data.getAck()) && data.getData() != null) {
                                // Only a successful response with ack "200" and data updates the
                                // timestamp and lists; failures keep the previous lists and report
                                // -1.
                                lastPackageFetchTime = SystemClock.uptimeMillis();
                                // The existing SparseArray is reused and cleared, so
                                // getPackageList never sees a mix of old and new groups.
                                packagesByStatus = packagesByStatus != null ? packagesByStatus : new SparseArray<>(3);
                                packagesByStatus.clear();
                                allPackages = data.getData();
                                // The reversed copy is built before the stop-time override below,
                                // and it holds the same item objects, so the override shows in it
                                // too.
                                reversedPackages = new ArrayList<>(allPackages);
                                Collections.reverse(reversedPackages);
                                for (PackageListInfo.DataBean item : data.getData()) {
                                    // A positive show-stop time replaces the stop time, the same
                                    // rule applied to the card record.
                                    if (item.getShowStopTime() > 0) {
                                        item.setStopTime(item.getShowStopTime());
                                    }
                                    // Statuses other than 0, 1 and 2 appear in no group; the -2
                                    // group takes type-2-excluded items of statuses 0 and 1 only.
                                    switch (item.getStatus()) {
                                        case 0:
                                            availableList.add(item);
                                            if (item.getPackageType() != 2) {
                                                allList.add(item);
                                            }
                                            break;
                                        case 1:
                                            purchaseList.add(item);
                                            if (item.getPackageType() != 2) {
                                                allList.add(item);
                                            }
                                            break;
                                        case 2:
                                            expiredList.add(item);
                                            break;
                                    }
                                }
                                // 按状态分组，-2 为非试用套餐
                                packagesByStatus.put(0, availableList);
                                packagesByStatus.put(1, purchaseList);
                                packagesByStatus.put(2, expiredList);
                                packagesByStatus.put(-2, allList);
                                // The listener is notified before the list is persisted; the
                                // persisted copy is what getRegion falls back to.
                                if (listener != null) {
                                    listener.onCommandResult(deviceId, 0, 0);
                                }
                                try {
                                    // Stores the reversed list as JSON under "allPackageList"+UID,
                                    // and only when it is non-empty, so an empty result keeps the
                                    // older stored list.
                                    List<PackageListInfo.DataBean> allList2 = reversedPackages;
                                    if (allList2 != null && !allList2.isEmpty()) {
                                        String json = GsonUtils.getGson().toJson(allList2);
                                        if (!TextUtils.isEmpty(json)) {
                                            SharedPreferences.Editor editor = prefs.edit();
                                            editor.putString("allPackageList" + device.getUID(), json);
                                            editor.apply();
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                if (listener != null) {
                                    listener.onCommandResult(deviceId, -1, 0);
                                }
                            }
                        }
                    });
            } else if (listener != null) {
                listener.onCommandResult(deviceId, 0, 0);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        // The live card's canRecharge flag of 1, or the persisted flag before any fetch.
        if (simCard != null) {
            return simCard.getCanRecharge() == 1;
        } else {
            String uid = device.getInfo().getEseeid();
            return prefs.getBoolean("can_recharge" + uid, false);
        }
    }

    @Override
    public long getEndTime() {
        // Returns the card start time in seconds, 0 before any fetch.
        return startTime;
    }

    @Override
    public void refreshPackage() {
        if (!isSupport()) {
            return;
        }
        String uid = device.getInfo().getEseeid();
        SharedPreferences.Editor editor = prefs.edit();
        String imei = device.getDevice().getChannelConfig().getImei();
        if (imei == null) {
            editor.remove("imei" + uid);
        } else {
            editor.putString("imei" + uid, imei);
        }
        String simType = device.getDevice().getChannelConfig().getSimType();
        if (simType == null) {
            editor.remove("simType" + uid);
        } else {
            editor.putString("simType" + uid, simType);
        }
        String iccid = device.getDevice().getChannelConfig().getIccid();
        if (iccid == null) {
            editor.remove("iccid" + uid);
        } else {
            editor.putString("iccid" + uid, iccid);
        }
        String phoneNum = device.getDevice().getChannelConfig().getPhoneNumber();
        if (phoneNum == null) {
            editor.remove("phone" + uid);
        } else {
            editor.putString("phone" + uid, phoneNum);
        }
        editor.apply();
    }

    @Override
    public float getOriginalPrice() {
        // Original price is discount rate minus final price. Example: 50 - 10 = 40. For operator 1
        // or "CUCC" a result under 45 from a rate over 45 is 0 unless the card is premium, so
        // non-premium gives 0 here.
        float price = getDiscountRate() - getFinalPrice();
        boolean international = getMaxDevices() == 1 || "CUCC".equals(getOrderNo());
        if (international && price < 45.0F && getDiscountRate() > 45.0F) {
            return isPremium() ? price : 0.0F;
        }
        return price;
    }

    @Override
    public long getCreateTime() {
        if (simCard != null) {
            String packageOrderId = simCard.getPackageOrderId();
            if (!TextUtils.isEmpty(packageOrderId)) {
                List<PackageListInfo.DataBean> packageList = getPackageList(1);
                if (packageList != null && !packageList.isEmpty()) {
                    for (PackageListInfo.DataBean item : packageList) {
                        if (packageOrderId.equals(item.getPackageOrderId())) {
                            return item.getStopTime();
                        }
                    }
                }
            }
        }
        return 0L;
    }

    @Override
    public int getTier() {
        // A positive stored maximum preview duration wins; otherwise 20.
        int maxDuration = HabitPrefs.getMaxPreviewDuration();
        return maxDuration > 0 ? maxDuration : 20;
    }

    @Override
    public List<PackageListInfo.DataBean> getPackageList(int status) {
        // Before any successful package fetch, every status yields an empty list.
        if (packagesByStatus == null) {
            return Collections.emptyList();
        }
        List<PackageListInfo.DataBean> list = null;
        try {
            list = packagesByStatus.get(status);
        } catch (Exception e) {
        }
        // Returns a copy, so callers can change the result without affecting the cached groups;
        // unknown keys give an empty list.
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    @Override
    public String getPackageSummary(boolean useSettings) {
        if (!isSupport()) {
            return "";
        }
        String uid = device.getInfo().getEseeid();
        // For virtual SIMs, unless settings are requested, the IMEI is returned from the live
        // config or, failing that, the persisted value. Otherwise the ICCID from config or
        // preferences is returned, which can be an empty string.
        if (!useSettings && TextUtils.equals("virtual", getServiceCode())) {
            String imei = device.getDevice().getChannelConfig().getImei();
            if (imei != null) {
                return imei;
            }
            imei = prefs.getString("imei" + uid, "");
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        }
        String iccid = device.getDevice().getChannelConfig().getIccid();
        return iccid != null ? iccid : prefs.getString("iccid" + uid, "");
    }

    @Override
    public boolean isBound() {
        // Reads the ODM manager without initializing it first, unlike setRecurring and bindDevice.
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return false;
        }
        // Requires a fetched card and package list, no package type, total flow exactly 0.01,
        // package status -1 and no package id.
        boolean empty = simCard != null
            && lastPackageFetchTime != 0
            && getUsedDays() == -1
            && Float.compare(simCard.getTotalFlow(), 0.01F) == 0
            && simCard.getPackageStatus() == -1
            && TextUtils.isEmpty(simCard.getPackageId());
        if (!empty) {
            return false;
        }
        // Scans newest-last order reversed; only the first status-2 entry matters, and it must be
        // package type 2.
        if (reversedPackages != null && !reversedPackages.isEmpty()) {
            // 只看第一个状态为 2 的套餐
            for (PackageListInfo.DataBean item : reversedPackages) {
                if (item.getStatus() == 2) {
                    return item.getPackageType() == 2;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isShared() {
        // Reads the flag written by setPackageChanged and bindDevice; false until written.
        return prefs.getBoolean("packageListChangeAfterOnTrial" + device.getUID(), false);
    }

    public void setPackageChanged(int count) {
        SharedPreferences.Editor editor = prefs.edit();
        // Any positive count sets the flag, and 0 or a negative count clears it.
        editor.putBoolean("packageListChangeAfterOnTrial" + device.getUID(), count > 0);
        editor.apply();
    }

    @Override
    public void bindDevice(boolean cloud, CommandListener listener) {
        JAODMManager.initManager();
        if (!JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage()) {
            return;
        }
        // With cloud set and a list already fetched, the cached -2 group decides. The flag is set
        // when it is non-empty, and the listener receives its size as the result code; for example
        // 3 packages report 3.
        if (cloud && lastPackageFetchTime != 0) {
            List<PackageListInfo.DataBean> allList = getPackageList(-2);
            if (allList == null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("packageListChangeAfterOnTrial" + device.getUID(), false);
                editor.apply();
                if (listener != null) {
                    listener.onCommandResult(device.getUID(), 0, 0);
                }
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("packageListChangeAfterOnTrial" + device.getUID(), !allList.isEmpty());
                editor.apply();
                if (listener != null) {
                    listener.onCommandResult(device.getUID(), allList.size(), 0);
                }
            }
        } else {
            // Without a cached list, purchase fetches one and reports to the wrapper built from
            // this manager and the listener.
            purchase(new ForwardCallback(this, listener));
        }
    }

    @Override
    public int getMaxStorage() {
        // Card total use count, 0 before any fetch; the trial-cache logic compares against it.
        return simCard != null ? simCard.getPackageTotalTimes() : 0;
    }

    @Override
    public long getUpdateTime() {
        // Premium cards report 0, which makes isExpired false for them.
        return !isPremium() ? stopTime : 0L;
    }

    @Override
    public String getSku() {
        return getPackageSummary(false);
    }

    @Override
    public float getFinalPrice() {
        // Used flow from the card, -1 before a fetch.
        return usedFlow;
    }

    @Override
    public boolean isPremium() {
        int remainDays = getRemainDays();
        // Card status 2 or 5 counts as premium; no card gives 0, so false.
        return remainDays == 2 || remainDays == 5;
    }

    @Override
    public String getOrderNo() {
        if (!isSupport()) {
            return "";
        }
        DeviceSettings settings = device.getDevice().getChannelConfig();
        // The operator string only when SIM info is present; otherwise an empty string.
        return settings.hasSimInfo() && settings.getSimOperator() != null ? settings.getSimOperator() : "";
    }

    @Override
    public void setTrialMode(boolean trialMode) {
        // Records a trial use. The counter is decremented without a lower bound, so getTrialDays
        // clamps it, and a successful recordUse triggers the order report.
        onTrialFlag = trialMode;
        trialRemaining--;
        if (IOTOnTrialTipsTool.getInstance().recordUse(true, device.getUID())) {
            retryRefreshOrder();
        }
    }

    @Override
    public boolean isExpired() {
        // Expired needs a positive discount rate and a current time past the stop time, which is
        // in seconds; premium cards have stop time 0 and so never count as expired.
        return getDiscountRate() > 0.0F && System.currentTimeMillis() > 1000L * getUpdateTime();
    }

    @Override
    public boolean isUnlimited() {
        // Requires both limited speed (value 2) and a pre-connected device.
        return isLimitedSpeed() && device.isPreConnect();
    }

    @Override
    public int getQuota() {
        // The card's online value, 0 before any fetch.
        return simCard != null ? simCard.getIsOnLine() : 0;
    }

    @Override
    public String getSimId() {
        // The same selection as applyPurchase: IMEI for virtual SIMs, ICCID otherwise, without the
        // preference fallback.
        DeviceSettings settings = device.getDevice().getChannelConfig();
        return TextUtils.equals("virtual", settings.getSimType()) ? settings.getImei() : settings.getIccid();
    }

    /**
     * 设备是否支持 SIM 卡（IoT）
     */
    @Override
    public boolean isSupport() {
        // The first answer is cached for the instance's lifetime, so later capability or config
        // changes are not noticed.
        if (supportCache != null) {
            return supportCache;
        } else if (device.isDemo() || device.isGroup()) {
            supportCache = false;
            return false;
        } else {
            // In cloud mode, on a non-temporary device, capability 13 decides when the capability
            // list exists. Otherwise the device is supported when an ICCID exists in config or
            // preferences.
            if (!ApiManager.peekInstance().isLocalMode() && !device.isTemporaryDev()) {
                List<Integer> capabilities = device.getInfo().getCapabilities();
                if (capabilities != null) {
                    supportCache = capabilities.contains(13);
                    return supportCache;
                }
            }
            String iccid = device.getDevice().getChannelConfig().getIccid();
            if (TextUtils.isEmpty(iccid)) {
                String uid = device.getInfo().getEseeid();
                iccid = prefs.getString("iccid" + uid, "");
            }
            supportCache = !TextUtils.isEmpty(iccid);
            return supportCache;
        }
    }

    /**
     * Receives a single expiry decision from checkExpiry or the package-refresh path.
     */
    interface ExpiryCallback {

        void onExpiryChecked(boolean expired);
    }

    @Override
    public String getModuleId() {
        DeviceSettings settings = device.getDevice().getChannelConfig();
        // Same IMEI/ICCID choice as getSimId.
        return TextUtils.equals("virtual", settings.getSimType()) ? settings.getImei() : settings.getIccid();
    }

    @Override
    public float getSignal() {
        // A missing signal value is reported as -1.
        Integer signal = device.getDevice().getChannelConfig().getSimSignal();
        return signal == null ? -1 : signal;
    }

    @Override
    public void requestSignal(CommandListener listener, boolean force) {
        // Queries the network through the channel config and forwards the query's what and result
        // values to the listener under this device's UID.
        device.getDevice().getChannelConfig().newQuery().queryNetwork().setCallback((host, result, what, channel) -> {
            if (listener != null) {
                listener.onCommandResult(device.getUID(), what, result);
            }
        }).commit();
    }

    @Override
    public boolean isLowFlow() {
        // onlineFlow is the data not used yet, -1 until the card's flow was read.
        return isSupport() && onlineFlow == 0.0F;
    }

    @Override
    public Boolean getSleepFlag() {
        // Null before any fetch, otherwise true only for card status 2.
        return simCard == null ? null : simCard.getCardStatus() == 2;
    }

    @Override
    public boolean isSleeping() {
        // Needs card data as well as the card-level expiry rule.
        return simCard != null && isExpired();
    }

    @Override
    public boolean isTrialHandled() {
        // Handled once the trial's uses ran out and its end was stamped.
        return IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(device.getUID()) > 0;
    }

    @Override
    public int getTrialCount() {
        int total = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(device.getUID());
        int used = IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(device.getUID());
        return total > 0 ? Math.max(0, total - Math.max(0, used)) : 0;
    }

    @Override
    public int getTrialDays() {
        // Never negative, even after repeated setTrialMode calls.
        return Math.max(0, trialRemaining);
    }

    @Override
    public long getItemTime() {
        // Same value as getCreateTime, the matching status-1 package's stop time.
        return getCreateTime();
    }

    @Override
    public List<String> getIccids() {
        // Wraps the current SIM id in a one-element immutable list, or returns null when it is
        // empty.
        String id = getSimId();
        return TextUtils.isEmpty(id) ? null : java.util.Collections.singletonList(id);
    }

    @Override
    public String getRechargeUri() {
        // getRechargeUri and getDetectUrl both return the platform URL from the last lookup, while
        // getRechargeUrl always returns null.
        return platformUrl;
    }

    @Override
    public String getRechargeUrl() {
        return null;
    }

    @Override
    public boolean isRechargeFullScreen() {
        return false;
    }

    @Override
    public String getDetectUrl() {
        return platformUrl;
    }

    @Override
    public boolean isOpenInApp() {
        return true;
    }
}
