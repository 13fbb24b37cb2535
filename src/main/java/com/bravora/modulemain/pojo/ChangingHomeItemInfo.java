/*
 * Holds the state of one device row as plain get/set fields with no checks. Every field starts as
 * null, 0 or false until it is set, and nothing here links one field to another.
 */
package com.bravora.modulemain.pojo;

/**
 * One device row of the home-mode change screen: the device (its ids, user and password to
 * connect with), the mode it is moved to, the step it has reached (procedure and progress) and
 * whether another step follows.
 */
public class ChangingHomeItemInfo {

    /** Where the change of this device stands. */
    public enum Procedure {
        /**
         * The step a device's change has reached; a row whose procedure was never set returns null
         * rather than Start.
         */
        Start, ConnectAgain, Success, Fail
    }

    private String title;
    private int itemType;
    private int homeType;
    /**
     * Stored as given; no range is enforced here.
     */
    private int progress;
    private boolean check;
    /**
     * The key and verify strings, the two device ids, and the user and password are all held as
     * given.
     */
    private String connectKey;
    private String verify;
    private String deviceEseeId;
    private String deviceTutkId;
    private String deviceUser;
    private String devicePwd;
    private Procedure procedure;
    /**
     * Read through isHasDoNext; false by default.
     */
    private boolean hasDoNext;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getHomeType() {
        return homeType;
    }

    public void setHomeType(int homeType) {
        this.homeType = homeType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getConnectKey() {
        return connectKey;
    }

    public void setConnectKey(String connectKey) {
        this.connectKey = connectKey;
    }

    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getDeviceEseeId() {
        return deviceEseeId;
    }

    public void setDeviceEseeId(String deviceEseeId) {
        this.deviceEseeId = deviceEseeId;
    }

    public String getDeviceTutkId() {
        return deviceTutkId;
    }

    public void setDeviceTutkId(String deviceTutkId) {
        this.deviceTutkId = deviceTutkId;
    }

    public String getDeviceUser() {
        return deviceUser;
    }

    public void setDeviceUser(String deviceUser) {
        this.deviceUser = deviceUser;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public Procedure getProcedure() {
        return procedure;
    }

    public void setProcedure(Procedure procedure) {
        this.procedure = procedure;
    }

    public boolean isHasDoNext() {
        return hasDoNext;
    }

    public void setHasDoNext(boolean hasDoNext) {
        this.hasDoNext = hasDoNext;
    }
}
