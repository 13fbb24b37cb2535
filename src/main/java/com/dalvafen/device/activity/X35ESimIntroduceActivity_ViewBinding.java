/*
 * Binds X35ESimIntroduceActivity to its layout. The constructor attaches a debouncing listener to
 * the complete view that calls clickComplete, and collects the eight text views, in id order, into
 * the activity's mTexts list. unbind clears the list and the listener once; calling it again
 * throws IllegalStateException.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35ESimIntroduceActivity_ViewBinding implements Unbinder {
    private X35ESimIntroduceActivity target;

    private View completeView;

    @UiThread
    public X35ESimIntroduceActivity_ViewBinding(final X35ESimIntroduceActivity target, View view) {
        this.target = target;

        // The complete view has no field in the activity; it is kept here only so unbind can
        // detach its listener.
        completeView = Utils.findRequiredView(view, R.id.B0, "method 'clickComplete'");
        completeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComplete(p0);
            }
        });
        // listFilteringNull drops null entries, so the list follows the id order given here, which
        // lines up with the string order in the activity.
        target.mTexts = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(view, R.id.R8, "field 'mTexts'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.S8, "field 'mTexts'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.T8, "field 'mTexts'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.U8, "field 'mTexts'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.V8, "field 'mTexts'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.W8, "field 'mTexts'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.X8, "field 'mTexts'", TextView.class),
                Utils.findRequiredViewAsType(view, R.id.Y8, "field 'mTexts'", TextView.class));
    }

    @Override
    @CallSuper
    public void unbind() {
        X35ESimIntroduceActivity target = this.target;
        // target marks whether the bindings are live; it is cleared first, so a repeat call
        // throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTexts = null;

        completeView.setOnClickListener(null);
        completeView = null;
    }
}
