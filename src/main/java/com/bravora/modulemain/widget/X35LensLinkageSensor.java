package com.bravora.modulemain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area over the zoom lens's picture of a lens-linkage camera that the display screens show
 * or hide with the linkage mode; it holds the views its layout puts in it.
 */
public class X35LensLinkageSensor extends FrameLayout {

    public X35LensLinkageSensor(Context context) {
        this(context, null);
    }

    public X35LensLinkageSensor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
