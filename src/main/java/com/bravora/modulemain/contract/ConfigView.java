/*
 * Declares the calls a configuration screen answers to redraw a config entry, its title, its
 * checked or empty state and one item's row.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;

public interface ConfigView extends MvpView {

    public void updateConfig(String config, boolean addedDevice, boolean pendingRequest);

    public void setConfigTitle(String configId);

    public void showConfig(String configId, boolean isChecked, boolean isEmpty);

    public void showConfigItem(int position, int curDay, String recordItem, boolean isTimeMode, int i);

}
