/*
 * Connects DemoCenterActivityV2's swipe-refresh layout and recycler view from the given root to
 * the activity's fields. unbind clears both and may run only once; a second call throws
 * IllegalStateException. No click listeners are bound, so no extra view references are kept.
 */
package com.bravora.modulemain.activity.democenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DemoCenterActivityV2_ViewBinding implements Unbinder {

    private DemoCenterActivityV2 activity;

    @UiThread
    public DemoCenterActivityV2_ViewBinding(DemoCenterActivityV2 activity, View source) {
        this.activity = activity;

        // Throws with the quoted field name if either id is missing from source or has the wrong
        // type.
        activity.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ew, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        activity.mDemoRecycler = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mDemoRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Taken into a local, then the field is nulled, so a later unbind fails at the check
        // below.
        DemoCenterActivityV2 target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activity = null;

        target.mSwipeRefreshLayout = null;
        target.mDemoRecycler = null;
    }
}
