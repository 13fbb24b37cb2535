package com.dalvafen.device.contract;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * 配对前指导控制器View接口
 */
public interface HelpGuideView extends MvpView {

    /**
     * ESEE的帮助中心可以显示时调用
     */
    void onHelpCenterReady();

}
