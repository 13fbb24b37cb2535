/*
 * Connects AddQrPairDeviceTypeActivity's views to its fields and click handlers in the form
 * ButterKnife generates. The two add buttons forward their clicks, with the view, to
 * onViewClicked, which tells them apart by ID. The difference link calls onClick with no argument,
 * and the description layout is bound as a field only. unbind nulls the fields and removes the
 * three listeners, and a second call throws.
 */
package com.dalvafen.device.activity.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddQrPairDeviceTypeActivity_ViewBinding implements Unbinder {
    private AddQrPairDeviceTypeActivity target;

    /**
     * Clickable views kept so unbind can detach their listeners.
     */
    private View view1046;
    private View view1057;
    private View view3990;

    @UiThread
    public AddQrPairDeviceTypeActivity_ViewBinding(AddQrPairDeviceTypeActivity target, View source) {
        this.target = target;

        target.mDescriptionLayout = Utils.findRequiredViewAsType(source,
                R.id.description_layout, "field 'mDescriptionLayout'", LinearLayout.class);
        // Each required lookup throws if the ID is missing from source, naming the field in the
        // message.
        View view1046 = Utils.findRequiredView(source, R.id.add_local_tv,
                "field 'mAddLocalTv' and method 'onViewClicked'");
        target.mAddLocalTv = Utils.castView(view1046, R.id.add_local_tv,
                "field 'mAddLocalTv'", TextView.class);
        this.view1046 = view1046;
        view1046.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view1057 = Utils.findRequiredView(source, R.id.add_remote_tv,
                "field 'mAddRemoteTv' and method 'onViewClicked'");
        target.mAddRemoteTv = Utils.castView(view1057, R.id.add_remote_tv,
                "field 'mAddRemoteTv'", TextView.class);
        this.view1057 = view1057;
        view1057.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        View view3990 = Utils.findRequiredView(source, R.id.show_difference_tv,
                "field 'mShowDifferenceTv' and method 'onClick'");
        target.mShowDifferenceTv = Utils.castView(view3990, R.id.show_difference_tv,
                "field 'mShowDifferenceTv'", TextView.class);
        this.view3990 = view3990;
        // The link's handler takes no view, so the clicked view p0 is dropped.
        view3990.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AddQrPairDeviceTypeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a repeated unbind fails the null check above.
        this.target = null;

        target.mDescriptionLayout = null;
        target.mAddLocalTv = null;
        target.mAddRemoteTv = null;
        target.mShowDifferenceTv = null;

        this.view1046.setOnClickListener(null);
        this.view1046 = null;
        this.view1057.setOnClickListener(null);
        this.view1057 = null;
        this.view3990.setOnClickListener(null);
        this.view3990 = null;
    }
}
