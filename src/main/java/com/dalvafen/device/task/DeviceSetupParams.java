/*
 * Maps each setup type to a fixed sequence of setup tags and serves single entries from it through
 * the one static lookup get. Most sequences are two-column tables whose rows pair a tag with a
 * number that rises row by row and ends at 100; the rest are plain tag lists with no number. Some
 * types share a sequence, and a lookup past the end of any sequence yields null instead of
 * throwing.
 */
package com.dalvafen.device.task;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;

public final class DeviceSetupParams {

    /**
     * Column 0 holds the tag and column 1 its number; the valid row indexes are 0 to 14, and the
     * numbers climb from 0 to 100.
     */
    private static final Object[][] commonTable = {
            //通用局域网添加共15步
            {DeviceSetupTag.GET_DEVICE_LIST, 0},
            {DeviceSetupTag.CONNECT_DEVICE_AP, 12},
            {DeviceSetupTag.SEARCH_DEVICE_1, 18},
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE, 35},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 38},
            {DeviceSetupTag.SHOW_CONNECT_WIFI, 40},
            {DeviceSetupTag.CONNECT_USER_WIFI, 45},
            {DeviceSetupTag.THIRD_DEVICE_PARAMS_V2, 52},
            {DeviceSetupTag.GET_TUTK_BOND, 54},
            {DeviceSetupTag.GET_APP_ADD_MODE, 57},
            {DeviceSetupTag.CONNECT_DEVICE_2, 62},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 65},
            {DeviceSetupTag.SHOW_PASSWORD_INPUT, 66},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 70},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100},
    };
    /**
     * Same length as commonTable, but it inserts CHECK_NICK_EXIST and SEARCH_DEVICE_ON_SERVER and
     * drops GET_TUTK_BOND and SHOW_PASSWORD_INPUT, so the shared tags carry different numbers
     * here.
     */
    private static final Object[][] monopolyTable = {
            //独立添加共15步
            {DeviceSetupTag.GET_DEVICE_LIST, 0},
            {DeviceSetupTag.CONNECT_DEVICE_AP, 12},
            {DeviceSetupTag.SEARCH_DEVICE_1, 18},
            {DeviceSetupTag.CHECK_NICK_EXIST, 35},
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE, 40},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 45},
            {DeviceSetupTag.SHOW_CONNECT_WIFI, 48},
            {DeviceSetupTag.CONNECT_USER_WIFI, 50},
            {DeviceSetupTag.THIRD_DEVICE_PARAMS_V2, 58},
            {DeviceSetupTag.GET_APP_ADD_MODE, 66},
            {DeviceSetupTag.SEARCH_DEVICE_ON_SERVER, 70},
            {DeviceSetupTag.CONNECT_DEVICE_2, 75},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 78},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 80},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100},
    };
    /**
     * Starts with SCAN_BT_DEVICE and has none of the user Wi-Fi connect rows of commonTable.
     */
    private static final Object[][] bluetoothTable = {
            //蓝牙添加
            {DeviceSetupTag.SCAN_BT_DEVICE, 0},
            {DeviceSetupTag.CONNECT_BLUETOOTH, 10},
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE_BY_BT, 30},
            {DeviceSetupTag.GET_APP_ADD_MODE, 50},
            {DeviceSetupTag.CONNECT_DEVICE_2, 80},
            {DeviceSetupTag.SET_PWD_TO_DEVICE, 90},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100},
    };
    /**
     * Served for both GATEWAY and TABLENVR; it starts at THIRD_DEVICE_PARAMS_V2, so the rows that
     * come before that tag in commonTable are absent.
     */
    private static final Object[][] gatewayTable = {
            {DeviceSetupTag.THIRD_DEVICE_PARAMS_V2, 0},
            {DeviceSetupTag.GET_APP_ADD_MODE, 10},
            {DeviceSetupTag.CONNECT_DEVICE_2, 20},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 30},
            {DeviceSetupTag.SHOW_PASSWORD_INPUT, 40},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 60},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100},
    };
    /**
     * Plain tag lists like this one carry no number; get returns the tag at the row index and
     * ignores the column index.
     */
    private static final DeviceSetupTag[] genNickTags = {
            DeviceSetupTag.GET_DEVICE_LIST,
            DeviceSetupTag.GET_PRIVATE_INFO,
            DeviceSetupTag.CHECK_NICK_EXIST,
    };
    /**
     * Begins with the same three tags as genNickTags and adds four more.
     */
    private static final DeviceSetupTag[] serverTags = {
            DeviceSetupTag.GET_DEVICE_LIST,
            DeviceSetupTag.GET_PRIVATE_INFO,
            DeviceSetupTag.CHECK_NICK_EXIST,
            DeviceSetupTag.REMOVE_SHARE_DEVICE,
            DeviceSetupTag.ADD_TO_SERVER,
            DeviceSetupTag.MODIFY_ON_SERVER,
            DeviceSetupTag.DEVICE_CLOUD_PROMOTION,//设备云推广
    };
    /**
     * Shared by ID and LAN; its first number is 7 rather than 0, and its last row is
     * DEVICE_CLOUD_PROMOTION rather than GENERATE_DEVICE_DETAIL_INFO.
     */
    private static final Object[][] idTable = {
            {DeviceSetupTag.CHECK_ID_FORMAT, 7},
            {DeviceSetupTag.GET_DEVICE_LIST, 14},
            {DeviceSetupTag.GET_PRIVATE_INFO, 21},
            {DeviceSetupTag.CHECK_NICK_EXIST, 28},
            {DeviceSetupTag.GET_APP_ADD_MODE, 35},
            {DeviceSetupTag.GET_DEVICE_INFO_V2, 42},
            {DeviceSetupTag.THIRD_DEVICE_PARAMS_V2, 49},
            {DeviceSetupTag.CONNECT_DEVICE_2, 63},
            {DeviceSetupTag.REMOVE_SHARE_DEVICE, 70},
            {DeviceSetupTag.SET_PWD_TO_DEVICE, 75},
            {DeviceSetupTag.ADD_TO_SERVER, 78},
            {DeviceSetupTag.MODIFY_ON_SERVER, 84},
            {DeviceSetupTag.DEVICE_CLOUD_PROMOTION, 100}
    };
    private static final DeviceSetupTag[] ipTags = {
            DeviceSetupTag.CHECK_IP_FORMAT,
            DeviceSetupTag.GET_DEVICE_LIST,
            DeviceSetupTag.GET_PRIVATE_INFO,
            DeviceSetupTag.CHECK_IP_EXIST,
            DeviceSetupTag.CHECK_NICK_EXIST,
            DeviceSetupTag.SET_PRIVATE_INFO
    };
    /**
     * Uses CONNECT_DEVICE_1 where the numbered tables use CONNECT_DEVICE_2.
     */
    private static final DeviceSetupTag[] shakeTags = {
            DeviceSetupTag.CONNECT_DEVICE_AP,
            DeviceSetupTag.CONNECT_WIFI_Q,
            DeviceSetupTag.SEARCH_DEVICE_1,
            DeviceSetupTag.CONNECT_DEVICE_1,
            DeviceSetupTag.GET_DEVICE_SETUP_INFO,
            DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO
    };
    private static final DeviceSetupTag[] groupTags = {
            DeviceSetupTag.GET_GROUP_LIST,
            DeviceSetupTag.CHECK_GP_NAME_EXIST,
            DeviceSetupTag.ADD_GP_TO_SERVER,
            DeviceSetupTag.MODIFY_GP_ON_SERVER
    };
    /**
     * ADD_TO_SERVER sits between GET_TEMP_DEVICE_LIST and DELETE_TEMP_DEVICE.
     */
    private static final DeviceSetupTag[] syncTempTags = {
            DeviceSetupTag.GET_TEMP_DEVICE_LIST,
            DeviceSetupTag.ADD_TO_SERVER,
            DeviceSetupTag.DELETE_TEMP_DEVICE
    };
    /**
     * Starts directly at SEND_WIFI_INFO_TO_DEVICE with number 0 and uses SEARCH_DEVICE_2 where
     * commonTable uses SEARCH_DEVICE_1.
     */
    private static final Object[][] wiredTable = {
            //有线局域网添加共12步
            {DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE, 0},
            {DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 10},
            {DeviceSetupTag.SHOW_CONNECT_WIFI, 15},
            {DeviceSetupTag.CONNECT_USER_WIFI, 20},
            {DeviceSetupTag.THIRD_DEVICE_PARAMS_V2, 30},
            {DeviceSetupTag.GET_APP_ADD_MODE, 38},
            {DeviceSetupTag.GET_TUTK_BOND, 40},
            {DeviceSetupTag.SEARCH_DEVICE_2, 45},
            {DeviceSetupTag.CONNECT_DEVICE_2, 55},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 65},
            {DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE, 70},
            {DeviceSetupTag.GENERATE_DEVICE_DETAIL_INFO, 100},
    };
    /**
     * Starts at 10, and GET_APP_ADD_MODE is the last row here rather than a middle one.
     */
    private static final Object[][] qrTable = {
            {DeviceSetupTag.GENERATE_PAIR_QRCODE, 10},
            {DeviceSetupTag.QUERY_ID_BY_SESSION, 60},
            {DeviceSetupTag.SEARCH_DEVICE_ON_SERVER, 65},
            {DeviceSetupTag.GET_APP_ADD_MODE, 100},
    };
    /**
     * Its numbers cover only the closing stretch from 92 to 100.
     */
    private static final Object[][] cloudCardTable = {
            {DeviceSetupTag.CONNECT_DEVICE_2, 92},
            {DeviceSetupTag.GET_DEVICE_SETUP_INFO, 96},
            {DeviceSetupTag.GET_APP_ADD_MODE, 100},
    };
    /**
     * Numbers start at 5, and the final row is MODIFY_ON_SERVER, with SEARCH_DEVICE_ON_SERVER at
     * 99 just before it.
     */
    private static final Object[][] monopolySessionTable = {
            //独立添加共8步
            {DeviceSetupTag.GET_DEVICE_LIST, 5},
            {DeviceSetupTag.GET_APP_ADD_MODE, 10},
            {DeviceSetupTag.CONNECT_DEVICE_2, 30},
            {DeviceSetupTag.GENERATE_PAIR_QRCODE, 40},
            {DeviceSetupTag.SEND_SESSION_TO_DEVICE_BY_OPT, 50},
            {DeviceSetupTag.QUERY_ID_BY_SESSION, 60},
            {DeviceSetupTag.SEARCH_DEVICE_ON_SERVER, 99},
            {DeviceSetupTag.MODIFY_ON_SERVER, 100},
    };

    /**
     * Returns the entry at row index and column i of the sequence for type. For tables, i is 0 for
     * the tag and 1 for its number: get(COMMON, 3, 0) gives SEND_WIFI_INFO_TO_DEVICE and
     * get(COMMON, 3, 1) gives 35. For plain lists i is ignored, so get(IP, 2, 5) gives
     * GET_PRIVATE_INFO. Callers cast the result to DeviceSetupTag or Integer.
     */
    public static Object get(DeviceSetupType type, int index, int i) {
        // Stays null for a type with no case below and when the catch fires.
        Object o = null;
        try {
            switch (type) {
                case COMMON:
                    o = commonTable[index][i];
                    break;
                case BLUETOOTH:
                    o = bluetoothTable[index][i];
                    break;
                case MONOPOLY:
                    o = monopolyTable[index][i];
                    break;
                case GATEWAY:
                // Falls through, so TABLENVR reads the same rows as GATEWAY.
                case TABLENVR:
                    o = gatewayTable[index][i];
                    break;
                case ID:
                // Falls through, so LAN reads the idTable rows.
                case LAN:
                    o = idTable[index][i];
                    break;
                case IP:
                    // Only the row index is used, so any i is accepted here.
                    o = ipTags[index];
                    break;
                case SHAKE:
                    o = shakeTags[index];
                    break;
                case GROUP:
                    o = groupTags[index];
                    break;
                case GEN_NICK:
                    o = genNickTags[index];
                    break;
                case SERVER:
                    o = serverTags[index];
                    break;
                case WIRED:
                    o = wiredTable[index][i];
                    break;
                case SYNC_TEMP:
                    o = syncTempTags[index];
                    break;
                case QR:
                    o = qrTable[index][i];
                    break;
                case CLOUD_CARD:
                    o = cloudCardTable[index][i];
                    break;
                case MONOPOLY_SESSION_P2P:
                    o = monopolySessionTable[index][i];
                    break;
            }
        } catch (IndexOutOfBoundsException e) {
            // A row past the end, such as get(COMMON, 15, 0), a negative index or column 2 of any
            // table, lands here because ArrayIndexOutOfBoundsException extends
            // IndexOutOfBoundsException; the trace is printed and null is returned.
            e.printStackTrace();
        }
        return o;
    }
}
