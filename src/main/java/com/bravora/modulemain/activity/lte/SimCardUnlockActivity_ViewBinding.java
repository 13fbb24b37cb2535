/*
 * Connects SimCardUnlockActivity's layout to its fields and handlers. The constructor finds
 * required views by id, stores them in the target's fields and registers the unlock click, touch
 * and back listeners; unbind reverses this. The two views with listeners are kept so unbind can
 * remove those listeners, and unbind may run only once.
 */
package com.bravora.modulemain.activity.lte;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class SimCardUnlockActivity_ViewBinding
implements Unbinder {
    /**
     * Cleared by unbind, so a second unbind fails at its null check.
     */
    private SimCardUnlockActivity target;
    private View unlockTvView;
    private View titleBackView;

    @UiThread
    public SimCardUnlockActivity_ViewBinding(final SimCardUnlockActivity target, View source) {
        this.target = target;
        // The description text appears in the exception thrown when the view is missing from the
        // layout.
        View view = Utils.findRequiredView(source, R.id.unlock_tv, "field 'mUnlockTv', method 'onUnlockClick', and method 'onTouch'");
        target.mUnlockTv = Utils.castView(view, R.id.unlock_tv, "field 'mUnlockTv'", TextView.class);
        this.unlockTvView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap does not
        // reach onUnlockClick twice.
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.onUnlockClick(v);
            }
        });
        // Returns the activity's onTouch result, which is false, so the click listener still runs.
        view.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouch(v, event);
            }
        });
        target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'mStatusTv'", TextView.class);
        target.mUnlockLayout = Utils.findRequiredViewAsType(source, R.id.unlock_layout, "field 'mUnlockLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.title_back_fl, "field 'mTitleBackFl' and method 'onBackClick'");
        target.mTitleBackFl = Utils.castView(view, R.id.title_back_fl, "field 'mTitleBackFl'", FrameLayout.class);
        this.titleBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){

            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SimCardUnlockActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so any repeated call throws at the check above.
        this.target = null;
        target.mUnlockTv = null;
        target.mStatusTv = null;
        target.mUnlockLayout = null;
        target.mTitleBackFl = null;
        this.unlockTvView.setOnClickListener(null);
        this.unlockTvView.setOnTouchListener(null);
        this.unlockTvView = null;
        this.titleBackView.setOnClickListener(null);
        this.titleBackView = null;
    }
}
