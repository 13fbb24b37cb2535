/*
 * Shows a settings screen with labelled input and output volume sliders, and fills the output
 * slider from the output volume the device reports. Leaving the screen through finish, whether
 * from the back view or otherwise, writes the slider position to the option session opened in
 * initVolumeViews. It then returns RESULT_OK, but only when an output volume was reported.
 */
package com.bravora.modulemain.activity.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulesrc.StringResourceIds;

public class AudioVolumeActivity extends BaseSettingActivity {

    @BindView(8066)
    LinearLayout mOutputLayout;
    @BindView(6855)
    LinearLayout mInputLayout;
    @BindView(7082)
    TextView mOutputTv;
    @BindView(7010)
    TextView mInputTv;
    @BindView(6866)
    SeekBar mInputBar;
    @BindView(8067)
    SeekBar mOutputBar;

    /**
     * Set only when the device reported an output volume. finish uses it to decide whether to
     * write the slider back and set a result.
     */
    private boolean hasOutputVolume;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_volume);
        ButterKnife.bind(this);
        initVolumeViews();
    }

    /**
     * Must run after ButterKnife.bind because it writes to the bound views. It also opens the
     * option session that finish later writes to.
     */
    void initVolumeViews() {
        setBaseTitle(getSourceString(StringResourceIds.audioVolumeTitle));
        mInputTv.setText(StringResourceIds.inputVolumeLabel);
        mOutputTv.setText(StringResourceIds.outputVolumeLabel);
        mOptionSession = mDeviceOptions.newSession();
        Integer output = mDeviceOptions.getOutputVolume(true);
        // The output volume row is only shown when the device reports a value
        if (output != null) {
            mOutputLayout.setVisibility(View.VISIBLE);
            // For example, a reported volume of 7 puts the slider at 7, and finish writes 7 back
            // if the user leaves it untouched.
            mOutputBar.setProgress(output);
            hasOutputVolume = true;
        }
    }

    @OnClick(5614)
    void onClickBack(View view) {
        finish();
    }

    @Override
    public void finish() {
        // With no reported output volume, nothing is written and no result is set here.
        if (hasOutputVolume) {
            if (mOutputLayout.getVisibility() == View.VISIBLE) {
                mOptionSession.setOutputVolume(mOutputBar.getProgress());
            }
            setResult(Activity.RESULT_OK);
        }
        // Called last so the session write and the result are in place before the activity closes.
        super.finish();
    }
}
