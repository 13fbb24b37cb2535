package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.contract.MultiItemView;

import java.util.List;

/**
 * The live view's light panel in landscape, which the landscape live bar adds: the portrait
 * panel's modes, brightness and presenter on the landscape views its binding finds (the panel's
 * logic is pointed at them); the four options ask the presenter as the portrait ones do.
 */
public class LightControl4LandFragment extends LightControlFragment {

    TextView mLightControlTitleLandTv;
    TextView mProgressLandTv;
    SeekBar mLightProgressLandSb;
    FrameLayout mLightBottomLandFl;
    TextView mLightControlBrightLandTv;
    List<TextView> mListLandTv;

    /** The screen the panel reports to, as the landscape bar hands it over. */
    public void setDisplayHost(MultiItemView host) {
        setLightCallback(host);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_light_control_land;
    }

    /** The presenter shows the panel as soon as it is attached: the views are pointed at first. */
    @Override
    protected void bindPresenter() {
        mLightControlTitleTv = mLightControlTitleLandTv;
        mProgressTv = mProgressLandTv;
        mLightProgressBar = mLightProgressLandSb;
        mLightBottomFl = mLightBottomLandFl;
        mLightControlBrightTv = mLightControlBrightLandTv;
        mListTv = mListLandTv;
        View root = mLightControlTitleLandTv.getRootView();
        mLightControlBackIv = root.findViewById(R.id.light_control_back_iv);
        mLightControlBackIvRight = root.findViewById(R.id.light_control_back_iv_right);
        mLightControlNSV = root.findViewById(R.id.light_control_nsv);
        mLineView = root.findViewById(R.id.line_view);
        super.bindPresenter();
    }

    /** The options by their place: full colour, infrared, intelligent, smart. */
    @Override
    void onLightClicked(View view) {
        int index = mListLandTv.indexOf(view);
        if (index == 0) {
            presenter.hideWaiting();
        } else if (index == 1) {
            presenter.showWaiting();
        } else if (index == 2) {
            presenter.onConfigSaved();
        } else if (index == 3) {
            presenter.onConfigReset();
        }
    }
}
