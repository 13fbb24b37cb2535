/*
 * Connects X35UseOwnCardActivity's five view fields and two click methods to the layout, and
 * releases them again. content_tv, check_iv and remind_tv only receive a typed lookup. check_ll
 * and next_tv also fill their fields but additionally get a debounced listener that forwards to
 * clickCheck and clickNext. unbind clears all five fields and both listeners, and it may run only
 * once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35UseOwnCardActivity_ViewBinding implements Unbinder {
    private X35UseOwnCardActivity target;

    /**
     * Kept only so that unbind can detach their listeners.
     */
    private View checkLlView;
    private View nextView;

    @UiThread
    public X35UseOwnCardActivity_ViewBinding(X35UseOwnCardActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails through ButterKnife if the id is missing from the layout, naming the
        // field given here.
        target.mContentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContentTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.check_ll, "field 'mCheckLl' and method 'clickCheck'");
        target.mCheckLl = Utils.castView(view, R.id.check_ll, "field 'mCheckLl'", LinearLayout.class);
        checkLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCheck(v);
            }
        });
        target.mCheckIv = Utils.findRequiredViewAsType(source, R.id.check_iv, "field 'mCheckIv'", ImageView.class);
        target.mRemindTv = Utils.findRequiredViewAsType(source, R.id.remind_tv, "field 'mRemindTv'", TextView.class);
        // The same view serves both as the mNextTv field and as the clickNext trigger.
        view = Utils.findRequiredView(source, R.id.next_tv, "field 'mNextTv' and method 'clickNext'");
        target.mNextTv = Utils.castView(view, R.id.next_tv, "field 'mNextTv'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNext(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35UseOwnCardActivity target = this.target;
        // A second unbind throws, because target was nulled by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentTv = null;
        target.mCheckLl = null;
        target.mCheckIv = null;
        target.mRemindTv = null;
        target.mNextTv = null;

        // Listeners are detached so that clicks no longer reach the activity once it is released.
        checkLlView.setOnClickListener(null);
        checkLlView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
