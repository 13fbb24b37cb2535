/*
 * Shows reset instructions for one device type and, on confirm, moves on to the next step of
 * adding a device. onCreate inflates the layout, binds the views with ButterKnife, then reads the
 * DeviceTypeInfo from the launching intent. It fills the title, the image, up to three prompt
 * lines, the fourth prompt and the button text. Clicking the button picks the next activity from
 * the device type and the general config, then finishes this screen. Touching the button dims it
 * while it is pressed.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.ConnectDeviceHostActivity;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.pojo.DeviceTypeInfo;
import com.bravora.commonutils.utils.DensityUtils;

import java.util.List;

public class AddDeviceResetActivity extends BaseActivity {
    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;

    @BindView(R2.id.reset_iv)
    ImageView mResetIv;

    @BindView(R2.id.reset_btn)
    Button mResetBtn;

    @BindView(R2.id.prompt4_tv)
    TextView mPrompt4Tv;

    @BindViews({R2.id.prompt1_tv, R2.id.prompt2_tv, R2.id.prompt3_tv})
    List<TextView> mPromptTvs;

    /**
     * Set once in onCreate from the intent extra. Every later method reads it without a null
     * check.
     */
    private DeviceTypeInfo deviceTypeInfo;

    private void loadDeviceType() {
        // Must run after ButterKnife.bind and before bindResetViews and onOKClicked, which both
        // dereference deviceTypeInfo. The launching intent therefore has to carry extras with this
        // key.
        deviceTypeInfo = (DeviceTypeInfo) getIntent().getExtras().getSerializable("INTENT_DEVICE_TYPE");
    }

    private void bindResetViews() {
        bindBackButton();
        mCommonTitleTv.setText(com.bravora.modulesrc.StringResourceIds.RESET_DEVICE_TITLE);
        mResetIv.setImageResource(deviceTypeInfo.getResetId());
        List<Integer> resetTextIds = deviceTypeInfo.getResetTextIds();
        if (resetTextIds != null) {
            // Stops at the shorter of the two lists. Five text ids fill only the three prompt
            // views. Two ids leave prompt3 with its layout text.
            for (int i = 0; i < resetTextIds.size() && i < mPromptTvs.size(); i++) {
                mPromptTvs.get(i).setText(resetTextIds.get(i));
            }
        }

        mPrompt4Tv.setText(getSourceString(com.bravora.modulesrc.StringResourceIds.RESET_PROMPT_4));

        mResetBtn.setText(getSourceString(com.bravora.modulesrc.StringResourceIds.RESET_CONFIRM));

        // Optional image size in dp, written as "<width>x<height>"
        if(!TextUtils.isEmpty(deviceTypeInfo.getResetImageSize()) ) {
            // Whitespace is stripped first, so " 120 x 80 " becomes "120x80" and then splits into
            // ["120", "80"]. Any other number of parts leaves the image size untouched.
            String size = deviceTypeInfo.getResetImageSize().replaceAll("\\s+","");
            try {
                String[] ss = size.split("x");
                if(ss.length == 2) {
                    ViewGroup.LayoutParams layoutParams = mResetIv.getLayoutParams();
                    if(layoutParams != null) {
                        // Both numbers are parsed before either field is written, so a bad height
                        // such as "120xabc" changes neither width nor height.
                        int width = Integer.parseInt(ss[0]);
                        int height = Integer.parseInt(ss[1]);
                        // Only positive values are converted from dp to px. Zero and negative
                        // values pass through as they are, so -1 (MATCH_PARENT) and -2
                        // (WRAP_CONTENT) keep their meaning.
                        layoutParams.width = width > 0?(int) DensityUtils.dpToPx(this,width):width;
                        layoutParams.height = height > 0?(int) DensityUtils.dpToPx(this,height):height;
                    }
                }
            } catch (Exception e) {
                // A non-numeric part raises NumberFormatException, which is caught here, so the
                // image keeps its layout size.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_reset);

        // The bound fields are null until this call, so it must precede bindResetViews.
        ButterKnife.bind(this);

        loadDeviceType();

        bindResetViews();
    }

    @OnClick(R2.id.reset_btn)
    public void onOKClicked(View view) {
        Class<?> targetClass = null;
        // For MULTIPLE_HUAYI, targetClass stays null, so the click only finishes this screen.
        if (deviceTypeInfo.getType() != DeviceType.MULTIPLE_HUAYI) {
            // generalConfig comes from BaseActivity. When the host-connection page is enabled, it
            // wins over the type's own target class.
            if (generalConfig.getJaAddDeviceKinds().isShowConnectDeviceHostPage()) {
                targetClass = ConnectDeviceHostActivity.class;
            } else {
                if (deviceTypeInfo.getTargetClass() != null) {
                    targetClass = deviceTypeInfo.getTargetClass();
                } else {
                    targetClass = AddCommonDeviceActivity.class;
                }
            }
        }
        if (targetClass != null) {
            Intent intent = new Intent(this, targetClass);
            startActivity(intent);
        }
        finish();
    }

    @OnTouch(R2.id.reset_btn)
    public boolean onOKTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Halved alpha gives press feedback; it is restored on UP or CANCEL.
                view.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1.0f);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still receives it and
        // onOKClicked runs.
        return false;
    }
}
