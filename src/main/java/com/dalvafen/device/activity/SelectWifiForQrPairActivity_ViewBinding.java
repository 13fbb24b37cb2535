/*
 * Binds the views of SelectWifiForQrPairActivity from a source view into the activity's fields,
 * and sends clicks on three of them to the activity's onViewClicked. The constructor looks up each
 * required view by its ID and casts it to the field's type. unbind clears those fields and click
 * listeners, and it may run only once per binding.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.resid.R$id;

public class SelectWifiForQrPairActivity_ViewBinding implements Unbinder {
    /**
     * Holds the target until unbind runs; null afterwards marks the binding as cleared.
     */
    private SelectWifiForQrPairActivity activity;

    /**
     * The three clickable views are kept here so that unbind can remove their listeners, even
     * after the activity's fields are set to null.
     */
    private View wifiListView;
    private View eyePwdView;
    private View nextView;

    @UiThread
    public SelectWifiForQrPairActivity_ViewBinding(final SelectWifiForQrPairActivity activity,
                                                   View source) {
        this.activity = activity;

        // findRequiredViewAsType fails when the ID is missing or the view has a different type;
        // the quoted text names the field in that error.
        activity.mConnectWifiTv = Utils.findRequiredViewAsType(source,
                R$id.id_W0, "field 'mConnectWifiTv'", TextView.class);
        activity.mWifiDemandTv = Utils.findRequiredViewAsType(source,
                R$id.id_xa, "field 'mWifiDemandTv'", TextView.class);
        activity.mWifiSsidEdt = Utils.findRequiredViewAsType(source,
                R$id.id_La, "field 'mWifiSsidEdt'", EditText.class);
        // A view with a click handler is found once, then cast for the field, and that same view
        // instance receives the listener.
        this.wifiListView = Utils.findRequiredView(source,
                R$id.id_Aa, "field 'mWifiListIv' and method 'onViewClicked'");
        activity.mWifiListIv = Utils.castView(this.wifiListView,
                R$id.id_Aa, "field 'mWifiListIv'", ImageView.class);
        // Butter Knife's debouncing listener ignores repeat clicks that arrive before it
        // re-enables itself, then passes the clicked view to onViewClicked so the activity can
        // tell the three views apart.
        this.wifiListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        activity.mWifiPwdEdt = Utils.findRequiredViewAsType(source,
                R$id.id_Ia, "field 'mWifiPwdEdt'", EditText.class);
        this.eyePwdView = Utils.findRequiredView(source,
                R$id.id_K2, "field 'mEyePwdIv' and method 'onViewClicked'");
        activity.mEyePwdIv = Utils.castView(this.eyePwdView,
                R$id.id_K2, "field 'mEyePwdIv'", ImageView.class);
        this.eyePwdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        this.nextView = Utils.findRequiredView(source,
                R$id.id_g5, "field 'mNextTv' and method 'onViewClicked'");
        activity.mNextTv = Utils.castView(this.nextView,
                R$id.id_g5, "field 'mNextTv'", TextView.class);
        this.nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onViewClicked(view);
            }
        });
        activity.mSsidLayout = Utils.findRequiredViewAsType(source,
                R$id.id_g8, "field 'mSsidLayout'", LinearLayout.class);
        activity.mWiFiPrefixTv = Utils.findRequiredViewAsType(source,
                R$id.id_Ha, "field 'mWiFiPrefixTv'", TextView.class);

        activity.mRemindLl = Utils.findRequiredViewAsType(source,
                R$id.id_a7, "field 'mRemindLl'", LinearLayout.class);
        activity.mRemindTv = Utils.findRequiredViewAsType(source,
                R$id.id_c7, "field 'mRemindTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectWifiForQrPairActivity target = activity;
        // A second call throws because activity was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        target.mConnectWifiTv = null;
        target.mWifiDemandTv = null;
        target.mWifiSsidEdt = null;
        target.mWifiListIv = null;
        target.mWifiPwdEdt = null;
        target.mEyePwdIv = null;
        target.mNextTv = null;
        target.mSsidLayout = null;
        target.mWiFiPrefixTv = null;
        target.mRemindLl = null;
        target.mRemindTv = null;

        // The anonymous listeners capture the activity, so removing them stops the views from
        // holding a reference to it.
        wifiListView.setOnClickListener(null);
        wifiListView = null;
        eyePwdView.setOnClickListener(null);
        eyePwdView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
