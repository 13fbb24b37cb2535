package com.dalvafen.device.pojo.task;

import com.dalvafen.device.dev.DeviceSetupTag;

import java.util.ArrayList;
import java.util.List;

/**
 * What one setup step did: its tag, its last state and the time each run took.
 */
public class ExecuteInfo {
    private final DeviceSetupTag tag;
    private Enum state;
    private List<Long> costList;

    public ExecuteInfo(DeviceSetupTag tag, Enum state) {
        this.tag = tag;
        this.state = state;
    }

    public DeviceSetupTag getTag() {
        return tag;
    }

    public Enum getState() {
        return state;
    }

    public void setState(Enum state) {
        this.state = state;
    }

    /** Null until the step has finished once. */
    public List<Long> getCostList() {
        return costList;
    }

    public void addCostTime(long cost) {
        if (costList == null) {
            costList = new ArrayList<>();
        }
        costList.add(cost);
    }
}
