package com.dalvafen.device.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.device.R;

/**
 * Help page when the device refused the password while adding: it may already belong to another
 * account (ask its owner to share it) or have a password set on it (reset it, or type that one).
 */
public class AddShareOrMultiDeviceHelpActivity extends AddDeviceHelpActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.help_content_tv)).setText(R.string.device_share_or_multi_help);
    }
}
