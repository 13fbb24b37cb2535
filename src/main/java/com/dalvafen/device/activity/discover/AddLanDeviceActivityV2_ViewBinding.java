/*
 * Binds the views of AddLanDeviceActivityV2 and wires its back arrow, after the parent binding has
 * bound the inherited views. Construction runs the parent first, then eight view lookups, then the
 * click listener. unbind clears this class's fields and listener before calling the parent's, and
 * a second unbind throws IllegalStateException.
 */
package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddLanDeviceActivityV2_ViewBinding extends AddLanDeviceActivity_ViewBinding {
    /**
     * Null after unbind; that null is what makes a repeated unbind fail.
     */
    private AddLanDeviceActivityV2 activityTarget2;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View backClickView;
    @UiThread
    public AddLanDeviceActivityV2_ViewBinding(AddLanDeviceActivityV2 target, View root) {
        super(target, root);
        activityTarget2 = target;
        // Each lookup fails with an exception if the id is absent from the layout or the view has
        // another type.
        target.mTvTips1 = Utils.findRequiredViewAsType(root, R.id.tv_tips_1, "field 'mTvTips1'", TextView.class);
        target.mTvTips2 = Utils.findRequiredViewAsType(root, R.id.tv_tips_2, "field 'mTvTips2'", TextView.class);
        target.mTvTips3 = Utils.findRequiredViewAsType(root, R.id.tv_tips_3, "field 'mTvTips3'", TextView.class);
        target.mTvSearchCountdown = Utils.findRequiredViewAsType(root, R.id.tv_search_countdown, "field 'mTvSearchCountdown'", TextView.class);
        target.mSearchingRootView = Utils.findRequiredViewAsType(root, R.id.root_searching, "field 'mSearchingRootView'", ConstraintLayout.class);
        target.mEmptyRootView = Utils.findRequiredViewAsType(root, R.id.root_empty, "field 'mEmptyRootView'", ConstraintLayout.class);
        target.mBtnRetry = Utils.findRequiredViewAsType(root, R.id.btn_retry, "field 'mBtnRetry'", Button.class);
        target.mSearchingTipsLoadingIv = Utils.findRequiredViewAsType(root, R.id.iv_tips_loading, "field 'mSearchingTipsLoadingIv'", ImageView.class);

        View view;
        view = Utils.findRequiredView(root, R.id.iv_left, "method 'onBackClick'");
        backClickView = view;
        // The debouncing listener ignores clicks that arrive while a previous click is still being
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackClick(p0);
            }
        });

    }

    @Override
    public void unbind() {
        AddLanDeviceActivityV2 target = activityTarget2;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second call stops at the check above.
        this.activityTarget2 = null;
        target.mTvTips1 = null;
        target.mTvTips2 = null;
        target.mTvTips3 = null;
        target.mTvSearchCountdown = null;
        target.mSearchingRootView = null;
        target.mEmptyRootView = null;
        target.mBtnRetry = null;
        target.mSearchingTipsLoadingIv = null;

        backClickView.setOnClickListener(null);
        backClickView = null;

        // The parent's fields are cleared last, after this class's.
        super.unbind();
    }
}
