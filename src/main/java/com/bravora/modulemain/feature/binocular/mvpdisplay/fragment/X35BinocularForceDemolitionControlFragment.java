package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.modulemain.R;
import com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity;
import com.bravora.modulemain.mvpdisplay.fragment.X35DisplayFragment;

/**
 * The page of a two-lens doorbell's tamper alarm (the doorbell was pulled off its mount; the
 * screen opens on it from such a push): says so under the video and leads back to live view.
 */
public class X35BinocularForceDemolitionControlFragment extends X35DisplayFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_binocular_force_demolition;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.force_demolition_live_btn).setOnClickListener(v -> {
            if (getActivity() instanceof X35BinocularDeviceDisplayActivity) {
                ((X35BinocularDeviceDisplayActivity) getActivity()).switchToLive();
            }
        });
    }

    @Override
    public boolean isForceDemolition() {
        return true;
    }
}
