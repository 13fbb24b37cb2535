/*
 * Stores devices, their cameras, a private-store blob and cached server responses in a local
 * SQLite database through greenDAO DAOs, and answers the same requests as its parent controller.
 * mIsEnableLocalAPI picks the path: while it is false, each call goes to the parent, and some
 * calls wrap the parent's listener so that successful replies are cached and failures are answered
 * from the cache. While it is true, the methods read and write the "devices.db" tables directly
 * and report through resultCallback, with 1 for success and -1 for failure. The response caches
 * live in one LocalListInfo row keyed by an encoded access token, and the synchronized helpers
 * below serialize access to it.
 */
package com.dalvafen.http.api.device;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.IPDeviceInfo;
import com.dalvafen.http.pojo.device.LocalCameraInfo;
import com.dalvafen.http.pojo.device.LocalDevice2XInfo;
import com.dalvafen.http.pojo.device.LocalDeviceInfo;
import com.dalvafen.http.pojo.device.LocalListInfo;
import com.dalvafen.http.pojo.gen.DaoMaster;
import com.dalvafen.http.pojo.gen.DaoSession;
import com.dalvafen.http.pojo.gen.LocalCameraInfoDao;
import com.dalvafen.http.pojo.gen.LocalDeviceInfoDao;
import com.dalvafen.http.pojo.gen.LocalListInfoDao;
import com.dalvafen.http.pojo.gen.LocalPrivateStoreInfoDao;
import com.dalvafen.http.pojo.user.ConvenientStatusInfo;
import com.dalvafen.http.pojo.user.LocalPrivateStoreInfo;
import com.dalvafen.http.pojo.user.PrivateStoreInfo;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.encryption.AESOperatorUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @类描述 本地设备控制器
 */
public class LocalDeviceController extends EseeDeviceController {

    private static final String TAG = "LocalDeviceController";
    private static final String DB_NAME = "devices.db";

    /**
     * greenDAO open helper for "devices.db", created once per controller. Each method opens a
     * database from it, builds a fresh DaoSession and closes the database before returning.
     */
    private DaoMaster.DevOpenHelper mHelper;
    /**
     * Defaults to false, so every request goes to the parent until enableLocalAPI(true) is called.
     */
    private boolean mIsEnableLocalAPI;

    /**
     * Uses the application context so the helper does not hold on to a shorter-lived context.
     */
    public LocalDeviceController(Context context) {
        mHelper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
    }

    /**
     * 使用本地的API
     */
    @Override
    public void enableLocalAPI(boolean isEnable) {
        mIsEnableLocalAPI = isEnable;
    }

    /**
     * In local mode this forwards to addDeviceWithType with real_type 0 and null capabilities, so
     * both entry points share one insert path.
     */
    @Override
    public <T extends BaseInfo> long addDevice(String access_token, String uuid, String other,
                                               String user, String password, String nickname,
                                               int devicetype, int channelCount, String property,
                                               String device_type_str, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.addDevice(access_token, uuid, other, user, password, nickname, devicetype, channelCount, property, device_type_str, type, callback);
        }
        return addDeviceWithType(access_token, uuid, other, user, password, nickname, devicetype, channelCount, property, device_type_str, 0, null, type, callback);
    }

    /**
     * Inserts one device row and one camera row per channel, then reports 1, or -1 if the database
     * cannot be opened or an insert throws. The return value is 0 on every local path; the outcome
     * only reaches the caller through the callback.
     */
    @Override
    public <T extends BaseInfo> long addDeviceWithType(String access_token, String uuid,
                                                       String other, String user,
                                                       String password, String nickname,
                                                       int devicetype, int channelCount,
                                                       String property, String device_type_str,
                                                       int real_type, String capabilities, Type type,
                                                       JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.addDeviceWithType(access_token, uuid, other, user, password, nickname, devicetype, channelCount, property, device_type_str, real_type, capabilities, type, callback);
        }
        // If getWritableDatabase throws the locked exception, it is logged and db stays null,
        // which the next check turns into a -1 callback. The same open-or-fail pattern repeats in
        // every local method below.
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        // The current time in milliseconds becomes the device primary key, and genNewCameraInfos
        // also derives camera ids from it. Two adds within the same millisecond therefore get the
        // same id.
        long deviceId = System.currentTimeMillis();
        // The verify string is the time in whole seconds, the user and the password, each followed
        // by "&", passed through AESOperatorUtil.encryptVerify. For example, id 1234567890123 with
        // user "u" and password "p" gives "1234567&u&p&" before encryption.
        String verify = AESOperatorUtil.encryptVerify((deviceId / 1000) + "&" + user + "&" + password + "&");
        //通道数如果传过来是0，本地强制为1
        channelCount = 0 == channelCount ? 1 : channelCount;

        //操作数据库
        DaoSession daoSession = new DaoMaster(db).newSession();
        LocalDeviceInfoDao localDeviceInfoDao = daoSession.getLocalDeviceInfoDao();
        LocalCameraInfoDao localCameraInfoDao = daoSession.getLocalCameraInfoDao();
        // The device row is inserted before its cameras. If the camera insert throws, the device
        // row is already written and stays, while the callback still reports -1.
        try {
            //添加device到数据库
            LocalDeviceInfo localDeviceInfo = new LocalDeviceInfo();
            localDeviceInfo.setDevice_id(deviceId);
            localDeviceInfo.setEseeid(uuid);
            localDeviceInfo.setTutkid(other);
            localDeviceInfo.setSerial_id(device_type_str);
            localDeviceInfo.setDevice_user(user);
            localDeviceInfo.setDevice_password(password);
            localDeviceInfo.setNickname(nickname);
            localDeviceInfo.setDevicetype(devicetype);
            localDeviceInfo.setChannel_count(channelCount);
            localDeviceInfo.setDetail(property);
            localDeviceInfo.setVerify(verify);
            localDeviceInfo.setReal_type(real_type);
            localDeviceInfo.setCapabilities(capabilities);
            localDeviceInfoDao.insert(localDeviceInfo);

            //添加camera到数据库
            localCameraInfoDao.insertInTx(genNewCameraInfos(0, channelCount, deviceId, nickname));

            //告诉application添加成功
            resultCallback(1, null, type, callback);
        } catch (Exception e) {
            // Any exception from either insert, including those thrown by genNewCameraInfos, lands
            // here and is reported as -1.
            e.printStackTrace();
            resultCallback(-1, null, type, callback);
        }
        // Closed on both the success and the failure path, after the callback has run.
        db.close();
        return 0;
    }

    /**
     * Builds camera rows for channels beginChannel up to channel_count - 1. Each row is named and
     * remarked "nickname:channel" and linked to deviceId. The caller inserts them; this method
     * writes nothing. It requires channel_count >= beginChannel and a deviceId with at least seven
     * decimal digits.
     */
    private LocalCameraInfo[] genNewCameraInfos(int beginChannel, int channel_count, long deviceId, String nickname) throws Exception {
        // One slot per new channel. For beginChannel 2 and channel_count 5 the array holds three
        // rows, for channels 2, 3 and 4.
        LocalCameraInfo[] localCameraInfos = new LocalCameraInfo[channel_count - beginChannel];
        String substring = "" + deviceId;
        // Keeps the last seven digits of the device id. For 1234567890123 this gives "7890123".
        substring = substring.substring(substring.length() - 7);
        //添加camera到数据库
        for (int i = beginChannel; i < channel_count; i++) {
            String name = nickname + ":" + i;
            int camera_id;
            try {
                // The camera id is those seven digits with the channel number appended, parsed as
                // an int. For example "7890123" with channel 12 becomes 789012312. Leading zeros
                // drop out, so "0001234" with channel 3 becomes 12343.
                camera_id = Integer.parseInt(substring + i);
            } catch (Exception e) {
                // Reached when the concatenation does not parse as an int, for example "9999999" +
                // "100" = 9999999100, which is above Integer.MAX_VALUE. A random id in [0,
                // 999999999) is used instead, and nothing checks it for collisions.
                camera_id = new Random().nextInt(999999999);
            }
            LocalCameraInfo localCameraInfo = new LocalCameraInfo();
            localCameraInfo.setDevice_id(deviceId);
            localCameraInfo.setCamera_id(camera_id);
            localCameraInfo.setChannel(i);
            localCameraInfo.setName(name);
            localCameraInfo.setRemark(name);
            // The index simplifies to i - beginChannel, so the array is filled from slot 0
            // whatever channel it starts at.
            localCameraInfos[(channel_count - beginChannel) - (channel_count - i)] = localCameraInfo;
        }
        return localCameraInfos;
    }

    /**
     * Inserts a batch of devices in one database session. Unlike addDeviceWithType it does not
     * force zero channels to 1, stores no tutk id, detail, real type or capabilities, and builds
     * the camera rows inline rather than through genNewCameraInfos.
     */
    @Override
    public <T extends BaseInfo> long addGroupDevices(List<LocalDevice2XInfo> localDevice2XInfoList, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.addGroupDevices(localDevice2XInfoList, type, callback);
        }

        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }

        DaoSession daoSession = new DaoMaster(db).newSession();
        LocalDeviceInfoDao localDeviceInfoDao = daoSession.getLocalDeviceInfoDao();
        LocalCameraInfoDao localCameraInfoDao = daoSession.getLocalCameraInfoDao();
        long lastDeviceId = 0;
        boolean allAdded = true;
        for (LocalDevice2XInfo localDevice2XInfo : localDevice2XInfoList) {
            // Each id is the current time or one more than the previous id, whichever is larger.
            // Devices added within the same millisecond still get distinct, increasing ids: 1000,
            // 1001, 1002 rather than 1000 three times.
            long deviceId = Math.max(System.currentTimeMillis(), lastDeviceId + 1);
            lastDeviceId = deviceId;
            // Each grouped device is stored with the fixed user "admin" in its verify string, even
            // though the row stores the given user. A failure on one device is logged and the loop
            // moves on, and failure is reported at the end if any device was not stored.
            String verify = AESOperatorUtil.encryptVerify((deviceId / 1000) + "&admin&" + localDevice2XInfo.getPwd() + "&");
            try {
                //添加device到数据库
                LocalDeviceInfo localDeviceInfo = new LocalDeviceInfo();
                localDeviceInfo.setDevice_id(deviceId);
                localDeviceInfo.setEseeid(localDevice2XInfo.getEseeid());
                // The serial id is the input devid prefixed with "JA", and it is set only when
                // devid is non-empty; otherwise the field is left unset.
                if (!TextUtils.isEmpty(localDevice2XInfo.getDevid())) {
                    localDeviceInfo.setSerial_id("JA" + localDevice2XInfo.getDevid());
                }
                localDeviceInfo.setDevice_user(localDevice2XInfo.getUser());
                localDeviceInfo.setDevice_password(localDevice2XInfo.getPwd());
                localDeviceInfo.setNickname(localDevice2XInfo.getNickname());
                // The input device type 4 is stored as 46, and every other value is stored as 0.
                localDeviceInfo.setDevicetype(localDevice2XInfo.getDevicetype() == 4 ? 46 : 0);
                localDeviceInfo.setChannel_count(localDevice2XInfo.getChannel_count());
                localDeviceInfo.setVerify(verify);
                localDeviceInfoDao.insert(localDeviceInfo);

                //添加camera到数据库
                LocalCameraInfo[] localCameraInfos = new LocalCameraInfo[localDevice2XInfo.getChannel_count()];
                String substring = "" + deviceId;
                substring = substring.substring(substring.length() - 7);
                for (int i = 0; i < localDevice2XInfo.getChannel_count(); i++) {
                    String name = localDevice2XInfo.getNickname() + ":" + i;
                    int camera_id;
                    try {
                        camera_id = Integer.parseInt(substring + i);
                    } catch (Exception e) {
                        camera_id = new Random().nextInt(999999999);
                    }
                    LocalCameraInfo localCameraInfo = new LocalCameraInfo();
                    localCameraInfo.setDevice_id(deviceId);
                    localCameraInfo.setCamera_id(camera_id);
                    localCameraInfo.setChannel(i);
                    localCameraInfo.setName(name);
                    localCameraInfo.setRemark(name);
                    localCameraInfos[i] = localCameraInfo;
                }
                localCameraInfoDao.insertInTx(localCameraInfos);
            } catch (Exception e) {
                e.printStackTrace();
                // The device row may already be inserted when a camera insert fails. The loop
                // continues with the next device, and only the final callback shows the failure.
                allAdded = false;
            }
        }

        //告诉application添加成功
        resultCallback(allAdded ? 1 : -1, null, type, callback);
        db.close();
        return 0;
    }

    /**
     * In local mode only sysid is used to select rows; deleteIds is not read. Reports 1 even when
     * no row matches, because deleting an empty list still succeeds.
     */
    @Override
    public <T extends BaseInfo> long deleteDevice(String deleteIds, long sysid, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.deleteDevice(deleteIds, sysid, type, callback);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        DaoSession daoSession = new DaoMaster(db).newSession();
        LocalDeviceInfoDao localDeviceInfoDao = daoSession.getLocalDeviceInfoDao();
        LocalCameraInfoDao localCameraInfoDao = daoSession.getLocalCameraInfoDao();
        try {
            // Matches on device_id, the millisecond key assigned by the add methods.
            List<LocalDeviceInfo> localDeviceInfos = localDeviceInfoDao.queryRaw("where device_id = ?", "" + sysid);
            for (LocalDeviceInfo localDeviceInfo : localDeviceInfos) {
                // Camera rows come from each device's greenDAO relation and are deleted before the
                // device rows themselves.
                localCameraInfoDao.deleteInTx(localDeviceInfo.getCameralist());
            }
            localDeviceInfoDao.deleteInTx(localDeviceInfos);
            resultCallback(1, null, type, callback);
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback(-1, null, type, callback);
        }
        db.close();
        return 0;
    }

    /**
     * In remote mode the reply is also cached when bondonly is set, and a failed request falls
     * back to the cache. In local mode the device and camera tables are turned into a
     * DeviceListInfo JSON string and delivered through the callback.
     */
    @Override
    public <T extends BaseInfo> long getDeviceList(String access_token, String devicetype,
                                                   int dtype, boolean bondonly, boolean updateonly,
                                                   Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            // updateonly skips the network entirely and answers from the cached list stored under
            // this access token. If no cache exists for the token, that answer is -1.
            if (updateonly) {
                getDeviceList(access_token, type, callback);
                return 0;
            }
            // The parent's result is intercepted, so the caller's callback fires exactly once:
            // either here directly, or through the cache lookup.
            return super.getDeviceList(access_token, devicetype, dtype, bondonly, updateonly, type, new JAResultListener<Integer, T>() {
                @Override
                public void onResultBack(Integer result, T response, IOException e) {
                    // Cache fallback and cache refresh happen only for bondonly requests. Any
                    // other combination is passed straight through to the caller.
                    if (result == -1 && bondonly) {
                        Log.d(TAG, "getDeviceList onFailure: get from local");
                        getDeviceList(access_token, type, callback);
                    } else if (result == 1 && bondonly) {
                        Log.d(TAG, "getDeviceList onSuccess: write to local");
                        if (response != null) {
                            // The response's toString() is stored as the cached list. Storing
                            // under a different token first clears the previous token's caches, as
                            // handled in setLocalData.
                            setDeviceList(access_token, response.toString());
                        }
                        callback.onResultBack(result, response, e);
                    } else {
                        callback.onResultBack(result, response, e);
                    }

                }
            });
        }
        // A readable database is enough here because this path only queries.
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        DaoMaster daoMaster = new DaoMaster(db);
        LocalDeviceInfoDao localDeviceInfoDao = daoMaster.newSession().getLocalDeviceInfoDao();
        try {
            // A null result from loadAll skips the block and ends in -1. An empty table gives a
            // list with count 0 and a success callback.
            List<LocalDeviceInfo> localDeviceInfos = localDeviceInfoDao.loadAll();
            if (localDeviceInfos != null) {
                List<DeviceInfo> deviceInfos = new ArrayList<>();
                for (LocalDeviceInfo localDeviceInfo : localDeviceInfos) {
                    DeviceInfo deviceInfo = new DeviceInfo(localDeviceInfo);
                    //转换capabilities
                    String capabilities = localDeviceInfo.getCapabilities();
                    if (!TextUtils.isEmpty(capabilities)) {
                        // Capabilities are kept as a JSON integer array string, for example
                        // "[1,5,9]". A malformed string throws here, and the whole request falls
                        // through to -1.
                        List<Integer> caps = JAGson.getInstance().fromJson(capabilities, new TypeToken<List<Integer>>() {
                        }.getType());
                        deviceInfo.setCapabilities(caps);
                    }
                    //转换cameraList
                    List<LocalCameraInfo> localCameraInfos = localDeviceInfo.getCameralist();
                    if (localCameraInfos != null) {
                        List<CameraInfo> cameraInfos = new ArrayList<>();
                        for (LocalCameraInfo localCameraInfo : localCameraInfos) {
                            CameraInfo cameraInfo = new CameraInfo(localCameraInfo);
                            cameraInfos.add(cameraInfo);
                        }
                        deviceInfo.setCameralist(cameraInfos);
                    }
                    deviceInfos.add(deviceInfo);
                }
                DeviceListInfo deviceListInfo = new DeviceListInfo();
                deviceListInfo.setCount(deviceInfos.size());
                deviceListInfo.setList(deviceInfos);
                String json = JAGson.getInstance().toJson(deviceListInfo);
                // Uses the overload that takes a JSON string, unlike the code-only overload used
                // for failures.
                resultCallback(json, type, callback);
                db.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
        // Reached on an exception or a null device list; the database is closed before the failure
        // is reported.
        resultCallback(-1, null, type, callback);
        return 0;
    }

    /**
     * Always asks the parent, whatever mIsEnableLocalAPI is set to. A successful reply refreshes
     * the token-free demo-list cache, and a failure is answered from that cache.
     */
    @Override
    public <T extends BaseInfo> long getDemoList(int mars, int mkrs, String url,
                                                 Type type, JAResultListener<Integer, T> callback) {
        return super.getDemoList(mars, mkrs, url, type, new JAResultListener<Integer, T>() {
            @Override
            public void onResultBack(Integer result, T response, IOException e) {
                // On failure the caller gets the cached demo list if a cache row exists, and -1
                // otherwise.
                if (result == -1) {
                    Log.d(TAG, "getDemoList onFailure: get from local");
                    getDemoList(type, callback);
                } else if (result == 1) {
                    if (response != null) {
                        setDemoList(response.toString());
                    }
                    callback.onResultBack(result, response, e);

                } else {
                    callback.onResultBack(result, response, e);
                }
            }
        });
    }

    @Override
    public <T extends BaseInfo> long modifyDevice(String access_token, long id, String tutkid, String user,
                                                  String password, String nickname,
                                                  int type_id, int channelcount, Type type, JAResultListener<Integer, T> callback) {
        // Start out as the given values. They are replaced below by the stored values when null is
        // passed, so the regenerated verify string always has both parts.
        String verifyUser = user;
        String verifyPassword = password;
        if (!mIsEnableLocalAPI) {
            return super.modifyDevice(access_token, id, tutkid, user, password, nickname, type_id, channelcount, type, callback);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        DaoSession daoSession = new DaoMaster(db).newSession();
        LocalDeviceInfoDao localDeviceInfoDao = daoSession.getLocalDeviceInfoDao();
        LocalCameraInfoDao localCameraInfoDao = daoSession.getLocalCameraInfoDao();
        try {
            List<LocalDeviceInfo> localDeviceInfos = localDeviceInfoDao.queryRaw("where device_id = ?", "" + id);
            if (localDeviceInfos != null && localDeviceInfos.size() > 0) {
                LocalDeviceInfo localDeviceInfo = localDeviceInfos.get(0);
                //用户名或密码变化时重新生成verify
                if (user != null || password != null) {
                    // Null means keep the stored value. An empty string is not null and is stored
                    // as given.
                    if (user != null) {
                        localDeviceInfo.setDevice_user(user);
                    } else {
                        verifyUser = localDeviceInfo.getDevice_user();
                    }
                    if (password != null) {
                        localDeviceInfo.setDevice_password(password);
                    } else {
                        verifyPassword = localDeviceInfo.getDevice_password();
                    }
                    // Unlike the add path, the verify string uses the current time rather than the
                    // device id. It is rebuilt only when at least one of user or password was
                    // given.
                    localDeviceInfo.setVerify(AESOperatorUtil.encryptVerify((System.currentTimeMillis() / 1000)
                            + "&" + verifyUser + "&" + verifyPassword + "&"));
                }
                // Empty or null nicknames, negative type ids and null tutk ids all leave the
                // stored field unchanged.
                if (!TextUtils.isEmpty(nickname)) {
                    localDeviceInfo.setNickname(nickname);
                }
                if (type_id >= 0) {
                    localDeviceInfo.setDevicetype(type_id);
                }
                if (tutkid != null) {
                    localDeviceInfo.setTutkid(tutkid);
                }
                // Channel counts are applied only within 1 to 35. Anything else leaves both the
                // count and the camera rows unchanged.
                if (channelcount > 0 && channelcount < 36) {
                    localDeviceInfo.setChannel_count(channelcount);
                    List<LocalCameraInfo> localCameraInfos = localDeviceInfo.getCameralist();
                    int count = localCameraInfos.size();
                    if (count > channelcount) {
                        // The first channelcount entries are taken out of the in-memory list, and
                        // the rest are deleted from the table. For 8 stored cameras and
                        // channelcount 3, the list keeps 5 entries after the removals, and those 5
                        // rows are deleted.
                        for (int i = 0; i < channelcount; i++) {
                            localCameraInfos.remove(0);
                        }
                        localCameraInfoDao.deleteInTx(localCameraInfos);
                    } else if (count < channelcount) {
                        // New rows start at the current camera count. For 2 stored and
                        // channelcount 4, genNewCameraInfos adds channels 2 and 3 under the stored
                        // id and nickname.
                        localCameraInfoDao.insertInTx(genNewCameraInfos(count, channelcount, localDeviceInfo.getDevice_id(), localDeviceInfo.getNickname()));
                    }
                }
                // This update is the step that writes the device row's changed fields, including
                // the channel count.
                localDeviceInfoDao.update(localDeviceInfo);
                resultCallback(1, null, type, callback);
                db.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no row has that id or any step throws. Camera changes already made before
        // an exception are not undone here.
        resultCallback(-1, null, type, callback);
        db.close();
        return 0;
    }

    /**
     * Only the first row with that eseeid is touched. A null tutkid still reports 1 without
     * writing anything.
     */
    @Override
    public <T extends BaseInfo> long modifyDeviceByEseeId(String access_token, String eseeid, String tutkid,
                                                          Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.modifyDeviceByEseeId(access_token, eseeid, tutkid, type, callback);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        LocalDeviceInfoDao localDeviceInfoDao = new DaoMaster(db).newSession().getLocalDeviceInfoDao();
        try {
            // The eseeid is concatenated into the bound argument, so a null eseeid is matched as
            // the text "null".
            List<LocalDeviceInfo> localDeviceInfos = localDeviceInfoDao.queryRaw("where eseeid = ?", "" + eseeid);
            if (localDeviceInfos != null && localDeviceInfos.size() > 0) {
                LocalDeviceInfo localDeviceInfo = localDeviceInfos.get(0);
                if (tutkid != null) {
                    localDeviceInfo.setTutkid(tutkid);
                    localDeviceInfoDao.update(localDeviceInfo);
                }
                resultCallback(1, null, type, callback);
                db.close();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultCallback(-1, null, type, callback);
        db.close();
        return 0;
    }

    /**
     * Updates the first camera row with this camera_id. Empty or null name and remark keep the
     * stored values.
     */
    @Override
    public <T extends BaseInfo> long modifyCamera(String access_token, int camera_id, String name,
                                                  String remark, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.modifyCamera(access_token, camera_id, name, remark, type, callback);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        DaoSession daoSession = new DaoMaster(db).newSession();
        LocalCameraInfoDao localCameraInfoDao = daoSession.getLocalCameraInfoDao();
        try {
            List<LocalCameraInfo> localCameraInfos = localCameraInfoDao.queryRaw("where camera_id = ?", "" + camera_id);
            if (localCameraInfos != null && localCameraInfos.size() > 0) {
                LocalCameraInfo localCameraInfo = localCameraInfos.get(0);
                if (!TextUtils.isEmpty(name)) {
                    localCameraInfo.setName(name);
                }
                if (!TextUtils.isEmpty(remark)) {
                    localCameraInfo.setRemark(remark);
                }
                localCameraInfoDao.update(localCameraInfo);
            }
            // Success is reported even when no camera matched, because only exceptions lead to -1.
            resultCallback(1, null, type, callback);
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback(-1, null, type, callback);
        }
        db.close();
        return 0;
    }

    /**
     * In local mode this returns 0 without invoking the callback, so the caller gets no result.
     * The group and status methods below behave the same way.
     */
    @Override
    public <T extends BaseInfo> long getAlertMessages(String access_token, int page, int count, String aid_type, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.getAlertMessages(access_token, page, count, aid_type, type, callback);
        }
        return 0;
    }

    /**
     * The table is treated as holding a single row: the first row is overwritten if one exists,
     * otherwise a new row is inserted.
     */
    @Override
    public <T extends BaseInfo> long setPrivateStore(String access_token, String data, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.setPrivateStore(access_token, data, type, callback);
        }
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        LocalPrivateStoreInfoDao localPrivateStoreInfoDao = new DaoMaster(db).newSession().getLocalPrivateStoreInfoDao();
        try {
            List<LocalPrivateStoreInfo> localPrivateStoreInfos = localPrivateStoreInfoDao.loadAll();
            if (localPrivateStoreInfos != null && localPrivateStoreInfos.size() > 0) {
                LocalPrivateStoreInfo localPrivateStoreInfo = localPrivateStoreInfos.get(0);
                localPrivateStoreInfo.setData(data);
                localPrivateStoreInfoDao.update(localPrivateStoreInfo);
            } else {
                LocalPrivateStoreInfo localPrivateStoreInfo = new LocalPrivateStoreInfo();
                localPrivateStoreInfo.setData(data);
                localPrivateStoreInfoDao.insert(localPrivateStoreInfo);
            }
            resultCallback(1, null, type, callback);
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback(-1, null, type, callback);
        }
        db.close();
        return 0;
    }

    /**
     * In remote mode a successful reply is cached under the token and then delivered. An empty
     * reply or "{}" is replaced by an empty skeleton first, so callers always receive the three
     * lists. Failures are answered from the cache.
     */
    @Override
    public <T extends BaseInfo> long getPrivateStore(String access_token, boolean updateonly, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            // updateonly reads only the cache and never contacts the server.
            if (updateonly) {
                getPriStore(access_token, type, callback);
                return 0;
            }
            return super.getPrivateStore(access_token, updateonly, type, new JAResultListener<Integer, T>() {

                @Override
                public void onResultBack(Integer result, T response, IOException e) {
                    if (result == 1) {
                        String data = null;
                        // The caller receives the skeleton JSON from genEmptyPrivateInfo instead
                        // of an empty response. That same string is what gets cached.
                        if (response != null && !response.toString().equals("") && !response.toString().equals("{}")) {
                            data = response.toString();
                        } else {
                            data = genEmptyPrivateInfo();
                        }
                        setPriStore(access_token, data);
                        resultCallback(data, type, callback);
                    } else if (result == -1) {
                        // If there is no cache for this token, this ends in -1.
                        getPriStore(access_token, type, callback);
                    } else {
                        callback.onResultBack(result, response, e);
                    }
                }
            });
        }

        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        LocalPrivateStoreInfoDao localPrivateStoreInfoDao = new DaoMaster(db).newSession().getLocalPrivateStoreInfoDao();
        try {
            List<LocalPrivateStoreInfo> localPrivateStoreInfos = localPrivateStoreInfoDao.loadAll();
            // A missing row and a row with empty data both yield the empty skeleton, so only a
            // null list or an exception produces -1.
            if (localPrivateStoreInfos != null) {
                LocalPrivateStoreInfo localPrivateStoreInfo = localPrivateStoreInfos.size() > 0 ? localPrivateStoreInfos.get(0) : null;
                String jsonData = localPrivateStoreInfo == null || TextUtils.isEmpty(localPrivateStoreInfo.getData()) ? genEmptyPrivateInfo() : localPrivateStoreInfo.getData();
                resultCallback(jsonData, type, callback);
            } else {
                resultCallback(-1, null, type, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback(-1, null, type, callback);
        }
        db.close();
        return 0;
    }

    /**
     * Group management has no local storage; in local mode the call returns 0 and the callback is
     * never invoked.
     */
    @Override
    public <T extends BaseInfo> long addGroup(String access_token, String eseeid, String gid, String others,
                                              Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.addGroup(access_token, eseeid, gid, others, type, callback);
        }
        return 0;
    }

    @Override
    public <T extends BaseInfo> long deleteGroup(String access_token, String gid, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.deleteGroup(access_token, gid, type, callback);
        }
        return 0;
    }

    @Override
    public <T extends BaseInfo> long modifyGroup(String access_token, String eseeid, String gid, String nickname,
                                                 String others, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.modifyGroup(access_token, eseeid, gid, nickname, others, type, callback);
        }
        return 0;
    }

    @Override
    public <T extends BaseInfo> long getGroupList(String access_token, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.getGroupList(access_token, type, callback);
        }
        return 0;
    }

    @Override
    public <T extends BaseInfo> long addGroupCamera(String access_token, String gid,
                                                    String camera, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.addGroupCamera(access_token, gid, camera, type, callback);
        }
        return 0;
    }

    @Override
    public <T extends BaseInfo> long deleteGroupCamera(String access_token, String gid,
                                                       String camera, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.deleteGroupCamera(access_token, gid, camera, type, callback);
        }
        return 0;
    }

    /**
     * The local mode keeps no device status, so this returns 0 without calling back.
     */
    @Override
    public <T extends BaseInfo> long getDeviceStatus(String access_token, long deviceId, Type type, JAResultListener<Integer, T> callback) {
        if (!mIsEnableLocalAPI) {
            return super.getDeviceStatus(access_token, deviceId, type, callback);
        }
        return 0L;
    }

    /**
     * 说明:更新绑定设备的tutk_uid
     *
     * @param type     用来反射转化成对应的Type
     * @param callback 回调
     *                 1.传入的dataList没有某个设备（用户本地有，但是远端没有的设备），设备tutId置空
     *                 2.如果远端数据为空，无论用户本地有无数据，本地数据tutId全部置空
     */
    @Override
    public <T extends BaseInfo> long updateGroupTutkBond(List<DeviceInfo> dataList, Type type, JAResultListener<Integer, T> callback) {
        // Matching is by eseeid between the stored devices and dataList. A match with a tutk id
        // copies it, a match whose tutk id is null keeps the stored one, and a device with no
        // match gets "".
        if (!mIsEnableLocalAPI) {
            return super.updateGroupTutkBond(dataList, type, callback);
        }

        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        // A null dataList is reported as failure before any row is read. An empty list is not
        // null, so it goes on and clears the tutk id of every stored device.
        if (db == null || dataList == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        LocalDeviceInfoDao localDeviceInfoDao = new DaoMaster(db).newSession().getLocalDeviceInfoDao();
        try {

            List<LocalDeviceInfo> localDeviceInfos = localDeviceInfoDao.loadAll();
            if (localDeviceInfos != null) {
                //如果没有对应的本地保存的eseeId绑定的设备，就把这个设备的tutId置空，然后更新到本地
                for (LocalDeviceInfo localDeviceInfo : localDeviceInfos) {
                    String localEseeId = localDeviceInfo.getEseeid();
                    boolean isModify = false;
                    // Stops at the first entry whose eseeid matches, so if dataList holds the same
                    // eseeid twice, only the earlier entry's tutk id is used.
                    for (DeviceInfo deviceInfo : dataList) {
                        String eseeId = deviceInfo.getEseeid();
                        if (localEseeId.equals(eseeId)) {
                            isModify = true;
                            String tutkId = deviceInfo.getTutk_id();
                            if (tutkId != null) {
                                localDeviceInfo.setTutkid(tutkId);
                            }
                            break;
                        }
                    }
                    if (!isModify) {
                        localDeviceInfo.setTutkid("");
                    }
                }
                // All rows are written back in one transaction, including rows that were not
                // changed.
                localDeviceInfoDao.updateInTx(localDeviceInfos);
            }
            resultCallback(1, null, type, callback);
        } catch (Exception e) {
            e.printStackTrace();
            resultCallback(-1, null, type, callback);
        }
        db.close();
        return 0;
    }

    /**
     * 获取用户设备列表
     */
    private synchronized <T extends BaseInfo> long getDeviceList(String access_token, Type type, JAResultListener<Integer, T> callback) {
        // Cache slot 0 holds the user device list. It is returned only when the stored token
        // matches access_token.
        return getLocalData(access_token, 0, type, callback);
    }

    /**
     * 缓存用户设备列表
     */
    public synchronized void setDeviceList(String access_token, String listdata) {
        // All three cache writers are synchronized on this controller, as are the readers, so a
        // cache write cannot interleave with another cache read or write.
        setLocalData(access_token, 0, listdata);
    }

    /**
     * 获取用户私有数据
     */
    private synchronized <T extends BaseInfo> long getPriStore(String access_token, Type type, JAResultListener<Integer, T> callback) {
        // Cache slot 2 holds the private store, under the same token check as the device list.
        return getLocalData(access_token, 2, type, callback);
    }

    /**
     * 缓存用户私有数据
     */
    private synchronized <T extends BaseInfo> void setPriStore(String access_token, String listdata) {
        setLocalData(access_token, 2, listdata);
    }

    /**
     * 获取示例设备列表（无需登录）
     */
    private synchronized <T extends BaseInfo> long getDemoList(Type type, JAResultListener<Integer, T> callback) {
        // Cache slot 1 holds the demo list. A null token means no token check is made.
        return getLocalData(null, 1, type, callback);
    }

    /**
     * 缓存示例设备列表（无需登录）
     */
    public synchronized void setDemoList(String listdata) {
        setLocalData(null, 1, listdata);
    }

    /**
     * @param accessToken accessToken
     * @param dataType    0:UserDeviceList
     *                    1:DemoList
     *                    2:PrivateStore
     */
    private synchronized <T extends BaseInfo> long getLocalData(String accessToken, int dataType, Type type, JAResultListener<Integer, T> callback) {
        // Reads the single LocalListInfo row and returns one of its cached JSON strings through
        // the boolean overload of resultCallback. It reports -1 when there is no row, the token is
        // null or does not match, the data type is unknown, or reading throws.
        SQLiteDatabase db = null;
        try {
            db = mHelper.getReadableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            resultCallback(-1, null, type, callback);
            return 0;
        }
        LocalListInfoDao localListInfoDao = new DaoMaster(db).newSession().getLocalListInfoDao();
        try {
            List<LocalListInfo> localListInfos = localListInfoDao.loadAll();
            // The database is closed right after loading, before the row's fields are read; on
            // this path the later failure branch does not close it again.
            db.close();
            LocalListInfo localListInfo = localListInfos != null && localListInfos.size() > 0 ? localListInfos.get(0) : null;
            if (localListInfo != null) {
                switch (dataType) {
                    case 0:
                    case 2:
                        // The token is never stored in plain form; the encoded form from
                        // EncryptionUtil.encode is compared with the one saved by setLocalData.
                        String AESToken = accessToken != null ? EncryptionUtil.encode(accessToken.getBytes()) : null;
                        String AESTokenInDB = localListInfo.getTokenMD5();
                        // With a different account's token, the cached data is not returned and
                        // the lookup ends in -1.
                        if (AESToken != null && AESTokenInDB != null && AESTokenInDB.equals(AESToken)) {
                            resultCallback(true, dataType == 0 ? localListInfo.getDeviceList() : localListInfo.getPrivateStore(), type, callback);
                            return 0;
                        }
                        break;
                    case 1:
                        // The demo list is returned even if its field was never set, because only
                        // the row's existence is checked.
                        resultCallback(true, localListInfo.getDemoList(), type, callback);
                        return 0;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultCallback(-1, null, type, callback);
        return 0;
    }

    /**
     * @param accessToken accessToken
     * @param dataType    0:UserDeviceList
     *                    1:DemoList
     *                    2:PrivateStore
     */
    private void setLocalData(String accessToken, int dataType, String listData) {
        // Writes one cache slot into the single LocalListInfo row, creating the row if needed.
        // Errors are logged and dropped, and nothing is reported to the caller.
        SQLiteDatabase db = null;
        try {
            db = mHelper.getWritableDatabase();
        } catch (SQLiteDatabaseLockedException e) {
            e.printStackTrace();
        }
        if (db == null) {
            return;
        }
        LocalListInfoDao localListInfoDao = new DaoMaster(db).newSession().getLocalListInfoDao();
        try {
            List<LocalListInfo> localListInfos = localListInfoDao.loadAll();
            LocalListInfo localListInfo = localListInfos != null && localListInfos.size() > 0 ? localListInfos.get(0) : null;
            if (localListInfo == null) {
                localListInfo = new LocalListInfo();
            }
            // A null token, as used for the demo list, leaves the stored token and the user caches
            // untouched.
            String AESToken = accessToken != null ? EncryptionUtil.encode(accessToken.getBytes()) : null;
            if (AESToken != null) {
                String AESTokenInDB = localListInfo.getTokenMD5();
                // When the token changes, the device list and private store from the previous
                // token are blanked first. A new account then never reads the old account's data
                // through getLocalData.
                if (AESTokenInDB != null && !AESTokenInDB.equals(AESToken)) {
                    localListInfo.setDeviceList("");
                    localListInfo.setPrivateStore("");
                }
                // The new token is stored even when the row is new and had no token yet.
                localListInfo.setTokenMD5(AESToken);
            }
            // An unknown data type changes no slot, but the token update above is still saved.
            switch (dataType) {
                case 0:
                    localListInfo.setDeviceList(listData);
                    break;
                case 1:
                    localListInfo.setDemoList(listData);
                    break;
                case 2:
                    localListInfo.setPrivateStore(listData);
                    break;
            }
            // Whether to update or insert depends on whether a row existed when it was loaded,
            // matching the choice made above.
            if (localListInfos.size() > 0) {
                localListInfoDao.update(localListInfo);
            } else {
                localListInfoDao.insert(localListInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Builds the private-store JSON with empty order, IP-device and convenient lists. It is used
     * wherever the stored or received data is missing, so readers always get all three lists.
     */
    private String genEmptyPrivateInfo() {
        List<Object> order = new ArrayList<>();
        List<IPDeviceInfo> ipList = new ArrayList<>();
        List<ConvenientStatusInfo> convenientList = new ArrayList<>();
        PrivateStoreInfo dataObj = new PrivateStoreInfo();
        dataObj.setOrder(order);
        dataObj.setIpList(ipList);
        dataObj.setConvenient(convenientList);
        return JAGson.getInstance().toJson(dataObj);
    }

}
