/*
 * Builds the pairing string that a device reads from a QR code during Wi-Fi setup, and hands it on
 * through setPairCode and requestComplete. Temporary setups build the string at once. Otherwise a
 * device session is first requested with the user's access token, and its id is embedded. The
 * string is a sequence of key=value fields joined by "&": version, mode or session, network,
 * password, timestamp, language and an optional id suffix. Task state moves from DEFAULT to either
 * ERROR or VCON.GOT, and every failure path sets ERROR before requestError.
 */
package com.dalvafen.device.task.setup;

import app.cloud.ApiManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanguageComparison;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.util.LanguageParamBuilder;
import com.dalvafen.device.util.TimestampUtils;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceSessionInfo;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.IOException;
import java.util.List;

public class GenerateQrCodeTask extends BaseTask {
    private boolean appendEseeId;
    private DeviceSetupInfo deviceInfo;

    public GenerateQrCodeTask(@NonNull Context context, DeviceSetupTag deviceSetupTag, int endState) {
        super(context, deviceSetupTag, endState);
    }

    @Override
    protected boolean prepare(Object... params) {
        if (params.length > 0) {
            deviceInfo = (DeviceSetupInfo) params[0];
            if (params.length > 1) {
                appendEseeId = (boolean) params[1];
            }
        }
        return deviceInfo != null;
    }

    @Override
    protected void onStart() {
        setState(TaskStateHelper.COMMON.DEFAULT);
        if (deviceInfo.isTemp()) {
            generateQrCode(null);
        } else {
            requestSessionId();
        }
    }

    @Override
    protected void onStop() {
        this.running = false;
    }

    private void requestSessionId() {
        ApiManager.peekInstance().getFileApi().requestDeviceSession(UserPreferences.getInstance().getAccessToken(), DeviceSessionInfo.class, new ResultCallback<Integer, DeviceSessionInfo>() {
            @Override
            public void onResultBack(Integer stateCode, DeviceSessionInfo resultInfo, IOException e) {
                if (!running)
                    return;

                // Only state code 1 with a body counts as success. A failure that still has a body
                // reports that body's text; otherwise the I/O exception is reported.
                if (stateCode == 1 && resultInfo != null) {
                    DeviceLog.log("MyTaskGenerateQrCode", "getSessionId[success]: " + resultInfo.toString(), true);
                    generateQrCode(resultInfo);
                } else if (resultInfo != null) {
                    DeviceLog.log("MyTaskGenerateQrCode", "getSessionId[error1]: " + resultInfo.toString(), true);
                    setState(TaskStateHelper.COMMON.ERROR);
                    requestError(resultInfo.toString());
                } else {
                    DeviceLog.log("MyTaskGenerateQrCode", "getSessionId[error2]: " + e, true);
                    setState(TaskStateHelper.COMMON.ERROR);
                    requestError(e);
                }
            }
        });
    }

    private void generateQrCode(DeviceSessionInfo resultInfo) {
        //当deviceInfo为null时,不进入下面的方法代码块中
        if (deviceInfo == null) {
            return;
        }
        // Null Wi-Fi fields become empty strings so the log line and later length checks never see
        // null.
        String ssid = "";
        if (deviceInfo.getUserWifi().getSSID() != null) {
            ssid = deviceInfo.getUserWifi().getSSID();
        }
        String password = "";
        if (deviceInfo.getUserWifi().getPassword() != null) {
            password = deviceInfo.getUserWifi().getPassword();
        }
        String bssid = "";
        if (deviceInfo.getUserWifi().getBSSID() != null) {
            bssid = deviceInfo.getUserWifi().getBSSID();
        }
        DeviceLog.log("MyTaskGenerateQrCode", "generateQrCode: ssid - " + ssid + ", pwd length - " + password.length() + ", bssid - " + bssid + ", temp: " + deviceInfo.isTemp(), true);
        // SSID and password are encoded before being placed in the string, but the BSSID is
        // appended as plain hex.
        ssid = EncryptionUtil.encode(ssid);
        password = EncryptionUtil.encode(password);

        StringBuilder sb = new StringBuilder();
        sb.append("V=");
        //开启临时的扫码配网
        if (deviceInfo.isTemp()) {
            sb.append(2);
            sb.append("&M=0");
        }
        //设备未绑定扫码配网
        else if (resultInfo != null) {
            deviceInfo.setQrSession(resultInfo.getSession_id());
            sb.append(1);
            sb.append("&A=");
            sb.append(resultInfo.getSession_id());
        }
        //正常不会进入此语句中
        else {
            sb.setLength(0);
        }
        //如果sb仍然为0,则配网出错,需要重新配网
        if (sb.length() == 0) {
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
            return;
        }

        // The language table comes from a bundled asset. An absent, empty or unparsable-to-empty
        // table fails with the same -33 code as a missing session.
        String languageTable = FileUtil.getAssetFileToString(context, "language_comparison_table.json");
        List<LanguageComparison> languageComparison = null;
        if (!TextUtils.isEmpty(languageTable)) {
            languageComparison = GsonUtils.getGson().fromJson(languageTable, new TypeToken<List<LanguageComparison>>() {
            }.getType());
        }
        if (languageComparison == null || languageComparison.isEmpty()) {
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
            return;
        }
        // At most one network field is written, and SSID takes precedence. A BSSID such as
        // "aa:bb:cc:dd:ee:ff" becomes "&B=AABBCCDDEEFF". If both are empty, neither field appears.
        if (!TextUtils.isEmpty(ssid)) {
            sb.append("&E=");
            sb.append(ssid);
        } else if (!TextUtils.isEmpty(bssid)) {
            sb.append("&B=");
            sb.append(bssid.replaceAll(":", "").toUpperCase());
        }
        sb.append("&P=");
        sb.append(password);
        sb.append("&T=");
        sb.append(TimestampUtils.getTimestamp());
        sb.append("&L=");
        sb.append(LanguageParamBuilder.build(languageComparison));
        //二维码参数携带ESEEID参数
        if (appendEseeId && deviceInfo.getEseeId() != null && deviceInfo.getEseeId().length() >= 4) {
            int length = deviceInfo.getEseeId().length();
            sb.append("&I=");
            sb.append(deviceInfo.getEseeId().substring(length - 4));
        }
        DeviceLog.log("MyTaskGenerateQrCode", "generateQrCode: " + sb.toString(), true);
        // The state is set before the pair code is stored and completion is signalled, so
        // listeners see GOT together with the result.
        setState(TaskStateHelper.VCON.GOT);
        deviceInfo.setPairCode(sb.toString());
        requestComplete(deviceInfo, true);
    }
}
