/*
 * Declares the view that SettingsPresenterView's presenter drives: a checked state, a channel
 * name, clearing its channels, and the ConnectionReporter it hands out.
 */
package com.bravora.modulemain.contract;

import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.modulemain.helper.report.ConnectionReporter;

public interface ChannelView extends MvpView {

    void setChecked(boolean checked);

    void setChannelName(String name);

    void clearChannels();

    ConnectionReporter getReporter();
}
