/*
 * Connects the channel-name activity's annotated fields to views found by id in the source view
 * and routes taps on the complete and guide views to clickComplete and clickGuide. The constructor
 * fills every field and keeps the two clickable views so unbind can detach their listeners. unbind
 * clears the target's fields and may run once; a second call throws IllegalStateException.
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

public class X35BaseStationChannelNameActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; set to null by unbind, which is how a repeated unbind is detected.
     */
    private X35BaseStationChannelNameActivity target;

    /**
     * Kept only so unbind can remove the click listener placed on it.
     */
    private View completeView;
    private View guideView;

    @UiThread
    public X35BaseStationChannelNameActivity_ViewBinding(final X35BaseStationChannelNameActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field name when the id is missing or the
        // view has another type, so the layout must contain every one of these ids.
        target.mMatchFailedLl = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_result_area2, "field 'mMatchFailedLl'", LinearLayout.class);
        target.mMatchSuccessLl = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_success_area2, "field 'mMatchSuccessLl'", LinearLayout.class);
        target.mResultTv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_prtc, "field 'mResultTv'", TextView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_title_area2_tv, "field 'mTitleTv'", TextView.class);
        target.mChnListLl = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_chn_list, "field 'mChnListLl'", LinearLayout.class);
        // This view is both the mCompleteTv field and the clickComplete trigger, so it is looked
        // up once and then cast separately.
        view = Utils.findRequiredView(source, R.id.mc_brand_station_complete_btn_area2, "field 'mCompleteTv' and method 'clickComplete'");
        target.mCompleteTv = Utils.castView(view, R.id.mc_brand_station_complete_btn_area2, "field 'mCompleteTv'", TextView.class);
        completeView = view;
        // DebouncingOnClickListener ignores further taps until it re-enables itself on a later
        // main-thread message, so a quick double tap calls clickComplete once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickComplete(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.mc_brand_station_complete_guide_area2, "field 'mGuideTv' and method 'clickGuide'");
        target.mGuideTv = Utils.castView(view, R.id.mc_brand_station_complete_guide_area2, "field 'mGuideTv'", TextView.class);
        guideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGuide(p0);
            }
        });
        target.mFailedIv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_result_failed, "field 'mFailedIv'", ImageView.class);
        target.mFailedTv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_result_failed_tv, "field 'mFailedTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        X35BaseStationChannelNameActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMatchFailedLl = null;
        target.mMatchSuccessLl = null;
        target.mResultTv = null;
        target.mTitleTv = null;
        target.mChnListLl = null;
        target.mCompleteTv = null;
        target.mGuideTv = null;
        target.mFailedIv = null;
        target.mFailedTv = null;

        // Removing the listeners drops the anonymous listeners' reference to the activity.
        completeView.setOnClickListener(null);
        completeView = null;
        guideView.setOnClickListener(null);
        guideView = null;
    }
}
