/*
 * Guide screen in the add-device flow. It shows the guide image and first prompt of the
 * DeviceTypeInfo received under "INTENT_DEVICE_TYPE", then asks yes or no. "No" opens the reset
 * guide with the same type info and keeps this screen underneath. "Yes" opens the Bluetooth or the
 * common add screen, chosen by device type, and finishes this one. Both buttons dim while pressed.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.discover.AddBluetoothDeviceActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.List;

/**
 * 配网引导页
 */
public class AddDeviceGuideActivity02 extends BaseActivity {
    private static final String TAG = "AddDeviceGuide";

    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.guide_iv)
    ImageView mGuideIv;
    @BindView(R2.id.prompt_tv)
    TextView mPromptTv;
    @BindView(R2.id.no_btn)
    TextView mNoBtn;
    @BindView(R2.id.yes_btn)
    TextView mYesBtn;

    @BindView(R2.id.prompt2_tv)
    TextView mPrompt2Tv;

    /**
     * Read from the intent in initData. initView and both click handlers use it, so the starting
     * intent must carry it.
     */
    private DeviceTypeInfo mTypeInfo;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_activity_add_guide_02);
        ButterKnife.bind(this);

        // initData must run first because initView reads mTypeInfo.
        initData();
        initView();
    }

    private void initData() {
        mTypeInfo = (DeviceTypeInfo) getIntent().getSerializableExtra("INTENT_DEVICE_TYPE");
    }

    private void initView() {
        bindBackButton();
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice);
        mNoBtn.setText(SrcStringManager.SRC_no);
        mYesBtn.setText(SrcStringManager.SRC_yes);

        mGuideIv.setImageResource(mTypeInfo.getGuideId());
        List<Integer> promptIds = mTypeInfo.getGuideTextIds();
        // Only the first guide text id is shown. A null or empty list falls back to a fixed help
        // string.
        if (promptIds != null && promptIds.size() > 0) {
            mPromptTv.setText(promptIds.get(0));
        } else {
            mPromptTv.setText(SrcStringManager.SRC_addDevice_help_text2);
        }
        mPrompt2Tv.setText(SrcStringManager.SRC_addDevice_help_text12);
    }

    @OnClick(R2.id.no_btn)
    public void onNoClicked(View view) {
        Intent intent = new Intent(this, AddDeviceResetActivity02.class);
        intent.putExtra("INTENT_DEVICE_TYPE", mTypeInfo);
        // No finish here, so Back from the reset screen returns to this guide.
        startActivity(intent);
    }

    @OnClick(R2.id.yes_btn)
    public void onYesClicked(View view) {
        switch (mTypeInfo.getType()) {
            case BLUETOOTH:
                // The add screens are started without extras; the type info is not passed on.
                startActivity(new Intent(this, AddBluetoothDeviceActivity.class));
                break;
            default:
                startActivity(new Intent(this, AddCommonDeviceActivity.class));
                break;
        }

        // Runs after either branch, removing the guide from the back stack.
        finish();
    }

    @OnTouch({R2.id.no_btn, R2.id.yes_btn})
    public boolean onButtonTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                break;
        }
        // Returning false leaves the touch unconsumed, so the click listener still receives the
        // tap.
        return false;
    }
}
