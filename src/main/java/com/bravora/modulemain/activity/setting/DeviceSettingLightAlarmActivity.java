/*
 * Shows a list of light-alarm recording durations (5 to 30 in steps of 5) for one device and
 * writes the chosen duration back to that device's settings when the user leaves. The device comes
 * from the "uid_key" intent extra. onCreate binds the views, then loadDevice builds the items with
 * the current duration pre-selected, then initViews hands that list to the adapter. Taps come back
 * through onDurationSelected into selectedDuration. The title back button and the system back key
 * both go through setResult, which saves only when a nonzero duration was picked.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;
import com.bravora.commonutils.decoration.DefaultItemDecoration;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DeviceSettingLaRecDurationAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceSettingLightAlarmActivity extends BaseActivity implements DeviceSettingLaRecDurationAdapter.DurationSelectListener {

    @BindView(R2.id.rv_rec_duration_list)
    JARecyclerView mRecDurationListRv;

    @BindView(R2.id.tv_rec_duration_tips)
    TextView mRecDurationTipsTv;

    private DeviceSettings deviceSettings;
    /**
     * Built once in loadDevice and shared with the adapter, which is what renders and updates the
     * selection.
     */
    private List<DeviceSettingLaRecDurationAdapter.RecDurationItem> recDurations;
    /**
     * Stays 0 until the adapter reports a nonzero pick, and 0 means setResult saves nothing.
     */
    private int selectedDuration;

    /**
     * Finishes early when the uid extra is empty or no device matches it. Otherwise the loop runs
     * i = 1..6, giving durations 5, 10, 15, 20, 25 and 30. An item is marked selected when it
     * equals the stored value, so a stored 15 pre-selects the third row.
     */
    private void loadDevice() {
        String targetUid = getIntent().getStringExtra("uid_key");

        if (TextUtils.isEmpty(targetUid)) {
            finish();
            return;
        }
        BaseDevWrapper deviceWrapper = DeviceListManager.getInstance().findDevice(targetUid);
        if (deviceWrapper == null) {
            finish();
            return;
        }
        this.deviceSettings = deviceWrapper.getDevice().getOptions();
        recDurations = new ArrayList<>();
        for (int i = 1; i < 7; i++) {
            int duration = 5 * i;
            DeviceSettingLaRecDurationAdapter.RecDurationItem recDuration = new DeviceSettingLaRecDurationAdapter.RecDurationItem();
            recDuration.setDuration(duration);
            recDuration.setSelected(duration == deviceSettings.getLightAlarmRecDuration(true));
            recDurations.add(recDuration);
        }
    }

    /**
     * Order matters: recDurations must already exist, because it is passed straight to the adapter
     * here.
     */
    private void initViews() {
        //适配RTL语言
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // In right-to-left locales the back arrow is turned 180 degrees; any exception from
            // the lookup is printed and ignored.
            try {
                findViewById(R.id.title_back).setRotation(180);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setBaseTitle(getSourceString(StringResourceIds.lightAlarmRecDurationTitle));
        mRecDurationTipsTv.setText(getSourceString(StringResourceIds.lightAlarmRecDurationTips));

        DeviceSettingLaRecDurationAdapter adapter = new DeviceSettingLaRecDurationAdapter(this);
        adapter.setData(recDurations);
        adapter.notifyDataSetChanged();
        adapter.setDurationSelectListener(this);
        mRecDurationListRv.setLayoutManager(new LinearLayoutManager(this));
        mRecDurationListRv.addItemDecoration(new DefaultItemDecoration(this, R.dimen.item_divider_height, R.color.item_divider_color));
        mRecDurationListRv.setAdapter(adapter);
    }

    /**
     * Example: after picking 20, the settings editor receives 20 and the caller gets RESULT_OK
     * with an empty intent. With no pick, the activity finishes without setting a result.
     */
    private void setResult() {
        if (selectedDuration != 0) {
            deviceSettings.edit().setLightAlarmRecDuration(selectedDuration);
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public void onDurationSelected(int duration, int position) {
        // A zero duration is ignored, so an earlier valid pick survives it.
        if (duration != 0) selectedDuration = duration;
    }

    @OnClick(R2.id.title_back)
    public void onBackClicked(View view) {
        setResult();
    }

    @Override
    public void onBackPressed() {
        // setResult runs first so the result is set before the default back handling ends the
        // activity.
        setResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting_light_alarm);
        ButterKnife.bind(this);

        // loadDevice must run before initViews, because initViews reads the list that loadDevice
        // builds.
        loadDevice();
        initViews();
    }

}
