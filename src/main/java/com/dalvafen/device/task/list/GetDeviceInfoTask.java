/*
 * Loads a device's static details by Esee id and copies the channel count, serial, device id, type
 * and third-party device info into the DeviceSetupInfo. When the tag is THIRD_DEVICE_PARAMS_V2,
 * the task also waits for third-party parameters that match thirdChannelFlags. It restarts itself
 * through requestRestart up to maxRetries times, retryDelayMs apart, and ends with requestComplete
 * codes -32 or -37 instead of errors. Outside that mode, failures go to requestRetry or
 * requestError and success completes with the setup info. retryThirdParamRequest and
 * handleThirdParamFailure share retryCount, so both kinds of retry draw on one budget.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.ApiManager;

import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;

import java.io.IOException;

public class GetDeviceInfoTask extends BaseTask {
    /**
     * Per instance, so values set by prepare in V2 mode apply to this task only.
     */
    private long retryDelayMs = 5000;
    /**
     * Upper bound on restarts in V2 mode. With 3, a restart is allowed while the incremented
     * retryCount is 1, 2 or 3.
     */
    private int maxRetries = 3;

    /**
     * Restarts used so far in V2 mode. Only prepare resets it to 0, and only in that mode.
     */
    private int retryCount;

    /**
     * Fixed from the tag at construction, so the mode cannot change between prepare and the
     * callback.
     */
    private final boolean thirdParamsV2;
    // 使用v2 需要的字段
    private int thirdChannelFlags = 7;


    /**
     * Handle of the pending getDeviceDetail request; zero once it has answered or been cancelled.
     */
    private long requestHandle;
    private DeviceSetupInfo setupInfo;

    public GetDeviceInfoTask(Context context, DeviceSetupTag tag, int taskId) {
        super(context, tag, taskId);
        this.thirdParamsV2 = DeviceSetupTag.THIRD_DEVICE_PARAMS_V2 == tag;
        DeviceLog.log("MyTaskGetDeviceInfoV2", "exec "+tag+" with focus third params [ "+thirdParamsV2+" ]");
    }

    @Override
    protected boolean shouldCancelDelay() {
        return thirdParamsV2;
    }

    @Override
    protected boolean prepare(Object... args) {
        try {
            if (args != null) {
                setupInfo = (DeviceSetupInfo) args[0];
                // Index 0 is always the setup info. In V2 mode, indexes 1 to 3 may override
                // maxRetries (int), retryDelayMs (long) and thirdChannelFlags (int), each read
                // only when the ones before it are present.
                if (thirdParamsV2) {
                    if (args.length > 1) {
                        maxRetries = (int) args[1];
                        if (args.length > 2) {
                            retryDelayMs = (long) args[2];
                            if (args.length > 3) {
                                thirdChannelFlags = (int) args[3];
                            }
                        }
                    }
                    retryCount = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fails when there is no setup info or it has no Esee id, which is the key of the detail
        // request.
        return !(setupInfo == null || TextUtils.isEmpty(setupInfo.getEseeId()));
    }

    @Override
    protected void onStart() {
        requestDeviceStaticInfo();
    }

    @Override
    protected void onStop() {
        if (requestHandle > 0) {
            JAHttpManager.getInstance().cancelRequest(requestHandle);
            requestHandle = 0;
        }
    }

    private void requestDeviceStaticInfo() {
        requestHandle = ApiManager.peekInstance().getFileApi().getDeviceDetail(setupInfo.getEseeId(),
                DeviceStaticInfo.class,
                new ResultCallback<Integer, DeviceStaticInfo>() {
                    @Override
                    public void onResultBack(Integer errCode, DeviceStaticInfo result, IOException e) {
                        // Cleared before the running check so onStop never cancels a request that
                        // has already answered; late answers after a stop are dropped.
                        requestHandle = 0;
                        //中断任务
                        if (!running) {
                            return;
                        }
                        if (thirdParamsV2) {
                            DeviceLog.log("MyTaskGetDeviceInfoV2", "getDeviceThirdParamV2[" + errCode + "] -- " + result);
                        }
                        // Failures split on errCode -1. Outside V2 mode, -1 goes to requestRetry
                        // with the IOException or the response, and other codes go to
                        // requestError. In V2 mode both go to handleThirdParamFailure.
                        if (errCode != 1 || result == null) {
                            if (errCode == -1) {
                                if (thirdParamsV2) {
                                    handleThirdParamFailure(errCode, result);
                                } else {
                                    if (e != null) {
                                        requestRetry(e, true);
                                    } else {
                                        requestRetry(result, true);
                                    }
                                }
                            } else {
                                if (thirdParamsV2) {
                                    handleThirdParamFailure(errCode, result);
                                } else {
                                    requestError(result);
                                }
                            }
                            return;
                        }

                        // The type is reset to 0 first. A serial such as "JA1234" sets the device
                        // id to "1234" and the serial id to the full "JA1234", while a serial
                        // without the prefix leaves the device id as it was.
                        String deviceSN = result.getSn();
                        setupInfo.setChannelCount(result.getChannel_count());
                        setupInfo.setDeviceType(0);
                        if (deviceSN.startsWith("JA")) {
                            setupInfo.setDeviceId(deviceSN.substring(2));
                        }
                        setupInfo.setSerialId(deviceSN);


                        // A one-channel device whose id starts with "F" gets type 46.
                        if (result.getChannel_count() == 1 && !TextUtils.isEmpty(setupInfo.getDeviceId()) && setupInfo.getDeviceId().startsWith("F")) {
                            setupInfo.setDeviceType(46);
                        }

                        // The third channel is converted to a string for ThirdDeviceInfo, while
                        // the id and parameter are copied as they are.
                        if (result.getThirdDeviceInfo() != null) {
                            DeviceStaticInfo.ThirdDeviceInfo deviceInfoBean = result.getThirdDeviceInfo();
                            ThirdDeviceInfo info = new ThirdDeviceInfo();
                            if (result.getThirdDeviceInfo().getThirdChannel() != null) {
                                // 串类型
                                info.setThirdChannel(deviceInfoBean.getThirdChannel().toString());
                            }
                            info.setThirdDeviceId(deviceInfoBean.getThirdDeviceId());
                            info.setThirdParam(deviceInfoBean.getThirdParam());

                            setupInfo.setThirdDeviceInfo(info);
                        }

                        if (thirdParamsV2) {
                            // For flags 6, bits 4 and 2 are both set, so channel 3 or channel 2
                            // completes. For flags 2, channel 2 completes but channel 3 retries,
                            // because 2 & 4 is 0.
                            if (result.getThirdDeviceInfo() != null && result.getThirdDeviceInfo().getThirdChannel() != null) {
                                // Channel 3 completes when the flags are 7 or include bit 4, and
                                // channel 2 when they are 7 or include bit 2. Channel 1, other
                                // values, or a channel whose bit is absent go through
                                // retryThirdParamRequest.
                                switch (result.getThirdDeviceInfo().getThirdChannel()) {
                                    case 3:
                                        if (thirdChannelFlags == 7 || (thirdChannelFlags & 4) > 0) {
                                            requestComplete(setupInfo, true);
                                        } else {
                                            retryThirdParamRequest();
                                        }
                                        break;
                                    case 2:
                                        if (thirdChannelFlags == 7 || (thirdChannelFlags & 2) > 0) {
                                            requestComplete(setupInfo, true);
                                        } else {
                                            retryThirdParamRequest();
                                        }
                                        break;
                                    case 1:
                                    default:
                                        retryThirdParamRequest();
                                }
                            } else {
                                // Without third-party info, the state is marked empty. Flags of
                                // exactly 2 keep retrying, and any other flags complete at once
                                // with code -37.
                                setState(TaskStateHelper.THIRD_DEVICE.REQUEST_THIRDPARAM_SUCCESS_EMPTY);
                                if (thirdChannelFlags == 2) {
                                    retryThirdParamRequest();
                                } else {
                                    requestComplete(-37, true);
                                }
                            }
                        } else {
                            requestComplete(setupInfo, true);
                        }
                    }
                });
    }


    /**
     * Counts one restart and restarts after retryDelayMs while the budget allows. With maxRetries
     * 3, the fourth call completes with code -32.
     */
    private void retryThirdParamRequest() {
        if (!thirdParamsV2) {
            return;
        }
        retryCount++;
        if (retryCount <= maxRetries) {
            DeviceLog.log("MyTaskGetDeviceInfoV2", "getDeviceThirdParamV2 retry [" + retryCount + "]");
            requestRestart(retryDelayMs);
        } else {
            requestComplete(-32, true);
        }
    }

    /**
     * In V2 mode, appends the server's error description to the current add-device log, creating
     * one when none exists, and marks the request as failed.
     */
    private void handleThirdParamFailure(int errCode, BaseInfo result) {
        if (!thirdParamsV2) {
            return;
        }

        if (result != null) {
            AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
            if (log == null) {
                log = new AddDeviceV2Log();
            }
            log.msg("THIRD_DEVICE_PARAMS_V2" + result.getError_description());
        }

        setState(TaskStateHelper.THIRD_DEVICE.REQUEST_THIRDPARAM_FAILED);
        // Flags of exactly 2 retry for any error code through retryThirdParamRequest. Otherwise
        // only errCode -1 restarts: the increment sits after the && and is skipped for other
        // codes, which complete at once with -32.
        if (thirdChannelFlags == 2) {
            retryThirdParamRequest();
        } else {
            if(errCode == -1 && ++retryCount <= maxRetries){
                DeviceLog.log("MyTaskGetDeviceInfoV2", "getDeviceThirdParamV2 failed: retry [" + retryCount + "]");
                requestRestart(retryDelayMs);
            }else {
                requestComplete(-32, true);
            }
        }
    }
}
