package com.dalvafen.modulelogin.adplatform;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdListener;
import com.dalvafen.bussiness.ad.AdUtils;
import com.dalvafen.bussiness.ad.IADPlatform;
import com.dalvafen.http.log.collector.AdCollector;
import com.dalvafen.http.log.collector.AdLogger;
import com.bravora.commonutils.prefs.UserPreferences;

import java.util.Map;

/**
 * @desc 广告平台父类
 */
public abstract class BaseAdPlatform implements AdInstance {
    // 当前 Context
    protected Context context;

    // 广告平台
    protected final IADPlatform platform;
    // 广告平台上报log
    protected AdCollector logger;

    /**
     * Created on the first getHandler call and bound to the main looper, so posted work runs on the
     * UI thread.
     */
    private Handler handler;

    // 广告事件回调
    public AdListener listener;

    public BaseAdPlatform(Context context, IADPlatform platform) {
        this.context = context;
        this.platform = platform;

        // getAppKey and getAdType are subclass overrides called from this constructor,
        // before subclass fields are initialised. They must not depend on instance state.
        this.logger = new AdLogger(getAppKey());
        this.logger.setAdType(getAdType());
        this.logger.setType(platform.getPlatformId());
        // Area starts at 0. Click logging may change it later.
        this.logger.setArea(0);
    }

    @Override
    public final void setListener(AdListener listener){
        this.listener = listener;
    }

    @Override
    public void init(Application application) {
        platform.initialize(application);
    }

    @Override
    public void create(Context context, Bundle args) {
        // A null context leaves the previous one in place.
        setContext(context);
    }

    /**
     * 获取当前的 Context
     *
     * @return               返回 Context 实体
     */
    protected final Context getContext() {
        return context;
    }

    @Override
    public int getType() {
        return platform.getVersion();
    }

    /**
     * 在主线程消息队列关联的handler实例
     */
    protected final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }

    /**
     * 生成请求 id：token 最后一段加当前时间，无 token 时只用当前时间
     */
    protected String generateRequestId() {
        String token = UserPreferences.getInstance().getAccessToken();
        if (!TextUtils.isEmpty(token)) {
            // A token "x-y-abc" gives "abc-<millis>". A token with no '-' is used whole, because
            // lastIndexOf returns -1 and -1 + 1 = 0.
            return token.substring(token.lastIndexOf('-') + 1) + "-" + System.currentTimeMillis();
        }

        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 更新 Context 实体
     *
     * @param context        需要更新的 Context 实体，为 null 时不更新
     */
    protected final void setContext(Context context) {
        if (context != null) {
            this.context = context;
        }
    }

    /**
     * 获取广告类型
     *
     * @return 返回广告类型
     */
    protected abstract int getAdType();

    /**
     * 获取创建日志实例所需的标识
     *
     * @return 返回日志标识
     */
    protected abstract int getAppKey();

    @Override
    public boolean isReady() {
        return AdUtils.isAdValid(this);
    }

    @Override
    public void setExtras(Map data) {
        AdUtils.reportAdEvent(this, data);
    }


    @Override
    public boolean getPlatformId() {
        return AdUtils.isAdLoading(this);
    }
}
