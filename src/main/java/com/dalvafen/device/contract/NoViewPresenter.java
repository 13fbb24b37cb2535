package com.dalvafen.device.contract;

import com.bravora.commonutils.mvpbase.MvpPresenter;

/**
 * 没有具体模块的控制器接口
 */
public interface NoViewPresenter extends MvpPresenter<Object> {

}
