/*
 * The screen extends BaseActivity rather than DeviceTaskActivity, so onCreate does its own setup:
 * set the layout, bind the views, wire the back button, then fill every bound text view and the
 * button label and start the image loads. Each image is a separate Glide request that keeps its
 * source data in the disk cache. The start button opens AddIDDeviceActivity and finishes this
 * screen, so going back from there does not return here.
 */
package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Explains the device kinds and steps before adding. All text comes from StringResourceIds and
 * three images are loaded. It then hands off to the add-by-ID screen, which the type list opens for
 * integrated devices too.
 */
public class AddDeviceExplainActivity extends BaseActivity {

    /**
     * Each field is filled by ButterKnife.bind and read only in onCreate.
     */
    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.start_add_btn)
    Button mStartAddBtn;
    @BindView(R2.id.suit_step_tv1)
    TextView mSuitStepTxt1;
    @BindView(R2.id.suit_step_tv2)
    TextView mSuitStepTxt2;
    @BindView(R2.id.suit_step_tv3)
    TextView mSuitStepTxt3;
    @BindView(R2.id.suit_type_tv1)
    TextView mSuitTypeTxt1;
    @BindView(R2.id.suit_type_detail_tv1)
    TextView mSuitTypeDetailTxt1;
    @BindView(R2.id.suit_type_tv2)
    TextView mSuitTypeTxt2;
    @BindView(R2.id.suit_type_detail_tv2)
    TextView mSuitTypeDetailTxt2;
    @BindView(R2.id.suit_connect_wifi_tv)
    TextView mSuitConnectWifiTxt;
    @BindView(R2.id.suit_connect_network_tv)
    TextView mSuitConnectNetworkTxt;
    @BindView(R2.id.add_suit_iv1)
    ImageView mAddSuitImg1;
    @BindView(R2.id.add_suit_iv2)
    ImageView mAddSuitImg2;
    @BindView(R2.id.add_suit_iv3)
    ImageView mAddSuitImg3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_explain);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // set, and must come before the setText calls that use them.
        ButterKnife.bind(this);
        bindBackButton();
        mCommonTitleTv.setText(StringResourceIds.add_explain_title);
        mSuitStepTxt1.setText(StringResourceIds.suit_step1);
        mSuitStepTxt2.setText(StringResourceIds.suit_step2);
        mSuitStepTxt3.setText(StringResourceIds.suit_step3);
        mSuitTypeTxt1.setText(StringResourceIds.suit_type1);
        mSuitTypeTxt2.setText(StringResourceIds.suit_type2);
        mSuitTypeDetailTxt1.setText(StringResourceIds.suit_type_detail1);
        mSuitTypeDetailTxt2.setText(StringResourceIds.suit_type_detail2);
        mSuitConnectWifiTxt.setText(StringResourceIds.suit_connect_wifi);
        mSuitConnectNetworkTxt.setText(StringResourceIds.suit_connect_network);
        // DiskCacheStrategy.DATA keeps the raw source data rather than the decoded result. The
        // builder variable is reused for all three images, each a new request from
        // Glide.with(this), which ties loading to this screen's lifecycle.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(R.mipmap.add_suit_img1);
        drawableRequestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mAddSuitImg1);
        drawableRequestBuilder = Glide.with(this).load(R.mipmap.add_suit_img2);
        drawableRequestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mAddSuitImg2);
        drawableRequestBuilder = Glide.with(this).load(R.mipmap.add_suit_img3);
        drawableRequestBuilder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA)).into(mAddSuitImg3);
        mStartAddBtn.setText(StringResourceIds.start_add);
    }

    @OnClick(R2.id.start_add_btn)
    public void onStartAdd() {
        startActivity(new Intent(this, AddIDDeviceActivity.class));
        // Finishing after starting the add-by-ID screen removes this explanation from the back
        // stack.
        finish();
    }
}
