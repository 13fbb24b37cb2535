package com.bravora.modulemain.contract;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.modulemain.helper.report.CloudServicesListener;

import java.util.List;

/**
 * Status view for a device. It also supplies a CloudServicesListener.
 */
public interface DeviceStatusView extends MvpView {

    void hideStatus();

    void setFlags(boolean online, boolean ready);

    void setLevel(int level);

    void bindDevice(DeviceWrapper deviceWrapper, int index);

    void release();

    void onReady();

    /**
     * Both times are long values. This interface does not fix their unit.
     */
    void setTimeRange(long syncTime, long firmwareTime);

    void clearStatus();

    /**
     * Four arguments set at once: a String followed by three ints, where order matters.
     */
    void updateDevice(String name, int state, int level, int image);

    void setReady(boolean ready);

    /**
     * flags holds boxed Integers. A null element throws when unboxed.
     */
    void setStatus(int state, int level, List<Integer> flags);

    void resetStatus();

    void setStatusFlag(int state, boolean enabled);

    CloudServicesListener getCloudListener();

    void showStatus();

    void setVisibleFlag(boolean visible);

    void setOnline(boolean online);

    /**
     * level and length are adjacent ints, and swapping them still compiles.
     */
    void setStatusText(String text, int level, int length);

    void onStatusChanged();
}
