/*
 * Settings model that tells its screen whether the device is binocular by asking the device
 * wrapper; initData only runs the base setup.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

public class X35DevSettingOneKeyCallGuideVM extends X35BaseSettingCommonListVM {

    public X35DevSettingOneKeyCallGuideVM(@NonNull Application application) {
        super(application);
    }

    public boolean isBinocularDevice() {
        return deviceWrapper.isBinocularDevice();
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
    }

}
