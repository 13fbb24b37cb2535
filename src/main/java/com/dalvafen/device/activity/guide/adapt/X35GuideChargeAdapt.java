package com.dalvafen.device.activity.guide.adapt;

import android.content.Context;

/**
 * The body of the guide page on charging the camera.
 */
public class X35GuideChargeAdapt extends X35GuideCommonAdapt {

    public X35GuideChargeAdapt(Context context) {
        super(context);
    }
}
