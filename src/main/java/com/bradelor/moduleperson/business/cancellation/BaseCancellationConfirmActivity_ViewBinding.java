package com.bradelor.moduleperson.business.cancellation;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

/**
 * Binds BaseCancellationConfirmActivity's view with id D1 to its mView field and routes clicks on
 * it to onClickBack, and unbind undoes both.
 */
public class BaseCancellationConfirmActivity_ViewBinding implements Unbinder {
    private BaseCancellationConfirmActivity target;

    private View backView;

    @UiThread
    public BaseCancellationConfirmActivity_ViewBinding(final BaseCancellationConfirmActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the layout has no D1 view, so every
        // layout used by a subclass must contain it.
        view = Utils.findRequiredView(source, R.id.D1, "field 'mView' and method 'onClickBack'");
        target.mView = view;
        backView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap
        // triggers onClickBack only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBack(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseCancellationConfirmActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of silently running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
