/*
 * Drives the settings screen for a device's 4G data card, turning the device's LTE record into
 * setting rows and LiveData for the view. initData must run first: it takes the LTE record from
 * deviceWrapper, builds the rows in initItems, then starts a query through a command listener.
 * Results come back through the public on*Callback methods, and most paths end in refreshAll,
 * which rewrites each row found by its tag string. The methods share lteInfo, the packageChecked
 * flag and the inherited item list. Two MediatorLiveData values combine other LiveData values to
 * decide whether the card and the action button are shown.
 */
package com.bravora.modulemain.x350.model;

import app.cloud.ApiManager;
import app.cloud.Urls;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.log.ans.Free4GTrafficSettingLogger;
import com.dalvafen.http.pojo.device.PackageListInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.TrafficFormatter;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.OtherCardImg;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Builds on inherited list helpers such as findItemByTag, addItem, removeItems, showLoading and
 * notifyDataChanged, and on the inherited deviceWrapper.
 */
public class X35DevSetting4gCardManagerVM extends X35BaseSettingCommonListVM {
    public final MutableLiveData<String> titleText = new MutableLiveData<>();
    public final MutableLiveData<String> subtitleText = new MutableLiveData<>();
    public final MutableLiveData<Integer> progressValue = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> usageText = new MutableLiveData<>();
    public final MutableLiveData<CharSequence> remainingText = new MutableLiveData<>();
    public final MutableLiveData<Boolean> packageFlag = new MutableLiveData<>();
    public final MutableLiveData<String> cardImageUrl = new MutableLiveData<>();
    /**
     * Only the fact that these two Void events fire matters: posting null to either one flips
     * cardReadyLive through the mediator sources added in the constructor.
     */
    public final MutableLiveData<Void> refreshEvent = new MutableLiveData<>();
    public final MutableLiveData<Void> resetEvent = new MutableLiveData<>();
    /**
     * SingleLiveEvent fields carry one-shot actions, such as navigation, reminders and toasts, for
     * the view to act on.
     */
    public final SingleLiveEvent<String> loginEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> loginRequiredEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Integer> signalEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> trialEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> packageReminderEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<Void> simErrorEvent = new SingleLiveEvent<>();
    public final SingleLiveEvent<String> toastEvent = new SingleLiveEvent<>();
    /**
     * Trial tip stays GONE until updateDataUsage decides otherwise.
     */
    public final MutableLiveData<Integer> trialTipVisibility = new MutableLiveData<>(View.GONE);
    public final MutableLiveData<String> trialTipText = new MutableLiveData<>();
    /**
     * Starting values match what updateDataUsage posts for a Chinese locale: usage INVISIBLE and
     * tip VISIBLE.
     */
    public final MutableLiveData<Integer> usageVisibility = new MutableLiveData<>(View.INVISIBLE);
    public final MutableLiveData<Integer> usageTipVisibility = new MutableLiveData<>(View.VISIBLE);
    public final MutableLiveData<String> usageTipText = new MutableLiveData<>();
    /**
     * True after refreshEvent and false after resetEvent; applyPackageList reads its current
     * value.
     */
    public final MediatorLiveData<Boolean> cardReadyLive = new MediatorLiveData<>();
    /**
     * True when packageFlag is true or cardImageUrl is non-empty; each source's handler reads the
     * other source's current value.
     */
    public final MediatorLiveData<Boolean> buttonVisibleLive = new MediatorLiveData<>();

    /**
     * Set from the intent's "from" extra in initData: 2, which is also the default, sets fromList
     * and 20 sets fromDetail.
     */
    private boolean fromList;
    private boolean fromDetail;
    /**
     * Group header row returned by addGroup in initItems; refreshAll removes it when the card is
     * not available.
     */
    private X35SettingItem packageItem;
    /**
     * Null until initData assigns it, and most methods dereference it without a check.
     */
    private PackageInfoSource lteInfo;

    /**
     * Once true, updatePackageVisibility stops posting refreshEvent; the shown code only ever sets
     * it to true (in refreshAll, updateTrialItem and applyPackageList).
     */
    private boolean packageChecked;

    public X35DevSetting4gCardManagerVM(@NonNull Application application) {
        super(application);
        // Seeded with false so that getValue() has a value before either event fires.
        cardReadyLive.setValue(false);
        cardReadyLive.addSource(refreshEvent, this::onShowPackageSource);
        cardReadyLive.addSource(resetEvent, this::onHidePackageSource);
        buttonVisibleLive.setValue(false);
        buttonVisibleLive.addSource(packageFlag, this::updateButtonVisibility);
        buttonVisibleLive.addSource(cardImageUrl, this::updateButtonByUrl);
    }

    // 加载服务器图片
    private void loadCardImage(){
        // Loading is shown here and hidden in the callback whatever the result.
        showLoading();
        ApiManager.peekInstance().getDataModule().request("get", Urls.CARD_IMAGE_URL, OtherCardImg.class, new ResultCallback<Integer, OtherCardImg>() {
            @Override
            public void onResultBack(Integer code, OtherCardImg otherCardImg, IOException e) {
                hideLoading();
                // A null response or an empty URL posts null, which updateButtonByUrl treats as
                // empty, so the URL alone then does not show the button.
                if (otherCardImg == null || otherCardImg.getImg_url().equals("")) {
                    cardImageUrl.postValue(null);
                } else {
                    cardImageUrl.postValue(otherCardImg.getImg_url());
                }
            }
        });
    }

    // 无套餐数据时隐藏
    private void removePackageItem() {
        // Used when both package lists are empty, so no package row is left under the data package
        // header.
        X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_package");
        if (item != null) {
            removeItems(Collections.singletonList(item));
        }
    }

    private void postErrorMessage(String message) {
        toastEvent.postValue(message);
    }

    private void notifyPackageReminder() {
        packageReminderEvent.call();
    }

    private void notifySimError() {
        simErrorEvent.call();
    }

    // 判断套餐显示
    private void updatePackageVisibility() {
        // refreshEvent is posted only when all of these hold: not yet checked, not expiring soon,
        // not the renewable-and-unbound case, and not the isLYSStyle variant.
        if (!packageChecked) {
            if (!lteInfo.isExpiringSoon()) {
                if (!lteInfo.isRenewable() || lteInfo.isBound()) {
                    if (!JAODMManager.mJAODMManager.getJaMe().isLYSStyle()) {//LYS 不需要
                        refreshEvent.postValue(null);
                    }
                }
            }
        }
        // The list is notified even when no event was posted.
        notifyDataChanged();
    }

    // 卡号
    private void updateCardNumber() {
        // The value shown as the card number comes from getPlanName; an empty value removes the
        // row instead of showing a blank.
        String cardNumber = lteInfo.getPlanName();
        X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_card_number");
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(cardNumber)) {
            removeItems(Collections.singletonList(item));
            return;
        }
        item.setRightText(cardNumber);
    }

    // 显示sim卡当前状态
    private void updateSimStatus() {
        // Defaults used when no case matches: no text, no arrow, and colour 0, which later becomes
        // the dark grey 0xFF2A363E.
        String statusName = null;
        boolean hasNext = false;
        int statusColor = 0;
        // Values 0 to 5 each choose a status string and colour; any other value keeps the defaults
        // unless isDefault overrides them below.
        int remainDays = lteInfo.getRemainDays();
        // For 0 the existing row is removed and the method returns; the warning text is only
        // reached when the row is absent, and the later lookup then returns early too.
        if (remainDays == 0) {
            X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_sim_status");
            if (item != null) {
                List<X35SettingItem> items = new ArrayList<>();
                items.add(item);
                removeItems(items);
                return;
            }
            statusColor = R.color.status_warning;
            statusName = getString(StringResourceIds.sim_status_0);
        } else if (remainDays == 1) {
            statusColor = R.color.status_normal;
            hasNext = true;
            statusName = getString(StringResourceIds.sim_status_1);
        } else if (remainDays == 2) {
            statusColor = R.color.status_warning;
            statusName = getString(StringResourceIds.sim_status_2);
        } else if (remainDays == 3) {
            hasNext = true;
            statusColor = R.color.status_warning;
            statusName = getString(StringResourceIds.sim_status_3);
        } else if (remainDays == 4) {
            statusColor = R.color.status_warning;
            statusName = getString(StringResourceIds.sim_status_4);
        } else if (remainDays == 5) {
            statusColor = R.color.status_normal;
            statusName = getString(StringResourceIds.sim_status_5);
        }
        // isDefault wins over whatever remainDays chose: warning colour, package-exception text
        // and a next arrow.
        if (lteInfo.isDefault()) {
            statusColor = R.color.status_warning;
            statusName = getString(StringResourceIds.sim_status_package_exception);
            hasNext = true;
        }
        X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_sim_status");
        if (item == null) {
            return;
        }
        // Example: remainDays 6 with isDefault false gives no arrow, a null text and colour
        // 0xFF2A363E.
        item.withShowNext(hasNext)
                .withRightTextColor(statusColor == 0 ? 0xFF2A363E : getApplication().getResources().getColor(statusColor))
                .withRightText(statusName);

        // The bundle tags the row with the package-exception status key, under the same condition
        // as the override above.
        if (lteInfo.isDefault()) {
            Bundle bundle = new Bundle();
            bundle.putString("dev_setting_sim_status", "dev_setting_sim_status_package_exception");
            item.setBundle(bundle);
        }
    }

    // 运营商
    private void updateCarrierInfo() {
        // A non-empty region code maps three known codes to fixed names and anything else to the
        // "other" string; an empty region falls back to the getMaxDevices value, where only 1, 3
        // and 4 map to a name.
        String carrierInfo = lteInfo.getRegion();
        if (TextUtils.isEmpty(carrierInfo)) {
            carrierInfo = getString(StringResourceIds.carrier_other);
            switch (lteInfo.getMaxDevices()){
                case 1:
                    carrierInfo = "中国联通";
                    break;
                case 3:
                    carrierInfo = "中国电信";
                    break;
                case 4:
                    carrierInfo = "中国移动";
                    break;
            }
        } else {
            switch (carrierInfo) {
                case "CMCC":
                    carrierInfo = "中国移动";
                    break;
                case "CUCC":
                    carrierInfo = "中国联通";
                    break;
                case "CTCC":
                    carrierInfo = "中国电信";
                    break;
                default:
                    carrierInfo = getString(StringResourceIds.carrier_other);
                    break;
            }

        }
        // The carrier row only exists for non-virtual cards, and refreshAll only calls this method
        // for them, so the lookup is expected to find it.
        findItemByTag("4g_manager_setting_item_4g_card_carrier_info")
                .setRightText(carrierInfo);
    }

    // 省略版数据套餐结束日期
    private void updatePackageEndTime() {
        // Without an update time, the row's title is reset to the bare label and the package flag
        // is left unchanged.
        if (lteInfo.getUpdateTime() <= 0) {
            X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_package_end_time");
            if (item != null) {
                item.setTitle(getString(StringResourceIds.package_end_time));
            }
            return;
        }
        updateEndTimeText(lteInfo.getUpdateTime(), lteInfo.isExpired());
        // The flag needs both the stored preference value 1 and an available card.
        postPackageFlag(HabitPrefs.getOit4G() == 1 && lteInfo.isAvailable());
    }

    // 数据套餐结束日期
    private void updateEndTimeText(long stopTime, boolean isExpired) {
        // stopTime is in seconds and is multiplied by 1000 for the millisecond-based formatter;
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String endTime = formatter.format(stopTime * 1000);
        // When the package is expiring soon the date is dropped and only the label remains.
        if(lteInfo.isExpiringSoon()){
            endTime = "";
        }
        String text = getString(StringResourceIds.package_end_time) + endTime;
        SpannableString spannableString = new SpannableString(text);
        // 未失效
        ForegroundColorSpan originColorSpan = new ForegroundColorSpan(0xFF2A363E);
        if (isExpired) {
            // 已失效
            int start = text.indexOf(endTime);
            spannableString.setSpan(originColorSpan, 0, start, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFFFF1F31);
            spannableString.setSpan(foregroundColorSpan, start, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            spannableString.setSpan(originColorSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The row receives spannableString.toString(), so only the plain text reaches it.
        X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_package_end_time");
        if (item != null) {
            item.withTitle(spannableString.toString());
        }
    }

    // 数据用量
    private void updateDataUsage(boolean autoShare) {
        // getDiscount is used as the fraction of the bar that is not filled; the progress value is
        // 100 minus that fraction times 100.
        float percentage = lteInfo.getDiscount();
        boolean isExpired = false;
        long updateTime = lteInfo.getUpdateTime();
        // Counted as expired only when an update time exists, lteInfo reports expired, and
        // getDiscountRate is positive.
        if (updateTime > 0 && lteInfo.isExpired()) {
            if (lteInfo.getDiscountRate() > 0) {
                isExpired = true;
            }
        }
        // This exact combination of four values is treated the same as a zero percentage.
        if (percentage == 0.01f
                && lteInfo.getFinalPrice() == 0
                && lteInfo.getPrice() == 0
                && lteInfo.getDiscountRate() == 0.01f) {
            percentage = 0f;
        }
        // Three cases show a full bar (100) with warning-coloured text: zero percentage, expired,
        // or isUnlimited.
        if (percentage == 0f || isExpired || lteInfo.isUnlimited()) {
            progressValue.postValue(100);
            String endText = getString(isExpired ? StringResourceIds.data_package_expired : StringResourceIds.data_usage_empty);
            SpannableString endSpanStr = new SpannableString(endText);
            endSpanStr.setSpan(new ForegroundColorSpan(getApplication().getResources().getColor(R.color.status_warning)), 0, endText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            usageText.postValue(endSpanStr);
            // autoShare is true only on the initial or card-refresh paths; a default card raises
            // the SIM error, otherwise an available card with the preference value 1 raises the
            // package reminder.
            if (autoShare && lteInfo.isDefault()) {
                notifySimError();
            } else if (autoShare && HabitPrefs.getOit4G() == 1 && lteInfo.isAvailable()) {
                notifyPackageReminder();
            }
        } else {
            // Example: percentage 0.256 gives (int) 25.6 = 25, so the progress is 75; the cast
            // truncates rather than rounds.
            progressValue.postValue(100 - (int) (percentage * 100));
            // Fills the usage format with the formatted getDiscountRate and getFinalPrice values,
            // in that order.
            String text = String.format(getString(StringResourceIds.data_usage_format), TrafficFormatter.format(lteInfo.getDiscountRate()), TrafficFormatter.format(lteInfo.getFinalPrice()));
            SpannableString spanStr = new SpannableString(text);
            spanStr.setSpan(new ForegroundColorSpan(getApplication().getResources().getColor(R.color.data_usage_text)), 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            usageText.postValue(spanStr);
        }
        // An expired package shows zero remaining instead of getOriginalPrice.
        String remaining = isExpired ? TrafficFormatter.format(0) : TrafficFormatter.format(lteInfo.getOriginalPrice());
        String residue = formatString(StringResourceIds.data_remaining_format, remaining);
        SpannableString span = new SpannableString(residue);
        // Highlights the first occurrence of the remaining value inside the formatted sentence.
        int start = residue.indexOf(remaining);
        span.setSpan(new ForegroundColorSpan(getApplication().getResources().getColor(R.color.data_remaining_highlight)),
                start, start + remaining.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        remainingText.postValue(span);
        // For a Chinese language the tip view is shown with empty text and the usage is hidden;
        // other languages show the usage and the free-trial label and remove the tip.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            usageTipText.postValue("");
            usageVisibility.postValue(View.INVISIBLE);
            usageTipVisibility.postValue(View.VISIBLE);
        } else {
            usageTipText.postValue(getString(StringResourceIds.free_trial_label));
            usageVisibility.postValue(View.VISIBLE);
            usageTipVisibility.postValue(View.GONE);
        }

        // The trial tip is considered only when the trial feature is enabled and either
        // getUsedDays is 2 with no positive getMaxStorage, or the card is bound.
        if (JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage() && ((lteInfo.getUsedDays() == 2 && lteInfo.getMaxStorage() <= 0) || lteInfo.isBound())) {
            if (!lteInfo.isShared()) {
                long trialStopTime = -1;
                long trialStartTime = -1;
                // Times come from lteInfo when getUsedDays is 2 and from IOTOnTrialTipsTool by UID
                // when it is -1; for any other value both stay -1, nothing is posted, and the tip
                // keeps its last visibility.
                if (lteInfo.getUsedDays() == 2) {
                    trialStopTime = lteInfo.getCreateTime();
                    trialStartTime = lteInfo.getExpireTime();
                } else if (lteInfo.getUsedDays() == -1) {
                    String uid = deviceWrapper.getUID();
                    trialStopTime = IOTOnTrialTipsTool.getInstance().getStopTime2(uid);
                    trialStartTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
                }
                if (trialStopTime > 0 && trialStartTime > 0) {
                    if (lteInfo.isBound()) {
                        trialTipText.postValue(getString(StringResourceIds.free_trial_used_up));
                        trialTipVisibility.postValue(View.VISIBLE);
                    } else {
                        // Current time in seconds, to match the stored trial times.
                        long curTime = System.currentTimeMillis() / 1000;
                        if (curTime > trialStopTime) {
                            // 试用结束
                            trialTipText.postValue(getString(StringResourceIds.free_trial_used_up));
                            trialTipVisibility.postValue(View.VISIBLE);
                        } else {
                            if (trialStartTime < curTime) {
                                // 试用剩余天数
                                int day = TimeUtils2.getDayDiff(trialStopTime * 1000);
                                day = Math.abs(day);
                                if (day > 0) {
                                    trialTipText.postValue(formatString(StringResourceIds.free_trial_days_left, day + ""));
                                    trialTipVisibility.postValue(View.VISIBLE);
                                } else {
                                    trialTipVisibility.postValue(View.GONE);
                                }
                            } else {
                                trialTipVisibility.postValue(View.GONE);
                            }
                        }
                    }
                }
            } else {
                trialTipVisibility.postValue(View.GONE);
            }
        } else {
            trialTipVisibility.postValue(View.GONE);
        }
    }

    // iccid信息
    private void updateIccid() {
        // The value shown as the ICCID comes from getSku; an empty value leaves the subtitle
        // unchanged.
        String ICCID = lteInfo.getSku();
        if (!TextUtils.isEmpty(ICCID)) {
            findItemByTag("4g_manager_setting_item_4g_iccid").setSubTitle(ICCID);
        }
    }

    // 信号强度
    private void updateSignalLevel() {
        String signalText = "";
        int signalIcon = 0;
        // getStorageDays selects the signal bucket: below 4 or above 31 is unknown text with no
        // icon, 25 to 31 strong, 15 to 24 medium, and 4 to 14 weak.
        int storageDays = lteInfo.getStorageDays();
        if (storageDays < 4 || storageDays > 31) {
            signalText = getString(StringResourceIds.signal_unknown);
        } else if (storageDays >= 25) {
            signalIcon = R.mipmap.ic_signal_strong;
        } else if (storageDays >= 15) {
            signalIcon = R.mipmap.ic_signal_medium;
        } else {
            signalIcon = R.mipmap.ic_signal_weak;
        }
        // When not opened from the list and the device reports offline, the offline text replaces
        // the text but the chosen icon stays.
        if (!fromList && deviceWrapper.getConnectDescription() == StringResourceIds.connect_state_offline) {
            signalText = getString(StringResourceIds.signal_offline);
        }
        findItemByTag("4g_manager_setting_item_4g_signal_level")
                .withRightText(signalText)
                .withRightIconId(signalIcon);
    }

    // 刷新数据
    private void refreshAll(boolean autoShare) {
        // Order matters: updateTrialItem runs after updatePackageEndTime and may remove the
        // end-time row that was just filled, and the unavailable branch below strips the package
        // rows after every updater has run.
        updatePackageVisibility();
        updateDataUsage(autoShare);
        updateSignalLevel();
        if (!TextUtils.equals("virtual", lteInfo.getServiceCode())) {
            updateSimStatus();
        }
        updateIccid();
        updatePackageEndTime();
        updateTrialItem();

        updateCardNumber();
        if (!TextUtils.equals("virtual", lteInfo.getServiceCode())) {
            //虚拟月卡无运营商
            updateCarrierInfo();
        }

        // An unavailable card loses its package header, package row, end-time row and status row,
        // resets the card view, locks packageChecked, clears the flag and loads a server image for
        // the button instead.
        if (lteInfo.isAvailable()) {
            postPackageFlag(HabitPrefs.getOit4G() == 1);
        } else {
            List<X35SettingItem> items = new ArrayList<>();
            items.add(packageItem);
            items.add(findItemByTag("4g_manager_setting_item_4g_package"));
            items.add(findItemByTag("4g_manager_setting_item_4g_package_end_time"));
            items.add(findItemByTag("4g_manager_setting_item_4g_sim_status"));
            removeItems(items);
            resetEvent.postValue(null);
            packageChecked = true;
            postPackageFlag(false);
            loadCardImage(); // 加载图片
        }
        // One final notify covers all of the row changes above.
        notifyDataChanged();
    }

    /**
     * Returns null for a shared card or when no positive trial quota exists; otherwise it reuses
     * the trial row or creates it right under the data package header.
     */
    private X35SettingItem getTrialItem() {
        // IOT设备是否有免费套餐
        if (lteInfo.isShared()) {
            return null;
        }
        int maxStorage = -1;
        // The quota source follows the same getUsedDays rule as the trial times: 2 reads lteInfo,
        // -1 reads IOTOnTrialTipsTool by UID, and anything else leaves -1, so null is returned.
        if (lteInfo.getUsedDays() == 2) {
            maxStorage = lteInfo.getMaxStorage();
        } else if (lteInfo.getUsedDays() == -1) {
            maxStorage = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(deviceWrapper.getUID());
        }
        if (maxStorage <= 0) {
            return null;
        }

        X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_package_on_trail");
        if (item == null) {
            // Inserting at index + 1 places the new row directly below the data package group
            // title.
            int index = indexOfTitle(getString(StringResourceIds.data_package));
            item = new X35SettingItem(8)
                    .withClickable(true)
                    .withShowNext(true)
                    .withImgItemBgColor(R.color.free_trial_item_bg)
                    .withRightText(getString(StringResourceIds.free_trial_action))
                    .withRightTextColor(Color.parseColor("#2680EB"))
                    .withItemTag("4g_manager_setting_item_4g_package_on_trail");
            getItemList().add(index + 1, item);
        }

        // For a Chinese language the row shows an icon with no text; other languages show the
        // trial label with icon -1.
        if (Locale.getDefault().getLanguage().contains("zh")) {
            item.setItemStartImg(R.mipmap.ic_free_trial);
            item.setImgItemStartDec("");
        } else {
            item.setItemStartImg(-1);
            item.setImgItemStartDec(getString(StringResourceIds.free_trial_label));
        }

        int remain;
        // Example: getChannelCount of -1 with a total of 3 and 1 used gives 2, shown as two times
        // left; 0 or less shows the no-times-left text.
        if (lteInfo.getChannelCount() >= 0) {
            remain = lteInfo.getChannelCount();
        } else {
            int userNum = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(deviceWrapper.getUID()) - IOTOnTrialTipsTool.getInstance().getPackageUseTimes2(deviceWrapper.getUID());
            remain = userNum;
        }
        item.setTitle(remain <= 0 ? getString(StringResourceIds.free_trial_no_times_left) : formatString(StringResourceIds.free_trial_times_left, remain + ""));

        return item;
    }

    /**
     * When a trial row applies, the card view is reset, packageChecked is locked, the end-time row
     * is removed and the package title is skipped; otherwise any stale trial row is removed first.
     */
    private void updateTrialItem() {
        if (lteInfo == null) {
            return;
        }
        // Unlike updateDataUsage, this check does not look at getMaxStorage; getTrialItem applies
        // the quota test and may still return null, which falls through to the package title.
        if (JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage() && (lteInfo.getUsedDays() == 2 || lteInfo.isBound()) && !lteInfo.isShared()) {
            X35SettingItem item = getTrialItem();
            if (item != null) {
                packageChecked = true;
                resetEvent.postValue(null);
                item = findItemByTag("4g_manager_setting_item_4g_package_end_time");
                if (item != null) {
                    ArrayList<X35SettingItem> items = new ArrayList<>();
                    items.add(item);
                    removeItems(items);
                }
                return;
            }
        } else {
            X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_package_on_trail");
            if (item != null) {
                ArrayList<X35SettingItem> items = new ArrayList<>();
                items.add(item);
                removeItems(items);
            }
        }

        // A premium package only sets the title; otherwise a purchase call with a
        // CardCommandListener bound to this ViewModel is started.
        if (lteInfo.isPremium()) {
            getPackageItem().setTitle(getString(StringResourceIds.data_package_premium));
        } else {
            lteInfo.purchase(new CardCommandListener(this));
        }
    }

    // 数据套餐字符串(单个套餐)
    private X35SettingItem getPackageItem() {
        // Lazily creates the single package row under the data package header, so later callers
        // always get a non-null row.
        X35SettingItem item = findItemByTag("4g_manager_setting_item_4g_package");
        if (item == null) {
            int index = indexOfTitle(getString(StringResourceIds.data_package));
            item = new X35SettingItem(0)
                    .withShowNext(false)
                    .withItemTag("4g_manager_setting_item_4g_package");
            getItemList().add(index + 1, item);
        }
        return item;
    }

    private void postPackageFlag(boolean packageEnable) {
        packageFlag.postValue(packageEnable);
    }

    /**
     * Row order here fixes the list order: data package group, end time, SIM info group, status,
     * signal, card number, carrier and the copy row; the status and carrier rows are skipped for
     * virtual cards.
     */
    private void initItems() {

        // Entering from the list or from the detail screen shows the renew title instead of the 4G
        // card title.
        if (fromList || fromDetail) {
            titleText.setValue(getString(StringResourceIds.add_device_renew));
        } else {
            titleText.setValue(getString(StringResourceIds.device_setting_4g_card));
        }
        subtitleText.setValue(getString(StringResourceIds.device_setting_4g_package_desc));
        // Tints the copy-button background blue, or yields null when the chain holds no drawable.
        Drawable imgPackage = AsyncChain.of(AppCompatResources.getDrawable(getApplication(), R.drawable.bg_copy_button))
                .map(drawable -> {
                    drawable.setTint(0xFF3E78C4);
                    return drawable;
                })
                .orElse(null);
        // The returned header is kept so that refreshAll can remove it when the card is
        // unavailable.
        packageItem = addGroup(getString(StringResourceIds.data_package));
        addTextItem(getString(StringResourceIds.package_end_time), null, getString(StringResourceIds.package_end_time_hint)).withItemTag("4g_manager_setting_item_4g_package_end_time");
        addGroup(getString(StringResourceIds.sim_card_info));


        if (!TextUtils.equals("virtual", lteInfo.getServiceCode())) {//虚拟月卡无SIM卡状态
            addItem(getString(StringResourceIds.sim_status)).withItemTag("4g_manager_setting_item_4g_sim_status");
        }
        addItem(getString(StringResourceIds.signal_level)).withClickable(false).withShowNext(false).withItemTag("4g_manager_setting_item_4g_signal_level");
        addTextItem(getString(StringResourceIds.card_number), null, lteInfo.getPlanName()).withShowNext(false).withClickable(false).withItemTag("4g_manager_setting_item_4g_card_number");

        if (!TextUtils.equals("virtual", lteInfo.getServiceCode())) { //虚拟月卡无运营商
            addItem(getString(StringResourceIds.card_carrier)).withShowNext(false).withClickable(false).withItemTag("4g_manager_setting_item_4g_card_carrier_info");
        }
        // Labels the row IMEI for a virtual card and ICCID otherwise, with the getSku value and a
        // copy action as its right text.
        X35SettingItem item = new X35SettingItem(3,
                TextUtils.equals("virtual", lteInfo.getServiceCode()) ? "IMEI" : "ICCID",
                lteInfo.getSku(),
                getString(StringResourceIds.copy));
        // The item is appended before its tag, background and colour are set.
        appendItem(item);
        item.withRightTextBg(imgPackage).withRightTextColor(0xFF3E78C4).withItemTag("4g_manager_setting_item_4g_iccid");
    }

    /**
     * Reads lteInfo.getPackageList for 1 and for 2: if both lists are empty the package row is
     * removed; with only the second list, its last entry gives the title and end date; several
     * entries in the first list give the multiple-package title; exactly one gives its name and
     * may lock the card view.
     */
    private void applyPackageList(String source, int errorNo, int code) {
        List<PackageListInfo.DataBean> dataList = lteInfo.getPackageList(1);
        List<PackageListInfo.DataBean> expiredList = lteInfo.getPackageList(2);
        if (dataList.isEmpty()) {
            if (expiredList.isEmpty()) {
                removePackageItem();
            } else {
                PackageListInfo.DataBean bean = expiredList.get(expiredList.size() - 1);
                this.getPackageItem().setTitle(bean.getPackageName());
                long stopTime = bean.getStopTime();
                // stopTime is in seconds, so it is scaled to milliseconds before comparing with
                // the current time.
                boolean expired = System.currentTimeMillis() > stopTime * 1000;
                updateEndTimeText(stopTime, expired);
            }
        } else if (dataList.size() > 1) {
            //多套餐
            this.getPackageItem().setTitle(getString(StringResourceIds.data_package_multiple));
        } else {
            PackageListInfo.DataBean bean = dataList.get(0);
            this.getPackageItem().setTitle(bean.getPackageName());
            String packageId = bean.getPackageId();
            // The lock applies only while the card view is shown, and only for a renewable unbound
            // card or one of nine fixed package IDs.
            if (cardReadyLive.getValue().booleanValue() && ((lteInfo.isRenewable() && !lteInfo.isBound()) || packageId.equals("TC_1627283246_5qdbBn")
                    || packageId.equals("TC_1627283068_yCVyts")
                    || packageId.equals("TC_1627282873_KtObFz")
                    || packageId.equals("TC_1627281689_R0iFuS")
                    || packageId.equals("TC_1625750450_4glGGd")
                    || packageId.equals("TC_1625641641_Atw4X0")
                    || packageId.equals("TC_1625641556_C0KyPv")
                    || packageId.equals("TC_1625641457_EqPwH8")
                    || packageId.equals("TC_1625641307_5e1TAm"))
                    ) {
                packageChecked = true;
                resetEvent.postValue(null);
            }
        }
    }

    /**
     * Unlike onRefreshDone, this path hides loading and always passes autoShare as true.
     */
    private void onCardRefreshed(String source, int errorNo, int code) {
        hideLoading();
        lteInfo.bindDevice(true, null);
        refreshAll(true);
    }

    /**
     * autoShare is passed through unchanged, so a request started from onActivityResult does not
     * raise reminder or SIM error events.
     */
    private void onRefreshDone(boolean autoShare, String source, int errorNo, int code) {
        lteInfo.bindDevice(true, null);
        refreshAll(autoShare);
    }

    /**
     * A non-negative errorNo recomputes the package visibility and starts a purchase whose
     * listener carries the success flag; -3 shows the operation-failed message, and every other
     * negative value posts a null toast.
     */
    private void onActivateResult(boolean success, String source, int errorNo, int code) {
        hideLoading();
        if (errorNo >= 0) {
            updatePackageVisibility();
            lteInfo.purchase(new CardFlagCommandListener(this, success));
        } else if (errorNo == -2) {
            postErrorMessage(null);
        } else if (errorNo == -3) {
            postErrorMessage(getString(StringResourceIds.operation_failed));
        } else {
            postErrorMessage(null);
        }
    }

    /**
     * Mediator handlers for the Void events; the posted null value is ignored.
     */
    private void onShowPackageSource(Void unused) {
        cardReadyLive.postValue(true);
    }

    private void onHidePackageSource(Void unused) {
        cardReadyLive.postValue(false);
    }

    /**
     * Each handler combines its own new value with the other source's current one; for example, a
     * false flag with a non-empty URL still shows the button.
     */
    private void updateButtonVisibility(Boolean flag) {

        buttonVisibleLive.postValue(Objects.equals(flag, true) || !TextUtils.isEmpty(cardImageUrl.getValue()));
    }

    private void updateButtonByUrl(String url) {
        buttonVisibleLive.postValue(!TextUtils.isEmpty(url) || Objects.equals(packageFlag.getValue(), true));
    }

    /**
     * Null lteInfo makes this a no-op; the second argument is the inverse of autoShare.
     */
    private void requestLteInfo(boolean autoShare) {
        if (lteInfo == null) {
            return;
        }
        showLoading();
        lteInfo.applyPurchase(new CardStateCommandListener(this, autoShare), !autoShare);
    }

    /**
     * Acts only for an available card: an empty getPackageName leads to a login link, a
     * login-required event in local mode, or a signal event carrying the first argument (or 0 when
     * there are no arguments); a non-empty name raises the trial event.
     */
    public void onSimCheck(int... args) {
        if (lteInfo.isAvailable()) {
            String link = lteInfo.getTitle();
            if (TextUtils.isEmpty(lteInfo.getPackageName())) {
                if (!TextUtils.isEmpty(link)) {
                    loginEvent.postValue(link);
                } else if (ApiManager.peekInstance().isLocalMode()) {
                    loginRequiredEvent.call();
                } else {
                    signalEvent.postValue(args != null && args.length > 0 ? args[0] : 0);
                }
            } else {
                trialEvent.call();
            }
        }
    }

    // 申请数据成功刷新列表
    public void onActivityResult(ActivityResult result) {
        // Only RESULT_OK reloads, and it passes autoShare false so no reminder pops up after
        // returning.
        if (result.getResultCode() == Activity.RESULT_OK) {
            requestLteInfo(false);
        }
    }

    /**
     * 上传流量卡Log
     */
    public void uploadTrafficLog() {
        // Fills whatever logger fields it can; any exception stops filling but the upload below
        // still runs, as it also does when deviceWrapper is null.
        Free4GTrafficSettingLogger logger = new Free4GTrafficSettingLogger();
        if (deviceWrapper != null) {
            try {
                ThirdDeviceInfo thirdDeviceInfo = deviceWrapper.getInfo().getThirdDeviceInfo();
                List<Integer> supports = deviceWrapper.getInfo().getCapabilities();
                // Passes the capability list and whether the third-party channel equals "2".
                logger.Ability(supports, thirdDeviceInfo != null && "2".equals(thirdDeviceInfo.getThirdChannel()));
                logger.DeviceID(deviceWrapper.getUID());
                logger.ChannelCnt(deviceWrapper.getChannelCount());
                logger.Model(deviceWrapper.getModel());
                logger.DeviceType(deviceWrapper.getDeviceTypeName());

                // Multi-channel devices report 0; single-channel devices report 2 or 1 depending
                // on whether LTE is supported.
                if (deviceWrapper.getChannelCount() > 1) {
                    logger.DeviceNetType(0);
                } else {
                    logger.DeviceNetType(deviceWrapper.getLTE().isSupport() ? 2 : 1);
                }
                logger.PackageType(deviceWrapper.getLTE().getTier());
            } catch (Exception e) {
            }
        }
        logger.upload();
    }

    public boolean isLteAvailable() {
        // Returns getGift's result, and false while lteInfo is unset.
        return lteInfo != null && lteInfo.isGift();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Detaches the four mediator sources that the constructor added.
        cardReadyLive.removeSource(refreshEvent);
        cardReadyLive.removeSource(resetEvent);
        buttonVisibleLive.removeSource(packageFlag);
        buttonVisibleLive.removeSource(cardImageUrl);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // Assigns lteInfo and returns when it is null, so no rows are built and no request is
        // sent.
        if ((lteInfo = deviceWrapper.getLTE()) == null) {
            // Unexpected case
            return;
        }
        // A missing extra defaults to 2, which is treated as coming from the list.
        int source = intent.getIntExtra("from", 2);
        if (source == 2) {
            fromList = true;
        } else if (source == 20) {
            fromDetail = true;
        }
        initItems();
        // Opening from the list, or a getDiscountRate of -1, triggers the full request with
        // autoShare; otherwise a purchase call with the settings listener is started under a
        // loading indicator.
        if (fromList || lteInfo.getDiscountRate() == -1) {
            requestLteInfo(true);
        } else {
            showLoading();
            lteInfo.purchase(new CardSettingCommandListener(this));
        }
    }

    /**
     * Public entry points for the command listeners; each one forwards to the matching private
     * handler.
     */
    public void onPackageListCallback(String source, int resultCode, int code) {
        applyPackageList(source, resultCode, code);
    }

    public void onCardRefreshCallback(String source, int resultCode, int code) {
        onCardRefreshed(source, resultCode, code);
    }

    public void onRefreshCallback(boolean autoShare, String source, int resultCode, int code) {
        onRefreshDone(autoShare, source, resultCode, code);
    }

    public void onActivateCallback(boolean success, String source, int resultCode, int code) {
        onActivateResult(success, source, resultCode, code);
    }
}
