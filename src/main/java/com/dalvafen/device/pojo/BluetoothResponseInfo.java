package com.dalvafen.device.pojo;

/**
 * A device's JSON answer over Bluetooth: the id of the request it answers, its result (0: done)
 * and what it sends back (e.g. the Wi-Fi networks it sees).
 */
public class BluetoothResponseInfo {
    private int id;
    private int res;
    private Object params;

    public int getId() {
        return id;
    }

    public int getRes() {
        return res;
    }

    public Object getParams() {
        return params;
    }
}
