/*
 * Connects the share-management activity to its layout. The constructor finds each required view
 * in source and assigns it to the matching activity field. It also attaches debounced listeners so
 * taps on the edit frame call onClickEdit and taps on the cancel frame call OnClickCancel. unbind
 * nulls those fields and removes both listeners, and only one call is allowed.
 */
package com.bradelor.moduleperson.activity.share;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class DeviceShareManageActivity_ViewBinding implements Unbinder {
    private DeviceShareManageActivity target;

    /**
     * The two clickable views are kept here because unbind needs them to remove their listeners
     * after the activity's fields are nulled.
     */
    private View editFlView;

    private View cancelFlView;

    @UiThread
    public DeviceShareManageActivity_ViewBinding(final DeviceShareManageActivity target, View source) {
        this.target = target;

        View view;
        target.mShareRecyclerView = Utils.findRequiredViewAsType(source, R.id.j9, "field 'mShareRecyclerView'", JARecyclerView.class);
        target.mPromptLl = Utils.findRequiredViewAsType(source, R.id.q8, "field 'mPromptLl'", LinearLayout.class);
        target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.I2, "field 'mEmptyTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.L1, "field 'mEditFl' and method 'onClickEdit'");
        target.mEditFl = Utils.castView(view, R.id.L1, "field 'mEditFl'", FrameLayout.class);
        editFlView = view;
        // DebouncingOnClickListener ignores further debounced clicks until the main thread
        // re-enables them, so a fast double tap cannot advance editMode twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEdit(p0);
            }
        });
        target.mEditTv = Utils.findRequiredViewAsType(source, R.id.N1, "field 'mEditTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.I1, "field 'mCancelFl' and method 'OnClickCancel'");
        target.mCancelFl = Utils.castView(view, R.id.I1, "field 'mCancelFl'", FrameLayout.class);
        cancelFlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClickCancel(p0);
            }
        });
        target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.J1, "field 'mCancelTv'", TextView.class);
        target.mTitleBarBackFl = Utils.findRequiredViewAsType(source, R.id.C1, "field 'mTitleBarBackFl'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceShareManageActivity target = this.target;
        // A null target means unbind already ran; a second call throws IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mShareRecyclerView = null;
        target.mPromptLl = null;
        target.mEmptyTv = null;
        target.mEditFl = null;
        target.mEditTv = null;
        target.mCancelFl = null;
        target.mCancelTv = null;
        target.mTitleBarBackFl = null;

        // Listeners are detached so the views no longer hold a reference back to the activity.
        editFlView.setOnClickListener(null);
        editFlView = null;
        cancelFlView.setOnClickListener(null);
        cancelFlView = null;
    }
}
