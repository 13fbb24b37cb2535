package com.bravora.modulemain.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.common.device.verify.JsonUtils;
import butterknife.BindView;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.GoodsDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PasswordUtils;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.DeviceListDialog;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulemain.dialog.PIRHintDialog;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Device list screen: switches between the list and the empty state, handles pull-to-refresh, and
 * runs the password, share, promo and PIR dialogs for the selected device.
 */
public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {


    private DeviceWrapper mCurrentDevice;

    @BindView(R2.id.layout_empty_list_container)
    RelativeLayout mEmptyListContainer;

    @BindView(R2.id.layout_have_list_container)
    LinearLayout mListContainer;

    @BindView(R2.id.srl_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    private DeviceRecyclerAdapterV2 mDeviceAdapter;
    private LinearLayoutManager mLayoutManager;
    private DeviceListDecoration mListDecoration;
    private AdInstance mAdManager;
    private DeviceListDialog mDeviceListDialog;
    private SelectChannelDialog selectChannelDialog;
    private ButtonDialog alertDialog;
    private ProcessDetectHelper.DetectCallback processDetectCallback;
    private MessageDialog cloudConfirmDialog;
    private DevicePwdDialog devicePwdDialog;
    private DevicePwdDialog devicePwdDialog2;
    private boolean isConnecting;
    private boolean mStateFlag = false;

    final ListHelper mDeviceHelper = new ListHelper();
    final Handler mHandler = new Handler();
    private final BroadcastReceiver mDeviceReceiver = new DeviceActionReceiver();

    private void refreshEmptyState() {
        // Fewer than two items is treated as empty without scanning; with two or more, the list
        // counts as non-empty only if some item is neither ADInfo nor EntryInfo.
        if (mDeviceAdapter.getItemCount() >= 2) {
            boolean have = false;
            //判断里面是否还有不是广告相关的
            for (int i = 0; i < mDeviceAdapter.getItemCount(); i++) {
                ListItemInfo ii = mDeviceAdapter.getItem(i);
                if (ii instanceof ADInfo || ii instanceof EntryInfo) {
                    //如果是广告数据
                } else {
                    have = true;
                    break;
                }
            }

            if (have) {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyListContainer.setVisibility(View.GONE);
                updateDemoVideo(false);
            } else {
                // With ODM_STYLE an empty list shows the empty container; otherwise the list stays
                // visible and updateDemoVideo(true) makes sure a demo entry is present.
                if (ListConstants.ODM_STYLE) {
                    mListContainer.setVisibility(View.GONE);
                    mEmptyListContainer.setVisibility(View.VISIBLE);
                } else {
                    mListContainer.setVisibility(View.VISIBLE);
                    mEmptyListContainer.setVisibility(View.GONE);
                    updateDemoVideo(true);
                }
            }

        } else {
            if (ListConstants.ODM_STYLE) {
                mListContainer.setVisibility(View.GONE);
                mEmptyListContainer.setVisibility(View.VISIBLE);
            } else {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyListContainer.setVisibility(View.GONE);
                updateDemoVideo(true);
            }
        }
    }


    private PIRHintDialog pirHintDialog;

    private void showPirHintDialog(int channel) {
        // A newly created dialog is shown once at creation; later calls only update the state and
        // re-show it if it was dismissed.
        if (pirHintDialog == null) {
            pirHintDialog = new PIRHintDialog(mContext);
            pirHintDialog.show();
        }
        pirHintDialog.setState(channel);
        if (!pirHintDialog.isShowing()) {
            pirHintDialog.show();
        }
    }


    /**
     * 打开扫码页面
     *
     * @param smartScan 是否打开智能扫码页面
     */
    private void openScanActivity(boolean smartScan) {
        q();
        // SINGLE_TOP reuses the scanner if it is already on top instead of stacking another copy.
        if (smartScan) {
            Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        } else {
            Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        }
    }

    private ButtonDialog confirmDialog2;

    private void showGoodsDialog(final DeviceWrapper wrapper, final GoodsInfo goods) {
        // Skips when the fragment is detached or its activity is destroyed, since the dialog needs
        // a live window.
        if (getActivity() != null && !getActivity().isDestroyed()) {
            final GoodsDialog dialog = new GoodsDialog(mContext);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.agreeChecked = false;
            dialog.titleView.setText(StringResourceIds.goods_promo_title);
            dialog.messageView.setText(String.format(getString(StringResourceIds.goods_promo_message), wrapper.getInfo().getNickname(), goods.getGoods_name()));
            dialog.confirmButton.setText(StringResourceIds.goods_promo_no_remind);
            dialog.checkIcon.setImageResource(R.mipmap.ic_check_off);
            dialog.laterButton.setText(StringResourceIds.goods_promo_later);
            dialog.laterButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.color_text_gray));
            dialog.okButton.setText(getString(StringResourceIds.goods_promo_open));
            dialog.okButton.setTextColor(getResources().getColor(R.color.color_button_highlight));

            dialog.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.agreeChecked = !dialog.agreeChecked;
                    if (dialog.agreeChecked) {
                        dialog.checkIcon.setImageResource(R.mipmap.ic_check_on);
                    } else {
                        dialog.checkIcon.setImageResource(R.mipmap.ic_check_off);
                    }
                }
            });

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once "no remind" has been stored as true, it is never written again from
                    // here.
                    if (!HabitPrefs.isNotRemindPromo()) {
                        //只有没不再提醒的情况才生效
                        HabitPrefs.setNotRemindPromo(dialog.agreeChecked);
                    }
                    dialog.dismiss();
                    // Both buttons share this listener; only the one whose id matches
                    // SizedDialog.confirmButtonId goes on to open the service, and the other only
                    // closes the dialog.
                    if (v.getId() == SizedDialog.confirmButtonId) {
                        showLoading();
                        mDeviceHelper.openGoodsService(wrapper, goods, mViewCommandListener);
                    }
                }
            };

            dialog.laterButton.setOnClickListener(listener);
            dialog.okButton.setOnClickListener(listener);
        }
    }

    private MessageDialog confirmDeleteDialog;

    private void showMessageDialog(final String title, final String message) {
        // Styling and the title are applied only when the dialog is first built, so later calls
        // replace the message but keep the first title.
        if (confirmDeleteDialog == null) {
            confirmDeleteDialog = new MessageDialog(getActivity());
            confirmDeleteDialog.show();
            confirmDeleteDialog.titleView.setVisibility(View.VISIBLE);
            confirmDeleteDialog.titleView.setText(title);
            confirmDeleteDialog.titleView.setTextSize(16);
            confirmDeleteDialog.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            confirmDeleteDialog.titleView.setTextColor(getResources().getColor(R.color.color_text_dark));
            confirmDeleteDialog.setTitleTopMargin(14);
            confirmDeleteDialog.setCanceledOnTouchOutside(false);
            confirmDeleteDialog.messageView.setTextColor(getResources().getColor(R.color.color_text_dark));
            confirmDeleteDialog.messageView.setTextSize(16);
            confirmDeleteDialog.setMessageMargins(10, 15, 10, 15);
            confirmDeleteDialog.useSingleButton();
            confirmDeleteDialog.rightButton.setText(StringResourceIds.confirm);
            confirmDeleteDialog.rightButton.setTextColor(getResources().getColor(R.color.color_button_highlight));
        }
        confirmDeleteDialog.messageView.setText(message);
        // The click listener is replaced on every call; it only closes the dialog.
        confirmDeleteDialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDeleteDialog.isShowing()) {
                    confirmDeleteDialog.dismiss();
                }
            }
        });
        if (!confirmDeleteDialog.isShowing()) {
            confirmDeleteDialog.show();
        }
    }

    /**
     * 打开扫码页面
     *
     * @param smartScan 是否打开智能扫码页面
     */
    private void openScanPage(boolean smartScan) {
        q();
        // Same routing as openScanActivity: smartScan picks the smart scanner, otherwise the code
        // scanner.
        if (smartScan) {
            Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        } else {
            Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        }
    }

    private void showPendingDialog(Intent intent) {
        // The first call builds the dialog through showConfirmDialog; later calls only re-show the
        // existing one.
        if (cloudConfirmDialog == null) {
            showConfirmDialog(intent);
        } else {
            if (!cloudConfirmDialog.isShowing()) {
                cloudConfirmDialog.show();
            }
        }
    }

    private void forceRefresh() {
        refreshAll(true);
    }

    private void showDeviceNoticeDialog(DeviceWrapper wrapper) {
        if (getActivity() != null && wrapper != null) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.show();
            dialog.useSingleButton();
            dialog.rightButton.setText(StringResourceIds.confirm);
            dialog.messageView.setText(String.format(getSourceString(StringResourceIds.device_notice_message), wrapper.getInfo().getNickname()));
        }
    }

    private void showAlertDialog() {
        // The dialog instance is reused, but its texts and colours are applied again on every
        // show; the cancel button is hidden, so only confirm remains.
        if (alertDialog == null) {
            alertDialog = new ButtonDialog(getActivity());
        }
        alertDialog.show();
        alertDialog.titleView.setText(getResources().getString(StringResourceIds.alert_title));
        alertDialog.titleView.setVisibility(View.VISIBLE);
        alertDialog.titleView.setTextColor(getResources().getColor(R.color.color_title));
        alertDialog.messageView.setText(StringResourceIds.alert_message);
        alertDialog.confirmButton.setTextColor(getResources().getColor(R.color.color_button_highlight));
        alertDialog.confirmButton.setText(getResources().getString(StringResourceIds.confirm));
        alertDialog.cancelButton.setVisibility(View.GONE);
        alertDialog.divider.setVisibility(View.VISIBLE);
        alertDialog.setDismissOnClick(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private ShareDeviceDialog shareDeviceDialog;

    private void showShareDialog(String id, String name, String url, boolean isPermanent, long time) {
        // The save listener is attached once, when the dialog is created; onSaved reports success
        // with 0 to whatever processDetectCallback holds at that moment.
        if (shareDeviceDialog == null) {
            shareDeviceDialog = new ShareDeviceDialog(mContext);
            shareDeviceDialog.setShareListener(new ShareDeviceDialog.ShareSaveListener() {
                @Override
                public void onSaved() {
                    if (processDetectCallback != null) {
                        processDetectCallback.onDetectResult(true, 0);
                    }
                }
            });
        }
        // update runs before show, while id and name are set after it, on every call.
        shareDeviceDialog.update(url, isPermanent, time);
        shareDeviceDialog.show();
        shareDeviceDialog.setDeviceId(id);
        shareDeviceDialog.setDeviceName(name);
    }

    private void notifyCommandFailed(CommandListener processCheckCallback, boolean reported) {
        // Sends -1 only when no result was reported yet; mCurrentDevice must be set, since its UID
        // is passed.
        if (!reported && processCheckCallback != null) {
            processCheckCallback.onCommandResult(mCurrentDevice.getUID(), -1, 0);
        }
    }

    private FWUpgradePromptDialog fwUpgradeDialog;

    private void openDisplayActivity(DeviceWrapper device, int channel, boolean flag, int requestCode) {
        // A battery device is marked busy before its display screen opens.
        if (device.isBatteryDev() && !device.isBatteryBusy()) {
            device.setBatteryBusyStatus(true);
        }
        Intent intent1 = new Intent(mContext, CommonDisplayActivityV3.class);
        intent1.putExtra("uid_key", device.getInfo().getEseeid());
        intent1.putExtra("channel", channel);
        // from is 5 when flag is true and 4 otherwise.
        intent1.putExtra("from", flag ? 5 : 4);
        // A requestCode of 0 means no result is expected, so a plain start is used.
        if (requestCode != 0) {
            startActivityForResult(intent1, requestCode);
        } else {
            startActivity(intent1);
        }
    }

    /**
     * 更新体验广告视频，如果有则设置显示数据，没有则清空数据
     */
    private void updateDemoVideo(boolean haveDevice) {
        // Applies only when neither ODM flag is set. True guarantees at least one demo entry,
        // adding a default bean when the list is null or empty; false clears the list to null.
        if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE) {
            if (haveDevice) {
                List<JAODMConfigInfo.DemoVideoBean> dv = JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo();
                if (dv == null || dv.isEmpty()) {
                    List<JAODMConfigInfo.DemoVideoBean> arrs = new ArrayList<>();
                    arrs.add(new JAODMConfigInfo.DemoVideoBean());
                    JAODMManager.mJAODMManager.getJaodmConfigInfo().setDemoVideo(arrs);
                }
            } else {
                JAODMManager.mJAODMManager.getJaodmConfigInfo().setDemoVideo(null);
            }
        }
    }

    private void dispatchListStatus(ChannelHost host, int operation, int result, int other) {
        mDeviceStatusListener.onStatusChanged(host, operation, result, other);
        // The refresh spinner is stopped after each forwarded status, so a pull-to-refresh ends as
        // soon as any status arrives.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }


    private void connectWithPassword(final DeviceWrapper wrapper, String id, final String password) {
        // Hiding the keyboard is best effort; any exception here, including one from an unset
        // dialog field, is swallowed and the connect still goes ahead.
        try {
            IBinder binder = devicePwdDialog2.mPwdEt.getWindowToken();
            if (binder != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {

        }

        // With a null context the network check is skipped; without a network the method returns
        // before anything is disconnected.
        Context context = mContext;
        if (context != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
        }
        DeviceInfo info = wrapper.getInfo();
        // Both the stored info and the manager instance are needed to build the new wrapper; if
        // either is missing, the method returns without any message.
        if (info == null || DeviceListManager.getInstance() == null) {
            return;
        }

        // The current connection is dropped before a second wrapper is built for the same device
        // with the new password.
        wrapper.getDevice().disconnect();
        DeviceInfo netInfo = new DeviceInfo();
        netInfo.setThirdDeviceInfo(info.getThirdDeviceInfo());
        netInfo.setEseeid(info.getEseeid());
        netInfo.setPort(info.getPort());
        netInfo.setCapabilities(info.getCapabilities());
        netInfo.setTutkid(info.getTutkid());
        netInfo.setSystem(info.getSystem());
        netInfo.setDevice_user(info.getDevice_user());
        netInfo.setDevice_password(password);
        // The verify value depends on this timestamp, the stored user and the new password, so it
        // is computed fresh on every attempt.
        long time = System.currentTimeMillis();
        netInfo.setVerify(JsonUtils.createVerify(time, info.getDevice_user(), password));
        netInfo.setMonopoly(info.getMonopoly());
        netInfo.setSerial_id(info.getSerial_id());
        netInfo.setChannel_count(info.getChannel_count());
        // ww is a separate wrapper: the listener connects through ww but saves the password
        // against the original wrapper.
        final DeviceWrapper ww = DeviceListManager.getInstance().createWrapper(netInfo, true);
        ww.getDevice().addStateListener(new DeviceStateListener() {
            private final AtomicBoolean handled = new AtomicBoolean(false);

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public void onStateChanged(ChannelHost host, int type, int result) {
                super.onStateChanged(host, type, result);

                // Once the fragment has no view there is nothing left to update, so the listener
                // detaches itself and ignores the state.
                if (getView() == null) {
                    ww.getDevice().removeStateListener(this);
                    return;
                }

                boolean removeListener = false;

                // Types 2 and 17 end as an auth error, 6 saves the password, 10 is a login failure
                // and 11 a timeout, and each of these detaches the listener. Any other type leaves
                // it attached so later states still arrive.
                switch (type) {
                    case 2:
                    case 17:
                        removeListener = true;
                        // UI work from the state callback goes through mHandler, which runs on the
                        // looper of the thread that created the fragment.
                        mHandler.post(() -> showAuthError());
                        break;
                    case 6:
                        // getAndSet makes the password save run once per listener, even if state 6
                        // is delivered again or from two threads at once; a repeat delivery
                        // returns before the listener would be removed a second time.
                        if (handled.getAndSet(true)) {
                            return;  // 只处理一次
                        }
                        removeListener = true;
                        mDeviceHelper.saveDevicePassword(wrapper, password, 1, viewCommand -> postCommandResult(viewCommand));
                        break;
                    case 10:
                        removeListener = true;
                        mHandler.post(() -> showLoginFailed());
                        break;
                    case 11:
                        removeListener = true;
                        mHandler.post(() -> showTimeoutToast());
                        break;
                    default:
                        break;
                }

                if (removeListener) {
                    ww.getDevice().removeStateListener(this);
                }
            }

            private void showLoginFailed() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    q();
                    ToastUtils2.show(mContext, StringResourceIds.login_failed);
                }
            }

            private void showAuthError() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    q();
                    ToastUtils2.show(mContext, StringResourceIds.auth_error);
                }
            }

            private void postCommandResult(ViewCommand viewCommand) {
                mHandler.post(() -> handleCommandResult(viewCommand));
            }

            private void handleCommandResult(ViewCommand viewCommand) {
                // Results that reach a finishing or detached activity are ignored.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                q();

                // Result 1 returns to MainActivity with CLEAR_TOP, dropping the screens above it;
                // any other result only shows the failure toast.
                if (viewCommand.result == 1) {
                    Router.build("com.bravora.modulemain.activity.MainActivity")
                            .with("from", 2)
                            .with("action", 0)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .go(getActivity());
                } else {
                    ToastUtils2.show(mContext, StringResourceIds.modify_failed);
                }
            }

            private void showTimeoutToast() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    q();
                    ToastUtils2.show(mContext, StringResourceIds.connect_timeout);
                }
            }
        });
        showLoading();
        // isConnecting is set before connect() so that any callback arriving during the attempt
        // already sees it.
        isConnecting = true;
        ww.getDevice().connect();
    }

    private void onPasswordCommitted(final String password, ChannelHost host, int result, int arg1, int arg2) {
        // A zero in this argument uploads the new password to the server; any other value is
        // reported as a failure on the handler.
        if (result == 0) {
            uploadDevicePassword(mCurrentDevice, password, new ResultCallback<Integer, BaseInfo>() {
                @Override
                public void onResultBack(final Integer code, BaseInfo info, IOException e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity().isFinishing()) {
                                return;
                            }
                            // A result that arrives after isConnecting was cleared is dropped
                            // without hiding anything or showing a toast.
                            if (!isConnecting) {
                                return;
                            }
                            q();
                            // Only code 1 counts as success; every other code shows the failure
                            // toast and ends the attempt.
                            if (code.intValue() == 1) {
                                onPasswordChanged();
                            } else {
                                showIconToast(R.mipmap.ic_toast_fail, StringResourceIds.modify_failed);
                                isConnecting = false;
                            }
                        }
                    });
                }
            });
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    q();
                    showIconToast(R.mipmap.ic_toast_fail, StringResourceIds.modify_failed);
                    isConnecting = false;
                }
            });
        }
    }

    private void changeDevicePassword(String oldPassword, final String newPassword) {
        // An invalid password is rejected before isConnecting or the loading message is set, so
        // nothing needs undoing.
        if (!PasswordUtils.isValid(newPassword)) {
            ToastUtils2.show(getActivity(), StringResourceIds.password_invalid);
            return;
        }
        isConnecting = true;
        showLoadingMessage(getSourceString(StringResourceIds.password_modifying));
        DeviceSettingsEditor editor = mCurrentDevice.getDevice().getOptions().edit();
        // prepare and clearPending run before the password is set, so the commit carries only this
        // change.
        editor.prepare();
        editor.clearPending();
        editor.setUserPassword(mCurrentDevice.getInfo().getDevice_user(), newPassword);
        editor.setResultListener((host, operation, result, other) -> onPasswordCommitted(newPassword, host, operation, result, other));
        editor.commit();
    }

    private void dismissPwdDialog(View view) {
        devicePwdDialog.dismiss();
    }
}
