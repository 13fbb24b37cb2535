package com.dalvafen.device.task;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.task.TaskErrorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The states a setup step can end in, grouped by kind of step, and their one-character codes
 * in the setup state string that {@code DeviceSetupManager} writes and reads back.
 */
public final class TaskStateHelper {

    /** States every step can have. */
    public enum COMMON { DEFAULT, ERROR, NO_NETWORK, SKIP }

    /** Device (vcon) command replies. */
    public enum VCON { GOT, NO_RESPONSE, FAILED, AUTH_FAILED }

    /** Phone Wi-Fi. */
    public enum WIFI {
        CONNECTED, DISABLED, DEVICE_AP, OTHER_WIFI, POSSIBLY_CONNECTED, TRANSPORT_FAILED,
        USER_REFUSE_WIFI_REQUEST
    }

    /** Device connection. */
    public enum CONNECT {
        CONNECTED, TIMEOUT, FAILED, NO_RESPONSE, CLOSED, AUTH_FAILED, P2P_SEND, P2P_CONNECTING
    }

    /** LAN search. */
    public enum SEARCH { FOUND, NOT_FOUND, NONE_LIST, FAILED, ERROR }

    /** Bluetooth. */
    public enum BLUETOOTH {
        CONNECTED, DISABLED, INTERRUPT, SEND_FAILED, RECEIVED, NO_RESPONSE, RECEIVE_ERROR,
        SERVICES_FOUND, SERVICES_NOT_FOUND, CONFIG_FAILED
    }

    /** Third-party parameters from the server. */
    public enum THIRD_DEVICE {
        REQUEST_THIRDPARAM, REQUEST_THIRDPARAM_WITH_LOOP, REQUEST_THIRDPARAM_SUCCESS,
        REQUEST_THIRDPARAM_SUCCESS_EMPTY, REQUEST_THIRDPARAM_FAILED
    }

    /** Server requests. */
    public enum SEVER { REQUEST_OK_BUT_GOT, REQUEST_OK_BUT_NONE, REQUEST_FAILED, REQUEST_ERROR }

    /** LinkVisual binding. */
    public enum LINKVISUAL { BIND_DEVICE_DEFAULT, BIND_DEVICE_SUCCESS, BIND_DEVICE_FAILED }

    private static final String CODES =
            "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final List<Enum> ALL;

    static {
        List<Enum> all = new ArrayList<>();
        Collections.addAll(all, COMMON.values());
        Collections.addAll(all, VCON.values());
        Collections.addAll(all, WIFI.values());
        Collections.addAll(all, CONNECT.values());
        Collections.addAll(all, SEARCH.values());
        Collections.addAll(all, BLUETOOTH.values());
        Collections.addAll(all, THIRD_DEVICE.values());
        Collections.addAll(all, SEVER.values());
        Collections.addAll(all, LINKVISUAL.values());
        ALL = Collections.unmodifiableList(all);
    }

    private TaskStateHelper() {
    }

    /** One character for a state; an unknown or null state is written as DEFAULT. */
    public static String stateToCode(Enum state) {
        int index = ALL.indexOf(state);
        return String.valueOf(CODES.charAt(Math.max(index, 0)));
    }

    /** Reads one state character back and records it for the step's tag. */
    public static void applyStateCode(DeviceSetupTag tag, String code, TaskErrorInfo info) {
        int index = CODES.indexOf(code);
        if (index < 0 || index >= ALL.size()) {
            throw new IllegalArgumentException("unknown state code " + code);
        }
        info.putState(tag, ALL.get(index));
    }
}
