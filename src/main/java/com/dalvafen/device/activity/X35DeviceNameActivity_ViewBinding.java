/*
 * Connects X35DeviceNameActivity to its layout. The constructor looks up each required view under
 * the root, stores it in the activity's fields and attaches debouncing click listeners that
 * forward to onClickClear, onClickNext and onClickCancel. unbind undoes this once, nulling the
 * fields and detaching the listeners; a second call throws.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.dalvafen.device.widget.FlowLayout;

public class X35DeviceNameActivity_ViewBinding implements Unbinder {
    private X35DeviceNameActivity target;

    /**
     * These views are held so unbind can detach their listeners.
     */
    private View clearView;
    private View nextView;
    private View cancelView;

    @UiThread
    public X35DeviceNameActivity_ViewBinding(final X35DeviceNameActivity target, View view) {
        this.target = target;

        target.mNameEdt = Utils.findRequiredViewAsType(view, R.id.d5, "field 'mNameEdt'", EditText.class);
        // One lookup serves both the field and the click handler, so the error text names both.
        View clear = Utils.findRequiredView(view, R.id.j0, "field 'mClearIv' and method 'onClickClear'");
        target.mClearIv = Utils.castView(clear, R.id.j0, "field 'mClearIv'", ImageView.class);
        clearView = clear;
        clear.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickClear(p0);
            }
        });
        target.mUsualFl = Utils.findRequiredViewAsType(view, R.id.pa, "field 'mUsualFl'", FlowLayout.class);
        target.mUsualNameTv = Utils.findRequiredViewAsType(view, R.id.qa, "field 'mUsualNameTv'", TextView.class);
        View next = Utils.findRequiredView(view, R.id.g5, "field 'mNextTv' and method 'onClickNext'");
        target.mNextTv = Utils.castView(next, R.id.g5, "field 'mNextTv'", TextView.class);
        nextView = next;
        next.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNext(p0);
            }
        });
        // The cancel view has no field in the activity; only its handler is bound.
        cancelView = Utils.findRequiredView(view, R.id.X, "method 'onClickCancel'");
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCancel(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35DeviceNameActivity target = this.target;
        // target doubles as the bound flag and is cleared before the rest, so a second unbind
        // fails here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mNameEdt = null;
        target.mClearIv = null;
        target.mUsualFl = null;
        target.mUsualNameTv = null;
        target.mNextTv = null;

        clearView.setOnClickListener(null);
        clearView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
