/*
 * Binds the input activity's fields to views found by id in the source view and routes debounced
 * taps on the save view to clickSave. unbind clears the four fields, detaches the save listener
 * and throws IllegalStateException on a second call.
 */
package com.dalvafen.device.mvp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.dalvafen.device.widget.FlowLayout;

public class X35BaseStationInputActivity_ViewBinding implements Unbinder {
    private X35BaseStationInputActivity target;

    private View saveView;

    @UiThread
    public X35BaseStationInputActivity_ViewBinding(final X35BaseStationInputActivity target, View source) {
        this.target = target;

        View view;
        target.mInputEdt = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_edit_cm_edt, "field 'mInputEdt'", EditText.class);
        // The save view is looked up once for both the mSaveTv field and the clickSave trigger,
        // and kept so unbind can detach its listener.
        view = Utils.findRequiredView(source, R.id.mc_brand_station_edit_cm_save, "field 'mSaveTv' and method 'clickSave'");
        target.mSaveTv = Utils.castView(view, R.id.mc_brand_station_edit_cm_save, "field 'mSaveTv'", TextView.class);
        saveView = view;
        // The debouncing listener ignores quick repeat taps, so a double tap runs saveInput and
        // finish once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSave(p0);
            }
        });

        // Like the other lookups, this throws when the id is missing or the view is not of the
        // requested type.
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_complete_title_area2_tv, "field 'mTitleTv'", TextView.class);
        target.mNickListFl = Utils.findRequiredViewAsType(source, R.id.mc_brand_station_edit_nick_list_fl, "field 'mNickListFl'", FlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        X35BaseStationInputActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mInputEdt = null;
        target.mSaveTv = null;
        target.mTitleTv = null;
        target.mNickListFl = null;

        // Clearing the listener drops the anonymous listener's reference to the activity.
        saveView.setOnClickListener(null);
        saveView = null;
    }
}
