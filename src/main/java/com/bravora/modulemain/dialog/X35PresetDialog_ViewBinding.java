/*
 * Connects the preset dialog to its inflated layout. Each required view is looked up by id and
 * stored in the dialog's field. Six views get a debouncing click listener that forwards to the
 * matching dialog method. The clickable views are kept in fields so unbind can detach their
 * listeners; unbind nulls every dialog field and listener and may run only once.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35PresetDialog_ViewBinding implements Unbinder {
    /**
     * Dialog that receives the views and clicks; unbind clears it to mark the binding as released.
     */
    private X35PresetDialog target;

    /**
     * Views kept only so unbind can remove their click listeners; the close view has no matching
     * dialog field.
     */
    private View fastDelView;

    private View fastSetView;

    private View fastCallView;

    private View editView;

    private View helpView;

    private View closeView;

    @UiThread
    public X35PresetDialog_ViewBinding(X35PresetDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.presetRv = Utils.findRequiredViewAsType(source, R.id.ry_preset, "field 'presetRv'", RecyclerView.class);
        target.presetNormalLayout = Utils.findRequiredViewAsType(source, R.id.fl_preset_normal_layout, "field 'presetNormalLayout'", FrameLayout.class);
        target.presetFastLayout = Utils.findRequiredViewAsType(source, R.id.ll_preset_fast_layout, "field 'presetFastLayout'", LinearLayout.class);
        target.presetNumEt = Utils.findRequiredViewAsType(source, R.id.et_preset_num, "field 'presetNumEt'", EditText.class);
        // Views that are both fields and click targets are found once, cast to the field type,
        // stored, and wired to a DebouncingOnClickListener that calls the dialog's handler.
        view = Utils.findRequiredView(source, R.id.tv_preset_fast_delete, "field 'presetFastDelTv' and method 'onClickFastDel'");
        target.presetFastDelTv = Utils.castView(view, R.id.tv_preset_fast_delete, "field 'presetFastDelTv'", TextView.class);
        fastDelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFastDel();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_preset_fast_set, "field 'presetFastSetTv' and method 'onClickFastSetting'");
        target.presetFastSetTv = Utils.castView(view, R.id.tv_preset_fast_set, "field 'presetFastSetTv'", TextView.class);
        fastSetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFastSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_preset_fast_call, "field 'presetFastCallTv' and method 'onClickFastCall'");
        target.presetFastCallTv = Utils.castView(view, R.id.tv_preset_fast_call, "field 'presetFastCallTv'", TextView.class);
        fastCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFastCall();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_preset_edit, "field 'presetEditIv' and method 'onEditClicked'");
        target.presetEditIv = Utils.castView(view, R.id.iv_preset_edit, "field 'presetEditIv'", ImageView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_preset_help, "field 'presetHelpIv' and method 'onHelpClicked'");
        target.presetHelpIv = Utils.castView(view, R.id.iv_preset_help, "field 'presetHelpIv'", ImageView.class);
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHelpClicked();
            }
        });
        target.presetTypeRg = Utils.findRequiredViewAsType(source, R.id.rg_preset_type_layout, "field 'presetTypeRg'", RadioGroup.class);
        target.presetTypeNormalRb = Utils.findRequiredViewAsType(source, R.id.rb_preset_normal, "field 'presetTypeNormalRb'", RadioButton.class);
        target.presetTypFastRb = Utils.findRequiredViewAsType(source, R.id.rb_preset_fast, "field 'presetTypFastRb'", RadioButton.class);
        // The close button is looked up only for its click and is not stored on the dialog.
        view = Utils.findRequiredView(source, R.id.iv_player_preset_close, "method 'onCloseClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        X35PresetDialog target = this.target;
        // A second unbind fails here with IllegalStateException, because the first one cleared
        // target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.presetRv = null;
        target.presetNormalLayout = null;
        target.presetFastLayout = null;
        target.presetNumEt = null;
        target.presetFastDelTv = null;
        target.presetFastSetTv = null;
        target.presetFastCallTv = null;
        target.presetEditIv = null;
        target.presetHelpIv = null;
        target.presetTypeRg = null;
        target.presetTypeNormalRb = null;
        target.presetTypFastRb = null;
        // Listeners are removed so the views no longer call into the dialog after unbinding.
        fastDelView.setOnClickListener(null);
        fastDelView = null;
        fastSetView.setOnClickListener(null);
        fastSetView = null;
        fastCallView.setOnClickListener(null);
        fastCallView = null;
        editView.setOnClickListener(null);
        editView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
