/*
 * Works out which company's customer-support channel fits the user's devices and hands the user
 * off to the matching support screen. onCreate reads the intent extras and may recover a company
 * id from a stored ServiceRecord. loadSupportInfo then gets the device-to-company mapping from a
 * record under a day old, from the layered cache or from the network, and buildCompanyGroups
 * splits it into deviceGroups and companyGroups. When there are several groups the user picks one
 * from an expandable list, and a single group is picked automatically; onGroupSelected then loads
 * that company's service list, from the cache first and otherwise from the network.
 * onAppServicesLoaded, goKefuPage and the platform switches choose between a chat page, a custom
 * knowledge page and help-and-feedback, while finishOnDone decides whether this screen closes
 * after the hand-off.
 */
package com.bradelor.moduleperson.activity.supportcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.DeviceGroupAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.pojo.CompanyGroud;
import com.bradelor.moduleperson.pojo.DeviceChild;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.helpcenter.AppServiceInfo;
import com.dalvafen.http.pojo.helpcenter.SupportCenterInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.helpcenter.HelpCenterCache;
import com.dalvafen.modulelist.helpcenter.dao.SupportCenterDao;
import com.dalvafen.modulelist.cache.helpcenter.dao.ServiceRecordDao;
import com.dalvafen.modulelist.cache.helpcenter.entity.ServiceRecord;
import com.dalvafen.modulelist.helpcenter.record.SupportCenterRecord;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SupportCenterActivity extends BaseActivity implements DeviceGroupAdapter.GroupSelectListener {
    /**
     * 24 hours, which is 86,400,000 ms; loadSupportInfo uses a stored SupportCenterRecord only
     * while its update time is within this window.
     */
    private static final long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);

    @BindView(R2.id.supportCenterLl)
    LinearLayout supportCenterLl;
    @BindView(R2.id.group_list_view)
    ExpandableListView mExpandableListView;
    @BindView(R2.id.supportContentLl)
    LinearLayout supportContentLl;
    @BindView(R2.id.llNoData)
    LinearLayout noDadaLl;
    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.reload_tv)
    TextView mReloadTv;
    @BindView(R2.id.network_tips_tv)
    TextView mNetworkTipsTv;

    /**
     * Cleared and refilled by buildCompanyGroups each time a non-empty device list is processed.
     */
    private List<String> eseeIds = new ArrayList<>();

    /**
     * One list of devices per company, or a single combined list when the server reports fewer
     * than two companies; its size decides in updateGroupView whether the no-data panel, the
     * auto-selection or the group list is used.
     */
    private List<List<SupportCenterInfo.DataBean.DeviceBelongListBean>> deviceGroups = new ArrayList<>();

    /**
     * Starts true so that an automatic hand-off closes this screen; updateGroupView sets it false
     * when the user must choose from the list, so leaving the target page returns here.
     */
    private boolean finishOnDone = true;

    private Context context;

    private LoadingDialog loadingDialog4;

    private DeviceGroupAdapter adapter;

    /**
     * ISO country of the current locale, such as "CN" or "TW"; it selects the nickname language
     * and is part of the key for cached service info.
     */
    private String country;
    /**
     * Overwritten by the company_id extra, which can be null, then by the ServiceRecord lookup and
     * finally by onGroupSelected; the cache lookups and the saved ServiceRecord use whatever value
     * it holds last.
     */
    private String companyId = "";
    /**
     * Read from the stored access token; when it is empty no request is made and help-and-feedback
     * opens directly. getRegionCode also derives the region from it.
     */
    private String serverUrl;
    private String eseeId;
    private boolean isFeedback;
    /**
     * "HelpCenter_Chat", "HelpCenter_Ticket" or anything else selects one of the three branches in
     * goKefuPage.
     */
    private String goUri;
    private boolean isMessagePush = false; // 是否为消息推送->进入 HelpCenter
    //zendesk推送消息
    private boolean isZendeskPush = false;
    /**
     * 是否在线客服
     */
    private boolean isOnLineService = false;

    /**
     * Never null once initIntentArgs has run; the NVR scan-help checks read is_scan_to_help and
     * extra_action from it.
     */
    private Bundle extraBundle = null;

    /**
     * Computed lazily by getRegionCode and kept once it is non-empty.
     */
    private String regionCode;

    /**
     * Adapter data for the expandable list; built only when the server reports two or more
     * companies.
     */
    private List<CompanyGroud> companyGroups;
    /**
     * Scratch flag reused for each group inside buildCompanyGroups to decide whether the group is
     * appended at the end.
     */
    private boolean hasCompanyGroups;


    /**
     * 判断当前是否是消息推送
     */
    public boolean isMessagePushEnabled() {
        return isMessagePush;
    }

    /**
     * 是否在线客服入口
     */
    public boolean isOnLineChatService() {
        // True only when the online-service flag and the chat uri are both set, as
        // newOnlineServiceIntent does.
        return isOnLineService && "HelpCenter_Chat".equals(goUri);
    }

    /**
     * Carries no esee_id, so eseeId stays null and handleSupportData shows the groups instead of
     * searching for one device.
     */
    public static Intent newMessagePushIntent(Context context, String companyId, String go_uri, boolean isZendesk) {
        Intent intent = new Intent(context, SupportCenterActivity.class);
        intent.putExtra("go_uri", go_uri);
        intent.putExtra("is_message_push", true);
        intent.putExtra("company_id", companyId);
        intent.putExtra("is_zendesk_push", isZendesk);
        return intent;
    }

    /**
     * extraBundle must not be null because esee_id is written into it; the same id is also put as
     * a top-level extra.
     */
    public static Intent newOnlineServiceIntent(Context context, String eseeId, Bundle extraBundle) {
        Intent intent = new Intent(context, SupportCenterActivity.class);
        String goUri = "HelpCenter_Chat";
        intent.putExtra("go_uri", goUri);
        intent.putExtra("esee_id", eseeId);
        extraBundle.putString("esee_id", eseeId);
        intent.putExtra("is_on_line_service", true);
        intent.putExtra("extra_bundle", extraBundle);
        return intent;
    }

    public static Intent newIntentWithMessage(Context context, @Nullable String eseeId, @Nullable String message, boolean isSendMessage) {
        return newIntentWithBundle(context, eseeId, message, isSendMessage, false);
    }

    /**
     * The message and both flags travel inside extra_bundle, not as top-level extras, and
     * goKefuPage and openHelpAndFeedback read from that bundle.
     */
    public static Intent newIntentWithBundle(Context context, @Nullable String eseeId, @Nullable String message, boolean isSendMessage, boolean isSendWithoutDeviceInfo) {
        Bundle args = new Bundle();
        args.putString("extra_msg", message);
        args.putBoolean("is_send_message", isSendMessage);
        args.putBoolean("is_send_without_device_info", isSendWithoutDeviceInfo);

        return newOnlineServiceIntent(context, eseeId, args);
    }

    private boolean isWithinOneDay(long timestamp) {
        // For a record written 23 hours ago the difference is 82,800,000 ms, which is within
        // 86,400,000, so it counts; a timestamp in the future gives a negative difference and also
        // counts.
        return (System.currentTimeMillis() - timestamp) <= ONE_DAY_MILLIS;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_center);
        ButterKnife.bind(this);
        context = this;
        // Must run before initIntentArgs, because loadSupportInfo and getRegionCode read
        // serverUrl.
        serverUrl = UserPreferences.getInstance().getAccessToken();
        // Views and the adapter are set up first, since loading can reach updateGroupView and the
        // list right away when data comes from a cache.
        initViews();
        initIntentArgs();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the token is refreshed; extras from the new intent are not read again, so the
        // running flow continues unchanged.
        serverUrl = UserPreferences.getInstance().getAccessToken();
    }

    private void initIntentArgs() {
        isFeedback = getIntent().getBooleanExtra("feedback", false);
        eseeId = getIntent().getStringExtra("esee_id");
        goUri = getIntent().getStringExtra("go_uri");
        companyId = getIntent().getStringExtra("company_id");
        isMessagePush = getIntent().getBooleanExtra("is_message_push", false);
        isOnLineService = getIntent().getBooleanExtra("is_on_line_service", false);
        isZendeskPush = getIntent().getBooleanExtra("is_zendesk_push", false);

        // Falls back to the top-level extras so that callers putting is_scan_to_help or
        // extra_action directly on the intent still reach the scan-help checks.
        extraBundle = getIntent().getBundleExtra("extra_bundle");
        if (extraBundle == null) {
            extraBundle = getIntent().getExtras();
        }
        if (extraBundle == null) {
            extraBundle = new Bundle();
        }
        country = getResources().getConfiguration().locale.getCountry();//territory
        if (isOnLineChatService()) {
            // The chat entry needs a device id both as the record key and as the request path, so
            // an empty id is replaced by the fixed id 1000000000.
            if (TextUtils.isEmpty(eseeId)) {
                eseeId = "1000000000";
            }
        }
        // The lookup uses the region code with type 2; without a matching record companyId becomes
        // "", and onGroupSelected later replaces it anyway.
        if (needsCompanyLookup()) {
            ServiceRecord supportCenterEntry = ServiceRecordDao.getInstance(SupportCenterActivity.this).query(getRegionCode(), 2);
            companyId = supportCenterEntry == null ? "" : supportCenterEntry.getCompanyId();
        }

        loadSupportInfo();
    }

    private boolean needsCompanyLookup() {
        return ("HelpCenter_Chat".equals(goUri) && TextUtils.isEmpty(companyId))
                || (isZendeskPush);
    }

    private void initViews() {
        View backBtn = findViewById(R.id.go_back_iv);
        backBtn.setOnClickListener(v -> onBackClicked(v));
        //需要翻转操作的图片
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // Mirrors the back arrow for right-to-left locales.
            backBtn.setRotation(180);
        }

        setTitleText(StringResourceIds.SUPPORT_CENTER_TITLE);
        adapter = new DeviceGroupAdapter(this);
        adapter.setGroupSelectListener(this);
        mExpandableListView.setAdapter(adapter);
        // Removes the default expand arrow of the list.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setOnGroupExpandListener(groupPosition -> onGroupExpanded(groupPosition));
        mExpandableListView.setOnGroupCollapseListener(groupPosition -> onGroupCollapsed(groupPosition));
        mPromptTv.setText(StringResourceIds.NO_DATA_PROMPT);
        mNetworkTipsTv.setText(StringResourceIds.NETWORK_TIPS);
        mReloadTv.setText(StringResourceIds.RELOAD);
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onGroupExpanded(int groupPosition) {
        // Together with the loop below this keeps at most one group expanded, so expanding one
        // group collapses the others.
        adapter.setExpandState(true);
        for (int i = 0; i < mExpandableListView.getCount(); i++) {
            if (i != groupPosition) {
                mExpandableListView.collapseGroup(i);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void onGroupCollapsed(int groupPosition) {
        adapter.setExpandState(true);
    }

    /**
     * 更新分组后的显示
     */
    private void updateGroupView() {
        // With more than one group, the list is shown and its first group is expanded. Otherwise
        // the single group is selected directly and the screen closes after the hand-off. With no
        // group at all, the no-data panel is shown.
        if (deviceGroups.size() > 1) {
            supportCenterLl.setVisibility(View.VISIBLE);
            supportContentLl.setVisibility(View.VISIBLE);
            noDadaLl.setVisibility(View.GONE);
            // Hands the grouped companies to the adapter, and expanding group 0 triggers
            // onGroupExpanded.
            adapter.setGroups(companyGroups);
            mExpandableListView.expandGroup(0);
            finishOnDone = false;
        } else if (deviceGroups.isEmpty()) {
            supportCenterLl.setVisibility(View.VISIBLE);
            noDadaLl.setVisibility(View.VISIBLE);
            supportContentLl.setVisibility(View.GONE);
        } else {
            finishOnDone = true;
            supportCenterLl.setVisibility(View.GONE);
            // With one group the list stays hidden and that group is selected at once;
            // finishOnDone is true, so the screen closes after the hand-off.
            onGroupSelected(0, deviceGroups.get(0));
        }
    }

    /**
     * Can run on the network callback thread, so any UI change is posted with runOnUiThread.
     */
    private void handleSupportData(SupportCenterInfo.DataBean data) {
        buildCompanyGroups(data);
        // The groups are shown unless this is a chat or push entry that names a device.
        if (!(isOnLineChatService() || isMessagePushEnabled()) || TextUtils.isEmpty(eseeId)) {
            runOnUiThread(() -> updateGroupView());
        } else {
            List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceGroup = null;
            // The labelled break leaves both loops at the first match; ids are compared as
            // strings, so eseeId "123" matches a device whose eseeid is 123.
            outer:
            for (List<SupportCenterInfo.DataBean.DeviceBelongListBean> group : deviceGroups) {
                for (SupportCenterInfo.DataBean.DeviceBelongListBean device : group) {
                    if (TextUtils.equals(eseeId, String.valueOf(device.getEseeid()))) {
                        deviceGroup = group;
                        break outer;
                    }
                }
            }
            if (deviceGroup != null) {
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> finalDeviceGroup = deviceGroup;
                runOnUiThread(() -> selectCompanyGroup(finalDeviceGroup));
            } else {
                // When no group holds the device, a fresh instance of this screen without extras
                // is started to show the general group flow, and this one closes.
                startActivity(new Intent(this, SupportCenterActivity.class));
                finish();
            }
        }
    }

    private void selectCompanyGroup(List<SupportCenterInfo.DataBean.DeviceBelongListBean> finalDeviceGroup) {
        onGroupSelected(0, finalDeviceGroup);
    }

    /**
     * 构建客服
     *
     * @param data data数据
     */
    private void buildCompanyGroups(SupportCenterInfo.DataBean data) {
        // A null or empty device list leaves deviceGroups unchanged, so updateGroupView then falls
        // into the no-data case unless groups were added before.
        if (data == null) {
            return;
        }
        List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBelongList = data.getDeviceBelongList();
        if (deviceBelongList == null || deviceBelongList.isEmpty()) {
            return;
        }
        eseeIds.clear();

        for (SupportCenterInfo.DataBean.DeviceBelongListBean deviceBean : deviceBelongList) {
            if (TextUtils.isEmpty(deviceBean.getEseeid())) {
                eseeIds.add(deviceBean.getEseeid());
            }
        }

        int companyNum = data.getCompanyNum();
        // Stored for other screens to read; onDestroy resets it to 0.
        UserPreferences.getInstance().setCompanyNum(companyNum);
        // Zero or one company keeps the whole list as a single group and leaves companyGroups
        // null.
        if (companyNum < 2) {
            deviceGroups.add(deviceBelongList);
        } else {
            // A SparseArray keyed by company id returns its values in ascending key order, so
            // company ids 7, 3 and 7 give the groups [3: b] and [7: a, c].
            SparseArray<List<SupportCenterInfo.DataBean.DeviceBelongListBean>> safe3Map = new SparseArray<>();
            for (SupportCenterInfo.DataBean.DeviceBelongListBean deviceBean : deviceBelongList) {
                List<SupportCenterInfo.DataBean.DeviceBelongListBean> safeCodes = safe3Map.get(deviceBean.getCompany_id());
                if (safeCodes == null) {
                    safeCodes = new ArrayList<>();
                    safe3Map.put(deviceBean.getCompany_id(), safeCodes);
                }
                // When the device is known locally, its local nickname replaces the server's
                // device name.
                DeviceWrapper deviceWrapper = DeviceListManager.getInstance().findDevice(deviceBean.getEseeid());
                if (deviceWrapper != null) {
                    if (deviceWrapper.getInfo() != null && deviceWrapper.getInfo().getNickname() != null) {
                        deviceBean.setDeviceName(deviceWrapper.getInfo().getNickname());
                    }
                }
                safeCodes.add(deviceBean);
            }
            for (int i = 0; i < safe3Map.size(); i++) {
                deviceGroups.add(safe3Map.valueAt(i));
            }
            hasCompanyGroups = true;
            companyGroups = new ArrayList<>();
            for (List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceList : this.deviceGroups) {
                if (deviceList == null) {
                    continue;
                }
                CompanyGroud companyGroud = new CompanyGroud();
                companyGroud.setDeviceNum(deviceList.size());
                companyGroud.setCompanyList(deviceList);
                List<DeviceChild> deviceChilds = new ArrayList<>();
                for (SupportCenterInfo.DataBean.DeviceBelongListBean device : deviceList) {
                    if (device == null) {
                        continue;
                    }
                    int companyId = device.getCompany_id();
                    String companyNickName = getCompanyDisplayName(device);

                    DeviceChild deviceChild = new DeviceChild();
                    deviceChild.setCompanyId(companyId);
                    deviceChild.setDeviceId(device.getEseeid());
                    deviceChild.setDeviceName(device.getDeviceName());
                    if (TextUtils.isEmpty(companyNickName)) {
                        companyNickName = device.getCompany_name();
                    }
                    // The group takes the display name of its last device; every device in a group
                    // shares one company id.
                    companyGroud.setCompanyName(companyNickName);
                    deviceChilds.add(deviceChild);
                }
                companyGroud.setChlidList(deviceChilds);
                // Only the first non-null child is checked: company id -1 moves the group to index
                // 0 and skips the append below, and any other id lets it be appended. Ids -1, 3
                // and 7 give the order -1, 3, 7.
                for (DeviceChild deviceChild : deviceChilds) {
                    if (deviceChild == null) {
                        continue;
                    }
                    if (deviceChild.getCompanyId() == -1) { //表示在最前面
                        hasCompanyGroups = false;
                        companyGroups.add(0, companyGroud);
                    } else {
                        hasCompanyGroups = true;
                    }
                    break;
                }
                // A group without non-null children keeps the flag value left by the previous
                // group.
                if (hasCompanyGroups) {
                    companyGroups.add(companyGroud);
                }
            }
        }
    }


    /**
     * Uses name_cn for CN, name_tw for TW and name_en otherwise; an empty nickname falls back to
     * company_name, and the result is "" rather than null.
     */
    private String getCompanyDisplayName(SupportCenterInfo.DataBean.DeviceBelongListBean device) {
        SupportCenterInfo.DataBean.DeviceBelongListBean.CompanyNickName nickName = device.getCompany_nickname();
        String nickNameDisplay = null;
        if (nickName != null) {
            if ("CN".equals(country)) {
                nickNameDisplay = nickName.getName_cn();
            } else if ("TW".equals(country)) {
                nickNameDisplay = nickName.getName_tw();
            } else {
                nickNameDisplay = nickName.getName_en();
            }
        }
        if (TextUtils.isEmpty(nickNameDisplay)) {
            nickNameDisplay = device.getCompany_name();
        }

        return nickNameDisplay != null ? nickNameDisplay : "";
    }

    /**
     * 加载支持信息
     */
    private void loadSupportInfo() {
        // A new dialog is created on each call, including reloads, and onGroupSelected later shows
        // and dismisses this same instance.
        loadingDialog4 = new LoadingDialog(this);
        // Without a token the help-and-feedback page opens and this screen closes.
        if (TextUtils.isEmpty(serverUrl)) {
            openHelpAndFeedback(true);
        } else {

            // Chat and push entries first try the record stored for this region and device; a
            // fresh one is handled without a request.
            if (isOnLineChatService() || isMessagePushEnabled()) {
                SupportCenterRecord record = SupportCenterDao.getInstance(this).queryByKey(getRegionCode(), eseeId);
                if (record != null && isWithinOneDay(record.getUpdateTime())) {
                    handleSupportData(GsonUtils.getGson().fromJson(record.getJson(), SupportCenterInfo.DataBean.class));
                    return;
                }
            }
            String path;

            // The request path is a JSON array of ids, for example ["123"].
            if (!TextUtils.isEmpty(eseeId)) {
                List<String> ids = new ArrayList<>();
                ids.add(eseeId);
                path = GsonUtils.getGson().toJson(ids);
            } else {
                // Without a device id the locally known devices are used; the layered cache is
                // reused only if both id sets have the same size and the cache holds every id, so
                // [a, b] against a cached [b, a] is reused and [a] against [a, b] is fetched
                // again.
                List<String> ids = getDeviceEseeIds();
                SupportCenterInfo.DataBean cachedSupportDatum = HelpCenterCache.getInstance().getLayeredCache(context).getSupportCenterInfo();
                if (cachedSupportDatum != null) {
                    List<String> cachedIds = new ArrayList<>();

                    for (SupportCenterInfo.DataBean.DeviceBelongListBean device : cachedSupportDatum.getDeviceBelongList()) {
                        cachedIds.add(device.getEseeid());
                    }
                    if (ids.size() == cachedIds.size() && cachedIds.containsAll(ids)) {
                        handleSupportData(cachedSupportDatum);
                        return;
                    }
                }

                // With no usable local device, the group saved by onAppServicesLoaded is tried; a
                // parse failure leaves it null and the fixed id below is queried instead.
                if (ids.isEmpty()) {
                    String preferenceData = UserPreferences.getInstance().getAccessTokenAlt();
                    List<SupportCenterInfo.DataBean.DeviceBelongListBean> preferenceGroup = null;
                    try {
                        preferenceGroup = GsonUtils.getGson().fromJson(preferenceData, new TypeToken<List<SupportCenterInfo.DataBean.DeviceBelongListBean>>() {
                        }.getType());
                    } catch (Exception e) {

                    }
                    if (preferenceGroup != null && preferenceGroup.size() > 0) {
                        onGroupSelected(0, preferenceGroup);
                        return;
                    }
                    ids.add("1000000000");
                }
                path = GsonUtils.getGson().toJson(ids);
            }
            if (loadingDialog4 != null) {
                if (!loadingDialog4.isShowing()) {
                    loadingDialog4.show();
                }
            }


            // The callback can arrive off the main thread, so dialog and view changes are posted
            // to the UI thread.
            ApiManager.peekInstance().getFileApi().queryDeviceList(serverUrl, path, SupportCenterInfo.class, new ResultCallback<Integer, SupportCenterInfo>() {
                @Override
                public void onResultBack(Integer value, SupportCenterInfo support, IOException exception) {
                    runOnUiThread(() -> loadingDialog4.dismiss());
                    // A positive value with a non-null body is treated as a server response;
                    // anything else shows the no-data panel with its reload button.
                    if (value > 0 && support != null) {
                        // Ack "200" caches the data under eseeId and builds the groups; "588"
                        // opens help-and-feedback; any other ack only dismisses the dialog.
                        if ("200".equals(support.getAck())) {
                            HelpCenterCache.getInstance().getLayeredCache(context).saveSupportCenterInfo(eseeId, support.getData());
                            handleSupportData(support.getData());
                        } else if ("588".equals(support.getAck())) {
                            openHelpAndFeedback(finishOnDone);
                        }
                    } else {
                        runOnUiThread(()->{
                            supportCenterLl.setVisibility(View.VISIBLE);
                            noDadaLl.setVisibility(View.VISIBLE);
                            supportContentLl.setVisibility(View.GONE);
                        });
                    }
                }
            });
        }
    }

    @NonNull
    private List<String> getDeviceEseeIds() {
        // Devices that match any of the three exclusion checks, or that have no info, are skipped;
        // an exception returns whatever ids were collected before it.
        List<String> ids = new ArrayList<>();
        try {
            List<DeviceWrapper> devices = DeviceListManager.getInstance().getDeviceList();
            if (devices != null && devices.size() > 0) {
                for (DeviceWrapper device : devices) {
                    if (device != null) {
                        if (!device.isTemporaryDev() && !device.isIPDDNSDev() && !device.isTuyaDevice()) {
                            DeviceInfo info = device.getInfo();
                            if (info == null) continue;
                            ids.add(info.getEseeid());
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return ids;
    }

    /**
     * Only the first device decides the company, since every device in a group shares one company
     * id.
     */
    @Override
    public void onGroupSelected(int position, List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceGroup) {
        //选择客服下的其中一个设备对应的公司的客服
        SupportCenterInfo.DataBean.DeviceBelongListBean deviceBean = deviceGroup.get(0);
        if (deviceBean == null) {
            return;
        }
        // Updates the field that the cache lookups in the routing methods and the ServiceRecord
        // saved in goKefuPage read.
        companyId = String.valueOf(deviceBean.getCompany_id());
        UserPreferences.getInstance().setCompanyId(deviceBean.getCompany_id());
        UserPreferences.getInstance().setCompanyName(deviceBean.getCompany_name());
        String companyNickName = getCompanyDisplayName(deviceBean);
        if (TextUtils.isEmpty(companyNickName)) {
            companyNickName = deviceBean.getCompany_name();
        }
        // The service list is cached per country and company id, so a hit skips the request.
        AppServiceInfo cachedAppServiceInfo = HelpCenterCache.getInstance().getLayeredCache(context).getServiceInfo(country, companyId);
        if (cachedAppServiceInfo != null) {
            onAppServicesLoaded(cachedAppServiceInfo.getData(), companyNickName, deviceGroup);
        } else {
            if (!loadingDialog4.isShowing()) {
                loadingDialog4.show();
            }
            final String fCompanyNickName = companyNickName;
            ApiManager.peekInstance().getFileApi().queryNotifyList(serverUrl, deviceBean.getCompany_id(), country, AppServiceInfo.class, new ResultCallback<Integer, AppServiceInfo>() {
                @Override
                public void onResultBack(Integer value, AppServiceInfo appServiceInfo, IOException exception) {
                    runOnUiThread(() -> loadingDialog4.dismiss());
                    Log.i("SupportCenterActivity", "onResultBack: " + appServiceInfo);
                    if (value > 0 && appServiceInfo != null && "200".equals(appServiceInfo.getAck()) && appServiceInfo.getData() != null) {
                        // Saved under the companyId field set above, which is where
                        // routeToTicketByPlatform and the other switches look it up again.
                        HelpCenterCache.getInstance().getLayeredCache(SupportCenterActivity.this).saveServiceInfo(country, companyId, appServiceInfo);
                        onAppServicesLoaded(appServiceInfo.getData(), fCompanyNickName, deviceGroup);
                    } else {
                        runOnUiThread(() -> {
                            ToastUtils2.showToast(SupportCenterActivity.this, StringResourceIds.LOAD_FAILED);
                            // On failure the screen closes only in the automatic-selection case;
                            // when the user picked from the list it stays open.
                            if (finishOnDone) {
                                finish();
                            }
                        });
                    }
                }
            });
        }
    }


    private void onAppServicesLoaded(List<AppServiceInfo.DataBean> services, String companyNickName, List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBeans) {
        // The service callback can arrive after the screen has started finishing, and nothing is
        // routed then.
        if (isFinishing()) return;
        boolean hasGroupPlan = false;
        // The first service with platform_type 1 is used; when none has it, help-and-feedback
        // opens.
        for (AppServiceInfo.DataBean service : services) {
            if (service.getPlatform_type() == 1) {
                hasGroupPlan = true;
                if (isFeedback) {
                    routeToTicketByPlatform(deviceBeans, service, companyNickName);
                } else {
                    // The chosen group is stored as JSON so that a later launch without usable
                    // local devices can select it directly in loadSupportInfo.
                    String groupDevices = GsonUtils.getGson().toJson(deviceBeans);
                    UserPreferences.getInstance().setAccessTokenAlt(groupDevices);
                    routeToKefuPage(deviceBeans, service, companyNickName);
                }
                break;
            }
        }
        if (!hasGroupPlan) {
            openHelpAndFeedback(finishOnDone);
        }
    }

    /**
     * 路由到客服页面
     */
    private void routeToKefuPage(List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBeans, AppServiceInfo.DataBean service, String companyNickName) {
        // Navigation is posted to the UI thread because this can be reached from a network
        // callback.
        if (isFinishing()) return;

        runOnUiThread(() -> goKefuPage(deviceBeans, service, companyNickName));
    }

    /**
     * 路由到工单（建议和留言）
     */
    private void routeToTicketByPlatform(List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBeans, AppServiceInfo.DataBean service, String companyNickName) {

        // Sources 1, 2 and unknown values open help-and-feedback; sources 8 and 9 reread the
        // cached service info to find both page urls.
        switch (service.getPlatform_source()) {
            case 1:
                openHelpAndFeedback(finishOnDone);
                break;
            case 8: //Jivo
            case 9:
                // Reads the cache that onGroupSelected filled or read before routing began, keyed
                // by country and the current companyId.
                AppServiceInfo appServiceInfo = HelpCenterCache.getInstance().getLayeredCache(context).getServiceInfo(country, companyId);
                if (appServiceInfo != null) {
                    String jivoUrl = getPlatformUrl(8, appServiceInfo);
                    String customKnowledgeUrl = getPlatformUrl(9, appServiceInfo);
                    // The knowledge url, from source 9, takes priority and also receives the
                    // source 8 chat url for its bottom link; with only a source 8 url the chat
                    // page opens, and with neither help-and-feedback opens.
                    if (!TextUtils.isEmpty(customKnowledgeUrl)) {
                        openCustomKnowledge(customKnowledgeUrl, jivoUrl);
                    } else if (!TextUtils.isEmpty(jivoUrl)) {
                        openJivoChat(jivoUrl);
                    } else {
                        openHelpAndFeedback(finishOnDone);
                    }
                } else {
                    openHelpAndFeedback(finishOnDone);
                }
                break;
            case 2:
            default:
                openHelpAndFeedback(finishOnDone);
                break;
        }
    }

    /**
     * Makes the same choice as routeToTicketByPlatform; goKefuPage uses it when goUri is neither
     * the chat nor the ticket uri.
     */
    private void routeByPlatformSource(List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBeans, AppServiceInfo.DataBean service, String companyNickName) {
        switch (service.getPlatform_source()) {
            case 1:
                openHelpAndFeedback(finishOnDone);
                break;
            case 2:
                openHelpAndFeedback(finishOnDone);
                break;
            case 8: //Jivo
            case 9:
                AppServiceInfo appServiceInfo = HelpCenterCache.getInstance().getLayeredCache(context).getServiceInfo(country, companyId);
                if (appServiceInfo != null) {
                    String jivoUrl = getPlatformUrl(8, appServiceInfo);
                    String customKnowledgeUrl = getPlatformUrl(9, appServiceInfo);
                    if (!TextUtils.isEmpty(customKnowledgeUrl)) {
                        openCustomKnowledge(customKnowledgeUrl, jivoUrl);
                    } else if (!TextUtils.isEmpty(jivoUrl)) {
                        openJivoChat(jivoUrl);
                    } else {
                        openHelpAndFeedback(finishOnDone);
                    }
                } else {
                    openHelpAndFeedback(finishOnDone);
                }
                break;
            default:
                openHelpAndFeedback(finishOnDone);
                break;
        }
    }

    /**
     * 根据平台source获取url，为空则获取不到
     */
    private String getPlatformUrl(int source, AppServiceInfo appServiceInfo) {
        // Returns reqUrl of the first entry with platform_type 1 and the given source; "" when no
        // entry matches or that entry has no config.
        String kefuUrl = "";
        if (source >= 0) {
            if (appServiceInfo != null && appServiceInfo.getData() != null) {
                List<AppServiceInfo.DataBean> dataBeanList = appServiceInfo.getData();
                for (AppServiceInfo.DataBean dataBean : dataBeanList) {
                    if (dataBean != null && dataBean.getPlatform_type() == 1 && dataBean.getPlatform_source() == source) {
                        if (dataBean.getPlatform_config() != null) {
                            return dataBean.getPlatform_config().getReqUrl();
                        }
                        break;
                    }
                }
            }
        }
        return kefuUrl;

    }

    /**
     * 获取当前地区的缩写
     */
    private String getRegionCode() {

        // Takes the part after the first hyphen, so "abc-us-xyz" gives "us"; a token without a
        // hyphen throws IndexOutOfBoundsException and gives "". Only a non-empty result is kept
        // for later calls.
        if (TextUtils.isEmpty(regionCode)) {
            try {
                regionCode = TextUtils.isEmpty(serverUrl) ? "" : serverUrl.split("-")[1];
            } catch (IndexOutOfBoundsException e) {
                regionCode = "";
                e.printStackTrace();
            }
        }
        return regionCode;
    }

    private void goKefuPage(List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBeans, AppServiceInfo.DataBean service, String companyNickName) {
        Log.d("SupportCenterActivity", "goKFPage: " + goUri);
        // The ticket uri goes to the ticket routing, the chat uri to the direct or scan-help
        // routing, and any other uri to routeByPlatformSource.
        if ("HelpCenter_Ticket".equals(goUri)) {
            routeToTicketByPlatform(deviceBeans, service, companyNickName);
        } else if ("HelpCenter_Chat".equals(goUri)) {
            // The NVR scan-help path returns before a ServiceRecord is saved.
            if (extraBundle.getBoolean("is_scan_to_help") && TextUtils.equals(extraBundle.getString("extra_action"), "send_ask_reset_nvr")) {
                routeNvrScanHelp(deviceBeans, service, companyNickName);
                return;
            } else {
                runRouteByPlatform(deviceBeans, service, companyNickName);
            }
        } else {
            routeByPlatformSource(deviceBeans, service, companyNickName);
        }
        // The chosen company is saved for this region so that a later chat entry without a company
        // id can recover it in initIntentArgs.
        ServiceRecord supportCenterEntry = new ServiceRecord();
        UserPreferences.getInstance().setCompanyNickName(companyNickName);
        // Only sources 1 and 2 are kept as they are; every other source is stored as 0.
        if (service.getPlatform_source() == 1) {
            supportCenterEntry.setPlatformSource(1);
        } else if (service.getPlatform_source() == 2) {
            supportCenterEntry.setPlatformSource(2);
        } else {
            supportCenterEntry.setPlatformSource(0);
        }
        supportCenterEntry.setCompanyId(companyId);
        supportCenterEntry.setCompanyName(companyNickName);
        supportCenterEntry.setUserKey(getRegionCode());
        supportCenterEntry.setData(GsonUtils.getGson().toJson(service));
        ServiceRecordDao.getInstance(this).save(supportCenterEntry);
    }

    private void runRouteByPlatform(List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBeans, AppServiceInfo.DataBean service, String companyNickName) {
        // Posted to the UI thread because the routing starts activities and may finish this one.
        runOnUiThread(() -> routeByPlatformDirect(service));
    }

    /**
     * 直接按平台进入客服页面
     */
    private void routeByPlatformDirect(AppServiceInfo.DataBean service) {

        switch (service.getPlatform_source()) {
            case 1:
                openHelpAndFeedback(finishOnDone);
                break;
            case 2:
                openHelpAndFeedback(finishOnDone);
                break;
            case 8: //Jivo
            case 9:
                AppServiceInfo appServiceInfo = HelpCenterCache.getInstance().getLayeredCache(context).getServiceInfo(country, companyId);
                if (appServiceInfo != null) {
                    String jivoUrl = getPlatformUrl(8, appServiceInfo);
                    String customKnowledgeUrl = getPlatformUrl(9, appServiceInfo);
                    if (!TextUtils.isEmpty(customKnowledgeUrl)) {
                        openCustomKnowledge(customKnowledgeUrl, jivoUrl);
                    } else if (!TextUtils.isEmpty(jivoUrl)) {
                        openJivoChat(jivoUrl);
                    } else {
                        openHelpAndFeedback(finishOnDone);
                    }
                } else {
                    openHelpAndFeedback(finishOnDone);
                }
                break;
            default:
                openHelpAndFeedback(finishOnDone);
                break;
        }
    }

    /**
     * 打开JivoChat
     */
    private void openJivoChat(String jivoUrl) {
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.help.JivoChatActivity");
        builder.with("jivo_web_url", jivoUrl);
        builder.go(SupportCenterActivity.this);
        // This screen stays open when the user picked a group from the list.
        if (finishOnDone && !isFinishing()) {
            finish();
        }
    }

    /**
     * 打开自定义知识库
     */
    private void openCustomKnowledge(String customKnowledge, String jivoUrl) {
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.help.CustomKnowledgeActivity");
        builder.with("custom_knowledge_web_url", customKnowledge);
        builder.with("bottom_kefu_web_url", jivoUrl);
        builder.go(SupportCenterActivity.this);
        if (finishOnDone && !isFinishing()) {
            finish();
        }
    }

    /**
     * 前往建议和留言页面
     */
    private void openHelpAndFeedback(boolean finishAfterDone) {

        // When this style is enabled every help-and-feedback request opens the configured chat url
        // instead, and finishing follows the caller's flag.
        if (JAODMManager.mJAODMManager.getJaMe().getARCCTVStyle().isEnable()) {
            openJivoChat(JAODMManager.mJAODMManager.getJaMe().getARCCTVStyle().getJivoChatURL());
            if (finishAfterDone && !isFinishing()) {
                finish();
            }
            return;
        }

        Bundle bundle = new Bundle();
        // Options for the feedback page: the feedback flag is passed on only when set, and
        // nvr_scan_help only when both scan-help extras match.
        bundle.putBoolean("newhelpandfeedback", false);
        if (isFeedback) {
            bundle.putBoolean("feedback", true);
        }
        if (extraBundle.getBoolean("is_scan_to_help") && TextUtils.equals(extraBundle.getString("extra_action"), "send_ask_reset_nvr")) {
            bundle.putBoolean("nvr_scan_help", true);
        }

        IRouter builder = Router.build("com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity");
        builder.with(bundle);
        builder.go(SupportCenterActivity.this);

        if (finishAfterDone && !isFinishing()) {
            finish();
        }
    }

    /**
     * 路由到扫码获取nvr帮助的页面
     */
    private void routeNvrScanHelp(List<SupportCenterInfo.DataBean.DeviceBelongListBean> deviceBeans, AppServiceInfo.DataBean service, String companyNickName) {
        // Source 1 goes through the direct routing, while every other source opens
        // help-and-feedback and closes this screen whatever finishOnDone holds.
        switch (service.getPlatform_source()) {

            case 1:
                runRouteByPlatform(deviceBeans, service, companyNickName);
                break;
            case 2:
            default:
                openHelpAndFeedback(true);
                break;
        }
    }

    /**
     * Runs the whole load again, trying the record and cache checks before any request.
     */
    @OnClick(R2.id.reload_tv)
    void onClickReload() {
        loadSupportInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loadingDialog4 != null && loadingDialog4.isShowing()) {
            loadingDialog4.dismiss();
        }
        // Resets the company count stored by buildCompanyGroups when the screen goes away.
        UserPreferences.getInstance().setCompanyNum(0);
    }

}
