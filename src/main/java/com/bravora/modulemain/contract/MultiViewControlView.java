/*
 * Declares the view that PlayerControlView's presenter drives: the split, preset and fullscreen
 * states, the preset list with a name, and the GL surface it renders to.
 */
package com.bravora.modulemain.contract;

import com.dalvafen.bussiness.ptz.Preset;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;

import java.util.List;

public interface MultiViewControlView extends MvpView {

    void onReady();
    void setRotate(boolean rotate);
    /**
     * selected and visible are adjacent booleans, so keep their order.
     */
    void setSplitState(boolean selected, boolean visible);
    void setPresetState(int index, boolean visible);
    void setViewName(boolean visible, String vrName);
    void setFullscreenFlag(boolean visible);
    void onStart();
    void onStop();
    void setSpan(int span);

    void showPresets(List<Preset> presets, String name);

    GLSurfaceViewOrg getGLSurface();

    void reset();

    void release();
}
