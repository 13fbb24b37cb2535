/*
 * Receives dispatched messages and forwards them as events to the AnalysysAgent SDK, first
 * rewriting the payloads of two sources into readable labels. Messages that arrive before a
 * two-second startup timer finishes, or before AgentProcess reports it is initialized, are queued.
 * The queue is drained the next time accepts runs after both conditions hold. For each message,
 * handle copies the subclass-generated content and normalizeContent strips the common device
 * fields. It then routes the copy by source to the add-device or device-list rewriter. The
 * possibly renamed event is tracked if the copy is not empty.
 */
package com.dalvafen.http.log;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.analysys.AnalysysAgent;
import com.analysys.process.AgentProcess;
import com.dalvafen.bussiness.message.Message2;
import com.dalvafen.bussiness.message.MessageHandler;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.utils.AddDeviceCodeUtils;
import com.bravora.commonutils.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import app.startup.AppInit;

public class EventLogTracker implements MessageHandler {

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile EventLogTracker instance;
    private ArrayList<String> trackedSources;
    /**
     * Common fields that normalizeContent removes from every payload; they are the keys BaseLog
     * adds in appendBaseLog.
     */
    private String[] ignoredKeys; // 不需要的字段
    private ArrayList<String> userKeys;
    /**
     * Capability flag keys that cleanExitAddDeviceFields strips when an add-device flow is
     * reported as an exit.
     */
    private String[] abilityKeys; // 需要删除的关于 ability 的 key

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    private EventLogTracker() {
        initialize();
    }

    /**
     * Turns a raw add-device payload into readable fields and returns the event name. The name is
     * "ExitAddDevice" when Msg mentions Interruption and Result was not 1, otherwise "AddDevice".
     * Msg, Result, Event, DeviceType and Code are removed up front and re-added only in translated
     * form, so a value that fails to translate is missing from the event.
     */
    private String handleAddDeviceEvent(String key, Map<String, Object> content) {
        Object msg = content.remove("Msg");
        Object result = content.remove("Result");
        Object event = content.remove("Event");
        Object deviceTypeObject = content.remove("DeviceType");
        Object ability = content.remove("Code");
        boolean success = false;
        if (null != result) {
            try {
                // The cast succeeds only for an Integer. Any other type throws, the exception is
                // swallowed, success stays false and no Status field is added.
                success = (1 == (int) result);
                content.put("Status", 1 == (int) result ? "成功" : "失败"); // 1 为成功，其余为失败
            } catch (Exception e) {
            }
        }

        boolean isInterruption = false;
        if (null != msg) {
            ArrayList<Object> codeList = new ArrayList<>();
            String[] msgs = null;
            try {
                isInterruption = msg.toString().contains("Interruption");
                // Msg is a dash-separated list of codes, so "A-B" becomes a two-entry list of
                // translated codes. The list is kept only when the attempt did not succeed.
                msgs = msg.toString().split("-");
            } catch (Exception e) {
            }
            if (null != msgs) {
                for (String code : msgs) {
                    String translate = AddDeviceCodeUtils.translateMsgCode(code);
                    codeList.add(translate);
                }
            }
            if (!codeList.isEmpty() && !success) {
                content.put("Msg", codeList);
            }
        }
        if (null != event) {
            ArrayList<String> eventList = new ArrayList<>();
            try {
                // Each event entry with an S value adds the page title for the first four
                // characters of its C string. An exception stops the loop, but titles collected
                // before it are still written to AddPath.
                JSONArray eventArray = (JSONArray) event;
                for (int i = 0; i < eventArray.length(); i++) {
                    JSONObject eventObject = eventArray.getJSONObject(i);
                    if (null != eventObject && null != eventObject.opt("S")) {
                        // 取 C 值的前 4 位解析为页面标题
                        String code = eventObject.getString("C").substring(0, 4);
                        String titlePage = AddDeviceCodeUtils.getPageTitle(code);
                        if (!TextUtils.isEmpty(titlePage)) {
                            eventList.add(titlePage);
                        }
                    }
                }
            } catch (Exception e) {
            }

            if (!eventList.isEmpty()) {
                content.put("AddPath", eventList);
            }
        }
        if (null != deviceTypeObject) {
            try {
                int deviceType = (int) deviceTypeObject;
                // These codes run from 0x31 to 0x39 and then continue at 0x41 to 0x44. For example
                // 0x35 reports FLOORLIGHT, and any other integer reports UNDEFINED.
                switch (deviceType) {
                    case 0x31: // 1 IPC
                        content.put("DeviceType", "IPCAM");
                        break;
                    case 0x32: // 2 DVR
                        content.put("DeviceType", "DVR");
                        break;
                    case 0x33: // 3 NVR
                        content.put("DeviceType", "NVR");
                        break;
                    case 0x34: // 4 LAMP
                        content.put("DeviceType", "LAMP");
                        break;
                    case 0x35: // 5 FLOORLIGHT
                        content.put("DeviceType", "FLOORLIGHT");
                        break;
                    case 0x36: // 6 门铃
                        content.put("DeviceType", "门铃");
                        break;
                    case 0x37: // 7 GateWay
                        content.put("DeviceType", "GATEWAY");
                        break;
                    case 0x38: // 8 7寸屏
                        content.put("DeviceType", "7寸屏");
                        break;
                    case 0x39: // 9 电瓶机
                        content.put("DeviceType", "电瓶机");
                        break;
                    case 0x41:
                        content.put("DeviceType", "门铃电池机");
                        break;
                    case 0x42:
                        content.put("DeviceType", "钱柜门铃");
                        break;
                    case 0x43:
                        content.put("DeviceType", "枪球设备");
                        break;
                    case 0x44:
                        content.put("DeviceType", "基站门铃（双目）");
                        break;
                    default:
                        content.put("DeviceType", "UNDEFINED");
                }
            } catch (Exception e) {
            }
        }
        // Capability flags are gathered only when a Code value was present. Each listed key is
        // removed, and if it held a value its name goes into Ability, e.g. WiFi and QR present
        // gives [WiFi, QR].
        if (null != ability) {
            //Code 至事件 中
            ArrayList<String> encList = new ArrayList<String>();
            if (null != content.remove("4G")) {
                encList.add("4G");
            }
            if (null != content.remove("WiFi")) {
                encList.add("WiFi");
            }
            if (null != content.remove("SW")) {
                encList.add("SW");
            }
            if (null != content.remove("QR")) {
                encList.add("QR");
            }
            if (null != content.remove("FE")) {
                encList.add("FE");
            }
            if (null != content.remove("LKV")) {
                encList.add("LKV");
            }
            if (null != content.remove("OneNET")) {
                encList.add("OneNET");
            }
            if (null != content.remove("NVR")) {
                encList.add("NVR");
            }
            if (null != content.remove("SIPC")) {
                encList.add("SIPC");
            }
            if (null != content.remove("BlueTooth")) {
                encList.add("BlueTooth");
            }
            if (null != content.remove("Multi")) {
                encList.add("Multi");
            }
            if (null != content.remove("5GWiFi")) {
                encList.add("5GWiFi");
            }
            if (null != content.remove("CloudCard")) {
                encList.add("CloudCard");
            }
            if (null != content.remove("APN")) {
                encList.add("APN");
            }
            if (null != content.remove("BlueTooth")) {
                encList.add("BlueTooth");
            }
            if (!encList.isEmpty()) {
                content.put("Ability", encList);
            }
        }
        // A failed attempt that mentions Interruption is reported as an exit with its add-device
        // fields cleared. Every other attempt keeps the AddDevice name and gets its AddType
        // translated.
        if (isInterruption && !success) {
            // 取消添加
            cleanExitAddDeviceFields(key, content);
            return "ExitAddDevice";
        }
        translateAddType(key, content);
        return "AddDevice";
    }

    /**
     * Strips the common fields, then rewrites the payload of the two known sources and returns
     * their new event name. Any other source key is returned unchanged, with only the common
     * fields removed.
     */
    private String normalizeContent(String key, Map<String, Object> content) {
        // 移除不应存在的常规项
        for (String ignoredKey : ignoredKeys) {
            content.remove(ignoredKey);
        }

        switch (key) {
            case "AddDeviceV3":
                key = handleAddDeviceEvent(key, content);
                break;
            case "DeviceListV2":
                key = handleDeviceListEvent(key, content);
        }
        return key;
    }

    /**
     * Converts device-list codes into labels and always renames the event to UpdateDevice. Counter
     * and firmware fields are dropped unconditionally, and the four coded fields are removed
     * before translation. A NetType or Status code with no matching case, or any non-Integer
     * value, therefore leaves that field out.
     */
    private String handleDeviceListEvent(String key, Map<String, Object> content) {
        Object netType = content.remove("NetType");
        Object status = content.remove("Status");
        Object error = content.remove("ErrorStatus");
        Object deviceType = content.remove("DeviceType");
        content.remove("Lkv");
        content.remove("DeviceFirmware");
        content.remove("ConnectDur");
        content.remove("ConnectCnt");
        content.remove("DeviceCnt");
        if (null != netType) {
            try {
                int type = (int) netType;
                switch (type) {
                    case 0:
                        // NetType is written back as DeviceNetType, so the tracked event never
                        // carries NetType.
                        content.put("DeviceNetType", "UNDEFINED(多通道)");
                        break;
                    case 1:
                        content.put("DeviceNetType", "Wi-Fi");
                        break;
                    case 2:
                        content.put("DeviceNetType", "4G");
                        break;
                }
            } catch (Exception e) {
            }
        }
        if (null != status) {
            int result = -1;
            try {
                result = (int) status;
                switch (result) {
                    case 0:
                        content.put("Status", "连接失败");
                        break;
                    case 1:
                        content.put("Status", "连接成功");
                        break;
                    case 2:
                        content.put("Status", "连接失败");
                        break;
                    case 3:
                        content.put("Status", "休眠");
                        break;
                }
            } catch (Exception e) {
            }
        }
        if (null != deviceType) {
            try {
                int type = (int) deviceType;
                // These codes start at 1, unlike the 0x31-based codes in handleAddDeviceEvent, so
                // DVR is 2 here but 0x32 in the add-device event.
                switch (type) {
                    case 1:
                        content.put("DeviceType", "IPCAM");
                        break;
                    case 2:
                        content.put("DeviceType", "DVR");
                        break;
                    case 3:
                        content.put("DeviceType", "NVR");
                        break;
                    case 4:
                        content.put("DeviceType", "钱柜门铃");
                        break;
                    case 5:
                        content.put("DeviceType", "GATEWAY");
                        break;
                    case 6:
                        content.put("DeviceType", "7寸屏");
                        break;
                    case 7:
                        content.put("DeviceType", "电瓶机");
                        break;
                    case 8:
                        content.put("DeviceType", "枪球摇头机");
                        break;
                    case 9:
                        content.put("DeviceType", "枪球摄像机");
                        break;
                    case 10:
                        content.put("DeviceType", "基站门铃（双目）");
                        break;
                    default:
                        content.put("DeviceType", "UNDEFINED");
                }
            } catch (Exception e) {
            }
        }
        if (null != error) {
            try {
                int errorStatus = (int) error;
                switch (errorStatus) {
                    case 0:
                        content.put("ErrorStatus", "无流量");
                        break;
                    case 1:
                        content.put("ErrorStatus", "套餐过期");
                        break;
                    case 2:
                        content.put("ErrorStatus", "锁卡");
                        break;
                    case 3:
                        content.put("ErrorStatus", "合约卡/第三方卡");
                        break;
                    case 4:
                        // Code 4 depends on the phone's own connectivity: with no network it
                        // reports a network problem, otherwise an offline device.
                        if (!NetworkUtils.isNetworkAvailable(AppInit.getContext())) {
                            content.put("ErrorStatus", "网络异常");
                        } else {
                            content.put("ErrorStatus", "设备离线");
                        }
                        break;
                    case 5:
                        content.put("ErrorStatus", "密码错误");
                        break;
                    case 6:
                        content.put("ErrorStatus", "卡已失效");
                        break;
                    case 7:
                        content.put("ErrorStatus", "卡可激活");
                        break;
                    case 8:
                        content.put("ErrorStatus", "卡可替换");
                        break;
                    case 9:
                        content.put("ErrorStatus", "卡库存");
                        break;
                    case 10:
                        content.put("ErrorStatus", "卡可测试");
                        break;
                    case 11:
                        content.put("ErrorStatus", "LKV验证失败");
                        break;
                    default:
                        // For an unlisted error code, a label is added only when Status was 0 and
                        // the phone has no network; otherwise ErrorStatus is left out.
                        if (status != null) {
                            if ((int) status == 0 && !NetworkUtils.isNetworkAvailable(AppInit.getContext())) {
                                content.put("ErrorStatus", "网络异常");
                            }
                        }
                }
            } catch (Exception e) {

            }
        }
        // Records whether the app is in the background when the event is processed, not when the
        // log was created.
        content.put("$is_from_background", ActivityStack.getInstance().isBackground());
        return "UpdateDevice";
    }

    /**
     * 清除退出添加设备事件中不需要的字段
     */
    private void cleanExitAddDeviceFields(String key, Map<String, Object> content) {
        // Result, Code and Msg were already removed by handleAddDeviceEvent. Here the translated
        // Status, the AddType and the step details are also cleared for the exit event.
        content.remove("Result");
        content.remove("AddType");
        content.remove("Code");
        content.remove("FW");
        content.remove("APStep");
        content.remove("QuitPage");
        content.remove("ThirdType");
        content.remove("Time");
        content.remove("Status");
        content.remove("Msg");

        for (String abilityKey : abilityKeys) {
            content.remove(abilityKey);
        }
        // The collected page titles are kept under PageTitle_Array instead of AddPath.
        Object addPathObject = content.remove("AddPath");
        if (null != addPathObject) {
            content.put("PageTitle_Array", addPathObject);
        }
    }

    /**
     * Replaces the numeric AddType with a label and drops the step fields. Values 1 to 12 have
     * their own labels and any other integer gets the default label. A non-Integer AddType is
     * dropped, because it was already removed.
     */
    private void translateAddType(String key, Map<String, Object> content) {
        Object type = content.remove("AddType");
        content.remove("FW");
        content.remove("APStep");
        content.remove("QuitPage");
        content.remove("ThirdType");
        if (null != type) {
            try {
                int addType = (int) type;
                switch (addType) {
                    case 0x01:
                        content.put("AddType", "蓝牙远程使用");
                        break;
                    case 0x02:
                        content.put("AddType", "录像机/已联网");
                        break;
                    case 0x03:
                        content.put("AddType", "mini NVR");
                        break;
                    case 0x04:
                        content.put("AddType", "局域网");
                        break;
                    case 0x05:
                        content.put("AddType", "分享");
                        break;
                    case 0x06:
                        content.put("AddType", "设备扫码远程使用");
                        break;
                    case 0x07:
                        content.put("AddType", "设备扫码本地使用");
                        break;
                    case 0x08:
                        content.put("AddType", "普通(AP)远程使用");
                        break;
                    case 0x09:
                        content.put("AddType", "普通(AP)本地使用");
                        break;
                    case 0x0A:
                        content.put("AddType", "涂鸦");
                        break;
                    case 0x0B:
                        content.put("AddType", "涂鸦分享");
                        break;
                    case 0x0C:
                        content.put("AddType", "蓝牙本地使用");
                        break;
                    default:
                        content.put("AddType", "普通");
                        break;
                }
            } catch (Exception e) {
            }
        }
    }

    public static EventLogTracker getInstance() {
        // The unsynchronized check avoids taking the lock once the instance exists; the second
        // check stops two threads from both creating one.
        if (instance == null) {
            synchronized (EventLogTracker.class) {
                if (instance == null) {
                    instance = new EventLogTracker();
                }
            }
        }
        return instance;
    }

    private void initialize() {
        trackedSources = new ArrayList<>();
        trackedSources.add("AddDeviceV3");
        trackedSources.add("DeviceListV2");

        ignoredKeys = new String[]{"nett", "netp", "netip", "appv",
                "sysn", "sysv", "pmod", "sysb", "chn", "ipaddr"};
        userKeys = new ArrayList<>();
        userKeys.add("urid");
        userKeys.add("user");
        userKeys.add("UID");
        userKeys.add("pma");
        userKeys.add("apprb");

        abilityKeys = new String[]{"4G", "WiFi", "SW", "QR", "FE",
                "LKV", "OneNET", "NVR", "SIPC", "BlueTooth", "Multi", "5GWiFi",
                "CloudCard", "APN", "BlueTooth"};
        pendingEvents = new ConcurrentLinkedQueue<>();
        // Two-second countdown whose ticks are ignored; only onFinish matters, setting
        // delayElapsed so handle stops queueing.
        startupTimer = new CountDownTimer(2000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                delayElapsed = true;
            }
        };
        startupTimer.start();
    }

    private CountDownTimer startupTimer;
    private boolean delayElapsed;
    private Queue<Message2> pendingEvents;

    @Override
    public void handle(Message2 message) {
        if (null == message) {
            return;
        }
        String key = message.getSource();
        // Until the timer has finished and the SDK process is initialized, messages are queued
        // untouched and processed later through accepts.
        if (!delayElapsed || !AgentProcess.getInstance().isInited()) {
            pendingEvents.add(message);
            return;
        }
        message.getTag();
        message.getTopic();
        // Passing false asks for subclass fields only, so the common BaseLog fields are not
        // regenerated here.
        Map<String, Object> content = message.getContent(false);
        if (null == content) {
            return;
        }
        @SuppressWarnings("unchecked")
        HashMap<String, Object> copy = null;
        try {
            // Works on a copy so that normalization never edits the message's own map.
            copy = new HashMap<>(content);
        } catch (Exception e) {
        }
        if (null == copy) {
            return;
        }
        String result = normalizeContent(key, copy);
        // A payload emptied by normalization is not tracked at all.
        if(copy.size() > 0){
            // The two rewritten sources are tracked under the name normalizeContent returned;
            // every other source is tracked under its own key.
            switch (key) {
                case "AddDeviceV3":
                case "DeviceListV2":
                    AnalysysAgent.track(AppInit.getContext(), result, copy);
                    break;
                default:
                    AnalysysAgent.track(AppInit.getContext(), key, copy);
            }
        }
    }

    @Override
    public boolean accepts(Message2 message) {
        // Queued messages are drained here rather than when the timer ends, so they wait until the
        // next accepts call after both conditions hold. Each one re-enters handle, which now
        // passes its gate.
        if (delayElapsed && AgentProcess.getInstance().isInited()) {
            while (pendingEvents.peek() != null) {
                handle(pendingEvents.poll());
            }
        }
        // 仅处理平台为 ALL 或 ONLY_ANS 的事件
        String acceptPlatform = message.getAcceptPlatform();
        // BaseLog's default platform, ONLY_ALI, fails this check.
        if ("ALL".equals(acceptPlatform) || "ONLY_ANS".equals(acceptPlatform)) {
            return true;
        } else {
            return false;
        }
    }
}
