/*
 * Shows a device's alarm messages in a list that loads in pages of at most 20, with day,
 * time-range and type filters, a disk cache of pages, and handling for a tap on each message type.
 * onCreate resolves the device and then calls loadAlertMessages, which works out the next page
 * from fullList and goes through requestPage to fetchAlertMessages. The server answer is posted to
 * the main thread, checked in onAlertListResult against any cached page, and handed to
 * showAlertList, which signs image URLs and fills the adapter. The filter callbacks and the date
 * picker result change dateStr, typeFilter and the start and end timestamps, then reload from the
 * first page. The loading flag, the request key and counter, and the oldestTimestamp cursor keep
 * overlapping and stale requests from reaching the list.
 */
package com.bradelor.moduleperson.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.MsgAlertRecycleAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.decoration.DefaultItemDecoration;
import com.bradelor.moduleperson.dialog.AlertMessagePopupWindow;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.collector.AlarmListLogger;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.http.pojo.message.PushAlertMessageListV6;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelogin.ad.NativeAdController;
import app.cloud.ApiManager;
import com.bravora.commonutils.cache.ByteArrayCache;
import com.bravora.commonutils.prefs.LocalCacheManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as its own listener for pull-to-refresh (reload from the first page), the push switch
 * (sends the new state to the account module) and list item taps (opens the message's detail or
 * shows a tip).
 */
public class MessageAlertActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        SwitchButton.OnCheckedChangeListener, MsgAlertRecycleAdapter.OnItemClickListener{

    private static final String TAG = "MessageAlertActivity";

    @BindView(R2.id.tv_title_bar_time_filter)
    TextView mTitleBarTimeFilterTv;
    @BindView(R2.id.layout_title_bar_time_filter)
    FrameLayout mTitleBarTimeFilterFl;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R2.id.switch_button)
    SwitchButton mMsgToggleBtn;
    @BindView(R2.id.tv_push_message)
    TextView mPushTv;
    @BindView(R2.id.tv_date_message)
    TextView mDateTv;
    @BindView(R2.id.ll_alarm_count)
    LinearLayout mLayoutAlarmCount;
    @BindView(R2.id.tv_alarm_count)
    TextView mTvAlarmCount;
    @BindView(R2.id.fl_native_ad)
    FrameLayout mLayoutNativeAd;

    @BindView(R2.id.alert_message_day_fl)
    FrameLayout alertMessageDayFl;
    @BindView(R2.id.alert_message_day_iv)
    ImageView alertMessageDayIv;
    @BindView(R2.id.alert_message_day_tv)
    TextView alertMessageDayTv;

    @BindView(R2.id.alert_message_time_fl)
    FrameLayout alertMessageTimeFl;
    @BindView(R2.id.alert_message_time_iv)
    ImageView alertMessageTimeIv;
    @BindView(R2.id.alert_message_time_tv)
    TextView alertMessageTimeTv;

    @BindView(R2.id.alert_message_tpye_fl)
    FrameLayout alertMessageTpyeFl;
    @BindView(R2.id.alert_message_type_iv)
    ImageView alertMessageTypeIv;
    @BindView(R2.id.alert_message_type_tv)
    TextView alertMessageTypeTv;
    @BindView(R2.id.ll_no_alert_message)
    LinearLayout noAlertMessageLl;
    @BindView(R2.id.tv_no_alert_message)
    TextView noAlertMessageTv;

    /**
     * Resource ids handed to DefaultItemDecoration in initViews; dividerWidth fills both of its
     * last two arguments.
     */
    private static final int dividerColor = R.color.divider_color;
    private static final int dividerInset = R.dimen.divider_inset;
    private static final int dividerWidth = R.dimen.divider_width;



    /**
     * Device id read from the "uid_key" intent extra; it is used for the device lookup, for every
     * cache key and in both request kinds.
     */
    private String uid;
    private DeviceWrapper device;
    private DeviceInfo deviceInfo;
    /**
     * Collects every page received since the last fresh load; its start and its count (the total
     * the server reports) decide the size of the next page in loadAlertMessages.
     */
    private AlertMessageList fullList;
    /**
     * Page read from the disk cache and shown before the network answer arrives; onAlertListResult
     * compares it with that answer and then drops it.
     */
    private AlertMessageList cachedList;

    /**
     * Push node string taken from the device's alarm settings; when it is non-empty,
     * fetchAlertMessages uses the push-message request, and parseAlarmVersion packs it into an int
     * for statistics and the empty-state text.
     */
    private String alarmVersion;

    /**
     * Selected day as "yyyy-MM-dd" plus a space and gmtOffset, built only by updateDateStr; it
     * feeds cache keys, request keys and the legacy request.
     */
    private String dateStr;
    private Date selectedDate;
    private MsgAlertRecycleAdapter adapter;
    private SimpleDateFormat dayFormat;
    private SimpleDateFormat monthDayFormat;
    private SimpleDateFormat dateTimeFormat;
    /**
     * Whole hours of the local zone offset; integer division truncates, so an offset of 19,800,000
     * ms (5.5 h) is stored as 5.
     */
    private int gmtOffset;
    private String todayDateStr;

    private NativeAdController nativeAdManager;

    /**
     * Which filter bar was opened last; it picks the icon to change, the empty-state text and the
     * popup's mode.
     */
    private int filterType; //0:day,1:time,2:type
    private AlertMessagePopupWindow filterPopup;
    /**
     * Empty means every type; the alarm count banner is only shown while this is empty and the
     * time label reads all-time.
     */
    private String typeFilter = "";
    /**
     * Epoch seconds of the chosen time range; zero in either makes fetchAlertMessages use the
     * start or the end of the selected day instead.
     */
    private int startTimestamp;
    private int endTimestamp;

    /**
     * Set once a time range is confirmed; after that applyDayFilter recomputes the range for each
     * new day instead of zeroing it.
     */
    private boolean timeFilterEnabled=false;

    /**
     * Guards loadAlertMessages so a second load is refused while one is in progress; it is cleared
     * when a page is shown, an error toast is posted or the empty state is drawn.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private MessageDialog pushDisabledDialog;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper; the network
     * callbacks use it to reach the main thread.
     */
    Handler handler = new Handler();

    /**
     * Every filter method sets this to false and no code in this class sets it back, so once any
     * filter has been used, pages are neither read from nor written to the disk cache.
     */
    private boolean cacheEnabled = true;

    /**
     * Each request takes the next number from this counter; a response whose number is no longer
     * the latest is dropped.
     */
    AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Parameters of the request now in flight; an identical key returns early so the same page is
     * not asked for twice. It is cleared when a response is handled.
     */
    volatile String lastRequestKey;
    private String lastFilterDate;

    /**
     * Handle of the request in flight, used to cancel it through JAHttpManager; zero means none.
     */
    long requestHandle;

    private AlarmListLogger statistics;

    /**
     * The order matters: views must be bound before initViews creates the adapter, and
     * bindListeners needs that adapter. When initData finds no usable device the activity closes
     * before any request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_alert);
        ButterKnife.bind(this);
        setTitleText(StringResourceIds.alert_message_title);
        initBackButton();
        initViews();
        initData();
        bindListeners();

        if (device == null) {
            finish();
            return;
        }

        // The push node string is kept for later requests, and its packed form is given to the
        // statistics logger.
        String alarmKey = device.getAlarm().getPushNode();
        this.alarmVersion = alarmKey;
        statistics.setNode(parseAlarmVersion());
        // The switch listener is detached while the initial state is set, so restoring the saved
        // value does not call setPushEnabled; it is attached again right after.
        mMsgToggleBtn.setOnCheckedChangeListener(null);
        mMsgToggleBtn.setChecked(device.getAlarm().isPushEnabled());
        mMsgToggleBtn.setOnCheckedChangeListener(this);

        loadAlertMessages(false);
    }

    /**
     * Works out the next page from fullList and starts it; isLoadMore false means start again from
     * the first page, clearing the adapter and any cached page.
     */
    private void loadAlertMessages(boolean isLoadMore) {
        // showEmptyState runs its body at once when called on the main thread, so this shows the
        // list, hides the empty view and clears the loading flag before the guard below.
        showEmptyState(filterType,true);

        if(fullList==null&&!isFinishing()){
            showEmptyState(filterType,false);
            return;
        }

        // Only one load at a time; the flag stays set until the response is shown or fails.
        if(loading.get()){
            return;
        }
        loading.set(true);

        // A fresh load resets the collected list, empties the adapter and discards any cached
        // page, so the next page starts from the beginning.
        if (!isLoadMore) {
            fullList.reset();
            adapter.clearMessages();
            if (cachedList != null) {
                cachedList.reset();
                cachedList = null;
            }
        }

        // Example: a total of 45 with 40 already loaded leaves rest = 5, so 5 are asked for; with
        // 45 loaded, rest is 0 and only the "no more messages" toast shows; with 10 loaded, rest
        // is 35 and the page is capped at 20.
        int start = fullList.getStart();
        int count = fullList.getCount();

        if (count != 0 && !isFinishing()) {
            int rest = count - start;
            if (rest < 0) {
                showToast(StringResourceIds.no_more_messages);
                loading.set(false);
                return;
            }
            if (rest == 0) {
                showToast(StringResourceIds.no_more_messages);
                loading.set(false);
                return;
            }
            if (rest < 20) {
                count = rest;
            } else {
                count = 20;
            }
        } else {
            count = 20;
        }

        Log.d(TAG, "getAlertMessage: start = " + start + ", count = " + count);
        requestPage(isLoadMore, start, count);
    }

    /**
     * Reads the page for this start and count from the cache directory under its hashed key and
     * shows it at once; a missing or unparsable file leaves cachedList null, so onAlertListResult
     * will show the network page instead.
     */
    private void loadCachedPage(int start, int count) {
        String cacheKey = buildCacheKey(start, count);
        if (!TextUtils.isEmpty(cacheKey)) {
            String cacheData = FileUtil.readString(FileUtil.getCacheDirPath() + cacheKey);
            if (!TextUtils.isEmpty(cacheData)) {
                try {
                    cachedList = GsonUtils.getGson().fromJson(cacheData, AlertMessageList.class);
                    // The parsed page is given the current start so onAlertListResult can match it
                    // with the network answer for the same offset.
                    cachedList.setStart(start);
                    showAlertList(cachedList);
                } catch (Exception e) {
                    e.printStackTrace();
                    cachedList = null;
                }
            } else {
                cachedList = null;
            }
        }
    }

    /**
     * Hashes uid, start, count and dateStr joined with underscores, e.g. uid "abc", start 0, count
     * 20 and dateStr "D 8" give "abc_0_20_D 8" before hashing, so each device, day, offset and
     * page has its own file.
     */
    private String buildCacheKey(int start, int count) {
        String rawKey = uid + "_" + start + "_" + count + "_" + dateStr;
        return EncryptionUtil.digestHex(rawKey.getBytes());
    }

    /**
     * Chooses what a tap does from the message type: the low-battery check, an image viewer, a tip
     * toast, the cloud store or LTE page, or alarm playback for the message's channel.
     */
    private void openAlertDetail(AlertMessageInfo alertInfo) {
        if (alertInfo == null) {
            return;
        }

        String type = alertInfo.getType();
        String ossImgUrl = alertInfo.getOssImageUrl();
        Bundle bundle = new Bundle();

        String targetActivity = null;
        // This type is handled before the image check, so such a message never opens the image
        // viewer even when it carries an image URL.
        if ("bc_lowpower2".equals(type)) {  //有低电量报警不进行下一步，只提示
            checkLowPowerAlert(alertInfo);
            return;
        }

        // For image messages, every adapter message with an image URL is gathered so the viewer
        // can page through them; the tapped one is found by matching its URL.
        if(!TextUtils.isEmpty(ossImgUrl)){
            List<AlertMessageInfo> allList =adapter.getMessages();
            List<AlertMessageInfo> list = new ArrayList<>();
            for (AlertMessageInfo info : allList) {
                if(!TextUtils.isEmpty(info.getOssImageUrl())){
                    list.add(info);
                }
            }

            // position stays 0 when no URL matches, so the viewer then starts on the first image.
            int  size = list.size(),position = 0;
            for (int i = 0  ; i < size ; i++) {
                AlertMessageInfo info = list.get(i);
                if(ossImgUrl.equals(info.getOssImageUrl())){
                    position = i;
                    break;
                }
            }

            bundle.putString("uid_key", device.getUID());
            bundle.putInt("message_position", position);
            // Any class whose simple name is "HandledTime" is left out when the list is written to
            // JSON.
            ExclusionStrategy exclusionStrategy = new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return false;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return clazz.getSimpleName().equals("HandledTime");
                }
            };
            String data = new GsonBuilder().addSerializationExclusionStrategy(exclusionStrategy).create().toJson(list);
            // The image list goes through a file in the app files directory rather than the
            // bundle; the bundle carries only the uid and the index.
            FileUtil.writeString(data, FileUtil.getFilesDirPath()+EncryptionUtil.digestHex("alert_message".getBytes(StandardCharsets.UTF_8)));
            targetActivity = "com.bradelor.moduleperson.activity.alarm.MessageScreenInfoActivity";
        } else if ("tf_error".equals(type)) {
            showToast(StringResourceIds.tf_card_error);
        } else if ("tf_not_exist".equals(type)) {
            showToast(StringResourceIds.tf_card_not_exist);
        } else if ("osscloud".equals(type)) {  //云存储（只判断时间，不判断是否开通）
            openCloudStore(alertInfo);
        } else if ("lv".equals(type)) {
            showToast(StringResourceIds.alarm_lv_tip);
        } else if ("re".equals(type)) {
            showToast(StringResourceIds.alarm_re_tip);
        } else if ("nd".equals(type)) {
            showToast(StringResourceIds.alarm_nd_tip);
        } else if ("de".equals(type)) {
            showToast(StringResourceIds.alarm_de_tip);
        } else if ("db".equals(type)) {
            showToast(StringResourceIds.alarm_db_tip);
        } else if ("noflow".equals(type)||"ppackageexpired".equals(type)) {
            openLteManager();
        } else if ("bc_lowpower".equals(type)) {//低电量1（不判断电量）
            showToast(StringResourceIds.low_power_tip);
        } else {
            // A channel number at or beyond the device's channel count is ignored, so playback is
            // never asked for a channel the device does not report.
            if (device.getChannelCount() <= alertInfo.getChannel()) {
                return;
            }
            bundle.putString("uid_key", device.getUID());
            bundle.putInt("channel", alertInfo.getChannel());
            bundle.putSerializable("message_info", alertInfo);

            if (statistics != null) {
                statistics.countPlay();
            }

            targetActivity = "com.bravora.modulemain.mvpdisplay.activity.AlarmDisplayActivity";
        }

        // Only the image and default branches set a target; the toast branches and the handed-off
        // pages leave it null and nothing is routed here.
        if (!TextUtils.isEmpty(targetActivity)) {
            IRouter builder = Router.build(targetActivity);
            builder.with(bundle);
            builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            builder.go(this);
        }
    }

    /**
     * filterType 0, 1 and 2 select the day, time and type icon; isFilter true shows the expanded
     * icon while that popup is open, and other values change nothing.
     */
    private void updateFilterIcon(int filterType,boolean isFilter) {
        switch (filterType){
            case 0://日期
                if(isFilter) {
                    alertMessageDayIv.setBackgroundResource(R.mipmap.ic_filter_expanded);
                } else {
                    alertMessageDayIv.setBackgroundResource(R.mipmap.ic_filter_collapsed);
                }
                break;
            case 1://时间
                if(isFilter) {
                    alertMessageTimeIv.setBackgroundResource(R.mipmap.ic_filter_expanded);
                } else {
                    alertMessageTimeIv.setBackgroundResource(R.mipmap.ic_filter_collapsed);
                }
                break;
            case 2://类型
                if(isFilter) {
                    alertMessageTypeIv.setBackgroundResource(R.mipmap.ic_filter_expanded);
                } else {
                    alertMessageTypeIv.setBackgroundResource(R.mipmap.ic_filter_collapsed);
                }
                break;
            default:
                break;
        }
    }

    private int parseAlarmVersion() {
        int alarmVersion = 0;
        if (!TextUtils.isEmpty(this.alarmVersion)) {
            String[] versionParts = this.alarmVersion.split("\\.");
            for (int i = 0; i < versionParts.length; i++) {
                try {
                    int versionPart = Integer.parseInt(versionParts[i]);
                    alarmVersion |= versionPart << (3 - i) * 8;
                } catch (NumberFormatException e) {
                }
            }
        }
        return alarmVersion;
    }

    /**
     * Reads the number before "%" in the message's extra parameter: e.g. "12%" gives 12 and a tip
     * toast, "3%" gives the low-battery dialog and returns true, 20 or more does nothing. Any
     * parse or null failure is caught and returns false.
     */
    private boolean checkLowPowerAlert(AlertMessageInfo alertInfo) {
        try {
            int power = Integer.parseInt(alertInfo.getExtraParam().getBckey().split("%")[0]);
            if(power>5&&power<20){
                ToastUtils2.showText(this,getString(StringResourceIds.low_power_tip));
            }else if(power<=5){
                showPushDisabledDialog();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the cloud store page for the message's channel when TimeUtils2.daysUntil gives 7 or
     * fewer days before the channel's end time; otherwise it only shows a "still valid" tip.
     * Without device info or a camera entry for that channel it does nothing.
     */
    private void openCloudStore(AlertMessageInfo alertInfo) {
        boolean isExpired = false;
        if (deviceInfo == null || deviceInfo.getCameralist() == null
                || deviceInfo.getCameralist().size() <= alertInfo.getChannel()) {
            return;
        }
        CameraInfo channel = (CameraInfo) deviceInfo.getCameralist().get(alertInfo.getChannel());
        long cloudExpireDays = TimeUtils2.daysUntil(channel.getEndtime());
        if (cloudExpireDays <= 7) {
            isExpired = true;
        }

        if (isExpired) {
            if (device.getChannelCount() <= alertInfo.getChannel()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", device.getUID());
            bundle.putInt("channel", alertInfo.getChannel());
            bundle.putInt("from",10);

            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            builder.with(bundle);
            builder.go(this);
        } else {
            showToast(StringResourceIds.cloud_storage_valid_tip);
        }
    }

    /**
     * Handles a day picked in the filter popup: a different day resets the time label and the type
     * filter and reloads from the first page; picking the same day changes no labels and does not
     * reload.
     */
    private void applyDayFilter(Date date, String startTime, String endTime) {
        cacheEnabled = false;
        setWindowDimmed(true);
        updateFilterIcon(0,false);


        if(date!=null) {
            String curTime = dayFormat.format(date);
            String originalTime = dayFormat.format(selectedDate);
            //重置时间和类型
            if(!originalTime.equals(curTime)){
                //更新field数据 时间&类型
                alertMessageTimeTv.setText(getString(StringResourceIds.filter_all_time));
                typeFilter = "";
                alertMessageTypeTv.setText(getString(StringResourceIds.filter_all_types));
            }


            // With a time range active, the range is rebuilt on the new day as epoch seconds; any
            // day other than today gets the whole day, 00:00 to 23:59. A parse failure only logs
            // and keeps the old values.
            if(timeFilterEnabled){
                try {
                    String todayTime = dayFormat.format(GregorianCalendar.getInstance().getTime());
                    if(!curTime.equals(todayTime)){
                        startTime = "00:00";
                        endTime = "23:59";
                    }
                    Date startDate = dateTimeFormat.parse(curTime + " " + startTime);
                    Date endDate = dateTimeFormat.parse(curTime + " " + endTime);
                    startTimestamp = (int) (startDate.getTime()/1000);
                    endTimestamp = (int) (endDate.getTime()/1000);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }else {
                // Without a time range, both timestamps go back to zero so fetchAlertMessages
                // requests the whole selected day.
                startTimestamp = 0;
                endTimestamp = 0;
            }

            if(!originalTime.equals(curTime)) {
                String todayStr = curTime;
                if (todayStr.equals(todayDateStr)) {
                    todayStr = getString(StringResourceIds.today);
                } else {
                    todayStr = monthDayFormat.format(date);
                }
                alertMessageDayTv.setText(todayStr);
                selectedDate = date;
                updateDateStr(curTime);
                loadAlertMessages(false);
            }
        }
    }

    /**
     * 展示报警信息数据，并为图片生成签名地址
     */
    private void showAlertList(AlertMessageList alertList) {
        // Each message's image URL is signed from the read token when all three token parts are
        // present, messages from the push request get the device nickname, the page is added to
        // fullList, and the adapter update runs on the main thread.
        final List<AlertMessageInfo> msgList = alertList.getList();
        boolean arrived_at_front = false;

        if (msgList != null && msgList.size() > 0) {
            final String sts_key_id = alertList.getSts_key_id();
            final String sts_key_secret = alertList.getSts_key_secret();
            final String sts_token = alertList.getSts_token();

            if (!TextUtils.isEmpty(sts_key_id) && !TextUtils.isEmpty(sts_key_secret) && !TextUtils.isEmpty(sts_token)) {
                signImageUrls(msgList, sts_key_id, sts_key_secret, sts_token);
            }

            if (alertList.isFromNode() && deviceInfo != null) {
                for (AlertMessageInfo info : msgList) {
                    info.setName(deviceInfo.getNickname());
                }
            }

            fullList.addMessage(alertList);

            // When cached pages are in use, a network page can repeat messages already shown from
            // cache, so those found with contains (the message class's equals) are removed before
            // adding.
            if(cacheEnabled&&adapter!=null) { //新增数据剔除旧数据
                List<AlertMessageInfo> originalMsgList = adapter.getMessages();
                if (originalMsgList!=null&&!originalMsgList.isEmpty()) {
                    Iterator iterator = msgList.iterator();
                    while (iterator.hasNext()) {
                        AlertMessageInfo info = (AlertMessageInfo) iterator.next();
                        if (originalMsgList.contains(info)) {
                            iterator.remove();
                        }
                    }
                    // arrived_at_front is true when the newest of the remaining messages is later
                    // than the last one shown, e.g. last shown time 100 and new last time 150; the
                    // adapter receives this with the list.
                    if(!msgList.isEmpty()&&(msgList.get(msgList.size() - 1).getTime() > originalMsgList.get(originalMsgList.size() - 1).getTime())){
                        arrived_at_front = true;
                    }
                }
            }

            boolean finalArrived_at_front = arrived_at_front;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addMessages(msgList, finalArrived_at_front);
                    mSwipeRefresh.setRefreshing(false);
                    loading.set(false);
                }
            });
        } else {
            // An empty or missing message list counts as a failed load and clears the spinner and
            // the loading flag through showErrorToast.
            showErrorToast(StringResourceIds.load_alert_failed);
        }
    }

    /**
     * Runs on the main thread because it is called from network paths; it also clears the spinner
     * and the loading flag so another load can start.
     */
    private void showErrorToast(final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(false);
                loading.set(false);
                showToast(resId);
            }
        });
    }

    /**
     * 打开LTE管理页面
     */
    private void openLteManager() {
        // Does nothing for devices without LTE support; otherwise the X35 style flag decides which
        // of two management pages opens.
        if (device.getLTE().isSupport()) {
            IRouter builder = ListConstants.X35_STYLE_ENABLED ? Router.build("com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity") :
                    Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
            builder.with("uid_key", device.getUID());
            builder.with("from",7);
            builder.go(this);
        }
    }

    /**
     * 为图片生成签名地址，并清除消息中的读取凭证
     */
    private void signImageUrls(List<AlertMessageInfo> msgList, String sts_key_id, String sts_key_secret, String sts_token) {
        // Builds an OSS client per message from the shared read token and presigns the message's
        // object for 1800 seconds (30 minutes); when signing fails, the existing image URL stays.
        // The storage fields and read credentials are then cleared from every message, signed or
        // not.
        for (AlertMessageInfo info : msgList) {
            if (info == null) {
                continue;
            }
            final String bucket = info.getBucket();
            final String endpoint = info.getEndpoint();
            final String project_name = info.getProject_name();
            if (!TextUtils.isEmpty(bucket) && !TextUtils.isEmpty(endpoint) && !TextUtils.isEmpty(project_name)) {
                OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                        sts_key_id, sts_key_secret, sts_token);
                OSS oss = new OSSClient(MessageAlertActivity.this, endpoint, credentialProvider);
                String signedUrl = null;
                try {
                    signedUrl = oss.presignConstrainedObjectURL(bucket, project_name, 1800);
                } catch (ClientException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(signedUrl)) {
                    info.setOssImageUrl(signedUrl);
                }
            }
            info.setEndpoint(null);
            info.setBucket(null);
            info.setProject_name(null);
            info.setImg_url(null);

            info.setAppReadId(null);
            info.setAppReadSecret(null);
            info.setAppReadToken(null);
        }
    }

    /**
     * hasData true shows the list and hides the empty view; false does the reverse. The empty text
     * follows the filter type and ends with the packed alarm version in parentheses, e.g.
     * "(16909060)".
     */
    private void showEmptyState(final int type,final boolean hasData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefresh.setRefreshing(false);
                loading.set(false);
                noAlertMessageLl.setVisibility(hasData?View.GONE:View.VISIBLE);
                mSwipeRefresh.setVisibility(hasData?View.VISIBLE:View.GONE);

                String emptyTips = null;
                switch (type){
                    case 0://日期
                        emptyTips = getResources().getString(StringResourceIds.no_message_for_day);
                        break;
                    case 1://时间
                        emptyTips = getResources().getString(StringResourceIds.no_message_for_time);
                        break;
                    case 2://类型
                        emptyTips = getResources().getString(StringResourceIds.no_message_for_type);
                        break;
                    default:
                        break;
                }
                if(emptyTips!=null){
                    emptyTips+="\n("+parseAlarmVersion()+")";
                }
                noAlertMessageTv.setText(emptyTips);
            }
        });
    }

    /**
     * 按时间段筛选
     *
     * @param timeKey 开始时间
     * @param timeValue 结束时间
     * @param timeSmall 显示的开始时间
     * @param timeSmallValue 显示的结束时间
     */
    private void applyTimeRangeFilter(String timeKey,String timeValue,String timeSmall,String timeSmallValue) {
        // Parses both "yyyy-MM-dd HH:mm" strings into epoch seconds and reloads from the first
        // page; a parse failure is swallowed and the old timestamps stay, while the label still
        // shows the new range.
        timeFilterEnabled = true;

        cacheEnabled = false;
        filterPopup.dismissPopup();
        setWindowDimmed(true);
        updateFilterIcon(1,false);
        try {
            Date date = dateTimeFormat.parse(timeKey);
            startTimestamp = (int) (date.getTime()/1000);
            Date date2 = dateTimeFormat.parse(timeValue);
            endTimestamp = (int) (date2.getTime()/1000);
        } catch (Exception e) {}

        alertMessageTimeTv.setText(timeSmall + "-" + timeSmallValue);

        loadAlertMessages(false);
    }

    /**
     * "bc_lowpower" is sent as "bc_lowpower2", so picking that type in the popup asks the server
     * for the latter type; other keys are passed as they are, and the list reloads from the first
     * page.
     */
    private void applyTypeFilter(String typeKey,String typeValue) {
        cacheEnabled = false;
        updateFilterIcon(2,false);
        setWindowDimmed(true);

        if("bc_lowpower".equals(typeKey)){
            typeFilter= "bc_lowpower2";
        } else {
            typeFilter = typeKey;
        }
        alertMessageTypeTv.setText(typeValue);

        loadAlertMessages(false);
    }

    /**
     * The count banner and the native ad share one visibility; the ad is loaded only when it
     * changes from hidden to visible, not on every call that keeps it shown.
     */
    private void setAlarmCountVisibility(int visibility) {
        mLayoutAlarmCount.setVisibility(visibility);
        int currentVisibility = mLayoutNativeAd.getVisibility();
        mLayoutNativeAd.setVisibility(visibility);

        //广告可见后才加载广告
        if(visibility==View.VISIBLE&&currentVisibility!=View.VISIBLE) {
            if (nativeAdManager == null) {
                nativeAdManager = new NativeAdController(this);
            }
            nativeAdManager.loadAd(mLayoutNativeAd);
        }
    }

    /**
     * Resolves the device from the device list manager; a device being removed is treated as
     * missing, which makes onCreate finish. It also sets up the date formats, starts on today and
     * builds the first dateStr.
     */
    private void initData() {
        statistics = new AlarmListLogger();
        statistics.setCompPlay(0);

        uid = getIntent().getStringExtra("uid_key");
        // The manager is created with this context when no instance exists yet, so the lookup
        // below has one.
        if (DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        DeviceListManager mgr = DeviceListManager.getInstance();
        device = mgr.findDevice(uid);
        if (device != null) {
            if(device.isRemoving()){
                device = null;
            }else {
                deviceInfo = device.getInfo();
            }
        }
        if (device != null&&deviceInfo != null) {
            statistics.setDeviceId(deviceInfo.getEseeid());
            statistics.setDeviceModule(device.getModel());
            statistics.setChannelCount(deviceInfo.getChannel_count());
        }

        fullList = new AlertMessageList();
        dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        monthDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
        new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Calendar gc = GregorianCalendar.getInstance();
        selectedDate = gc.getTime();
        todayDateStr = dayFormat.format(selectedDate);
        // The zone offset at this moment in whole hours, e.g. 28,800,000 ms / 3,600,000 = 8.
        gmtOffset = gc.getTimeZone().getOffset(gc.getTimeInMillis()) / (1000 * 60 * 60);
        Log.d(TAG, "mGMTOffset = " + gmtOffset);
        updateDateStr(dayFormat.format(selectedDate));
    }

    /**
     * Called after initViews because the adapter it registers on is created there.
     */
    private void bindListeners() {
        mSwipeRefresh.setOnRefreshListener(this);
        mMsgToggleBtn.setOnCheckedChangeListener(this);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Sets up the list with its adapter, dividers and the scroll listener that asks for more
     * pages, and puts every filter label and icon in its default state.
     */
    private void initViews() {
        adapter = new MsgAlertRecycleAdapter(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(
                this, dividerInset, dividerColor, dividerWidth, dividerWidth));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new ScrollLoadListener());

        mTitleBarTimeFilterTv.setText(getString(StringResourceIds.time_filter_title));

        mPushTv.setText(getResources().getString(StringResourceIds.push_message));
        mDateTv.setText(getString(StringResourceIds.today));

        updateFilterIcon(0,false);
        updateFilterIcon(1,false);
        updateFilterIcon(2,false);

        alertMessageDayTv.setText(getString(StringResourceIds.today));
        alertMessageTimeTv.setText(getString(StringResourceIds.filter_all_time));
        alertMessageTypeTv.setText(getString(StringResourceIds.filter_all_types));
    }

    /**
     * 网络请求
     */
    private void requestPage(boolean isLoadMore, int start, int count) {
        // Shows the refresh spinner for a fresh load, shows any cached page first, and resets the
        // paging cursor on a fresh load so fetchAlertMessages starts it again from the end of the
        // chosen range.
        if (!isLoadMore && !mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(true);
        }
        if (cacheEnabled) loadCachedPage(start, count);
        if (!isLoadMore) oldestTimestamp = 0;
        fetchAlertMessages(start, count,!isLoadMore);
    }

    /**
     * Paging cursor for the push request: the earliest message time seen so far, sent as
     * lastTimestamp with each request; zero means a new cursor is needed.
     */
    int oldestTimestamp = 0;


    /**
     * Sends one page request: the push request when a push node is known, otherwise the legacy
     * request with the access token. Both cancel the earlier request, skip an identical one and
     * drop responses that are no longer the latest.
     */
    private void fetchAlertMessages(final int start, final int count,boolean isFirstPage) {
        if(!TextUtils.isEmpty(alarmVersion)){
            // The key holds every value that shapes the request, so a change of page, day, type or
            // time range is never skipped as a duplicate.
            String key = start+"#"+count+"#"+dateStr+"#"+typeFilter+"#"+startTimestamp+"#"+endTimestamp;
            if(key.equals(lastRequestKey)) return;
            if(requestHandle!=0) JAHttpManager.getInstance().cancelRequest(requestHandle);
            requestHandle = 0;
            lastRequestKey = key;

            long startTime = 0,endTime=0;

            Date date = parseDate(dateStr);
            // parseDate reads only the "yyyy-MM-dd" prefix of dateStr and gives local midnight;
            // with no range set the window runs from midnight to midnight plus 86399 seconds
            // (24*60*60-1), the last second of that day.
            startTime = startTimestamp==0?(int)(date.getTime()/1000):startTimestamp;
            endTime = endTimestamp==0?((int)(date.getTime()/1000)+ 24*60*60-1):endTimestamp;

            // A new cursor starts at the end of the window; it also restarts when the day has
            // changed since it was last set.
            if(oldestTimestamp==0){
                lastFilterDate = dateStr;
                oldestTimestamp = (int)endTime;
            }else {
                if(!lastFilterDate.equals(dateStr)) {
                    oldestTimestamp = (int)endTime;
                }
            }
            int lastTimestamp = oldestTimestamp;

            // The counter is captured with this request's number so the callback can tell whether
            // a newer request started meanwhile.
            final AtomicInteger counter = requestCounter;
            final int requestId = counter.incrementAndGet();

            requestHandle =ApiManager.peekInstance().getFileApi().getPushAlertMessages(alarmVersion, uid, typeFilter, null, (int)startTime, (int)endTime, lastTimestamp, null, new TypeToken<PushAlertMessageListV6>() {
            }.getType(), new ResultCallback<Integer, PushAlertMessageListV6>() {
                @Override
                public void onResultBack(Integer responseCode, PushAlertMessageListV6 pushAlertMessageListV6, IOException e) {
                    // The callback may not run on the main thread, so everything after clearing
                    // the handle is posted to the handler.
                    requestHandle = 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isFinishing()){
                                return;
                            }

                            // The key is cleared before the staleness check, so a later identical
                            // request is allowed even when this response is discarded.
                            lastRequestKey = null;
                            if(requestId !=counter.get()){
                                return;
                            }

                            List<AlertMessageInfo> mMessageList = null;

                            if(pushAlertMessageListV6!=null&&pushAlertMessageListV6.getData()!=null) {
                                mMessageList = pushAlertMessageListV6.getData().getList();
                            }

                            AlertMessageList mAlertMessageList = null;
                            if(mMessageList!=null){
                                mAlertMessageList = new AlertMessageList();
                                mAlertMessageList.setFromNode(true);
                                mAlertMessageList.setStart(start);
                                mAlertMessageList.setCount(pushAlertMessageListV6.getData().getCount());
                                mAlertMessageList.setList_count(mMessageList.size());
                                mAlertMessageList.setList(mMessageList);

                                // Lowers the cursor to the earliest message time in the page, e.g.
                                // a cursor of 5000 with messages at 4800 and 4700 becomes 4700,
                                // and that value goes out as lastTimestamp with the next page.
                                for (int index = 0 ; index < mMessageList.size() ; index++) {
                                    AlertMessageInfo alertMessageInfo = mMessageList.get(index);
                                    long currentTime = alertMessageInfo.getTime();
                                    if(oldestTimestamp>currentTime){
                                        oldestTimestamp = (int)currentTime;
                                    }
                                }

                                // The read token is copied into the page so showAlertList can sign
                                // the image URLs.
                                if(pushAlertMessageListV6.getData().getReadToken()!=null){
                                    PushAlertMessageListV6.DataBean.ReadTokenBean token = pushAlertMessageListV6.getData().getReadToken();
                                    mAlertMessageList.setSts_key_id(token.getAppReadId());
                                    mAlertMessageList.setSts_key_secret(token.getAppReadSecret());
                                    mAlertMessageList.setSts_token(token.getAppReadToken());
                                }
                            }
                            onAlertListResult(responseCode, mAlertMessageList, isFirstPage, start, count);
                        }
                    });
                }
            });
        }else{
            // The legacy key holds only page and day, because this request does not send type or
            // time filters.
            String key = start+"#"+count+"#"+dateStr;
            if(key.equals(lastRequestKey)) return;
            if(requestHandle!=0) JAHttpManager.getInstance().cancelRequest(requestHandle);
            requestHandle = 0;
            lastRequestKey = key;

            final AtomicInteger counter = requestCounter;
            final int requestId = counter.incrementAndGet();

            requestHandle =ApiManager.peekInstance().getFileApi().getAlertMessages(UserPreferences.getInstance().getAccessToken(), uid, start, count, dateStr, new TypeToken<AlertMessageList>() {
            }.getType(), new ResultCallback<Integer, AlertMessageList>() {
                @Override
                public void onResultBack(Integer responseCode, AlertMessageList alertMessageList, IOException e) {
                    requestHandle = 0;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isFinishing()){
                                return;
                            }
                            lastRequestKey = null;
                            if(requestId !=counter.get()){
                                return;
                            }
                            onAlertListResult(responseCode, alertMessageList, isFirstPage, start, count);
                        }
                    });
                }
            });
        }
    }

    /**
     * Writes the page JSON to the cache directory under the same hashed key loadCachedPage reads;
     * the 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms max age is three days. Nothing is written while
     * caching is off.
     */
    private void saveCachedPage(final int start, final int count, String data) {
        if(!cacheEnabled) return;

        String cacheKey = buildCacheKey(start, count);
        if (!TextUtils.isEmpty(cacheKey)) {
            String cacheFilePath = FileUtil.getCacheDirPath() + cacheKey;
            LocalCacheManager.Builder builder = new LocalCacheManager.Builder();
            builder.setChecker(new ByteArrayCache());
            builder.setMaxAge(3 * 24 * 60 * 60 * 1000L);
            LocalCacheManager manager = builder.getManager();
            // A pending write to the same path is cancelled before the new one is queued.
            manager.cancel(cacheFilePath);
            manager.load(new ByteArrayCache.ByteArraySource(new File(cacheFilePath), data, true), cacheFilePath, 10);
        }
    }

    /**
     * Sends the switch state through the account module's alarm switch call; the result goes to a
     * LoginInfoCallback carrying the requested state.
     */
    private void setPushEnabled(boolean enabled) {
        ApiManager.peekInstance().getAccountModule().switchWechatAlarm(UserPreferences.getInstance().getAccessToken(),
                true, enabled, new TypeToken<LoginUserInfo>() {
                }.getType(), new LoginInfoCallback(enabled));
    }


    /**
     * Shows the low-battery dialog, building it once; its views are set up after the first show()
     * and the same dialog is reused on later taps.
     */
    private void showPushDisabledDialog() {
        if(pushDisabledDialog == null) {
            pushDisabledDialog = new MessageDialog(this);
            pushDisabledDialog.show();
            pushDisabledDialog.setupViews();
            pushDisabledDialog.confirmTv.setText(StringResourceIds.dialog_ok);
            pushDisabledDialog.confirmTv.setTextColor(getResources().getColor(R.color.dialog_confirm_color));
            pushDisabledDialog.contentTv.setText(StringResourceIds.low_power_dialog_content);
        }
        if (!pushDisabledDialog.isShowing()) {
            pushDisabledDialog.show();
        }
    }

    /**
     * Handles a page answer on the main thread: responseCode 1 with a list is success, anything
     * else hides the count and shows a failure toast.
     */
    final void onAlertListResult(Integer responseCode, final AlertMessageList alertMessageList, boolean isFirstPage, final int start, final int count) {
        if (responseCode == 1 && alertMessageList != null) {
            // When both this answer and the collected list report zero, a first page is asked for
            // once more with isFirstPage false; a second empty answer shows the empty state.
            if (alertMessageList.getCount() == 0 && fullList.getCount() == 0) {
                //news empty
                if(isFirstPage){
                    fetchAlertMessages(start, count,false);
                }else {
                    showEmptyState(filterType,false);
                }
                setAlarmCountVisibility(View.GONE);
            } else {
                // The count banner only shows while no time range and no type filter are in use,
                // so the total always refers to the whole day.
                if(alertMessageTimeTv.getText().toString().trim().equals(getString(StringResourceIds.filter_all_time))
                        &&typeFilter.equals("")){
                    setAlarmCountVisibility(View.VISIBLE);
                    mTvAlarmCount.setText(String.format(getSourceString(StringResourceIds.alarm_count_format), alertMessageList.getCount()));
                    if (statistics != null) {
                        statistics.setMsgCount(alertMessageList.getCount());
                    }
                }else{
                    setAlarmCountVisibility(View.GONE);
                }

                if(statistics!=null){
                    // Records how many messages have been reached, capped at the total, e.g. total
                    // 45, start 40, count 20 gives 45, and total 100, start 20, count 20 gives 40.
                    if(alertMessageList.getCount()<start+count){
                        statistics.setViewCount(alertMessageList.getCount());
                    } else {
                        statistics.setViewCount(start + count);
                    }
                }

                // A zero total and an empty list clear whatever is shown and stop here; the
                // loading flag is left as it is.
                if (alertMessageList.getCount() == 0 && alertMessageList.getList_count() == 0) {
                    adapter.getMessages().clear();
                    adapter.notifyDataSetChanged();
                    return;
                }

                ApiManager.peekInstance().getFileApi().syncAlertMessageCount(uid, dateStr,alertMessageList.getCount(), true, null,null);

                // A cached page for the same start is replaced only when the total, the list size,
                // or the channel and device time of its first or last message differ; otherwise
                // what the cache showed stays on screen.
                if (cachedList != null) {
                    boolean needUpdate = false;
                    if (cachedList.getStart() == start) {
                        if (cachedList.getCount() != alertMessageList.getCount()) {
                            needUpdate = true;
                        } else {
                            List<AlertMessageInfo> list1 = cachedList.getList();
                            List<AlertMessageInfo> list2 = alertMessageList.getList();
                            if (list1.size() != list2.size()) {
                                needUpdate = true;
                            } else if (list1.size() != 0) {
                                AlertMessageInfo info1 = list1.get(0);
                                AlertMessageInfo info2 = list2.get(0);
                                needUpdate = info1.getChannel() != info2.getChannel() || info1.getDev_time() != info2.getDev_time();
                                if (!needUpdate) {
                                    info1 = list1.get(list1.size() - 1);
                                    info2 = list2.get(list2.size() - 1);
                                    needUpdate = info1.getChannel() != info2.getChannel() || info1.getDev_time() != info2.getDev_time();
                                }
                            }
                        }
                        if (needUpdate) {
                            if (cacheEnabled) {
                                saveCachedPage(start, count, GsonUtils.getGson().toJson(alertMessageList));
                            }
                            cachedList = null;
                            showAlertList(alertMessageList);
                        }
                    }
                } else {
                    if (cacheEnabled) {
                        saveCachedPage(start, count, GsonUtils.getGson().toJson(alertMessageList));
                    }
                    showAlertList(alertMessageList);
                }
            }
        } else {
            setAlarmCountVisibility(View.GONE);
            showErrorToast(StringResourceIds.load_alert_failed);
        }
    }

   /**
    * Stores the day with the hour offset, e.g. a day string followed by " 8" for an offset of 8,
    * so cache and request keys differ between zones.
    */
   private void updateDateStr(String curTime) {
        this.dateStr = curTime + " " + gmtOffset;
        Log.d(TAG,"mDateStr-->"+dateStr);
    }

    /**
     * Asks for the next page when scrolling stops with the last item visible and the last movement
     * was downward; it only calls loadAlertMessages, whose checks decide whether a request goes
     * out.
     */
    private class ScrollLoadListener extends RecyclerView.OnScrollListener {

        private boolean scrollingDown = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            int count = recyclerView.getAdapter().getItemCount();
            int lastVisiblePos = lm.findLastVisibleItemPosition();
            int visibleCount = recyclerView.getChildCount();

            // visibleCount > 0 keeps an empty list from counting as scrolled to the end.
            if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                    lastVisiblePos == (count - 1) && visibleCount > 0) {
                if (scrollingDown) {
                    loadAlertMessages(true);
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Only the direction of the last scroll step is kept, so an upward scroll that ends at
            // the bottom does not load.
            scrollingDown = dy > 0;
        }
    }

    /**
     * Pull-to-refresh reloads from the first page with the current filters.
     */
    @Override
    public void onRefresh() {
        loadAlertMessages(false);
    }

    /**
     * fromUser is not checked, so any change while the listener is attached sends a request, which
     * is why onCreate detaches it while setting the saved state.
     */
    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked, boolean fromUser) {
        setPushEnabled(isChecked);
    }

    /**
     * Cleared in onStop and set again in onResume; showToast uses it to stay silent while the
     * activity is not visible.
     */
    private boolean resumed = true;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    protected void showToast(int resId) {
        if (resumed) {
            ToastUtils2.showRes(this, resId);
        }
    }

    @Override
    public void onItemClick(int position, AlertMessageInfo alertMessageInfo) {
        openAlertDetail(alertMessageInfo);
    }

    /**
     * Result handler for the push switch request, holding the state that was asked for.
     */
    private class LoginInfoCallback extends ResultCallback<Integer, LoginUserInfo> {

        private boolean enabled;

        public LoginInfoCallback(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public void onResultBack(Integer code, LoginUserInfo loginUserInfo, IOException e) {
            if (code == 1 && loginUserInfo == null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }

    /**
     * true sets the window alpha to 1.0 and false to 0.7; callers pass false when a filter popup
     * opens and true when it closes or a filter is applied.
     */
    protected void setWindowDimmed(boolean isDimmed) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isDimmed) {
            lp.alpha = 1.0f;
        } else {
            lp.alpha = 0.7f;
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Parses only a leading "yyyy-MM-dd" at position 0, so the hour offset that dateStr carries
     * after it is ignored; a string that does not start with a date gives null.
     */
    public Date parseDate(String sDate){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        return sdf.parse(sDate, pos);
    }

    /**
     * Request code 1 comes from onClickDateFilter; a different day updates the title label
     * ("today" when it is today), the selected day and dateStr, then reloads. Unlike
     * applyDayFilter, the time and type filters stay as they are.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1&&resultCode==RESULT_OK){
            Date date = null;
            if(data!=null){
                try {
                    date = (Date) data.getSerializableExtra("selected_date");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(date!=null) {
                String curTime = dayFormat.format(date);
                String originalTime = dayFormat.format(selectedDate);
                if(!originalTime.equals(curTime)){
                    if(curTime.equals(todayDateStr)){
                        curTime = getString(StringResourceIds.today);
                    }
                    mDateTv.setText(curTime);
                    selectedDate = date;
                    updateDateStr(dayFormat.format(selectedDate));
                    loadAlertMessages(false);
                }
            }
        }
    }

    /**
     * Records which filter bar was tapped and shows its expanded icon, then toggles the shared
     * popup.
     */
    @OnClick({R2.id.alert_message_day_fl,R2.id.alert_message_time_fl, R2.id.alert_message_tpye_fl})
    void onClickAlertMessageFilter(View v){
        if(v.getId() == R.id.alert_message_day_fl){//日期
            filterType = 0;
            updateFilterIcon(0,true);
        }else if(v.getId()==R.id.alert_message_time_fl){//时间
            filterType = 1;
            updateFilterIcon(1,true);
        }else if(v.getId()==R.id.alert_message_tpye_fl){//类型
            filterType = 2;
            updateFilterIcon(2,true);
        }

        // The popup is created once with the first filter type and date; later taps pass the
        // current type and date to showPopup instead.
        if (filterPopup == null) {
            filterPopup = new AlertMessagePopupWindow(this, v,selectedDate,filterType);
            filterPopup.setFilterListener(new AlertMessagePopupWindow.FilterListener() {
                @Override
                public void onDateSelected(Date date, String startTime,String endTime) {
                    applyDayFilter(date,startTime,endTime);
                    if (statistics != null) {
                        statistics.countDateFilter();
                    }
                }

                @Override
                public void onTypeSelected(String key, String value) {
                    applyTypeFilter(key,value);
                    if (statistics != null) {
                        statistics.countTypeFilter();
                    }
                }

                @Override
                public void onFilterAction(View v, String timeKey, String timeValue, String timeSmall, String timeSmallValue) {
                    // The reset button only closes the popup and restores the window and icon; the
                    // range in use is not changed.
                    if(v.getId() == R.id.tv_cancel){//重置
                        filterPopup.dismissPopup();
                        setWindowDimmed(true);
                        updateFilterIcon(1,false);
                    }
                    if(v.getId()==R.id.tv_sure){//确认
                        // An invalid range shows a toast and leaves the popup open with the old
                        // range still in force.
                        if(filterPopup.isRangeValid(timeKey,timeValue)){
                            applyTimeRangeFilter(timeKey,timeValue,timeSmall,timeSmallValue);
                            if (statistics != null) {
                                statistics.countTimeFilter();
                            }
                        }else{
                            showToast(StringResourceIds.invalid_time_range);
                        }
                    }
                }

                // Closing the popup in any way restores full opacity and the collapsed icon of the
                // filter last opened.
                @Override
                public void onDismissed() {
                    setWindowDimmed(true);
                    updateFilterIcon(filterType,false);
                }
            });
        }
        // A tap while the popup is open closes it; otherwise it opens in the tapped filter's mode
        // and dims the window.
        if (filterPopup.isPopupShowing()) {
            filterPopup.dismissPopup();
        } else {
            filterPopup.showPopup(filterType,selectedDate);
            setWindowDimmed(false);
        }
    }

    /**
     * Opens the date picker with the current day; onActivityResult receives its choice under
     * request code 1.
     */
    @OnClick({R2.id.layout_title_bar_time_filter})
    void onClickDateFilter(){
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.alarm.DateSelectedActivity");
        builder.with("selected_date",selectedDate);
        builder.requestCode(1);
        builder.go(this);
    }

    /**
     * Cancels the request in flight, releases the list, the cached page, the popup and the dialog,
     * then uploads and clears the statistics and destroys the ad controller.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (adapter.getMessages() != null) {
            adapter.getMessages().clear();
        }
        // Cancelling here keeps a late response from being handled for this activity.
        if(requestHandle !=0){
            JAHttpManager.getInstance().cancelRequest(requestHandle);
        }
        requestHandle = 0;
        if (cachedList != null) {
            cachedList.reset();
            cachedList = null;
        }
        deviceInfo = null;
        if (filterPopup != null && filterPopup.isPopupShowing()) {
            filterPopup.dismissPopup();
        }
        if (pushDisabledDialog != null) {
            if (pushDisabledDialog.isShowing()) {
                pushDisabledDialog.dismiss();
            }
            pushDisabledDialog = null;
        }

        // Statistics collected during the visit (plays, filters, counts) are uploaded once, here.
        if (statistics != null) {
            statistics.upload();
            statistics.clean();
        }
        if(nativeAdManager!=null){
            nativeAdManager.destroy();
            nativeAdManager = null;
        }
    }
}
