/*
 * Shows one switch bound to the camera's Alexa setting for the channel given in the intent, and
 * writes each toggle to the camera through a settings session. The switch's starting state is read
 * from the device options after the channel is selected. A successful write marks the result
 * RESULT_OK. A failed write shows a toast and flips the switch back under the reverting flag.
 */
package com.bravora.modulemain.x350.view;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * The Alexa link of a camera (opened from its advanced page with "uid_key" and "channel"): one
 * switch that turns the camera's Alexa link on or off; the page returns RESULT_OK once the camera
 * took the change, so the advanced page shows the new state.
 */
public class X35DevSettingAlexaActivity extends CommonActivity {

    /**
     * Set only while a failed change is being undone, so the switch's own listener ignores that
     * programmatic flip and sends no second write.
     */
    private boolean reverting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(StringResourceIds.alexa_setting));
        DeviceWrapper device = DeviceListManager.getInstance().findDevice(getIntent().getStringExtra("uid_key"));
        // Without a device in the list for this uid there is nothing to show, so the page closes
        // before any view is built.
        if (device == null) {
            finish();
            return;
        }
        DeviceSettings settings = device.getDevice().getOptions();
        // The channel is selected before the state is read, so the switch reflects that channel;
        // with no extra it is channel 0.
        settings.selectChannel(getIntent().getIntExtra("channel", 0));
        SwitchCompat alexa = new SwitchCompat(this);
        alexa.setText(getString(StringResourceIds.alexa_setting));
        // Boolean.TRUE.equals treats a null state as off.
        alexa.setChecked(Boolean.TRUE.equals(settings.getAlexaEnabled()));
        alexa.setOnCheckedChangeListener((button, on) -> {
            if (reverting) {
                return;
            }
            // Each toggle opens a new session, sets alexaEnabled and commits it; the callback's
            // handling is posted to the UI thread because it touches views.
            settings.newSession().setValue("alexaEnabled", on)
                .setCallback((host, result, extra, detail) -> runOnUiThread(() -> {
                    // Only a result code of 0 counts as success; any other code reverts the
                    // switch.
                    if (result == 0) {
                        setResult(RESULT_OK);
                    } else {
                        ToastUtils2.showToast(this, getString(StringResourceIds.setting_failed));
                        // setChecked fires the listener at once, so the flag is raised around it;
                        // e.g. a failed switch to on sets it back to off without a second commit.
                        reverting = true;
                        button.setChecked(!on);
                        reverting = false;
                    }
                })).commit();
        });
        LinearLayout content = new LinearLayout(this);
        // 16 dp converted to pixels: at density 2.0 that is 32 px on each side.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(alexa, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(content);
    }
}
