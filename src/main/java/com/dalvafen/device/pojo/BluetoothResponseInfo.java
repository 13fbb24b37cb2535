package com.dalvafen.device.pojo;

/**
 * A device's JSON answer over Bluetooth: the id of the request it answers and its result (0: done).
 */
public class BluetoothResponseInfo {
    private int id;
    private int res;

    public int getId() {
        return id;
    }

    public int getRes() {
        return res;
    }
}
