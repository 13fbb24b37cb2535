/*
 * Binds the list view of MotionDetectionToneActivity. The constructor finds the required view with
 * id ru under source and stores it in mRvList, and unbind clears that field and the held target. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class MotionDetectionToneActivity_ViewBinding implements Unbinder {
    private MotionDetectionToneActivity target;

    @UiThread
    public MotionDetectionToneActivity_ViewBinding(MotionDetectionToneActivity target, View source) {
        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.ru, "field 'mRvList'", JARecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MotionDetectionToneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
    }
}
