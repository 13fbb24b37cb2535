/*
 * Supplies the store URL from the ODM config info, falling back to a built-in default.
 */
package com.bravora.modulemain.mvpdisplay.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.contract.TitleView;

public class StoreUrlPresenter extends BasePresenter<Object> implements TitleView {


    @NonNull
    @Override
    public String getStoreUrl() {
        JAODMManager.initManager();
        String defaultUrl = "http://www.baidu.com";
        // The default applies both when there is no config info and when its store URL is null or
        // empty.
        String storeUrl = (JAODMManager.mJAODMManager.getJaodmConfigInfo() != null) ? JAODMManager.mJAODMManager.getJaodmConfigInfo().getStoreURL() : defaultUrl;
        if (TextUtils.isEmpty(storeUrl)) {
            storeUrl = defaultUrl;
        }
        return storeUrl;
    }
}
