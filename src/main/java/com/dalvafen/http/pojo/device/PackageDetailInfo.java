package com.dalvafen.http.pojo.device;

/**
 * One data package of a cloud SIM card as the cloud lists it: its length in days (and the length
 * shown, where it differs), its traffic, whether it is unlimited, and its price and currency.
 */
public class PackageDetailInfo {

    private Integer packageLength;
    private Integer packageShowLength;
    private Float packageTotalFlow;
    private Integer isUnlimited;
    private Integer packageCurrency;
    private Float packagePrice;

    public Integer getPackageLength() {
        return packageLength;
    }

    public Integer getPackageShowLength() {
        return packageShowLength;
    }

    public Float getPackageTotalFlow() {
        return packageTotalFlow;
    }

    public Integer getIsUnlimited() {
        return isUnlimited;
    }

    public Integer getPackageCurrency() {
        return packageCurrency;
    }

    public Float getPackagePrice() {
        return packagePrice;
    }
}
