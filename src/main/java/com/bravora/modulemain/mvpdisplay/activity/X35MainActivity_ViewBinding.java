/*
 * Binds the main screen's content pager and menu tab bar into the activity's fields during
 * construction, and clears them on unbind, so the activity reaches both views through those fields
 * only between the two calls.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.bravora.modulemain.R;

public class X35MainActivity_ViewBinding implements Unbinder {
    private X35MainActivity target;

    @UiThread
    public X35MainActivity_ViewBinding(X35MainActivity target, View source) {
        this.target = target;

        target.mContentVp2 = Utils.findRequiredViewAsType(source, R.id.vp2_content, "field 'mContentVp2'", ViewPager2.class);
        target.mMenuTl = Utils.findRequiredViewAsType(source, R.id.tl_menu, "field 'mMenuTl'", TabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        X35MainActivity target = this.target;
        // A second unbind throws instead of passing silently, because the first call has already
        // cleared target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mContentVp2 = null;
        target.mMenuTl = null;
    }
}
