package com.dalvafen.device.activity.guide.adapt;

import android.content.Context;

/**
 * The body of the guide page on placing the camera.
 */
public class X35GuidePlacementAdapt extends X35GuideCommonAdapt {

    public X35GuidePlacementAdapt(Context context) {
        super(context);
    }
}
