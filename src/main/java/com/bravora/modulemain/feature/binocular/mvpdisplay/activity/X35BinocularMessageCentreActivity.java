/*
 * Shows one device's alert messages for a chosen day in a refreshable list, with a strip of day
 * items, a type filter, battery status and password dialogs. init binds views, lets the presenter
 * load the device from the intent extras and registers a local broadcast receiver, then attaches
 * the presenter and runs initData, which builds the date formats, views and day strip before the
 * first request. startTime, endTime and lastTime hold the query window in epoch seconds and are
 * shared by every load path: updateDateDisplay resets them to the selected day, loadMessages hands
 * them to the presenter, and results come back through the AlertMessageView callbacks into
 * handleMessageResult. When a load-more with no type filter fails, handleMessageResult can step
 * the window back one or two days and request again.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.mvpbase.BaseMVPActivity;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.BatteryView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.X35MessageItemAdapter;
import com.bravora.modulemain.alert.presenter.AlertMessagePresenter;
import com.bravora.modulemain.alert.view.AlertMessageView;
import com.bravora.modulemain.decoration.AlertMessageStickHeaderDecoration;
import com.bravora.modulemain.dialog.AlertMessageFilterDialog;
import com.bravora.modulemain.pojo.FilterTypeInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

/**
 * Serves as the presenter's view, as an Observer of the loaded DeviceWrapper so list items refresh
 * when the device changes, and as the adapter's item listener.
 */
public class X35BinocularMessageCentreActivity extends BaseMVPActivity
        implements AlertMessageView, Observer, X35MessageItemAdapter.OnItemActionListener {

    /**
     * Pull-to-refresh and load-more container; its listener in initViews starts requests, and
     * handleMessageResult must end both spinners after each result.
     */
    @BindView(R2.id.swipe_refresh)
    SmartRefreshLayout mSwipeRefresh;
    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R2.id.title_fl)
    FrameLayout mTitleFl;
    @BindView(R2.id.title_setting_iv)
    ImageView mTitleSettingsIv;
    @BindView(R2.id.title_tv)
    TextView mTitleTv;
    @BindView(R2.id.no_alarm_message_ll)
    LinearLayout mNoAlertMessageLl;
    @BindView(R2.id.no_alarm_message_iv)
    ImageView mNoAlertMessageIv;
    @BindView(R2.id.no_alarm_message_tv)
    TextView mNoAlertMessageTv;
    @BindView(R2.id.message_list_ll)
    LinearLayout mMessageListLl;
    @BindView(R2.id.message_msg_number_tv)
    TextView mMsgNumTv;
    @BindView(R2.id.message_date_tv)
    TextView mDateTv;
    /**
     * Shows the current filter label; handleMessageResult compares its text with the filter_all
     * string to tell whether a type filter is active.
     */
    @BindView(R2.id.message_select_type_binocular_tv)
    TextView mMessageSelectTypeBinocularTv;
    @BindView(R2.id.message_select_type_binocular_filter_ll)
    LinearLayout mMessageSelectTypeBinocularFilterLl;
    /**
     * Holds the day items; initDateItems dates child i at 6 - i days before now, so a seventh
     * child is today, and showAlarmChannels needs one enabled entry per child.
     */
    @BindView(R2.id.message_date_ll)
    LinearLayout mDateLl;
    /**
     * Live view entry; onDateSelected hides it while a day other than today is selected.
     */
    @BindView(R2.id.live_view_ll)
    LinearLayout mLiveViewLl;
    @BindView(R2.id.message_battery_ll)
    LinearLayout mBatteryLl;
    @BindView(R2.id.message_battery_bv)
    BatteryView mBatteryBv;
    @BindView(R2.id.message_battery_tv)
    TextView mBatteryTv;
    /**
     * Banner shown when a push for this device arrives; tapping it hides it and starts a refresh,
     * and a delayed handler message hides it after 5 seconds.
     */
    @BindView(R2.id.message_news_tv)
    TextView mNewsTv;
    /**
     * Placeholder that stays visible until the first result reaches handleMessageResult.
     */
    @BindView(R2.id.list_holder_layout)
    View mListHolderLayout;
    @BindView(R2.id.desc_tv)
    TextView mDescTv;

    /**
     * Set in initViews before initDateItems attaches it to every day item, so initViews must run
     * first; cleared in onDestroy.
     */
    private View.OnClickListener dateClickListener;

    private LoadingDialog2 loadingDialog;
    /**
     * Low battery notice, created on first use in showLowBatteryWarning and reused after that.
     */
    private MessageDialog progressDialog;

    /**
     * Midnight of the selected day in the default time zone, parsed from a yyyy-MM-dd string;
     * updateDateDisplay reads it and needs it non-null.
     */
    private Date currentDate;
    /**
     * Start of the query window in epoch seconds; updateDateDisplay sets endTime to the last
     * second of the same day, e.g. startTime 1000 gives endTime 1000 + 86400 - 1 = 87399.
     */
    private int startTime;
    private int endTime;
    /**
     * Paging cursor for load-more: reset to endTime whenever the window changes and set to the
     * time of the last loaded item after each successful load.
     */
    private int lastTime;
    private SimpleDateFormat dateFormat;//yyyy-MM-dd
    protected SimpleDateFormat monthDayFormat;//MM-dd
    private LinearLayoutManager layoutManager;
    private X35MessageItemAdapter adapter;
    /**
     * Password dialog for an unauthorized device, built once in showUnauthorizedDevice and reused;
     * showOwnedDevice dismisses it before showing its own dialog.
     */
    private DevicePwdDialog devicePwdDialog;

    @Override
    public void showLoadingDialog2() {
        // runOnUiThread lets this be called from any thread; the dialog work itself always runs on
        // the UI thread.
        runOnUiThread(() -> showLoadingDialog());
    }

    @Override
    public void hideLoading() {
        runOnUiThread(() -> hideLoadingDialog());
    }

    @Override
    public void showToast(int resId) {
        ToastUtils2.show(this, resId);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_x35_binocular_message_centre;
    }


    /** The presenter needs the device (loaded from the intent in init) before it attaches. */
    private void attachPresenter() {
        addPresenter(presenter);
    }

    /**
     * Order matters: the formats come first because updateDateDisplay and initDateItems use them,
     * initViews creates dateClickListener and the adapter before initDateItems and the first load,
     * and only then are messages, battery and alarm channels requested.
     */
    protected void initData() {
        initDateFormats();
        initViews();
        initDateItems();
        loadMessages(false);
        presenter.refreshBattery();
        presenter.requestAlarmChannels();
    }


    /**
     * Created by the field initializer, so handleIntent can already use it before attachPresenter
     * adds it.
     */
    private AlertMessagePresenter presenter = new AlertMessagePresenter();

    /**
     * Current type filter; starts as a single 'all' entry from handleIntent and is replaced by the
     * list the filter dialog reports.
     */
    private List<FilterTypeInfo> filterTypes;
    /**
     * Today's yyyy-MM-dd string, captured once in initDateFormats.
     */
    private String todayDate;

    private BroadcastReceiver messageReceiver;
    private Handler messageHandler;
    private AlertMessageFilterDialog filterDialog;

    /**
     * Tag of the day item dated today, set by initDateItems; onDateSelected compares tapped tags
     * with it to decide whether live view is shown.
     */
    private String selectedDate;

    @Override
    protected void init() {
        // Views are bound first because the receiver set up in handleIntent and everything in
        // initData use them.
        ButterKnife.bind(this);
        // handleIntent must run before attachPresenter so the presenter already holds the device
        // when it is added.
        handleIntent(getIntent());
        attachPresenter();
        initData();
    }

    @OnClick(R2.id.title_back_fl)
    public final void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press only finishes, the same as the title back button.
        finish();
    }


    @Override
    public void showNickname(String nickname) {
        mTitleTv.setText(nickname);
    }

    @Override
    public void showBattery(int battery) {
        mBatteryLl.setVisibility(View.VISIBLE);
        // Percent text appears only for levels 0 to 100; any other value leaves it empty while the
        // raw level still goes to the battery view.
        String text = "";
        if (battery >= 0 && battery <= 100) {
            text = battery + "%";
        }
        BatteryView.Builder builder = new BatteryView.Builder();
        builder.setLevel(battery);
        // Below 20 the fill uses a fixed color, otherwise battery_normal; e.g. 15 shows '15%' in
        // the fixed color and 20 shows '20%' in battery_normal.
        if (battery < 20) {
            builder.setFillColor(Color.parseColor("#ff4a4a"));
        } else {
            builder.setFillColor(getResources().getColor(R.color.battery_normal));
        }
        mBatteryBv.applyStyle(builder.build());
        mBatteryTv.setText(text);
    }

    @Override
    public void showAlertMessages(boolean success, boolean isLoadMore, AlertMessageList alertMessageList) {
        // Results are handled on the UI thread because handleMessageResult changes views.
        runOnUiThread(() -> handleMessageResult(success, alertMessageList, isLoadMore));
    }

    @Override
    public void showAlarmChannels(int[] enabled) {
        if (mDateLl == null) {
            return;
        }

        int count = mDateLl.getChildCount();
        // Applied only when enabled has exactly one entry per day item; a null array, an empty
        // strip or a length mismatch makes this a no-op.
        if (count <= 0 || enabled == null || count != enabled.length) {
            return;
        }

        for (int i = 0; i < count; i++) {
            View view = mDateLl.getChildAt(i);
            if (view == null) {
                continue;
            }

            ImageView pushTip = view.findViewById(R.id.push_tip_iv);
            if (pushTip == null) {
                continue;
            }

            // A positive entry shows the push tip on the matching day item, zero or less hides it.
            pushTip.setVisibility(enabled[i] > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClicked(@NonNull AlertMessageInfo info, int position) {
        // Read-only shares only get a no-permission toast; otherwise the message is marked read
        // before it is opened.
        if (presenter.isReadOnlyShare()) {
            ToastUtils2.show(this, getString(StringResourceIds.no_permission), Gravity.CENTER, Toast.LENGTH_SHORT);
            return;
        }

        presenter.markAsRead(info);
        presenter.openAlertMessage(info);
    }

    @Override
    public void onPlayStateClicked(@NonNull AlertMessageInfo info, int position) {
        //Unhandled
    }


    @Override
    public void showOwnedDevice(@NonNull DeviceWrapper deviceWrapper) {
        if (isFinishing()) return;
        // Any dialog left by showUnauthorizedDevice is closed first, then a new dialog without a
        // password field explains why the device can't be opened.
        if (devicePwdDialog != null) {
            devicePwdDialog.dismiss();
        }
        DevicePwdDialog pwdDialog = new DevicePwdDialog(this);
        pwdDialog.show();
        pwdDialog.mCommitBtn.setText(StringResourceIds.confirm);
        pwdDialog.mPwdEt.setVisibility(View.GONE);
        pwdDialog.mDescBottomTv.setVisibility(View.VISIBLE);
        pwdDialog.mDescBottomTv.setTextColor(getResources().getColor(R.color.date_text_normal));

        String descStr = getString(StringResourceIds.device_pwd_desc);
        String title = getString(StringResourceIds.device_pwd_title);
        // Text is picked in priority order: shared device, then more than one channel, then the
        // monopoly flag '1', else the defaults; e.g. a shared device with two channels still gets
        // the share text.
        boolean multi = deviceWrapper.getChannelCount() > 1;
        if (deviceWrapper.isFromShare()) {
            descStr = getString(StringResourceIds.share_device_pwd_desc);
            title = getString(StringResourceIds.device_pwd_tips_title);
        } else if (multi) {
            descStr = getString(StringResourceIds.multi_channel_pwd_desc);
        } else if (deviceWrapper.getInfo().getMonopoly().equals("1")) {
            title = getString(StringResourceIds.device_pwd_tips_title);
            descStr = getString(StringResourceIds.monopoly_pwd_desc);
            // Only the monopoly case reshapes the description margins, with no top margin and 29dp
            // below.
            LinearLayout.LayoutParams descParams = (LinearLayout.LayoutParams) pwdDialog.mDescBottomTv.getLayoutParams();
            descParams.topMargin = 0;
            descParams.bottomMargin = ConvertUtils.dp2px(29);
            pwdDialog.mDescBottomTv.setLayoutParams(descParams);
        }
        pwdDialog.mDescBottomTv.setText(descStr);
        pwdDialog.mDescBottomTv.setGravity(Gravity.CENTER);

        pwdDialog.mTitleTv.setText(title);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) pwdDialog.mTitleTv.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dp2px(30);
        layoutParams.bottomMargin = ConvertUtils.dp2px(17);
        pwdDialog.mTitleTv.setLayoutParams(layoutParams);

        pwdDialog.setCanceledOnTouchOutside(true);
        // Commit here only closes the dialog; nothing is sent to the presenter from this path.
        pwdDialog.setOnCommitListener(((account, pwd) -> {
            pwdDialog.dismiss();
        }));

        if (!pwdDialog.isShowing()) {
            pwdDialog.show();
        }
    }


    @Override
    public void setSettingsEnabled(boolean isFromShare) {
        // The settings icon is visible only when the flag is true.
        mTitleSettingsIv.setVisibility(isFromShare ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showUnauthorizedDevice(@NonNull DeviceWrapper deviceWrapper) {
        if (isFinishing()) return;

        // Shared devices get the explanatory dialog from showOwnedDevice instead of a password
        // prompt.
        if (deviceWrapper.isFromShare()) {
            showOwnedDevice(deviceWrapper);
            return;
        }

        // The dialog is built only once; its margins, input type, cancel button and description
        // link are set up only at creation.
        if (devicePwdDialog == null) {
            devicePwdDialog = new DevicePwdDialog(this);
            devicePwdDialog.show();

            devicePwdDialog.mPwdEt.setHint("");
            devicePwdDialog.setCanceledOnTouchOutside(true);
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) devicePwdDialog.mPwdEt.getLayoutParams();
            layoutParams.setMarginStart(ConvertUtils.dp2px(51));
            layoutParams.setMarginEnd(ConvertUtils.dp2px(51));
            devicePwdDialog.mPwdEt.setLayoutParams(layoutParams);
            // Password variation of text input, so the typed text is masked.
            devicePwdDialog.mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            devicePwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            devicePwdDialog.mDescBottomTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mDescBottomTv.setText(getString(StringResourceIds.view_device_pwd));

            LinearLayout.LayoutParams layoutParamsTitle =
                    (LinearLayout.LayoutParams) devicePwdDialog.mTitleTv.getLayoutParams();
            layoutParamsTitle.topMargin = ConvertUtils.dp2px(30);
            devicePwdDialog.mTitleTv.setLayoutParams(layoutParamsTitle);

            devicePwdDialog.mCancelBtn.setOnClickListener(this::onPwdDialogCancel);
        }
        // These listeners are reassigned on every call so they act on the latest deviceWrapper;
        // tapping the description switches to showOwnedDevice, which dismisses this dialog.
        devicePwdDialog.mDescBottomTv.setOnClickListener(v -> X35BinocularMessageCentreActivity.this.onSharePwdDescClicked(deviceWrapper, v));
        devicePwdDialog.setOnCommitListener((username, password) ->
                X35BinocularMessageCentreActivity.this.submitDevicePwd(deviceWrapper, username, password));

        if (!devicePwdDialog.isShowing()) {
            devicePwdDialog.show();
        }
    }


    /**
     * Midnight today in the default time zone as epoch seconds cast to int; e.g. when 1000 seconds
     * have passed since midnight it returns the current seconds minus 1000.
     */
    public int getTodayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTime().getTime() / 1000);
    }

    @OnClick(R2.id.title_setting_iv)
    void onSettingClicked() {
        presenter.openDevSetting();
    }

    @OnClick(R2.id.message_select_type_binocular_filter_ll)
    void onClickAlertMessageFilter(View view) {
        showFilterDialog(view);
    }

    @OnClick(R2.id.live_view_ll)
    public final void onLiveClicked(View view) {
        presenter.openDisplay();
    }

    @OnClick(R2.id.message_news_tv)
    public void clickNews(View view) {
        // Hides the banner and triggers the refresh listener from initViews, which reloads the
        // selected day from its top.
        view.setVisibility(View.GONE);
        mSwipeRefresh.autoRefresh();
    }

    protected void handleIntent(Intent intent) {
        // Without extras or a DeviceListManager instance it returns before the device, receiver,
        // handler or filter list are set up, so those stay null.
        if (intent == null || intent.getExtras() == null || DeviceListManager.getInstance() == null) return;

        // The presenter reads the device from the extras; this activity then observes it so update
        // sees later device changes.
        presenter.loadDevice(intent.getExtras());

        DeviceWrapper deviceWrapper = presenter.getDeviceWrapper();
        if (deviceWrapper != null) {
            deviceWrapper.addObserver(this);
        }

        // The receiver is registered once per instance and unregistered in onDestroy; a broadcast
        // whose uid matches this device shows the banner only if it is hidden, then queues message
        // 170 to hide it 5 seconds later.
        if (messageReceiver == null) {
            messageReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("notification_arrived".equals(intent.getAction())) {
                        if (presenter.getDeviceWrapper() == null) return;
                        String uid = intent.getStringExtra("uid_key");
                        if (presenter.getDeviceWrapper().getUID().equals(uid) && mNewsTv.getVisibility() != View.VISIBLE) {
                            mNewsTv.setVisibility(View.VISIBLE);
                            if (messageHandler != null) {
                                messageHandler.sendEmptyMessageDelayed(170, 5000);
                            }
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter("notification_arrived");
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, filter);
        }
        // Hides the banner when message 170 arrives and the banner is not already gone.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == 170 && View.GONE != mNewsTv.getVisibility()) {
                    mNewsTv.setVisibility(View.GONE);
                }
            }
        };

        // The filter starts as the single 'all' entry, which getFilterTypeKeys turns into null, so
        // the first request passes no keys.
        filterTypes = new ArrayList<>();
        FilterTypeInfo typeInfo = new FilterTypeInfo(1, "all",
                getString(StringResourceIds.filter_all));
        filterTypes.add(typeInfo);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Ignored until initViews has created the adapter.
        if (adapter == null) {
            return;
        }

        if (arg instanceof DeviceWrapper) {
            DeviceWrapper deviceWrapper = (DeviceWrapper) arg;
            DeviceWrapper current = presenter.getDeviceWrapper();
            // A matching UID refreshes the list's device state; any other UID removes this
            // activity as observer of the presenter's device.
            if (deviceWrapper.getUID().equals(current.getUID())) {
                adapter.notifyDeviceChanged();
            } else {
                current.removeObserver(this);
            }
        }
    }

    @Override
    public void showLowBatteryWarning() {

        // Built once as a non-cancelable single-button notice without a title and shown again on
        // later calls; its listener callbacks do nothing.
        if (progressDialog == null) {
            progressDialog = new MessageDialog(this);
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.useSingleButton();
            progressDialog.titleView.setVisibility(View.GONE);
            progressDialog.messageView.setText(StringResourceIds.low_battery_message);
            progressDialog.rightButton.setText(getString(StringResourceIds.confirm));
            progressDialog.setMessageMargins(25, 40, 25, 40);
            progressDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {
                }
            });
        } else {
            progressDialog.show();
        }
    }

    protected void initDateFormats() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        monthDayFormat = new SimpleDateFormat("MM-dd", Locale.US);
        // Formatting and parsing back today's string makes currentDate midnight of today rather
        // than the current instant, and updateDateDisplay then derives the window from it.
        todayDate = dateFormat.format(new Date());
        currentDate = dateFormat.parse(todayDate, new ParsePosition(0));
        updateDateDisplay();
    }

    private void initAdapter() {
        // The list is given this activity as item listener, so clicks reach onItemClicked and
        // onPlayStateClicked.
        adapter = new X35MessageItemAdapter(true, false, true);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemActionListener(this);
    }

    protected void initViews() {
        initStatusBar();

        dateClickListener = this::onDateSelected;

        loadingDialog = new LoadingDialog2(this);

        initAdapter();

        AlertMessageStickHeaderDecoration decoration = new AlertMessageStickHeaderDecoration(this);
        mRecyclerView.addItemDecoration(decoration);
        // The decoration's header width is applied to mDateTv, and header changes while scrolling
        // are passed to updateDateHeader.
        int headerWidth = decoration.getHeaderWidth(this);
        mDateTv.setWidth(headerWidth);

        decoration.setOnHeaderChangeListener(this::updateDateHeader);

        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The header starts at 'today', matching the day selected by initDateItems.
        mDateTv.setText(getString(StringResourceIds.today));

        mMessageSelectTypeBinocularTv.setText(StringResourceIds.filter_all);

        Drawable drawable = mNewsTv.getBackground();
        if (drawable != null) {
            // Background alpha set to half: Math.round(255 * 0.5f) = 128.
            drawable.setAlpha(Math.round(255 * 0.5f));
            mNewsTv.setBackground(drawable);
        }

        mSwipeRefresh.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh clears the no-more-data state and hides the banner, then
                // updateDateDisplay resets the window to the whole selected day, undoing any day
                // fallback done by load-more.
                mSwipeRefresh.resetNoMoreData();
                mNewsTv.setVisibility(View.GONE);
                updateDateDisplay();
                // Both refresh and load-more request only when startTime lies in range; otherwise
                // they just end the spinner.
                if (isWithinLoadRange(startTime)) {
                    loadMessages(false);
                } else {
                    mSwipeRefresh.finishRefresh();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (isWithinLoadRange(startTime)) {
                    loadMessages(true);
                } else {
                    mSwipeRefresh.finishLoadMore();
                }
            }
        });
        // Placeholder stays until the first result arrives.
        mListHolderLayout.setVisibility(View.VISIBLE);

        // Named leftDrawable but placed at the end position, sized 13dp square with half that
        // width as padding.
        Drawable leftDrawable = AppCompatResources.getDrawable(this, R.mipmap.ic_desc_arrow);
        if (leftDrawable != null) {
            int widthPx = DensityUtils.dp2px(this, 13);
            leftDrawable.setBounds(0, 0, widthPx, widthPx);
            mDescTv.setCompoundDrawablesRelative(null, null, leftDrawable, null);
            mDescTv.setCompoundDrawablePadding(widthPx / 2);
        }
    }

    private void initStatusBar() {
        StatusBarUtils2.setFitsSystemWindows(this, false);
        // Content draws under a transparent status bar, so the title is pushed down by the status
        // bar height.
        setTitleTopMargin(StatusBarUtils.getStatusBarHeight(this));
        StatusBarUtils.setTransparent(this);
        StatusBarUtils2.setLightMode(this, true);
    }

    private void initDateItems() {
        // Indexed by DAY_OF_WEEK - 1, e.g. Sunday = 1 gives index 0; index 7 holds the 'today'
        // label.
        int[] weekStringIds = new int[]{StringResourceIds.sunday, StringResourceIds.monday, StringResourceIds.tuesday, StringResourceIds.wednesday, StringResourceIds.thursday, StringResourceIds.friday, StringResourceIds.saturday, StringResourceIds.week_today};
        Calendar calendar = Calendar.getInstance();
        long currentTimeMillis = new Date().getTime();
        for (int index = 0; index < mDateLl.getChildCount(); index++) {
            View child = mDateLl.getChildAt(index);
            // Child i is dated 6 - i days before now, e.g. index 4 is two days ago; the 1000L
            // keeps the product in long.
            long offset = currentTimeMillis - (6 - index) * 24 * 60 * 60 * 1000L;
            calendar.setTimeInMillis(offset);

            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Each tag is the yyyy-MM-dd string that onDateSelected later parses back into
            // currentDate.
            String tag = dateFormat.format(calendar.getTimeInMillis());

            child.setTag(tag);
            child.setOnClickListener(dateClickListener);

            TextView dayOfWeekTv = child.findViewById(R.id.date_week_tv);
            dayOfWeekTv.setText(weekStringIds[dayOfWeek - 1]);

            // Only the item whose time equals now exactly, which is only index 6, gets the 'today'
            // label and selected style and becomes selectedDate.
            if (calendar.getTimeInMillis() == currentTimeMillis) {
                dayOfWeekTv.setText(weekStringIds[7]);
            }

            TextView dateTv = child.findViewById(R.id.date_day_tv);

            // Day of month padded to two digits, e.g. 5 becomes '05'; selectDateItem matches items
            // by this text.
            dateTv.setText((dayOfMonth < 10 ? "0" : "") + dayOfMonth);
            if (calendar.getTimeInMillis() == currentTimeMillis) {
                dateTv.setBackgroundResource(R.drawable.bg_date_selected);
                dateTv.setTextColor(getResources().getColor(R.color.date_text_selected));
                selectedDate = tag;
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    private void showLoadingDialog() {
        // Both dialog helpers skip when the activity is finishing, so no dialog is shown or
        // dismissed after finish.
        if (isFinishing()) return;
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void hideLoadingDialog() {
        if (isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void setTitleTopMargin(int marginInDp) {
        // Receives the status bar height from initStatusBar and uses it directly as top margin;
        // missing layout params leave the title unchanged.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleFl.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.topMargin = marginInDp;
            mTitleFl.setLayoutParams(layoutParams);
        }
    }

    private void updateDateHeader(String date, String count) {
        // The decoration reports the visible header as the list scrolls; identical date and count
        // texts skip the update, otherwise the texts change and the matching day item is
        // highlighted.
        if (date.equals(mDateTv.getText().toString())
                && count.equals(mMsgNumTv.getText().toString())) {
            return;
        }

        mDateTv.setText(date);
        mMsgNumTv.setText(count);
        selectDateItem(date);
    }

    private void onDateSelected(View view) {
        // Tapping the already selected item does nothing.
        if (view.isSelected()) return;
        for (int i = 0; i < mDateLl.getChildCount(); i++) {
            View dateChild = mDateLl.getChildAt(i);
            // Only the tapped item gets the selected style; all others are reset to normal.
            dateChild.setSelected(view.equals(dateChild));
            TextView dateTv = dateChild.findViewById(R.id.date_day_tv);
            if (!dateChild.isSelected()) {
                dateTv.setBackground(null);
                dateTv.setTextColor(getResources().getColor(R.color.date_text_normal));
            } else {
                dateTv.setBackgroundResource(R.drawable.bg_date_selected);
                dateTv.setTextColor(getResources().getColor(R.color.date_text_selected));

                // Live view hides when the tapped tag differs from selectedDate (today) and shows
                // again when today is tapped or selectedDate is unset.
                if (selectedDate != null && !selectedDate.equals((String) dateChild.getTag())) {
                    if (mLiveViewLl.getVisibility() != View.GONE) {
                        mLiveViewLl.setVisibility(View.GONE);
                    }
                } else if (mLiveViewLl.getVisibility() == View.GONE) {
                    mLiveViewLl.setVisibility(View.VISIBLE);
                }
            }
        }

        // The tapped day becomes the window; days out of range show the empty state without a
        // request, and the no-more-data state is cleared in both cases.
        currentDate = dateFormat.parse((String) view.getTag(), new ParsePosition(0));
        updateDateDisplay();
        if (isWithinLoadRange(startTime)) {
            loadMessages(false);
        } else {
            showEmptyMessages();
        }
        mSwipeRefresh.resetNoMoreData();
    }

    private void selectDateItem(String selectedDate) {
        // Items are matched by their day-of-month text only; a date such as '03-07' gives '07',
        // and strings shorter than five characters that aren't 'today' select no item.
        String selectedDay = selectedDate.length() >= 5 ? selectedDate.substring(selectedDate.length() - 2) : "";

        // The localized 'today' string maps to today's day padded to two digits, e.g. 5 gives
        // '05'.
        if (selectedDate.equals(getString(StringResourceIds.today))) {
            int dayOfMonth = new Date().getDate();
            selectedDay = dayOfMonth < 10 ? "0" + dayOfMonth : String.valueOf(dayOfMonth);
        }


        for (int i = 0; i < mDateLl.getChildCount(); i++) {
            View dateChild = mDateLl.getChildAt(i);
            TextView dateTv = dateChild.findViewById(R.id.date_day_tv);
            dateChild.setSelected(selectedDay.equals(dateTv.getText().toString()));
            if (!dateChild.isSelected()) {
                dateTv.setBackground(null);
                dateTv.setTextColor(getResources().getColor(R.color.date_text_normal));
            } else {
                dateTv.setBackgroundResource(R.drawable.bg_date_selected);
                dateTv.setTextColor(getResources().getColor(R.color.date_text_selected));
            }
        }
    }

    private String[] getFilterTypeKeys() {
        // Returns null for no type restriction: a null or empty list or the single 'all' entry.
        if (filterTypes == null || filterTypes.size() == 0) {
            return null;
        }

        if (filterTypes.size() == 1 && "all".equals(filterTypes.get(0).getKey())) {
            return null;
        }

        List<String> keys = new ArrayList<>();
        // Each key is sent with its paired key, e.g. ['hd', 'one_key_call'] becomes ['hd', 'fd',
        // 'one_key_call', 'call_no_answer'].
        for (int i = 0; i < filterTypes.size(); i++) {
            String key = filterTypes.get(i).getKey();
            keys.add(key);
            if ("hd".equals(key)) {
                keys.add("fd");
            } else if ("one_key_call".equals(key)) {
                keys.add("call_no_answer");
            } else if ("doorbell_call".equals(key)) {
                keys.add("doorbell_no_answer");
            }
        }

        return keys.toArray(new String[0]);
    }

    private boolean isWithinLoadRange(int startTimeSeconds) {
        boolean isInRange = true;
        if (dateFormat != null) {
            // Resets the shared formatter to the default time zone, which every later format and
            // parse call also uses.
            dateFormat.setTimeZone(TimeZone.getDefault());

            // Today and the start are both cut to local midnight through format and parse, so only
            // whole days count; a missing dateFormat or a failed parse leaves the result true.
            Date currentDate = dateFormat.parse(dateFormat.format(new Date()), new ParsePosition(0));
            // startTimeSeconds * 1000L is computed in long, so the millisecond value can't
            // overflow int.
            Date startDate = dateFormat.parse(dateFormat.format(startTimeSeconds * 1000L), new ParsePosition(0));

            if (currentDate != null && startDate != null) {
                int currentDateInSec = (int) (currentDate.getTime() / 1000);
                int startDateInSec = (int) (startDate.getTime() / 1000);

                // Days three or more days before today are out of range
                if (currentDateInSec - startDateInSec >= 259200) {
                    isInRange = false;
                }
            }

        }
        return isInRange;
    }

    private void loadMessages(boolean isLoadMore) {
        // A fresh load starts its cursor at endTime, load-more at lastTime, the time of the last
        // loaded item.
        presenter.requestAlertMessages(isLoadMore, null, startTime, endTime,
                isLoadMore ? lastTime : endTime, getFilterTypeKeys(), null);
    }

    private void showEmptyMessages() {
        // Clears the list and shows the empty view, saying there are no messages when online or
        // that the network is unavailable when not; the count text is blanked.
        adapter.setData(null);
        mNoAlertMessageLl.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        if (NetworkUtils.isNetworkAvailable(this)) {
            mNoAlertMessageTv.setText(StringResourceIds.no_alert_message);
            mNoAlertMessageIv.setImageResource(R.mipmap.ic_no_message);
        } else {
            mNoAlertMessageIv.setImageResource(R.mipmap.ic_no_network);
            mNoAlertMessageTv.setText(StringResourceIds.network_unavailable);
        }
        mMsgNumTv.setText("");
    }

    private void handleMessageResult(boolean result, AlertMessageList alertMessageList, boolean isLoadMore) {
        if (isFinishing() || adapter == null) return;
        if (mListHolderLayout.getVisibility() != View.GONE) {
            mListHolderLayout.setVisibility(View.GONE);
        }
        // Both spinners are ended before branching, so every outcome stops the refresh and
        // load-more indicators.
        mSwipeRefresh.finishRefresh();
        mSwipeRefresh.finishLoadMore();
        if (result) {
            // A fresh load replaces the data, shows the list and the total count; load-more
            // appends.
            List<AlertMessageInfo> messageInfoList = alertMessageList.getList();
            if (isLoadMore) {
                adapter.addData(messageInfoList);
            } else {
                adapter.setData(messageInfoList);
                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                    mNoAlertMessageLl.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
                String msgNumStr = getString(StringResourceIds.message_count_format);
                mMsgNumTv.setText(String.format(msgNumStr, "" + alertMessageList.getCount()));
            }
            // The last item's time becomes the cursor for the next load-more page.
            lastTime = (int) messageInfoList.get(messageInfoList.size() - 1).getTime();
        } else {
            if (isLoadMore) {
                List<AlertMessageInfo> messageInfoList = adapter.getData();
                if (messageInfoList != null && !messageInfoList.isEmpty()) {
                    // With an active type filter a failed load-more just ends paging with no more
                    // data, skipping the day fallback.
                    if (!mMessageSelectTypeBinocularTv.getText().toString().equals(getString(StringResourceIds.filter_all))) {
                        mSwipeRefresh.finishLoadMore(0, true, true);
                        return;
                    }
                    // The last item is the oldest loaded one, so its day decides the fallback.
                    AlertMessageInfo info = messageInfoList.get(adapter.getItemCount() - 1);
                    long time = info.getTime() * 1000L;
                    Date queryDate = new Date(time);

                    int todayInSec = getTodayStartSeconds();
                    // Day bounds in epoch seconds; e.g. todayInSec 172800 gives yesterdayInSec
                    // 86400 and beforeYesterdayInSec 0.
                    int yesterdayInSec = todayInSec - 24 * 60 * 60;
                    int beforeYesterdayInSec = todayInSec - 24 * 60 * 60 * 2;

                    // If the oldest item is from today and the window isn't already the day before
                    // yesterday, the window steps back: any window other than yesterday moves to
                    // yesterday, yesterday moves to the day before; e.g. with todayInSec 172800,
                    // today's window becomes 86400 to 172799.
                    if (-TimeUtils2.getDayDiff(queryDate.getTime()) == 0 && startTime != beforeYesterdayInSec) {
                        if (startTime != yesterdayInSec) {
                            startTime = yesterdayInSec;
                            endTime = todayInSec - 1;
                        } else {
                            startTime = beforeYesterdayInSec;
                            endTime = yesterdayInSec - 1;
                        }
                        // The cursor restarts at the top of the new day before loading more.
                        lastTime = endTime;
                        loadMessages(true);
                        return;
                    } else if (-TimeUtils2.getDayDiff(queryDate.getTime()) == 1) {
                        if (startTime != beforeYesterdayInSec) {
                            startTime = beforeYesterdayInSec;
                            endTime = yesterdayInSec - 1;
                            lastTime = endTime;
                            loadMessages(true);
                            return;
                        }
                    }
                    // No further day to fall back to, so load-more ends marked as no more data.
                    mSwipeRefresh.finishLoadMore(0, true, true);
                } else {
                    // With an empty list, load-more ends without the no-more-data flag.
                    mSwipeRefresh.finishLoadMore(0, true, false);
                }
            } else {
                // A failed fresh load blanks the count and shows the failure state.
                handleLoadFailure();
            }
        }
    }

    private void showFilterDialog(View view) {
        // The dialog is built once; only type changes are handled, and they reset the list through
        // onFilterChanged and hide the banner.
        if (filterDialog == null) {
            filterDialog = new AlertMessageFilterDialog(this);
            filterDialog.setFilterListener(new AlertMessageFilterDialog.FilterDialogListener() {
                @Override
                public void onFilterTypesChanged(List<FilterTypeInfo> filterTypes) {
                    X35BinocularMessageCentreActivity.this.onFilterChanged(filterTypes);
                    if (mNewsTv.getVisibility() != View.GONE) {
                        mNewsTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDeviceSelected(DeviceWrapper deviceWrapper) {
                }

                @Override
                public void onChannelsSelected(List<Integer> list) {
                }
            });
        }
        // Tapping the filter while the dialog shows closes it instead of reopening it.
        if (filterDialog.isShowing()) {
            filterDialog.dismiss();
            return;
        }
        filterDialog.show();
        // The dialog opens with the current filterTypes and the presenter's device.
        filterDialog.showFilter(1, filterTypes, presenter.getDeviceWrapper());
    }

    private void handleLoadFailure() {
        mMsgNumTv.setText("");
        // The failure view update is posted to the UI thread.
        runOnUiThread(() -> showNoNetworkState());
    }

    private void showNoNetworkState() {
        mNoAlertMessageLl.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        // Online shows a load-failed message, offline a network-unavailable message.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mNoAlertMessageTv.setText(StringResourceIds.load_failed);
            mNoAlertMessageIv.setImageResource(R.mipmap.ic_no_message);
        } else {
            mNoAlertMessageIv.setImageResource(R.mipmap.ic_no_network);
            mNoAlertMessageTv.setText(StringResourceIds.network_unavailable);
        }
    }

    private void updateDateDisplay() {
        // Sets the window to the whole of currentDate and resets the cursor to its end.
        startTime = (int) (currentDate.getTime() / 1000);
        endTime = startTime + 24 * 60 * 60 - 1;
        lastTime = endTime;
        // The header reads 'today' when the day diff is 0, otherwise MM-dd, e.g. '03-07'.
        if (-TimeUtils2.getDayDiff(currentDate.getTime()) == 0) {
            mDateTv.setText(getString(StringResourceIds.today));
        } else {
            mDateTv.setText(monthDayFormat.format(currentDate.getTime()));
        }
    }

    private void onFilterChanged(List<FilterTypeInfo> filterTypes) {
        // Label: null or a single 'all' shows 'all', one other type shows its description, several
        // show a count, e.g. 3 types format filter_count_format with '3'.
        if (filterTypes == null) {
            mMessageSelectTypeBinocularTv.setText(StringResourceIds.filter_all);
        } else if (filterTypes.size() == 1) {
            if ("all".equals(filterTypes.get(0).getKey())) {
                mMessageSelectTypeBinocularTv.setText(StringResourceIds.filter_all);
            } else {
                mMessageSelectTypeBinocularTv.setText(filterTypes.get(0).getDesc());
            }
        } else {
            String msgNumStr = getString(StringResourceIds.filter_count_format);
            mMessageSelectTypeBinocularTv.setText(String.format(msgNumStr, "" + filterTypes.size()));
        }
        // The new list is stored even when null, which getFilterTypeKeys also treats as no
        // restriction.
        this.filterTypes = filterTypes;

        // The window resets to the whole selected day and the day item matching the header is
        // reselected before reloading; days out of range show the empty state.
        updateDateDisplay();
        selectDateItem(mDateTv.getText().toString());
        if (isWithinLoadRange(startTime)) {
            loadMessages(false);
        } else {
            showEmptyMessages();
        }
        mSwipeRefresh.resetNoMoreData();
    }

    private void onSharePwdDescClicked(DeviceWrapper wrapper, View v) {
        // Switches from the password prompt to the explanatory dialog for the same device.
        showOwnedDevice(wrapper);
    }

    private void onPwdDialogCancel(View view) {
        devicePwdDialog.dismiss();
    }

    private void submitDevicePwd(final DeviceWrapper deviceWrapper, String pwd1, String pwd2) {
        // The keyboard is hidden and the loading dialog shown before the presenter connects with
        // pwd2.
        hideKeyboard();
        showLoadingDialog2();
        presenter.connectWithPassword(deviceWrapper, pwd2);
    }

    private void hideKeyboard() {
        View view = X35BinocularMessageCentreActivity.this.getWindow().getCurrentFocus();
        // Runs only when a focused view with a window token exists.
        if (view != null && view.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed so none outlive the window, and references are dropped.
        super.onDestroy();

        dateClickListener = null;

        if (devicePwdDialog != null) {
            if (devicePwdDialog.isShowing()) {
                devicePwdDialog.dismiss();
            }
            devicePwdDialog = null;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (filterDialog != null && filterDialog.isShowing()) {
            filterDialog.dismiss();
        }

        // Stops observing the device so update is no longer called on this activity.
        DeviceWrapper deviceWrapper = presenter.getDeviceWrapper();
        if (deviceWrapper != null) {
            deviceWrapper.removeObserver(this);
        }

        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        // Pending handler messages are dropped so the banner timer can't fire after destroy.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }
}
