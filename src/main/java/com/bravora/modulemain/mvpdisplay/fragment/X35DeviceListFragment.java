/*
 * Shows the user's devices in a RecyclerView and serves as the view that a presenter drives
 * through the ActivityView callbacks. The presenter pushes device lists, search results, ad rows
 * and prompt requests, and this fragment turns them into adapter rows, dialogs and navigation. Row
 * taps arrive in itemClickListener, which switches on an action code. Each branch asks a presenter
 * builder for a Bundle and then opens a screen, either by route name through Router or by class
 * through startActivity. Most dialogs are fields that are built on first use, reused after that,
 * and released in onDestroyView. The resumed, pendingRefresh, adLoaded and adDismissed flags
 * decide when native and interstitial ads load.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.activity.help.HelpAndFeedBackActivity;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdListenerAdapter;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.http.log.ans.ADVideoClaimResultLogger;
import com.dalvafen.http.log.ans.Free4GTrafficCardLogger;
import com.dalvafen.http.log.collector.PVStatisticsLogger;
import com.dalvafen.http.pojo.cloud.ActivityDetailInfo;
import com.dalvafen.http.pojo.cloud.ActivityParticipateInfo;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.http.pojo.user.LoginUserInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.list.NativeAdInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.FreeServiceDialog;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ReferConstant;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import com.bravora.modulemain.adapter.X35DeviceListAdapter;
import com.bravora.modulemain.base.BaseRefreshMVPFragment;
import com.bravora.modulemain.decoration.X35ListItemDecoration;
import com.bravora.modulemain.dialog.AbortVideoAdCloudDialog;
import com.bravora.modulemain.dialog.ActivePanelDialog;
import com.bravora.modulemain.dialog.AdvPopupDialog;
import com.bravora.modulemain.dialog.CloudExpirePromptDialog;
import com.bravora.modulemain.dialog.CloudIntroduceDialog;
import com.bravora.modulemain.dialog.DeviceBindSuccessDialog;
import com.bravora.modulemain.dialog.DeviceQrCodeDialog;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulemain.dialog.FactoryPromotionCloudDialog;
import com.bravora.modulemain.dialog.FourGExpireDialog;
import com.bravora.modulemain.dialog.FreeCloudStorageDialog;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.dialog.PIRHintDialog;
import com.bravora.modulemain.dialog.ReceiveAdCloudSuccessDialog;
import com.bravora.modulemain.dialog.RechargeCenterDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.dialog.ShareModifyPwdDialog;
import com.bravora.modulemain.dialog.X35DevOfflineHelpDialog;
import com.bravora.modulemain.dialog.X35DeviceEditDialog;
import com.bravora.modulemain.dialog.X35IOTOnTrialInfoDialog;
import com.bravora.modulemain.dialog.X35ListMoreDialog;
import com.bravora.modulemain.event.ListItemCallback;
import com.bravora.modulemain.contract.ActivityPresenter;
import com.bravora.modulemain.contract.ActivityView;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.mvpdisplay.presenter.X35DeviceListPresenter;
import com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity;
import com.bravora.modulemain.x350.view.X35DevSettingGatewayActivity;
import com.bravora.modulemain.x350.view.X35DevSettingSingleActivity;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表
 */
public class X35DeviceListFragment extends BaseRefreshMVPFragment implements ActivityView {

    /** Takes a command reply with the device and id it was sent for (see {@link DeviceListenerCallback}). */
    interface DeviceListCallback {
        /**
         * Implemented by a method reference to updatePendingSwitch in showPendingCloseDialog. That
         * method compares uid with the device's UID before it touches the more-dialog switch, so a
         * late reply for another device changes nothing.
         */
        void handleCommandResult(DeviceWrapper device, String uid, String name, int state, int status);
    }

    /**
     * Bundle key under which onSaveInstanceState stores the resumed flag. onCreate reads it back
     * and passes it to presenter.setAdVisible.
     */
    private static final String ENABLE_KEY = "ENABLE";
    /**
     * Static, so it is shared by every instance of this fragment for the life of the process. Row
     * action 22 sets it to true and this class never sets it back. While it is true,
     * showActivityAd adds no bottom ad row.
     */
    private static boolean nativeAdSuppressed;
    /**
     * Tag for the DeviceQrCodeDialog that openActivityDialog adds to the child fragment manager.
     */
    private static final String QR_TAG = "QR_CODE_FROM_LIST_ADD";

    /**
     * Used only by showActivityList, to show the highlighted "no result" text for a search or to
     * hide it again.
     */
    @BindView(R2.id.layout_empty_device_iv)
    TextView mEmptyDataTv;
    @BindView(R2.id.device_list_rv)
    RecyclerView mListRv;
    /**
     * Created in initList only when a context exists, so several callers check it for null first.
     */
    private X35DeviceListAdapter deviceListAdapter;

    /**
     * Holds the last toast that showCustomToast built. It is cancelled before a replacement is
     * shown so two toasts never queue up, and it is cancelled again in onDestroyView.
     */
    private CustomToast toast;

    /**
     * Each dialog field from here on is built the first time its show method runs and reused after
     * that. Those that onDestroyView releases are dismissed and set to null there, so a recreated
     * view builds fresh ones against the new activity.
     */
    private MessageDialog iotSupportDialog;
    private LoginPromptDialog loginPromptDialog;
    private MessageDialog resetWayDialog;
    private MessageDialog shareOpenDialog;
    /**
     * Shared by every showActionDialog call. Each call rewrites its title, message, buttons and
     * listener, so only the latest request's content and handler remain.
     */
    private MessageDialog actionDialog;
    /**
     * Carries a mark of the form uid + "#" + status, written by showCloudTipDialog.
     * dismissTipDialog reads that mark to tell which device and status the open prompt belongs to.
     */
    private MessageDialog tipDialog;
    private PIRHintDialog pirHintDialog;
    private ShareModifyPwdDialog shareModifyPwdDialog;
    private ShareDeviceDialog shareDeviceDialog;
    private DevicePwdDialog devicePwdDialog;
    private ToggleDialog cloudNoticeDialog;
    /**
     * Built once, then cleared and refilled each time showMoreDialog runs. The mapping and pending
     * callbacks update its switches only when the reply's uid matches the device they were given.
     */
    private X35ListMoreDialog moreDialog;
    private CloudIntroduceDialog cloudIntroduceDialog;
    private X35DeviceEditDialog deviceEditDialog;

    /**
     * confirmDialog is the single ToggleDialog behind both delete flows, styled once in
     * initConfirmDialog. remindDialog backs showShareReminderDialog.
     */
    private ToggleDialog confirmDialog, remindDialog;
    private FWUpgradePromptDialog fwUpgradeDialog;
    /**
     * Created in initData and used to post loading-dialog work and the scroll settle task.
     * onDestroyView clears its queue and sets it to null, after which showLoading and
     * dismissLoading do nothing.
     */
    private Handler uiHandler;
    private DeviceBindSuccessDialog deviceBindSuccessDialog;
    private ReceiveAdCloudSuccessDialog receiveAdCloudSuccessDialog;
    /**
     * Map from device serial ID to the card tip dialog for that device. Each device therefore
     * keeps its own dialog and its own "not remind" check state.
     */
    private Map<String, ToggleDialog> normalTipDialogs;
    /**
     * Same per-serial map as normalTipDialogs, but for the free-cloud share notice that
     * showCardTipDialog builds when freeCloud is true.
     */
    private Map<String, ToggleDialog> shareTipDialogs;
    RechargeCenterDialog rechargeCenterDialog;
    /**
     * True between onResume and onPause, and restored from saved state in onCreate.
     * updateScrollRatio and openActivityDialog do nothing while it is false.
     */
    private boolean resumed;

    /**
     * Marked as leaving each time this fragment starts something that may take the user out of the
     * app. onResume clears the mark when it finds it set.
     */
    private ProcessDetectHelper.ProcessDetector processDetector;
    private LoadingDialog2 loadingDialog;

    // 列表上滑使总标题栏 逐渐消失的百分比 (0-1)
    @FloatRange(from = 0.0, to = 1.0)
    private float scrollRatio;
    /**
     * Kept in a field so onDestroyView can remove the exact listener that initListener added; the
     * field is then set to null so the next initListener builds a new one.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private MessageDialog openLinkDialog;
    private DevicePwdDialog pwdInputDialog;
    /**
     * A second detector from the same factory, marked with code 1 only when the mail chooser opens
     * from an ad row.
     */
    private ProcessDetectHelper.ProcessDetector mailProcessDetector;

    @BindView(R2.id.ad_container_fl)
    FrameLayout mAdContainerFl;

    private AdvPopupDialog adPopupDialog;
    private AbortVideoAdCloudDialog abortAdCloudDialog;

    private X35IOTOnTrialInfoDialog trialInfoDialog;
    private MessageDialog pendingDialog;
    /**
     * Holds the instance returned by AdManager.getRewardAd. The watch-ad flow in showActivePanel
     * loads and shows it, and onPause forwards pause to it.
     */
    private AdInstance nativeAdLoader;
    /**
     * Read once in initData from the style configuration. It gates the banner load in
     * showActivityDevices and the bottom ad rows in showActivityAd.
     */
    private boolean adEnabled;
    /**
     * Interstitial ad created by loadInterstitialAd; onDestroyView clears its listener and
     * destroys it.
     */
    private AdInstance interstitialAdLoader;
    /**
     * Holds the result of deviceListAdapter.dismissNativeAd(true). A click on a native ad row
     * dismisses the old ad first only while this is false.
     */
    private boolean firstLoadPending = true;
    /**
     * True until the first onPause. From then on, each onResume dismisses and reloads the native
     * ad row. setPendingRefresh can only set it back to true.
     */
    private boolean pendingRefresh = true;
    /**
     * Wall-clock milliseconds when the interstitial was last dismissed. It starts at 0, so the
     * first interval check in onResume always passes.
     */
    private long lastAdDismissTime;
    private FreeCloudStorageDialog freeStorageDialog;
    private ActivePanelDialog activePanelDialog;

    /**
     * Passed to the adapter and the item decoration. When true, initList adds no header and the
     * decoration's second offset is 0.
     */
    private boolean simpleMode;

    /**
     * The two-lens camera's settings screen, found by name while its package is not in the build;
     * the one-lens settings screen stands in until then.
     */
    private static Class<?> binocularSettingActivity() {
        // Class.forName throws ClassNotFoundException when the name does not resolve at run time.
        // The catch returns the one-lens screen so callers always get a class they can start. No
        // result is cached, so the lookup runs again at each call.
        try {
            return Class.forName("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity");
        } catch (ClassNotFoundException e) {
            return X35DevSettingSingleActivity.class;
        }
    }
    /**
     * Registered with the base fragment in initPresenter. Every view callback here is answered by
     * this one instance.
     */
    private final ActivityPresenter presenter = new X35DeviceListPresenter();

    /**
     * Posted 800 ms after a fling settles to idle. It asks the presenter to refresh the status of
     * each visible device row and reloads the native ad if an ad row is on screen.
     */
    private final Runnable scrollSettleTask = new Runnable() {
        @Override
        public void run() {

            // Because the task runs after a delay, the fragment may be detached or the list unset
            // by then. This guard keeps it from touching a dead view.
            if (null == getContext() || getActivity() == null || isDetached() || mListRv.getLayoutManager() == null) {
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) mListRv.getLayoutManager();
            // It walks only the rows currently on screen, so the number of status refreshes stays
            // near the visible count rather than the full list.
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisible; i <= lastVisible; i++) {
                ListItemInfo info = deviceListAdapter.getItemAt(i);
                // Null rows are skipped. Rows that are neither a device nor a native ad (header,
                // placeholder, banner) are ignored.
                if (info == null) {
                    continue;
                }

                if (info instanceof DeviceWrapper) {
                    presenter.refreshStatus((DeviceWrapper) info);
                } else if (info instanceof NativeAdInfo) {
                    deviceListAdapter.loadNativeAd(mListRv);
                }
            }
        }
    };

    /**
     * Attached to the adapter in initListener. It receives row clicks, long clicks, child-view
     * clicks and text input from the search row.
     */
    private final ListItemCallback itemClickListener = new ListItemCallback() {
        @Override
        public void onItemClick(ListItemInfo info, int position) {
            // Glide requests are paused while the list is settling (see the scroll listener), so a
            // tap during a fling neither refreshes status nor reloads an ad.
            if (getContext() != null && !Glide.with(getContext()).isPaused()) {
                if (info instanceof DeviceWrapper) {
                    presenter.refreshStatus((DeviceWrapper) info);
                } else if (info instanceof NativeAdInfo) {
                    // The old ad is dismissed only when the previous dismissNativeAd result was
                    // false. The new result is stored, so two quick taps do not dismiss twice in a
                    // row.
                    if (!firstLoadPending) {
                        firstLoadPending = deviceListAdapter.dismissNativeAd(true);
                    }
                    deviceListAdapter.loadNativeAd(mListRv);
                }
            }
        }

        @Override
        public void onItemLongClick(ListItemInfo info, int position, int type) {
            if (processDetector != null) {
                // A long press counts as leaving, with code 0, so the detector's state in onResume
                // reflects it.
                processDetector.markLeaving(true, 0);
            }
        }

        @Override
        public void onItemChildClick(View view, ListItemInfo info, int position, int action, Object... args) {
            // Only devices can be in a removing state. A device row being removed ignores every
            // child action, while ad and other rows go on.
            boolean isDevice = info instanceof DeviceWrapper;
            if (isDevice && info.isRemoving()) {
                return;
            }
            // The adapter passes a numeric action code. Each case below either routes with a
            // presenter-built Bundle or opens a dialog. Unknown codes fall to default and do
            // nothing.
            switch (action) {
                case 1:
                    // Only an ad row (view type 10) whose clicked ADInfo.DataBean is in args[0] is
                    // handled here. Any other row falls through to the case 7 block below.
                    if (10 == info.getViewType() && args.length > 0) {
                        ADInfo.DataBean bean = (ADInfo.DataBean) args[0];
                        // A null Bundle from the presenter means there is nothing to open, and the
                        // click ends at the break.
                        Bundle data = presenter.buildAdPayArgs((ADInfo) info, bean);
                        if (data != null) {
                            // "from" selects the target screen. 29 opens help and feedback with
                            // the product-suggestion flag, 36 opens the mail chooser, any other
                            // positive value opens the cloud store, and 0 or less opens the
                            // network map.
                            int from = data.getInt("from", 0);
                            if (from > 0) {
                                if (from == 29) {
                                    Intent intent = new Intent(requireContext(), HelpAndFeedBackActivity.class);
                                    intent.putExtra("newhelpandfeedback", false);
                                    intent.putExtra("product_suggest", true);
                                    startActivity(intent);
                                    break;
                                }
                                if (from == 36) {
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    // The mailto: URI takes its address from the style
                                    // configuration. ACTION_SENDTO then offers only mail apps.
                                    intent.setData(Uri.parse("mailto:"
                                            + JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().getEmail()));
                                    startActivity(Intent.createChooser(intent, "请选择邮件类型应用"));
                                    // Marks leaving with code 1 so the return from the mail app
                                    // can be told apart from other exits.
                                    if (mailProcessDetector != null) {
                                        mailProcessDetector.markLeaving(true, 1);
                                    }
                                    break;
                                }
                                // Tags the store visit as coming from the top banner of the device
                                // list before the store is opened by route name.
                                data.putString(ReferConstant.REFER_FROM,
                                        ReferConstant.CloudStoreV03.REFER_DEVICE_LIST_TOP_BANNER.referTag);
                                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                router.with(data);
                                router.go(X35DeviceListFragment.this);
                                break;
                            }
                            // Reached when "from" is 0 or negative.
                            Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity")
                                    .go(X35DeviceListFragment.this);
                        }
                        break;
                    }
                    // 非广告项按播放处理
                case 7: {
                    // The cast assumes the row is a DeviceWrapper, which holds for the play
                    // actions on device rows.
                    DeviceWrapper wrapper = (DeviceWrapper) info;
                    Bundle data = presenter.buildPaymentArgs(wrapper, 0, action == 7);
                    if (data != null) {
                        openDisplay(data, wrapper);
                    }
                    break;
                }
                // Opens the per-device more menu, which showMoreDialog fills according to what the
                // device supports.
                case 2:
                    showMoreDialog((DeviceWrapper) info);
                    break;
                // Tried in order. A non-zero "from" opens the 4G card manager with the presenter's
                // Bundle. A non-zero nick_dev_status opens the offline help dialog for the device.
                // Otherwise a new Bundle holding only uid_key and from 4 opens the same manager by
                // class name.
                case 4: {
                    DeviceWrapper wrapper = (DeviceWrapper) info;
                    Bundle data = presenter.buildReceiptArgs(wrapper);
                    if (data != null) {
                        if (data.getInt("from") != 0) {
                            startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class)
                                    .putExtras(data));
                            break;
                        }
                        if (data.getInt("nick_dev_status") != 0) {
                            X35DevOfflineHelpDialog dialog = new X35DevOfflineHelpDialog(getContext());
                            dialog.show();
                            dialog.setDevice(wrapper);
                            break;
                        }
                        Bundle cardData = new Bundle();
                        cardData.putString("uid_key", wrapper.getUID());
                        cardData.putInt("from", 4);
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity");
                        startActivity(intent.putExtras(cardData));
                    }
                    break;
                }
                case 5: {
                    // The share screen receives whatever Bundle the presenter built; a null Bundle
                    // opens nothing.
                    Bundle data = presenter.buildShareArgs((DeviceWrapper) info);
                    if (data != null) {
                        openActivityGuide(data);
                    }
                    break;
                }
                case 6: {
                    // Opens the alert message screen through openActivityPage, which clears the
                    // task stack flags.
                    Bundle data = presenter.buildBillArgs((DeviceWrapper) info);
                    if (data != null) {
                        openActivityPage(data);
                    }
                    break;
                }
                case 8: {
                    DeviceWrapper wrapper = (DeviceWrapper) info;
                    // Settings are opened through openSetting, which picks the screen from the
                    // device kind.
                    Bundle data = presenter.buildDeviceArgs(wrapper);
                    if (data != null) {
                        openSetting(data, wrapper);
                    }
                    break;
                }
                case 9: {
                    DeviceWrapper wrapper = (DeviceWrapper) info;
                    Bundle data = presenter.buildRechargeArgs(wrapper);
                    if (data != null) {
                        // Checked in order. Panorama or C-chip opens SingleSettingActivityV2, a
                        // two-lens device opens the binocular screen, a channel count other than 1
                        // opens the gateway screen, and otherwise the single screen opens.
                        // Example: a plain two-channel camera opens X35DevSettingGatewayActivity.
                        // Unlike openSetting, this ladder has no NVR check.
                        Class<?> activityClass = !wrapper.isPanoramaDev() && !wrapper.isCChipDevice()
                                ? wrapper.isBinocularDevice() ? binocularSettingActivity()
                                : wrapper.getChannelCount() != 1 ? X35DevSettingGatewayActivity.class
                                : X35DevSettingSingleActivity.class : SingleSettingActivityV2.class;
                        startActivity(new Intent(requireContext(), activityClass).putExtras(data));
                    }
                    break;
                }
                case 14: {
                    Bundle data = presenter.buildOrderArgs((DeviceWrapper) info);
                    if (data != null) {
                        // Opens the storage settings screen by route name with the presenter's
                        // Bundle.
                        IRouter router = Router.build("com.bravora.modulemain.x350.view.X35DevSettingStorageActivity");
                        router.with(data);
                        router.go(X35DeviceListFragment.this);
                    }
                    break;
                }
                case 25:
                    // Logs a 4G card click of type 1, then falls through into case 15 to open the
                    // traffic or cloud page.
                    log4GCardClick((DeviceWrapper) info, 1);
                    // 继续进入流量/云存储页面
                case 15: {
                    // Tried in order. The style check sends every case to the card manager. Then
                    // "from" 24 opens the store. "from" 22 opens the store when there is no
                    // recharge_url and the official-account recharge screen when there is one. Any
                    // other value opens the card manager.
                    Bundle data = presenter.buildRefundArgs((DeviceWrapper) info);
                    if (data != null) {
                        int from = data.getInt("from");
                        if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
                            startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class)
                                    .putExtras(data));
                            break;
                        }
                        if (from == 24) {
                            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            router.with(data);
                            router.go(X35DeviceListFragment.this);
                            break;
                        }
                        if (from == 22) {
                            if (TextUtils.isEmpty(data.getString("recharge_url"))) {
                                // The on-trial refer tag is added only when the path started as
                                // action 25, the card tap that fell through.
                                if (25 == action) {
                                    data.putString(ReferConstant.REFER_FROM,
                                            ReferConstant.CloudStoreV03.REFER_ON_TRAIL_INFO_DEVICE_LIST_CARD.referTag);
                                }
                                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                router.with(data);
                                router.go(X35DeviceListFragment.this);
                                break;
                            }
                            startActivity(new Intent(requireContext(), OfficialAccountRechargeActivity.class)
                                    .putExtras(data));
                            break;
                        }
                        startActivity(new Intent(requireContext(), X35DevSetting4gCardManagerActivity.class)
                                .putExtras(data));
                    }
                    break;
                }
                case 16:
                    // Tapping this row opens the scene list; the row's data is not used.
                    Router.build("com.dalvafen.moduletuya.activity.SceneListActivity").go(X35DeviceListFragment.this);
                    break;
                case 17:
                    // The Intent comes straight from the presenter and is started as is.
                    startActivity(presenter.buildIntent((DeviceWrapper) info));
                    break;
                case 18:
                    Router.build("com.bravora.modulemain.mvpdisplay.activity.X35DemoCentreActivity").go(X35DeviceListFragment.this);
                    break;
                case 19: {
                    // Returns to the main activity with from 27. CLEAR_TOP removes any activities
                    // above it in the task.
                    IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
                    router.with("from", 27);
                    router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    router.go(X35DeviceListFragment.this);
                    break;
                }
                case 21: {
                    DeviceWrapper wrapper = (DeviceWrapper) info;
                    // Uses the cloud display path: openCloudDisplay sets display mode 1 on the
                    // device before routing.
                    Bundle data = presenter.buildPayIntentArgs(wrapper, 0);
                    if (data != null) {
                        openCloudDisplay(data, wrapper);
                    }
                    break;
                }
                case 22:
                    // Hides bottom ad rows for the rest of the process; see the field.
                    nativeAdSuppressed = true;
                    break;
                case 23: {
                    // Only device rows can open the recharge center, because its items come from
                    // presenter.getRechargeItems for that device.
                    if (!isDevice) {
                        break;
                    }
                    if (rechargeCenterDialog == null) {
                        rechargeCenterDialog = new RechargeCenterDialog(getContext())
                                .setData(presenter.getRechargeItems((DeviceWrapper) info));
                        break;
                    }
                    rechargeCenterDialog.show();
                    break;
                }
                case 24: {
                    DeviceWrapper wrapper = (DeviceWrapper) info;
                    // Logs a 4G card click of type 2 before opening the card manager with from 20
                    // and the device UID.
                    log4GCardClick(wrapper, 2);
                    IRouter router = Router.build("com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity");
                    router.with("from", 20);
                    router.with("uid_key", wrapper.getUID());
                    router.go(X35DeviceListFragment.this);
                    break;
                }
                case 26:
                    // Shows the cloud introduction dialog, whose button opens the store with the
                    // card refer tag.
                    showCloudIntroduce((DeviceWrapper) info);
                    break;
                case 27:
                    // Hands the device to the presenter without opening any screen here.
                    presenter.openCloudService((DeviceWrapper) info);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onItemChildLongClick(View view, ListItemInfo info, int position, int channel, int action) {
            // Only action 10 is handled. The device and the pressed channel build the Bundle for
            // the device code screen.
            if (action == 10) {
                Bundle data = presenter.buildConfigArgs((DeviceWrapper) info, channel);
                if (data != null) {
                    restoreActivityState(data);
                }
            }
        }

        @Override
        public void onItemTextChanged(ListItemInfo info, int position, int type, CharSequence text) {
            // Each text change is sent to the presenter as a String through openList.
            presenter.openList(text.toString());
        }
    };
    /**
     * Set on interstitial dismissal and in onPause. onResume loads a new interstitial only while
     * this is true.
     */
    private boolean adDismissed = false;
    /**
     * Minimum milliseconds between an interstitial's dismissal and the next load in onResume.
     */
    private int adShowInterval = 100;
    /**
     * Set when an interstitial is shown; onPause reads it to decide whether adDismissed becomes
     * true.
     */
    private boolean adLoaded = false;
    private ActiveEntryReceiver activeEntryReceiver;

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base class; it must contain the views bound through R2 ids above.
        return R.layout.y2;
    }


    @Override
    protected void initView() {
        // super runs first so the base class can set up the view. initData must then run before
        // initList and initListener, because it creates the handler, the tip-dialog maps and the
        // detectors they use.
        super.initView();
        initData();
        initList();
        initListener();
    }

    private void initData() {
        // The no-argument Handler binds to the calling thread's Looper. initView runs on the main
        // thread, so posted work runs there too.
        uiHandler = new Handler();

        normalTipDialogs = new HashMap<>();
        shareTipDialogs = new HashMap<>();

        processDetector = ProcessDetectHelper.getDetector();
        loadingDialog = new LoadingDialog2(getActivity());
        // Because the field is kept across view recreation, an existing reward ad instance is
        // reused rather than requested again.
        if (nativeAdLoader == null) {
            nativeAdLoader = AdManager.getRewardAd(getContext());
        }
        mailProcessDetector = ProcessDetectHelper.getDetector();

        // Read once; a later change to the style configuration is not seen until the view is
        // created again.
        adEnabled = JAODMManager.mJAODMManager.getJaMe().getYiShunXiangStyle().isEnableShow();
        activeEntryReceiver = new ActiveEntryReceiver();

        IntentFilter activeFilter = new IntentFilter();
        activeFilter.addAction("ACTIVE_PANEL_ENTRY_CLICK");
        // Registered on the local broadcast bus for ACTIVE_PANEL_ENTRY_CLICK, which
        // onFreeStorageClaim itself sends. onDestroyView unregisters it.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(activeEntryReceiver, activeFilter);
    }

    private void initList() {
        // Without a context the whole list setup is skipped, leaving deviceListAdapter null; later
        // methods check for that.
        if (getContext() != null) {
            mListRv.setLayoutManager(new LinearLayoutManager(getContext()));
            deviceListAdapter = new X35DeviceListAdapter(getContext(), simpleMode);
            mListRv.setAdapter(deviceListAdapter);
            // Uses 14 dp spacing, and a second offset of −76 dp that simple mode sets to 0.
            mListRv.addItemDecoration(new X35ListItemDecoration(DensityUtils.dp2px(getContext(), 14f),
                    simpleMode ? 0 : -DensityUtils.dp2px(getContext(), 76f)) {
                @Override
                public int getFirstItemOffset() {
                    // In simple mode, when the first row is the type 14 row, the first-item offset
                    // is 0; in every other case the decoration's own value is used.
                    if (X35DeviceListFragment.this.simpleMode && deviceListAdapter != null
                            && deviceListAdapter.getItemCount() > 0) {
                        ListItemInfo info = deviceListAdapter.getItemAt(0);
                        if (info != null && info.getViewType() == 14) {
                            return 0;
                        }
                    }

                    return super.getFirstItemOffset();
                }
            });

            // Turning off change animations stops refreshItem and notifyDataSetChanged from
            // cross-fading rows on every status update.
            RecyclerView.ItemAnimator itemAnimator = mListRv.getItemAnimator();
            if (itemAnimator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            }
            // Seeds the list with one row of view type 18 so it is not empty before the
            // presenter's first device list replaces it.
            List<ListItemInfo> infoList = new ArrayList<>();
            ListItemInfo info = new ListItemInfo();
            info.setViewType(18);
            infoList.add(info);
            deviceListAdapter.updateItems(infoList, false);

            if (!simpleMode) {
                // The header row exists only outside simple mode.
                deviceListAdapter.addHeader();
            }

            // HabitPrefs.pruneDeviceBelongInfo runs once per list setup, before
            // showActivityDevices reads belong info again.
            HabitPrefs.pruneDeviceBelongInfo();
        }
    }

    private void initListener() {
        mListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Only IDLE and SETTLING are recorded, never DRAGGING. A drag released without a fling
            // goes IDLE → DRAGGING → IDLE with lastState still IDLE, so no refresh runs; a fling
            // goes SETTLING → IDLE and schedules one.
            private int lastState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll events can arrive while the fragment is detaching or after uiHandler was
                // cleared in onDestroyView.
                if (null == getContext() || getActivity() == null || isDetached() || uiHandler == null) {
                    return;
                }

                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Image loading resumes once the list stops, having been paused during the
                        // fling.
                        Glide.with(getContext()).resumeRequests();

                        if (lastState == RecyclerView.SCROLL_STATE_SETTLING) {
                            // Removing any pending run first means a series of flings yields one
                            // refresh, 800 ms after the last one settles.
                            uiHandler.removeCallbacks(scrollSettleTask);
                            uiHandler.postDelayed(scrollSettleTask, 800);
                        }

                        lastState = newState;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        // Pausing Glide while the list settles spares image decoding during fast
                        // scrolls and marks the state that onItemClick checks.
                        Glide.with(getContext()).pauseRequests();

                        lastState = newState;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step recomputes the header fade ratio.
                updateScrollRatio();
            }
        });
        if (layoutListener == null) {
            // Created only when null; onDestroyView sets it back to null after removing it, so a
            // recreated view gets a new listener.
            layoutListener = () -> onGlobalLayout();
        }
        // Global layout fires after data changes too, so the ratio is also kept right when rows
        // change without a scroll.
        mListRv.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (null != deviceListAdapter) {
            // The adapter reports all row interactions to itemClickListener.
            deviceListAdapter.setListener(itemClickListener);
        }

        // Starts the presenter's load with argument 15, the same value every call site in this
        // class passes, including onRefresh.
        presenter.isAdEnabled(15);

        // Observed with the fragment's view lifecycle as the owner, so updates stop when the view
        // is destroyed. The posted value itself is ignored.
        LiveDataBus.get().with("alert_message", Integer.class).observe(getViewLifecycleOwner(), value -> onAlertMessage(value));
    }

    /**
     * The posted value is ignored; each alert_message event asks the presenter for refreshPay.
     */
    private void onAlertMessage(Integer data) {
        presenter.refreshPay();
    }

    private void onGlobalLayout() {
        // A height of 0 means the list has not been measured yet, and any ratio would be
        // meaningless.
        if (mListRv != null && mListRv.getHeight() > 0) {
            updateScrollRatio();
        }
    }

    /**
     * Computes how far the header row (view type 16) has scrolled out of the window and reports a
     * new value to refreshCallback only when it changes. When another row is first, the ratio is
     * 1.
     */
    private void updateScrollRatio() {
        // While paused, the ratio is neither computed nor reported. onResume calls this method
        // again to catch up.
        if (mListRv == null || mListRv.getLayoutManager() == null || !resumed) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) mListRv.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        // −1 means no row is visible, and the stored ratio is left as is.
        if (firstVisible > -1) {
            ListItemInfo info = deviceListAdapter.getItemAt(firstVisible);
            if (info != null && info.getViewType() == 16) {
                View itemView = layoutManager.findViewByPosition(firstVisible);
                if (itemView != null && itemView.getHeight() > 0) {
                    float ratio;
                    int[] location = new int[2];
                    itemView.getLocationInWindow(location);
                    // getLocationInWindow measures from the window's top edge, so the ratio grows
                    // only once the header's top passes above the window.
                    if (location[1] < 0) {
                        // Example: a 200 px header whose top is at −40 gives 40 × 2.205 / 200 =
                        // 0.441. At −91 it gives 1.003, which is clamped to 1, so the fade
                        // completes after about 45% of the header has left.
                        ratio = -location[1] * 2.205F / itemView.getHeight();
                        if (ratio > 1) {
                            ratio = 1;
                        }
                    } else {
                        ratio = 0;
                    }
                    if (ratio != scrollRatio) {
                        scrollRatio = ratio;

                        if (refreshCallback != null) {
                            refreshCallback.onScrollOffsetChanged(ratio);
                        }
                    }
                }
            } else {
                // Once the header has left the first position, the ratio is pinned at 1 and
                // reported only on the change.
                if (1 != scrollRatio) {
                    scrollRatio = 1;

                    if (refreshCallback != null) {
                        refreshCallback.onScrollOffsetChanged(1);
                    }
                }
            }
        }
    }

    @Override
    public float getScrollRatio() {
        return scrollRatio;
    }

    @Override
    public void showActivityUrl(@NonNull String version) {
        // The version string is passed as the upgrade dialog's message.
        showFwUpgradeDialog(version);
    }

    @Override
    public void showRefreshFailed() {
        // Loading is closed first, because a failed refresh may end a load that showLoading
        // started.
        dismissLoading();

        ToastMaker.make(getContext(), getSrcString(SrcStringManager.SRC_refresh_failed)).show();
    }

    private void toggleMapping(DeviceWrapper device, boolean newState) {
        // Turning mapping off first shows the cloud location notice, unless the user once
        // confirmed it with "not remind" checked.
        if (!newState && !HabitPrefs.isCloudLocationNoticeShown()) {
            showCloudLocationNotice();
        }
        // DeviceOpCallback receives the state before the change, the inverse of newState, along
        // with the device and UID it was sent for.
        boolean oldMapped = !newState;
        String uid = device.getUID();
        presenter.setDeviceSwitch(device, newState,
                new DeviceOpCallback(this, device, uid, oldMapped));
    }

    @Override
    public void showActivityOwner(@NonNull DeviceWrapper wrapper) {
        if (getActivity() == null) {
            return;
        }

        // On first use the dialog is shown before its texts are set. The isShowing check below
        // then keeps it from being shown a second time.
        if (shareModifyPwdDialog == null) {
            shareModifyPwdDialog = new ShareModifyPwdDialog(getActivity());
            shareModifyPwdDialog.show();
            shareModifyPwdDialog.setTitle(SrcStringManager.SRC_device_password);
            shareModifyPwdDialog.setContentText(SrcStringManager.SRC_input_password_hint);
            shareModifyPwdDialog.setCommitText(SrcStringManager.SRC_confirm);
        }

        if (!shareModifyPwdDialog.isShowing()) {
            shareModifyPwdDialog.show();
        }

        shareModifyPwdDialog.setPwdCommitListener((view, pwd) -> onShareModifyPwdConfirm(wrapper, view, pwd));
    }

    /**
     * The dialog closes first. An empty password shows the input hint again, no network shows the
     * network tip, and otherwise loading starts and openWebPage runs with false. onSetPwdCommit
     * passes true.
     */
    private void onShareModifyPwdConfirm(DeviceWrapper wrapper, View view, String pwd) {
        shareModifyPwdDialog.dismiss();

        if (!TextUtils.isEmpty(pwd)) {
            if (!NetworkUtils.isConnected(getActivity())) {
                showTip(SrcStringManager.SRC_network_unavailable);
            } else {
                showLoading();
                presenter.openWebPage(wrapper, pwd, false);
            }
        } else {
            showTip(SrcStringManager.SRC_input_password_hint);
        }
    }

    @Override
    public void showPopupDialog(@NonNull String uid, int channel, @NonNull String group, @NonNull String model, boolean isSupport4G, long remainFree) {
        showShareDeviceDialog(uid, channel, group, model, isSupport4G, remainFree);
    }

    /**
     * The listener is bound only when the dialog is built, because onShareDialogAction does not
     * depend on the device.
     */
    private void showShareDeviceDialog(String uid, int channel, String group, String model, boolean isSupport4G, long remainFree) {
        if (getActivity() == null) {
            return;
        }

        if (shareDeviceDialog == null) {
            shareDeviceDialog = new ShareDeviceDialog(getActivity());
            shareDeviceDialog.setShareListener(() -> onShareDialogAction());

        }

        // update runs before show() and the ID, name and share type after it, so a reused dialog
        // shows the current device's data.
        shareDeviceDialog.update(model, isSupport4G, remainFree);
        shareDeviceDialog.show();
        shareDeviceDialog.setDeviceId(uid);
        shareDeviceDialog.setDeviceName(group);
        shareDeviceDialog.setShareType(channel);
    }

    @Override
    public void openActivityDialog(@NonNull Bundle data) {
        // While paused no DialogFragment is shown, because a fragment transaction after state is
        // saved can throw.
        if (!resumed) return;
        DeviceQrCodeDialog qrDialog = new DeviceQrCodeDialog();
        qrDialog.setArguments(data);
        qrDialog.show(getChildFragmentManager(), QR_TAG);
    }

    @Override
    public void showActivityDevices(List<DeviceWrapper> deviceList, boolean addingMore) {
        // On a full load, devices among the first three positions that have stored belong info are
        // sent to presenter.setDeviceList. Example: with five devices where only the 2nd and 4th
        // have belong info, only the 2nd is sent.
        if (!addingMore) {
            List<DeviceWrapper> filter = new ArrayList<>();
            if (deviceList != null) {
                for (DeviceWrapper wrapper : deviceList) {
                    if (deviceList.indexOf(wrapper) < 3 && HabitPrefs.getDeviceBelongInfo(wrapper.getUID()) != null) {
                        filter.add(wrapper);
                    }
                }
            }
            presenter.setDeviceList(filter, false);
        }

        // If the loading text is the moving-to-top message, the list was reloaded after a move to
        // top, and it scrolls to position 0 once the rows are set.
        boolean update = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            update = getSrcString(SrcStringManager.SRC_moving_to_top).equals(loadingDialog.getMessage());
            dismissLoading();
        }

        if (!addingMore) {
            if (refreshCallback != null) {
                refreshCallback.onRefreshFinish();
            }
        }
        if (null != deviceListAdapter) {
            if (deviceList == null) {
                deviceList = new ArrayList<>();
            }
            // DeviceWrapper rows are ListItemInfo, so the list is copied as is and the extra rows
            // go around them.
            List<ListItemInfo> infoList = new ArrayList<>(deviceList);

            ListItemInfo info;
            // By count. An empty list gets one view type 9 row. Eight or more get a view type 14
            // row at the top. Three to seven drop view type 10 ad rows on a full load. One or two
            // reset the presenter's data on a full load, as an empty list does.
            if (infoList.isEmpty()) {
                info = new ListItemInfo();
                info.setViewType(9);
                infoList.add(info);
                if (!addingMore) {
                    presenter.resetData();
                }
            } else if (infoList.size() >= 8) {
                info = new ListItemInfo();
                info.setViewType(14);
                infoList.add(0, info);
            } else if (infoList.size() >= 3) {
                if (!addingMore) {
                    deviceListAdapter.removeItemsByType(10, false, true);
                }
            } else {
                if (!addingMore) {
                    presenter.resetData();
                }
            }

            // The size here counts the extra rows, so an empty list (size 1 with its placeholder)
            // never requests a banner. Eight devices count as 9.
            if (adEnabled && infoList.size() >= 3 && !addingMore) {
                presenter.loadBanner();
            }

            if (!addingMore && getActivity() != null) {
                // A native ad row, when the presenter supplies an ad, is appended after every
                // device row on a full load only.
                AdInstance adInstance = presenter.getAdDialog(getActivity());
                if (adInstance != null) {
                    NativeAdInfo nativeAdInfo = new NativeAdInfo();
                    nativeAdInfo.setAd(adInstance);
                    infoList.add(nativeAdInfo);
                }
            }

            // loadAdView runs on every device list, appended pages included, with the ad container
            // frame.
            presenter.loadAdView(mAdContainerFl);
            deviceListAdapter.updateItems(infoList, false);

            if (update) {
                // Returns to the top only after a move-to-top reload, so ordinary refreshes keep
                // the scroll position.
                mListRv.scrollToPosition(0);
            }
        }
    }

    @Override
    public void setActivityVisible(int messageRes, boolean result) {
        if (messageRes > 0) {
            if (result) {
                showCustomToast(R.mipmap.T1, messageRes);
            } else {
                ToastMaker.make(getContext(), getSrcString(messageRes)).show();
            }
        }

        mListRv.scrollToPosition(0);
        if (refreshCallback != null) {
            refreshCallback.onRefreshStart();
        }

        presenter.isAdEnabled(15);
    }

    private void showCustomToast(int iconRes, int messageStr) {
        // Cancelling the previous toast before building a new one keeps rapid results from piling
        // up on screen.
        if (toast != null) {
            toast.cancel();
        }
        toast = new CustomToast(getContext());
        toast.setIcon(iconRes);
        toast.setMessage(messageStr);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void showParticipate(@NonNull DeviceWrapper wrapper, boolean result, ActivityParticipateInfo participateInfo) {
        dismissLoading();

        if (result) {
            if (refreshCallback != null) {
                refreshCallback.onRefreshStart();
            }

            presenter.isAdEnabled(15);

            if (null == receiveAdCloudSuccessDialog) {
                receiveAdCloudSuccessDialog = new ReceiveAdCloudSuccessDialog(getActivity());
            }

            // Assumes activePanelDialog already exists, which holds once showActivePanel or
            // showActivityDetail has run.
            activePanelDialog.setDevice(wrapper);
            // The remaining time is read for the device's current cloud state, the same value the
            // reward dialog receives below.
            if (wrapper.getCloud().getRemainingTime(wrapper.getCloud().getCloudState()) > 0) {
                if (!receiveAdCloudSuccessDialog.isShowing()) {
                    receiveAdCloudSuccessDialog.show();
                }

                receiveAdCloudSuccessDialog.setData(participateInfo.getData().getService_length(),
                        wrapper.getCloud().getRemainingTime(wrapper.getCloud().getCloudState()));
            } else {
                ToastMaker.make(getContext(), "今日已领取所有奖励，请明天再来").show();
            }
        } else {
            ToastMaker.make(getContext(), "网络异常，领取失败").show();
        }
    }

    @Override
    public void setNamedFlag(@NonNull String uid, boolean isDelete) {
        dismissLoading();

        CustomToast dialog = new CustomToast(getActivity());
        if (isDelete) {
            if (refreshCallback != null) {
                refreshCallback.onRefreshStart();
            }

            presenter.isAdEnabled(15);

            dialog.setIcon(R.mipmap.T1);
            dialog.setMessage(getString(SrcStringManager.SRC_delete_success));
            // Without this, a rebind prompt for the deleted device could stay on screen and act on
            // a device that no longer exists.
            dismissTipDialog(uid);
        } else {

            dialog.setIcon(R.mipmap.j2);
            dialog.setMessage(getString(SrcStringManager.SRC_delete_failed));
        }

        dialog.show();
    }

    private void dismissTipDialog(String uid) {
        if (tipDialog != null && tipDialog.isShowing()) {
            String mark = tipDialog.getMark();
            // 云存储重新绑定提示（状态 9、10）属于被删除的设备时关闭
            if (!TextUtils.isEmpty(mark) && ((uid + "#9").equals(mark) || (uid + "#10").equals(mark))) {
                tipDialog.dismiss();
            }
        }
    }

    @Override
    public void setDeviceFlag(@NonNull DeviceWrapper wrapper, boolean secondCheck) {
        showActionDialog(SrcStringManager.SRC_device_password,
                secondCheck ? SrcStringManager.SRC_lan_prompt_second : SrcStringManager.SRC_lan_prompt_first,
                secondCheck ? 0 : SrcStringManager.SRC_modify_password, SrcStringManager.SRC_cancel,
                new MessageDialog.DialogListener() {
                    @Override
                    public void onDismiss2(boolean clicked) {
                    }

                    @Override
                    public void cancel(View view) {
                    }

                    @Override
                    public void confirm(View view) {
                        if (secondCheck) {
                            return;
                        }

                        showActivityOwner(wrapper);
                    }
                });
    }

    @Override
    public void showResetWayDialog() {
        if (getActivity() == null) {
            return;
        }

        if (resetWayDialog == null) {
            resetWayDialog = new MessageDialog(getActivity());
            resetWayDialog.show();
            resetWayDialog.titleView.setVisibility(View.VISIBLE);
            resetWayDialog.titleView.setText(SrcStringManager.SRC_reset_way_title);
            resetWayDialog.messageView.setText(SrcStringManager.SRC_reset_way_tip);
            resetWayDialog.rightButton.setText(SrcStringManager.SRC_i_know);
            resetWayDialog.setTitleMargin(13f);
            resetWayDialog.setContentMargin(14f, 14f, 14f, 20f);
            resetWayDialog.showSingleButton();
        }
        if (!resetWayDialog.isShowing()) {
            resetWayDialog.show();
        }
    }

    @Override
    public void showTip(String content) {
        showTip(content, false);
    }

    @Override
    public void showTip(String content, boolean alert) {
        showTip(content, alert, -1);
    }

    @Override
    public void showTip(String content, boolean alert, int time) {
        // A null or empty string shows nothing. The last argument to ToastUtils2.show is 1 for an
        // alert and 0 otherwise. The overloads pass a time of −1.
        if (getContext() == null || TextUtils.isEmpty(content)) {
            return;
        }

        if (alert) {
            ToastUtils2.show(getContext(), content, time, 1);
        } else {
            ToastUtils2.show(getContext(), content, time, 0);
        }
    }

    public void setPendingRefresh(boolean refreshImm) {
        // Only raises the flag; passing false leaves it unchanged. onPause is the only place that
        // lowers it.
        if (refreshImm) {
            pendingRefresh = true;
        }
    }

    @Override
    public void setActivityCount(int count) {
        // Removes the type 14 top row when the count drops below 8, the threshold at which
        // showActivityDevices adds it.
        if (count < 8 && deviceListAdapter != null) {
            deviceListAdapter.removeItemsByType(14, false, false);
        }
    }

    @Override
    public void finishRefresh() {
        if (refreshCallback != null) {
            refreshCallback.onRefreshFinish();
        }
    }

    /**
     * The clicked view is ignored; the help dialog is chosen from the device alone.
     */
    private void onPwdHelpClick(DeviceWrapper device, View view) {
        showPasswordHelpDialog(device);
    }

    /**
     * 显示分享结果
     *
     * @param nickname 设备昵称
     * @param group    当前设备所在分组
     * @param result   分享成功与否
     */
    @Override
    public void showNamedItem(@NonNull String nickname, String group, boolean result) {
        showShareResultDialog(nickname, group, result);
    }

    /**
     * Work is posted to uiHandler so the dialog is built on the main thread after the current
     * frame. A null view or handler means the fragment is gone, and nothing is posted.
     */
    @Override
    public void showDeviceNames(DeviceWrapper device, String title, String desc) {
        if (getView() == null || uiHandler == null) {
            return;
        }

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The recharge listener is bound only once. The device it acts on comes from the
                // dialog in onRecharge, not from this call.
                if (trialInfoDialog == null) {
                    trialInfoDialog = new X35IOTOnTrialInfoDialog(getContext());
                    trialInfoDialog.setOnRechargeListener(new X35IOTOnTrialInfoDialog.OnRechargeListener() {
                        @Override
                        public void onRecharge(DeviceWrapper wrapper) {
                            Bundle data = presenter.buildCheckoutArgs(wrapper);
                            // Overwrites any "from" from buildCheckoutArgs with 22 before the
                            // store opens.
                            data.putInt("from", 22);
                            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            router.with(data);
                            router.go(X35DeviceListFragment.this);
                        }
                    });
                }

                // showForDevice runs only when the dialog is not already showing. A second call
                // while it is open keeps the first device and replaces only the title and tips.
                if (!trialInfoDialog.isShowing()) {
                    trialInfoDialog.showForDevice(device);
                }

                trialInfoDialog.setTitleAndTips(title, desc);
            }
        });
    }

    /**
     * Confirmation before the pending switch is turned off. The dialog cannot be cancelled, and
     * its listener is replaced on each call so it acts on the current device.
     */
    private void showPendingCloseDialog(DeviceWrapper device) {
        if (getActivity() == null) {
            return;
        }

        if (pendingDialog == null) {
            pendingDialog = new MessageDialog(getActivity());
            pendingDialog.show();
            pendingDialog.setCancelable(false);
            pendingDialog.setCanceledOnTouchOutside(false);
            pendingDialog.titleView.setText(getString(SrcStringManager.SRC_pending_close_title));
            pendingDialog.titleView.setVisibility(View.VISIBLE);
            pendingDialog.leftButton.setText(getSrcString(SrcStringManager.SRC_cancel));
            pendingDialog.rightButton.setText(getSrcString(SrcStringManager.SRC_pending_close_confirm));
            pendingDialog.messageView.setText(SrcStringManager.SRC_pending_close_tip);
            pendingDialog.rightButton.setTextColor(getResources().getColor(R.color.L));
            pendingDialog.setTitleMargin(29.3f);
            pendingDialog.setContentMargin(-1, 12.6f, -1, 28.3f);
        }
        pendingDialog.setListener(new MessageDialog.DialogListener() {
            // Switch on when state is not 1. Example: a reply with state 1 turns the pending
            // switch off, and state 0 leaves it on.
            private void updatePendingSwitch(DeviceWrapper wrapper, String uid, String name, int state, int status) {
                if (moreDialog != null && wrapper.getUID().equals(uid)) {
                    moreDialog.updateSwitch(getSrcString(SrcStringManager.SRC_pending), state != 1);
                }
            }

            @Override
            public void cancel(View view) {
                // Declining puts the switch back to on, since the user tapped it off.
                moreDialog.updateSwitch(getSrcString(SrcStringManager.SRC_pending), true);
            }

            @Override
            public void confirm(View view) {
                String uid = device.getUID();
                // Sends the off request. The reply comes back through DeviceListenerCallback to
                // updatePendingSwitch with the device and UID captured here.
                presenter.setDeviceStatus(device, false,
                        new DeviceListenerCallback(this::updatePendingSwitch, device, uid));
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }
        });

        if (!pendingDialog.isShowing()) {
            pendingDialog.show();
        }
    }

    /**
     * Reads as (state == 1) == enable. Example: state 1 with enable true gives on, state 0 with
     * enable true gives off, and state 0 with enable false gives on.
     */
    void onPendingChanged(DeviceWrapper device, String uid, boolean enable, String name, int state, int status) {
        if (moreDialog != null && device.getUID().equals(uid)) {
            moreDialog.updateSwitch(getSrcString(SrcStringManager.SRC_pending), state == 1 == enable);
        }
    }

    void onMappingFetched(DeviceWrapper device, String uid, String name, int state, int status) {
        // A null mapped value means the device still does not know its mapping, and the switch is
        // left as it is.
        Boolean mapped = device.isMapped();
        if (mapped == null) {
            return;
        }
        if (moreDialog != null && device.getUID().equals(uid)) {
            moreDialog.updateSwitch(getString(SrcStringManager.SRC_mapping), mapped);
        }
    }

    void onMappingChanged(DeviceWrapper device, String uid, boolean fallback, String name, int state, int status) {
        if (moreDialog != null && device.getUID().equals(uid)) {
            Boolean mapped = device.isMapped();
            // fallback is used only when the device holds no mapped value, so the switch still
            // shows a definite state.
            if (mapped == null) {
                mapped = fallback;
            }
            moreDialog.updateSwitch(getString(SrcStringManager.SRC_mapping), mapped);
        }
    }

    @Override
    public void showLoading() {
        // Rebuilds the dialog if onDestroyView released it. Showing is posted, and once uiHandler
        // is null nothing appears.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        if (uiHandler != null) {
            uiHandler.post(() -> doShowLoading());
        }
    }

    private void doShowLoading() {
        // Skips show() when already visible, so overlapping loads do not stack dialogs.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void showCloudLocationNotice() {
        if (getActivity() == null) {
            return;
        }

        // Built on first use with a single button and the "not remind" toggle. Later calls only
        // reset the message, the toggle and the listener.
        if (cloudNoticeDialog == null) {
            cloudNoticeDialog = new ToggleDialog(getActivity());
            cloudNoticeDialog.show();
            cloudNoticeDialog.setCanceledOnTouchOutside(false);
            cloudNoticeDialog.setCheckState(false, R.mipmap.ab, R.mipmap.bb);
            cloudNoticeDialog.setTextColors(R.color.A, R.color.C0);
            cloudNoticeDialog.toggleTv.setText(getSrcString(SrcStringManager.SRC_not_remind));
            cloudNoticeDialog.titleView.setVisibility(View.VISIBLE);
            cloudNoticeDialog.titleView.setText(SrcStringManager.SRC_tips);
            cloudNoticeDialog.titleView.setTextSize(2, 16f);
            cloudNoticeDialog.messageView.setGravity(Gravity.START);
            cloudNoticeDialog.rightButton.setText(SrcStringManager.SRC_i_know);
            cloudNoticeDialog.setContentMargin(-1, 18, -1, 17);
            cloudNoticeDialog.showSingleButton();
        }

        cloudNoticeDialog.messageView.setText(SrcStringManager.SRC_cloud_location_tip);
        // The toggle is unchecked each time so a previous choice is not carried into a new
        // showing.
        cloudNoticeDialog.setToggleChecked(false);
        cloudNoticeDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {}

            @Override
            public void cancel(View view) { }

            @Override
            public void confirm(View view) {
                // The preference is written only on confirm with the toggle checked. After that,
                // toggleMapping stops showing this notice.
                if (cloudNoticeDialog.isToggleChecked()) {
                    HabitPrefs.setCloudLocationNoticeShown(true);
                }
            }
        });

        if (!cloudNoticeDialog.isShowing()) {
            cloudNoticeDialog.show();
        }
    }

    @Override
    public void showActivityMessage(@NonNull DeviceWrapper wrapper, @NonNull String displayName) {
        showShareReminderDialog(wrapper, displayName);
    }

    @Override
    public void setActivityFlag(@NonNull DeviceWrapper device, boolean freeCloud) {
        showCardTipDialog(device, freeCloud);
    }

    /**
     * Shows a card tip (freeCloud false) or a free-cloud share notice (true) for one device, using
     * that device's dialog from the matching map. An open dialog is left alone. Otherwise it is
     * restyled and shown on each call.
     */
    private void showCardTipDialog(DeviceWrapper device, boolean freeCloud) {
        if (getActivity() == null || normalTipDialogs == null || shareTipDialogs == null) {
            return;
        }

        // Dialogs are keyed by serial ID, so two devices each keep their own dialog and check
        // state.
        ToggleDialog dialog = freeCloud ? shareTipDialogs.get(device.getSerialID()) : normalTipDialogs.get(device.getSerialID());
        if (dialog == null) {
            dialog = new ToggleDialog(getActivity());

            if (freeCloud) shareTipDialogs.put(device.getSerialID(), dialog);
            else normalTipDialogs.put(device.getSerialID(), dialog);
        }

        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        dialog.titleView.setVisibility(View.VISIBLE);
        dialog.titleView.setTextColor(getResources().getColor(R.color.F0));
        dialog.toggleTv.setText(SrcStringManager.SRC_not_remind);
        dialog.messageView.setGravity(Gravity.START);
        // The current checked state is passed back in so a restyle keeps the user's earlier "not
        // remind" choice on this dialog.
        dialog.setCheckState(dialog.isToggleChecked(), R.mipmap.o9, R.mipmap.Z);
        dialog.setContentMargin(-1, 15, -1, 15);
        if (freeCloud) {
            dialog.titleView.setText(SrcStringManager.SRC_notice);
            dialog.messageView.setText(String.format(getSrcString(SrcStringManager.SRC_share_free_cloud_tip), device.getNickname()));
            dialog.rightButton.setText(SrcStringManager.SRC_i_know);
            dialog.showSingleButton();
        } else {
            dialog.titleView.setText(SrcStringManager.SRC_card_tip_title);
            dialog.messageView.setText(SrcStringManager.SRC_card_tip);
            dialog.showDoubleButton();
            dialog.leftButton.setText(SrcStringManager.SRC_cancel);
            dialog.rightButton.setText(SrcStringManager.SRC_card_open);
        }

        // The anonymous listener can only capture effectively final locals, and dialog is assigned
        // twice above, so final copies are made.
        final ToggleDialog currentDialog = dialog;
        final boolean currentFreeCloud = freeCloud;
        dialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean block) {
                // Each dismissal stores the toggle state for this serial, under the free-cloud key
                // or the card key. Unchecking on a later showing clears it again.
                boolean clear = currentDialog.isToggleChecked();
                if (currentFreeCloud) {
                    HabitPrefs.setFreeCloudTipHidden(clear, device.getSerialID());
                    return;
                }
                HabitPrefs.setCardTipHidden(clear, device.getSerialID());
            }

            @Override
            public void cancel(View view) {
            }

            @Override
            public void confirm(View view) {
                // The free-cloud notice is information only. Confirm on a card tip opens the 4G
                // card manager with buildCheckoutArgs.
                if (currentFreeCloud) {
                    return;
                }

                Bundle bundle = presenter.buildCheckoutArgs(device);
                IRouter router = Router.build("com.bravora.modulemain.x350.view.X35DevSetting4gCardManagerActivity");
                router.with(bundle);
                router.go(X35DeviceListFragment.this);
            }
        });

        if (!freeCloud) {
            // Reported with code 3 only for card tips; free-cloud notices are not reported.
            presenter.updateStatus(device, null, 3);
        }
    }

    @Override
    public void showActivityStatus(DeviceWrapper wrapper, int displayServiceList, boolean isFree, int type) {
        if (getContext() == null || wrapper == null) {
            return;
        }

        CloudExpirePromptDialog.State state = null;
        if (isFree) {
            switch (type) {
                case 1:
                    state = CloudExpirePromptDialog.State.FREE_LAST_DAY;
                    break;
                case 2:
                    state = CloudExpirePromptDialog.State.FREE_TWO_DAY;
                    break;
                case 3:
                    state = CloudExpirePromptDialog.State.FREE_THREE_DAY;
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    state = CloudExpirePromptDialog.State.PAY_LAST_DAY;
                    break;
                case 2:
                    state = CloudExpirePromptDialog.State.PAY_TWO_DAY;
                    break;
                case 3:
                    state = CloudExpirePromptDialog.State.PAY_THREE_DAY;
                    break;
            }
        }

        if (state == null) {
            return;
        }

        CloudExpirePromptDialog dialog = new CloudExpirePromptDialog(getContext(), state);
        dialog.show();
        String nickname = wrapper.getNickname();
        // Multi-channel devices get a one-based channel number. Example: displayServiceList 0 on a
        // four-channel device adds " - 1" and the channel word, with a space before the word
        // outside Chinese locales.
        if (wrapper.getChannelCount() > 1) {
            if (LocaleUtils.isChinese(getContext())) {
                nickname += " - " + (displayServiceList + 1) + getSrcString(SrcStringManager.SRC_channel);
            } else {
                nickname += " - " + (displayServiceList + 1) + " " + getSrcString(SrcStringManager.SRC_channel);
            }
        }

        dialog.showDeviceName(nickname, wrapper.getUID());
        // Confirm opens the cloud store with from 24 and the expiry refer tag. Returning true is
        // the listener's reply to the dialog.
        dialog.setListener(new CloudExpirePromptDialog.ExpireListener() {
            @Override
            public boolean onConfirm() {
                Bundle data = new Bundle();
                data.putString("uid_key", wrapper.getUID());
                data.putInt("from", 24);
                data.putString("uid_key", wrapper.getUID());
                data.putInt("channel", wrapper.getCloud().getCloudState());
                data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_DEVICE_LIST_CLOUD_EXPIRE.referTag);
                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                router.with(data);
                router.go(X35DeviceListFragment.this);
                return true;
            }

            @Override
            public void onClose() {

            }
        });
    }

    @Override
    public void showActivityProgress(DeviceWrapper wrapper, int displayServiceList, int type) {
        if (getContext() == null) {
            return;
        }

        CloudExpirePromptDialog dialog = new CloudExpirePromptDialog(getContext(), CloudExpirePromptDialog.State.EXPIRE);
        dialog.show();
        String nickname = wrapper.getNickname();
        if (wrapper.getChannelCount() > 1) {
            if (LocaleUtils.isChinese(getContext())) {
                nickname += " - " + (displayServiceList + 1) + getSrcString(SrcStringManager.SRC_channel);
            } else {
                nickname += " - " + (displayServiceList + 1) + " " + getSrcString(SrcStringManager.SRC_channel);
            }
        }
        dialog.showDeviceName(nickname, wrapper.getUID());
        dialog.setListener(new CloudExpirePromptDialog.ExpireListener() {
            @Override
            public boolean onConfirm() {
                Bundle data = new Bundle();
                data.putString("uid_key", wrapper.getUID());
                data.putInt("from", 24);
                data.putString("uid_key", wrapper.getUID());
                data.putInt("channel", wrapper.getCloud().getCloudState());
                data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_DEVICE_LIST_CLOUD_EXPIRE.referTag);
                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                router.with(data);
                router.go(X35DeviceListFragment.this);
                return true;
            }

            @Override
            public void onClose() {
            }
        });
    }

    @Override
    public void setActivityState(DeviceWrapper device, boolean isFree, int limit) {
        if (getContext() == null || device == null) {
            return;
        }
        String prefixStr = getContext().getString(SrcStringManager.SRC_device_name);
        String chineseFormat = prefixStr + "%1$s（%2$s）";
        String deviceNameString = String.format(!LocaleUtils.isChinese(getContext())
                        ? getContext().getString(SrcStringManager.SRC_device_name) + " %1$s（%2$s）" : chineseFormat,
                device.getNickname(), device.getUID());
        FourGExpireDialog fourGExpireDialog = new FourGExpireDialog(getContext(), isFree, deviceNameString);
        fourGExpireDialog.show();
        fourGExpireDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                // With a recharge URL, from 22 and that URL go to the official-account recharge
                // screen. With neither URL, from 22 and the 4G expiry refer tag go to the cloud
                // store.
                Bundle data = new Bundle();
                data.putString("uid_key", device.getUID());
                PackageInfoSource ltePackageInfo = device.getLTE();
                String detectUrl = ltePackageInfo.getDetectUrl();
                String rechargeUrl = ltePackageInfo.getRechargeUrl();
                if (TextUtils.isEmpty(rechargeUrl) && !TextUtils.isEmpty(detectUrl)) {
                    Uri detectUri = Uri.parse(detectUrl);
                    // The detect page uses in-app mode, so the user confirms before leaving, and
                    // the LTE package decides whether the page opens full screen.
                    openUriPage(detectUri, true, ltePackageInfo.isOpenInApp());
                } else {
                    data.putInt("from", 22);
                    if (!TextUtils.isEmpty(rechargeUrl)) {
                        data.putString("recharge_url", rechargeUrl);
                    }
                }
                if (TextUtils.isEmpty(rechargeUrl)) {
                    data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_DEVICE_LIST_4G_EXPIRE.referTag);
                    IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                    router.with(data);
                    router.go(X35DeviceListFragment.this);
                } else {
                    startActivity(new Intent(requireContext(), OfficialAccountRechargeActivity.class)
                            .putExtras(data));
                }

            }

            @Override
            public void cancel(View view) {
            }

            @Override
            public void onDismiss2(boolean block) {
            }
        });
    }

    @Override
    public void openUriPage(@NonNull Uri uri, boolean useInApp, boolean fullScreen) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (useInApp) {
            showOpenLinkConfirm(intent, fullScreen);
        } else {
            if (ActivityUtils2.startActivity(getContext(), intent)) {
                if (processDetector != null) {
                    processDetector.markLeaving(true, -1);
                }
            }
        }
    }

    private void showOpenLinkConfirm(Intent intent, boolean fullScreen) {
        // A new listener is built on every call so that the intent and fullScreen values of this
        // call are the ones used.
        MessageDialog.DialogListener l = new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                if (openLinkDialog != null) {
                    openLinkDialog.dismiss();
                }

                if (!fullScreen) {
                    if (ActivityUtils2.startActivity(getContext(), intent)) {
                        if (processDetector != null) {
                            processDetector.markLeaving(true, -1);
                        }
                    }
                } else {
                    // The data is the URI that openUriPage put into the Intent, so it is present
                    // on this path.
                    String url = intent.getData().toString();
                    BaseCommonH5Activity.startActivity(X35DeviceListFragment.this, url, null);
                }
            }

            @Override
            public void cancel(View view) {
                if (openLinkDialog != null) {
                    openLinkDialog.dismiss();
                }
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }
        };

        // The first time, showOpenLinkDialog builds, shows and wires the dialog. Later calls only
        // swap the listener and show it again.
        if (openLinkDialog == null) {
            showOpenLinkDialog(l);
        } else {
            openLinkDialog.setListener(l);
            if (!openLinkDialog.isShowing()) {
                openLinkDialog.show();
            }
        }
    }

    @Override
    public void showActivityTitle(@NonNull String displayName) {
        if (getActivity() == null) {
            return;
        }

        if (shareOpenDialog == null) {
            shareOpenDialog = new MessageDialog(getActivity());
            shareOpenDialog.show();
            shareOpenDialog.titleView.setVisibility(View.VISIBLE);
            shareOpenDialog.titleView.setText(SrcStringManager.SRC_notice);
            shareOpenDialog.rightButton.setText(SrcStringManager.SRC_i_know);
            shareOpenDialog.showSingleButton();
            shareOpenDialog.setContentMargin(15, 15, 15, 15);
        }

        String content = getSrcString(SrcStringManager.SRC_share_open_tip);
        // String.format throws on a text whose format specifiers don't fit, and the catch then
        // shows the unformatted text rather than failing.
        try {
            content = String.format(content, displayName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        shareOpenDialog.messageView.setText(content);
        if (!shareOpenDialog.isShowing()) {
            shareOpenDialog.show();
        }
    }

    @Override
    public void showActivityLink(@NonNull String displayName) {
        showActionDialog(0, SrcStringManager.SRC_share_reject_free_cloud_tip, 0, 0, null);
    }

    @Override
    public void restoreActivityState(@NonNull Bundle data) {
        IRouter router = Router.build("com.dalvafen.device.activity.DeviceCodeActivity");
        router.with(data);
        router.go(this);
    }

    @Override
    public void openActivityPage(@NonNull Bundle data) {
        IRouter router = Router.build("com.bravora.modulemain.alertmessage.AlertMessageDisplayActivity");
        // Starts the alert message screen with CLEAR_TOP and CLEAR_TASK combined, alongside the
        // presenter's Bundle.
        router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        router.with(data);
        router.go(this);
    }

    @Override
    public void hideGoods() {
        if (getActivity() == null) {
            return;
        }

        if (pirHintDialog == null) {
            pirHintDialog = new PIRHintDialog(getActivity());
            pirHintDialog.show();

            pirHintDialog.setType(1);
        }

        if (!pirHintDialog.isShowing()) {
            pirHintDialog.show();
        }
    }

    @Override
    public void showAdvUrl(LoginUserInfo.AdvUrlClass data, String imageId) {
        if (adPopupDialog == null) {
            adPopupDialog = new AdvPopupDialog(requireContext());
        }

        adPopupDialog.setImageUrl(data.getImg_loadurl());
        if (!adPopupDialog.isShowing()) {
            adPopupDialog.show();
            if (4 == data.getDisplay_type()) {
                HabitPrefs.setAdvPopupShown(imageId, true);
            }
        }

        adPopupDialog.imageView.setOnClickListener(view -> onAdvPopupClick(data, view));
    }

    private void onAdvPopupClick(LoginUserInfo.AdvUrlClass data, View view) {
        // click_event 1 closes the popup and opens the skip URL outside the app, marking leaving
        // only if an activity started. 2 just closes it. Any other value leaves it open.
        if (1 == data.getClick_event()) {
            adPopupDialog.dismiss();

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getImg_skipurl()));
            if (ActivityUtils2.startActivity(getContext(), intent)) {
                if (processDetector != null) {
                    processDetector.markLeaving(true, -1);
                }
            }
        } else if (2 == data.getClick_event()) {
            adPopupDialog.dismiss();
        }

    }

    @Override
    public void showGoodsState(@NonNull DeviceWrapper wrapper, boolean result, GoodsInfo goodsInfo) {
        if (result) {
            if (refreshCallback != null) {
                refreshCallback.onRefreshStart();
            }

            presenter.isAdEnabled(15);

            FreeServiceDialog dialog = new FreeServiceDialog(getContext());
            dialog.show();
            dialog.setServiceLength(goodsInfo.getService_length());
        } else {
            ToastMaker.make(getContext(), "网络异常，领取失败").show();
        }
    }

    @Override
    public void showGoods(@NonNull DeviceWrapper wrapper, @NonNull GoodsInfo goodsInfo) {
        showFactoryPromotionDialog(wrapper, goodsInfo);
    }

    private void showFactoryPromotionDialog(DeviceWrapper device, GoodsInfo goodsInfo) {
        // A destroyed activity cannot host a new dialog window, so the promotion is skipped then.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            FactoryPromotionCloudDialog dialog = new FactoryPromotionCloudDialog(getActivity());
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNickname(device.getNickname());
            dialog.setServiceLength(goodsInfo.getService_length());
            dialog.setListener(new FactoryPromotionCloudDialog.OnActionListener() {
                @Override
                public void onClose(boolean notRemind) {
                    // Once the no-remind preference is true it is never overwritten here, so
                    // unticking later does not undo it.
                    if (!HabitPrefs.isFactoryPromotionNoRemind()) {
                        HabitPrefs.setFactoryPromotionNoRemind(notRemind);
                    }

                    dialog.dismiss();
                }

                @Override
                public void onClaim(boolean notRemind) {
                    if (!HabitPrefs.isFactoryPromotionNoRemind()) {
                        HabitPrefs.setFactoryPromotionNoRemind(notRemind);
                    }

                    dialog.dismiss();

                    // Claiming closes the dialog, shows loading and asks the presenter to open the
                    // goods detail for this device.
                    showLoading();
                    presenter.openDetail(device, goodsInfo);
                }
            });

            // Reports the promotion as shown, with code 2, at the moment the dialog appears.
            presenter.updateStatus(device, null, 2);
        }
    }

    @Override
    public void setGoodsVisible(boolean result) {
        dismissLoading();
        if (result) {
            showCustomToast(R.mipmap.T1, SrcStringManager.SRC_bind_success);
            if (refreshCallback != null) {
                refreshCallback.onRefreshStart();
            }

            presenter.isAdEnabled(15);
        } else {
            showCustomToast(R.mipmap.E0, SrcStringManager.SRC_bind_failed);
        }
    }

    @Override
    public void showParticipateResult(@NonNull DeviceWrapper wrapper, boolean result, ActivityParticipateInfo participateInfo) {
        if (result) {
            if (refreshCallback != null) {
                refreshCallback.onRefreshStart();
            }

            presenter.isAdEnabled(15);

            if (null == deviceBindSuccessDialog) {
                deviceBindSuccessDialog = new DeviceBindSuccessDialog(getActivity());
            }

            if (!deviceBindSuccessDialog.isShowing()) {
                deviceBindSuccessDialog.show();
            }

            deviceBindSuccessDialog.setServiceLength(participateInfo.getData().getService_length());
        } else {
            ToastMaker.make(getContext(), "网络异常，领取失败").show();
        }
    }

    @Override
    public void showActivityList(List<DeviceWrapper> deviceList, @NonNull String keyword) {
        boolean update = false;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            update = getSrcString(SrcStringManager.SRC_moving_to_top).equals(loadingDialog.getMessage());
            dismissLoading();
        }

        if (refreshCallback != null) {
            refreshCallback.onRefreshFinish();
        }
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        List<ListItemInfo> infoList = new ArrayList<>(deviceList);
        ListItemInfo info = new ListItemInfo();
        info.setViewType(14);
        infoList.add(0, info);

        if (deviceList.isEmpty()) {
            info = new ListItemInfo();
            info.setViewType(17);

            infoList.add(info);
        }
        deviceListAdapter.updateItems(infoList, true);

        if (deviceList.isEmpty()) {
            // The keyword is found in the formatted text and coloured. Example: if the formatted
            // text were "No device matches cam", the span would cover indexes 18 to 21.
            String prefixStr = String.format(getString(SrcStringManager.SRC_search_no_device_tip), keyword);
            int start = prefixStr.indexOf(keyword);
            int end = keyword.length() + start;
            SpannableStringBuilder builder = new SpannableStringBuilder(prefixStr);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.A)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mEmptyDataTv.setText(builder);
            mEmptyDataTv.setVisibility(View.VISIBLE);
        } else {
            // A non-empty result clears and hides the empty text, which may still hold the
            // previous search's message.
            mEmptyDataTv.setText("");
            mEmptyDataTv.setVisibility(View.GONE);

            if (update) {
                mListRv.scrollToPosition(0);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores resumed from saved state so the presenter's ad visibility matches before the
        // first onResume runs.
        if (savedInstanceState != null) {
            resumed = savedInstanceState.getBoolean(ENABLE_KEY);
            presenter.setAdVisible(resumed);
        }
    }

    @Override
    public void onDestroyView() {
        // The global layout listener is removed before super.onDestroyView, while mListRv still
        // refers to the view the listener was added to.
        if (mListRv != null && layoutListener != null) {
            mListRv.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }

        super.onDestroyView();

        if (null != toast) {
            toast.cancel();
        }

        if (null != iotSupportDialog) {
            if (iotSupportDialog.isShowing()) {
                iotSupportDialog.dismiss();
            }
            iotSupportDialog = null;
        }

        if (null != loginPromptDialog) {
            if (loginPromptDialog.isShowing()) {
                loginPromptDialog.dismiss();
            }
            loginPromptDialog = null;
        }

        if (null != resetWayDialog) {
            if (resetWayDialog.isShowing()) {
                resetWayDialog.dismiss();
            }
            resetWayDialog = null;
        }

        if (null != shareOpenDialog) {
            if (shareOpenDialog.isShowing()) {
                shareOpenDialog.dismiss();
            }
            shareOpenDialog = null;
        }

        if (null != pirHintDialog) {
            if (pirHintDialog.isShowing()) {
                pirHintDialog.dismiss();
            }
            pirHintDialog = null;
        }

        if (null != actionDialog) {
            if (actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
            actionDialog = null;
        }

        if (null != shareModifyPwdDialog) {
            if (shareModifyPwdDialog.isShowing()) {
                shareModifyPwdDialog.dismiss();
            }
            shareModifyPwdDialog = null;
        }

        if (null != shareDeviceDialog) {
            if (shareDeviceDialog.isShowing()) {
                shareDeviceDialog.dismiss();
            }

            shareDeviceDialog = null;
        }

        if (null != devicePwdDialog) {
            if (devicePwdDialog.isShowing()) {
                devicePwdDialog.dismiss();
            }
            devicePwdDialog = null;
        }

        if (null != cloudNoticeDialog) {
            if (cloudNoticeDialog.isShowing()) {
                cloudNoticeDialog.dismiss();
            }
            cloudNoticeDialog = null;
        }

        if (null != confirmDialog) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        if (null != tipDialog) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }

        if (null != remindDialog) {
            if (remindDialog.isShowing()) {
                remindDialog.dismiss();
            }

            remindDialog = null;
        }

        if (null != fwUpgradeDialog) {
            if (fwUpgradeDialog.isShowing()) {
                fwUpgradeDialog.dismiss();
            }
            fwUpgradeDialog = null;
        }

        if (null != pwdInputDialog) {
            if (pwdInputDialog.isShowing()) {
                pwdInputDialog.dismiss();
            }
            pwdInputDialog = null;
        }

        if (null != uiHandler) {
            // Clears pending loading posts and any scheduled scrollSettleTask. Nulling the handler
            // then turns later showLoading and dismissLoading calls into no-ops.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (normalTipDialogs != null) {
            normalTipDialogs.clear();
            // Clearing the maps drops every per-device tip dialog; initData builds new maps when
            // the view is created again.
            normalTipDialogs = null;
        }

        if (shareTipDialogs != null) {
            shareTipDialogs.clear();
            shareTipDialogs = null;
        }

        if (null != trialInfoDialog) {
            if (trialInfoDialog.isShowing()) {
                trialInfoDialog.dismiss();
            }
            trialInfoDialog = null;
        }

        if (null != loadingDialog) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }

        if (null != deviceEditDialog) {
            if (deviceEditDialog.isShowing()) {
                deviceEditDialog.dismiss();
            }
            deviceEditDialog = null;
        }

        if (null != openLinkDialog) {
            if (openLinkDialog.isShowing()) {
                openLinkDialog.dismiss();
            }
            openLinkDialog = null;
        }

        if (null != interstitialAdLoader) {
            // The listener is cleared before destroy so no ad callback reaches this fragment after
            // its view is gone.
            interstitialAdLoader.setListener(null);
            interstitialAdLoader.destroy();
            interstitialAdLoader = null;
        }
        // These dialogs are only dismissed. The fields keep them for reuse when the view is
        // created again.
        if (null != adPopupDialog && adPopupDialog.isShowing()) {
            adPopupDialog.dismiss();
        }

        if (null != pendingDialog && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }

        if (null != cloudIntroduceDialog && cloudIntroduceDialog.isShowing()) {
            cloudIntroduceDialog.dismiss();
        }

        if (null != freeStorageDialog && freeStorageDialog.isShowing()) {
            freeStorageDialog.dismiss();
        }

        if (activeEntryReceiver != null) {
            // Unregisters the receiver that initData registered; initData registers a new one on
            // the next view.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(activeEntryReceiver);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        presenter.setAdVisible(true);

        if (processDetector != null && processDetector.isLeaving()) {
            processDetector.markLeaving(false, 0);
        }

        PVStatisticsLogger.getInstance().trackFragment("PDevList", true);
        updateScrollRatio();

        if (!pendingRefresh) {
            // Skipped before the first onPause, because the initial device list has just placed
            // any ad row.
            firstLoadPending = deviceListAdapter.dismissNativeAd(true);
            deviceListAdapter.loadNativeAd(mListRv);
        }

        // 距上次插屏广告关闭超过间隔才重新加载
        boolean intervalPassed = System.currentTimeMillis() - lastAdDismissTime >= adShowInterval;

        // Example: a dismissal at time t and a resume at t + 50 ms fails the 100 ms interval, so
        // no interstitial loads. A resume at t + 150 ms loads one.
        if (adDismissed && intervalPassed) {
            loadInterstitialAd(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        presenter.setAdVisible(false);

        PVStatisticsLogger.getInstance().trackFragment("PDevList", false);
        if (nativeAdLoader != null) {
            nativeAdLoader.onPause();
        }
        pendingRefresh = false;

        // Example: on a first pause with no interstitial ever shown, adLoaded is false, so
        // adDismissed becomes true and the next onResume may load one.
        if (adLoaded && !adDismissed) {
            adDismissed = false;
        } else {
            adDismissed = true;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores resumed under ENABLE_KEY for onCreate.
        outState.putBoolean(ENABLE_KEY, resumed);
    }

    @Override
    public void onRefresh() {
        presenter.isAdEnabled(15);
        hideSoftInput();
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();

        if (uiHandler != null) {
            uiHandler.post(() -> doDismissLoading());
        }
    }

    private void doDismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void onFwDialogDismiss(DialogInterface dialog) {
        // Only when the fragment is resumed and visible to the user is the presenter asked for
        // openActivityPage with null.
        if (isResumed() && getUserVisibleHint()) {
            presenter.openActivityPage(null);
        }
    }

    /**
     * Share reminder for a device. Confirm with the toggle checked saves the device's UID in the
     * share-remind list. The confirm button then opens the share through presenter.openActivity,
     * and any other path asks openActivityPage.
     */
    private void showShareReminderDialog(DeviceWrapper device, String displayName) {
        if (getActivity() == null) {
            return;
        }

        if (remindDialog == null) {
            remindDialog = new ToggleDialog(getActivity());
            remindDialog.show();
            remindDialog.setCheckState(false, R.mipmap.ab, R.mipmap.bb);
            remindDialog.setTextColors(R.color.A, R.color.C0);
            remindDialog.toggleTv.setText(getSrcString(SrcStringManager.SRC_not_remind));
            remindDialog.titleView.setVisibility(View.VISIBLE);
            remindDialog.titleView.setText(SrcStringManager.SRC_share_remind_title);
            remindDialog.messageView.setGravity(Gravity.START);

            remindDialog.rightButton.setText(SrcStringManager.SRC_share_remind_confirm);
            remindDialog.leftButton.setText(getSrcString(SrcStringManager.SRC_cancel));
            remindDialog.setContentMargin(15, 15, 15, 15);
        }

        String content = getString(SrcStringManager.SRC_share_remind_tip);
        try {
            // String.format throws when the text's specifiers don't fit the nickname, and the
            // catch then keeps the unformatted text.
            content = String.format(content, device.getInfo().getNickname());
        } catch (Exception e) {
            e.printStackTrace();
        }
        remindDialog.messageView.setText(content);
        // Unchecked for each showing, so "not remind" has to be chosen again each time.
        remindDialog.setToggleChecked(false);
        remindDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
                // Dismissal asks for the next prompt only when clicked is false. Cancel always asks.
                if (!clicked) {
                    presenter.openActivityPage(displayName);
                }
            }

            @Override
            public void cancel(View view) {
                presenter.openActivityPage(displayName);
            }

            @Override
            public void confirm(View view) {
                if (remindDialog.isToggleChecked()) {
                    // A missing stored value yields null from Gson, and the list then starts
                    // empty.
                    List<String> uidList = GsonUtils.getGson().fromJson(HabitPrefs.getShareRemindUids(), new TypeToken<List<String>>() {}.getType());
                    if (uidList == null) {
                        uidList = new ArrayList<>();
                    }

                    // The UID is added only once, so repeated confirmations do not duplicate it in
                    // the stored JSON.
                    if (!uidList.contains(device.getUID())) {
                        uidList.add(device.getUID());
                        HabitPrefs.setShareRemindUids(GsonUtils.getGson().toJson(uidList));
                    }
                }

                // This listener also receives other button clicks through confirm, so the view ID
                // tells the confirm button apart from the rest.
                if (view.getId() == com.bravora.commonutils.dialog.SizedDialog.confirmButtonId) {
                    presenter.openActivity(device, displayName);
                } else {
                    presenter.openActivityPage(displayName);
                }
            }
        });

        if (!remindDialog.isShowing()) {
            remindDialog.show();
        }
    }

    private void showFwUpgradeDialog(String version) {
        if (getActivity() == null) {
            return;
        }

        // The dismiss listener is attached once, when the dialog is built. Each dismissal then
        // runs onFwDialogDismiss.
        if (fwUpgradeDialog == null) {
            fwUpgradeDialog = new FWUpgradePromptDialog(getActivity());
            fwUpgradeDialog.show();
            fwUpgradeDialog.setOnDismissListener(X35DeviceListFragment.this::onFwDialogDismiss);
        }
        // The message is replaced on each call, so a reused dialog shows the latest version.
        fwUpgradeDialog.setMessage(version);

        if (!fwUpgradeDialog.isShowing()) {
            fwUpgradeDialog.show();
        }
    }

    /**
     * A new one-button dialog on each call. Success formats the nickname, and failure formats the
     * nickname and the group.
     */
    private void showShareResultDialog(String nickname, String group, boolean result) {
        if (getActivity() == null) {
            return;
        }

        MessageDialog shareDialog = new MessageDialog(getActivity());
        shareDialog.show();
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.showSingleButton();
        shareDialog.messageView.setText(result ? String.format(getString(SrcStringManager.SRC_share_success), nickname)
                : String.format(getString(SrcStringManager.SRC_share_failed), nickname, group));
    }

    @Override
    public void showActivityDeviceInfo(@NonNull DeviceWrapper wrapper) {
        showPwdInputDialog(wrapper);
    }

    /**
     * Shared devices get the help dialog, since their password cannot be entered here. For owned
     * devices the input dialog is built once and its listeners are rebound on each call to the
     * current wrapper.
     */
    private void showPwdInputDialog(@NonNull DeviceWrapper wrapper) {
        if (getActivity() == null) {
            return;
        }

        if (wrapper.isFromShare()) {
            showPasswordHelpDialog(wrapper);
        } else {
            if (pwdInputDialog == null) {
                pwdInputDialog = new DevicePwdDialog(getActivity());
                pwdInputDialog.show();
                pwdInputDialog.mPwdEt.setHint("");
                pwdInputDialog.setCanceledOnTouchOutside(true);

                // Layout and cancel wiring are done once, since setupPwdInputDialog works on the
                // pwdInputDialog field built just above.
                setupPwdInputDialog(wrapper);
            }

            pwdInputDialog.mDescBottomTv.setOnClickListener(view -> onPwdHelpClick(wrapper, view));
            pwdInputDialog.setOnCommitListener((name, pwd) -> onPwdInputCommit(wrapper, name, pwd));

            if (!pwdInputDialog.isShowing()) {
                pwdInputDialog.show();
            }
        }

    }

    private void setupPwdInputDialog(@NonNull DeviceWrapper wrapper) {
        // Narrows the password field with 51 dp margins on both sides and masks its input as a
        // password.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pwdInputDialog.mPwdEt.getLayoutParams();
        layoutParams.setMarginStart(ConvertUtils.dp2px(51));
        layoutParams.setMarginEnd(ConvertUtils.dp2px(51));
        pwdInputDialog.mPwdEt.setLayoutParams(layoutParams);
        pwdInputDialog.mPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdInputDialog.mCancelBtn.setVisibility(View.VISIBLE);
        pwdInputDialog.mDescBottomTv.setVisibility(View.VISIBLE);
        pwdInputDialog.mDescBottomTv.setText(getSrcString(SrcStringManager.SRC_forgot_password));
        LinearLayout.LayoutParams titleLayoutParams = (LinearLayout.LayoutParams) pwdInputDialog.mTitleTv.getLayoutParams();
        titleLayoutParams.topMargin = ConvertUtils.dp2px(30);
        pwdInputDialog.mTitleTv.setLayoutParams(titleLayoutParams);

        pwdInputDialog.mCancelBtn.setOnClickListener(view -> onPwdInputCancel(view));
    }

    /**
     * Closes any password input and shows a one-button help dialog. The text depends on the
     * device: shared, multi-channel, monopoly "1", or the default help. Example: an owned
     * four-channel camera gets the multi-channel tip under the default help title.
     */
    private void showPasswordHelpDialog(@NonNull DeviceWrapper wrapper) {
        if (pwdInputDialog != null) {
            pwdInputDialog.dismiss();
        }
        DevicePwdDialog dialog = new DevicePwdDialog(getActivity());
        dialog.show();
        dialog.mCommitBtn.setText(SrcStringManager.SRC_i_know);
        dialog.mPwdEt.setVisibility(View.GONE);
        dialog.mDescBottomTv.setVisibility(View.VISIBLE);
        dialog.mDescBottomTv.setTextColor(getContext().getResources().getColor(R.color.u0));

        String desc = getSrcString(SrcStringManager.SRC_password_help_tip);
        String titleStr = getSrcString(SrcStringManager.SRC_password_help_title);

        boolean isMultiChannel = wrapper.getChannelCount() > 1;
        if (wrapper.isFromShare()) {
            desc = getSrcString(SrcStringManager.SRC_password_help_share_tip);
            titleStr = getSrcString(SrcStringManager.SRC_tips);
        } else {
            if (isMultiChannel) {
                desc = getSrcString(SrcStringManager.SRC_password_help_multi_channel_tip);
            } else if (wrapper.getInfo().getMonopoly().equals("1")) {
                titleStr = getSrcString(SrcStringManager.SRC_tips);
                desc = getSrcString(SrcStringManager.SRC_password_help_monopoly_tip);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.mDescBottomTv.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = ConvertUtils.dp2px(29);
                dialog.mDescBottomTv.setLayoutParams(layoutParams);
            }
        }

        dialog.mDescBottomTv.setText(desc);
        dialog.mDescBottomTv.setGravity(Gravity.CENTER);
        dialog.mTitleTv.setText(titleStr);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.mTitleTv.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dp2px(30);
        layoutParams.bottomMargin = ConvertUtils.dp2px(17);
        dialog.mTitleTv.setLayoutParams(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCommitListener((name, pwd) -> dialog.dismiss());
        // show() is called again after the texts are set. The earlier call creates the dialog
        // before its views are used.
        dialog.show();
    }

    /**
     * The name argument is ignored. Only the entered password goes to renameDevice, after the
     * keyboard is closed and loading is shown.
     */
    private void onPwdInputCommit(DeviceWrapper wrapper, String name, String pwd) {
        hideSoftInput();
        showLoading();
        presenter.renameDevice(wrapper, pwd);
    }

    private void onPwdInputCancel(View view) {
        pwdInputDialog.dismiss();
    }

    @Override
    public void refreshActivity(@NonNull DeviceWrapper wrapper) {
        // The row is removed at once, then the presenter reloads the full list.
        if (null != deviceListAdapter) {
            deviceListAdapter.removeDevice(wrapper);
        }

        presenter.refreshList();
    }

    @Override
    public void showActivityJoin(@NonNull DeviceWrapper wrapper) {
        showPasswordHelpDialog(wrapper);
    }

    private void hideSoftInput() {
        if (getActivity() != null) {
            View currentFocus = getActivity().getWindow().getCurrentFocus();
            // A focused view with a window token is needed, because the IMM closes input by window
            // token.
            if (currentFocus != null && currentFocus.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void deleteDevice(DeviceWrapper wrapper) {
        // An owner of a device with permission 0 and cloud deletion support gets the dialog with a
        // "delete cloud too" toggle. Everyone else gets the plain confirm, which sends both
        // buttons to onDeleteConfirm.
        if (!wrapper.isFromShare() && wrapper.getShare().hasPermission(0)
                && wrapper.getDevice().getOptions().isSupportCloudDeletion()) {
            showDeleteWithCloudDialog(wrapper);
        } else {
            showDeleteDialog(wrapper, (view) -> onDeleteConfirm(wrapper, view));
        }
    }

    private void onDeleteConfirm(DeviceWrapper wrapper, View view) {
        // The plain delete dialog sends both cancel and confirm here, so the confirm button ID is
        // checked.
        if (view.getId() != com.bravora.commonutils.dialog.SizedDialog.confirmButtonId) {
            return;
        }

        showLoading();
        presenter.setDeviceStatus(wrapper, false);
    }

    /**
     * Plain delete confirm with the toggle hidden. The message mentions cloud data when
     * presenter.canPay is true for the device.
     */
    private void showDeleteDialog(DeviceWrapper wrapper, ButtonDialog.AlertDialogListener callback) {
        if (getActivity() == null) {
            return;
        }

        initConfirmDialog();

        confirmDialog.setContentMargin(15, 30, 15, 30);
        // The toggle is hidden in this dialog, so the shared confirmDialog never carries the cloud
        // choice on this path.
        confirmDialog.setToggleVisible(false, false);
        confirmDialog.messageView.setText(presenter.canPay(wrapper) ? SrcStringManager.SRC_delete_device_with_cloud_tip
                : SrcStringManager.SRC_delete_device_tip);

        confirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View view) {
                if (callback != null) {
                    callback.onAlertDialogClick(view);
                }
            }

            @Override
            public void confirm(View view) {
                if (callback != null) {
                    callback.onAlertDialogClick(view);
                }
            }
        });

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Delete confirm with the cloud toggle shown. The toggle's checked state on confirm becomes
     * setDeviceStatus's second argument.
     */
    private void showDeleteWithCloudDialog(DeviceWrapper wrapper) {
        if (getActivity() == null) {
            return;
        }

        initConfirmDialog();

        confirmDialog.setContentMargin(15, 34, 15, 11);
        confirmDialog.setToggleVisible(true, true);

        // The cloud message is used only when the device supports cloud and its cloud state is 0
        // or more.
        boolean cloud = wrapper.getCloud().isSupport() && wrapper.getCloud().getCloudState() >= 0;
        confirmDialog.messageView.setText(cloud ? SrcStringManager.SRC_delete_device_with_cloud_tip
                : SrcStringManager.SRC_delete_device_tip);

        confirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View view) {
            }

            @Override
            public void confirm(View view) {
                showLoading();
                presenter.setDeviceStatus(wrapper, confirmDialog.isToggleChecked());
            }
        });

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * Styles the shared delete dialog once: colours, text size, container layout, toggle text and
     * check icons. Each delete flow then sets only its margins, toggle visibility, message and
     * listener.
     */
    private void initConfirmDialog() {
        if (getActivity() == null) {
            return;
        }

        if (confirmDialog == null) {
            confirmDialog = new ToggleDialog(getActivity());
            confirmDialog.show();
            confirmDialog.leftButton.setTextColor(getResources().getColor(R.color.z0));
            confirmDialog.leftButton.setText(SrcStringManager.SRC_cancel);

            confirmDialog.rightButton.setTextColor(getResources().getColor(R.color.g0));
            confirmDialog.rightButton.setText(SrcStringManager.SRC_delete);

            confirmDialog.messageView.setTextColor(getResources().getColor(R.color.v));
            confirmDialog.messageView.setTextSize(15);
            confirmDialog.setContainerLayout(15f, 15f, 26, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            confirmDialog.toggleTv.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            confirmDialog.toggleTv.setText(SrcStringManager.SRC_delete_cloud_together);
            confirmDialog.toggleTv.setTextColor(getResources().getColor(R.color.f0));

            confirmDialog.setToggleMargin(15, 15);
            confirmDialog.setCheckState(false, R.mipmap.y3, R.mipmap.j4);
        }
    }

    @Override
    public void showActivityName(@NonNull String uid) {
        if (getActivity() == null) {
            return;
        }

        showResetTipDialog();
    }

    /**
     * A new tip dialog on each call, with the password field hidden; its single button just closes
     * it.
     */
    private void showResetTipDialog() {
        DevicePwdDialog dialog = new DevicePwdDialog(getActivity());
        dialog.show();
        dialog.mCommitBtn.setText(SrcStringManager.SRC_i_know);
        dialog.mPwdEt.setVisibility(View.GONE);
        dialog.mTitleTv.setText(SrcStringManager.SRC_reset_device_tip);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dialog.mTitleTv.getLayoutParams();
        layoutParams.topMargin = ConvertUtils.dp2px(33);
        layoutParams.bottomMargin = ConvertUtils.dp2px(22);
        dialog.mTitleTv.setLayoutParams(layoutParams);
        dialog.mTitleTv.setGravity(Gravity.CENTER);
        dialog.mTitleTv.setPaddingRelative(ConvertUtils.dp2px(31), 0, ConvertUtils.dp2px(31), 0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCommitListener((name, pwd) -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    @Override
    public void showActivityDevice(@NonNull DeviceWrapper wrapper) {
        showSetPwdDialog(wrapper);
    }

    /**
     * Built once and not cancellable. The commit and cancel handlers are bound when it is built.
     */
    private void showSetPwdDialog(DeviceWrapper wrapper) {
        if (getActivity() == null) {
            return;
        }

        if (devicePwdDialog == null) {
            devicePwdDialog = new DevicePwdDialog(getActivity());
            devicePwdDialog.show();
            devicePwdDialog.setCancelable(false);
            devicePwdDialog.setCanceledOnTouchOutside(false);
            devicePwdDialog.mTitleTv.setText(SrcStringManager.SRC_device_password);
            devicePwdDialog.mTitleTv.setTextColor(getResources().getColor(R.color.u0));
            devicePwdDialog.mSubTitleTv.setTextColor(getResources().getColor(R.color.u0));
            devicePwdDialog.mSubTitleTv.setText(SrcStringManager.SRC_set_password_subtitle);
            devicePwdDialog.mSubTitleTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mSubTitleTv.setTextSize(13);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same LayoutParams object, with margins of 15 and 10 px, is given to both the
            // subtitle and the password field.
            layoutParams.setMargins(15, 10, 15, 10);
            devicePwdDialog.mSubTitleTv.setLayoutParams(layoutParams);
            devicePwdDialog.mPwdEt.setLayoutParams(layoutParams);
            devicePwdDialog.mSubTitleTv.setGravity(Gravity.CENTER);

            devicePwdDialog.mPwdEt.setTextSize(13);
            devicePwdDialog.mPwdEt.setTextColor(getResources().getColor(R.color.u0));
            devicePwdDialog.mPwdEt.setHint(SrcStringManager.SRC_new_password_hint);

            devicePwdDialog.mDescTv.setTextColor(getResources().getColor(R.color.B));
            devicePwdDialog.mDescTv.setText(SrcStringManager.SRC_set_password_desc);
            devicePwdDialog.mDescTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mDescTv.setTextSize(13);

            devicePwdDialog.mCommitBtn.setTextColor(getResources().getColor(R.color.A));
            devicePwdDialog.setOnCommitListener((name, pwd) -> onSetPwdCommit(wrapper, name, pwd));
            devicePwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            devicePwdDialog.mCancelBtn.setTextColor(getResources().getColor(R.color.z0));
            devicePwdDialog.mCancelBtn.setOnClickListener(view -> onSetPwdCancel(view));
            devicePwdDialog.mCommitBtn.setBackgroundResource(R.drawable.B);
        }

        if (!devicePwdDialog.isShowing()) {
            devicePwdDialog.show();
        }
    }

    private void onSetPwdCommit(DeviceWrapper wrapper, String name, String pwd) {
        // A password failing the rule shows the rule tip and leaves the dialog open. A valid one
        // shows loading with the setting message and calls openWebPage with true.
        if (!StringUtils2.meetsPasswordRule(pwd)) {
            showTip(SrcStringManager.SRC_password_rule_tip);
        } else {
            showLoading(getSrcString(SrcStringManager.SRC_password_setting));
            presenter.openWebPage(wrapper, pwd, true);
        }
    }

    private void onSetPwdCancel(View view) {
        devicePwdDialog.dismiss();
    }

    @Override
    public void hideActivity() {
        if (getActivity() == null) {
            return;
        }

        if (null == loginPromptDialog) {
            loginPromptDialog = new LoginPromptDialog(getActivity());
        }

        if (!loginPromptDialog.isShowing()) {
            loginPromptDialog.show();
        }
    }

    @Override
    public void showTip(int messageRes) {
        showTip(getSrcString(messageRes));
    }

    @Override
    public void showDeviceStatusAt(@NonNull DeviceWrapper device) {
        // posted: the row may be asked for while the list is laying itself out
        if (deviceListAdapter != null && mListRv != null) {
            mListRv.post(() -> deviceListAdapter.refreshItem(device));
        }
    }

    @Override
    public void refreshSignState() {
        if (deviceListAdapter != null) {
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCommandResult(boolean success) {
        dismissLoading();
        showTip(success ? com.bravora.modulesrc.StringResourceIds.operation_success : com.bravora.modulesrc.StringResourceIds.operation_failed);
    }

    @Override
    public void setActivityEnabled(boolean needClean) {
        if (refreshCallback != null) {
            refreshCallback.onRefreshStart();
        }

        if (needClean) {
            presenter.isAdEnabled(15);
        }
    }

    private class ActiveEntryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A null action cannot be compared, so it is dropped.
            if (action == null) {
                return;
            }
            if (TextUtils.equals("ACTIVE_PANEL_ENTRY_CLICK", action)) {
                // The entrance name extra is passed on to showActivePanel, which reports it
                // through presenter.updateStatus.
                String entranceName = intent.getStringExtra("Entrancename");
                showActivePanel(entranceName);
            }
        }
    }

    /**
     * Shows the activity panel. Its listeners open the store for recharge (from 41) or free claim
     * (from 40), or start the reward ad flow. After the panel shows, the panel's device and the
     * entrance name are reported with code 1.
     */
    private void showActivePanel(String entranceName) {
        if (activePanelDialog == null) {
            activePanelDialog = new ActivePanelDialog(getActivity());
        }
        activePanelDialog.setOnPanelClickListener(new ActivePanelDialog.OnPanelClickListener() {
            @Override
            public void onRecharge(DeviceWrapper wrapper) {
                if (processDetector != null) {
                    processDetector.markLeaving(true, -1);
                }
                // buildCouponArgs is used here without a null check, and its "from" is then set to
                // 41 with the cloud dialog refer tag.
                Bundle data = presenter.buildCouponArgs(wrapper, 0);
                data.putInt("from", 41);
                data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_CLOUD_DIALOG_GO.referTag);
                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                router.with(data);
                router.go(getActivity());
            }

            @Override
            public void onWatchAd(final DeviceWrapper wrapper) {
                // Shows loading until the ad shows or fails. The listener is replaced on each tap,
                // so the callbacks refer to this wrapper.
                showLoading();
                if (nativeAdLoader == null) {
                    nativeAdLoader = AdManager.getRewardAd(getActivity());
                }

                if (nativeAdLoader != null) {
                    nativeAdLoader.setListener(new AdListenerAdapter() {
                        boolean claimPending = false;

                        // Retry from the abort dialog shows loading and loads the same ad instance
                        // again, which ends in the same listener callbacks.
                        private void reload() {
                            X35DeviceListFragment.this.showLoading();
                            nativeAdLoader.load();
                        }

                        @Override
                        public void onAdError(boolean pending, String msg) {
                            // A failed load closes loading and shows the failure toast.
                            X35DeviceListFragment.this.dismissLoading();
                            claimPending = false;

                            ToastMaker.make(X35DeviceListFragment.this.getContext(), "网络异常，领取失败").show();
                        }

                        @Override
                        public void onAdShow(boolean pending, Object... params) {
                            // The last claim time is stored when the ad becomes visible, before
                            // any reward outcome is known.
                            HabitPrefs.setLastAdClaimTime(System.currentTimeMillis());

                            X35DeviceListFragment.this.dismissLoading();
                            claimPending = false;

                            if (processDetector != null) {
                                processDetector.markLeaving(true, -1);
                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            claimPending = false;

                            // No ad is shown over a finishing activity.
                            if (X35DeviceListFragment.this.getActivity().isFinishing()) {
                                return;
                            }
                            nativeAdLoader.show();
                        }

                        @Override
                        public void onAdDismissed() {
                            // With no claim pending, the dismissal is logged as aborted and the
                            // abort dialog offers a retry. That dialog is built once, with a retry
                            // listener that calls reload().
                            if (claimPending) {
                                X35DeviceListFragment.this.showLoading();
                                presenter.openRecharge(wrapper);
                            } else {
                                logAdClaimAborted(wrapper);

                                if (abortAdCloudDialog == null) {
                                    abortAdCloudDialog = new AbortVideoAdCloudDialog(X35DeviceListFragment.this.getActivity());
                                    abortAdCloudDialog.setOnRetryListener(() -> reload());
                                }

                                if (!abortAdCloudDialog.isShowing()) {
                                    abortAdCloudDialog.show();
                                }
                            }

                            claimPending = false;
                        }

                    });
                    nativeAdLoader.load();
                }
            }

            @Override
            public void onClaimFree(DeviceWrapper wrapper) {
                if (processDetector != null) {
                    processDetector.markLeaving(true, -1);
                }

                Bundle data = presenter.buildCouponArgs(wrapper, 0);
                data.putInt("from", 40);
                IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                router.with(data);
                router.go(getActivity());
            }
        });
        if (!activePanelDialog.isShowing()) {
            activePanelDialog.show();
        }

        presenter.updateStatus(activePanelDialog.getDevice(), entranceName, 1);
    }

    /**
     * Uploads a claim result of failure for the device. The network type is 0 for multi-channel, 2
     * for a single channel with LTE support, and 1 otherwise.
     */
    private void logAdClaimAborted(DeviceWrapper wrapper) {
        ADVideoClaimResultLogger claimResultLogger = new ADVideoClaimResultLogger();
        claimResultLogger.DeviceID(wrapper.getUID());
        claimResultLogger.Model(wrapper.getModel());
        if (wrapper.getChannelCount() > 1) {
            claimResultLogger.DeviceNetType(0);
        } else {
            claimResultLogger.DeviceNetType(wrapper.getLTE().isSupport() ? 2 : 1);
        }
        claimResultLogger.DeviceType(wrapper.getDeviceTypeName());
        claimResultLogger.ChannelCnt(wrapper.getChannelCount());

        ThirdDeviceInfo info = null;
        if (wrapper.getInfo() != null) {
            info = wrapper.getInfo().getThirdDeviceInfo();
        }

        // The second Ability argument is true only when third-party device info exists and its
        // third channel is "2".
        claimResultLogger.Ability(wrapper.getInfo() != null ? wrapper.getInfo().getCapabilities() : null, info != null && "2".equals(info.getThirdChannel()));
        claimResultLogger.Status("失败");
        claimResultLogger.msg("主动关闭");
        claimResultLogger.upload();
    }

    /**
     * Uploads a 4G card click of the given type. Device fields are filled inside a try, so a
     * failure while reading them still uploads the click with whatever fields were set.
     */
    private void log4GCardClick(DeviceWrapper wrapper, int clickType) {
        Free4GTrafficCardLogger logger = new Free4GTrafficCardLogger();
        logger.click(clickType);
        if (wrapper != null) {
            try {
                ThirdDeviceInfo thirdDeviceInfo = null;
                if (wrapper.getInfo() != null) {
                    thirdDeviceInfo = wrapper.getInfo().getThirdDeviceInfo();
                }
                List<Integer> capabilities = wrapper.getInfo().getCapabilities();
                logger.Ability(capabilities, thirdDeviceInfo != null && "2".equals(thirdDeviceInfo.getThirdChannel()));
                logger.DeviceID(wrapper.getUID());
                logger.ChannelCnt(wrapper.getChannelCount());
                logger.Model(wrapper.getModel());
                logger.DeviceType(wrapper.getDeviceTypeName());
                if (wrapper.getChannelCount() > 1) {
                    logger.DeviceNetType(0);
                } else {
                    logger.DeviceNetType(wrapper.getLTE().isSupport() ? 2 : 1);
                }
                // The package type is the LTE package's used-days count written as a string.
                logger.PackageType(String.valueOf(wrapper.getLTE().getUsedDays()));
            } catch (Exception e) {
            }
        }
        logger.upload();
    }

    private void loadInterstitialAd(@NonNull final Activity ctx) {
        // The interstitial instance is created once and kept, and its listener is replaced on each
        // load.
        if (interstitialAdLoader == null) {
            interstitialAdLoader = AdManager.getInterstitialAd(ctx);
        }

        if (null != interstitialAdLoader) {
            interstitialAdLoader.setListener(new AdListenerAdapter() {

                @Override
                public void onAdShow(boolean pending, Object... params) {
                    // Marks leaving with code 0 only if it is not already marked, so a mark set
                    // earlier with another code stays.
                    if (!processDetector.isLeaving()) {
                        processDetector.markLeaving(true, 0);
                    }
                    adLoaded = true;
                }

                @Override
                public void onAdError(boolean pending, String msg) {
                }

                @Override
                public void onAdLoaded() {
                    // Shows the ad only when the activity is not finishing and the fragment is
                    // resumed. An ad that finishes loading after the user left is not shown.
                    if (!X35DeviceListFragment.this.getActivity().isFinishing()
                            && X35DeviceListFragment.this.isResumed()) {
                        interstitialAdLoader.show();
                    }

                }

                @Override
                public void onAdDismissed() {
                    // Dismissal sets the flag and timestamp that onResume checks against
                    // adShowInterval.
                    adDismissed = true;
                    lastAdDismissTime = System.currentTimeMillis();

                }
            });
            interstitialAdLoader.load();
            // Both flags are reset once a new load is started, so onPause treats this ad as not
            // yet shown.
            adLoaded = false;
            adDismissed = false;
        }
    }

    private void onShareDialogAction() {
        // Marks leaving with code 0 when the user shares from the share dialog.
        if (processDetector != null) {
            processDetector.markLeaving(true, 0);

        }
    }

    @Override
    public void onHandleIntent(Intent data) {
        // The base class handles the Intent first, then the presenter.
        super.onHandleIntent(data);
        presenter.handleIntent(data);
    }

    @Override
    public void showShortToast(int stringRes) {
        dismissLoading();

        Toast.makeText(getContext(), stringRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initPresenter() {
        // Registers the single presenter with the base MVP fragment.
        addPresenter(presenter);
    }

    @Override
    public void showDeviceCount(@NonNull DeviceWrapper wrapper, int channel, int status) {
        showCloudTipDialog(wrapper, channel, status);
    }

    /**
     * Builds, shows and wires a new link-confirm dialog. showOpenLinkConfirm calls it only while
     * the field is null.
     */
    private void showOpenLinkDialog(MessageDialog.DialogListener l) {
        if (getActivity() == null) {
            return;
        }

        openLinkDialog = new MessageDialog(getActivity());
        openLinkDialog.show();
        openLinkDialog.showDoubleButton();
        openLinkDialog.leftButton.setText(SrcStringManager.SRC_cancel);
        openLinkDialog.rightButton.setText(SrcStringManager.SRC_open_link_confirm);
        openLinkDialog.messageView.setText(SrcStringManager.SRC_open_link_tip);
        openLinkDialog.setListener(l);
    }

    @Override
    public void openDisplay(@NonNull Bundle data, @NonNull DeviceWrapper wrapper) {
        String route = "com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity";
        if (wrapper.isLensSupportLinkageDevice() ||
                wrapper.isLensNotSupportLinkageDevice()) {
            route = "com.bravora.modulemain.mvpdisplay.activity.X35LensLinkageDeviceDisplayActivity";
        }
        boolean isPanoramic = wrapper.isPanoramaDev();
        if (isPanoramic) {
            route = "com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3";
        }
        if (wrapper.isBinocularDevice()) {
            route = "com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularMessageCentreActivity";
        }

        IRouter router = Router.build(route);
        router.with(data);
        router.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        router.go(this);
        // The mobile-data tip is shown after navigation starts, only for panorama devices on a
        // mobile network.
        if (isPanoramic && NetworkUtils.isMobile(getContext())) {
            showTip(SrcStringManager.SRC_panorama_mobile_network_tip);
        }
    }

    /**
     * Checked in order: panorama or C-chip, NVR, binocular, single channel, otherwise gateway.
     * Example: a one-channel NVR opens the gateway screen because the NVR check comes first.
     */
    public void openSetting(@NonNull Bundle data, @NonNull DeviceWrapper wrapper) {
        Class<?> activityClass;
        if (wrapper.isPanoramaDev() || wrapper.isCChipDevice()) {
            activityClass = SingleSettingActivityV2.class;
        } else if (wrapper.isNVR()) {
            activityClass = X35DevSettingGatewayActivity.class;
        } else if (wrapper.isBinocularDevice()) {
            activityClass = binocularSettingActivity();
        } else if (wrapper.getChannelCount() == 1) {
            activityClass = X35DevSettingSingleActivity.class;
        } else {
            activityClass = X35DevSettingGatewayActivity.class;
        }
        startActivity(new Intent(requireContext(), activityClass).putExtras(data));
    }

    public void openCloudDisplay(@NonNull Bundle data, @NonNull DeviceWrapper wrapper) {
        // Sets display mode 1 on the device's shared state before routing, so the display screen
        // reads it. Routing uses the context rather than this fragment.
        wrapper.getDisplay().getState().setDisplayMode(1);
        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity");
        builder.with(data);
        builder.go(getContext());
    }

    @Override
    public void setActivityRefreshing(boolean result) {
        dismissLoading();

        if (result) {
            showCustomToast(R.mipmap.T1, SrcStringManager.SRC_password_set_success);
            IRouter navigation = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
            navigation.with("from", 2);
            navigation.with("action", 0);
            navigation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            navigation.go(getActivity());
        } else {
            showCustomToast(R.mipmap.E0, SrcStringManager.SRC_operation_failed);
        }
    }


    /**
     * Same as showLoading, but the shown dialog carries a message. showActivityDevices later
     * compares that message to detect a move to top.
     */
    private void showLoading(@NonNull String title) {
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = new LoadingDialog2(getActivity());
        }
        if (uiHandler != null) {
            uiHandler.post(() -> doShowLoading(title));
        }
    }

    private void doShowLoading(String title) {
        // The message is set only when the dialog was hidden. If it was already showing, the old
        // message stays, and a later move-to-top check will not match.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.showMessage(title);
        }
    }

    @Override
    public void showActivityEmpty() {
        if (getActivity() == null) {
            return;
        }

        if (iotSupportDialog == null) {
            iotSupportDialog = new MessageDialog(getActivity());
            iotSupportDialog.show();

            iotSupportDialog.titleView.setText(SrcStringManager.SRC_iot_support_title);
            iotSupportDialog.titleView.setVisibility(View.VISIBLE);
            iotSupportDialog.messageView.setText(SrcStringManager.SRC_iot_support_tip);
            iotSupportDialog.messageView.setTextSize(14);
            iotSupportDialog.leftButton.setText(SrcStringManager.SRC_later);
            iotSupportDialog.rightButton.setText(SrcStringManager.SRC_contact_us);
            iotSupportDialog.rightButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.m));
            iotSupportDialog.setTitleMargin(17);
            iotSupportDialog.setContentMargin(9f, 10f, 9f, 20f);

            iotSupportDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    IRouter router = Router.build("com.bradelor.moduleperson.activity.information.IotGetSupportActivity");
                    router.requestCode(550);
                    router.go(X35DeviceListFragment.this);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View view) {

                }
            });
        }

        if (!iotSupportDialog.isShowing()) {
            iotSupportDialog.show();
        }
    }

    /**
     * A value of 0 means "leave out". A title or message of 0 is hidden, a confirm of 0 uses
     * SRC_confirm, and a left of 0 gives one button. The listener, possibly null, replaces the
     * previous one.
     */
    private void showActionDialog(int title, int message, int confirm, int left, MessageDialog.DialogListener l) {
        if (getActivity() == null) {
            return;
        }

        if (actionDialog == null) {
            actionDialog = new MessageDialog(getActivity());
            actionDialog.show();
            actionDialog.rightButton.setTextColor(getResources().getColor(R.color.A));
            actionDialog.setContentMargin(-1f, 15f, -1f, 15f);
        }

        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }

        if (confirm != 0) {
            actionDialog.rightButton.setText(confirm);
        } else {
            actionDialog.rightButton.setText(SrcStringManager.SRC_confirm);
        }

        if (title != 0) {
            actionDialog.titleView.setVisibility(View.VISIBLE);
            actionDialog.titleView.setText(title);
        } else {
            actionDialog.titleView.setVisibility(View.GONE);
        }

        if (message != 0) {
            actionDialog.messageView.setVisibility(View.VISIBLE);
            actionDialog.messageView.setText(message);
        } else {
            actionDialog.messageView.setVisibility(View.GONE);
        }

        if (left != 0) {
            actionDialog.showDoubleButton();
            actionDialog.leftButton.setText(left);
        } else {
            actionDialog.showSingleButton();
        }

        actionDialog.setListener(l);
    }

    /**
     * Cloud prompt chosen by status. If the dialog is already showing, the call changes nothing.
     * Statuses 0–2, 9 and 10 have two buttons and ignore outside touches; 4–7 have one button; any
     * other status gets empty texts.
     */
    private void showCloudTipDialog(DeviceWrapper wrapper, int channel, int status) {
        if (getActivity() == null) {
            return;
        }

        // The camera is read up front because the cancel and confirm handlers use its end time.
        CameraInfo camera = wrapper.getCameraInfo(channel);
        if (tipDialog == null) {
            tipDialog = new MessageDialog(getActivity());
        }

        if (!tipDialog.isShowing()) {
            tipDialog.show();
            tipDialog.leftButton.setText(SrcStringManager.SRC_cancel);
            tipDialog.showDoubleButton();
            tipDialog.titleView.setVisibility(View.GONE);
            tipDialog.setCanceledOnTouchOutside(true);

            String message = "";
            String confirm;
            switch (status) {
                case 0:
                    tipDialog.setCanceledOnTouchOutside(false);
                    message = getString(SrcStringManager.SRC_cloud_playback_tip);
                    confirm = getString(SrcStringManager.SRC_watch_cloud_video);
                    break;
                case 1:
                    tipDialog.setCanceledOnTouchOutside(false);
                    message = getString(SrcStringManager.SRC_cloud_expiring_tip);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                case 2:
                    tipDialog.setCanceledOnTouchOutside(false);
                    message = getString(SrcStringManager.SRC_cloud_expired_tip);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                case 4:
                    message = getString(SrcStringManager.SRC_cloud_paused_tip);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    tipDialog.showSingleButton();
                    break;
                case 5:
                    message = getString(SrcStringManager.SRC_cloud_stopped_tip);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    tipDialog.showSingleButton();
                    break;
                case 6:
                    // Statuses 6 and 7 put the device nickname into the offline text.
                    message = String.format(getString(SrcStringManager.SRC_cloud_device_offline_tip), wrapper.getInfo().getNickname());
                    confirm = getString(SrcStringManager.SRC_confirm);
                    tipDialog.showSingleButton();
                    break;
                case 7:
                    message = String.format(getString(SrcStringManager.SRC_cloud_share_device_offline_tip), wrapper.getInfo().getNickname());
                    confirm = getString(SrcStringManager.SRC_confirm);
                    tipDialog.showSingleButton();
                    break;
                case 9:
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.titleView.setVisibility(View.VISIBLE);
                    tipDialog.titleView.setText(SrcStringManager.SRC_cloud_rebind_title);
                    message = getString(SrcStringManager.SRC_cloud_rebind_tip);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                case 10:
                    tipDialog.setCanceledOnTouchOutside(false);
                    tipDialog.titleView.setVisibility(View.VISIBLE);
                    tipDialog.titleView.setText(SrcStringManager.SRC_cloud_rebind_title);
                    message = getString(SrcStringManager.SRC_cloud_offline_rebind_tip);
                    confirm = getString(SrcStringManager.SRC_confirm);
                    break;
                default:
                    confirm = "";
                    break;
            }

            tipDialog.messageView.setText(message);
            tipDialog.rightButton.setText(confirm);
            tipDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean block) {
                }

                @Override
                public void cancel(View view) {
                    // Cancel matters only for statuses 0 and 2. Status 2 opens playback in display
                    // mode 1. Status 0 re-prompts as status 2 when the end time is 7 days away or
                    // less, and otherwise opens playback.
                    if (status != 0) {
                        if (status == 2) {
                            wrapper.getDisplay().getState().setDisplayMode(1);
                            Bundle data = presenter.buildPaymentArgs(wrapper, channel, true);
                            if (data != null) {
                                openDisplay(data, wrapper);
                            }
                        }
                    } else if (TimeUtils2.daysUntil(camera.getEndtime()) <= 7) {
                        showCloudTipDialog(wrapper, channel, 2);
                    } else {
                        wrapper.getDisplay().getState().setDisplayMode(1);
                        Bundle data = presenter.buildPaymentArgs(wrapper, channel, true);
                        if (data != null) {
                            openDisplay(data, wrapper);
                        }
                    }
                }

                @Override
                public void confirm(View view) {
                    Bundle data;
                    // Status 0 asks the presenter to recharge. 1 and 3 open the store with coupon
                    // args, and 2 with pay args. 4 and 5 re-prompt as 2 within 7 days and
                    // otherwise open the detail display. 9 and 10 open the two rebind screens.
                    switch (status) {
                        case 0:
                            presenter.rechargeList(wrapper, channel);
                            break;
                        case 1:
                        case 3: {
                            data = presenter.buildCouponArgs(wrapper, channel);
                            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            router.with(data);
                            router.go(X35DeviceListFragment.this);
                            break;
                        }
                        case 2: {
                            data = presenter.buildPayArgs(wrapper, channel);
                            IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            router.with(data);
                            router.go(X35DeviceListFragment.this);
                            break;
                        }
                        case 4:
                        case 5: {
                            if (TimeUtils2.daysUntil(camera.getEndtime()) <= 7) {
                                showCloudTipDialog(wrapper, channel, 2);
                                break;
                            }
                            wrapper.getDisplay().getState().setDisplayMode(1);
                            data = presenter.buildDetailArgs(wrapper, channel);
                            boolean isPanoramic = wrapper.isPanoramaDev();
                            // Panorama devices use the V3 display route, and others the common
                            // display, both with SINGLE_TOP.
                            String route = isPanoramic
                                    ? "com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3"
                                    : "com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity";
                            IRouter router = Router.build(route);
                            router.with(data);
                            router.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            router.go(X35DeviceListFragment.this);
                            if (isPanoramic && NetworkUtils.isMobile(getContext())) {
                                showTip(SrcStringManager.SRC_panorama_mobile_network_tip);
                            }
                            break;
                        }
                        case 9: {
                            data = presenter.buildHistoryArgs(wrapper);
                            IRouter router = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
                            router.with(data);
                            router.go(X35DeviceListFragment.this);
                            break;
                        }
                        case 10: {
                            data = presenter.buildHistoryArgs(wrapper);
                            IRouter router = Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2");
                            router.with(data);
                            router.go(X35DeviceListFragment.this);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });

            // The mark lets dismissTipDialog find rebind prompts for a deleted device. Example:
            // UID "A1" with status 9 gives "A1#9".
            tipDialog.setMark(wrapper.getUID() + "#" + status);
        }
    }

    @Override
    public void showActivityDetail(@NonNull DeviceWrapper wrapper, @NonNull ActivityDetailInfo info) {
        if (activePanelDialog == null) {
            activePanelDialog = new ActivePanelDialog(getActivity());
        }
        activePanelDialog.setDevice(wrapper);
        Intent intent = new Intent("ACTIVE_PANEL_ENTRY_OPEN");
        // 免费云存储弹窗最多每 7 天展示一次
        if (System.currentTimeMillis() - HabitPrefs.getLastFreeCloudDialogTime() >= 604800000L) {
            if (freeStorageDialog == null) {
                freeStorageDialog = new FreeCloudStorageDialog(getActivity());
                // These listeners are bound once, but every call builds the same
                // ACTIVE_PANEL_ENTRY_OPEN intent, so the captured one stays equivalent.
                freeStorageDialog.setOnDismissListener(dialog -> onFreeStorageDismiss(intent, dialog));
                freeStorageDialog.setOnClaimListener(() -> onFreeStorageClaim(intent));
            }
            if (!freeStorageDialog.isShowing()) {
                freeStorageDialog.show();
            }
            // The cloud days are taken for the device's current cloud state and set after show(),
            // on each call.
            freeStorageDialog.setCloudDays(wrapper.getCloud().getCloudDays(wrapper.getCloud().getCloudState()));
        } else {
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    @Override
    public void showActivityAd(@Nullable ADInfo info, @Nullable String position, int count) {
        if (info != null) {
            if (count >= 3) {
                // With three or more devices, existing ad rows are cleared first. Only a bottom ad
                // that passes the enabled, suppression and position checks comes back.
                deviceListAdapter.removeItemsByType(10, false, true);
                if (adEnabled && "bottom".equals(position) && !nativeAdSuppressed && presenter.isPositionValid(count)) {
                    deviceListAdapter.addItem(info);
                }
            } else if ("top".equals(position)) {
                deviceListAdapter.insertItem(info, 0);
                if (presenter.isLoggedIn()) {
                    info.setNativeBanner(true);
                }
            } else if ("bottom".equals(position)) {
                // With two devices and ads disabled, only extra rows are trimmed, and only when
                // more than one type 10 row exists. A count of 1 or enabled ads goes on to the add
                // below.
                if (count != 1 && !adEnabled) {
                    if (deviceListAdapter.countViewType(10) > 1) {
                        deviceListAdapter.removeItemsByType(10, true, false);
                    }
                } else {
                    if (nativeAdSuppressed || !presenter.isPositionValid(count)) {
                        return;
                    }
                    deviceListAdapter.addItem(info);
                }
            }
        } else if (presenter.isLoggedIn()) {
            ADInfo bannerInfo = new ADInfo();
            bannerInfo.setNativeBanner(true);
            deviceListAdapter.insertItem(bannerInfo, 0);
        }
    }

    @Override
    public void showDeviceStatusAt(boolean result, DeviceWrapper wrapper, int channel) {
        dismissLoading();
        if (result) {
            Bundle data = presenter.buildPaymentArgs(wrapper, channel, false);
            if (data != null) {
                openDisplay(data, wrapper);
            }
        } else {
            showTip(SrcStringManager.SRC_operation_failed);
        }
    }

    @Override
    public void restoreActivity(@NonNull Bundle data) {
        showLoading();
        ConfirmUtils.checkSmartScan(getContext(), isSmart -> onScanChecked(data, isSmart));
    }

    private void onScanChecked(Bundle data, boolean isSmart) {
        dismissLoading();
        // The check result picks the smart-scan screen or the code scanner, with the given Bundle
        // and SINGLE_TOP.
        IRouter router = Router.build(isSmart ? "com.dalvafen.device.activity.smartscan.SmartScanActivity"
                : "com.dalvafen.device.activity.scan.CodeScanV5Activity");
        router.with(data);
        router.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        router.go(this);
    }

    @Override
    public void openActivityGuide(@NonNull Bundle data) {
        // Opens the device share screen with the presenter's Bundle.
        IRouter router = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity");
        router.with(data);
        router.go(this);
    }

    private void showCloudIntroduce(DeviceWrapper wrapper) {
        // The go listener is bound when the dialog is first built.
        if (cloudIntroduceDialog == null) {
            cloudIntroduceDialog = new CloudIntroduceDialog(getActivity());
            cloudIntroduceDialog.setListener(view -> onCloudIntroduceGo(wrapper, view));
        }
        cloudIntroduceDialog.show();
    }

    private void onCloudIntroduceGo(DeviceWrapper wrapper, View view) {
        // Opens the store with coupon args and the card refer tag.
        Bundle data = presenter.buildCouponArgs(wrapper, 0);
        data.putString(ReferConstant.REFER_FROM, ReferConstant.CloudStoreV03.REFER_DEVICE_LIST_CARD_GO.referTag);
        IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
        router.with(data);
        router.go(this);
    }

    private void onFreeStorageClaim(Intent intent) {
        // Sends the open event, then an ACTIVE_PANEL_ENTRY_CLICK with an entrance name. This
        // fragment's own ActiveEntryReceiver receives that click and opens the activity panel.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        Intent clickActiveButton = new Intent("ACTIVE_PANEL_ENTRY_CLICK").putExtra("Entrancename", "列表- 弹窗");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(clickActiveButton);
    }

    private void onFreeStorageDismiss(Intent intent, DialogInterface dialog) {
        // Dismissal sends only the open event, without opening the panel.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Dispatches a more-menu choice by comparing its title with localized strings. Each comparison
     * uses the same getter (getString or getSrcString) as the addItem call that made the entry. A
     * title with no branch does nothing.
     */
    private void onMoreItemClick(final DeviceWrapper wrapper, View itemView, X35ListMoreDialog.Item item, int position) {
        String title = item.getTitle();
        if (title.equals(getString(SrcStringManager.SRC_delete))) {
            deleteDevice(wrapper);
        } else if (title.equals(getString(SrcStringManager.SRC_edit))) {
            Bundle data = presenter.buildLoginArgs(wrapper);
            if (data != null && getActivity() != null) {
                if (deviceEditDialog == null) {
                    deviceEditDialog = new X35DeviceEditDialog(getActivity());
                }
                deviceEditDialog.setup(getActivity(), data);
                deviceEditDialog.show();
            }
        } else if (title.equals(getString(SrcStringManager.SRC_mapping))) {
            // The item's checked state is passed to toggleMapping as the new mapping state.
            toggleMapping(wrapper, item.isChecked());
        } else if (title.equals(getString(SrcStringManager.SRC_setting))) {
            Bundle data = presenter.buildDeviceArgs(wrapper);
            if (data != null) {
                Class<?> activity;
                // Same order as openSetting: panorama or C-chip, NVR, binocular, single channel,
                // otherwise gateway.
                if (wrapper.isPanoramaDev() || wrapper.isCChipDevice()) {
                    activity = SingleSettingActivityV2.class;
                } else if (wrapper.isNVR()) {
                    activity = X35DevSettingGatewayActivity.class;
                } else if (wrapper.isBinocularDevice()) {
                    activity = binocularSettingActivity();
                } else if (wrapper.getChannelCount() == 1) {
                    activity = X35DevSettingSingleActivity.class;
                } else {
                    activity = X35DevSettingGatewayActivity.class;
                }
                startActivity(new Intent(requireContext(), activity).putExtras(data));
            }
        } else if (title.equals(getString(SrcStringManager.SRC_reset))) {
            presenter.checkActivity(wrapper);
        } else if (title.equals(getSrcString(SrcStringManager.SRC_move_to_top))) {
            // Reset and move to top both call checkActivity. Only move to top shows the
            // moving-to-top message that showActivityDevices looks for to scroll the list back to
            // the top.
            showLoading(getSrcString(SrcStringManager.SRC_moving_to_top));
            presenter.checkActivity(wrapper);
        } else if (title.equals(getSrcString(SrcStringManager.SRC_pending))) {
            togglePending(wrapper, item.isChecked());
        }
    }

    private void togglePending(DeviceWrapper wrapper, boolean enable) {
        // Turning pending off first asks for confirmation in showPendingCloseDialog. Turning it on
        // sends the request at once, with DeviceSwitchCallback holding the device, UID and
        // requested state.
        if (!enable) {
            showPendingCloseDialog(wrapper);
            return;
        }
        String uid = wrapper.getUID();
        presenter.setDeviceStatus(wrapper, enable,
                new DeviceSwitchCallback(this, wrapper, uid, enable));
    }

    private void showMoreDialog(DeviceWrapper wrapper) {
        // Built once. Later calls clear the old items and rebind the click listener to this
        // device.
        if (moreDialog == null) {
            moreDialog = new X35ListMoreDialog(getActivity());
        } else {
            moreDialog.clearItems();
        }
        moreDialog.setOnItemClickListener((itemView, item, position) -> onMoreItemClick(wrapper, itemView, item, position));

        if (presenter.supportsRecharge(wrapper)) {
            final String uid = wrapper.getUID();
            Boolean mapped = wrapper.isMapped();
            // An unknown mapping shows the switch as on, and the presenter is asked for the real
            // value with a null state. The reply comes through DeviceCommandCallback.
            if (mapped == null) {
                mapped = Boolean.TRUE;

                presenter.setDeviceSwitch(wrapper, null,
                        new DeviceCommandCallback(this, wrapper, uid));
            }

            moreDialog.addSwitchItem(getString(SrcStringManager.SRC_mapping), 0, mapped);
        }
        if (presenter.isCloudServiceExpired(wrapper)) {
            moreDialog.addItem(getString(R.string.s), R.mipmap.B5);
        }
        if (presenter.isSharedDevice(wrapper)) {
            moreDialog.addItem(getString(SrcStringManager.SRC_setting), R.mipmap.A5);
        }
        if (presenter.isCloudServiceOpened(wrapper)) {
            moreDialog.addItem(getString(SrcStringManager.SRC_edit), R.mipmap.v5);
        }

        // Move to top is offered only for devices past index 0 for which the second check on this
        // line is false.
        if (wrapper.getIndex() > 0 && !wrapper.isTuyaDevice()) {
            moreDialog.addItem(getSrcString(SrcStringManager.SRC_move_to_top), R.mipmap.E5);
        }

        // Delete is added for every device, after the conditional items above it.
        moreDialog.addItem(getString(SrcStringManager.SRC_delete), R.mipmap.u5);

        if (presenter.hasActivity(wrapper)) {
            // The pending switch appears only when presenter.hasActivity is true, and its initial
            // state comes from presenter.isPayRequired.
            moreDialog.addSwitchItem(getSrcString(SrcStringManager.SRC_pending), 0, presenter.isPayRequired(wrapper));
        }
        moreDialog.show();

    }
}
