/*
 * Loads pages of system messages for the signed-in user and reports message deletions.
 * onViewAttached must run first: it creates the handler, the request counter, the user id and the
 * day-and-time-zone suffix that cache keys depend on. loadMessages queries the device API; its
 * callback drops stale responses, then posts to the handler, where a good response is shown and
 * cached per page and a failed one falls back to that page's cache.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.bradelor.moduleperson.pojo.SystemMessageInfo;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.bravora.commonutils.cache.ByteArrayCache;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.contract.SystemMessagePresenter;
import com.bravora.modulemain.contract.SystemMessageView;
import com.bravora.modulesrc.StringResourceIds;

import app.cloud.ApiManager;
import app.device.api.DeviceApi;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 系统消息
 */
public class X35SystemMessagePresenter extends BasePresenter<SystemMessageView> implements SystemMessagePresenter {

    // 删除上报成功后置为 true，此后上报失败时不再改写未读数
    private volatile boolean hasSynced = false;

    /**
     * Created in onViewAttached on the calling thread's looper; network results are posted through
     * it, and null means no view was attached.
     */
    private Handler handler;

    /**
     * Cancelled through JAHttpManager in onDestroy when non-zero; each response resets it to 0.
     */
    private long requestId;

    private String userId;
    private int timeZoneOffset;
    private String cacheSuffix;

    /**
     * Each loadMessages call increments it, and a response proceeds only if its captured value
     * still matches. Example: load A takes 1, load B takes 2; A's late response sees 1 != 2 and is
     * dropped.
     */
    private AtomicInteger requestCounter;

    private SimpleDateFormat dateFormat;
    private Date currentDate;

    /**
     * Joins a date string and the hour offset, e.g. value D and offset 8 give "D 8", so cache keys
     * change each calendar day and with the time zone.
     */
    private void updateCacheSuffix(String value) {
        cacheSuffix = value + " " + timeZoneOffset;
    }

    /**
     * Null with no user, so callers skip caching; otherwise user u, start 10, count 10 hashes
     * "u_10_10_" plus the suffix, one file per page per day.
     */
    private String buildCacheKey(int start, int count) {
        if (userId == null || userId.isEmpty()) {
            return null;
        }
        return EncryptionUtil.hash((userId + "_" + start + "_" + count + "_" + cacheSuffix).getBytes());
    }

    @Override
    public void loadMessages(String userId, int start, int count, boolean isFirstPage, String direction) {
        final int requestSalt = requestCounter.incrementAndGet();
        DeviceApi deviceApi = ((ApiManager) null).peekInstance().getFileApi();
        String token = UserPreferences.getInstance().getAccessToken();
        ResultCallback<Integer, SystemMessageInfo> callback = new ResultCallback<Integer, SystemMessageInfo>() {
            @Override
            public void onResultBack(Integer code, SystemMessageInfo systemMessageInfo, IOException e) {
                requestId = 0;
                if (requestSalt != requestCounter.get()) {
                    return;
                }
                if (getView() == null) {
                    return;
                }
                // Loading is hidden at once for the first page, even when the response later fails
                // or falls back to cache.
                if (isFirstPage) {
                    getView().hideLoading();
                }
                // Without a handler the result cannot be moved onto its thread, so it is dropped.
                if (handler == null) {
                    return;
                }
                handler.post(() -> {
                    if (getView() == null) {
                        return;
                    }
                    // Success needs a positive code and a non-null data block; anything else,
                    // including an I/O error with no body, takes the cache path below.
                    if (code > 0 && systemMessageInfo != null && systemMessageInfo.getData() != null) {
                        SystemMessageInfo.DataBean data = systemMessageInfo.getData();
                        List<SystemMessageInfo.DataBean.ListBean> messageList = data.getList();
                        // 服务器返回成功消息，但是无数据
                        if (messageList == null || messageList.size() <= 0) {
                            if (start > 0) {
                                // 不是首页时，移除loading view, 保持原有数据不动，继续上拉加载
                                getView().showMessages(5, data.getCount(), null, direction, false);
                            } else {
                                // 首页，显示暂无消息
                                getView().showMessages(2, data.getCount(), null, direction, false);

                                // Writing a null list stores Gson's text null, which readCache
                                // parses back to null, so a later failure on this page shows the
                                // failure state, not older messages.
                                writeCache(null, start);
                            }
                        } else {
                            // 有消息
                            getView().showMessages(1, data.getCount(), messageList, direction, false);

                            writeCache(messageList, start);
                        }
                    } else {
                        // 服务器返回失败
                        // 先读取缓存
                        List<SystemMessageInfo.DataBean.ListBean> cacheMessages = readCache(start);
                        // 有缓存，显示缓存中的消息
                        if (cacheMessages != null && cacheMessages.size() > 0) {
                            getView().showMessages(1, cacheMessages.size(), cacheMessages, direction, true);
                            return;
                        }

                        // 无缓存
                        if (start == 0) {
                            // 首页，显示加载失败界面
                            getView().showMessages(3, 0, null, direction, false);
                        } else {
                            // 非首页 弹toast提示加载失败
                            getView().hideLoading();
                            getView().showToast(StringResourceIds.Np);
                        }
                    }
                });
            }
        };
        deviceApi.querySystemMessages(userId, token, start, count, "", SystemMessageInfo.class, callback);
    }

    @Override
    public void deleteMessage(SystemMessageInfo.DataBean.ListBean message, boolean isAll, int startIndex, int length, ItemReadCallback callback) {
        // Event 44 carries the message's create time; in the reply, errorId 1 counts as success.
        EventDispatcher.sendTo(44, new DataCallback() {
            @Override
            public void onDataAvailable(int errorId, String reason, IOException e) {
                if (errorId == 1) {
                    // On success the stored unread count becomes startIndex, and hasSynced stops
                    // later failures from overwriting it.
                    UserPreferences.getInstance().setUnreadMessageNum(startIndex);
                    hasSynced = true;
                } else {
                    if (!hasSynced) {
                        // Before any success, a failure rewrites the count only when startIndex is
                        // the last index, e.g. length 5 and startIndex 4 store 5.
                        if (startIndex == length - 1) {
                            UserPreferences.getInstance().setUnreadMessageNum(length);
                        }
                    }
                }

                if (callback != null) {
                    callback.onItemRead(message, isAll, startIndex, length);
                }
            }
        }, message.getCreateTime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A non-zero id marks a request to cancel; resetting it keeps a repeat onDestroy from
        // cancelling again.
        if (requestId != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }

    @Override
    protected void onViewAttached() {
        handler = new Handler();
        requestCounter = new AtomicInteger(0);

        userId = UserPreferences.getInstance().getUserName();

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar nowCalendar = GregorianCalendar.getInstance();
        currentDate = nowCalendar.getTime();
        // Whole hours by integer division: a +5:30 zone gives 19800000 / 3600000 = 5, and a -3:30
        // zone truncates to -3.
        timeZoneOffset = nowCalendar.getTimeZone().getOffset(nowCalendar.getTimeInMillis()) / 3600000;
        String dateStr = dateFormat.format(currentDate);
        updateCacheSuffix(dateStr);
    }

    /**
     * Returns only a non-empty list; no user, a missing or empty file, unparsable JSON or an empty
     * list all yield null, and parse errors are printed and swallowed.
     */
    public List<SystemMessageInfo.DataBean.ListBean> readCache(int start) {
        String key = buildCacheKey(start, 10);
        if (key == null || key.isEmpty()) {
            return null;
        }
        String pathname = FileUtil.getCachePath() + key;
        String content = FileUtil.readFile(pathname);
        Type listType = new TypeToken<List<SystemMessageInfo.DataBean.ListBean>>() {
        }.getType();
        List<SystemMessageInfo.DataBean.ListBean> messageList = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                messageList = GsonUtils.getGson().fromJson(content, listType);
                if (messageList != null && messageList.size() > 0) {
                    return messageList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void writeCache(List<SystemMessageInfo.DataBean.ListBean> messageList, int start) {
        // 保存到缓存
        String key = buildCacheKey(start, 10);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        String pathname = FileUtil.getCachePath() + key;
        LocalCacheManager.Builder builder = new LocalCacheManager.Builder();
        builder.setChecker(new ByteArrayCache());
        // 3 天
        builder.setMaxAge(259200000L);
        LocalCacheManager manager = builder.getManager();
        manager.cancel(pathname);

        String content = GsonUtils.getGson().toJson(messageList);
        ByteArrayCache.ByteArraySource source = new ByteArrayCache.ByteArraySource(new File(pathname),
                content,
                true);
        manager.load(source, pathname, 10);
    }

    /**
     * Called by deleteMessage once the deletion report returns, whatever the outcome, with the
     * message, flag and indexes it was given.
     */
    public interface ItemReadCallback {
        void onItemRead(SystemMessageInfo.DataBean.ListBean item, boolean isAll, int startIndex, int length);
    }
}
