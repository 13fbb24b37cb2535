/*
 * Shows a single switch row whose title and option key depend on the "f_type" extra, reads its
 * starting state from the device options, and writes each toggle to the options' editor under that
 * key. It finishes at once when there are no device options; otherwise it sets RESULT_OK before
 * any toggle.
 */
package com.bravora.modulemain.activity.setting;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A gateway's alarm voice: "f_type" 105 switches the alarm sound on or off, 5 the recorded (custom)
 * voice played on alarm. The switch is set on the settings' shared editor, sent when the settings
 * menu closes; the menu reads it back when this screen returns.
 */
public class AlarmVoiceCustomActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemCheckListener {

    /**
     * Option key that toggles write to, fixed in onCreate: "voiceAlarmEnabled" when f_type is 5,
     * otherwise "alarmVoiceEnabled".
     */
    private String key;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_voice_custom);
        initTitleBar();
        if (mDeviceOptions == null) {
            finish();
            return;
        }
        // A missing extra defaults to 105, and any value other than 5 is handled like 105.
        boolean custom = getIntent().getIntExtra("f_type", 105) == 5;
        key = custom ? "voiceAlarmEnabled" : "alarmVoiceEnabled";
        String title = getStringRes(custom ? StringResourceIds.Yq : StringResourceIds.z9);
        setTitleText(title);
        Boolean on = custom ? mDeviceOptions.getVoiceAlarmEnabled(true) : mDeviceOptions.getAlarmVoiceEnabled(true);
        SettingItemInfo row = SettingItemRecyclerAdapter.createItem(3, title, "");
        // Boolean.TRUE.equals turns a null option into an unchecked switch.
        row.setCheckBoxEnable(Boolean.TRUE.equals(on));
        List<SettingItemInfo> rows = new ArrayList<>();
        rows.add(row);
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener(this);
        adapter.setData(rows);
        RecyclerView list = findViewById(R.id.alarm_voice_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Set once here, so returning yields RESULT_OK even when nothing was toggled.
        setResult(RESULT_OK);
    }

    @Override
    public void onItemCheckChanged(View view, SettingItemInfo info, int position) {
        // Each toggle is written straight to the editor with the row's current checkbox state;
        // nothing is sent from this screen itself.
        mDeviceOptions.edit().setValue(key, info.isCheckBoxEnable());
    }
}
