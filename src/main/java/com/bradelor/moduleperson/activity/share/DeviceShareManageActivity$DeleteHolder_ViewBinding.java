/*
 * Connects a DeleteHolder to the views inside the popup's content view. The constructor finds the
 * required layout, image and text views and stores them in the holder's fields. It also routes
 * taps on the layout to onClickDelete through a debouncing listener. unbind later clears those
 * fields and the listener, and only one call is allowed.
 */
package com.bradelor.moduleperson.activity.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class DeviceShareManageActivity$DeleteHolder_ViewBinding implements Unbinder {
    private DeviceShareManageActivity.DeleteHolder target;

    private View deleteLlView;

    @UiThread
    public DeviceShareManageActivity$DeleteHolder_ViewBinding(DeviceShareManageActivity.DeleteHolder target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.b2, "field 'mDeleteLl' and method 'onClickDelete'");
        target.mDeleteLl = Utils.castView(view, R.id.b2, "field 'mDeleteLl'", LinearLayout.class);
        // Kept so unbind can remove the click listener from this same view after the holder's
        // fields are cleared.
        deleteLlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickDelete(p0);
            }
        });
        target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.a2, "field 'mDeleteIv'", ImageView.class);
        target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.c2, "field 'mDeleteTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceShareManageActivity.DeleteHolder target = this.target;
        // A null target means unbind already ran, so a second call fails with
        // IllegalStateException instead of clearing things twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mDeleteLl = null;
        target.mDeleteIv = null;
        target.mDeleteTv = null;

        deleteLlView.setOnClickListener(null);
        deleteLlView = null;
    }
}
