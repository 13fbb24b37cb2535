/*
 * Binds five views under a root view into a TestActivity's fields and routes clicks on one more
 * view to its onViewClicked. unbind undoes this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.dalvafen.http.main;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.juanhttp.R;

public class TestActivity_ViewBinding implements Unbinder {
    /**
     * unbind sets this to null and checks it, which is how it rejects a repeat call.
     */
    private TestActivity target;

    /**
     * Kept so that unbind can detach the click listener it set.
     */
    private View clickableView;

    @UiThread
    public TestActivity_ViewBinding(final TestActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup fails with an exception naming the quoted field when the id is absent under
        // source.
        target.mLayoutDl = Utils.findRequiredViewAsType(source, R.id.f, "field 'mLayoutDl'", DrawerLayout.class);
        target.mContentEdt = Utils.findRequiredViewAsType(source, R.id.c, "field 'mContentEdt'", EditText.class);
        target.mContent2Edt = Utils.findRequiredViewAsType(source, R.id.b, "field 'mContent2Edt'", EditText.class);
        target.mListRecycleView = Utils.findRequiredViewAsType(source, R.id.g, "field 'mListRecycleView'", RecyclerView.class);
        target.mMenuRecycleView = Utils.findRequiredViewAsType(source, R.id.h, "field 'mMenuRecycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.a, "method 'onViewClicked'");
        clickableView = view;
        // The listener captures target, so it keeps the activity reachable until unbind removes
        // the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TestActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLayoutDl = null;
        target.mContentEdt = null;
        target.mContent2Edt = null;
        target.mListRecycleView = null;
        target.mMenuRecycleView = null;

        // Detaching the listener drops the activity reference held by the anonymous class.
        clickableView.setOnClickListener(null);
        clickableView = null;
    }
}
