/*
 * Wires the activity's views by resource id: each required view is looked up in source, cast and
 * stored in the activity's fields. Four of them get click listeners that go to onViewClicked, and
 * the cancel view's listener goes to onClickCancel. The views themselves are also kept here so
 * unbind can detach those listeners. unbind clears every field and listener, and a second call
 * throws.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.resid.R$id;

public class X35QrPairCodeActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind; its nullness marks this binding as already cleared.
     */
    private X35QrPairCodeActivity target;

    private View qrCodeView, soundWrongView, nextView, errorView, cancelView;

    @UiThread
    public X35QrPairCodeActivity_ViewBinding(final X35QrPairCodeActivity activity, View source) {
        this.target = activity;

        View view;
        // findRequiredView fails if the id is missing from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R$id.id_C6, "field 'mQrCodeIv' and method 'onViewClicked'");
        activity.mQrCodeIv = Utils.castView(view, R$id.id_C6, "" +
                "field 'mQrCodeIv'", ImageView.class);
        qrCodeView = view;
        // DebouncingOnClickListener holds back a click that follows another too closely, so a
        // double tap does not route twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked(p0);
            }
        });
        activity.mTipTv = Utils.findRequiredViewAsType(source, R$id.id_h9, "field 'mTipTv'", TextView.class);
        view = Utils.findRequiredView(source, R$id.id_e8, "field 'mSoundWrongTv' and method 'onViewClicked'");
        activity.mSoundWrongTv = Utils.castView(view, R$id.id_e8, "field 'mSoundWrongTv'", TextView.class);
        soundWrongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R$id.id_g5, "field 'mNextTv' and method 'onViewClicked'");
        activity.mNextTv = Utils.castView(view, R$id.id_g5, "field 'mNextTv'", TextView.class);
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R$id.id_B2, "field 'mErrorLl' and method 'onViewClicked'");
        activity.mErrorLl = Utils.castView(view, R$id.id_B2, "field 'mErrorLl'", LinearLayout.class);
        errorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked(p0);
            }
        });
        activity.mErrorTv = Utils.findRequiredViewAsType(source, R$id.id_F2, "field 'mErrorTv'", TextView.class);
        activity.mDescScanIv = Utils.findRequiredViewAsType(source, R$id.id_q1, "field 'mDescScanIv'", ImageView.class);
        // The cancel view is only wired for clicks and stored in no activity field.
        view = Utils.findRequiredView(source, R$id.id_X, "method 'onClickCancel'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClickCancel(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35QrPairCodeActivity target = this.target;
        if (target == null) {
            // A repeated unbind is an error instead of a silent no-op.
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mQrCodeIv = null;
        target.mTipTv = null;
        target.mSoundWrongTv = null;
        target.mNextTv = null;
        target.mErrorLl = null;
        target.mErrorTv = null;
        target.mDescScanIv = null;

        // Detaching listeners drops their references to the activity, whose fields were nulled
        // just above.
        qrCodeView.setOnClickListener(null);
        qrCodeView = null;

        soundWrongView.setOnClickListener(null);
        soundWrongView = null;

        nextView.setOnClickListener(null);
        nextView = null;

        errorView.setOnClickListener(null);
        errorView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
