package com.bravora.commonutils.utils;

import android.util.SparseIntArray;

/**
 * Status codes by channel, written by the connection threads and read by the screens: a
 * {@link SparseIntArray} whose reads and writes are synchronized.
 */
public class SparseCodeArray extends SparseIntArray {

    @Override
    public synchronized int get(int key) {
        return super.get(key);
    }

    @Override
    public synchronized int get(int key, int valueIfKeyNotFound) {
        return super.get(key, valueIfKeyNotFound);
    }

    @Override
    public synchronized void put(int key, int value) {
        super.put(key, value);
    }

    @Override
    public synchronized void delete(int key) {
        super.delete(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }
}
