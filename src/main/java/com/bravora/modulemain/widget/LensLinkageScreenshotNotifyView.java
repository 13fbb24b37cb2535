package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bravora.commonutils.weight.ScreenshotNotifyView;

/**
 * The small preview shown on the two-lens and alarm screens after a screenshot is saved: the
 * live screens' {@link ScreenshotNotifyView} under the name these screens' layouts use.
 */
public class LensLinkageScreenshotNotifyView extends ScreenshotNotifyView {

    public LensLinkageScreenshotNotifyView(Context context) {
        this(context, null);
    }

    public LensLinkageScreenshotNotifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
