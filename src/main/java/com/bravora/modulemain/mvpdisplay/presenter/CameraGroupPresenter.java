/*
 * Answers the loading view from stored settings: the new-version guide flag is read from and
 * written to HabitPrefs, group support comes from the camera-group entry of the JAODMManager
 * index, and vlog is always off.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulemain.contract.LoadingView;

public class CameraGroupPresenter extends BasePresenter<Object> implements LoadingView {
    /**
     * 设置是否显示当前版本新功能提示
     */
    @Override
    public void setNeedShowNewGuide(boolean isShowNewVersiFuncDialog) {
        HabitPrefs.setShowVersionNewGuide(isShowNewVersiFuncDialog);
    }



    @Override
    public boolean needShowNewGuide() {
        return HabitPrefs.isShowVersionNewGuide();
    }


    @Override
    public boolean isGroupEnabled() {
        // The index and its camera-group entry must exist when this runs, because each step of the
        // chain is dereferenced.
        return JAODMManager.mJAODMManager.getJaIndex().getCameraGroup().isEnable();
    }

    public boolean isVlogEnabled() {
        return false;
    }
}
