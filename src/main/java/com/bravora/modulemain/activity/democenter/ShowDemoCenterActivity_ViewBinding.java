/*
 * Connects ShowDemoCenterActivity's recycler view from the given root to the activity's field.
 * unbind nulls it and may be called only once; a second call throws IllegalStateException.
 */
package com.bravora.modulemain.activity.democenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class ShowDemoCenterActivity_ViewBinding implements Unbinder {

    private ShowDemoCenterActivity activity;

    @UiThread
    public ShowDemoCenterActivity_ViewBinding(ShowDemoCenterActivity activity, View source) {
        this.activity = activity;

        // Throws with the quoted field name if the id is missing from source or is not a
        // RecyclerView.
        activity.mDemoRecycler = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mDemoRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local, then the field is nulled so a later unbind fails at the check.
        ShowDemoCenterActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        target.mDemoRecycler = null;
    }
}
