/*
 * Connects X35SelectConnectActivity's view fields and click methods to the inflated layout, and
 * undoes that connection. The constructor looks up each required view by id, casts it where a
 * field is set, and attaches a DebouncingOnClickListener that forwards the click to the matching
 * activity method. The four clickable views are kept so that unbind can detach their listeners.
 * unbind clears the activity's fields and the listeners, and it may run only once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35SelectConnectActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null value to detect a repeated
     * call.
     */
    private X35SelectConnectActivity target;

    /**
     * Kept only so that unbind can remove the click listeners.
     */
    private View connectLandLayoutView;
    private View connectWiFiLayoutView;
    private View nextView;
    private View cancelView;

    @UiThread
    public X35SelectConnectActivity_ViewBinding(X35SelectConnectActivity target, View source) {
        this.target = target;

        View view;
        // The description names the field and method for the error ButterKnife raises when the id
        // is missing from the layout.
        view = Utils.findRequiredView(source, R.id.connect_land_layout, "field 'mConnectLandLayout' and method 'connectLandLayoutClick'");
        target.mConnectLandLayout = Utils.castView(view, R.id.connect_land_layout, "field 'mConnectLandLayout'", ConstraintLayout.class);
        connectLandLayoutView = view;
        // ButterKnife's debouncing listener drops clicks that come in quick succession, so a
        // double tap reaches connectLandLayoutClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connectLandLayoutClick(v);
            }
        });
        target.mConnectLandSelectIv = Utils.findRequiredViewAsType(source, R.id.connect_land_select_iv, "field 'mConnectLandSelectIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.connect_wifi_layout, "field 'mConnectWiFiLayout' and method 'connectWiFiLayoutClick'");
        target.mConnectWiFiLayout = Utils.castView(view, R.id.connect_wifi_layout, "field 'mConnectWiFiLayout'", ConstraintLayout.class);
        connectWiFiLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.connectWiFiLayoutClick(v);
            }
        });
        target.mConnectWiFidSelectIv = Utils.findRequiredViewAsType(source, R.id.connect_wifi_select_iv, "field 'mConnectWiFidSelectIv'", ImageView.class);
        // next_tv and cancel_btn have no field on the activity, so only a listener is attached.
        view = Utils.findRequiredView(source, R.id.next_tv, "method 'nextClick'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35SelectConnectActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConnectLandLayout = null;
        target.mConnectLandSelectIv = null;
        target.mConnectWiFiLayout = null;
        target.mConnectWiFidSelectIv = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        connectLandLayoutView.setOnClickListener(null);
        connectLandLayoutView = null;
        connectWiFiLayoutView.setOnClickListener(null);
        connectWiFiLayoutView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
