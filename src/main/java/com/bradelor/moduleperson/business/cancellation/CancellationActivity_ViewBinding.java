package com.bradelor.moduleperson.business.cancellation;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

/**
 * Adds to the parent binding a debounced click handler on the view with id s0 that calls
 * CancellationActivity.onClickCancellation; the parent binds D1 first.
 */
public class CancellationActivity_ViewBinding extends BaseCancellationConfirmActivity_ViewBinding {
    /**
     * Kept separately from the parent's private target so this class can detect a second unbind on
     * its own.
     */
    private CancellationActivity target2;

    private View cancellationView;

    @UiThread
    public CancellationActivity_ViewBinding(final CancellationActivity target, View source) {
        super(target, source);
        this.target2 = target;

        View view;
        view = Utils.findRequiredView(source, R.id.s0, "method 'onClickCancellation'");
        cancellationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancellation(v);
            }
        });
    }

    @Override
    public void unbind() {
        CancellationActivity target2 = this.target2;
        if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        // This class's listener is cleared before super.unbind, which then clears the D1 binding
        // and the parent's target.
        cancellationView.setOnClickListener(null);
        cancellationView = null;

        super.unbind();
    }
}
