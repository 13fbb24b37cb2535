/*
 * Wires the views of the device-bound screen to the activity's fields and click handlers, and
 * undoes that wiring on unbind. The constructor looks up every view as required and attaches
 * debounced listeners to the cancel and know buttons. unbind nulls the fields and listeners, and
 * may run only once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35DeviceBoundActivity_ViewBinding implements Unbinder {
    private X35DeviceBoundActivity target;

    private View cancelView;
    private View knowView;

    /**
     * Each lookup fails with an exception naming the field or method if its view is missing or of
     * the wrong type.
     */
    @UiThread
    public X35DeviceBoundActivity_ViewBinding(X35DeviceBoundActivity target, View source) {
        this.target = target;

        target.mIdTv = Utils.findRequiredViewAsType(source, R.id.device_bound_id_tv, "field 'mIdTv'", TextView.class);
        target.mBoundInfoTv = Utils.findRequiredViewAsType(source, R.id.device_bound_info_tv, "field 'mBoundInfoTv'", TextView.class);
        target.mResetDecTv = Utils.findRequiredViewAsType(source, R.id.device_bound_reset_tv, "field 'mResetDecTv'", TextView.class);
        target.mShareEdcTv = Utils.findRequiredViewAsType(source, R.id.device_bound_share_tv, "field 'mShareEdcTv'", TextView.class);
        target.mDeviceIv = Utils.findRequiredViewAsType(source, R.id.device_bound_iv, "field 'mDeviceIv'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.device_bound_cancel_btn, "method 'onClickCancel'");
        cancelView = view;
        // The debouncing listener drops rapid repeated clicks before calling the activity's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_bound_know_btn, "method 'onClickKnow'");
        knowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickKnow(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35DeviceBoundActivity t = target;
        // A second unbind throws, because target was already nulled by the first call.
        if (t == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        t.mIdTv = null;
        t.mBoundInfoTv = null;
        t.mResetDecTv = null;
        t.mShareEdcTv = null;
        t.mDeviceIv = null;

        // Listeners are removed so the buttons no longer hold references to the activity.
        cancelView.setOnClickListener(null);
        cancelView = null;
        knowView.setOnClickListener(null);
        knowView = null;
    }
}
