/*
 * Butter Knife view binding for X35ConfirmScanDeviceActivity. The constructor looks up two text
 * views and two image views in the given root view and stores them in the activity's fields, and
 * unbind clears those fields again.
 */
package com.dalvafen.device.activity.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35ConfirmScanDeviceActivity_ViewBinding implements Unbinder {
    private X35ConfirmScanDeviceActivity target;

    @UiThread
    public X35ConfirmScanDeviceActivity_ViewBinding(X35ConfirmScanDeviceActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of the wrong type throws while
        // binding rather than leaving a null field on the activity.
        target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.Xa, "field 'mItemTitle'", TextView.class);
        target.mItemDec = Utils.findRequiredViewAsType(source, R.id.Wa, "field 'mItemDec'", TextView.class);
        target.mScanIv = Utils.findRequiredViewAsType(source, R.id.Ya, "field 'mScanIv'", ImageView.class);
        target.mScanLineIv = Utils.findRequiredViewAsType(source, R.id.Za, "field 'mScanLineIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        X35ConfirmScanDeviceActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of silently
        // clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mItemTitle = null;
        target.mItemDec = null;
        target.mScanIv = null;
        target.mScanLineIv = null;
    }
}
