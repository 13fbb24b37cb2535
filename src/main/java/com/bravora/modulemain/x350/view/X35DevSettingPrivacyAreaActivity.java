/*
 * Builds the page from its layout, inserts a title bar at the top of the LinearLayout root, and
 * adds an add button at the end before handing the binding to the view model. The lifecycle drives
 * the view model. Resume calls acquireIfReady, pause calls resumePlayback, finish saves the
 * regions before closing, and destroy releases resources. The title bar's back button goes through
 * finish, so it saves as well.
 */
package com.bravora.modulemain.x350.view;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivitySettingPrivacyAreaBinding;
import com.bravora.modulemain.databinding.X35MainDevSettingLayoutTitleBarBinding;
import com.bravora.modulemain.x350.model.X35DevSettingPrivacyAreaVM;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The privacy areas of a camera (opened from its picture page with "uid_key" and "channel"): under
 * a title bar, the live picture with the camera's areas over it, a button that adds one; the areas
 * are sent to the camera as the page closes.
 */
public class X35DevSettingPrivacyAreaActivity extends CommonActivity {

    private X35DevSettingPrivacyAreaVM viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X35MainActivitySettingPrivacyAreaBinding binding =
                DataBindingUtil.setContentView(this, R.layout.x35_main_activity_setting_privacy_area);
        binding.setLifecycleOwner(this);
        X35MainDevSettingLayoutTitleBarBinding titleBar = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.x35_main_dev_setting_layout_title_bar, (LinearLayout) binding.getRoot(), false);
        titleBar.setTitle(getString(StringResourceIds.privacyArea));
        titleBar.backButton.setOnClickListener(v -> finish());
        ((LinearLayout) binding.getRoot()).addView(titleBar.getRoot(), 0);
        viewModel = new ViewModelProvider(this).get(X35DevSettingPrivacyAreaVM.class);
        viewModel.getToastEvent().observe(this, event -> {
            if (event instanceof ValueEvent && ((ValueEvent<?>) event).getValue() != null) {
                ToastUtils2.showToast(this, String.valueOf(((ValueEvent<?>) event).getValue()));
            }
        });
        // The intent is read before the binding is handed over.
        viewModel.initData(getIntent());
        viewModel.bind(binding);
        Button add = new Button(this);
        add.setText(R.string.privacy_area_add);
        // Each tap asks the view model for one more default area.
        add.setOnClickListener(v -> viewModel.addDefaultRect());
        ((LinearLayout) binding.getRoot()).addView(add);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        viewModel.acquireIfReady();
    }

    @Override
    protected void onPause() {
        // Forwarded before the superclass pauses.
        viewModel.resumePlayback();
        super.onPause();
    }

    @Override
    public void finish() {
        // Saves before the superclass closes the page, whichever path called finish.
        viewModel.saveRegions();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Resources are released before the superclass destroys the activity.
        viewModel.releaseResources();
        super.onDestroy();
    }
}
