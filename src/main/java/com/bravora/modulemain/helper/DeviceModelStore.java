/*
 * Keeps a process-wide list of device id and model pairs, loaded as JSON from the "setting"
 * preferences and written back after each upload reply. save adds a pair to the in-memory list at
 * once and sends only that pair to the file API. When the reply arrives it keeps or drops the pair
 * depending on whether the server reported success. release clears the list and the singleton, so
 * the next getInstance rebuilds the store from preferences.
 */
package com.bravora.modulemain.helper;

import app.cloud.ApiManager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.pojo.DeviceModel;
import com.bravora.modulemain.pojo.UploadModelInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceModelStore {

    private static DeviceModelStore instance;

    private AppPrefs settings;
    private List<DeviceModel> devices;

    /**
     * Lazily builds the single instance under a class lock; the context is used only on the first
     * call and ignored after that.
     */
    public static DeviceModelStore getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceModelStore.class) {
                if (instance == null) {
                    instance = new DeviceModelStore(context);
                }
            }
        }
        return instance;
    }

    private DeviceModelStore(Context context) {
        settings = new AppPrefs(context, "setting");
        String json = settings.getUploadModel();
        if (!TextUtils.isEmpty(json)) {
            devices = GsonUtils.getGson().fromJson(json, new TypeToken<List<DeviceModel>>() {
            }.getType());
        }
        // Covers both an empty stored string and JSON that parses to null, so devices is non-null
        // after construction.
        if (devices == null) {
            devices = new ArrayList<>();
        }
    }

    private void saveDevices() {
        // Both are null after release, so a reply that arrives later writes nothing.
        if (settings == null || devices == null) {
            return;
        }
        String body = GsonUtils.getGson().toJson(devices);
        settings.setUploadModel(body);
    }

    public void release() {
        if (devices != null) {
            devices.clear();
            devices = null;
        }
        settings = null;
        synchronized (DeviceModelStore.class) {
            instance = null;
        }
    }

    public void save(String device_id, String model) {
        if (TextUtils.isEmpty(device_id) || TextUtils.isEmpty(model)) {
            return;
        }
        // In local mode nothing is recorded or uploaded.
        boolean isLocal = ApiManager.peekInstance().isLocalMode();
        if (isLocal) {
            return;
        }
        if (devices == null) {
            return;
        }
        String token = UserPreferences.getInstance().getAccessToken();
        List<DeviceModel> uploads = new ArrayList<>();
        DeviceModel newModel = new DeviceModel(device_id, model);
        // Duplicates are found with DeviceModel.equals. Because the pair is added before the
        // request, a repeat call made while its upload is pending also returns here.
        if (devices.contains(newModel)) {
            return;
        }
        devices.add(newModel);
        uploads.add(newModel);
        String body = GsonUtils.getGson().toJson(uploads);
        ResultCallback<Integer, BaseInfo> callback = new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer result, BaseInfo datas, IOException e) {
                // Success means any parsed UploadModelInfo reports success. For example, [fail,
                // ok] breaks at the second entry with isSuccess true, while an empty list or a
                // result other than 1 leaves it false.
                boolean isSuccess = false;
                if (result == 1 && datas != null && !TextUtils.isEmpty(datas.toString())) {
                    String uploadResult = datas.toString();
                    List<UploadModelInfo> list = GsonUtils.getGson().fromJson(uploadResult, new TypeToken<List<UploadModelInfo>>() {
                    }.getType());
                    if (list != null && !list.isEmpty()) {
                        for (UploadModelInfo info : list) {
                            isSuccess = info.isSuccess();
                            if (isSuccess) {
                                break;
                            }
                        }
                    }
                }
                // A failed pair is dropped so a later save can retry it; the list is persisted
                // either way.
                if (!isSuccess) {
                    if (DeviceModelStore.this.devices != null) {
                        DeviceModelStore.this.devices.remove(newModel);
                    }
                }
                DeviceModelStore.this.saveDevices();
            }
        };
        ApiManager.peekInstance().getFileApi().uploadDeviceModels(body, token, BaseInfo.class, callback);
    }
}
