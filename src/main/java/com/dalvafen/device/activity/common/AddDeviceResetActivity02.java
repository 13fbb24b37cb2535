/*
 * Reset guide screen. It shows the reset image and up to three prompts from the DeviceTypeInfo
 * under "INTENT_DEVICE_TYPE", plus a fixed fourth prompt and a confirm button. Confirming opens
 * the Bluetooth or the common add screen, chosen by device type, and finishes this one. The button
 * dims while pressed.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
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
 * 重置设备引导页面
 */
public class AddDeviceResetActivity02 extends BaseActivity {

    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.reset_iv)
    ImageView mResetIv;
    @BindView(R2.id.ok_btn)
    Button mResetBtn;
    @BindView(R2.id.prompt4_tv)
    TextView mPrompt4Tv;

    /**
     * The three prompt views in order 1, 2, 3; index i receives the i-th reset text id.
     */
    @BindViews({R2.id.prompt1_tv, R2.id.prompt2_tv, R2.id.prompt3_tv})
    List<TextView> mPromptTvs;

    private DeviceTypeInfo mTypeInfo;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_activity_add_reset_02);
        ButterKnife.bind(this);

        initData();
        initView();
    }

    private void initData() {
        // Reads the same key that the guide screen's "no" button fills.
        mTypeInfo = (DeviceTypeInfo) getIntent().getExtras().getSerializable("INTENT_DEVICE_TYPE");
    }

    private void initView() {
        bindBackButton();
        mCommonTitleTv.setText(SrcStringManager.SRC_addDevice);

        mResetIv.setImageResource(mTypeInfo.getResetId());

        List<Integer> promptIds = mTypeInfo.getResetTextIds();
        if (promptIds != null) {
            // Bounded by both sizes. Five ids fill the three views and the rest are ignored, while
            // two ids leave the third view with its layout text. A null list leaves all three
            // untouched.
            for (int index = 0; index < promptIds.size() && index < mPromptTvs.size(); index++) {
                mPromptTvs.get(index).setText(promptIds.get(index));
            }
        }
        // These two strings go through getSourceString, while the title is given its id directly.
        mPrompt4Tv.setText(getSourceString(SrcStringManager.SRC_addDevice_help_text13));
        mResetBtn.setText(getSourceString(SrcStringManager.SRC_addDevice_reset_success));
    }

    @OnClick(R2.id.ok_btn)
    public void onOKClicked(View view) {
        // Same type switch as the guide screen's "yes". Only BLUETOOTH gets its own screen, and
        // the new activity gets no extras.
        switch (mTypeInfo.getType()) {
            case BLUETOOTH:
                startActivity(new Intent(this, AddBluetoothDeviceActivity.class));
                break;
            default:
                startActivity(new Intent(this, AddCommonDeviceActivity.class));
                break;
        }

        // Finishing removes the reset screen. The guide that opened it stays in the stack below
        // the new add screen.
        finish();
    }

    @OnTouch({R2.id.ok_btn})
    public boolean onOKTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.setAlpha(1.0f);
                break;
        }
        // Returns false so the tap still reaches onOKClicked.
        return false;
    }
}
