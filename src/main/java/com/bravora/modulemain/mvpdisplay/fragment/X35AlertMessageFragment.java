/*
 * Drives an alert message screen made of a date strip, a pull-to-refresh list of per-device alert
 * groups, a filter chip row, a notification-permission banner and a countdown banner for ignored
 * messages. Requests go to the presenter with a type list, an optional device list and a time
 * window in seconds built from the selected date chip, and results come back through the
 * AlertMessageView2 callbacks, mainly showAlertList. With several alert types the adapter is
 * collapsed and types are requested in groups of five tracked by pageOffset. With one type it is
 * expanded and paged by day and by message time through emptyRetryCount and lastListTime. Every
 * refresh path resets these counters before it sends its request, and the scroll listener moves
 * the date chip to match the day of the visible group. The host sends commands through
 * setArguments instead of stored arguments.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.http.log.ans.MessageCenterListCntLogger;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.http.pojo.message.AlertMessageList;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.FilterTypeAdapter;
import com.bravora.modulemain.adapter.X35AlertMessageAdapter;
import com.bravora.modulemain.alertmessage.AlertMessageCache;
import com.bravora.modulemain.dialog.X35MessageFilterDialog;
import com.bravora.modulemain.helper.LoadMoreHelper;
import com.bravora.modulemain.helper.report.MessageCenterReport;
import com.bravora.modulemain.helper.report.MessageCenterReporter;
import com.bravora.modulemain.contract.AlertMessagePresenter;
import com.bravora.modulemain.contract.AlertMessageView2;
import com.bravora.modulemain.pojo.FilterTypeInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class X35AlertMessageFragment extends BaseMVPFragment implements AlertMessageView2 {

    /**
     * Hidden by the empty-state methods and shown again by the next showAlertList call.
     */
    @BindView(R2.id.phone_jajv_tab_message_rl)
    View mListHolderLayout;
    @BindView(R2.id.phone_jajv_tab_message_list_ptr)
    SmartRefreshLayout mListContentSrl;//刷新部分
    @BindView(R2.id.phone_jajv_tab_message_event_ll)
    LinearLayout mEventLl;//提示文字和图片父布局
    @BindView(R2.id.phone_jacn_tab_message_iv)
    ImageView mPicIv;//提示图片
    @BindView(R2.id.phone_jacn_tab_message_tv)
    TextView mMessageTv;//提示语
    /**
     * Each child is a date chip. Its tag holds a yyyy-MM-dd string and its selected state marks
     * the day being viewed. getSelectedDate and getSelectedDateIndex read the selection from these
     * views, and no field keeps a separate copy.
     */
    @BindView(R2.id.activity_x35_alert_message_date_ll)
    LinearLayout mDateLl;
    @BindView(R2.id.ajv_x35_alert_message_notify_close)
    ImageView mNotifyCloseIv;
    /**
     * Holds the permission prompt. initViews makes the text after its question mark a link, or the
     * whole view clickable when there is no question mark.
     */
    @BindView(R2.id.ajv_x35_alert_message_notify_remind)
    TextView mNotifyRemindTv;
    @BindView(R2.id.ajv_x35_alert_message_notify_content)
    FrameLayout mNotifyContentFl;
    @BindView(R2.id.phone_jagv_x35_home_main_message_list_rv)
    RecyclerView mMessageListRv;
    /**
     * Bar announcing newly arrived notifications. The local broadcast receiver shows it, and
     * handler message 170, a click or any refresh hides it.
     */
    @BindView(R2.id.phone_jagv_x35_home_main_message_news)
    TextView mNewsTv;
    @BindView(R2.id.ajv_x35_alert_message_filter_content)
    LinearLayout mFilterContentLl;
    @BindView(R2.id.ajv_x35_alert_message_filter_type_rv)
    JARecyclerView mFilterTypeRv;
    /**
     * Banner for the ignore-messages period. setArguments action 6 shows it and action 7 hides it.
     */
    @BindView(R2.id.phone_jagv_x35_home_main_message_ignore_message_content)
    FrameLayout mIgnoreMessageContentFl;
    @BindView(R2.id.phone_jagv_x35_home_main_message_ignore_message_close)
    ImageView mIgnoreMessageCloseIv;
    @BindView(R2.id.phone_jagv_x35_home_main_message_ignore_message)
    TextView mIgnoreMessageTv;

    //加载框
    private LoadingDialog2 loadingDialog;

    /**
     * Password dialog reused by showAlertDetail. showDeviceAlerts builds its own dialogs and only
     * dismisses this one.
     */
    private DevicePwdDialog devicePwdDialog;
    /**
     * The field uses the contract type while the instance is a presenter class with the same
     * simple name in another package, so the fully qualified name is needed.
     */
    private final AlertMessagePresenter presenter = new com.bravora.modulemain.mvpdisplay.presenter.AlertMessagePresenter();
    private X35AlertMessageAdapter messageAdapter;
    private FilterTypeAdapter filterTypeAdapter;
    /**
     * Created on the first showFilterDialog call. While it is null, every request path treats both
     * type and device filters as empty.
     */
    private X35MessageFilterDialog filterDialog;
    /**
     * Switched on just before the system notification settings open, and switched off again in
     * onResume.
     */
    private ProcessDetectHelper.ProcessDetector deviceDetector;

    private Handler handler;
    /**
     * Locale.US yyyy-MM-dd in the default time zone. It writes the chip tags and parses them back
     * to local midnight, so tags and request windows always agree on the day.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Built in initListeners, which must run before updateDateStrip attaches it to each chip.
     */
    private View.OnClickListener dateClickListener;
    private BroadcastReceiver notifyReceiver;

    /**
     * Running unread total that setAlertCount adds deltas to and posts on the alert_message bus.
     */
    private int unreadCount;//未读消息数
    private boolean isLoadingMore;//是否已经开始加载更多
    /**
     * Index into presenter.getAlertTypes() where the next group of up to five types starts. It
     * equals the type count once every group has been requested.
     */
    private int pageOffset;//下一个分页的开始位置
    /**
     * Time in seconds of the twentieth message of the last full single-type page. When above zero
     * it becomes the end of the next request for the same day, and 0 means the whole day is
     * requested.
     */
    private int lastListTime;//记录最后一条消息时间
    private int emptyRetryCount = 0;//单设备加载更多时相对选中日期的天数偏移
    /**
     * Set only in updateDateStrip, to the tag of today's chip. Comparing it with getSelectedDate
     * therefore asks whether today is the chip being viewed.
     */
    private String selectedDate;
    /**
     * Keeps the date navigation foot from being added twice to one result sequence.
     */
    private boolean loadMoreFootAdded;//加载更多Foot是否已经添加
    /**
     * Set by the close button. onResume then leaves the banner alone.
     */
    private boolean isNotifyClosed;
    /**
     * Lets onResume send removeAlert(3) on the first resume even when the date has not changed.
     */
    private boolean firstResume = true;
    /**
     * Never cleared in this class, so reportListStats runs for the first result only.
     */
    private boolean statsReported;
    /**
     * When set, the next refreshList keeps the current indicators and paging counters. Every
     * refreshList call clears it.
     */
    private boolean skipRefreshReset;

    //定义统计数据上报
    private MessageCenterReporter statsReporter;
    /**
     * Built by reportListStats and uploaded by onPause or when the fragment is hidden. It is
     * dropped after upload so it is sent once.
     */
    private MessageCenterListCntLogger listCountLogger;

    /**
     * Reports which list items are at the top and bottom while scrolling. Its single mode follows
     * the adapter's expanded state set in loadMore.
     */
    private LoadMoreHelper loadMoreHelper;
    /**
     * Number of presenter types at the last unfiltered onRefresh. appendLoadMoreFoot compares it
     * with pageOffset to detect that the last group was requested.
     */
    private int totalCount;


    /**
     * Stores the ignore period's end as an absolute time in milliseconds. 0 means no period.
     */
    private final UserPreferences ignoreSettings = UserPreferences.getInstance();
    private MessageDialog ignoreMessageDialog;
    private CountDownTimer ignoreCountDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_x35_alert_message;
    }

    @Override
    protected void initView() {
        // initData must come first because initViews installs the adapters it creates.
        // initListeners must precede updateDateStrip so the chips receive a non-null click
        // listener.
        initData();
        initViews();
        initListeners();

        updateDateStrip();
    }

    @Override
    protected void bindPresenter() {
        addPresenter(presenter);
    }

    @Override
    public void onDestroyView() {
        // Runs before super so the bound views still exist. The list lets go of its adapter and
        // the scroll listener, dialogs close, the timer stops, the receiver is unregistered and
        // pending handler messages are dropped, so nothing later touches the destroyed view.
        mMessageListRv.setAdapter(null);
        loadMoreHelper.setScrollListener(null);

        if (null != devicePwdDialog) {
            if (devicePwdDialog.isShowing()) {
                devicePwdDialog.dismiss();
            }
            devicePwdDialog = null;
        }
        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        if (null != ignoreMessageDialog) {
            if (ignoreMessageDialog.isShowing()) {
                ignoreMessageDialog.dismiss();
            }
            ignoreMessageDialog = null;
        }

        if (null != ignoreCountDownTimer) {
            ignoreCountDownTimer.cancel();
            ignoreCountDownTimer = null;
        }

        // The receiver is only unregistered while a context is available; otherwise the field
        // keeps its value.
        if (null != getContext() && null != notifyReceiver) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notifyReceiver);
            notifyReceiver = null;
        }

        dateClickListener = null;
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // When shown again after midnight, the strip is rebuilt so today's chip is current,
            // and removeAlert(3) goes to the presenter just as in onResume.
            if (isDateChanged()) {

                updateDateStrip();
                presenter.removeAlert(3);
            }

        } else {
            // Hiding counts as leaving the page, so pending list counts are uploaded here as well
            // as in onPause.
            if (null != listCountLogger && !listCountLogger.isUploaded()) {
                listCountLogger.upload();
                listCountLogger = null;
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != listCountLogger && !listCountLogger.isUploaded()) {
            listCountLogger.upload();
            listCountLogger = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Detection is switched on by openNotificationSettings before leaving for system settings,
        // so returning here switches it off.
        if (null != deviceDetector && deviceDetector.isDetecting()) {
            deviceDetector.setDetecting(false, 0);
        }

        //系统通知权限改变时，更新通知提醒布局
        if (!isNotifyClosed && LocationUtils.isNotificationEnabled(getContext())) {
            mNotifyContentFl.setVisibility(View.GONE);
        }

        // An empty adapter means nothing is loaded. The day cache is cleared and autoRefresh runs
        // the onRefresh listener, which resets paging and requests the first page.
        if (messageAdapter.getItemCount() == 0) {
            AlertMessageCache.getInstance().clear();
            mListContentSrl.autoRefresh();
        }

        if (isDateChanged()) {
            updateDateStrip();
            presenter.removeAlert(3);
        }

        // Only the first resume reaches this call; later resumes send removeAlert(3) only after a
        // date change.
        if (firstResume) {
            firstResume = false;
            presenter.removeAlert(3);
        }
    }

    public void showToast(String msg) {
        showToast(msg, false);
    }

    @Override
    public void showToastRes(int msgRes) {
        showToast(getString(msgRes));
    }

    /**
     * gravity -1 comes from showToast when no position is chosen. Empty messages and a detached
     * fragment show nothing.
     */
    public void showToastWithGravity(String msg, boolean longToast, int gravity) {
        if (null != getContext() && !TextUtils.isEmpty(msg)) {
            if (longToast) {
                ToastUtils2.show(getContext(), msg, gravity, Toast.LENGTH_LONG);
            } else {
                ToastUtils2.show(getContext(), msg, gravity, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void showDeviceAlerts(@NonNull DeviceWrapper deviceAlert) {

        // Text precedence for the dialog is: a shared device first, then more than one channel,
        // then monopoly value "1". Only the monopoly case changes the description margins, to 0 dp
        // top and 29 dp bottom.
        if (null != getActivity() && null != getContext()) {
            if (null != devicePwdDialog) {
                devicePwdDialog.dismiss();
            }
            // A fresh dialog on every call, not kept in devicePwdDialog, whose commit button only
            // closes it. The stored password dialog is dismissed first so two dialogs are not
            // stacked.
            DevicePwdDialog alertDialog = new DevicePwdDialog(getActivity());
            // The dialog is shown before its views are edited. The isShowing check at the end
            // shows it again only if it closed in between.
            alertDialog.show();

            alertDialog.mCommitBtn.setText(StringResourceIds.confirmText);
            alertDialog.mPwdEt.setVisibility(View.GONE);
            alertDialog.mDescBottomTv.setVisibility(View.VISIBLE);
            alertDialog.mDescBottomTv.setTextColor(getContext().getResources().getColor(R.color.color_text_normal));

            String bottomDesc = getSourceString(StringResourceIds.deviceBoundTip);
            String title = getSourceString(StringResourceIds.deviceBoundTitle);
            boolean multiChannelDevice = deviceAlert.getChannelCount() > 1;
            if (deviceAlert.isFromShare()) {
                bottomDesc = getSourceString(StringResourceIds.sharedDeviceTip);
                title = getSourceString(StringResourceIds.noPermissionTitle);
            } else if (multiChannelDevice) {
                bottomDesc = getSourceString(StringResourceIds.multiChannelTip);
            } else if (deviceAlert.getInfo().getMonopoly().equals("1")) {
                title = getSourceString(StringResourceIds.noPermissionTitle);
                bottomDesc = getSourceString(StringResourceIds.monopolyTip);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alertDialog.mDescBottomTv.getLayoutParams();
                params.topMargin = 0;
                params.bottomMargin = ConvertUtils.dp2px(29);
                alertDialog.mDescBottomTv.setLayoutParams(params);
            }
            alertDialog.mDescBottomTv.setText(bottomDesc);
            alertDialog.mDescBottomTv.setGravity(Gravity.CENTER);
            alertDialog.mTitleTv.setText(title);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) alertDialog.mTitleTv.getLayoutParams();
            params.topMargin = ConvertUtils.dp2px(30);
            params.bottomMargin = ConvertUtils.dp2px(17);
            alertDialog.mTitleTv.setLayoutParams(params);
            alertDialog.setCanceledOnTouchOutside(true);

            alertDialog.setOnCommitListener((pwd1, pwd2) -> alertDialog.dismiss());
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }

        }
    }

    public void showLoading() {
        if (null != getActivity()) {
            // runOnUiThread lets the presenter call this from any thread, and the dialog calls
            // themselves check that the fragment is still attached.
            getActivity().runOnUiThread(() -> showLoadingDialog());
        }
    }

    @Override
    public void hideLoading() {
        if (null != getActivity()) {
            getActivity().runOnUiThread(() -> dismissLoadingDialog());
        }
    }

    @Override
    public void setAlertCount(int count) {
        // count is a delta added to unreadCount. It is applied and posted only while today's chip
        // is selected and pageOffset is at most 5, that is, while no more than the first group of
        // types has been requested. Example: unreadCount 3 and count -2 post 1.
        Log.d("X35AlertMessageFragment", "updateUnreadCount: " + count);
        if (selectedDate.equals(getSelectedDate()) && pageOffset <= 5) {
            unreadCount += count;
            LiveDataBus.get().with("alert_message", Integer.class).postValue(unreadCount);
        }
    }

    @Override
    public void setAlertRefreshing(boolean refreshing) {
        showNoMessage();
    }


    @Override
    public void showAlertList(@NonNull List<AlertMessageList> alertList, boolean fromHttp, int currTime) {

        // Statistics come from the first result only, whatever its source.
        if (!statsReported) {
            reportListStats(alertList);
            statsReported = true;
        }

        if (mListHolderLayout.getVisibility() != View.VISIBLE) {
            mListHolderLayout.setVisibility(View.VISIBLE);
        }

        // An empty first page means the day is empty. An empty load-more page is handled further
        // down.
        if (alertList.isEmpty() && !isLoadingMore) {
            showEmptyState(currTime);
            return;
        }

        // Single-type day paging: when exactly one type is configured, one group came back and
        // presenter.hasAlertType is false for that type, the group's list_count decides the next
        // load-more request.
        if (presenter.getAlertTypes().size() == 1 && alertList.size() == 1 && !presenter.hasAlertType(presenter.getAlertTypes().get(0))) {
            // With no messages, a first load shows the empty state. On load-more the indicators
            // stop, emptyRetryCount drops by one and lastListTime is cleared, so the next request
            // covers the whole previous day.
            if (alertList.get(0).getList_count() == 0) {
                if (!isLoadingMore) {
                    showEmptyState(currTime);
                } else {
                    mListContentSrl.finishRefresh();
                    mListContentSrl.finishLoadMore();
                    emptyRetryCount--;
                    lastListTime = 0;
                }
                return;
            } else if (alertList.get(0).getList_count() < 20) {
                emptyRetryCount--;
                lastListTime = 0;
            } else {
                // A full page of 20: the time of the twentieth message, index 19, becomes the end
                // of the next request for the same day.
                lastListTime = (int) alertList.get(0).getList().get(19).getTime();
            }
        }
        mEventLl.setVisibility(View.GONE);

        // An empty load-more result in collapsed mode requests the next group of up to five types.
        // This happens while types remain past pageOffset. Example: 12 types and pageOffset
        // 5 request types 5..9 and set pageOffset to 10.
        if (isLoadingMore && alertList.isEmpty()) {
            int total = presenter.getAlertTypes().size();
            int start = pageOffset;
            int limitIndex = Math.min(start + 5, total);
            if (start < total) {
                List<String> types = presenter.getAlertTypes();

                // Only the device selection is reused here; the types come from the presenter's
                // full list.
                X35MessageFilterDialog filterDialog = this.filterDialog;
                List<String> devices = filterDialog != null ? filterDialog.getSelectedDevices() : null;
                pageOffset = limitIndex;
                requestListFromStart("other", types.subList(start, limitIndex), devices);
            } else {
                mListContentSrl.finishLoadMoreWithNoMoreData();
            }
            return;
        }
        // Marker rows are added to alertList itself before the adapter gets it. First comes a
        // load-more-device row when five groups returned and types remain, then the date
        // navigation foot once every group has been requested.
        appendLoadMoreDevice(alertList);
        appendLoadMoreFoot(alertList);
        mListContentSrl.finishRefresh();
        mListContentSrl.finishLoadMore();
        if (null != messageAdapter) {
            // Load-more results are appended. In expanded mode they are also cached under the date
            // formatted from currTime, and a formatting failure only skips the cache.
            if (isLoadingMore) {
                messageAdapter.appendList(alertList);
                if (messageAdapter.isExpanded()) {
                    try {
                        String idStr = dateFormat.format(new Date(1000L * currTime));
                        AlertMessageCache.getInstance().addMessageLists(idStr, alertList);
                    } catch (Exception e) {
                    }
                }
            } else {
                // A first page replaces the list, unless presenter.isAlertSelected rejects the
                // selected day's midnight in seconds; then the empty state is shown instead. In
                // expanded mode the cache is rebuilt from the adapter's full list under the
                // selected date.
                String idStr = getSelectedDate();
                ParsePosition parsePosition = new ParsePosition(0);
                Date date = dateFormat.parse(idStr, parsePosition);
                if (null != date) {
                    int selectId = (int) (date.getTime() / 1000);
                    if (!presenter.isAlertSelected(selectId)) {
                        showEmptyState(currTime);
                        return;
                    }
                }
                messageAdapter.setList(alertList);
                if (messageAdapter.isExpanded()) {
                    AlertMessageCache.getInstance().clear();
                    AlertMessageCache.getInstance().addMessageLists(idStr, messageAdapter.getList2());
                }
            }
        }
    }

    @Override
    public void showAlertEmpty() {
        // Same layout as showEmptyState, but always with the alert-empty picture and tip, whatever
        // the date.
        if (mListHolderLayout.getVisibility() != View.GONE) {
            mListHolderLayout.setVisibility(View.GONE);
        }
        messageAdapter.clear();
        mListContentSrl.finishRefresh();
        mListContentSrl.finishLoadMore();
        mEventLl.setVisibility(View.VISIBLE);
        mPicIv.setImageResource(R.mipmap.ic_alert_empty);
        mMessageTv.setText(StringResourceIds.alertEmptyTip);
    }

    @Override
    public void showAlertDetail(@NonNull DeviceWrapper deviceAlert) {
        if (null == getActivity()) {
            return;
        }

        // Shared devices get the information dialog instead of a password prompt.
        if (deviceAlert.isFromShare()) {
            showDeviceAlerts(deviceAlert);
            return;
        }

        // Built and styled once, then reused. Only the two listeners below are replaced on each
        // call, so they act on the device from the latest call.
        if (null == devicePwdDialog) {
            devicePwdDialog = new DevicePwdDialog(getActivity());
            devicePwdDialog.show();
            devicePwdDialog.mPwdEt.setHint("");
            devicePwdDialog.setCanceledOnTouchOutside(true);
            LinearLayout.LayoutParams editParams = (LinearLayout.LayoutParams) devicePwdDialog.mPwdEt.getLayoutParams();
            editParams.setMarginStart(ConvertUtils.dp2px(51));
            editParams.setMarginEnd(ConvertUtils.dp2px(51));
            devicePwdDialog.mPwdEt.setLayoutParams(editParams);

            // Combines the text class with the password variation so the input is masked.
            devicePwdDialog.mPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            devicePwdDialog.mCancelBtn.setVisibility(View.VISIBLE);

            devicePwdDialog.mDescBottomTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mDescBottomTv.setText(getSourceString(StringResourceIds.forgotPwdTip));

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) devicePwdDialog.mTitleTv.getLayoutParams();
            params.topMargin = ConvertUtils.dp2px(30);
            devicePwdDialog.mTitleTv.setLayoutParams(params);

            devicePwdDialog.mCancelBtn.setOnClickListener(v -> onPwdCancel(v));
        }


        // Tapping the description shows the information dialog for the same device.
        devicePwdDialog.mDescBottomTv.setOnClickListener(v -> onDescClick(deviceAlert, v));
        devicePwdDialog.setOnCommitListener((pwd1, pwd2) -> onPwdInput(deviceAlert, pwd1, pwd2));

        if (!devicePwdDialog.isShowing()) {
            devicePwdDialog.show();
        }

    }


    @Override
    public void refreshDevice(@NonNull DeviceWrapper device) {
        if (null != messageAdapter) {
            // Asks the adapter to redraw rows for this UID, for example after its thumbnail
            // changed.
            messageAdapter.notifyThumbChanged(device.getUID());
        }
    }

    @Override
    public void dismissAlerts(@NonNull DeviceWrapper deviceAlert) {
        if (null != messageAdapter) {
            // Removes every row of the device with this UID from the list.
            messageAdapter.removeDevice(deviceAlert.getUID());
        }
    }

    @Override
    public void highlightAlerts(int[] weekStatus) {

        //安全性检测，获取并列线性布局下的child数量
        if (null != mDateLl) {
            int count = mDateLl.getChildCount();

            //除了安全性检测，还要判断传过来的数组的大小是否对应
            if (count > 0 && weekStatus != null && count == weekStatus.length) {
                for (int i = 0; i < count; i++) {
                    View child = mDateLl.getChildAt(i);
                    if (null != child) {
                        ImageView dotIv = child.findViewById(R.id.date_dot_iv);
                        if (null != dotIv) {
                            // One entry per chip, in strip order. A positive value shows that
                            // chip's dot and zero or less hides it. Nothing changes when the array
                            // length differs from the chip count.
                            int visibility = weekStatus[i] > 0 ? View.VISIBLE : View.GONE;
                            dotIv.setVisibility(visibility);
                        }
                    }
                }
            }
        }
    }

    public void showToast(String msg, boolean longToast) {
        showToastWithGravity(msg, longToast, -1);
    }

    private void requestListFromStart(@NonNull String source, @NonNull List<String> types, List<String> devices) {
        // Day offset 0 from the selected chip, with no end bound.
        requestListWithOffset(source, 0, types, devices);
    }

    private void requestListWithOffset(@NonNull String source, int offset, @NonNull List<String> types, List<String> devices) {
        // -1 as lastTime keeps the full-day end.
        requestListWithDay(source, offset, types, devices, -1);
    }

    /**
     * Builds the window in seconds from the selected chip. start is that day's local midnight plus
     * offset days, the day's last second is start + 86399, and a positive lastTime replaces the
     * effective end. Example: midnight at second S and offset -1 give start S - 86400 and day end
     * S - 1. Nothing is requested when no chip is selected or its tag does not parse.
     */
    private void requestListWithDay(@NonNull String source, int offset, @NonNull List<String> types, List<String> devices, int lastTime) {
        //结果为当天0点
        String idStr = getSelectedDate();
        if (null != idStr && null != dateFormat) {
            ParsePosition parsePosition = new ParsePosition(0);
            Date date = dateFormat.parse(idStr, parsePosition);
            if (null != date) {
                int start = (int) (date.getTime() / 1000) + offset * 86400;
                int end = 86400 - 1 + start;
                if (lastTime > 0) {
                    end = lastTime;
                }
                // Arguments are the source tag, type array, device array (null when there is no
                // device filter), start, the day's last second and the effective end.
                presenter.queryAlerts(source, types.toArray(new String[0]), devices == null ? null : devices.toArray(new String[0]), start, 86400 - 1 + start, end);
            }
        }
    }

    private void initViews() {
        mMessageListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessageListRv.setAdapter(messageAdapter);

        mFilterTypeRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mFilterTypeRv.setAdapter(filterTypeAdapter);

        Drawable bg = mNotifyContentFl.getBackground();
        if (null != bg) {
            // Math.round(127.5) gives alpha 128, about half of 255. The shared drawable is changed
            // in place and set back.
            bg.setAlpha(Math.round(0.5F * 255));    //背景半透明
            mNotifyContentFl.setBackground(bg);
        }
        bg = mNewsTv.getBackground();
        if (null != bg) {
            bg.setAlpha(Math.round(0.5F * 255));    //背景半透明
            mNewsTv.setBackground(bg);
        }

        // The text after the first question mark, ASCII or full-width, becomes a themed link
        // without underline. Example: "Enable? Open settings" links " Open settings". If neither
        // mark exists, the whole view handles the click.
        String relatedText = getSourceString(StringResourceIds.notificationRemindTip);
        int originKey = relatedText.indexOf("?");
        if (originKey < 0) {
            originKey = relatedText.indexOf("？");
        }
        if (originKey < 0) {
            mNotifyRemindTv.setText(relatedText);
            mNotifyRemindTv.setOnClickListener(v -> onNotifyRemindClick(v));
        } else {
            int endKey = relatedText.length();
            SpannableString spannableString = new SpannableString(relatedText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View v) {
                    openNotificationSettings();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);

                    int cl = getResources().getColor(R.color.color_theme);
                    ds.bgColor = 0;
                    ds.linkColor = cl;
                    ds.setColor(cl);
                    ds.setUnderlineText(false);//去掉下划线
                }
            };
            spannableString.setSpan(clickableSpan, originKey + 1, endKey, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mNotifyRemindTv.setText(spannableString);
            // LinkMovementMethod is what makes the ClickableSpan receive touches.
            mNotifyRemindTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        //检测系统通知权限，是否开启
        if (!LocationUtils.isNotificationEnabled(getContext())) {
            mNotifyContentFl.setVisibility(View.VISIBLE);
        }

        // Without a context no loading dialog exists, and showLoadingDialog does nothing.
        if (null != getContext()) {
            loadingDialog = new LoadingDialog2(getContext());
        }

        mListHolderLayout.setVisibility(View.VISIBLE);
    }


    private void initData() {
        // The default time zone makes parsed tags local midnights, which requestListWithDay and
        // onItemVisible rely on.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        messageAdapter = new X35AlertMessageAdapter();
        filterTypeAdapter = new FilterTypeAdapter();
        deviceDetector = ProcessDetectHelper.getDetector();
        // The no-argument Handler uses the looper of the thread running initView, so message 170
        // is handled on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);

                // 170 is the only message sent; it comes 5000 ms after the receiver shows mNewsTv.
                if (170 == msg.what && View.GONE != mNewsTv.getVisibility()) {
                    mNewsTv.setVisibility(View.GONE);
                }
            }
        };
    }

    private void initListeners() {
        dateClickListener = v -> onDateSelected(v);

        if (null != messageAdapter) {
            messageAdapter.setClickListener(new X35AlertMessageAdapter.ItemClickListener() {

                // On success the row is redrawn and the unread total drops by the group's unread
                // count, which was captured before the reply request started.
                private void refreshItemAfterReply(int index, int changed, boolean success, @NonNull AlertMessageList list) {
                    if (success) {
                        if (null != messageAdapter) {
                            messageAdapter.notifyItemChanged(index);
                        }
                        if (changed > 0) {
                            setAlertCount(-changed);
                        }
                    }
                }

                private void refreshItemAfterOpen(int index, int changed, boolean success, @NonNull AlertMessageList list) {
                    if (success) {
                        if (null != messageAdapter) {
                            messageAdapter.notifyItemChanged(index);
                        }
                        if (changed > 0) {
                            setAlertCount(-changed);
                        }
                    }
                }

                @Override
                public void onSubItemLongClick(@NonNull AlertMessageList topIndex, int subIndex, int resId) {

                }

                @Override
                public void onSubItemClick(@NonNull AlertMessageList bottom, int position, int subIndex) {
                    // Groups without permission only show a centred toast; nothing opens and no
                    // reply is sent.
                    if (bottom.isNoPermissionType()) {
                        showToastWithGravity(getContext().getString(StringResourceIds.noPermissionTip), false, Gravity.CENTER);
                        return;
                    }
                    // When buildAlertArgs returns null, neither navigation nor the reply request
                    // happens.
                    Bundle bundle = presenter.buildAlertArgs(bottom, subIndex);
                    if (null != bundle) {
                        IRouter router = Router.build("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity");
                        // Clear-top and clear-task flags start the detail screen in a fresh task.
                        router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        router.with(bundle);
                        router.go(X35AlertMessageFragment.this);

                        int changed = bottom.getUnread_count();
                        presenter.replyAlert(bottom, subIndex, (success, revised) -> refreshItemAfterReply(position, changed, success, revised));
                    }
                }

                @Override
                public void onMoreClick(@NonNull AlertMessageList bottom, int position) {
                    if (bottom.isNoPermissionType()) {
                        showToastWithGravity(getContext().getString(StringResourceIds.noPermissionTip), false, Gravity.CENTER);
                        return;
                    }
                    Bundle bundle = presenter.buildAlertArgs(bottom, 0);
                    if (null != bundle) {
                        IRouter router = Router.build("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity");
                        router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        router.with(bundle);
                        router.go(X35AlertMessageFragment.this);

                        int changed = bottom.getUnread_count();
                        presenter.replyAlert(bottom, 0, (success, revised) -> refreshItemAfterOpen(position, changed, success, revised));
                    }
                }
            });

            messageAdapter.setFootListener(new X35AlertMessageAdapter.FootActionListener() {
                // refreshList reads the currently selected chip, so it must run before the chip
                // moves; in the other order the offset would apply twice. The request still goes
                // out when selectDateByOffset refuses the move, for example from the chip at index
                // 4.
                @Override
                public void onLastAction() {
                    refreshList(-1);
                    selectDateByOffset(-1);
                }

                @Override
                public void onNextAction() {
                    refreshList(1);
                    selectDateByOffset(1);
                }
            });

            messageAdapter.setLoadListener(new X35AlertMessageAdapter.LoadMoreListener() {
                @Override
                public void load() {
                    // Fired by the adapter's load-more-device row.
                    loadMore();
                }
            });
        }

        if (null != mMessageListRv) {
            loadMoreHelper = new LoadMoreHelper();
            loadMoreHelper.attach(mMessageListRv);
            loadMoreHelper.setScrollListener(new LoadMoreHelper.ScrollListener() {
                // Takes the time of the last non-ad entry in the group at position top, subtracts
                // the selected chip's midnight and moves the chip by the whole-day difference.
                // Math.floor rounds toward earlier days: 36 hours before midnight gives -1.5,
                // hence -2, and 6 hours before gives -1.
                private void onItemVisible(int top) {
                    AlertMessageList item = messageAdapter.getItem(top);
                    if (null == item || item.getList_count() <= 0) {
                        return;
                    }
                    long timestamp = 0L;
                    List<AlertMessageInfo> infoList = item.getList();
                    if (null != infoList) {

                        //从后往前跳过广告项，取消息的时间戳
                        int positionCount = infoList.size();
                        for (int i = positionCount - 1; i >= 0; i--) {
                            AlertMessageInfo info = infoList.get(i);
                            if (!"alarmNativeAd".equals(info.getType())) {
                                timestamp = info.getTime() * 1000L;
                                break;
                            }
                        }
                    }

                    if (timestamp <= 0) {
                        return;
                    }

                    long diff = timestamp - dateFormat.parse(getSelectedDate(), new ParsePosition(0)).getTime();
                    int difDays = (int) Math.floor(diff / 86400000d);
                    if (difDays != 0) {
                        // A positive lastListTime resets emptyRetryCount to 0. When lastListTime
                        // is 0, emptyRetryCount is -2 and the item is on an earlier day, the count
                        // moves up to -1.
                        if (lastListTime > 0) {
                            emptyRetryCount = 0;
                        }
                        if (lastListTime == 0 && emptyRetryCount == -2 && difDays < 0) {
                            emptyRetryCount++;
                        }
                        selectDateByOffset(difDays);
                    }
                }

                @Override
                public void onTopItemChanged(int start, int end, int total, int screen, int top) {
                    if (null != messageAdapter) {
                        onItemVisible(top);
                    }
                }

                @Override
                public void onBottomItemChanged(int bottomStart, int bottomEnd, int bottomShowStart, int bottomShowEnd, int top) {
                    if (bottomStart == bottomEnd && null != messageAdapter) {
                        onItemVisible(bottomStart);
                    }
                }
            });
        }

        if (null != filterTypeAdapter) {
            // Tapping a chip removes that type from the filter and reloads.
            filterTypeAdapter.setOnItemClickListener((pos, item) -> onFilterTypeSelected(pos, item));
        }


        //设置刷新监听器
        mListContentSrl.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                // Pull-up on an empty list acts as a refresh, since there is nothing to continue
                // from.
                if (messageAdapter.getItemCount() == 0) {
                    onRefresh(refreshLayout);
                } else {
                    X35AlertMessageFragment.this.loadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Every paging counter, the unread total and the foot flag start over, because the
                // request below always begins with the first group or the first day.
                mListContentSrl.resetNoMoreData();
                pageOffset = 0;
                isLoadingMore = false;
                unreadCount = 0;
                mNewsTv.setVisibility(View.GONE);
                loadMoreFootAdded = false;
                lastListTime = 0;
                emptyRetryCount = 0;
                if (null != loadMoreHelper) {
                    loadMoreHelper.reset();
                }

                List<String> types = null;
                List<String> devices = null;

                if (null != filterDialog) {
                    types = filterDialog.getSelectedTypes();
                    devices = filterDialog.getSelectedDevices();
                }

                // Without a type filter, the first group of up to five presenter types is
                // requested and totalCount records the full count. Example: 12 types request
                // indexes 0 to 4 and leave pageOffset at 5.
                if (null == types || types.isEmpty()) {
                    int start = pageOffset;
                    int end = pageOffset + 5;
                    types = presenter.getAlertTypes();
                    totalCount = types.size();
                    if (end > types.size()) {
                        end = types.size();
                    }

                    pageOffset = end;
                    requestListFromStart("refresh", types.subList(start, end), devices);
                } else {
                    requestListFromStart("refresh", types, devices);
                }
                if (mListContentSrl != null) {
                    // Collapsed mode with pull-up off when more than one type exists, or one type
                    // for which hasAlertType is true; otherwise expanded mode with pull-up on for
                    // day paging. With a type filter totalCount is not updated, so the value from
                    // the last unfiltered refresh decides.
                    if (totalCount > 1 || (totalCount == 1 && presenter.hasAlertType(types.get(0)))) {
                        messageAdapter.setExpanded(false);
                        //禁止上拉
                        mListContentSrl.setEnableLoadMore(false);
                    } else {
                        messageAdapter.setExpanded(true);
                        //允许加载更多
                        mListContentSrl.setEnableLoadMore(true);
                        updateLoadMoreState();
                    }
                }
            }
        });


        // Registered once per view. A notification_arrived broadcast shows mNewsTv only while
        // today's chip is selected, and message 170 hides it 5000 ms later.
        if (null == notifyReceiver) {
            notifyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if ("notification_arrived".equals(intent.getAction())) {
                        String selected = getSelectedDate();
                        if (null != selectedDate && selectedDate.equals(selected)) {
                            if (View.VISIBLE != mNewsTv.getVisibility()) {
                                mNewsTv.setVisibility(View.VISIBLE);
                                if (null != handler) {
                                    handler.sendEmptyMessageDelayed(170, 5000L);
                                }
                            }
                        }
                    }
                }
            };
            if (null != getContext()) {
                IntentFilter intentFilter = new IntentFilter("notification_arrived");
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(notifyReceiver, intentFilter);
            }
        }
    }

    /**
     * 描述：关闭密码输入框
     **/
    private void onPwdCancel(View v) {
        devicePwdDialog.dismiss();
    }

    /**
     * 验证设备密码
     *
     * @param pwd 密码
     */
    private void onPwdInput(DeviceWrapper deviceAlert, String input, String pwd) {
        hideKeyboard();
        showLoading();
        presenter.bindAlertDevice(deviceAlert, pwd);
    }

    /**
     * 描述：显示设备提示框
     **/
    private void onDescClick(DeviceWrapper deviceAlert, View v) {
        showDeviceAlerts(deviceAlert);
    }

    private void onNotifyRemindClick(View view) {
        openNotificationSettings();
    }

    /**
     * Resets paging, refreshes the chip row from the dialog and starts only the refresh animation,
     * so the onRefresh listener does not run. The request is sent here instead: the first five
     * presenter types when no type was chosen, otherwise exactly the chosen types.
     */
    private void onFilterConfirmed(List<String> filterTypes, List<String> filterDevices) {
        loadMoreFootAdded = false;
        isLoadingMore = false;
        pageOffset = 0;
        unreadCount = 0;
        emptyRetryCount = 0;
        lastListTime = 0;
        updateFilterTypes();
        mListContentSrl.autoRefreshAnimationOnly();
        mNewsTv.setVisibility(View.GONE);
        if (filterTypes.isEmpty()) {
            int start = pageOffset;
            int end = pageOffset + 5;
            List<String> types = presenter.getAlertTypes();
            if (end > types.size()) {
                end = types.size();
            }

            pageOffset = end;
            requestListFromStart("other", types.subList(start, end), filterDevices);
        } else {
            requestListFromStart("other", filterTypes, filterDevices);
        }
    }

    /**
     * On success every row is redrawn, and passing -unreadCount to setAlertCount brings the total
     * to 0 when that method's date and page check holds.
     */
    private void onFilterResult(boolean success, @NonNull List<AlertMessageList> info) {
        if (success) {
            if (null != messageAdapter) {
                messageAdapter.notifyDataSetChanged();
            }

            setAlertCount(-unreadCount);
        }
    }

    /**
     * Tapping the chip that is already selected does nothing. Otherwise both paging offsets reset,
     * the styles move to the tapped chip, and the list reloads at offset 0 for the new chip.
     */
    private void onDateSelected(@NonNull View dateView) {
        if (dateView.isSelected()) {
            return;
        }
        emptyRetryCount = 0;
        lastListTime = 0;

        int count = mDateLl.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = mDateLl.getChildAt(i);
            childAt.setSelected(dateView.equals(childAt));
            TextView textView = childAt.findViewById(R.id.date_day_tv);
            if (!childAt.isSelected()) {
                textView.setBackground(null);
                textView.setTextColor(getResources().getColor(R.color.color_text_normal));
            } else {
                textView.setBackgroundResource(R.drawable.bg_date_selected);
                textView.setTextColor(getResources().getColor(R.color.color_theme));
                // Leaving today's date hides the new-messages bar, because it only announces
                // arrivals for today.
                if (null != selectedDate && !selectedDate.equals((String) childAt.getTag())) {//描述：判断tag的日期是否发生变化
                    if (View.GONE != mNewsTv.getVisibility()) {
                        mNewsTv.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (null != loadMoreHelper) {
            loadMoreHelper.reset();
        }

        // Offset 0 because the tapped chip is already the selected one.
        refreshList(0);
        updateLoadMoreState();
    }

    /**
     * 描述：显示加载框
     **/
    private void showLoadingDialog() {
        // isDetached guards against a UI post that runs after the fragment was detached.
        if (isDetached()) {
            return;
        }
        if (null != loadingDialog && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 描述：隐藏加载框
     *
     **/
    private void dismissLoadingDialog() {
        if (isDetached()) {
            return;
        }
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载更多
     **/
    private void loadMore() {
        List<String> types = null;
        List<String> devices = null;

        if (null != filterDialog) {
            types = filterDialog.getSelectedTypes();
            devices = filterDialog.getSelectedDevices();
        }

        // Chosen filter types are all requested in one go, so there is never a further page.
        if (null != types && !types.isEmpty()) {
            mListContentSrl.finishLoadMoreWithNoMoreData();
            return;
        }

        types = presenter.getAlertTypes();
        if (types.isEmpty()) {
            return;
        }

        // One type, or a list with a single group, switches to expanded day paging.
        // emptyRetryCount is the day offset from the chip, and a positive lastListTime is the
        // window's end.
        if (types.size() == 1 || (null != messageAdapter && messageAdapter.getItemCount() == 1)) {
            isLoadingMore = true;
            messageAdapter.setExpanded(true);
            loadMoreHelper.setSingleMode(true);
            //筛选栏未显示或日期偏移为0时，按天继续获取数据
            if (mFilterContentLl.getVisibility() != View.VISIBLE || emptyRetryCount == 0) {
                requestListWithDay("load_more", emptyRetryCount, types, devices, lastListTime);
            } else {
                // With the chip row visible and a non-zero day offset, load-more only stops its
                // indicator.
                mListContentSrl.finishLoadMore();
            }
        } else {
            // Example: 12 types and pageOffset 10 request indexes 10 and 11 and set pageOffset to
            // 12. The next call finds no group left, adds the foot and reports no more data.
            int start = pageOffset;
            int end = pageOffset + 5;
            if (start < types.size()) {
                end = Math.min(types.size(), end);
                pageOffset = end;
                isLoadingMore = true;
                messageAdapter.setExpanded(false);
                loadMoreHelper.setSingleMode(false);

                requestListFromStart("load_more", types.subList(start, end), devices);
            } else {
                // With a null list the foot is appended straight to the adapter, still subject to
                // the guards in appendLoadMoreFoot.
                appendLoadMoreFoot(null);
                mListContentSrl.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * 描述： 刷新当前界面
     **/
    private void refreshList(int offset) {
        // offset is a day offset from the chip currently selected. The reset block stops the
        // indicators, clears the no-more-data state and zeroes paging, scrolling to the top only
        // in collapsed mode.
        if (!skipRefreshReset) {
            mListContentSrl.finishRefresh();
            mListContentSrl.finishLoadMore();
            mListContentSrl.resetNoMoreData();

            if (null != messageAdapter && !messageAdapter.isExpanded()) {
                mMessageListRv.scrollToPosition(0);
            }

            mListContentSrl.autoRefreshAnimationOnly();
            mNewsTv.setVisibility(View.GONE);
            pageOffset = 0;
            isLoadingMore = false;
            unreadCount = 0;
        }

        skipRefreshReset = false;
        loadMoreFootAdded = false;

        List<String> types = null;
        List<String> devices = null;

        if (null != filterDialog) {
            types = filterDialog.getSelectedTypes();
            devices = filterDialog.getSelectedDevices();
        }

        if (null != types && !types.isEmpty()) {
            requestListWithOffset("other", offset, types, devices);
        } else {
            // pageOffset is 0 here unless the reset was skipped, so normally the first five
            // presenter types are requested.
            int start = pageOffset;
            int end = pageOffset + 5;
            types = presenter.getAlertTypes();
            if (end > types.size()) {
                end = types.size();
            }

            pageOffset = end;
            requestListWithOffset("other", offset, types.subList(start, end), devices);
        }
    }

    /**
     * 描述： 获取被选中的日期按钮位置
     *
     **/
    private int getSelectedDateIndex() {
        // Returns -1 when no chip is selected.
        int selected = -1;
        for (int i = 0; i < mDateLl.getChildCount(); i++) {
            if (mDateLl.getChildAt(i).isSelected()) {
                selected = i;
                break;
            }
        }
        return selected;
    }

    private String getSelectedDate() {
        // Returns null when no chip is selected; every caller that parses the result needs a
        // selected chip.
        for (int i = 0; i < mDateLl.getChildCount(); i++) {
            View childAt = mDateLl.getChildAt(i);
            if (childAt.isSelected()) {
                return (String) childAt.getTag();
            }
        }
        return null;
    }

    private void appendLoadMoreFoot(@NonNull List<AlertMessageList> updated) {

        //防止重复添加
        if (loadMoreFootAdded || pageOffset != totalCount || totalCount == 1 || messageAdapter.isExpanded()) {
            return;
        }

        loadMoreFootAdded = true;
        AlertMessageList footItem = new AlertMessageList();
        footItem.setDevName("JA_X35_ALERT_MSG_LIST_FOOT_ACTION");

        // Start value by chip: index 4 gives 1, index 5 gives 2, and any other index gives 0.
        int selectIndex = getSelectedDateIndex();
        if (selectIndex == 4) {
            footItem.setStart(1);
        } else if (selectIndex == 5) {
            footItem.setStart(2);
        } else {
            footItem.setStart(0);
        }
        // The foot normally rides in the incoming result list so it lands after that page's
        // groups.
        if (null != updated) {
            updated.add(footItem);
        } else {
            List<AlertMessageList> newList = new ArrayList<>();
            newList.add(footItem);
            messageAdapter.appendList(newList);
        }
    }

    /**
     * 添加加载更多设备的item
     **/
    private void appendLoadMoreDevice(@NonNull List<AlertMessageList> messageAlerts) {
        // Only a full group of five gets the marker, and only while pageOffset is below the number
        // of types in use (the chosen filter types, else the presenter's). Example: 12 types with
        // pageOffset 5 add it, while pageOffset 12 does not.
        if (messageAlerts.size() == 5) {
            List<String> pickedTypes = null;

            if (null != filterDialog) {
                pickedTypes = filterDialog.getSelectedTypes();
            }

            if (null == pickedTypes || pickedTypes.isEmpty()) {
                pickedTypes = presenter.getAlertTypes();
            }

            boolean endReached = pageOffset >= pickedTypes.size();
            if (!endReached) {
                AlertMessageList listMore = new AlertMessageList();
                listMore.setDevName("JA_X35_ALERT_MSG_LIST_LOAD_MORE_DEVICE");
                messageAlerts.add(listMore);
            }
        }
    }

    /**
     * 描述：显示空列表UI
     **/
    private void showEmptyState(int currTime) {
        if (mListHolderLayout.getVisibility() != View.GONE) {
            mListHolderLayout.setVisibility(View.GONE);
        }
        messageAdapter.clear();
        mListContentSrl.finishRefresh();
        mListContentSrl.finishLoadMore();
        mEventLl.setVisibility(View.VISIBLE);


        String message = getSourceString(StringResourceIds.emptyMessageTip);
        // The text depends on presenter.isAlertSelected for currTime: the plain empty tip when it
        // holds, the unavailable tip otherwise.
        if (!presenter.isAlertSelected(currTime)) {
            message = getString(StringResourceIds.alertUnavailableTip);
        }

        mPicIv.setImageResource(R.mipmap.ic_message_empty);
        mMessageTv.setText(message);
    }

    /**
     * 描述：显示空列表UI
     **/
    private void showNoMessage() {
        // Same layout as showEmptyState, with the no-message picture and text.
        if (mListHolderLayout.getVisibility() != View.GONE) {
            mListHolderLayout.setVisibility(View.GONE);
        }
        messageAdapter.clear();
        mListContentSrl.finishRefresh();
        mListContentSrl.finishLoadMore();
        mEventLl.setVisibility(View.VISIBLE);

        mPicIv.setImageResource(R.mipmap.ic_no_message);
        mMessageTv.setText(StringResourceIds.noMessageTip);
    }

    /**
     * 根据filterDialog 进行过滤 ，使用type展示筛选框
     */
    private void updateFilterTypes() {
        // The chip row is shown only when the adapter has items. A null type list from the dialog
        // leaves the adapter's data unchanged.
        if (null == filterTypeAdapter || null == filterDialog || null == getContext()) {
            return;
        }

        List<FilterTypeInfo> types = filterDialog.getFilterTypes();
        if (null != types) {
            filterTypeAdapter.setData(types);
        }

        mFilterContentLl.setVisibility(filterTypeAdapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
    }


    private void updateDateStrip() {
        //按星期几显示的文字，最后一项为当天
        int[] translates = {StringResourceIds.weekSunday, StringResourceIds.weekMonday, StringResourceIds.weekTuesday, StringResourceIds.weekWednesday, StringResourceIds.weekThursday, StringResourceIds.weekFriday, StringResourceIds.weekSaturday, StringResourceIds.today};
        Calendar calendar = Calendar.getInstance();
        long day = new Date().getTime();
        for (int i = 0; i < mDateLl.getChildCount(); i++) {
            View child = mDateLl.getChildAt(i);
            // Child i is (6 - i) days before now, so with seven children index 6 is today. Only
            // the entry with zero offset equals day exactly; it gets the today label and the
            // selected style, and its tag becomes selectedDate. DAY_OF_WEEK runs from 1 for
            // Sunday, hence week - 1.
            calendar.setTimeInMillis(day - (6 - i) * 24 * 60 * 60 * 1000L);
            int dayOfM = calendar.get(Calendar.DAY_OF_MONTH);
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            String id = dateFormat.format(calendar.getTimeInMillis());
            child.setTag(id);//日期
            child.setOnClickListener(dateClickListener);
            TextView currentDate = child.findViewById(R.id.date_week_tv);
            currentDate.setText(translates[week - 1]);
            if (calendar.getTimeInMillis() == day) {
                currentDate.setText(translates[7]);
            }

            TextView indexDate = child.findViewById(R.id.date_day_tv);
            // Days below 10 get a leading zero, so 7 shows as "07".
            indexDate.setText((dayOfM < 10 ? "0" : "") + dayOfM);
            if (calendar.getTimeInMillis() == day) {
                indexDate.setBackgroundResource(R.drawable.bg_date_selected);
                indexDate.setTextColor(getResources().getColor(R.color.color_theme));
                selectedDate = id;
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * 描述：在列表选择时，同步更新日期
     **/
    private void selectDateByOffset(int offset) {
        // Moves the selection style from the current chip to index + offset. This happens only
        // when the target differs, is at index 4 or above and lies inside the strip. Nothing is
        // requested here. Example: index 6 and offset -3 give 3, which is refused.
        int index = getSelectedDateIndex();
        int newIndex = index + offset;
        if (index != newIndex && newIndex >= 4 && newIndex < mDateLl.getChildCount()) {
            View dateView = mDateLl.getChildAt(index);
            TextView textView = dateView.findViewById(R.id.date_day_tv);
            if (null != textView) {
                textView.setBackground(null);
                textView.setTextColor(getResources().getColor(R.color.color_text_normal));
            }
            dateView.setSelected(false);

            dateView = mDateLl.getChildAt(newIndex);
            textView = dateView.findViewById(R.id.date_day_tv);
            if (null != textView) {
                textView.setBackgroundResource(R.drawable.bg_date_selected);
                textView.setTextColor(getResources().getColor(R.color.color_theme));
            }
            dateView.setSelected(true);
        }
    }

    /**
     * 描述：打开通知设置页面
     **/
    private void openNotificationSettings() {
        // Only opens anything while notifications are off.
        if (null != getContext() && !LocationUtils.isNotificationEnabled(getContext())) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // From API 26 the package travels as EXTRA_APP_PACKAGE; older releases get app_package
            // and app_uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getContext().getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", getContext().getPackageName());
                intent.putExtra("app_uid", getContext().getApplicationInfo().uid);
            }
            // When no activity handles the notification settings intent, the app details screen is
            // opened instead.
            if (intent.resolveActivity(getContext().getPackageManager()) == null) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
            }
            startActivity(intent);
            if (null != deviceDetector) {
                deviceDetector.setDetecting(true, 0);
            }
        }
    }

    /**
     * 根据当前是否为当天来更新加载更多的状态
     *
     */
    private void updateLoadMoreState() {
        // The load-more row is hidden only when the list is expanded and today is selected.
        // Example: expanded on yesterday's chip shows it, and collapsed mode always shows it.
        boolean inCurrDate = null != messageAdapter && messageAdapter.isExpanded()
                && !TextUtils.isEmpty(selectedDate) && selectedDate.equals(getSelectedDate());
        messageAdapter.setShowLoadMore(!inCurrDate);
    }

    private void showIgnoreMessageDialog() {
        // Built once and reused. Confirming sets the stored end time to 0, posts false on
        // ignore_message and cancels the countdown.
        if (ignoreMessageDialog == null) {
            ignoreMessageDialog = new MessageDialog(getContext());
            ignoreMessageDialog.show();
            ignoreMessageDialog.setMessageMargins(-1, 34, -1, 30);
            ignoreMessageDialog.messageView.setText(StringResourceIds.ignoreMessageDialogTip);
            ignoreMessageDialog.leftButton.setText(StringResourceIds.cancel);
            ignoreMessageDialog.rightButton.setText(StringResourceIds.ignoreMessageConfirm);
            ignoreMessageDialog.rightButton.setTextColor(getResources().getColor(R.color.color_dialog_confirm));
            ignoreMessageDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {}

                @Override
                public void confirm(View view) {
                    ignoreSettings.setIgnoreMessageTime(0L);
                    LiveDataBus.get().with("ignore_message", Boolean.class).postValue(false);
                    ignoreCountDownTimer.cancel();
                }

                @Override
                public void onDismiss2(boolean clicked) {}
            });
        }
        if (!ignoreMessageDialog.isShowing()) {
            ignoreMessageDialog.show();
        }
    }

    private void showFilterDialog() {
        // The filter listener is set once, at creation. Each call passes the current chip list
        // back to the dialog so its selection matches the chip row.
        if (filterDialog == null && getContext() != null) {
            filterDialog = new X35MessageFilterDialog(getContext());
            filterDialog.setOnFilterListener((filterTypes, filterDevices) -> onFilterConfirmed(filterTypes, filterDevices));
        }
        if (filterDialog != null) {
            if (!filterDialog.isShowing()) {
                filterDialog.show();
            }
            List<FilterTypeInfo> types = null;
            if (null != filterTypeAdapter) {
                types = filterTypeAdapter.getData();
            }
            filterDialog.setSelectedFilterTypes(types);
        }
    }

    /**
     * 判断当前日期是否发生了变化
     */
    private boolean isDateChanged() {
        // Returns false before initData has run. Otherwise it compares today's formatted date with
        // the date of the today chip from the last strip build.
        if (null == dateFormat) {
            return false;
        }
        return !dateFormat.format(new Date().getTime()).equals(selectedDate);
    }

    private void hideKeyboard() {
        if (null != getActivity()) {
            // Only the view with focus in the activity window is used, and only while it has a
            // window token.
            View v = getActivity().getWindow().getCurrentFocus();
            if (v != null) {
                if (null != v.getWindowToken()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (null != inputMethodManager) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        }
    }

    private void onFilterTypeSelected(int pos, FilterTypeInfo item) {
        // Removes the tapped chip's type from the dialog selection, stops any running indicator
        // and calls autoRefresh, so onRefresh reloads with the remaining selection.
        if (null != filterDialog) {
            filterDialog.removeFilterType(item);
            mListContentSrl.finishRefresh();
            mListContentSrl.finishLoadMore();
            mListContentSrl.autoRefresh();
        }
        // Runs even without a dialog, so the row hides once the adapter is empty.
        mFilterContentLl.setVisibility(filterTypeAdapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void setArguments(@Nullable Bundle args) {
        if (null != args) {
            int type = args.getInt("action", -1);
            if (4 == type) {
                showFilterDialog();

                statsReporter = new MessageCenterReport();
                statsReporter.enterPage(5001);
                statsReporter.addFilter();
                statsReporter.upload();
                return;
            } else if (5 == type) {
                if (null != messageAdapter) {
                    presenter.loadAlerts(messageAdapter.getList2(), (success, info) -> onFilterResult(success, info));
                }
                statsReporter = new MessageCenterReport();
                statsReporter.enterPage(5001);
                statsReporter.addClearUnread();
                statsReporter.upload();
                return;
            } else if (6 == type) {
                if (mIgnoreMessageContentFl.getVisibility() == View.GONE) {
                    mIgnoreMessageContentFl.setVisibility(View.VISIBLE);
                    if (ignoreCountDownTimer == null) {
                        // The stored value is an absolute end in milliseconds, so the timer length
                        // is end minus now. Example: an end 90000 ms away ticks every second for
                        // 90 seconds.
                        long time = ignoreSettings.getIgnoreMessageTime();
                        time -= System.currentTimeMillis();
                        ignoreCountDownTimer = new CountDownTimer(time, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (isAdded() && !isDetached()) {
                                    // Each tick recomputes the remaining time from the stored end
                                    // instead of using millisUntilFinished. The check skips ticks
                                    // that arrive after the fragment left its activity.
                                    long time1 = ignoreSettings.getIgnoreMessageTime();
                                    time1 -= System.currentTimeMillis();
                                    String limitText = getSourceString(StringResourceIds.ignoreMessageCountdown) + "    " + formatCountdown(time1);
                                    mIgnoreMessageTv.setText(limitText);
                                }
                            }

                            @Override
                            public void onFinish() {
                                // Posts false on ignore_message when the period runs out.
                                LiveDataBus.get().with("ignore_message", Boolean.class).postValue(false);
                            }
                        };
                    }
                    // The timer is created once and restarted on each action 6 that finds the
                    // banner hidden.
                    ignoreCountDownTimer.start();
                }
                return;
            } else if (7 == type) {
                if (mIgnoreMessageContentFl.getVisibility() == View.VISIBLE) {
                    mIgnoreMessageContentFl.setVisibility(View.GONE);
                }
                return;
            }
        }
        super.setArguments(args);
    }

    @OnClick(R2.id.phone_jality_alert_msg_filter)
    public void clickFilter(View view) {
        showFilterDialog();
    }

    @OnClick(R2.id.phone_jagv_x35_home_main_message_news)
    public void clickNews(View view) {
        // Refreshes and hides the bar at once.
        mListContentSrl.autoRefresh();
        view.setVisibility(View.GONE);
    }

    @OnClick(R2.id.ajv_x35_alert_message_notify_close)
    public void clickNotifyClose(View view) {
        isNotifyClosed = true;
        mNotifyContentFl.setVisibility(View.GONE);
    }

    @OnClick(R2.id.phone_jagv_x35_home_main_message_ignore_message_close)
    public void clickIgnoreMessageClose(View view) {
        showIgnoreMessageDialog();
    }


    private String formatCountdown(long left) {
        // Truncates to whole seconds. Example: 3725000 ms is 3725 s, giving h 1, m (3725 - 3600) /
        // 60 = 2 and s 5, so "01:02:05".
        int second = (int) (left / 1000);
        StringBuffer buffer = new StringBuffer();
        int h = second / 60 / 60;
        int m = (second - h * 60 * 60) / 60;
        int s = second % 60;
        return buffer
                .append(h < 10 ? "0" + h : h)
                .append(":")
                .append(m < 10 ? "0" + m : m)
                .append(":")
                .append(s < 10 ? "0" + s : s).toString();
    }

    /**
     * Counts over groups with a positive count: devices, summed count, image and non-image entries
     * among their list_count entries, and devices with unread messages. The report is uploaded at
     * once, while the logger waits for onPause or hiding. Example: groups with counts 3, 0 and 2
     * give 2 devices and a NotMsgDeviceCnt of 1.
     */
    private void reportListStats(@NonNull List<AlertMessageList> result) {
        int devices = 0;
        int msgDevices = 0;
        int msgCount = 0;
        int imgMsgCount = 0;
        int notImgMsgCount = 0;
        for (int i = 0; i < result.size(); i++) {
            AlertMessageList list = result.get(i);
            if (list.getCount() > 0) {
                devices++;
                msgCount += list.getCount();
                for (int j = 0; j < list.getList_count(); j++) {
                    String url = list.getList().get(j).getOssImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        imgMsgCount++;
                    } else {
                        notImgMsgCount++;
                    }
                }
                if (list.getUnread_count() > 0) {
                    msgDevices++;
                }
            }
        }

        statsReporter = new MessageCenterReport();
        statsReporter.enterPage(5001);
        statsReporter.setDevicesCount(devices);
        statsReporter.setMsgDevicesCount(msgDevices);
        statsReporter.setMsgCount(msgCount);
        statsReporter.ImgMsgCnt(imgMsgCount);
        statsReporter.upload();

        listCountLogger = new MessageCenterListCntLogger();
        listCountLogger.ImgMsgCnt(imgMsgCount);
        listCountLogger.NotImgMsgCnt(notImgMsgCount);
        listCountLogger.MsgDeviceCnt(devices);
        listCountLogger.NotMsgDeviceCnt(result.size() - devices);
    }

}
