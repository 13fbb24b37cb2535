package com.dalvafen.device.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.bumptech.glide.Glide;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;

/**
 * Shown once a device has been added when the server has a cloud-storage promotion for it: shows the
 * promotion picture (the setup info's cloud url) and then returns to the main screen as the add flow does.
 */
public class CloudPromotionActivity extends BaseActivity {
    private DeviceSetupInfo setupInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_cloud_promotion);
        bindBackButton();
        setTitleText(getString(R.string.device_cloud_promotion_title));
        ((TextView) findViewById(R.id.promotion_tip_tv)).setText(R.string.device_cloud_promotion_tip);
        TextView promotionCloseTv = findViewById(R.id.promotion_close_tv);
        promotionCloseTv.setText(R.string.device_cloud_promotion_later);
        promotionCloseTv.setOnClickListener(v -> backToMainWithResult(1, true, 0));
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("intent_setup_info");
        ImageView imageView = findViewById(R.id.promotion_iv);
        if (setupInfo != null && !TextUtils.isEmpty(setupInfo.getCloudUrl())) {
            Glide.with(this).load(setupInfo.getCloudUrl()).into(imageView);
        }
    }

    @Override
    public void onBackPressed() {
        backToMainWithResult(1, true, 0);
    }
}
