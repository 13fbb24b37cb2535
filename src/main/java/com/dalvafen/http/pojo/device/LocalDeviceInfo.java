package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.gen.DaoSession;
import com.dalvafen.http.pojo.gen.LocalCameraInfoDao;
import com.dalvafen.http.pojo.gen.LocalDeviceInfoDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class LocalDeviceInfo {
    @Id(autoincrement = true)
    private Long _id;
    private long device_id;
    private String eseeid;
    private String serial_id;
    private int status;
    private String verify;

    private int channel_count;
    private String nickname;
    private String imgurl;
    private int devicetype;
    private String tutkid;
    private String detail;
    private String device_user;
    private String device_password;
    private String monopoly;
    private int is_editpwd;

    private int real_type;
    private String capabilities;
    @Generated(hash = 787172721)
    public LocalDeviceInfo(Long _id, long device_id, String eseeid,
            String serial_id, int status, String verify, int channel_count,
            String nickname, String imgurl, int devicetype, String tutkid,
            String detail, String device_user, String device_password,
            String monopoly, int is_editpwd, int real_type, String capabilities) {
        this._id = _id;
        this.device_id = device_id;
        this.eseeid = eseeid;
        this.serial_id = serial_id;
        this.status = status;
        this.verify = verify;
        this.channel_count = channel_count;
        this.nickname = nickname;
        this.imgurl = imgurl;
        this.devicetype = devicetype;
        this.tutkid = tutkid;
        this.detail = detail;
        this.device_user = device_user;
        this.device_password = device_password;
        this.monopoly = monopoly;
        this.is_editpwd = is_editpwd;
        this.real_type = real_type;
        this.capabilities = capabilities;
    }
    @Generated(hash = 1886540722)
    public LocalDeviceInfo() {
    }


    @Transient
    private List<LocalCameraInfo> cameralist;
    /** Used to resolve relations */
    @Generated(hash = 2040040024)
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    @Generated(hash = 1161898444)
    private transient LocalDeviceInfoDao myDao;
    /** Called by internal mechanisms, do not call yourself. */
    @Generated(hash = 129573120)
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /** Called by internal mechanisms, do not call yourself. */
    @Generated(hash = 682647597)
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
    /** Called by internal mechanisms, do not call yourself. */
    @Generated(hash = 128553479)
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    @Generated(hash = 1678138822)
    public synchronized void resetCameralist() {
        cameralist = null;
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Generated(hash = 1891432920)
    public List<LocalCameraInfo> getCameralist() {
        if (cameralist == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocalCameraInfoDao targetDao = daoSession.getLocalCameraInfoDao();
            List<LocalCameraInfo> cameralistNew = targetDao
                    ._queryLocalDeviceInfo_Cameralist(device_id);
            synchronized (this) {
                if (cameralist == null) {
                    cameralist = cameralistNew;
                }
            }
        }
        return cameralist;
    }
    /** called by internal mechanisms, do not call yourself. */
    @Generated(hash = 1747974552)
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getLocalDeviceInfoDao() : null;
    }
    public int getIs_editpwd() {
        return is_editpwd;
    }
    public void setIs_editpwd(int is_editpwd) {
        this.is_editpwd = is_editpwd;
    }
    public String getMonopoly() {
        return monopoly;
    }
    public void setMonopoly(String monopoly) {
        this.monopoly = monopoly;
    }
    public String getDevice_password() {
        return device_password;
    }
    public void setDevice_password(String device_password) {
        this.device_password = device_password;
    }
    public String getDetail() {
        return detail;
    }
    public void setDetail(String detail) {
        this.detail = detail;
    }
    public String getTutkid() {
        return tutkid;
    }
    public void setTutkid(String tutkid) {
        this.tutkid = tutkid;
    }
    public int getDevicetype() {
        return devicetype;
    }
    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }
    public String getImgurl() {
        return imgurl;
    }
    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
    public String getNickname() {
        return nickname;
    }
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    public int getChannel_count() {
        return channel_count;
    }
    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }
    public String getVerify() {
        return verify;
    }
    public void setVerify(String verify) {
        this.verify = verify;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public String getSerial_id() {
        return serial_id;
    }
    public void setSerial_id(String serial_id) {
        this.serial_id = serial_id;
    }
    public String getEseeid() {
        return eseeid;
    }
    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }
    public Long get_id() {
        return this._id;
    }
    public void set_id(Long _id) {
        this._id = _id;
    }

    public void setDevice_id(long device_id) {
        this.device_id = device_id;
    }
    public long getDevice_id() {
        return this.device_id;
    }
    public String getDevice_user() {
        return device_user;
    }
    public void setDevice_user(String device_user) {
        this.device_user = device_user;
    }
    public String getCapabilities() {
        return capabilities;
    }
    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
    public int getReal_type() {
        return real_type;
    }
    public void setReal_type(int real_type) {
        this.real_type = real_type;
    }
}
