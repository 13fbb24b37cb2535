/*
 * Shows a notice about an IoT card trial for one device, with a recharge button, an acknowledge
 * button and a close icon. showForDevice stores the device before showing; onCreate binds the
 * views through ButterKnife, and setupViews picks the header by language and wires the buttons.
 * Each button logs its click through reportClick and then dismisses, and recharge also hands the
 * stored device to the OnRechargeListener.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalvafen.http.log.ans.Free4GTrafficV2Logger;
import com.dalvafen.http.pojo.device.ThirdDeviceInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;
import java.util.Locale;

/**
 * iot 卡试用中信息弹窗
 */
public class X35IOTOnTrialInfoDialog extends SizedDialog {

    @BindView(R2.id.iot_trial_title_tv)
    TextView mTitleTv;
    @BindView(R2.id.iot_trial_tips_tv)
    TextView mTipsTv;
    @BindView(R2.id.iot_trial_recharge_tv)
    TextView mRechargeTv;
    @BindView(R2.id.iot_trial_know_tv)
    TextView mKnowTv;
    @BindView(R2.id.iot_trial_close_iv)
    ImageView mCloseIv;
    @BindView(R2.id.iot_trial_top_tv)
    TextView mTopTv;
    @BindView(R2.id.iot_trial_top_iv)
    ImageView mTopIv;

    private DeviceWrapper device;
    private OnRechargeListener listener;

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnRechargeListener(OnRechargeListener listener) {
        this.listener = listener;
    }

    public X35IOTOnTrialInfoDialog(@NonNull Context context) {
        super(context);
    }

    public void showForDevice(DeviceWrapper device) {
        this.device = device;
        show();
    }

    /**
     * The views stay null until onCreate binds them, so a call before the first show changes
     * nothing.
     */
    public void setTitleAndTips(String title, String tips) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
        if (mTipsTv != null) {
            mTipsTv.setText(tips);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_x35_iot_on_trial_info);
        ButterKnife.bind(this);

        setupViews();

        // Back presses and outside taps do not close it; only the three buttons do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupViews() {
        // getLanguage returns the bare language code, so any Chinese locale matches "zh" and gets
        // the image header with the tips line; other locales get the text header and no tips.
        String language = Locale.getDefault().getLanguage();
        if (language.contains("zh")) {
            mTopTv.setText("");
            mTopTv.setVisibility(View.GONE);
            mTopIv.setVisibility(View.VISIBLE);
            mTipsTv.setVisibility(View.VISIBLE);
        } else {
            mTopTv.setText(StringResourceIds.x35_iot_trial_top_text);
            mTopTv.setVisibility(View.VISIBLE);
            mTopIv.setVisibility(View.GONE);
            mTipsTv.setVisibility(View.GONE);
        }

        mKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick(1);
                dismiss();
            }
        });

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick(3);
                dismiss();
            }
        });

        mRechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick(2);
                if (listener != null) {
                    listener.onRecharge(device);
                }
                dismiss();
            }
        });
    }

    /**
     * Click types are 1 for acknowledge, 2 for recharge and 3 for close. Device fields are added
     * only when a device was set, and any exception while reading them is swallowed, so the event
     * is still uploaded with whatever was filled in.
     */
    private void reportClick(int type) {
        Free4GTrafficV2Logger logger = new Free4GTrafficV2Logger();
        logger.click(type);
        if (device != null) {
            try {
                ThirdDeviceInfo deviceInfo = null;
                List<Integer> capabilities = null;
                if (device.getInfo() != null) {
                    deviceInfo = device.getInfo().getThirdDeviceInfo();
                    capabilities = device.getInfo().getCapabilities();
                }
                logger.Ability(capabilities, deviceInfo != null && "2".equals(deviceInfo.getThirdChannel()));
                logger.DeviceID(device.getUID());
                logger.ChannelCnt(device.getChannelCount());
                logger.Model(device.getModel());
                logger.DeviceType(device.getDeviceTypeName());
                // Multi-channel devices report net type 0; a single-channel device reports 2 with
                // LTE support and 1 without.
                if (device.getChannelCount() > 1) {
                    logger.DeviceNetType(0);
                } else {
                    logger.DeviceNetType(device.getLTE().isSupport() ?
                            2 : 1);
                }
                logger.PackageType(device.getLTE().getRegion());
            } catch (Exception ignored) {
            }
        }
        logger.upload();
    }

    /**
     * Receives the device passed to showForDevice, or null if the dialog was opened with plain
     * show().
     */
    public interface OnRechargeListener {
        void onRecharge(DeviceWrapper device);
    }
}
