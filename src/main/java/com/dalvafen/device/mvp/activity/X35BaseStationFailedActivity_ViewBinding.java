/*
 * Attaches the failure activity's fields to views found by id in the source view and sends
 * debounced taps on the support link and the repeat button to clickService and clickRepeat. unbind
 * nulls the six fields, removes both listeners and throws IllegalStateException if called a second
 * time.
 */
package com.dalvafen.device.mvp.activity;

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

public class X35BaseStationFailedActivity_ViewBinding implements Unbinder {
    private X35BaseStationFailedActivity target;

    private View serviceView;
    private View repeatView;

    @UiThread
    public X35BaseStationFailedActivity_ViewBinding(final X35BaseStationFailedActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or wrong view type raises an exception naming the field, so the layout must
        // provide all six views.
        target.mDevIconIv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_add_failed_result_ctn, "field 'mDevIconIv'", ImageView.class);
        target.mIdTv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_add_failed_id_tv, "field 'mIdTv'", TextView.class);
        target.mResultTv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_prtc, "field 'mResultTv'", TextView.class);
        target.mMoreSeasonLl = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_add_failed_more_season, "field 'mMoreSeasonLl'", LinearLayout.class);
        // One lookup serves both the mServiceTv field and the clickService trigger; the view is
        // kept so unbind can clear its listener.
        view = Utils.findRequiredView(source, R.id.mc_brand_station_add_failed_question_tv, "field 'mServiceTv' and method 'clickService'");
        target.mServiceTv = Utils.castView(view, R.id.mc_brand_station_add_failed_question_tv, "field 'mServiceTv'", TextView.class);
        serviceView = view;
        // The debouncing listener lets one tap through and ignores quick repeats, so a double tap
        // does not open the support chat twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickService(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.mc_brand_scan_complete_repeat, "field 'mRepeatTv' and method 'clickRepeat'");
        target.mRepeatTv = Utils.castView(view, R.id.mc_brand_scan_complete_repeat, "field 'mRepeatTv'", TextView.class);
        repeatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRepeat(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35BaseStationFailedActivity target = this.target;
        // target is nulled right after this check, which is what makes a second unbind fail here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDevIconIv = null;
        target.mIdTv = null;
        target.mResultTv = null;
        target.mMoreSeasonLl = null;
        target.mServiceTv = null;
        target.mRepeatTv = null;

        // Detaching both listeners drops their reference to the activity.
        serviceView.setOnClickListener(null);
        serviceView = null;
        repeatView.setOnClickListener(null);
        repeatView = null;
    }
}
