/*
 * Binds ChangingHomeActivity's views and clicks: the constructor looks up five views by id,
 * assigns them to the activity's fields, and attaches debounced listeners that call onClickChange
 * and onClickBack. unbind clears those fields and listeners, and it can succeed only once per
 * binding.
 */
package com.bravora.modulemain.activity.home;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class ChangingHomeActivity_ViewBinding implements Unbinder {

    private ChangingHomeActivity target;

    private View changeView;

    private View backView;

    @UiThread
    public ChangingHomeActivity_ViewBinding(final ChangingHomeActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mRecyclerView'", JARecyclerView.class);
        target.mTitleLogoIv = Utils.findRequiredViewAsType(source, R.id.qd, "field 'mTitleLogoIv'", ImageView.class);
        target.mTitleLogoBgIv = Utils.findRequiredViewAsType(source, R.id.pd, "field 'mTitleLogoBgIv'", ImageView.class);
        // The change button is looked up once and serves both as a field and as a click source, so
        // the failure message names both.
        View view = Utils.findRequiredView(source, R.id.nd, "field 'mTitleChangeBtn' and method 'onClickChange'");
        target.mTitleChangeBtn = Utils.castView(view, R.id.nd, "field 'mTitleChangeBtn'", Button.class);
        changeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickChange(view);
            }
        });
        target.mTitleDesTv = Utils.findRequiredViewAsType(source, R.id.od, "field 'mTitleDesTv'", TextView.class);
        // The back view has no field on the activity; it is kept only so unbind can remove its
        // listener.
        view = Utils.findRequiredView(source, R.id.t2, "method 'onClickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickBack(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangingHomeActivity target = this.target;
        // A second unbind throws, because target was set to null the first time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mTitleLogoIv = null;
        target.mTitleLogoBgIv = null;
        target.mTitleChangeBtn = null;
        target.mTitleDesTv = null;

        // Listeners are detached so the views no longer call back into the activity after unbind.
        changeView.setOnClickListener(null);
        changeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
