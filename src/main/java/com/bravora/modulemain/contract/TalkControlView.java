/*
 * Declares the view that TalkPresenterView's presenter drives: talk controls, talking state and
 * talk start, on top of DeviceDetailView.
 */
package com.bravora.modulemain.contract;

import com.bravora.modulemain.playback.control.DeviceDetailView;

public interface TalkControlView extends DeviceDetailView {

    void setControls(boolean enabled, boolean muted);
    void setTalking(boolean talking);
    void onTalkStart();
}
