package com.dalvafen.modulelist.service;

import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.http.pojo.device.PackageListInfo;

import java.util.List;

/**
 * Package and purchase details for a service. Actions report through CommandListener rather than a
 * return value.
 */
public interface PackageInfoSource {
    String getPackageName();

    /** The SIM's ID (ICCID, or IMEI for a virtual SIM); null without a SIM. */
    String getSimId();
    float getDiscount();
    String getServiceCode();
    List<PackageListInfo.DataBean> getPackageList(int i);
    /**
     * Boxed Boolean, so it can be null, unlike isRenewable.
     */
    Boolean getAutoRenew();
    int getChannelCount();
    int getStorageDays();
    /**
     * The result arrives through commandListener.
     */
    void setRecurring(boolean autoRenew, CommandListener commandListener);
    boolean isTrial();
    String getDescription();
    void applyPurchase(CommandListener commandListener, boolean flag);
    float getFinalPrice();
    String getSku();
    /**
     * One method binds or unbinds depending on bindOrUnbind.
     */
    void bindDevice(boolean bindOrUnbind, CommandListener commandListener);
    List<String> getFeatureList();
    boolean isRenewable();
    String getRegion();
    boolean isGift();
    long getExpireTime();
    float getDiscountRate();
    void setTrialMode(boolean trialMode);
    boolean isPremium();
    String getOrderNo();
    float getOriginalPrice();
    String getPackageSummary(boolean flag);
    boolean isUnlimited();
    int getQuota();
    boolean isExpiringSoon();
    String getPlanName();
    boolean isBound();
    int getMaxStorage();
    int getMaxDevices();
    long getUpdateTime();
    boolean isShared();
    boolean isSupport();
    boolean isDefault();
    long getEndTime();
    void refreshPackage();
    boolean isRechargeNotAllowed();
    /**
     * The data (flow) the card's package holds; 0 without a card or package.
     */
    float getFlowValue();
    long getCreateTime();
    int getTier();
    /**
     * The result arrives through commandListener; applyPurchase adds a flag to the same kind of
     * call.
     */
    void purchase(CommandListener commandListener);
    boolean isExpired();
    boolean isAvailable();
    int getUsedDays();
    long getStartTime();
    int getRemainDays();
    boolean isActivated();
    String getTitle();
    float getPrice();

    /**
     * The id of the device's 4G module (the IMEI of an eSIM, else the card's ICCID), or null
     * when the device has none.
     */
    String getModuleId();

    /**
     * The 4G signal the device last reported, -1 when not known.
     */
    float getSignal();

    /**
     * Asks the device for its 4G state again; the listener (may be null) hears the result.
     */
    void requestSignal(CommandListener listener, boolean force);

    /** A 4G device whose package has no data left (the flow the card reported is used up). */
    boolean isLowFlow();

    /** Whether the carrier has stopped the card (card status 2); null while the card is unknown. */
    Boolean getSleepFlag();

    /** Whether the card's package has run out, so the device cannot come online. */
    boolean isSleeping();

    /** Whether the trial prompt of this card's package was already shown to its end. */
    boolean isTrialHandled();

    /** Uses left of a count-based trial package (0 when unknown). */
    int getTrialCount();

    /** Days left of the trial package (0 when unknown). */
    int getTrialDays();

    /** Start of the current package item, in seconds. */
    long getItemTime();

    /** The card numbers of the device (one per card). */
    List<String> getIccids();

    /** The operator's recharge page of the card, or null. */
    String getRechargeUri();

    /** The in-app recharge page of the card, or null. */
    String getRechargeUrl();

    boolean isRechargeFullScreen();

    /** The page that checks the card's state, or null. */
    String getDetectUrl();

    boolean isOpenInApp();
}
