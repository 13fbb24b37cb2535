/*
 * Shows why adding a base station failed and offers two ways out: contacting support or repeating
 * the add guide. The reason_list extra supplies the reasons: the first fills the main result text
 * and the rest are added beneath it as extra lines. showDeviceId restores the presenter from the
 * intent extras; its saved Bundle later provides the device id for the support message and the
 * state passed back to the add guide. The support link stays invisible until the presenter calls
 * onHelpCenterReady.
 */
package com.dalvafen.device.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.contract.HelpGuidePresenter;
import com.dalvafen.device.contract.HelpGuideView;
import com.dalvafen.device.guide.HelpGuideImpl;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

public class X35BaseStationFailedActivity extends X35BaseMvpActivity implements HelpGuideView {

    @BindView(R2.id.mc_brand_station_add_failed_result_ctn)
    ImageView mDevIconIv;
    @BindView(R2.id.mc_brand_station_add_failed_id_tv)
    TextView mIdTv;
    @BindView(R2.id.mc_brand_station_complete_prtc)
    TextView mResultTv;
    @BindView(R2.id.mc_brand_station_add_failed_more_season)
    LinearLayout mMoreSeasonLl;
    @BindView(R2.id.mc_brand_station_add_failed_question_tv)
    TextView mServiceTv;
    @BindView(R2.id.mc_brand_scan_complete_repeat)
    TextView mRepeatTv;

    private final HelpGuidePresenter presenter = new HelpGuideImpl();

    /**
     * Null when the intent has no reason_list extra; each use checks for that.
     */
    private List<String> reasons;

    private void initData() {
        reasons = getIntent().getStringArrayListExtra("reason_list");
    }

    @Override
    protected void init() {
        initData();
        initViews();
    }

    private void initViews() {
        ButterKnife.bind(this);
        setTitleText(getString(StringResourceIds.add_complete_focus_device_failed));
        setBackClickListener(null);
        mServiceTv.setText(StringResourceIds.check_service_link);
        mServiceTv.getPaint().setAntiAlias(true);//抗锯齿
        mServiceTv.getPaint().setUnderlineText(true); // 下划线
        mRepeatTv.setText(StringResourceIds.mc_device_add_help_repeat);
        mServiceTv.setVisibility(View.INVISIBLE);
        // A null or empty list leaves the result text as the layout sets it and adds no extra
        // lines.
        if (reasons != null && reasons.size() > 0) {
            mResultTv.setText(reasons.get(0));
            if (reasons.size() > 1) {
                ViewGroup.MarginLayoutParams layoutparams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are converted from dp to pixels once; the same params object is passed
                // for every added reason line.
                layoutparams.topMargin =(int) DensityUtils.dpToPx(this, 5);
                layoutparams.leftMargin = (int)DensityUtils.dpToPx(this, 10);
                layoutparams.rightMargin = (int)DensityUtils.dpToPx(this, 10);
                // Starts at 1 because reason 0 already went into mResultTv; three reasons give the
                // main text plus two centered extra lines.
                for (int i = 1, count = reasons.size(); i < count; i++) {
                    TextView textView = new TextView(this);
                    textView.setTextSize(14.63f);
                    textView.setTextColor(getResources().getColor(R.color.base_station_reason_text));
                    textView.setGravity(Gravity.CENTER);
                    textView.setText(reasons.get(i));
                    mMoreSeasonLl.addView(textView, layoutparams);
                }
            }
        }

        // The default base-station image is shown when the presenter has no URL and, through
        // error(), when loading the URL fails.
        String imageUrl = presenter.getSideImageUrl();
        if (!TextUtils.isEmpty(imageUrl)){
            Glide.with(this).load(imageUrl).apply(new RequestOptions().error(R.mipmap.ic_base_station_default)).into(mDevIconIv);
        }else {
            Glide.with(this).load(R.mipmap.ic_base_station_default).into(mDevIconIv);
        }
    }

    /**
     * Until this call the link is INVISIBLE and therefore receives no taps, so clickService cannot
     * run before the presenter is ready.
     */
    @Override
    public void onHelpCenterReady() {
        mServiceTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void attachPresenter() {
        registerPresenter(presenter);
    }

    /**
     * Restores the presenter before reading its id; an empty id leaves the id text untouched,
     * while id "123" becomes "(" plus the name-with-colon text plus "123)".
     */
    @Override
    protected void showDeviceId() {
        super.showDeviceId();
        presenter.restoreState(getIntent().getExtras());
        String eseeId = presenter.getEseeId();
        if (!TextUtils.isEmpty(eseeId)){
            mIdTv.setText(String.format("(%1$s%2$s)",getString(StringResourceIds.mc_name_with_colon),eseeId));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_x35_base_station_failed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reasons != null) {
            reasons.clear();
            reasons = null;
        }
    }

    /**
     * Opens the support chat with an extra bundle holding a two-line message built from the device
     * id in uid_key and the first failure reason (empty when there are none), flagged with
     * is_send_message; the id also goes as esee_id.
     */
    @OnClick(R2.id.mc_brand_station_add_failed_question_tv)
    void clickService(View view){
        Bundle bundle = presenter.saveState();
        Bundle extrasBundle = new Bundle();
        extrasBundle.putString("extra_msg",
                "设备ID "+bundle.getString("uid_key")
                        +"\n配网失败 "+(reasons != null && !reasons.isEmpty() ? reasons.get(0) : ""));
        extrasBundle.putBoolean("is_send_message",true);
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
        builder.with("go_uri", "HelpCenter_Chat");
        builder.with("esee_id", bundle.getString("uid_key"));
        builder.with("is_on_line_service", true);
        builder.with("extra_bundle",extrasBundle);
        builder.go(this);
    }

    @OnClick(R2.id.mc_brand_scan_complete_repeat)
    void clickRepeat(View view){
        IRouter builder = Router.build("com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity");
        builder.with(presenter.saveState());
        // CLEAR_TOP with SINGLE_TOP returns to an existing add-guide instance in the task,
        // removing screens above it and delivering the intent to it instead of recreating it;
        // finish() then closes this screen as well.
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.go(this);
        finish();
    }
}
