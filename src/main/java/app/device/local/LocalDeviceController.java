/*
 * Routes device, list, firmware and settings requests either to the superclass request or to
 * numbered EventDispatcher events, choosing by the static HttpRequestBase.localMode flag and, for
 * some calls, by isFromHistory, isFromDetail, bindStatus, updateOnly or temporary. Each sendTo
 * call carries a DataCallback whose onDataAvailable passes the code and raw string to
 * HttpRequestBase.dispatchResponse with the caller's type and callback. Send calls carry no
 * callback, so methods that use send never call their resultCallback. For the device, alarm,
 * group, private-store and demo lists, online results are wrapped: a success is also written with
 * event 15, and a failure falls back to an event 14 read, both keyed by a token and a per-list
 * number. Long-returning methods return 0 on every event path and on every local no-op path, and
 * otherwise return the superclass's value.
 */
package app.device.local;

import app.device.api.HttpRequestBase;
import app.startup.util.JsonUtils;

import android.util.Log;

import com.dalvafen.bussiness.event.DataCallback;
import com.dalvafen.bussiness.event.EventDispatcher;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.ThumbListInfo;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 本地设备的数据请求控制器
 */
public class LocalDeviceController extends EseeDeviceController {

    /**
     * Wraps the callback in DemoListCallback whatever localMode is, and passes typeOfObjectsT into
     * it so that a locally read copy can later be parsed with the same type. The superclass makes
     * the request, and its return value is passed back unchanged.
     */
    @Override
    public <T extends BaseInfo> long queryDevicePage(int belong, int type, String filter, Type typeOfObjectsT, ResultCallback<Integer, T> callback) {
        return super.queryDevicePage(belong, type, filter, typeOfObjectsT, new DemoListCallback<>(this, typeOfObjectsT, callback));
    }

    @Override
    public <T extends BaseInfo> long getDeviceList(String token, String deviceIds, int deviceType, boolean isFromDetail, boolean isFromHistory, Type typeofObjectBase, ResultCallback<Integer, T> callback) {
        // Built once and shared by three paths: the history read, the failure fallback inside the
        // wrapper, and the local-mode event 3. Each of them delivers a string here, and
        // dispatchResponse parses it with typeofObjectBase for the caller's callback.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeofObjectBase, callback);
            }
        };
        // localMode is a static field read on every call, so a change to it affects routing from
        // the next call on.
        if (!HttpRequestBase.localMode) {
            // With localMode false and isFromHistory true, the network is skipped and the copy
            // stored under this token and number 0 is read. That is the same number the success
            // branch below writes with event 15.
            if (isFromHistory) {
                EventDispatcher.sendTo(14, dataCallback, token, 0);
            } else {
                // The wrapper changes outcomes only when isFromDetail is true; otherwise every
                // code is forwarded as it came. Example: with isFromDetail true, a server failure
                // with code -1 never reaches callback as -1. Event 14 is sent instead, and
                // callback gets whatever that read delivers to dataCallback.
                return super.getDeviceList(token, deviceIds, deviceType, isFromDetail, isFromHistory, typeofObjectBase, new ResultCallback<Integer, T>() {
                    @Override
                    public void onResultBack(Integer code, T info, IOException exception) {
                        if (code == -1 && isFromDetail) {
                            Log.d("LocalDeviceController", "getDeviceList onFailure: get from local");
                            EventDispatcher.sendTo(14, dataCallback, token, 0);
                        } else if (code == 1 && isFromDetail) {// 成功需要本地化一份
                            Log.d("LocalDeviceController", "getDeviceList onSuccess: write to local");
                            // A null info sends no write but is still forwarded to callback below.
                            if (info != null) {
                                EventDispatcher.send(15, token, 0, info.toString());
                            }
                            // Forwarded after the write is sent, so the caller receives the
                            // server's info object itself, not the stored string.
                            callback.onResultBack(code, info, exception);
                        } else {
                            callback.onResultBack(code, info, exception);
                        }
                    }
                });
            }
        } else {
            // In local mode every parameter goes to event 3 and the answer arrives through
            // dataCallback.
            EventDispatcher.sendTo(3, dataCallback, token, deviceIds, deviceType, isFromDetail, isFromHistory);
        }
        // Reached by the history and local branches; only the branch where localMode and
        // isFromHistory are both false returns the superclass's value.
        return 0;
    }

    /**
     * Routes like getDeviceList, with number 4 for its stored copy and no logging. In local mode
     * it sends event 3 with the same arguments that getDeviceList sends.
     */
    @Override
    public <T extends BaseInfo> long queryAlarmList(String token, String deviceIds, int deviceType, boolean isFromDetail, boolean isFromHistory, Type typeofObjectBase, ResultCallback<Integer, T> callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeofObjectBase, callback);
            }
        };
        if (!HttpRequestBase.localMode) {
            if (isFromHistory) {
                EventDispatcher.sendTo(14, dataCallback, token, 4);
            } else {
                return super.queryAlarmList(token, deviceIds, deviceType, isFromDetail, isFromHistory, typeofObjectBase, new ResultCallback<Integer, T>() {
                    @Override
                    public void onResultBack(Integer code, T info, IOException exception) {
                        // As in getDeviceList, the fallback and the write-back apply only when
                        // isFromDetail is true. A failure without it is forwarded to callback with
                        // its code unchanged.
                        if (code == -1 && isFromDetail) {
                            EventDispatcher.sendTo(14, dataCallback, token, 4);
                        } else if (code == 1 && isFromDetail) {// 成功需要本地化一份
                            if (info != null) {
                                EventDispatcher.send(15, token, 4, info.toString());
                            }
                            callback.onResultBack(code, info, exception);
                        } else {
                            callback.onResultBack(code, info, exception);
                        }
                    }
                });
            }
        } else {
            EventDispatcher.sendTo(3, dataCallback, token, deviceIds, deviceType, isFromDetail, isFromHistory);
        }
        return 0;
    }

    /**
     * Uses the same routing and isFromDetail rules as getDeviceList, keyed by token and number 3.
     */
    @Override
    public <T extends BaseInfo> long queryGroupList(String token, boolean isFromDetail, boolean isFromHistory, Type typeofObjectBase, ResultCallback<Integer, T> callback) {
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeofObjectBase, callback);
            }
        };
        if (!HttpRequestBase.localMode) {
            if (isFromHistory) {
                EventDispatcher.sendTo(14, dataCallback, token, 3);
            } else {
                return super.queryGroupList(token, isFromDetail, isFromHistory, typeofObjectBase, new ResultCallback<Integer, T>() {
                    @Override
                    public void onResultBack(Integer code, T info, IOException exception) {
                        // With isFromDetail false, a -1 goes straight to callback and no stored
                        // copy is read.
                        if (code == -1 && isFromDetail) {
                            Log.d("LocalDeviceController", "getGroupList onFailure: get from local");
                            EventDispatcher.sendTo(14, dataCallback, token, 3);
                        } else if (code == 1 && isFromDetail) {// 成功需要本地化一份
                            Log.d("LocalDeviceController", "getGroupList onSuccess: write to local");
                            if (info != null) {
                                EventDispatcher.send(15, token, 3, info.toString());
                            }
                            callback.onResultBack(code, info, exception);
                        } else {
                            callback.onResultBack(code, info, exception);
                        }
                    }
                });
            }
        } else {
            // Local mode uses event 12, which gets neither deviceIds nor deviceType.
            EventDispatcher.sendTo(12, dataCallback, token, isFromDetail, isFromHistory);
        }
        return 0;
    }

    @Override
    public <T extends BaseInfo> long modifyDevice(String accessToken, String eseeId, String tutkId, String deviceUser, String devicePassword, String nickname, int deviceType, int channelCount, String serial, String version, int size, String detail, boolean updateOnly, String userName, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // A true updateOnly takes the local path even in online mode, and updateOnly is also
        // forwarded to event 0.
        if (HttpRequestBase.localMode || updateOnly) {
            // The local answer comes back through this DataCallback and is parsed with
            // typeOfObjectT; the method returns 0 on this path.
            EventDispatcher.sendTo(0, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String data, IOException exception) {
                    HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
                }
            }, accessToken, eseeId, tutkId, deviceUser, devicePassword, nickname, deviceType, channelCount, serial, version, size, detail, updateOnly, userName);
            return 0;
        }
        // Reached only when localMode is false and updateOnly is false.
        return super.modifyDevice(accessToken, eseeId, tutkId, deviceUser, devicePassword, nickname, deviceType, channelCount, serial, version, size, detail, updateOnly, userName, typeOfObjectT, resultCallback);
    }

    @Override
    public <T extends BaseInfo> long registerDevice(String accessToken, String eseeId, String tutkId, String deviceUser, String devicePassword, String nickname, int deviceType, int channelCount, String serial, String detail, boolean updateOnly, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        if (HttpRequestBase.localMode) {
            // Registration in local mode becomes a modify with size 0, detail null,
            // updateOnly false and userName null. The caller's updateOnly is dropped, so only localMode keeps
            // the call local at 137.
            return modifyDevice(accessToken, eseeId, tutkId, deviceUser, devicePassword, nickname, deviceType, channelCount, serial, detail, 0, null, false, null, typeOfObjectT, resultCallback);
        }
        // When localMode is false the call goes to the superclass, with the caller's updateOnly
        // passed through unchanged.
        return super.registerDevice(accessToken, eseeId, tutkId, deviceUser, devicePassword, nickname, deviceType, channelCount, serial, detail, updateOnly, typeOfObjectT, resultCallback);
    }

    @Override
    public <T extends BaseInfo> long setPrivateStore(String accessToken, String data, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // Local mode stores the data through event 7. The online path uses the superclass, and
        // unlike getPrivateStore, no copy is written with event 15 here.
        if (HttpRequestBase.localMode) {
            EventDispatcher.sendTo(7, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String data, IOException exception) {
                    HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
                }
            }, accessToken, data);
            return 0;
        }
        return super.setPrivateStore(accessToken, data, typeOfObjectT, resultCallback);
    }

    @Override
    public <T extends BaseInfo> long getPrivateStore(String accessToken, boolean bindStatus, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // Shared by the bindStatus read, the failure fallback and the local event 8, all of which
        // deliver through dispatchResponse with typeOfObjectT.
        DataCallback dataCallback = new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        };
        if (!HttpRequestBase.localMode) {
            // With localMode false and bindStatus true, the network is skipped and the copy stored
            // under accessToken and number 2 is read.
            if (bindStatus) {
                EventDispatcher.sendTo(14, dataCallback, accessToken, 2);
            } else {
                // Unlike the list methods, this wrapper has no isFromDetail condition: every code
                // 1 is written and every -1 falls back to the stored copy.
                return super.getPrivateStore(accessToken, bindStatus, typeOfObjectT, new ResultCallback<Integer, T>() {
                    @Override
                    public void onResultBack(Integer code, T info, IOException exception) {
                        if (code == 1) {// 成功需要本地化一份
                            String ret;
                            // Null, empty or {} results are replaced with JsonUtils.defaultJson()
                            // before being stored and returned. Example: a server answer whose
                            // string is {} stores the default JSON and hands that, not {}, to the
                            // caller.
                            if (info != null && !info.toString().equals("") && !info.toString().equals("{}")) {
                                ret = info.toString();
                            } else {
                                ret = JsonUtils.defaultJson();
                            }
                            EventDispatcher.send(15, accessToken, 2, ret);
                            // Hands ret to handleResponse with status 200, so the caller gets ret
                            // parsed with typeOfObjectT rather than the info object itself.
                            HttpRequestBase.handleResponse(false, 200, ret, typeOfObjectT, resultCallback);
                        } else if (code == -1) {
                            // A failure reads the copy stored under accessToken and number 2, the
                            // same key the success branch writes.
                            EventDispatcher.sendTo(14, dataCallback, accessToken, 2);
                        } else {
                            // Codes other than 1 and -1 are forwarded untouched and nothing is
                            // stored.
                            resultCallback.onResultBack(code, info, exception);
                        }
                    }
                });
            }
        } else {
            // Local mode passes bindStatus itself to event 8, instead of using it to choose a
            // stored read.
            EventDispatcher.sendTo(8, dataCallback, accessToken, bindStatus);
        }
        return 0;
    }

    /**
     * Sent through event 20 whatever localMode is; there is no superclass branch.
     */
    @Override
    public <T extends BaseInfo> void reportDevice(String mac, String device_id, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.sendTo(20, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        }, mac, device_id);
    }

    @Override
    public <T extends BaseInfo> long queryFirmware(String deviceId, String serial, String model, String version, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // Local mode asks event 9 with the same four values; otherwise the superclass handles the
        // call.
        if (HttpRequestBase.localMode) {
            EventDispatcher.sendTo(9, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String data, IOException exception) {
                    HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
                }
            }, deviceId, serial, model, version);
            return 0;
        }
        return super.queryFirmware(deviceId, serial, model, version, typeOfObjectT, resultCallback);
    }

    @Override
    public <T extends BaseInfo> long upgradeFirmware(String deviceId, String esee_id1, String version, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // Local mode returns 0 and does nothing else, so resultCallback is not called on this
        // path.
        if (HttpRequestBase.localMode) {
            return 0;
        }
        return super.upgradeFirmware(deviceId, esee_id1, version, typeOfObjectT, resultCallback);
    }

    @Override
    public <T extends BaseInfo> long queryDevicesByMac(String[] arrayMac, String password, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // Local mode returns 0 without calling resultCallback.
        if (HttpRequestBase.localMode) {
            return 0;
        }
        return super.queryDevicesByMac(arrayMac, password, typeOfObjectT, resultCallback);
    }

    @Override
    public <T extends BaseInfo> long checkDevice(String deviceId, String password, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // Local mode reports failure at once: dispatchResponse gets code -1 and null data before
        // this method returns.
        if (HttpRequestBase.localMode) {
            HttpRequestBase.dispatchResponse(-1, null, typeOfObjectT, resultCallback);
            return 0;
        }
        // When localMode is false this uses event 4, not the superclass, so the superclass's
        // checkDevice is never reached from here.
        EventDispatcher.sendTo(4, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        }, deviceId, password);
        return 0;
    }

    /**
     * Event 16 is sent in both modes with the mac and the passwordClear value.
     */
    @Override
    public <T extends BaseInfo> void setDevicePassword(String mac, int passwordClear, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.sendTo(16, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        }, mac, passwordClear);
    }

    @Override
    public <T extends BaseInfo> long queryDevicePlan(String deviceId, int device_type, String account_id, String batch_id, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // The test is the reverse of most methods here: with localMode false the superclass result
        // returns at once, and only local mode falls through to event 6.
        if (!HttpRequestBase.localMode) {
            return super.queryDevicePlan(deviceId, device_type, account_id, batch_id, typeOfObjectT, resultCallback);
        }
        EventDispatcher.sendTo(6, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        }, deviceId, device_type, account_id, batch_id);
        return 0;
    }

    @Override
    public <T extends BaseInfo> long modifyDevice(String accessToken, long deviceId, String tutkId, String deviceUser, String devicePassword, String nickname, int deviceType, int channelCount, String detail, boolean temporary, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // The superclass is used only when online and temporary is false. A true temporary takes
        // event 5 in either mode, and temporary itself is not sent.
        if (!HttpRequestBase.localMode && !temporary) {
            return super.modifyDevice(accessToken, deviceId, tutkId, deviceUser, devicePassword, nickname, deviceType, channelCount, detail, temporary, typeOfObjectT, resultCallback);
        }
        EventDispatcher.sendTo(5, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        }, accessToken, deviceId, tutkId, deviceUser, devicePassword, nickname, deviceType, channelCount, detail);
        return 0;
    }

    @Override
    public <T extends BaseInfo> long addDevice(String deviceId, String role, String sign, String esee, String account_id_encrypt, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // Local mode sends all five values to event 11; otherwise the superclass handles the call.
        if (HttpRequestBase.localMode) {
            EventDispatcher.sendTo(11, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String data, IOException exception) {
                    HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
                }
            }, deviceId, role, sign, esee, account_id_encrypt);
            return 0;
        }
        return super.addDevice(deviceId, role, sign, esee, account_id_encrypt, typeOfObjectT, resultCallback);
    }

    /**
     * Event 35 is sent with only its callback, and dispatchResponse gets null as the type because
     * this method takes none.
     */
    @Override
    public <T extends BaseInfo> void refreshDevices(ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.sendTo(35, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, null, resultCallback);
            }
        });
    }

    /**
     * Event 23 is sent in either mode, with no arguments besides the callback.
     */
    @Override
    public <T extends BaseInfo> void syncDevices(Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.sendTo(23, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        });
    }

    /**
     * Only deviceId goes to event 24; typeOfObjectT and resultCallback are unused, so the caller
     * is never called back.
     */
    @Override
    public <T extends BaseInfo> void setDeviceMode(int deviceId, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.send(24, deviceId);
    }

    /**
     * The six values go to event 32 followed by a trailing null; nothing is returned or called
     * back.
     */
    @Override
    public void logDeviceEvent(String appId, String appName, String deviceMac, String deviceSerial, int deviceType, String deviceModel) {
        EventDispatcher.send(32, appId, appName, deviceMac, deviceSerial, deviceType, deviceModel, null);
    }

    /**
     * Event 22 gets the five values; typeOfObjectT and resultCallback are unused.
     */
    @Override
    public <T extends BaseInfo> void uploadLog(int deviceId, String appId, String appName, String deviceSerial, int mac, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.send(22, deviceId, appId, appName, deviceSerial, mac);
    }

    /**
     * Event 21 gets the four values; the callback is unused.
     */
    @Override
    public <T extends BaseInfo> void updateDeviceSetting(String tags, String extraName, int shielded, boolean proxyId, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.send(21, tags, extraName, shielded, proxyId);
    }

    @Override
    public <T extends BaseInfo> long unbindDevice(String accessToken, long deviceId, boolean temporary, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        // A true temporary takes the local path in either mode. Only accessToken and deviceId go to
        // event 2.
        if (HttpRequestBase.localMode || temporary) {
            EventDispatcher.sendTo(2, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String data, IOException exception) {
                    HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
                }
            }, accessToken, deviceId);
            return 0;
        }
        // Reached only when localMode is false and temporary is false.
        return super.unbindDevice(accessToken, deviceId, temporary, typeOfObjectT, resultCallback);
    }

    /**
     * The parameter named proxyId is used as the result type: both dispatchResponse and the
     * superclass receive it in that role.
     */
    @Override
    public <T extends BaseInfo> long queryTimeline(String account_id, String pwd, Type proxyId, ResultCallback<Integer, T> resultCallback) {
        if (HttpRequestBase.localMode) {
            EventDispatcher.sendTo(10, new DataCallback() {
                @Override
                public void onDataAvailable(int code, String data, IOException exception) {
                    HttpRequestBase.dispatchResponse(code, data, proxyId, resultCallback);
                }
            }, account_id, pwd);
            return 0;
        }
        return super.queryTimeline(account_id, pwd, proxyId, resultCallback);
    }

    /**
     * Local mode returns 0 without calling resultCallback.
     */
    @Override
    public <T extends BaseInfo> long queryAccessInfo(String key, String account_id, String index, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        if (HttpRequestBase.localMode) {
            return 0;
        }
        return super.queryAccessInfo(key, account_id, index, typeOfObjectT, resultCallback);
    }

    /**
     * Local mode returns 0 without calling resultCallback.
     */
    @Override
    public <T extends BaseInfo> long queryStreamInfo(String key, String sign, int value, int index, String deviceId, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        if (HttpRequestBase.localMode) {
            return 0;
        }
        return super.queryStreamInfo(key, sign, value, index, deviceId, typeOfObjectT, resultCallback);
    }

    /**
     * Local mode returns 0 without calling resultCallback.
     */
    @Override
    public <T extends BaseInfo> long queryPtzInfo(String direction, String account_id, String user_id, int distance, int accredit, String ascending, String relative, int address, int port, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        if (HttpRequestBase.localMode) {
            return 0;
        }
        return super.queryPtzInfo(direction, account_id, user_id, distance, accredit, ascending, relative, address, port, typeOfObjectT, resultCallback);
    }

    /**
     * Local mode returns 0 without calling resultCallback; otherwise every argument, including
     * thumbLists, goes to the superclass.
     */
    @Override
    public <T extends BaseInfo> long queryTagList(String deviceId, String serial, String models, String[] index, int providerToken, int size, int otherParty, List<Integer> thumbLists, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        if (HttpRequestBase.localMode) {
            return 0;
        }
        return super.queryTagList(deviceId, serial, models, index, providerToken, size, otherParty, thumbLists, typeOfObjectT, resultCallback);
    }

    /**
     * The ThumbListInfo object itself goes to event 18 in either mode, and the answer is parsed
     * with typeOfObjectT.
     */
    @Override
    public <T extends BaseInfo> void saveThumbnails(ThumbListInfo thumbListInfo, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.sendTo(18, new DataCallback() {
            @Override
            public void onDataAvailable(int code, String data, IOException exception) {
                HttpRequestBase.dispatchResponse(code, data, typeOfObjectT, resultCallback);
            }
        }, thumbListInfo);
    }

    /**
     * Event 17 gets the seven values; typeOfObjectT and resultCallback are unused.
     */
    @Override
    public <T extends BaseInfo> void saveDeviceConfig(String tags, int extraName, String columnName, long isShow, boolean result, int shielded, int proxyId, Type typeOfObjectT, ResultCallback<Integer, T> resultCallback) {
        EventDispatcher.send(17, tags, extraName, columnName, isShow, result, shielded, proxyId);
    }


}
