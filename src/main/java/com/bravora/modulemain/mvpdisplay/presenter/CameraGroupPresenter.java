package com.bravora.modulemain.mvpdisplay.presenter;

import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulemain.contract.LoadingView;

/**
 * Presenter for the camera group screen; it reads and writes app-level settings only.
 */
public class CameraGroupPresenter extends BasePresenter<Object> implements LoadingView {
    /**
     * 设置是否显示当前版本新功能提示
     */
    @Override
    public void setShowNewFeatureTip(boolean isShowNewVersiFuncDialog) {
        // Persists the choice in HabitPrefs.
        HabitPrefs.setShowVersionNewGuide(isShowNewVersiFuncDialog);
    }



    @Override
    protected void initData() {

    }


    @Override
    public boolean isCameraGroupEnabled() {
        return JAODMManager.mJAODMManager.getJaIndex().getCameraGroup().isEnable();
    }

    @Override
    public boolean isVlogEnabled() {
        // Always false here.
        return false;
    }
}
