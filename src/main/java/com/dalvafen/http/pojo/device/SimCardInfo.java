/*
 * Describes one SIM card as a reply typed BaseNewApiResp with DataBean as its payload, so the card
 * sits in whatever data slot that base class exposes. DataBean carries identity, status codes,
 * package details, traffic amounts and times as plain fields, and nests a ReChargeBean for the
 * recharge page. No method computes anything: each getter returns its stored field and each setter
 * replaces it, so every value is exactly what was last set.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseNewApiResp;

/**
 * A 4G SIM card's state, current package and recharge page.
 */
public class SimCardInfo extends BaseNewApiResp<SimCardInfo.DataBean> {


    /**
     * The card.
     */
    public static class DataBean {

        /**
         * The card's identity is kept as text in iccid and phoneNum, and both stay null when
         * unset.
         */
        private String iccid;
        private String phoneNum;
        /**
         * customerId defaults to 0 when no value is set, so a 0 here cannot be told apart from a
         * missing value.
         */
        private int customerId;
        /**
         * Status flags such as cardStatus, isOnLine and isAuthCard are ints, not booleans. Callers
         * therefore compare them against numeric codes, and an unset flag reads as 0.
         */
        private int cardStatus;
        private int isOnLine;
        private int isAuthCard;
        private int channelType;
        private int spChannel;
        /**
         * packageId and packageOrderId are strings, so compare them with equals rather than ==.
         */
        private String packageId;
        private String packageOrderId;
        /**
         * The package state and its options (type, status, total times, unlimited, lifetime,
         * renewal, traffic limit, speed limit and recharge) are int codes too. None of them is
         * checked or clamped here, so any range rules live with the callers.
         */
        private int packageType;
        private int packageStatus;
        private int packageTotalTimes;
        private int isUnlimited;
        private int lifeTimePackage;
        private int automaticRenewalOrder;
        private int openLimitTraffic;
        private int speedLimited;
        private int canRecharge;
        /**
         * The three traffic amounts are independent floats. Nothing here keeps notUsedFlow equal
         * to totalFlow minus usedFlow: with totalFlow 10 and usedFlow 3.5, notUsedFlow holds 6.5
         * only if that value was set.
         */
        private float totalFlow;
        private float usedFlow;
        private float notUsedFlow;
        /**
         * The times are longs that default to 0. showStopTime is stored apart from stopTime, so
         * the two may differ, and neither is derived from the other.
         */
        private long startTime;
        private long stopTime;
        private long showStopTime;
        /**
         * Null unless set, so any code that uses the recharge page must check it first.
         */
        private ReChargeBean reChargeBean;

        public String getIccid() {
            return iccid;
        }

        public void setIccid(String iccid) {
            this.iccid = iccid;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public int getCustomerId() {
            return customerId;
        }

        public void setCustomerId(int customerId) {
            this.customerId = customerId;
        }

        public int getCardStatus() {
            return cardStatus;
        }

        public void setCardStatus(int cardStatus) {
            this.cardStatus = cardStatus;
        }

        public int getIsOnLine() {
            return isOnLine;
        }

        public void setIsOnLine(int isOnLine) {
            this.isOnLine = isOnLine;
        }

        public int getIsAuthCard() {
            return isAuthCard;
        }

        public void setIsAuthCard(int isAuthCard) {
            this.isAuthCard = isAuthCard;
        }

        public int getChannelType() {
            return channelType;
        }

        public void setChannelType(int channelType) {
            this.channelType = channelType;
        }

        public int getSpChannel() {
            return spChannel;
        }

        public void setSpChannel(int spChannel) {
            this.spChannel = spChannel;
        }

        public String getPackageId() {
            return packageId;
        }

        public void setPackageId(String packageId) {
            this.packageId = packageId;
        }

        public String getPackageOrderId() {
            return packageOrderId;
        }

        public void setPackageOrderId(String packageOrderId) {
            this.packageOrderId = packageOrderId;
        }

        public int getPackageType() {
            return packageType;
        }

        public void setPackageType(int packageType) {
            this.packageType = packageType;
        }

        public int getPackageStatus() {
            return packageStatus;
        }

        public void setPackageStatus(int packageStatus) {
            this.packageStatus = packageStatus;
        }

        public int getPackageTotalTimes() {
            return packageTotalTimes;
        }

        public void setPackageTotalTimes(int packageTotalTimes) {
            this.packageTotalTimes = packageTotalTimes;
        }

        public int getIsUnlimited() {
            return isUnlimited;
        }

        public void setIsUnlimited(int isUnlimited) {
            this.isUnlimited = isUnlimited;
        }

        public int getLifeTimePackage() {
            return lifeTimePackage;
        }

        public void setLifeTimePackage(int lifeTimePackage) {
            this.lifeTimePackage = lifeTimePackage;
        }

        public int getAutomaticRenewalOrder() {
            return automaticRenewalOrder;
        }

        public void setAutomaticRenewalOrder(int automaticRenewalOrder) {
            this.automaticRenewalOrder = automaticRenewalOrder;
        }

        public int getOpenLimitTraffic() {
            return openLimitTraffic;
        }

        public void setOpenLimitTraffic(int openLimitTraffic) {
            this.openLimitTraffic = openLimitTraffic;
        }

        public int getSpeedLimited() {
            return speedLimited;
        }

        public void setSpeedLimited(int speedLimited) {
            this.speedLimited = speedLimited;
        }

        public int getCanRecharge() {
            return canRecharge;
        }

        public void setCanRecharge(int canRecharge) {
            this.canRecharge = canRecharge;
        }

        public float getTotalFlow() {
            return totalFlow;
        }

        public void setTotalFlow(float totalFlow) {
            this.totalFlow = totalFlow;
        }

        public float getUsedFlow() {
            return usedFlow;
        }

        public void setUsedFlow(float usedFlow) {
            this.usedFlow = usedFlow;
        }

        public float getNotUsedFlow() {
            return notUsedFlow;
        }

        public void setNotUsedFlow(float notUsedFlow) {
            this.notUsedFlow = notUsedFlow;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStopTime() {
            return stopTime;
        }

        public void setStopTime(long stopTime) {
            this.stopTime = stopTime;
        }

        public long getShowStopTime() {
            return showStopTime;
        }

        public void setShowStopTime(long showStopTime) {
            this.showStopTime = showStopTime;
        }

        public ReChargeBean getReChargeBean() {
            return reChargeBean;
        }

        public void setReChargeBean(ReChargeBean reChargeBean) {
            this.reChargeBean = reChargeBean;
        }

        /**
         * The recharge page: its kind, address and whether it opens in the app's browser (2).
         */
        public static class ReChargeBean {

            /**
             * type is an int code that nothing in this class interprets.
             */
            private int type;
            /**
             * goTo holds the page address and is null when absent.
             */
            private String goTo;
            private int browserType;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getGoTo() {
                return goTo;
            }

            public void setGoTo(String goTo) {
                this.goTo = goTo;
            }

            public int getBrowserType() {
                return browserType;
            }

            public void setBrowserType(int browserType) {
                this.browserType = browserType;
            }

        }
    }
}
