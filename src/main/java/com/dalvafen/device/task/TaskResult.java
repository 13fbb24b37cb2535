/*
 * Pairs a BaseInfo with an int index through plain getters and setters; until set, these are null
 * and 0.
 */
package com.dalvafen.device.task;

import com.dalvafen.http.pojo.base.BaseInfo;

public class TaskResult {
    private BaseInfo info;
    private int index;

    public BaseInfo getInfo() {
        return info;
    }

    public int getIndex() {
        return index;
    }

    public void setInfo(BaseInfo info) {
        this.info = info;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
