/*
 * Fills the activity's recycler view field from the inflated layout when constructed, and clears
 * that field on unbind. Construction fails if the view is missing or of the wrong type.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class RecordTypeActivity_ViewBinding implements Unbinder {

    private RecordTypeActivity target;

    @UiThread
    public RecordTypeActivity_ViewBinding(RecordTypeActivity target, View source) {
        this.target = target;

        target.mContainRv = Utils.findRequiredViewAsType(source, R.id.contain_rv, "field 'mContainRv'", JARecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RecordTypeActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContainRv = null;
    }
}
