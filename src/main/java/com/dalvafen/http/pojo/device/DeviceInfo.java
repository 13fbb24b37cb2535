/*
 * Describes one device as a BaseInfo: ids, device_user and device_password, share state and share
 * users, status and type codes, capabilities, a channel count, a camera list, a ThirdDeviceInfo
 * and several flags. Every member is a plain accessor with no checks, so each value is exactly
 * what was last set. Because the class is Serializable, serializing an instance also serializes
 * its lists and its ThirdDeviceInfo, and this throws NotSerializableException if any of them isn't
 * serializable; CameraInfo is.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.share.ShareUserInfo;

import java.io.Serializable;
import java.util.List;

public class DeviceInfo extends BaseInfo implements Serializable {
    /**
     * device_id starts at 0, and setDevice_id takes a long, so the full range fits, unlike
     * CameraInfo's camera_id setter.
     */
    private long device_id;
    private String device_user;
    private String device_password;
    private String tutkid;
    private String imgurl;
    private String eseeid;
    private String verify;
    private int trial_status;
    /** Cloud recording and cloud card support, worked out from the capabilities (not sent by the cloud). */
    private transient boolean enableCloudRecord;
    /**
     * Java serialization skips both transient flags, so a deserialized copy has them false until
     * they are set again.
     */
    private transient boolean enableCloudCard;
    /**
     * share_status and share_id are set separately, and nothing keeps them in step.
     */
    private int share_status;
    private String share_id;
    private String port;
    private String nickname;
    private int status;
    private int devicetype;
    /**
     * tutk_id is a separate field from tutkid, with its own accessors, so setting one leaves the
     * other unchanged.
     */
    private String tutk_id;
    /**
     * With the getter isTemp and the setter setTemp, the bean property is temp, not isTemp.
     */
    private boolean isTemp;
    private String system;
    /**
     * The getter returns this same list, so a caller who changes it changes the device. It is null
     * until set.
     */
    private List<Integer> capabilities;
    private int is_editpwd;
    /**
     * target_user is stored and returned exactly as given, like the other lists.
     */
    private List<ShareUserInfo> target_user;
    private String detail;
    /**
     * channel_count is independent of cameralist's size, and neither is checked against the other.
     */
    private int channel_count;
    private int real_type;
    /**
     * Defaults to true, unlike the other booleans, which start false.
     */
    private boolean canModifyName = true;
    private String serial_id;
    private int sleep_status;
    private String monopoly;

    private ThirdDeviceInfo thirdDeviceInfo;

    /**
     * Named like isTemp, with the accessors isTuyaDevice and setTuyaDevice.
     */
    private boolean isTuyaDevice;

    /**
     * Returns the stored list or null, not a copy.
     */
    public List<CameraInfo> getCameralist() {
        return cameralist;
    }

    public void setCameralist(List<CameraInfo> cameralist) {
        this.cameralist = cameralist;
    }

    private List<CameraInfo> cameralist;

    public List<Integer> getCapabilities() {
        return capabilities;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public String getDetail() {
        return detail;
    }

    public long getDevice_id() {
        return device_id;
    }

    public String getDevice_password() {
        return device_password;
    }

    public String getDevice_user() {
        return device_user;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public String getEseeid() {
        return eseeid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public int getIs_editpwd() {
        return is_editpwd;
    }

    public String getMonopoly() {
        return monopoly;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPort() {
        return port;
    }

    public int getReal_type() {
        return real_type;
    }

    public String getSerial_id() {
        return serial_id;
    }

    public String getShare_id() {
        return share_id;
    }

    public int getShare_status() {
        return share_status;
    }

    public int getSleep_status() {
        return sleep_status;
    }

    public int getStatus() {
        return status;
    }

    public String getSystem() {
        return system;
    }

    public List<ShareUserInfo> getTarget_user() {
        return target_user;
    }

    public int getTrial_status() {
        return trial_status;
    }

    public String getTutk_id() {
        return tutk_id;
    }

    public String getTutkid() {
        return tutkid;
    }

    public String getVerify() {
        return verify;
    }

    public boolean isCanModifyName() {
        return canModifyName;
    }

    public boolean isTemp() {
        return isTemp;
    }

    /**
     * This is the only way to turn off the default of true.
     */
    public void setCanModifyName(boolean canModifyName) {
        this.canModifyName = canModifyName;
    }

    public void setCapabilities(List<Integer> capabilities) {
        this.capabilities = capabilities;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }

    public void setDevice_password(String device_password) {
        this.device_password = device_password;
    }

    public void setDevice_user(String device_user) {
        this.device_user = device_user;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setIs_editpwd(int is_editpwd) {
        this.is_editpwd = is_editpwd;
    }

    public void setMonopoly(String monopoly) {
        this.monopoly = monopoly;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setReal_type(int real_type) {
        this.real_type = real_type;
    }

    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public void setShare_status(int share_status) {
        this.share_status = share_status;
    }

    public void setSleep_status(int sleep_status) {
        this.sleep_status = sleep_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTarget_user(List<ShareUserInfo> target_user) {
        this.target_user = target_user;
    }

    public void setTemp(boolean temp) {
        isTemp = temp;
    }

    public void setTrial_status(int trial_status) {
        this.trial_status = trial_status;
    }

    public void setTutk_id(String tutk_id) {
        this.tutk_id = tutk_id;
    }

    public void setTutkid(String tutkid) {
        this.tutkid = tutkid;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    /**
     * May return null, so callers must check before use.
     */
    public ThirdDeviceInfo getThirdDeviceInfo() {
        return thirdDeviceInfo;
    }

    public void setThirdDeviceInfo(ThirdDeviceInfo thirdDeviceInfo) {
        this.thirdDeviceInfo = thirdDeviceInfo;
    }

    public boolean isTuyaDevice() {
        return isTuyaDevice;
    }

    public void setTuyaDevice(boolean tuyaDevice) {
        isTuyaDevice = tuyaDevice;
    }

    public boolean isEnableCloudRecord() {
        return enableCloudRecord;
    }

    /**
     * This is the only way to set this flag; nothing in this class computes it from capabilities.
     */
    public void setEnableCloudRecord(boolean enableCloudRecord) {
        this.enableCloudRecord = enableCloudRecord;
    }

    public boolean isEnableCloudCard() {
        return enableCloudCard;
    }

    /**
     * Like the cloud record flag, this is set only from outside and is lost on Java serialization.
     */
    public void setEnableCloudCard(boolean enableCloudCard) {
        this.enableCloudCard = enableCloudCard;
    }
}
