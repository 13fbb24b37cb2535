/*
 * Runs a device setup flow as an ordered list of tasks and turns its progress into cost figures
 * and compact state strings. A DeviceSetupType picks a table in DeviceSetupParams: column 0 at
 * each index gives the step's tag, and column 1 gives a numeric code. start and nextTag walk that
 * table, reusing or building a BaseTask per tag. executeCurrent/executeTask run a task, and
 * finishCurrent records elapsed time. encodeState writes a state string that parseErrorInfo reads
 * back. setDevice should be called before tasks are built, since each task gets the callback only
 * when it is created.
 */
package com.dalvafen.device.task;

import android.content.Context;

import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.task.ExecuteInfo;
import com.dalvafen.device.pojo.task.TaskErrorInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.bluetooth.BluetoothConnectTask;
import com.dalvafen.device.task.bluetooth.BluetoothScanTask;
import com.dalvafen.device.task.bluetooth.BluetoothWifiSendTask;
import com.dalvafen.device.task.list.AddDeviceToServerTask;
import com.dalvafen.device.task.list.CheckBindModeTask;
import com.dalvafen.device.task.list.CloudStatusTask;
import com.dalvafen.device.task.list.CreateGroupTask;
import com.dalvafen.device.task.list.DeviceAddTask;
import com.dalvafen.device.task.list.DeviceInfoTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.list.GetDeviceGroupListTask;
import com.dalvafen.device.task.list.GetDeviceInfoTask;
import com.dalvafen.device.task.list.GroupSetupTask;
import com.dalvafen.device.task.list.PrivateStoreTask;
import com.dalvafen.device.task.list.QrDeviceQueryTask;
import com.dalvafen.device.task.list.SetPrivateInfoTask;
import com.dalvafen.device.task.list.ShareBindTask;
import com.dalvafen.device.task.list.SwitchToLinkVisualTask;
import com.dalvafen.device.task.network.DeviceDetailTask;
import com.dalvafen.device.task.network.DeviceNickSetupTask;
import com.dalvafen.device.task.network.DeviceSetupTask;
import com.dalvafen.device.task.network.IpDuplicateCheckTask;
import com.dalvafen.device.task.network.IpSetupTask;
import com.dalvafen.device.task.network.PasswordInputTask;
import com.dalvafen.device.task.network.ShowConnectWifiTask;
import com.dalvafen.device.task.request.DeviceDeleteTask;
import com.dalvafen.device.task.request.DeviceQueryTask;
import com.dalvafen.device.task.setup.BindLinkVisualTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.device.task.setup.GenerateQrCodeTask;
import com.dalvafen.device.task.setup.ModifyPasswordTask;
import com.dalvafen.device.task.setup.SendQrSessionTask;
import com.dalvafen.device.task.setup.SetTimezoneTask;
import com.dalvafen.device.task.wifi.ConnectUserWifiTask;
import com.dalvafen.device.task.wifi.SendWifiInfoTask;
import com.dalvafen.device.task.wifi.WaitWifiAutoTask;
import com.dalvafen.device.task.wifi.WifiConnectTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.device.task.wifi.WifiSetupTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DeviceSetupManager {
    private Context context;
    private DeviceSetupCallback callback;
    /**
     * Task that executeCurrent, finishCurrent and the getCurrent* queries act on; set by
     * selectTaskAt or executeTask.
     */
    private BaseTask currentTask;
    private DeviceSetupType type;
    /**
     * Position in the type's table, starting at -1 so that nextTag after resetIndex selects index
     * 0.
     */
    private int currentIndex;
    /**
     * Tasks in creation order; selectTaskAt treats a list position as the same table index, and
     * the state and cost reports iterate in this order.
     */
    private List<BaseTask> tasks;
    /**
     * Epoch millis stamped by the first execution after a finishCurrent; 0 means nothing is being
     * timed.
     */
    private long startTime;
    /**
     * One elapsed value per finishCurrent call, summed by getTotalCost.
     */
    private List<Long> costs;

    /**
     * Reads the string from encodeState: two digits of type ordinal, two of tag ordinal, a '1'/'0'
     * timeout flag, then one character per step. For example, "0207" + "0" + three characters
     * gives type ordinal 2, tag ordinal 7 and no timeout. Each of the three characters is then
     * applied to the tag at table positions 0, 1 and 2 of that type. Any parse or index failure is
     * caught, and the info built so far (or null if it failed before creation) is returned.
     */
    public static TaskErrorInfo parseErrorInfo(String data) {
        TaskErrorInfo info = null;
        try {
            int deviceType = Integer.parseInt(data.substring(0, 2));
            int errCode = Integer.parseInt(data.substring(2, 4));
            boolean timeOut = data.substring(4, 5).equals("1");
            int beginIndex = 5;
            // Ordinals index the enum value arrays directly, so an out-of-range number throws into
            // the catch.
            DeviceSetupType setupType = DeviceSetupType.values()[deviceType];
            DeviceSetupTag tag = DeviceSetupTag.values()[errCode];
            info = new TaskErrorInfo();
            info.setErrCode(tag);
            info.setTimeout(timeOut);
            int count = 0;
            // 每个任务的状态占一个字符
            do {
                // The position in the string selects the tag from column 0 of the decoded type's
                // table, not from any live task list.
                Object object = DeviceSetupParams.get(setupType, count++, 0);
                int lastIndex = beginIndex + 1;
                String stateCode = data.substring(beginIndex, lastIndex);
                TaskStateHelper.applyStateCode((DeviceSetupTag) object, stateCode, info);
                beginIndex = lastIndex;
            } while (beginIndex != data.length());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return info;
    }

    public DeviceSetupManager(Context context) {
        this.context = context;
        // 默认COMMON类型
        this.type = DeviceSetupType.COMMON;
        // -1 lets nextTag behave like start on its first call.
        this.currentIndex = -1;
        this.tasks = new ArrayList<>();
        this.startTime = 0;
        this.costs = new ArrayList<>();
    }

    /**
     * Maps each tag to the task class that handles it. The third argument is passed unchanged: 0
     * for most steps, and values from 6000 to 20000 for Wi-Fi, device connection, search and
     * Bluetooth steps. A tag with no case returns null, and selectTaskAt then adds nothing.
     */
    private BaseTask createTask(DeviceSetupTag tag) {
        BaseTask task = null;
        switch (tag) {
            case CHECK_ID_FORMAT:
                task = new DeviceSetupTask(context, tag, 0);
                break;
            case GET_DEVICE_INFO_V2:
            case THIRD_DEVICE_PARAMS_V2:
                task = new GetDeviceInfoTask(context, tag, 0);
                break;
            case CHECK_IP_FORMAT:
                task = new IpSetupTask(context, tag, 0);
                break;
            case GET_PRIVATE_INFO:
                task = new PrivateStoreTask(context, tag, 0);
                break;
            case CHECK_IP_EXIST:
                task = new IpDuplicateCheckTask(context, tag, 0);
                break;
            case SET_PRIVATE_INFO:
                task = new SetPrivateInfoTask(context, tag, 0);
                break;
            case GET_GROUP_LIST:
                task = new GetDeviceGroupListTask(context, tag, 0);
                break;
            case CHECK_GP_NAME_EXIST:
                // A network-package class with the same simple name as the list-package
                // GroupSetupTask used for MODIFY_GP_ON_SERVER, so it is fully qualified.
                task = new com.dalvafen.device.task.network.GroupSetupTask(context, tag, 0);
                break;
            case ADD_GP_TO_SERVER:
                task = new CreateGroupTask(context, tag, 0);
                break;
            case MODIFY_GP_ON_SERVER:
                task = new GroupSetupTask(context, tag, 0);
                break;
            case CHECK_NICK_EXIST:
                task = new DeviceNickSetupTask(context, tag, 0);
                break;
            case REMOVE_SHARE_DEVICE:
                task = new ShareBindTask(context, tag, 0);
                break;
            case ADD_TO_SERVER:
                task = new AddDeviceToServerTask(context, tag, 0);
                break;
            case MODIFY_ON_SERVER:
                task = new DeviceAddTask(context, tag, 0);
                break;
            case GET_DEVICE_LIST:
            case SEARCH_DEVICE_ON_SERVER:
                task = new DeviceListTask(context, tag, 0);
                break;
            case GET_TEMP_DEVICE_LIST:
                task = new DeviceQueryTask(context, tag, 0);
                break;
            case DELETE_TEMP_DEVICE:
                task = new DeviceDeleteTask(context, tag, 0);
                break;
            case QUERY_ID_BY_SESSION:
                task = new QrDeviceQueryTask(context, tag, 0);
                break;
            case SHOW_PASSWORD_INPUT:
                task = new PasswordInputTask(context, tag, 0);
                break;
            case SHOW_CONNECT_WIFI:
                task = new ShowConnectWifiTask(context, tag, 0);
                break;
            case CONNECT_WIFI_Q:
                task = new ConnectUserWifiTask(context, tag, 0);
                break;
            case CONNECT_DEVICE_AP:
            case CONNECT_USER_WIFI:
                // Both the device access point and the user's Wi-Fi use the same task class with
                // 18000.
                task = new WifiConnectTask(context, tag, 18000);
                break;
            // The two connection attempts use one class with different values (8000 versus 10000);
            // findTaskByTag lets them share one instance.
            case CONNECT_DEVICE_1:
                task = new ConnectDeviceTask(context, tag, 8000);
                break;
            case CONNECT_DEVICE_2:
                task = new ConnectDeviceTask(context, tag, 10000);
                break;
            case GET_DEVICE_SETUP_INFO:
                task = new com.dalvafen.device.task.setup.GetDeviceInfoTask(context, tag, 10000);
                break;
            case SET_WIFI_TO_DEVICE:
                task = new WifiSetupTask(context, tag, 6000);
                break;
            case SET_PWD_TO_DEVICE:
                task = new ModifyPasswordTask(context, tag, 0);
                break;
            case SET_TIMEZONE_FOR_DEVICE:
                task = new SetTimezoneTask(context, tag, 6000);
                break;
            case GET_APP_ADD_MODE:
                task = new CheckBindModeTask(context, tag, 0);
                break;
            case GET_TUTK_BOND:
                task = new DeviceInfoTask(context, tag, 0);
                break;
            case SEND_SESSION_TO_DEVICE_BY_OPT:
                task = new SendQrSessionTask(context, tag, 0);
                break;
            case SEND_WIFI_INFO_TO_DEVICE:
                task = new SendWifiInfoTask(context, tag, 10000);
                break;
            case SEARCH_DEVICE_1:
                task = new WifiSearchTask(context, tag, 10000);
                break;
            case GENERATE_DEVICE_DETAIL_INFO:
                task = new DeviceDetailTask(context, tag, 0);
                break;
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                task = new WaitWifiAutoTask(context, tag, 16000);
                break;
            case LINKVISUAL_BIND:
                task = new BindLinkVisualTask(context, tag, 0);
                break;
            case SEARCH_DEVICE_2:
                task = new WifiSearchTask(context, tag, 20000);
                break;
            case DEVICE_CLOUD_PROMOTION:
                task = new CloudStatusTask(context, tag, 0);
                break;
            case SCAN_BT_DEVICE:
                task = new BluetoothScanTask(context, tag, 0);
                break;
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                task = new BluetoothWifiSendTask(context, tag, 15000);
                break;
            case CONNECT_BLUETOOTH:
                task = new BluetoothConnectTask(context, tag, 10000);
                break;
            case SWITCH_2_LINKVISUAL:
                task = new SwitchToLinkVisualTask(context, tag, 0);
                break;
            case GENERATE_PAIR_QRCODE:
                task = new GenerateQrCodeTask(context, tag, 0);
                break;
        }
        if (null != task) {
            // The listener is the callback held at creation time; calling setDevice later does not
            // update tasks already built.
            task.setListener(callback);
        }
        return task;
    }

    /**
     * Returns the first task with the given tag. CONNECT_DEVICE_1 and CONNECT_DEVICE_2 are
     * interchangeable: a task carrying one is retagged to the other and reused, so the flow keeps
     * a single connection task.
     */
    private BaseTask findTaskByTag(DeviceSetupTag tag) {
        for (BaseTask task : tasks) {
            if (task.getTag2() == tag) {
                return task;
            } else if (task.getTag2() == DeviceSetupTag.CONNECT_DEVICE_1
                    && tag == DeviceSetupTag.CONNECT_DEVICE_2) {
                task.setTag(DeviceSetupTag.CONNECT_DEVICE_2);
                return task;
            } else if (task.getTag2() == DeviceSetupTag.CONNECT_DEVICE_2
                    && tag == DeviceSetupTag.CONNECT_DEVICE_1) {
                task.setTag(DeviceSetupTag.CONNECT_DEVICE_1);
                return task;
            }
        }
        return null;
    }

    /**
     * For an index already covered by the list, reuses that task. Otherwise it looks up the tag in
     * the type's table, reuses any task with that tag, or creates one and appends it. A reused
     * task is not appended again, so later indices may again go through the table. When the table
     * yields null, currentTask keeps its previous value and null is returned, which callers can
     * take as the end of the flow.
     */
    private DeviceSetupTag selectTaskAt(int index) {
        DeviceSetupTag result;
        if (tasks.size() > index) {
            currentTask = tasks.get(index);
            result = currentTask.getTag2();
        } else {
            result = (DeviceSetupTag) DeviceSetupParams.get(type, index, 0);
            if (null != result) {
                currentTask = findTaskByTag(result);
                if (null == currentTask) {     // 等于null表示未创建过
                    currentTask = createTask(result);
                    if (null != currentTask) {
                        tasks.add(currentTask);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Cancels and drops every task; currentTask and currentIndex still hold their old values
     * afterwards.
     */
    public void releaseTasks() {
        for (BaseTask task : tasks) {
            task.cancel2();
        }
        tasks.clear();
    }

    /**
     * Starts timing only if no interval is open, so repeated executions before finishCurrent count
     * as one interval. Returns false when no task is selected.
     */
    public boolean executeCurrent(long timeout, Object... params) {
        if (null != currentTask) {
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            return currentTask.exec2(timeout, params);
        }
        return false;
    }

    /**
     * Runs a task already in the list by tag without going through the table. Tags never selected
     * are not found, and the method returns false.
     */
    public boolean executeTask(DeviceSetupTag tag, long timeout, Object... params) {
        // 如果是当前的，直接执行
        if (null != currentTask && currentTask.getTag2() == tag) {
            return executeCurrent(timeout, params);
        }
        // 如果不是当前的，就找到并执行
        int taskCount = tasks.size();
        for (int i = 0; i < taskCount; i++) {
            BaseTask task = tasks.get(i);
            if (task.getTag2() == tag) {
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                }
                // Moving currentIndex to the list position makes a following nextTag continue
                // after this task.
                currentIndex = i;
                currentTask = task;
                return task.exec2(timeout, params);
            }
        }
        return false;
    }

    /**
     * Restarts at index 0; the existing tasks are kept and reused by position.
     */
    public DeviceSetupTag start() {
        currentIndex = 0;
        return selectTaskAt(currentIndex);
    }

    /**
     * Sums the intervals recorded by finishCurrent, e.g. 3500 and 1200 give 4700.
     */
    public long getTotalCost() {
        long total = 0;
        for (Long cost : costs) {
            total += cost;
        }
        return total;
    }

    public DeviceSetupType getType() {
        return type;
    }

    /**
     * Builds one line per ExecuteInfo, such as "TAG: 120, 340, ". A null cost list prints "0". The
     * report ends with a "Total: " line from getTotalCost, so the per-step lines and the total
     * come from different sources.
     */
    public String buildCostReport() {
        String result = "";
        for (BaseTask task : tasks) {
            for (ExecuteInfo info : task.getExecuteInfos()) {
                String taskStr = result + info.getTag();
                taskStr += ": ";
                List<Long> costList = info.getCostList();
                if (null == costList) {
                    taskStr += "0";
                } else {
                    for (Long cost : costList) {
                        taskStr += cost;
                        taskStr += ", ";
                    }
                }
                taskStr += "\n";
                result = taskStr;
            }
        }

        result += "Total: ";
        result += getTotalCost();
        result += "\n";

        return result;
    }

    /**
     * Adds every value in every task's ExecuteInfo cost lists, unlike getTotalCost, which uses the
     * finishCurrent intervals.
     */
    public long sumCosts() {
        long result = 0;
        if (null != tasks) {
            for (BaseTask task : tasks) {
                for (ExecuteInfo info : task.getExecuteInfos()) {
                    List<Long> costList = info.getCostList();
                    if (null != costList) {
                        int costSize = costList.size();
                        for (int i = 0; i < costSize; i++) {
                            result += costList.get(i);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads column 1 of the type's table at currentIndex and expects an Integer; returns 0 when no
     * task is selected or the entry is null.
     */
    public int getCurrentCode() {
        if (null != currentTask) {
            Object code = DeviceSetupParams.get(type, currentIndex, 1);
            if (null != code) {
                return (Integer) code;
            }
        }
        return 0;
    }

    /**
     * Writes the layout parseErrorInfo reads. Ordinal 3 formats as "03", but ordinals above 99
     * give three digits and shift the fixed offsets the parser uses. State codes follow in list
     * order and then ExecuteInfo order.
     */
    public String encodeState(DeviceSetupTag tag, boolean isTimeOut) {
        DecimalFormat df = new DecimalFormat("00");
        StringBuilder result = new StringBuilder();
        result.append(df.format(type.ordinal()));
        result.append(df.format(tag.ordinal()));
        result.append(isTimeOut ? "1" : "0");
        for (BaseTask task : tasks) {
            for (ExecuteInfo info : task.getExecuteInfos()) {
                String stateStr = TaskStateHelper.stateToCode(info.getState());
                result.append(stateStr);
            }
        }
        return result.toString();
    }

    /**
     * A readable form of the same data: type, tag and timeout lines, then one "TAG: state" line
     * per ExecuteInfo.
     */
    public String describeState(DeviceSetupTag tag, boolean isTimeOout) {
        String desc = "devType: " + type + "\ntask: " + tag + "\ntimeout: " + isTimeOout + "\n";

        for (BaseTask task : tasks) {
            for (ExecuteInfo info : task.getExecuteInfos()) {
                String stateStr = desc + info.getTag();
                stateStr += ": ";
                stateStr += info.getState();
                stateStr += "\n";
                desc = stateStr;
            }
        }

        return desc;
    }

    /**
     * Only the first task with a matching tag is summed; null entries and empty cost lists add
     * nothing. Returns 0 when no task matches.
     */
    public long getCostOf(DeviceSetupTag tag) {
        long result = 0;
        for (BaseTask task : tasks) {
            if (null != task && task.getTag2().equals(tag)) {
                // 找到
                for (ExecuteInfo info : task.getExecuteInfos()) {
                    if (null == info) {
                        continue;
                    }
                    List<Long> costList = info.getCostList();
                    if (null != costList && !costList.isEmpty()) {
                        int costSize = costList.size();
                        for (int i = 0; i < costSize; i++) {
                            result += costList.get(i);
                        }
                    }
                }
                break;
            }
        }
        return result;
    }

    /**
     * Returns null when no task carries the tag.
     */
    public Enum getStateOf(DeviceSetupTag tag) {
        Enum result = null;
        for (BaseTask task : tasks) {
            if (null != task && task.getTag2().equals(tag)) {
                // 找到
                result = task.getState();
                break;
            }
        }
        return result;
    }

    public DeviceSetupTag getCurrentTag() {
        if (null != currentTask) {
            return currentTask.getTag2();
        }
        return null;
    }

    /**
     * Returns the selected task's getRemainingTimeout value, or 0 with no task.
     */
    public long getCurrentCost() {
        if (null != currentTask) {
            return currentTask.getRemainingTimeout();
        }
        return 0;
    }

    /**
     * Returns the selected task's isRunning value, or false with no task.
     */
    public boolean isCurrentTimeout() {
        if (null != currentTask) {
            return currentTask.isRunning();
        }
        return false;
    }

    public void resetIndex() {
        currentIndex = -1;
    }

    /**
     * Advances one table step; after resetIndex this selects index 0.
     */
    public DeviceSetupTag nextTag() {
        currentIndex ++;
        return selectTaskAt(currentIndex);
    }

    public void setDevice(DeviceSetupCallback callback) {
        this.callback = callback;
    }

    public void setType(DeviceSetupType setupType) {
        type = setupType;
    }

    /**
     * Marks the selected task with markSkipped; returns false only when no task is selected.
     */
    public boolean startCurrent() {
        if (null != currentTask) {
            currentTask.markSkipped();
            return true;
        }
        return false;
    }

    /**
     * Closes the timing interval opened by execution: for example, a start at 1000 and a finish at
     * 4500 store 3500. Resetting startTime lets the next execution open a fresh interval before
     * the task is asked to stop.
     */
    public boolean finishCurrent() {
        if (null != currentTask) {
            long cost = System.currentTimeMillis() - startTime;
            startTime = 0;
            costs.add(cost);
            currentTask.requestStop();
            return true;
        }
        return false;
    }
}
