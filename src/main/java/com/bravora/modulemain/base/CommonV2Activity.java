package com.bravora.modulemain.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bravora.commonutils.odm.JAODMManager;

/**
 * Base of the home screen: a module screen that also holds the partner (ODM) configuration the
 * home screen reads to decide which tabs and entries it shows.
 */
public class CommonV2Activity extends BaseActivity {

    /** The partner configuration loaded at start-up. */
    protected JAODMManager odmManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        odmManager = JAODMManager.mJAODMManager;
        super.onCreate(savedInstanceState);
    }
}
