/*
 * Holds the fixed step sequences for each setup type and returns single entries by position. Four
 * tables pair each DeviceSetupTag with an int that never decreases down the table and ends at 100.
 * The other five are plain ordered tag lists. getStep picks the table from the DeviceSetupType and
 * indexes it, and an index past the end gives null rather than an exception.
 */
package com.dalvafen.device.task;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;

/**
 * @description: 可供外部调用的设备配置任务步骤集合
 */
public final class TaskCollections {

    /**
     * Each row is {tag, int}. Column 0 gives the tag and column 1 gives the number. A number may
     * repeat on consecutive rows, as 50 does for the two WiFi-wait rows here.
     */
    private static final Object[][] COMMON_SETUP_STEPS = {
            {DeviceSetupTag.GET_DEVICE_LIST, 0},
            {DeviceSetupTag.CONNECT_DEVICE_AP, 12},
            {DeviceSetupTag.SEARCH_DEVICE_1, 18},
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE, 40},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 50},
            {DeviceSetupTag.CONNECT_USER_WIFI, 50},
            {DeviceSetupTag.GET_TUTK_BOND, 54},
            {DeviceSetupTag.SEARCH_DEVICE_2, 57},
            {DeviceSetupTag.CONNECT_DEVICE_2, 62},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 65},
            {DeviceSetupTag.SHOW_PASSWORD_INPUT, 66},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 70},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100}
    };

    /**
     * Same layout as the common table. Here CHECK_NICK_EXIST comes before
     * SEND_WIFI_INFO_TO_DEVICE, and the three rows before the last one all share 60.
     */
    private static final Object[][] MONOPOLY_SETUP_STEPS = {
            {DeviceSetupTag.GET_DEVICE_LIST, 0},
            {DeviceSetupTag.CONNECT_DEVICE_AP, 12},
            {DeviceSetupTag.SEARCH_DEVICE_1, 18},
            {DeviceSetupTag.CHECK_NICK_EXIST, 45},
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE, 45},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 50},
            {DeviceSetupTag.CONNECT_USER_WIFI, 50},
            {DeviceSetupTag.SEARCH_DEVICE_ON_SERVER, 55},
            {DeviceSetupTag.CONNECT_DEVICE_2, 60},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 60},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 60},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100}
    };

    /**
     * Starts from a Bluetooth scan instead of the device list, and sends the WiFi details over the
     * Bluetooth link.
     */
    private static final Object[][] BLUETOOTH_SETUP_STEPS = {
            {DeviceSetupTag.SCAN_BT_DEVICE, 0},
            {DeviceSetupTag.CONNECT_BLUETOOTH, 10},
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE_BY_BT, 18},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 24},
            {DeviceSetupTag.SEARCH_DEVICE_2, 36},
            {DeviceSetupTag.CONNECT_DEVICE_2, 49},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 55},
            {DeviceSetupTag.SHOW_PASSWORD_INPUT, 55},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 85},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100}
    };

    /**
     * Shortest two-column table: it has five rows, so the valid rows are 0 to 4.
     */
    private static final Object[][] GATEWAY_SETUP_STEPS = {
            {DeviceSetupTag.CONNECT_DEVICE_2, 0},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 40},
            {DeviceSetupTag.SHOW_PASSWORD_INPUT, 40},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 60},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100}
    };

    // -------------------------------------------------------------------------------------------------

    private static final DeviceSetupTag[] GEN_NICK_SETUP_STEPS = {
            DeviceSetupTag.GET_DEVICE_LIST, DeviceSetupTag.GET_PRIVATE_INFO, DeviceSetupTag.CHECK_NICK_EXIST
    };

    /**
     * Single-column tables hold tags only, and getStep ignores the column argument for them.
     */
    private static final DeviceSetupTag[] SERVER_SETUP_STEPS = {
            DeviceSetupTag.GET_DEVICE_LIST, DeviceSetupTag.GET_PRIVATE_INFO, DeviceSetupTag.CHECK_NICK_EXIST,
            DeviceSetupTag.ADD_TO_SERVER, DeviceSetupTag.MODIFY_ON_SERVER
    };

    private static final DeviceSetupTag[] ID_SETUP_STEPS = {
            DeviceSetupTag.CHECK_ID_FORMAT, DeviceSetupTag.GET_DEVICE_LIST, DeviceSetupTag.GET_PRIVATE_INFO,
            DeviceSetupTag.CHECK_NICK_EXIST, DeviceSetupTag.GET_DEVICE_INFO, DeviceSetupTag.REMOVE_SHARE_DEVICE,
            DeviceSetupTag.ADD_TO_SERVER, DeviceSetupTag.MODIFY_ON_SERVER
    };

    private static final DeviceSetupTag[] IP_SETUP_STEPS = {
            DeviceSetupTag.CHECK_IP_FORMAT, DeviceSetupTag.GET_DEVICE_LIST, DeviceSetupTag.GET_PRIVATE_INFO,
            DeviceSetupTag.CHECK_IP_EXIST, DeviceSetupTag.CHECK_NICK_EXIST, DeviceSetupTag.SET_PRIVATE_INFO
    };

    private static final DeviceSetupTag[] SHAKE_SETUP_STEPS = {
            DeviceSetupTag.CONNECT_DEVICE_AP, DeviceSetupTag.SEARCH_DEVICE_1, DeviceSetupTag.CONNECT_DEVICE_1,
            DeviceSetupTag.GET_DEVICE_SETUP_INFO, DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO,
    };

    /**
     * Returns the entry at row and column of the table chosen by type. For two-column types,
     * (COMMON, 3, 0) gives SEND_WIFI_INFO_TO_DEVICE and (COMMON, 3, 1) gives 40. For tag-only
     * types the column is unused, so (SHAKE, 2, 7) gives CONNECT_DEVICE_1. A type with no case
     * here returns null, and a null type throws NullPointerException from the switch itself.
     */
    public static Object getStep(DeviceSetupType type, int row, int column) {
        Object step = null;
        try {
            switch (type) {
                case COMMON:
                    // A column of 2 or more also goes out of range here, since every row has
                    // exactly two cells.
                    step = COMMON_SETUP_STEPS[row][column];
                    break;
                case BLUETOOTH:
                    step = BLUETOOTH_SETUP_STEPS[row][column];
                    break;
                case MONOPOLY:
                    step = MONOPOLY_SETUP_STEPS[row][column];
                    break;
                case GATEWAY:
                    step = GATEWAY_SETUP_STEPS[row][column];
                    break;
                case GEN_NICK:
                    step = GEN_NICK_SETUP_STEPS[row];
                    break;
                case SERVER:
                    step = SERVER_SETUP_STEPS[row];
                    break;
                case ID:
                    step = ID_SETUP_STEPS[row];
                    break;
                case IP:
                    step = IP_SETUP_STEPS[row];
                    break;
                case SHAKE:
                    step = SHAKE_SETUP_STEPS[row];
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            // Any row or column outside a table, negatives included, ends up here. For example,
            // (GATEWAY, 5, 0) prints the trace and null is returned.
            e.printStackTrace();
        }
        return step;
    }
}
