/*
 * Shared constants: string keys and a module name for log data, and integer codes for how a device
 * was added, operation results, on/off flags, network type, login method and install mode. Each
 * group of int codes starts at 0 and counts up by one. A value is therefore only unique inside its
 * group and must be read together with the key it was stored under.
 */
package com.bravora.commonutils.helper;

/**
 * 通用的常量
 */

public class CommonConstant {

    /**
     * A module name, not a field key; the other string constants below are the keys.
     */
    public static final String LOG_MODULE_USER = "User";
    public static final String LOG_KEY_DEVICE_ID = "DeviceID";
    public static final String LOG_KEY_OOB = "OOB";
    /**
     * Keys are used as written, so changing a value renames that field for every reader of the
     * data.
     */
    public static final String LOG_KEY_MAC_ADDR = "pma";
    public static final String LOG_KEY_NET_T = "nett";
    public static final String LOG_KEY_NET_P = "netp";
    public static final String LOG_KEY_REAL_BUNDLE = "apprb";
    public static final String LOG_KEY_PHONE_MODEL = "pmod";
    public static final String LOG_KEY_PHONE_OS_VERSION = "sysv";
    public static final String LOG_KEY_SYSTEM_BRAND = "sysb";
    public static final String LOG_KEY_SYSTEM_NAME = "sysn";
    public static final String LOG_KEY_USER_LOGIN_MODE = "UserLoginMode";
    public static final String LOG_KEY_APP_VERSION = "appv";
    public static final String LOG_KEY_FIRMWARE_UPDATE = "FirmwareUpdate";
    /**
     * These constants only name the field; the unit and value type are decided by whoever writes
     * it.
     */
    public static final String LOG_KEY_LIVE_DUR = "LiveDur";
    public static final String LOG_KEY_PLAYBACK_DUR = "PlaybackDur";
    public static final String LOG_KEY_PIR_RECORD_DUR = "PIRRecordDur";
    public static final String LOG_KEY_DATE_FORMAT = "DateFormat";
    public static final String LOG_KEY_IMAGE_STYLE = "ImageStyle";
    public static final String LOG_KEY_LIGHT_CTRL_NUM = "LightCtrlNum";
    public static final String LOG_KEY_MOTION_PUSH_ENABLE = "MotionPushEnable";
    public static final String LOG_KEY_MOTION_RECORD_ENABLE = "MotionRecordEnable";
    public static final String LOG_KEY_MOTION_SENSITIVITY = "MotionSensitivity";
    public static final String LOG_KEY_PIR_SCHEDULE = "PIRSchedule";
    public static final String LOG_KEY_PROMPT_ENABLE = "PromptEnable";
    public static final String LOG_KEY_PROMPT_LANGUAGE = "PromptLanguage";
    public static final String LOG_KEY_PTZ_CTRL_NUM = "PTZCtrlNum";
    public static final String LOG_KEY_RECORD_NUM = "RecordNum";
    public static final String LOG_KEY_SCREEN_SHOT_NUM = "ScreenShotNum";
    public static final String LOG_KEY_SOURCE = "Source";
    public static final String LOG_KEY_TALKBACK_NUM = "TalkbackNum";
    public static final String LOG_KEY_TIME_SYNC = "TimeSync";
    public static final String LOG_KEY_USER_NAME = "user";
    public static final String LOG_KEY_VIDEO_DEFINITION = "VideoDefinition";

    public static final String LOG_KEY_TIME_ZONE = "Timezone";
    public static final String LOG_KEY_DAY_LIGHT_TIME = "DayLightTime";
    public static final String LOG_KEY_DAY_LIGHT_TIME_COUNTRY = "DayLightTimeCountry";

    public static final String LOG_KEY_IMAGE_ACQUISITION = "ImageAcquisition";
    public static final String LOG_KEY_CONVENIENT = "Convenient";
    public static final String LOG_KEY_INSTALL_MODE = "InstallMode";
    public static final String LOG_KEY_MODE = "Mode";

    public static final String LOG_KEY_DEVICE_FIRMWARE = "DeviceFirmware";
    public static final String LOG_KEY_DEVICE_CAMERA_FIRMWARE = "DeviceCameraFirmware";
    public static final String LOG_KEY_CORSEE_VERSION = "CorseeVersion";
    public static final String LOG_KEY_CAMERA_CHANNEL = "CameraChannel";
    public static final String LOG_KEY_AUDIO_ENABLE = "AudioEnable";
    public static final String LOG_KEY_TFCARD_SCHEDULE = "TFCardSchedule";
    public static final String LOG_KEY_TIME_RECORD_ENABLE = "TimeRecordEnable";
    public static final String LOG_KEY_TFCARD_FORMAT = "TFCardFormat";
    public static final String LOG_KEY_FIRST_FRAME_DUR = "FirstFrameDur";

    public static final String LOG_KEY_WIFI_CONFIG = "WiFiConfig ";

    public static final String LOG_KEY_CONFIG_RESULT = "ConfigResult ";

    public static final String LOG_KEY_TOPIC = "Topic";

    public static final String LOG_KEY_UID = "UID";

    public static final String LOG_KEY_SCREEN_SPLIT = "ScreenSplit";

    public static final String LOG_KEY_SOUND_ON = "SoundOn";

    public static final String LOG_KEY_CHANGE_WIFI = "ChangeWiFi";

    public static final String LOG_KEY_ADD_TYPE = "AddType";

    public static final String LOG_KEY_CONNECT_DEV = "ConnectDev ";

    public static final String LOG_KEY_CONNECT_AP_DUR = "ConnectAPDur ";

    public static final String LOG_KEY_SET_DEV_INFO = "SetDevInfo ";

    public static final String LOG_KEY_SET_DEV_PWD = "SetDevPwd ";

    /**
     * 常规添加
     */
    public static final int ADD_TYPE_COMMON = 0;
    /**
     * 蓝牙配网
     */
    public static final int ADD_TYPE_BLE = 1;

    /**
     * ADD_TYPE codes run from 0 to 5 with no gaps, so a new add method would take 6.
     */
    public static final int ADD_TYPE_INTERNET = 2;

    public static final int ADD_TYPE_MINI_NVR = 3;

    /**
     * 局域网添加
     */
    public static final int ADD_TYPE_LOCAL_NET = 4;

    /**
     * 分享解码
     */

    public static final int ADD_TYPE_SHARE = 5;

    /**
     * Result and flag codes share 0 and 1, so a stored 0 means fail or disabled depending on the
     * key it sits under.
     */
    public static final int RESULT_FAIL = 0;//连接,操作失败
    public static final int RESULT_SUCCESS = 1;//连接,操作成功

    public static final int FLAG_DISABLE = 0;//不打开
    public static final int FLAG_ENABLE = 1;//打开

    /**
     * This scale (0 none, 1 mobile, 2 wifi) is separate from the NetworkUtil.getNetWorkType codes
     * that ApplicationHelper compares with -1 and 1 to 4. The two must not be mixed.
     */
    public static final int NET_TYPE_NONE = 0;//没有网络
    public static final int NET_TYPE_MOBILE = 1;//移动网络
    public static final int NET_TYPE_WIFI = 2;//wifi情况

    /**
     * 登录方式设置
     * {@link #LOGIN_MODE_NATIVE} 原生登录,
     * {@link #LOGIN_MODE_ACCOUNT} 公司用户登录,
     * {@link #LOGIN_MODE_EMAIL} 邮箱登录,
     * {@link #LOGIN_MODE_PHONE} 手机登录,
     * {@link #LOGIN_MODE_WECHAT} 微信登录,
     * {@link #LOGIN_MODE_GOOGLE} Google登录
     */
    public static final int LOGIN_MODE_NATIVE = 0;
    /**
     * The numbers follow the order listed above, so inserting a mode in the middle would renumber
     * the later ones and change the meaning of stored values.
     */
    public static final int LOGIN_MODE_ACCOUNT = 1;
    public static final int LOGIN_MODE_EMAIL = 2;
    public static final int LOGIN_MODE_PHONE = 3;
    public static final int LOGIN_MODE_WECHAT = 4;
    public static final int LOGIN_MODE_GOOGLE = 5;

    /**
     * 安装模式
     * {@link #INSTALL_MODE_WALL} 壁挂式
     * {@link #INSTALL_MODE_CEILING} 吸顶式
     * {@link #INSTALL_MODE_DESKTOP} 桌面式
     * {@link #INSTALL_MODE_NONE} 未安装
     */
    public static final int INSTALL_MODE_WALL = 0;
    /**
     * INSTALL_MODE_NONE is 3, not 0, so a stored 0 means wall mounted, not uninstalled.
     */
    public static final int INSTALL_MODE_CEILING = 1;
    public static final int INSTALL_MODE_DESKTOP = 2;
    public static final int INSTALL_MODE_NONE = 3;

}
