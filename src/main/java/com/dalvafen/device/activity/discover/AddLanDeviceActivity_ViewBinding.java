/*
 * Binds the title bar's right text view as both the mCommonTitleRightTv field and the
 * onNextClicked trigger, plus the right frame layout, on top of
 * AddCommonDeviceActivity_ViewBinding. unbind clears these and detaches the listener, then chains
 * to the parent's unbind.
 */
package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddLanDeviceActivity_ViewBinding extends AddCommonDeviceActivity_ViewBinding {
    private AddLanDeviceActivity activityTarget;

    private View rightClickView;
    @UiThread
    public AddLanDeviceActivity_ViewBinding(AddLanDeviceActivity target, View root) {
        super(target, root);
        activityTarget = target;
        int id = R.id.common_title_right_text;
        View view;
        // One lookup serves both the field and the click; castView checks that the view is a
        // TextView.
        view = Utils.findRequiredView(root, id, "field 'mCommonTitleRightTv' and method 'onNextClicked'");
        target.mCommonTitleRightTv = Utils.castView(view, id, "field 'mCommonTitleRightTv'", TextView.class);
        rightClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextClicked();
            }
        });

        target.mCommonTitleRightFl = Utils.findRequiredViewAsType(root, R.id.common_title_right_fl, "field 'mCommonTitleRightFl'", FrameLayout.class);

    }

    @Override
    public void unbind() {
        AddLanDeviceActivity target = activityTarget;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        activityTarget = null;
        target.mCommonTitleRightTv = null;
        target.mCommonTitleRightFl = null;
        // Detaching the listener stops the view from calling into the target after unbinding.
        rightClickView.setOnClickListener(null);
        rightClickView = null;

        super.unbind();
    }
}
