/*
 * Butter Knife view binding for ConnectDeviceV2Activity. The constructor stores the title, two
 * prompts, progress number, percent sign and radar image in the activity's fields, and unbind
 * nulls them again; no click listeners are bound.
 */
package com.dalvafen.device.activity.connect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.NumberTransferTextView;

public class ConnectDeviceV2Activity_ViewBinding implements Unbinder {
    private ConnectDeviceV2Activity target;

    @UiThread
    public ConnectDeviceV2Activity_ViewBinding(ConnectDeviceV2Activity target, View source) {
        this.target = target;

        // Every lookup here is required, so a layout lacking any of these ids, or holding a view
        // of another type, fails while binding.
        target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mCommonTitleTv'", TextView.class);
        target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.i6, "field 'mPrompt1Tv'", TextView.class);
        target.mPrompt2Tv = Utils.findRequiredViewAsType(source, R.id.k6, "field 'mPrompt2Tv'", TextView.class);
        target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.g6, "field 'mProgressTv'", NumberTransferTextView.class);
        target.mProgressCharTv = Utils.findRequiredViewAsType(source, R.id.b6, "field 'mProgressCharTv'", TextView.class);
        target.mRadarScanIv = Utils.findRequiredViewAsType(source, R.id.H6, "field 'mRadarScanIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConnectDeviceV2Activity target = this.target;
        // Since target is nulled on the first call, calling unbind again throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCommonTitleTv = null;
        target.mPrompt1Tv = null;
        target.mPrompt2Tv = null;
        target.mProgressTv = null;
        target.mProgressCharTv = null;
        target.mRadarScanIv = null;
    }
}
