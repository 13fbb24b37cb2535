/*
 * Shows a device's cellular data card: it finds the device from the "uid_key" extra, builds a
 * fixed list of setting rows, then fills those rows once the device's status arrives through
 * asynchronous command callbacks. Startup must run in order. initDeviceData sets deviceWrapper and
 * lteDevice, buildSettingList creates the row objects, and refreshLteInfo later changes those same
 * objects in place and removes some of them, so it must not run before the list exists. Results
 * arrive through listeners and are posted with runOnUiThread, and each posted step checks that the
 * activity is still alive before touching views. The recharge button, its dialogs and the row
 * clicks lead on to purchase, unlock and package screens.
 */
package com.bravora.modulemain.activity.lte;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cloud.ApiManager;
import app.cloud.Urls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.TrafficFormatter;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import com.bravora.modulemain.mvpdisplay.activity.OfficialAccountRechargeActivity;
import com.bravora.modulemain.pojo.OtherCardImg;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LTEManagerActivity extends BaseActivity {

    @BindView(R2.id.layout_main)
    LinearLayout mItemLayout;
    @BindView(R2.id.jrv_items)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.fra_content)
    FrameLayout mContentLayout;
    @BindView(R2.id.lin_item_error)
    LinearLayout mErrorLayout;
    @BindView(R2.id.tv_item_empty)
    TextView mEmptyTv;
    @BindView(R2.id.btn_recharge)
    Button mRechargeBtn;
    /**
     * Stays hidden unless loadOtherCardImage gets a non-empty image URL, which is only requested
     * when the device is not available.
     */
    @BindView(R2.id.id_other_store_card)
    ImageView otherCardIv;

    private LoadingDialog loadingDialog;

    private DeviceWrapper deviceWrapper;
    /**
     * Null when there are no extras or the UID is not found. buildSettingList, loadLteStatus,
     * refreshLteInfo, updatePackageItem and clickRecharge return early in that case. It is
     * package-private so LoadStatusRunnable can call purchase on it.
     */
    PackageInfoSource lteDevice;
    private SettingItemRecyclerAdapter settingAdapter;

    /**
     * Row objects kept so that refreshLteInfo and refreshPackageList can change them after the
     * list is built. networkTypeItem, simStatusItem and operatorItem stay null for a "virtual"
     * card because buildSettingList never creates them.
     */
    private SettingItemInfo dataUsageItem, mobileItem, signalItem, packageItem, networkTypeItem, simStatusItem, expireItem, simIdItem, operatorItem;

    /**
     * A missing "from" extra defaults to 2, which sets fromDeviceList. The value 20 sets
     * fromOtherSource. Both choose the device title. fromDeviceList also forces the full status
     * load in onCreate and turns off the offline override of the signal row.
     */
    private boolean fromDeviceList, fromOtherSource;

    private MessageDialog rechargeDialog;
    private LoginPromptDialog loginDialog;
    private MessageDialog confirmDialog;
    /**
     * Rows are matched by their displayed text, not by identity. The packages link is matched by
     * content (only expireItem carries that text), SIM status by title, and network type by title
     * only while its arrow is shown. refreshLteInfo shows that arrow for the values 1 and 3 from
     * getRemainDays.
     */
    private SettingItemRecyclerAdapter.OnItemCheckListener2 itemClickListener = new SettingItemRecyclerAdapter.OnItemCheckListener2() {

        @Override
        public void onItemClick(View view, SettingItemInfo info, int position) {
            if (getSourceString(StringResourceIds.lte_view_packages).equals(info.getContent().toString())) {
                IRouter builder = Router.build("com.bravora.modulemain.activity.lte.LtePackageActivity");
                builder.with("uid_key", deviceWrapper.getUID());
                builder.go(LTEManagerActivity.this);
            } else if (getSourceString(StringResourceIds.lte_sim_status).equals(info.getTitle().toString())) {
                Router.build("com.bravora.modulemain.activity.lte.SimCardStatusActivity").go(LTEManagerActivity.this);
            } else if (getSourceString(StringResourceIds.lte_network_type).equals(info.getTitle().toString()) && info.isNextIcon()) {
                IRouter builder = Router.build("com.bravora.modulemain.activity.lte.SimCardUnlockActivity");
                builder.with("uid_key", deviceWrapper.getUID());
                // Started for a result so that onActivityResult can reload the status after a
                // successful unlock.
                builder.requestCode(REQUEST_UNLOCK_SIM);
                builder.go(LTEManagerActivity.this);
            }
        }
    };

    /**
     * One LoadingDialog is created lazily and reused for every load. hideLoadingDialog dismisses
     * it but keeps the instance.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    /**
     * For a premium device the package row is retitled in place. Otherwise the device is asked for
     * its package data, and refreshPackageList rebuilds the row when the reply comes.
     */
    private void updatePackageItem() {
        if (null == lteDevice) {
            return;
        }
        if (lteDevice.isPremium()) {
            int pos = settingAdapter.getItems().indexOf(packageItem);
            if (pos > 0) {
                packageItem.setTitle(getString(StringResourceIds.lte_premium_package));
                settingAdapter.notifyItemChanged(pos);
            }
        } else {
            // The result values are ignored. refreshPackageList posts its own work to the UI
            // thread, so this may be called from any thread.
            lteDevice.purchase(new CommandListener() {
                @Override
                public void onCommandResult(String cmd, int result, int arg) {
                    refreshPackageList();
                }

                @Override
                public boolean handleConnectStatus(String cmd, int result, int arg) {
                    return CommandHelper.sendCommand(this, cmd, result, arg);
                }
            });
        }
    }

    /**
     * While the button is visible, 109 dp is reserved below the list layout, and the margin is
     * reset to 0 when the button is hidden.
     */
    private void setRechargeVisible(boolean visible) {
        mRechargeBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mItemLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = visible ? DensityUtils.dp2px(this, 109.0F) : 0;
            mItemLayout.setLayoutParams(layoutParams);
        }
    }

    private void initDeviceData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String uid = bundle.getString("uid_key");
            deviceWrapper = DeviceListManager.getInstance().findDevice(uid);

            // Example: with no "from" extra, getInt returns 2, so fromDeviceList becomes true. An
            // extra of 20 sets fromOtherSource. Any other value leaves both false.
            int from = bundle.getInt("from", 2);
            if (from == 2) {
                fromDeviceList = true;
            } else if (from == 20) {
                fromOtherSource = true;
            }
            if (null != deviceWrapper) lteDevice = deviceWrapper.getLTE();
        }
    }

    /**
     * The rows are built in a fixed order: data usage (conditional), package header, package,
     * expiry, card-info header, network type and SIM status (not virtual), signal, plan, operator
     * (not virtual), then the card ID. The content frame stays hidden until a status load shows
     * it.
     */
    private void buildSettingList() {
        if (null == lteDevice) return;

        if (fromDeviceList || fromOtherSource) {
            setBaseTitle(getString(StringResourceIds.lte_manager_title_device));
        } else {
            setBaseTitle(getString(StringResourceIds.lte_manager_title));
        }

        mRechargeBtn.setText(StringResourceIds.lte_recharge);
        String expireDate = "";
        // The update time is in seconds, so it is multiplied by 1000 for Date. A value of 0 or
        // less leaves the expiry text as the bare prefix.
        if (lteDevice.getUpdateTime() > 0) {
            Date date = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            date.setTime(lteDevice.getUpdateTime() * 1000L);
            expireDate = dateFormat.format(date);
        }

        List<SettingItemInfo> items = new ArrayList<>();

        // The row is always created, even when it is not added, because refreshLteInfo writes to
        // dataUsageItem without a null check.
        dataUsageItem = SettingItemRecyclerAdapter.createItem(false, 10, "", "");
        if (!lteDevice.isRenewable() && !JAODMManager.mJAODMManager.getJaMe().isLYSStyle())
            items.add(dataUsageItem);
        items.add(SettingItemRecyclerAdapter.createHeader(0, getSourceString(StringResourceIds.lte_package_header), ""));
        items.add(packageItem = SettingItemRecyclerAdapter.createItem(false, 2, "", ""));
        // The content text here is what the click listener matches to open the package screen.
        items.add(expireItem = SettingItemRecyclerAdapter.createItem(true, 2, getSourceString(StringResourceIds.lte_expire_date_prefix) + expireDate, getSourceString(StringResourceIds.lte_view_packages)));
        items.add(SettingItemRecyclerAdapter.createHeader(0, getSourceString(StringResourceIds.lte_card_info_header), ""));
        // A "virtual" card gets no network-type or SIM-status rows. The same test below also drops
        // the operator row.
        if (!TextUtils.equals("virtual", lteDevice.getServiceCode())) {
            items.add(networkTypeItem = SettingItemRecyclerAdapter.createItem(true, 2,
                    getSourceString(StringResourceIds.lte_network_type), ""));
            items.add(simStatusItem = SettingItemRecyclerAdapter.createItem(true, 2,
                    getSourceString(StringResourceIds.lte_sim_status), ""));
        }
        items.add(signalItem = SettingItemRecyclerAdapter.createItem(false, 2,
                getSourceString(StringResourceIds.lte_signal), ""));
        items.add(mobileItem = SettingItemRecyclerAdapter.createItem(false, 2,
                getSourceString(StringResourceIds.lte_plan), lteDevice.getPlanName()));

        if (!TextUtils.equals("virtual", lteDevice.getServiceCode())) {
            items.add(operatorItem = SettingItemRecyclerAdapter.createItem(false, 2,
                    getSourceString(StringResourceIds.lte_operator), lteDevice.getOrderNo()));
        }

        // The label is "IMEI" for a virtual card and "ICCID" otherwise. The value is getSku either
        // way.
        items.add(simIdItem = SettingItemRecyclerAdapter.createItem(false, 11, TextUtils.equals("virtual", lteDevice.getServiceCode()) ? "IMEI" : "ICCID", lteDevice.getSku()));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        settingAdapter = new SettingItemRecyclerAdapter(this);
        settingAdapter.setOnItemCheckListener2(itemClickListener);
        settingAdapter.setItems(items);
        mRecyclerView.setAdapter(settingAdapter);
        // Both callbacks read the row at the given layout position. If the lookup throws, for
        // example on a position past the end after rows were removed, padding falls back to false
        // and the divider to true.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
            @Override
            public boolean hasPadding(int layoutPos) {
                try {
                    return settingAdapter.getItems().get(layoutPos).isEnablePadding();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean hasDivider(int layoutPos) {
                try {
                    return settingAdapter.getItems().get(layoutPos).isEnableDivider();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }));
        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * Starts the chain LoadStatusCallback, LoadStatusRunnable, purchase, RefreshResultCallback,
     * RefreshRunnable, and finally refreshLteInfo(isSpecialDevice). The flag travels as
     * showDialog, and its inverse is passed to applyPurchase.
     */
    private void loadLteStatus(boolean isSpecialDevice) {
        if (null == lteDevice) {
            return;
        }

        showLoadingDialog();
        lteDevice.applyPurchase(new LoadStatusCallback(this, isSpecialDevice), !isSpecialDevice);
    }

    /**
     * Package-private so LoadStatusRunnable can close the dialog from the callback chain.
     */
    final void hideLoadingDialog() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void loadOtherCardImage() {

        showLoadingDialog();
        // Asked for only when the device is unavailable, as an alternative card offer in place of
        // the removed package rows.
        ApiManager.peekInstance().getDataModule().request("get", Urls.extraPath,
                OtherCardImg.class, new ResultCallback<Integer, OtherCardImg>() {

                    @Override
                    public void onResultBack(Integer code, final OtherCardImg otherCardImg, IOException e) {
                        // The HTTP callback may arrive off the UI thread, so view work is posted
                        // and skipped once the activity is finishing or destroyed.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed() || isFinishing()) {
                                    return;
                                }
                                hideLoadingDialog();
                                if (otherCardImg != null && !TextUtils.isEmpty(otherCardImg.getImg_url())) {
                                    otherCardIv.setVisibility(View.VISIBLE);
                                    // The memory cache is skipped, so each call loads the image
                                    // again instead of reusing an in-memory copy.
                                    Glide.with(LTEManagerActivity.this).load(otherCardImg.getImg_url()).apply(new RequestOptions().skipMemoryCache(true)).into(otherCardIv);
                                } else {
                                    otherCardIv.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Builds a new dialog on each call and stores it in confirmDialog. The listener keeps the
     * intent it was built with.
     */
    private void showConfirmDialog(final Intent intent) {
        confirmDialog = new MessageDialog(this);
        confirmDialog.show();
        confirmDialog.showButtons();
        confirmDialog.leftButton.setText(StringResourceIds.cancel);
        confirmDialog.rightButton.setText(StringResourceIds.open_link_confirm);
        confirmDialog.messageView.setText(StringResourceIds.open_link_message);
        confirmDialog.setListener(new MessageDialog.DialogListener() {

            @Override
            public void cancel(View v) {
                if (confirmDialog != null) confirmDialog.dismiss();
            }

            @Override
            public void confirm(View v) {
                if (confirmDialog != null) confirmDialog.dismiss();

                // A gift card opens the URL inside the in-app H5 page. Other cards hand the
                // ACTION_VIEW intent to ActivityUtils2.
                if (null != lteDevice && lteDevice.isGift()) {
                    String url = intent.getData().toString();
                    BaseCommonH5Activity.startActivity(LTEManagerActivity.this, url, null);
                } else {
                    ActivityUtils2.startActivity(LTEManagerActivity.this, intent);
                }
            }

            @Override
            public void onDismiss2(boolean isByTouch) {
            }
        });
    }

    /**
     * Used in local mode in place of routing to the cloud store screen. A single dialog instance
     * is reused.
     */
    private void showCloudStoreDialog() {
        if (loginDialog == null) {
            loginDialog = new LoginPromptDialog(this);
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * After the first call this only re-shows the stored dialog, so a later intent does not
     * replace the one captured by that dialog's listener.
     */
    private void showConfirmDialogOnce(Intent intent) {
        if (confirmDialog == null) {
            showConfirmDialog(intent);
        } else if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * The dialog is built once on first use. Confirm runs the same flow as the recharge button,
     * while cancel and dismiss add nothing beyond closing.
     */
    private void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new MessageDialog(LTEManagerActivity.this);
            rechargeDialog.show();

            rechargeDialog.messageView.setText(StringResourceIds.lte_recharge_prompt);
            rechargeDialog.messageView.setTextColor(getResources().getColor(R.color.dialog_message_text));
            rechargeDialog.messageView.setTextSize(15);
            rechargeDialog.setMessageMargins(16, 40, 16, 27);
            rechargeDialog.leftButton.setText(StringResourceIds.cancel);
            rechargeDialog.rightButton.setText(StringResourceIds.lte_recharge_now);
            rechargeDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            rechargeDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    clickRecharge(v);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean isByTouch) {

                }
            });
        }

        if (!rechargeDialog.isShowing()) {
            rechargeDialog.show();
        }
    }

    /**
     * List 1 is read as available packages and list 2 as unavailable. If both are empty, the
     * package row is removed. If only list 2 has entries, its last entry names the row and sets
     * the expiry. Two or more available packages show the multiple-packages text. Exactly one
     * available package shows its name and may drop the data usage row.
     */
    private void refreshPackageList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                List<PackageListInfo.DataBean> avalibleList = lteDevice.getPackageList(1);
                List<PackageListInfo.DataBean> inavalibleList = lteDevice.getPackageList(2);

                // The position is taken before any removal below, and the final notifyItemChanged
                // uses it.
                int pos = settingAdapter.getItems().indexOf(packageItem);

                if (avalibleList.isEmpty()) {
                    if (inavalibleList.isEmpty()) {
                        if (pos >= 0) {
                            settingAdapter.getItems().remove(pos);
                            settingAdapter.notifyItemRemoved(pos);
                        }
                        return;
                    } else {
                        PackageListInfo.DataBean info = inavalibleList.get(inavalibleList.size() - 1);
                        packageItem.setTitle(info.getPackageName());
                        // stopTime is in seconds and is compared with milliseconds. Example: a
                        // stopTime of 1000 means 1,000,000 ms, so any current time past that marks
                        // the date as expired.
                        updateExpireTitle(info.getStopTime(), System.currentTimeMillis() > info.getStopTime() * 1000L, true);
                    }
                } else {
                    if (avalibleList.size() > 1) {
                        packageItem.setTitle(getSourceString(StringResourceIds.lte_multiple_packages));
                    } else {
                        PackageListInfo.DataBean info = avalibleList.get(0);
                        packageItem.setTitle(info.getPackageName());

                        String id = info.getPackageId();
                        int index = settingAdapter.getItems().indexOf(dataUsageItem);
                        // The data usage row is removed for a renewable device or for one of the
                        // listed package IDs, and only when the row is still in the list.
                        if (index >= 0) {
                            // these packages do not show the data usage item
                            if (lteDevice.isRenewable() || id.equals("TC_1627283246_5qdbBn") || id.equals("TC_1627283068_yCVyts") || id.equals("TC_1627282873_KtObFz") || id.equals("TC_1627281689_R0iFuS") ||
                                    id.equals("TC_1625750450_4glGGd") || id.equals("TC_1625641641_Atw4X0") || id.equals("TC_1625641556_C0KyPv") || id.equals("TC_1625641457_EqPwH8") || id.equals("TC_1625641307_5e1TAm")) {
                                settingAdapter.getItems().remove(dataUsageItem);
                                settingAdapter.notifyItemRemoved(index);
                            }
                        }
                    }
                }

                if (pos >= 0) {
                    settingAdapter.notifyItemChanged(pos);
                }
            }
        });
    }

    /**
     * Formats stopTime, given in seconds, as yyyy-MM-dd in the English locale after the expiry
     * prefix. When out of time, the prefix keeps the normal colour and the date turns to the
     * warning colour. refitem is false from refreshLteInfo because that method ends with
     * notifyDataSetChanged.
     */
    private void updateExpireTitle(long stopTime, boolean outOfTime, boolean refitem) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // DateFormat.format(Object) accepts a boxed Number as epoch milliseconds.
        String time = dateFormat.format(Long.valueOf(stopTime * 1000));
        String title = getSourceString(StringResourceIds.lte_expire_date_prefix) + time;

        SpannableString string = new SpannableString(title);
        ForegroundColorSpan foreSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_normal));
        if (outOfTime) {
            int start = title.indexOf(time);
            string.setSpan(foreSpan, 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_warning)), start, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            string.setSpan(foreSpan, 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        expireItem.setTitle(string);

        if (refitem) {
            int pos = settingAdapter.getItems().indexOf(expireItem);
            if (pos >= 0) {
                settingAdapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * Fills every row from the device's current state. isSpecialDevice only decides whether the
     * recharge dialog may pop up when the data is used up or expired.
     */
    final void refreshLteInfo(boolean isSpecialDevice) {
        if (null != lteDevice) {
            mContentLayout.setVisibility(View.VISIBLE);

            float discountRate = lteDevice.getDiscount();
            // Out of time needs all three conditions: an update time is set, isExpired is true and
            // getDiscountRate is above 0.
            boolean outOfTime = lteDevice.getUpdateTime() > 0 &&
                    lteDevice.isExpired() && lteDevice.getDiscountRate() > 0;
            if (discountRate == 0 || outOfTime) {
                dataUsageItem.setValueProgress(100);
                String title = getSourceString(outOfTime ? StringResourceIds.lte_data_expired : StringResourceIds.lte_data_used_up);
                SpannableString string = new SpannableString(title);
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_warning)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                dataUsageItem.setTitle(string);

                if (isSpecialDevice && HabitPrefs.getOit4G() == 1 && lteDevice.isAvailable()) {
                    showRechargeDialog();
                }
            } else {
                // Progress is the share already used. Example: a discount of 0.25 gives 100 - 25 =
                // 75. A discount of 0.333 truncates to 33 and gives 67.
                dataUsageItem.setValueProgress(100 - (int) (discountRate * 100));
                String title = String.format(getSourceString(StringResourceIds.lte_data_usage_format),
                        TrafficFormatter.format(lteDevice.getDiscountRate()), TrafficFormatter.format(lteDevice.getFinalPrice()));
                SpannableString string = new SpannableString(title);
                string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.data_usage_text)), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                dataUsageItem.setTitle(string);
            }

            // The total is shown as 0 when out of time. The highlight span is placed at the first
            // place the price text appears in the formatted string.
            String price = TrafficFormatter.format(outOfTime ? 0 : lteDevice.getOriginalPrice());
            String priceStr = String.format(getSourceString(StringResourceIds.lte_data_total_format), price);
            SpannableString string = new SpannableString(priceStr);
            int start = priceStr.indexOf(price);
            string.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.data_highlight_text)), start, start + price.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            dataUsageItem.setSecondTitle(string);

            // Example: a value of 20 lies in 4 to 31 and is below 25 but at least 15, so the
            // medium icon is shown. Values of 3 or 32 show the undetected text with no icon.
            int remain = lteDevice.getStorageDays();
            if (remain >= 4 && remain <= 31) {
                if (remain >= 25) {
                    signalItem.setNextIconResId(R.mipmap.ic_signal_strong);
                    signalItem.setContent("");
                    signalItem.setNextIcon(true);
                } else if (remain >= 15) {
                    signalItem.setNextIconResId(R.mipmap.ic_signal_medium);
                    signalItem.setContent("");
                    signalItem.setNextIcon(true);
                } else {
                    signalItem.setNextIconResId(R.mipmap.ic_signal_weak);
                    signalItem.setContent("");
                    signalItem.setNextIcon(true);
                }
            } else {
                signalItem.setContent(getSourceString(StringResourceIds.lte_signal_undetected));
                signalItem.setNextIconResId(0);
                signalItem.setNextIcon(false);
            }
            // Applied after the strength branch so that an offline device overrides it. This
            // compares the string resource id of the connection description, not text.
            if (!fromDeviceList && deviceWrapper.getConnectDescription() == StringResourceIds.state_offline) {
                signalItem.setContent(getSourceString(StringResourceIds.lte_signal_offline));
                signalItem.setNextIconResId(0);
                signalItem.setNextIcon(false);
            }

            if (!TextUtils.equals("virtual", lteDevice.getServiceCode())) {

                if (networkTypeItem != null) {
                    int remainValues = lteDevice.getRemainDays();
                    // Values without a case leave the row as it was from the last refresh. Only 1
                    // and 3 turn on the arrow that makes the row open the unlock screen.
                    switch (remainValues) {
                        case 1:
                            networkTypeItem.setContent(getSourceString(StringResourceIds.lte_network_2g));
                            networkTypeItem.setContentColor(R.color.text_normal);
                            networkTypeItem.setNextIcon(true);
                            break;
                        case 3:
                            networkTypeItem.setContent(getSourceString(StringResourceIds.lte_network_3g));
                            networkTypeItem.setContentColor(R.color.text_warning);
                            networkTypeItem.setNextIcon(true);
                            break;
                        case 2:
                            networkTypeItem.setContent(getSourceString(StringResourceIds.lte_network_4g));
                            networkTypeItem.setContentColor(R.color.text_warning);
                            networkTypeItem.setNextIcon(false);
                            break;
                        case 4:
                            networkTypeItem.setContent(getSourceString(StringResourceIds.lte_network_5g));
                            networkTypeItem.setContentColor(R.color.text_warning);
                            networkTypeItem.setNextIcon(false);
                            break;

                        case 0:
                            networkTypeItem.setContent(getSourceString(StringResourceIds.lte_network_undetected));
                            networkTypeItem.setContentColor(R.color.text_warning);
                            networkTypeItem.setNextIcon(false);
                            break;

                        case 5:
                            networkTypeItem.setContent(getSourceString(StringResourceIds.lte_network_no_service));
                            networkTypeItem.setContentColor(R.color.text_normal);
                            networkTypeItem.setNextIcon(false);
                            break;
                    }
                }
                if (simStatusItem != null) {
                    int quota = lteDevice.getQuota();
                    // 1 shows online, 2 offline and 0 undetected. Any other value leaves the row
                    // unchanged.
                    switch (quota) {
                        case 2:
                            simStatusItem.setContent(getSourceString(StringResourceIds.state_offline));
                            simStatusItem.setContentColor(R.color.text_warning);
                            break;
                        case 1:
                            simStatusItem.setContent(getSourceString(StringResourceIds.state_online));
                            simStatusItem.setContentColor(R.color.text_normal);
                            break;

                        case 0:
                            simStatusItem.setContent(getSourceString(StringResourceIds.lte_sim_status_undetected));
                            simStatusItem.setContentColor(R.color.text_warning);
                            break;
                    }
                }

                if (operatorItem != null) {
                    String orderNo = lteDevice.getOrderNo();
                    String carrier;
                    // With no order number, the number from getMaxDevices (4, 3 or 1) picks a
                    // fixed carrier name. Otherwise the codes CMCC, CTCC and CUCC do. Any other
                    // value shows the "other" text.
                    if (TextUtils.isEmpty(orderNo)) {
                        int maxDevices = lteDevice.getMaxDevices();
                        switch (maxDevices) {
                            case 4:
                                carrier = "中国移动";
                                break;
                            case 3:
                                carrier = "中国电信";
                                break;
                            case 1:
                                carrier = "中国联通";
                                break;
                            default:
                                carrier = getSourceString(StringResourceIds.lte_operator_other);
                                break;
                        }
                    } else {
                        switch (orderNo) {
                            case "CMCC":
                                carrier = "中国移动";
                                break;
                            case "CTCC":
                                carrier = "中国电信";
                                break;
                            case "CUCC":
                                carrier = "中国联通";
                                break;
                            default:
                                carrier = getSourceString(StringResourceIds.lte_operator_other);
                                break;
                        }
                    }

                    operatorItem.setContent(carrier);
                }
            }

            // An empty value keeps the text set when the list was built.
            if (!TextUtils.isEmpty(lteDevice.getSku())) {
                simIdItem.setContent(lteDevice.getSku());
            }

            // The availability check below sets the button visibility again, so its result is the
            // one that stays.
            if (lteDevice.getUpdateTime() > 0) {
                updateExpireTitle(lteDevice.getUpdateTime(), lteDevice.isExpired(), false);
                if (HabitPrefs.getOit4G() == 1 && lteDevice.isAvailable()) {
                    setRechargeVisible(true);
                } else {
                    setRechargeVisible(false);
                }
            } else {
                expireItem.setTitle(getSourceString(StringResourceIds.lte_expire_date_prefix));
            }

            // May start an asynchronous purchase whose reply calls refreshPackageList after this
            // method has returned.
            updatePackageItem();

            if (mobileItem != null) {
                String planName = lteDevice.getPlanName();
                if (TextUtils.isEmpty(planName)) {
                    settingAdapter.getItems().remove(mobileItem);
                } else {
                    mobileItem.setContent(planName);
                }
            }
            // For an unavailable device the package section and card status rows are removed and
            // the other-card image is fetched instead. The header is removed by index before the
            // package row itself, while pos still points just below it.
            if (lteDevice.isAvailable()) {
                setRechargeVisible(HabitPrefs.getOit4G() == 1);
            } else {
                settingAdapter.getItems().remove(dataUsageItem);
                int pos = settingAdapter.getItems().indexOf(packageItem);
                if (pos >= 0) {
                    // also drop the header above the package item
                    settingAdapter.getItems().remove(pos - 1);
                }
                settingAdapter.getItems().remove(packageItem);
                settingAdapter.getItems().remove(expireItem);
                settingAdapter.getItems().remove(networkTypeItem);
                settingAdapter.getItems().remove(simStatusItem);
                setRechargeVisible(false);

                loadOtherCardImage();
            }
            // One full refresh covers all the content changes and list removals made above.
            settingAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing unless the device is available. With no package name, a non-empty URL from
     * getTitle goes through the open-link confirmation. An empty URL shows the login prompt in
     * local mode and opens the cloud store otherwise. With a package name, the official account
     * recharge screen opens. Both screens get the UID and a "from" of 22.
     */
    @OnClick(R2.id.btn_recharge)
    public void clickRecharge(View view) {
        if (null == lteDevice) return;

        // to buy Lte
        if (lteDevice.isAvailable()) {
            String url = lteDevice.getTitle();
            if (TextUtils.isEmpty(lteDevice.getPackageName())) {
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    showConfirmDialogOnce(intent);
                } else {
                    if (ApiManager.peekInstance().isLocalMode()) {
                        showCloudStoreDialog();
                    } else {
                        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                        builder.with("uid_key", deviceWrapper.getUID());
                        builder.with("from", 22);
                        builder.go(LTEManagerActivity.this);
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("uid_key", deviceWrapper.getUID());
                bundle.putInt("from", 22);
                Intent intent = new Intent(LTEManagerActivity.this, OfficialAccountRechargeActivity.class).putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads with isSpecialDevice false, so the recharge dialog cannot pop up after the
        // unlock screen returns.
        if (requestCode == REQUEST_UNLOCK_SIM && resultCode == RESULT_OK) {
            loadLteStatus(false);
        }
    }

    @OnClick(5614)
    public final void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lte_manager);

        // Views must be bound before initDeviceData and buildSettingList, because the list setup
        // writes to bound views.
        ButterKnife.bind(this);
        initDeviceData();
        buildSettingList();

        if (null != lteDevice) {
            // Opening from the device list, or a discount rate of -1, runs the full status load.
            // Otherwise only the purchase data is fetched and the rows are filled directly, with
            // isSpecialDevice true.
            if (fromDeviceList || lteDevice.getDiscountRate() == -1) {
                loadLteStatus(true);
            } else {
                showLoadingDialog();
                lteDevice.purchase(new CommandListener() {
                    @Override
                    public void onCommandResult(String cmd, int result, final int arg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The reply may arrive after the activity has closed, so no views
                                // are touched then.
                                if (isDestroyed()) {
                                    return;
                                }
                                hideLoadingDialog();
                                refreshLteInfo(true);
                            }
                        });
                    }

                    @Override
                    public boolean handleConnectStatus(String cmd, int result, int arg) {
                        return CommandHelper.sendCommand(this, cmd, result, arg);
                    }
                });
            }
        }
    }

    /**
     * Dismisses and drops every dialog this screen holds so that none outlives it. Callbacks still
     * pending check isDestroyed before touching views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rechargeDialog != null) {
            if (rechargeDialog.isShowing()) {
                rechargeDialog.dismiss();
            }
            rechargeDialog = null;
        }
        if (loginDialog != null) {
            if (loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            loginDialog = null;
        }
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }
        hideLoadingDialog();
        loadingDialog = null;
    }

    /**
     * Matched in onActivityResult to recognise the return from the SIM unlock screen.
     */
    private final static int REQUEST_UNLOCK_SIM = 0x00004228;
}
