package com.dalvafen.device.activity.guide.adapt;

import android.content.Context;

/**
 * The body of the guide page on the motion sensor's (PIR) range, shown under the live picture.
 */
public class X35GuidePIRInfraredEffectiveAdapt extends X35GuideCommonAdapt {

    public X35GuidePIRInfraredEffectiveAdapt(Context context) {
        super(context);
    }
}
