/*
 * Sets SelectViewHolder's icon, title and check views from the item view by id; the find calls
 * throw if a view is missing or has the wrong type. unbind clears those fields and nulls its own
 * target first, so calling it a second time throws IllegalStateException.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * {@link AlertMessageLandFilterAdapter.SelectViewHolder} UnBinder.
 */

public class AlertMessageLandFilterAdapter$SelectViewHolder_ViewBinding implements Unbinder {

    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    private AlertMessageLandFilterAdapter.SelectViewHolder target;

    @UiThread
    public AlertMessageLandFilterAdapter$SelectViewHolder_ViewBinding(AlertMessageLandFilterAdapter.SelectViewHolder target, View source) {
        this.target = target;

        target.mTypeIv = Utils.findRequiredViewAsType(source, R.id.Fz, "field 'mTypeIv'", ImageView.class);
        target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.Hz, "field 'mTypeTv'", TextView.class);
        target.mCheckIv = Utils.findRequiredViewAsType(source, R.id.av, "field 'mCheckIv'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AlertMessageLandFilterAdapter.SelectViewHolder fresh = target;
        if (fresh == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        fresh.mTypeIv = null;
        fresh.mTypeTv = null;
        fresh.mCheckIv = null;
    }
}
