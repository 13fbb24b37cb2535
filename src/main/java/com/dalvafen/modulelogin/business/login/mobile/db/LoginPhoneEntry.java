package com.dalvafen.modulelogin.business.login.mobile.db;

/**
 * One phone number that logged in on this device: its area code ("+86") and the number.
 */
public class LoginPhoneEntry {

    public final String areaCode;
    public final String phone;

    public LoginPhoneEntry(String areaCode, String phone) {
        this.areaCode = areaCode;
        this.phone = phone;
    }

    @Override
    public String toString() {
        return areaCode + " " + phone;
    }
}
