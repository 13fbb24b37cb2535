/*
 * Binds the views and click handling of NetworkModeActivity. The constructor looks up the hint
 * text view, attaches debounced click listeners to the three mode rows that forward to clickMode,
 * and fills mModeIvs and mModeLls with the check images and rows in id order. unbind clears the
 * fields, removes the listeners and drops the held views. Calling unbind twice throws
 * IllegalStateException.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class NetworkModeActivity_ViewBinding implements Unbinder {
    private NetworkModeActivity target;

    /**
     * These row views are kept so that unbind can remove the listeners from the same views.
     */
    private View autoModeView;
    private View gsmModeView;
    private View wifiModeView;

    @UiThread
    public NetworkModeActivity_ViewBinding(NetworkModeActivity target, View source) {
        this.target = target;

        target.mAutoModeRemindTv = Utils.findRequiredViewAsType(source, R.id.U0, "field 'mAutoModeRemindTv'", TextView.class);
        autoModeView = Utils.findRequiredView(source, R.id.T0, "method 'clickMode'");
        // The clicked row itself is passed on, so clickMode reads that row's mode tag.
        autoModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMode(p0);
            }
        });
        gsmModeView = Utils.findRequiredView(source, R.id.lc, "method 'clickMode'");
        gsmModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMode(p0);
            }
        });
        wifiModeView = Utils.findRequiredView(source, R.id.bB, "method 'clickMode'");
        wifiModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickMode(p0);
            }
        });

        // The list order here decides which mode each check image gets when initViews tags them by
        // position.
        target.mModeIvs = Utils.listFilteringNull(
          Utils.<ImageView>findRequiredViewAsType(source, R.id.S0, "field 'mModeIvs'", ImageView.class),
          Utils.<ImageView>findRequiredViewAsType(source, R.id.kc, "field 'mModeIvs'", ImageView.class),
          Utils.<ImageView>findRequiredViewAsType(source, R.id.aB, "field 'mModeIvs'", ImageView.class)
        );
        // These are the same three ids as the click listeners, so the rows tagged in initViews are
        // the views clickMode receives. Their order must match the modes array order in initViews.
        target.mModeLls = Utils.listFilteringNull(
          Utils.<LinearLayout>findRequiredViewAsType(source, R.id.T0, "field 'mModeLls'", LinearLayout.class),
          Utils.<LinearLayout>findRequiredViewAsType(source, R.id.lc, "field 'mModeLls'", LinearLayout.class),
          Utils.<LinearLayout>findRequiredViewAsType(source, R.id.bB, "field 'mModeLls'", LinearLayout.class)
        );
    }

    @Override
    @CallSuper
    public void unbind() {
        NetworkModeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAutoModeRemindTv = null;
        target.mModeIvs = null;
        target.mModeLls = null;

        // Removing the listeners stops taps from reaching a target whose fields are now null.
        autoModeView.setOnClickListener(null);
        autoModeView = null;
        gsmModeView.setOnClickListener(null);
        gsmModeView = null;
        wifiModeView.setOnClickListener(null);
        wifiModeView = null;
    }
}
