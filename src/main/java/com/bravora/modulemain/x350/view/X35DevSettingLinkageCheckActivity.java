/*
 * Builds the calibration screen from its layout, appends a confirm button to the root view, and
 * hands the binding to the view model. Three view model streams drive the page. Success finishes
 * it with RESULT_OK, loading shows or hides a single dialog, and toast events show their value as
 * text. Resume, pause and stop are forwarded to the view model.
 */
package com.bravora.modulemain.x350.view;

import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivitySettingLinkageCheckBinding;
import com.bravora.modulemain.x350.model.X35DevSettingLinkageCheckVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Calibrates the lens linkage of a two-lens camera (opened from its settings menu when the linkage
 * reads "OFF", with "uid_key" and "channel"): the live picture with the four direction buttons,
 * and a button that asks the camera to calibrate; the screen closes once it did.
 */
public class X35DevSettingLinkageCheckActivity extends CommonActivity {

    private X35DevSettingLinkageCheckVM viewModel;
    /**
     * Created on the first loading event and reused after that.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X35MainActivitySettingLinkageCheckBinding binding =
                DataBindingUtil.setContentView(this, R.layout.x35_main_activity_setting_linkage_check);
        binding.setLifecycleOwner(this);
        setTitle(getString(StringResourceIds.lens_linkage_title));
        viewModel = new ViewModelProvider(this).get(X35DevSettingLinkageCheckVM.class);
        // The intent is read before the button and the observers are set up.
        viewModel.initData(getIntent());
        Button confirm = new Button(this);
        confirm.setText(getString(StringResourceIds.confirm));
        confirm.setOnClickListener(v -> viewModel.requestLinkageCheck());
        ((android.view.ViewGroup) binding.getRoot()).addView(confirm);
        viewModel.getSuccessLiveData().observe(this, success -> {
            // A false or null value keeps the page open.
            if (Boolean.TRUE.equals(success)) {
                setResult(RESULT_OK);
                finish();
            }
        });
        viewModel.getLoadingEvent().observe(this, show -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // Any value other than TRUE, null included, dismisses the dialog.
            if (Boolean.TRUE.equals(show)) {
                loadingDialog.show();
            } else {
                loadingDialog.dismiss();
            }
        });
        viewModel.getToastEvent().observe(this, event -> {
            if (event instanceof ValueEvent) {
                ToastUtils2.showToast(this, String.valueOf(((ValueEvent<?>) event).getValue()));
            }
        });
        // The binding is handed over last, once every observer is in place.
        viewModel.bindView(binding);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded after the superclass has resumed.
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        // The view model pauses and stops before the superclass, the reverse of the order used on
        // resume.
        viewModel.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        viewModel.onStop();
        super.onStop();
    }
}
