/*
 * Runs a firmware-upgrade screen with gateway, channel, camera and base-station rows. On creation
 * it queries the device, then builds two header rows and keeps the camera and base-station rows
 * apart, so syncGatewayItems can add them while the gateway row is unchecked and remove them when
 * it is checked. The upgrade button marks the checked rows Ready and commits an upgrade request.
 * Once the device accepts it, a background thread re-queries firmware status every second and maps
 * each reported status onto the matching row. Device callbacks reach the views through the
 * main-thread handler, and onDestroy ends polling and clears that handler.
 */
package com.bravora.modulemain.feature.binocular.activity.setting;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.FirmwareUpdateRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.helper.report.SettingNavigator;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 双目版本固件升级
 */
public class X35BinocularDeviceFirmwareUpgradeActivity extends BaseSettingActivity {
    /**
     * Root layout whose measured height bounds the list in updateRecyclerMaxHeight.
     */
    @BindView(R2.id.rl_root)
    LinearLayout mRootLl;
    @BindView(R2.id.jrv_device)
    JARecyclerView mRecyclerView;
    /**
     * Holds the rows on screen: the GATEWAY and CHANNEL headers from refreshFirmwareList, plus the
     * itemList rows while syncGatewayItems has added them; positions 0 and 2 get special handling
     * in onClickUpgrade and markUpgradeComplete.
     */
    private FirmwareUpdateRecyclerAdapter adapter;
    @BindView(R2.id.tv_oneKey_upGrade)
    TextView mOneKeyUpGradeTv;
    @BindView(R2.id.tv_upgrade_tip)
    TextView mUpgradeTv;

    /**
     * Per-camera rows tagged "0", "1", … followed by the BASE_STATION row, kept outside the
     * adapter so they can be added or removed as one block.
     */
    private List<FirmwareUpdateRecyclerAdapter.ItemInfo> itemList;
    /**
     * Created in initData on the main thread; callbacks post through it, and onDestroy nulls it,
     * so each poster copies it to a local and skips posting when it is null.
     */
    private Handler handler;
    private SettingNavigator mNavigator;

    private LoadingDialog loadingDialog;
    private CustomToast tipDialog;

    /**
     * Set on the first refreshFirmwareList so the list's maximum height is measured only once.
     */
    private boolean listShown;
    /**
     * Both start empty rather than null so the equals checks never throw; lastState is the
     * previous status string shared by all rows, lastMessage the last error reason that was
     * toasted.
     */
    private String lastState = "";
    private String lastMessage = "";

    /**
     * Caps the list at the root height minus the title bar (0 when y3 is absent), the tip, the
     * button and both views' vertical margins. For example, a 1600 px root with a 120 title, a 60
     * tip with 20+20 margins and a 100 button with 30+30 margins leaves 1600 − 380 = 1220. A
     * non-positive result leaves the list uncapped.
     */
    private void updateRecyclerMaxHeight() {
        int dp = 0;
        View tv = findViewById(R.id.y3);
        int tvHeight= null != tv ? tv.getHeight(): dp;
        dp += tvHeight + mUpgradeTv.getHeight();
        MarginLayoutParams p1 = (MarginLayoutParams) mUpgradeTv.getLayoutParams();
        dp += p1.topMargin + p1.bottomMargin + mOneKeyUpGradeTv.getHeight();
        MarginLayoutParams p2 = (MarginLayoutParams) mOneKeyUpGradeTv.getLayoutParams();
        dp += p2.topMargin + p2.bottomMargin;

        int maxHeight = mRootLl.getHeight() - dp;
        if (maxHeight > 0) {
            mRecyclerView.setMaxHeight(maxHeight);
        }
    }

    /**
     * Reuses one long CustomToast; when isUpgradeAllowed is false the screen also closes itself
     * two seconds later.
     */
    private void showMessageDialog(String message) {
        if (tipDialog == null) {
            tipDialog = new CustomToast(this);
            tipDialog.setIcon(R.mipmap.E0);
            tipDialog.setDuration(CustomToast.LENGTH_LONG);
        }
        tipDialog.setMessage(message);
        tipDialog.show();
        if (!isUpgradeAllowed()) {
            new android.os.Handler().postDelayed(this::finish, 2000);
        }
    }

    private MessageDialog upgradingDialog;

    /**
     * Builds the single-button dialog once, then on later calls only reshows it if it is no longer
     * showing.
     */
    private void showUpgradingDialog() {
        if (upgradingDialog == null) {
            upgradingDialog = new MessageDialog(this);
            upgradingDialog.show();
            upgradingDialog.titleView.setVisibility(View.VISIBLE);
            upgradingDialog.titleView.setText(StringResourceIds.Uw);
            upgradingDialog.messageView.setText(StringResourceIds.wh);
            upgradingDialog.useSingleButton();
            upgradingDialog.rightButton.setText(StringResourceIds.Yf);
        }
        if (!upgradingDialog.isShowing()) {
            upgradingDialog.show();
        }
    }

    /**
     * upgradeStarted turns true once the device accepts the request and makes leaving return
     * RESULT_OK; stopped is volatile because the polling thread reads it while other methods set
     * it; upgrading blocks repeat upgrade clicks while polling runs.
     */
    private boolean upgradeStarted;
    private volatile boolean stopped;
    private boolean upgrading;
    /**
     * True only for a device not obtained through sharing, whose channel is connected and whose
     * upgrade support is exactly TRUE; a null support value counts as not allowed.
     */
    private boolean isUpgradeAllowed() {
        return !mDevice.isFromShare()
                && mDevice.getDevice().isChannelConnected(mChannel) && Boolean.TRUE.equals(mDeviceOptions.isUpgradeSupported());
    }

    /**
     * Linear search of the adapter rows by tag (GATEWAY, CHANNEL, BASE_STATION or a camera index
     * string); returns null when the adapter, its data or a match is missing.
     */
    private FirmwareUpdateRecyclerAdapter.ItemInfo findItemByTag(@NonNull String tag) {
        if (adapter == null || adapter.getData() == null) {
            return null;
        }
        for (FirmwareUpdateRecyclerAdapter.ItemInfo item : adapter.getData()) {
            if (tag.equals(item.getTag())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same search as findItemByTag, but it returns the row's position, or -1 when nothing matches.
     */
    private int indexOfItemByTag(@NonNull String tag) {
        if (adapter == null || adapter.getData() == null) {
            return -1;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (tag.equals(adapter.getData().get(i).getTag())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs from posted callbacks, so it skips the redraw once the screen is finishing.
     */
    private void refreshAdapter() {
        if (isFinishing()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Redraws one row with payload 0, then toasts an error reason only when it differs from
     * lastMessage, so polls that keep reporting the same error show one toast until a different
     * reason arrives. Only the four listed reasons produce a toast; any other reason is just
     * remembered.
     */
    private void updateItemState(FirmwareUpdateRecyclerAdapter.ItemInfo item, String message) {
        if (isFinishing()) {
            return;
        }
        adapter.notifyItemChanged(indexOfItemByTag(item.getTag()), 0);
        if (!TextUtils.isEmpty(message)) {
            if (message.equals(lastMessage)) {
                return;
            }
            lastMessage = message;
            switch (message) {
                case "UPGRADE_LOW_BATTERY":
                    ToastUtils.showWithGravity(this, getString(StringResourceIds.Cf), Gravity.CENTER, 0);
                    break;
                case "UPGRADE_DEVICE_ERROR":
                    ToastUtils.showWithGravity(this, getString(StringResourceIds.Df), Gravity.CENTER, 0);
                    break;
                case "UPGRADE_UPLOAD_ERROR":
                    ToastUtils.showWithGravity(this, getString(StringResourceIds.Af), Gravity.CENTER, 0);
                    break;
                case "UPGRADE_DOWNLOAD_ERROR":
                    ToastUtils.showWithGravity(this, getString(StringResourceIds.Bf), Gravity.CENTER, 0);
                    break;
            }
        }
    }

    /**
     * Sets upgrading before the thread starts, so further upgrade clicks are ignored at once.
     */
    private void startUpgradePolling() {
        upgrading = true;
        new Thread(this::pollUpgradeStatus).start();
    }

    /**
     * Runs on its own thread and commits a device-info, capability and firmware query each second
     * until the screen finishes or stopped is set. Results come back through
     * onUpgradeStatusResult; an interrupt is only logged, and the loop goes on.
     */
    private void pollUpgradeStatus() {
        while (!isFinishing() && !stopped) {
            mDeviceOptions.newQuery()
                    .queryDeviceInfo()
                    .queryCapability()
                    .queryFirmware()
                    .setCallback(this::onUpgradeStatusResult)
                    .commit();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores failed queries; a successful one reads the refreshed upgrade fields through
     * checkUpgradeStatus.
     */
    private void onUpgradeStatusResult(ChannelHost host, int errorCode, int operation, int progress) {
        if (isFinishing()) {
            return;
        }
        if (errorCode == 0) {
            checkUpgradeStatus();
        }
    }

    /**
     * A null status ends the upgrade. Otherwise the target picks the row: 65536 goes to GATEWAY if
     * it is checked, else to BASE_STATION (both only when a GATEWAY row exists). Any other value
     * is a camera index, used only while CHANNEL is checked, so target 1 updates the row tagged
     * "1". Exceptions are logged, and polling continues.
     */
    private void checkUpgradeStatus() {
        String status = mDeviceOptions.getUpgradeStatus();
        if (status == null) {
            markUpgradeComplete();
            return;
        }
        String reason = mDeviceOptions.getUpgradeError();
        try {
            int upgradeChannel = mDeviceOptions.getUpgradeTarget();
            int progress = mDeviceOptions.getUpgradeProgress();
            // 65536 means the gateway / base station is being upgraded, otherwise it is a channel index
            if (upgradeChannel == 65536) {
                FirmwareUpdateRecyclerAdapter.ItemInfo gateway = findItemByTag("GATEWAY");
                if (gateway != null) {
                    if (gateway.isChecked()) {
                        handleUpgradeState(gateway, status, reason, progress);
                    } else {
                        FirmwareUpdateRecyclerAdapter.ItemInfo station = findItemByTag("BASE_STATION");
                        if (station != null) {
                            handleUpgradeState(station, status, reason, progress);
                        }
                    }
                }
            } else {
                FirmwareUpdateRecyclerAdapter.ItemInfo channel = findItemByTag("CHANNEL");
                if (channel != null && channel.isChecked()) {
                    String channelTag = "" + upgradeChannel;
                    FirmwareUpdateRecyclerAdapter.ItemInfo channelItem = findItemByTag(channelTag);
                    if (channelItem != null) {
                        handleUpgradeState(channelItem, status, reason, progress);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloading or upgrading sets Updating with the progress; completed or error sets Complete;
     * not_init sets Complete only right after one of the two active states, so going back to idle
     * after working counts as done. Unknown statuses leave the row as it is. The redraw and toast
     * are posted to the handler's thread.
     */
    private void handleUpgradeState(FirmwareUpdateRecyclerAdapter.ItemInfo item, String status, String reason, int progress) {
        switch (status) {
            case "not_init":
                if (lastState.equals("downloading_fireware")
                        || lastState.equals("upgrading_device")) {
                    item.setState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                }
                break;
            case "downloading_fireware":
            case "upgrading_device":
                item.setState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Updating);
                item.setProgress(progress);
                break;
            case "completed":
            case "error":
                item.setState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                break;
        }
        // One value serves every row, so the not_init check compares against whichever row
        // reported last.
        lastState = status;
        Handler h = handler;
        if (h != null) {
            h.post(() -> updateItemState(item, reason));
        }
    }

    /**
     * Stops polling, clears upgrading and marks each checked row that is not UnEnable as Complete,
     * skipping position 2; the list refresh is posted to the main thread.
     */
    private void markUpgradeComplete() {
        stopped = true;
        upgrading = false;
        if (adapter != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (i == 2) {
                    continue;
                }
                if (adapter.getData().get(i).getState() != FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable
                        && adapter.getData().get(i).isChecked()) {
                    if (adapter.getData().get(i).isChecked()) {
                        adapter.getData().get(i).setState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Complete);
                    }
                }
            }
            Handler h = handler;
            if (h != null) {
                h.post(this::refreshAdapter);
            }
        }
    }

    /**
     * The handler is created here during onCreate, so the work posted to it runs on the main
     * thread.
     */
    private void initData() {
        itemList = new ArrayList<>();
        mNavigator = SettingHelper.getNavigator();
        handler = new Handler();
    }

    /**
     * Wires syncGatewayItems as the check listener and hides the list, tip and button until the
     * first query answers; the button starts disabled at half opacity. Status-bar styling is
     * skipped when StatusBarUtils reports no support.
     */
    private void initViews() {
        setBaseTitle(getSourceString(StringResourceIds.H2));
        mOneKeyUpGradeTv.setText(getSourceString(StringResourceIds.jc));
        loadingDialog = new LoadingDialog(this);
        adapter = new FirmwareUpdateRecyclerAdapter(this);
        adapter.setOnCheckChangedListener(this::syncGatewayItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setVisibility(View.GONE);
        mOneKeyUpGradeTv.setVisibility(View.GONE);
        mUpgradeTv.setVisibility(View.GONE);
        mOneKeyUpGradeTv.setAlpha(0.5f);
        mOneKeyUpGradeTv.setEnabled(false);
        View tv = findViewById(R.id.y3);
        if (null != tv) {
            tv.setBackgroundColor(Color.TRANSPARENT);
        }
        TextView titleTv = findViewById(R.id.O3);
        if (null != titleTv) {
            titleTv.setTextColor(getResources().getColor(R.color.u0));
        }

        final ImageView ivBack = findViewById(R.id.x3);
        if (null != ivBack) {
            ivBack.setImageTintList(ColorStateList.valueOf(0xff000000));
        }

        if (!StatusBarUtils.isSupported(this)) {
            return;
        }
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        StatusBarUtils.setTranslucentStatus(this);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.Y));
        StatusBarUtils.setStatusBarDarkTheme(this, true);
    }

    /**
     * Rebuilds the rows after a query. The adapter gets only the GATEWAY and CHANNEL headers.
     * itemList gets one row per camera, choosable only when hasNewFirmware is exactly TRUE and
     * UnEnable otherwise, then the BASE_STATION row named by the device nickname. With two cameras
     * the tags are "0", "1", "BASE_STATION", and only "0" shows a divider.
     */
    private void refreshFirmwareList() {
        itemList.clear();
        List<FirmwareUpdateRecyclerAdapter.ItemInfo> headerItems = new ArrayList<>();
        String gatewayName = getSourceString(StringResourceIds.PL);
        FirmwareUpdateRecyclerAdapter.ItemInfo gatewayItem = FirmwareUpdateRecyclerAdapter.createItem(
                gatewayName,
                FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Normal);
        gatewayItem.setTag("GATEWAY");
        headerItems.add(gatewayItem);

        String channelName = getSourceString(StringResourceIds.sN);
        FirmwareUpdateRecyclerAdapter.ItemInfo channelItem = FirmwareUpdateRecyclerAdapter.createItem(
                channelName,
                FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Normal);
        channelItem.setTag("CHANNEL");
        headerItems.add(channelItem);

        int cameraCount = mDeviceOptions.getChannelNum();
        for (int i = 0; i < cameraCount; i++) {
            String cameraName = mDevice.getCameraInfo(i).getName();
            FirmwareUpdateRecyclerAdapter.ItemInfo item;
            if (Boolean.TRUE.equals(mDeviceOptions.hasNewFirmware(i))) {
                item = FirmwareUpdateRecyclerAdapter.createItem(cameraName,
                        FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.EnableDismissChoose);
            } else {
                item = FirmwareUpdateRecyclerAdapter.createItem(cameraName,
                        FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable);
            }
            item.setShowDivider(i != (cameraCount - 1));
            item.setTag("" + i);
            itemList.add(item);
        }

        FirmwareUpdateRecyclerAdapter.ItemInfo stationItem = FirmwareUpdateRecyclerAdapter.createItem(
                mDevice.getInfo().getNickname(),
                FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.EnableDismissChoose);
        stationItem.setTag("BASE_STATION");
        itemList.add(stationItem);

        adapter.setData(headerItems);

        mOneKeyUpGradeTv.setAlpha(1f);
        mOneKeyUpGradeTv.setEnabled(true);
        mOneKeyUpGradeTv.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mUpgradeTv.setVisibility(View.VISIBLE);
        // Posted so the heights are measured after layout, and done only on the first build.
        if (!listShown) {
            listShown = true;
            mRecyclerView.post(this::updateRecyclerMaxHeight);
        }
    }

    /**
     * Ties the itemList rows to the gateway check: checking GATEWAY removes them all, and
     * unchecking appends them unless all are already present, so they are never added twice. The
     * position arguments are unused, and a redraw happens only when the list actually changed.
     */
    private void syncGatewayItems(int parentPos, int mainPos) {
        if (itemList == null) {
            return;
        }
        FirmwareUpdateRecyclerAdapter.ItemInfo main = findItemByTag("GATEWAY");
        if (main != null) {
            if (main.isChecked()) {
                if (adapter.getData().removeAll(itemList)) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (!adapter.getData().containsAll(itemList)) {
                    if (adapter.getData().addAll(itemList)) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Code 0 shows the list. Code 4 and other unlisted non-zero codes show their own message and
     * still show the list when upgrading is allowed; code 2 only shows its message. Because
     * showMessageDialog closes the screen when upgrading is not allowed, every non-zero code then
     * ends the screen after two seconds.
     */
    private void onFirmwareQueryResult(int errorCode) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (errorCode == 0) {
            refreshFirmwareList();
        } else if (errorCode == 4) {
            showMessageDialog(getApplication().getString(StringResourceIds.V7));
            if (isUpgradeAllowed()) {
                refreshFirmwareList();
            }
        } else if (errorCode == 2) {
            showMessageDialog(getApplication().getString(StringResourceIds.Ya));
        } else {
            showMessageDialog(getApplication().getString(StringResourceIds.U7));
            if (isUpgradeAllowed()) {
                refreshFirmwareList();
            }
        }
    }

    /**
     * Moves the query result to the main thread; rowCount and total are not used.
     */
    private void onQueryCallback(ChannelHost host, int errorCode, int rowCount, int total) {
        if (isFinishing()) {
            return;
        }
        Handler h = handler;
        if (h != null) {
            h.post(() -> onFirmwareQueryResult(errorCode));
        }
    }

    /**
     * Shows the loading dialog and sends one combined query; onFirmwareQueryResult dismisses the
     * dialog when the answer arrives.
     */
    private void requestUpgradeInfo() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        mDeviceOptions.newQuery()
                .queryDeviceInfo()
                .queryCapability()
                .queryChannel()
                .requestChannelStatus()
                .requestDeviceList()
                .queryFirmware()
                .requestChannelInfo()
                .requestNetworkState()
                .requestBattery()
                .setCallback(this::onQueryCallback)
                .commit();
    }

    /**
     * ButterKnife must bind before initViews touches the views, and initData must create itemList
     * and the handler before the query callback can post.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.W0);
        ButterKnife.bind(this);
        initData();
        initViews();
        requestUpgradeInfo();
    }

    /**
     * Forwards the upgrade request result to the main thread; nothing runs once onDestroy has
     * cleared the handler.
     */
    private void onUpgradeResult(ChannelHost host, int errorCode, int operation, int value) {
        Handler h = handler;
        if (h != null) {
            h.post(() -> onUpgradeRequestResult(errorCode));
        }
    }

    /**
     * On acceptance it starts polling; on failure it shows an error and re-enables the button so
     * another attempt is possible.
     */
    private void onUpgradeRequestResult(int errorCode) {
        if (isFinishing()) {
            return;
        }
        if (errorCode == 0) {
            upgradeStarted = true;
            startUpgradePolling();
        } else {
            ToastUtils.showWithGravity(this, getString(StringResourceIds.U7), Gravity.CENTER, 0);
            mOneKeyUpGradeTv.setEnabled(true);
            mOneKeyUpGradeTv.setAlpha(1f);
        }
    }

    /**
     * Returns RESULT_OK to the caller only when the device accepted an upgrade.
     */
    @Override
    public void onBackPressed() {
        if (upgradeStarted) {
            setResult(Activity.RESULT_OK);
        }
        super.onBackPressed();
    }

    /**
     * Uses the same result rule as onBackPressed, and also dismisses the loading dialog before
     * finishing.
     */
    @OnClick(R2.id.iv_setting_back)
    void onClickBack(View view) {
        if (upgradeStarted) {
            setResult(Activity.RESULT_OK);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        finish();
    }

    /**
     * Does nothing while polling runs, and only shows a toast when no row is checked. Each checked
     * row that is not UnEnable becomes Ready; positions 0 and 2 are locked, and position 2 is
     * forced when checked. upgradeFlag follows the last such row: GATEWAY alone gives false, while
     * GATEWAY plus CHANNEL gives true. The flag goes out as upgradeChannels, and the answer
     * arrives at onUpgradeResult.
     */
    @OnClick(R2.id.tv_oneKey_upGrade)
    void onClickUpgrade(View view) {
        if (upgrading) {
            return;
        }
        if (adapter.isNoneChecked()) {
            ToastUtils.show(this, getSourceString(StringResourceIds.Gb));
            return;
        }
        boolean upgradeFlag = false;

        for (int i = 0; i < adapter.getData().size(); i++) {
            if (i == 0 || i == 2) {
                adapter.getData().get(i).setLocked(true);
            }
            if (adapter.getData().get(i).isChecked()
                    && adapter.getData().get(i).getState() != FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.UnEnable) {
                upgradeFlag = i != 0;
                if (i == 2) {
                    adapter.getData().get(i).setForced(true);
                }
                adapter.getData().get(i).setState(FirmwareUpdateRecyclerAdapter.ItemInfo.ItemState.Ready);
            }
        }

        adapter.notifyDataSetChanged();
        showUpgradingDialog();
        mOneKeyUpGradeTv.setEnabled(false);
        mOneKeyUpGradeTv.setAlpha(0.5f);
        if (mNavigator != null) {
            mNavigator.release();
        }
        DeviceSettingsEditor editor = mDeviceOptions.getSettingsEditor();
        editor.startEdit();
        editor.includeDeviceInfo();
        editor.startUpgrade().setValue("upgradeChannels", upgradeFlag);
        editor.setCallback(this::onUpgradeResult);
        editor.commit();
    }

    @Override
    protected void onDestroy() {
        // Clearing queued posts and nulling the handler drops any callbacks that arrive after
        // destruction. Setting stopped ends the polling loop.
        super.onDestroy();
        stopped = true;
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Dismisses the dialog if it is still showing, so its window does not stay attached to the
        // destroyed activity.
        if (upgradingDialog != null) {
            if (upgradingDialog.isShowing()) {
                upgradingDialog.dismiss();
            }
            upgradingDialog = null;
        }
    }
}
