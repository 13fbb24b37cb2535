/*
 * Connects the views of AddDeviceTypeFengKangActivity's layout to its fields and click handler, in
 * the form ButterKnife generates. The constructor looks up each view by ID and assigns it to the
 * matching activity field. It also gives the four clickable views a debouncing listener that calls
 * target.onClick. unbind reverses this once, nulling the fields and removing the listeners, and it
 * must only run after the constructor has bound a layout containing every listed view.
 */
package com.dalvafen.device.activity.common;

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

public class AddDeviceTypeFengKangActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it is null after unbind, which is how a second unbind is detected.
     */
    private AddDeviceTypeFengKangActivity target;

    /**
     * The four clickable views, kept so unbind can remove the listeners set on them.
     */
    private View view3934;
    private View view4201;
    private View view4217;
    private View view4213;

    /**
     * findRequiredViewAsType and findRequiredView throw when the ID is not under source, using the
     * quoted field description in the message, so a layout missing any of these views fails here
     * rather than later.
     */
    @UiThread
    public AddDeviceTypeFengKangActivity_ViewBinding(AddDeviceTypeFengKangActivity target, View source) {
        this.target = target;

        target.mCommonTitleTv = Utils.findRequiredViewAsType(source,
                R.id.cloud_title_tv, "field 'mCommonTitleTv'", TextView.class);
        // A clickable view is fetched once and then cast, because the same view serves as both the
        // field and the click source.
        View view3934 = Utils.findRequiredView(source,
                R.id.scan_iv, "field 'mScanIv' and method 'onClick'");
        target.mScanIv = Utils.castView(view3934,
                R.id.scan_iv, "field 'mScanIv'", ImageView.class);
        this.view3934 = view3934;
        // ButterKnife's debouncing listener ignores clicks that arrive before its posted re-enable
        // runs, so a quick double tap reaches onClick once.
        view3934.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mTvScan = Utils.findRequiredViewAsType(source,
                R.id.scan_tv, "field 'mTvScan'", TextView.class);
        target.mTypeApIv = Utils.findRequiredViewAsType(source,
                R.id.type_ap_iv, "field 'mTypeApIv'", ImageView.class);
        target.mTypeApTv = Utils.findRequiredViewAsType(source,
                R.id.type_ap_tv, "field 'mTypeApTv'", TextView.class);
        target.mDescriptionApTv = Utils.findRequiredViewAsType(source,
                R.id.description_ap_tv, "field 'mDescriptionApTv'", TextView.class);
        View view4201 = Utils.findRequiredView(source,
                R.id.type_ap, "field 'mTypeAp' and method 'onClick'");
        target.mTypeAp = Utils.castView(view4201,
                R.id.type_ap, "field 'mTypeAp'", LinearLayout.class);
        this.view4201 = view4201;
        view4201.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mTypeNetTwineIv = Utils.findRequiredViewAsType(source,
                R.id.type_netTwine_iv, "field 'mTypeNetTwineIv'", ImageView.class);
        target.mTypeWiremodeTv = Utils.findRequiredViewAsType(source,
                R.id.type_wiremode_tv, "field 'mTypeWiremodeTv'", TextView.class);
        target.mDescriptionWiremodeTv = Utils.findRequiredViewAsType(source,
                R.id.description_wiremode_tv, "field 'mDescriptionWiremodeTv'", TextView.class);
        View view4217 = Utils.findRequiredView(source,
                R.id.type_wiremode, "field 'mTypeWiremode' and method 'onClick'");
        target.mTypeWiremode = Utils.castView(view4217,
                R.id.type_wiremode, "field 'mTypeWiremode'", LinearLayout.class);
        this.view4217 = view4217;
        view4217.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        target.mTypeSingleIv = Utils.findRequiredViewAsType(source,
                R.id.type_single_mode_iv, "field 'mTypeSingleIv'", ImageView.class);
        target.mTypeSingleTv = Utils.findRequiredViewAsType(source,
                R.id.type_single_mode_tv, "field 'mTypeSingleTv'", TextView.class);
        target.mDescriptionSingleTv = Utils.findRequiredViewAsType(source,
                R.id.description_single_mode_tv, "field 'mDescriptionSingleTv'", TextView.class);
        View view4213 = Utils.findRequiredView(source,
                R.id.type_single_mode, "field 'mTypeSingleMode' and method 'onClick'");
        target.mTypeSingleMode = Utils.castView(view4213,
                R.id.type_single_mode, "field 'mTypeSingleMode'", LinearLayout.class);
        this.view4213 = view4213;
        view4213.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        AddDeviceTypeFengKangActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so the null check above catches any later call.
        this.target = null;

        target.mCommonTitleTv = null;
        target.mScanIv = null;
        target.mTvScan = null;
        target.mTypeApIv = null;
        target.mTypeApTv = null;
        target.mDescriptionApTv = null;
        target.mTypeAp = null;
        target.mTypeNetTwineIv = null;
        target.mTypeWiremodeTv = null;
        target.mDescriptionWiremodeTv = null;
        target.mTypeWiremode = null;
        target.mTypeSingleIv = null;
        target.mTypeSingleTv = null;
        target.mDescriptionSingleTv = null;
        target.mTypeSingleMode = null;

        this.view3934.setOnClickListener(null);
        this.view3934 = null;
        this.view4201.setOnClickListener(null);
        this.view4201 = null;
        this.view4217.setOnClickListener(null);
        this.view4217 = null;
        this.view4213.setOnClickListener(null);
        this.view4213 = null;
    }
}
