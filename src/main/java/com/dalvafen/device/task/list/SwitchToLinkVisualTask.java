/*
 * Switches a device to LinkVisual by chaining three child tasks: a server request for third-party
 * params, a P2P connect, and a LinkVisual bind. Unsupported devices are skipped and reported as a
 * success. When the QR code extension carries the LinkVisual ability, the task connects first;
 * otherwise it fetches params first and connects on success. After connecting it sends AppBound to
 * the device, then either binds at once or sets loopRequest and fetches params again, binding when
 * they arrive. loopRequest is the shared state that decides what the params callback does next.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.Urls;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.BindLinkVisualTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;

import com.bravora.commonutils.utils.JsonUtils;

public class SwitchToLinkVisualTask extends BaseTask {

    private DeviceSetupInfo setupInfo;

    /**
     * Child tasks are built once by createSubTasks and reused on each start. Each is stopped
     * before being executed again, and cancel2 discards all three.
     */
    private BaseTask linkVisualParamsTask;
    private BaseTask connectTask;
    private BaseTask bindTask;

    /**
     * False for the first params request. It becomes true once the device connects without usable
     * params, and then the params callback binds on success and fails with -32 on failure. It is
     * volatile because child-task callbacks read it.
     */
    private volatile boolean loopRequest;

    public SwitchToLinkVisualTask(@NonNull Context context, DeviceSetupTag tag, int flag) {
        super(context, tag, flag);
    }

    /**
     * Detaches each child's listener before cancelling it, so a late child callback cannot reach
     * this task. Nulling the fields makes the next onStart build fresh children.
     */
    @Override
    public void cancel2() {
        super.cancel2();
        if (null != linkVisualParamsTask) {
            linkVisualParamsTask.setListener(null);
            linkVisualParamsTask.cancel2();
            linkVisualParamsTask = null;
        }

        if (null != connectTask) {
            connectTask.setListener(null);
            connectTask.cancel2();
            connectTask = null;
        }

        if (null != bindTask) {
            bindTask.setListener(null);
            bindTask.cancel2();
            bindTask = null;
        }
    }

    /**
     * Succeeds only with setup info that has a non-empty eseeId; a missing or wrong-typed first
     * argument is caught and yields false.
     */
    @Override
    protected boolean prepare(Object... args) {
        try {
            setupInfo = (DeviceSetupInfo) args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null != setupInfo && !TextUtils.isEmpty(setupInfo.getEseeId());
    }

    /**
     * loopRequest is reset so a restart begins with a plain params request, not a looped one.
     */
    @Override
    protected void onStart() {
        if (!isSwitchSupported()) {
            DeviceLog.log("MyTaskSwitch2LinkVisual", "Battery device not support switch to linkvisual.");
            setState(TaskStateHelper.COMMON.SKIP);
            requestComplete(setupInfo, true);
            return;
        }

        setState(TaskStateHelper.COMMON.DEFAULT);
        createSubTasks();
        loopRequest = false;

        if (null != setupInfo.getCodeExtra()) {
            if (setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                DeviceLog.log("MyTaskSwitch2LinkVisual", "Extend QR code contain [LinkVisual] ability, try to connect device by p2p.");
                startConnectDevice();
            } else {
                DeviceLog.log("MyTaskSwitch2LinkVisual", "Extend QR code not contain [LinkVisual] ability, try to get from server.");
                requestThirdDeviceParams();
            }
        } else {
            DeviceLog.log("MyTaskSwitch2LinkVisual", "Not extend QR code.");
            requestThirdDeviceParams();
        }
    }

    /**
     * Unlike cancel2, this only asks running children to stop and keeps them and their listeners
     * for a later start.
     */
    @Override
    protected void onStop() {
        if (null != linkVisualParamsTask) {
            linkVisualParamsTask.requestStop();
        }

        if (null != connectTask) {
            connectTask.requestStop();
        }

        if (null != bindTask) {
            bindTask.requestStop();
        }
    }

    /**
     * Returns false for device type 57 in the code extension, or for a serial id starting with
     * "JAB". For serial "JAB001" it returns false, so onStart marks SKIP and completes with the
     * unchanged setup info.
     */
    private boolean isSwitchSupported() {
        return (!(null != setupInfo.getCodeExtra() && setupInfo.getCodeExtra().getDeviceType() == 57 /*57 指示灯电池机*/)
                && !(!TextUtils.isEmpty(setupInfo.getSerialId()) && setupInfo.getSerialId().startsWith("JAB")));
    }

    /**
     * Stops a running connect before executing it again, so only one attempt runs at a time. It
     * does nothing until createSubTasks has built the task.
     */
    private void startConnectDevice() {
        if (null != connectTask) {
            if (connectTask.isRunning()) {
                connectTask.requestStop();
            }
            DeviceLog.log("MyTaskSwitch2LinkVisual", "Start exec [CONNECT_DEVICE_2] task ...");
            connectTask.exec2(0, setupInfo, false);
            setState(TaskStateHelper.CONNECT.P2P_CONNECTING);
        }
    }

    private void startBindDevice(boolean delay) {
        if (null != bindTask) {
            if (bindTask.isRunning()) {
                bindTask.requestStop();
            }
            DeviceLog.log("MyTaskSwitch2LinkVisual", "Start exec [LINKVISUAL_BIND] task ...");
            // The first argument is the start delay: 2000 ms after a fresh connect, and 0 when the
            // looped params request has succeeded.
            bindTask.exec2(delay ? 2000 : 0, setupInfo, false, 10);
            setState(TaskStateHelper.LINKVISUAL.BIND_DEVICE_DEFAULT);
        }
    }

    private void requestThirdDeviceParams() {
        if (null != linkVisualParamsTask) {
            if (linkVisualParamsTask.isRunning()) {
                linkVisualParamsTask.requestStop();
            }
            DeviceLog.log("MyTaskSwitch2LinkVisual", "Start exec [THIRD_DEVICE_PARAMS] task with loop[" + loopRequest + "]...");
            // The looped request starts after 1000 ms and passes 10 instead of 0 as its second
            // parameter. The other parameters are unchanged.
            if (loopRequest) {
                linkVisualParamsTask.exec2(1000, setupInfo, 10, 5000L, 2);
            } else {
                linkVisualParamsTask.exec2(0, setupInfo, 0, 5000L, 2);
            }
            setState(loopRequest ? TaskStateHelper.THIRD_DEVICE.REQUEST_THIRDPARAM_WITH_LOOP
                    : TaskStateHelper.THIRD_DEVICE.REQUEST_THIRDPARAM);
        }
    }

    private void createSubTasks() {
        if (null == linkVisualParamsTask) {
            linkVisualParamsTask = new GetDeviceInfoTask(context, DeviceSetupTag.THIRD_DEVICE_PARAMS_V2, 0);
            linkVisualParamsTask.setListener(new DeviceSetupCallback() {
                @Override
                public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                    return false;
                }

                @Override
                public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                    if (!running) {
                        return;
                    }
                    // Only a DeviceSetupInfo counts as params received. A first request that
                    // succeeds goes on to connect, and a looped request that succeeds goes on to
                    // bind.
                    if (data instanceof DeviceSetupInfo) {
                        DeviceLog.log("MyTaskSwitch2LinkVisual", "Get linkvisual params from server success, loop [" + loopRequest + "].");
                        setState(TaskStateHelper.THIRD_DEVICE.REQUEST_THIRDPARAM_SUCCESS);
                        if (loopRequest) {
                            startBindDevice(false);
                        } else {
                            startConnectDevice();
                        }
                    } else {
                        DeviceLog.log("MyTaskSwitch2LinkVisual", "LinkVisual params is NULL, loop [ " + loopRequest + "].");
                        setState(TaskStateHelper.THIRD_DEVICE.REQUEST_THIRDPARAM_FAILED);
                        // A failed looped request fails the whole task with -32. A failed first
                        // request ends the task as a success with the unchanged setup info,
                        // marking SUCCESS_EMPTY only when the child returned the Integer -32.
                        if (loopRequest) {
                            requestError(-32);
                        } else {
                            DeviceLog.log("MyTaskSwitch2LinkVisual", "LinkVisual params is empty [" + data + "], abort.");
                            if (data instanceof Integer && -32 == (Integer) data) {
                                setState(TaskStateHelper.THIRD_DEVICE.REQUEST_THIRDPARAM_SUCCESS_EMPTY);
                            }
                            // 直接结束
                            requestComplete(setupInfo, true);
                        }
                    }
                }

                @Override
                public void onSetupError(DeviceSetupTag tag, Object data) {

                }
            });
        }

        if (null == connectTask) {
            connectTask = new ConnectDeviceTask(context, DeviceSetupTag.CONNECT_DEVICE_2, 5000);
            connectTask.setListener(new DeviceSetupCallback() {
                @Override
                public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                    if (!running) {
                        return true;
                    }
                    // At 25000 ms or more (for example a step reporting 25010) the task marks
                    // TIMEOUT and fails with -32. The callback returns true on that path and after
                    // a stop, and false otherwise.
                    if (cost >= 25 * 1000) {
                        DeviceLog.log("MyTaskSwitch2LinkVisual", "Connect device timeout with cost " + cost + " ms.");
                        setState(TaskStateHelper.CONNECT.TIMEOUT);
                        requestError(-32);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                    if (!running) {
                        return;
                    }
                    DeviceLog.log("MyTaskSwitch2LinkVisual", "Connect device success, prepare send [AppBound] to device");
                    setState(TaskStateHelper.CONNECT.CONNECTED);

                    // 发送AppBound
                    sendAppBoundToDevice();

                    // sendAppBoundToDevice has already run before this point. Binding starts after
                    // 2000 ms only when the setup info holds third-party info whose channel is
                    // "2"; any other case falls back to the looped params request.
                    if (setupInfo.hasThirdDeviceInfo() && "2".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        // 已有三方隧道参数, 直接开启绑定设备任务
                        DeviceLog.log("MyTaskSwitch2LinkVisual", "Third params has got, exec bind task.");
                        startBindDevice(true);
                    } else {
                        // 没有三方隧道参数, 循环重新获取
                        loopRequest = true;
                        requestThirdDeviceParams();
                    }
                }

                @Override
                public void onSetupError(DeviceSetupTag tag, Object data) {
                    if (!running) {
                        return;
                    }
                    DeviceLog.log("MyTaskSwitch2LinkVisual", "Get an error code [" + data + "] when connect device.");
                    setState(TaskStateHelper.CONNECT.FAILED);
                    requestError(data);
                }
            });
        }

        if (null == bindTask) {
            bindTask = new BindLinkVisualTask(context, DeviceSetupTag.LINKVISUAL_BIND, 0);
            bindTask.setListener(new DeviceSetupCallback() {
                @Override
                public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                    return false;
                }

                @Override
                public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                    if (!running) {
                        return;
                    }
                    // Bind data that is neither a DeviceSetupInfo nor an Integer is ignored, so
                    // the task neither completes nor fails from that callback.
                    if (data instanceof DeviceSetupInfo) {
                        DeviceLog.log("MyTaskSwitch2LinkVisual", "Bind device success.");
                        setState(TaskStateHelper.LINKVISUAL.BIND_DEVICE_SUCCESS);
                        // The bind result replaces the stored setup info, so the completion
                        // reports what the bind task returned.
                        setupInfo = (DeviceSetupInfo) data;
                        requestComplete(setupInfo, true);
                    } else if (data instanceof Integer) {
                        DeviceLog.log("MyTaskSwitch2LinkVisual", "Bind device failed with " + data);
                        setState(TaskStateHelper.LINKVISUAL.BIND_DEVICE_FAILED);
                        requestError(data);
                    }
                }

                @Override
                public void onSetupError(DeviceSetupTag tag, Object data) {

                }
            });
        }
    }

    /**
     * Builds a temporary DeviceInfo from the setup info and gets or creates a device wrapper for
     * it through DeviceListManager. It then commits an AppBound setting through the wrapper's
     * settings editor. A missing manager or wrapper marks ERROR and fails with -33.
     */
    private void sendAppBoundToDevice() {
        DeviceListManager manager = DeviceListManager.getInstance();
        if (null == manager) {
            DeviceLog.log("MyTaskSwitch2LinkVisual", "Something was wrong!");
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
            return;
        }

        DeviceInfo temporaryDeviceInfo = new DeviceInfo();
        temporaryDeviceInfo.setEseeid(setupInfo.getEseeId());
        temporaryDeviceInfo.setTutkid(setupInfo.getTutkId());
        // System is "TUTK" only when a TUTK id is present, and empty otherwise.
        temporaryDeviceInfo.setSystem(!TextUtils.isEmpty(setupInfo.getTutkId()) ? "TUTK" : "");
        temporaryDeviceInfo.setDevice_user(setupInfo.getDeviceUser());
        temporaryDeviceInfo.setDevice_password(setupInfo.getDevicePassword());
        // The verify value is derived from the current time, the device user and the password.
        temporaryDeviceInfo.setVerify(JsonUtils.createVerify(System.currentTimeMillis(), temporaryDeviceInfo.getDevice_user(), setupInfo.getDevicePassword()));
        temporaryDeviceInfo.setChannel_count(setupInfo.getChannelCount());

        BaseDevWrapper wrapper = DeviceListManager.getInstance().getOrCreateWrapper(temporaryDeviceInfo, true);
        if (null != wrapper) {
            DeviceSettingsEditor editor = wrapper.getDevice().getOptions().getSettingsEditor();
            editor.reset();
            editor.clearPending();
            editor.setAppBound("", "", Urls.extraPath);
            editor.commit();
            setState(TaskStateHelper.CONNECT.P2P_SEND);
            DeviceLog.log("MyTaskSwitch2LinkVisual", "[AppBound] was sent, waiting device be online.");
        } else {
            DeviceLog.log("MyTaskSwitch2LinkVisual", "Create temporary device wrapper failed.");
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
        }
    }
}
