/*
 * Keeps per-device state for the connection code: the owning Device, a long context handle, a
 * status-code table, and three listener lists for data, state and event callbacks. Each add method
 * appends a listener only when the list holds no equal one. The getters hand out the live
 * copy-on-write lists, so dispatch code can iterate them while listeners are added or removed.
 */
package com.dalvafen.bussiness.core;

import android.util.SparseIntArray;

import com.dalvafen.bussiness.connection.listener.DataListener;
import com.dalvafen.bussiness.connection.listener.EventListener;
import com.dalvafen.bussiness.connection.listener.StateListener;
import com.bravora.commonutils.utils.SparseCodeArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceSession {
    /**
     * 设备数据
     */
    public Device owner;

    /**
     * 设备上下文句柄
     */
    public long handle;

    /**
     * 通用状态码数组，获取的信息存入此对象
     */
    public final SparseIntArray statusCodes = new SparseCodeArray();

    /**
     * 数据监听列表
     */
    private List<DataListener> dataListeners = new CopyOnWriteArrayList<>();

    /**
     * 状态监听列表
     */
    private List<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    /**
     * 事件监听列表
     */
    private List<EventListener> eventListeners = new CopyOnWriteArrayList<>();

    /**
     * 添加数据监听
     *
     * @param listener 需要添加的监听
     */
    public void addDataListener(DataListener listener) {
        // The contains check uses equals, so registering the same listener twice leaves a single
        // entry that is notified once.
        if (!dataListeners.contains(listener)) {
            dataListeners.add(listener);
        }
    }

    /**
     * 添加状态监听
     *
     * @param listener 需要添加的监听
     */
    public void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * 添加事件监听
     */
    public void addEventListener(EventListener listener) {
        if (!eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    /**
     * 获取数据监听列表
     *
     * @return 获取数据监听列表.  注意：“请勿修改返回对象的内容！“
     */
    public List<DataListener> getDataListeners() {
        // Returns the live list, not a copy, so changes through it affect later dispatch; each
        // iterator works on a snapshot taken when it is created.
        return dataListeners;
    }

    /**
     * 获取状态监听列表
     *
     * @return 状态监听列表.  注意：“请勿修改返回对象的内容！“
     */
    public List<StateListener> getStateListeners() {
        return stateListeners;
    }

    /**
     * 获取事件监听列表
     *
     * @return 事件监听列表.  注意：“请勿修改返回对象的内容！“
     */
    public List<EventListener> getEventListeners() {
        return eventListeners;
    }

    /**
     * 移除数据监听
     *
     * @param listener 需要移除的数据监听
     */
    public void removeDataListener(DataListener listener) {
        dataListeners.remove(listener);
    }

    /**
     * Takes Object, so any reference is accepted; remove matches by equals and does nothing when
     * no entry matches.
     */
    public void removeEventListener(Object listener) {
        eventListeners.remove(listener);
    }
}
