/*
 * Implements NoViewPresenter over BasePresenter with an Object view and an empty initHandler,
 * adding nothing else.
 */
package com.dalvafen.device.guide;

import com.dalvafen.device.contract.NoViewPresenter;
import com.bravora.commonutils.mvpbase.BasePresenter;

/**
 * 没有具体模块的控制器实现
 */
public class NoViewPresenterImpl extends BasePresenter<Object> implements NoViewPresenter {


    @Override
    protected void initHandler() {
        // 当前界面不需要使用该对象
    }

}
