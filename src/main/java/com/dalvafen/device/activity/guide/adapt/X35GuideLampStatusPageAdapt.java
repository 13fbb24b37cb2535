package com.dalvafen.device.activity.guide.adapt;

import android.content.Context;

/**
 * The body of the guide page on the base station's lamp.
 */
public class X35GuideLampStatusPageAdapt extends X35GuideCommonAdapt {

    public X35GuideLampStatusPageAdapt(Context context) {
        super(context);
    }
}
