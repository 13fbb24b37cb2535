package com.dalvafen.device.activity.guide.adapt;

import android.content.Context;

/**
 * The body of the guide page on adding the base station.
 */
public class X35GuideAddBaseStationAdapt extends X35GuideCommonAdapt {

    public X35GuideAddBaseStationAdapt(Context context) {
        super(context);
    }
}
