/*
 * A light-control panel that shows four option TextViews, addressed by index 0 to 3, plus a
 * brightness SeekBar. The presenter calls showConfig, showConfigItem, updateConfig and
 * setConfigTitle to relabel the options, highlight one and enable or dim the slider. Those calls
 * record mode, switchEnabled, adjustEnabled and progress, which are published as a sticky EventBus
 * bundle when the screen turns to landscape. Bundles arriving in onEvent are applied back to the
 * same fields and views. Taps and slider releases go to the presenter, and EventBus registration
 * lasts from initView until onDestroyView.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.dalvafen.bussiness.event.EventBus;
import com.bravora.commonutils.mvpbase.BaseMVPFragment;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.contract.ConfigPresenter;
import com.bravora.modulemain.contract.ConfigView;
import com.bravora.modulemain.contract.MultiItemView;
import com.bravora.modulemain.mvpdisplay.presenter.LightModePresenter;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * Light control panel with four option buttons and a brightness SeekBar. LightModePresenter drives
 * it through the ConfigView callbacks, and it shares its state with other listeners over
 * EventBus.
 */
public class LightControlFragment extends BaseMVPFragment implements ConfigView, SeekBar.OnSeekBarChangeListener, EventBus.BundleListener {

    @BindView(R2.id.light_bottom_fl)
    FrameLayout mLightBottomFl;
    @BindView(R2.id.light_control_back_iv)
    ImageView mLightControlBackIv;
    @BindView(R2.id.light_control_back_iv_right)
    ImageView mLightControlBackIvRight;
    @BindView(R2.id.light_control_bright_tv)
    TextView mLightControlBrightTv;
    @BindView(R2.id.light_control_nsv)
    NestedScrollView mLightControlNSV;
    @BindView(R2.id.light_control_title_tv)
    TextView mLightControlTitleTv;
    @BindView(R2.id.light_progress_bar)
    SeekBar mLightProgressBar;
    @BindViews({R2.id.standard_tv, R2.id.black_light_tv, R2.id.red_green_grey_tv, R2.id.intelligent_tv})
    List<TextView> mListTv;
    @BindView(R2.id.progress_tv)
    TextView mProgressTv;
    @BindView(R2.id.line_view)
    View mLineView;

    /**
     * Added through bindPresenter. Its isEnabledState() decides which bundle keys sendLightState
     * writes and which ones onEvent reads.
     */
    final ConfigPresenter presenter = new LightModePresenter();
    /**
     * Holds the raw config last shown. Both writers map null to "", so mode.equals(...) in onEvent
     * cannot throw.
     */
    private String mode = "";
    /**
     * The last flags given to updateLightMode. onEvent compares against them to skip redrawing
     * when nothing changed.
     */
    private boolean switchEnabled, adjustEnabled;
    /**
     * Mirrors the slider value. It is updated by onProgressChanged, showLightState and onEvent,
     * and sent under "light_progress".
     */
    private int progress;

    /**
     * Only tested for null in onLightClicked, and cleared in onDestroyView.
     */
    private MultiItemView lightCallback;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * A disabled state sets alpha 0.6 on both views, but only the SeekBar receives setEnabled. The
     * label stays enabled and is merely dimmed.
     */
    private void setControlsEnabled(SeekBar bar, TextView text, boolean enable) {
        if (enable) {
            text.setAlpha(1.0f);
            bar.setAlpha(1.0f);
        } else {
            text.setAlpha(0.6f);
            bar.setAlpha(0.6f);
        }
        bar.setEnabled(enable);
    }

    /**
     * Hides the bottom frame and option 3. The slider is made INVISIBLE rather than GONE, so it
     * keeps its layout space.
     */
    private void setupLightOptions(String config, boolean intelligentEnabled, boolean fullColorEnabled) {
        mLightBottomFl.setVisibility(View.GONE);
        mLightProgressBar.setVisibility(View.INVISIBLE);
        mListTv.get(3).setVisibility(View.GONE);

        mListTv.get(0).setText(StringResourceIds.full_color_mode);
        // Without full-colour support, option 0 is hidden and option 2 is made INVISIBLE. Option 2
        // still gets its label below and can become GONE if intelligentEnabled is false.
        if (JAODMManager.mJAODMManager.getJaGeneral().isSupportFullColorMode()) {
            mListTv.get(1).setText(StringResourceIds.infrared_mode);
        } else {
            mListTv.get(0).setVisibility(View.GONE);
            mListTv.get(1).setText(StringResourceIds.infrared_mode);
            mListTv.get(1).setVisibility(View.VISIBLE);
            mListTv.get(2).setVisibility(View.INVISIBLE);
            mListTv.get(3).setVisibility(View.GONE);
        }
        mListTv.get(2).setText(StringResourceIds.light_intelligent);

        // These flags can only hide options. A true value leaves whatever visibility was set
        // above.
        if (!intelligentEnabled) {
            mListTv.get(2).setVisibility(View.GONE);
        }
        if (!fullColorEnabled) {
            mListTv.get(0).setVisibility(View.GONE);
        }

        // Highlighting here works by matching label text against the config, not by index.
        highlightMode(config);
    }

    /**
     * Relabels options 0 to 2 as on, off and auto, then shows progress both in the label and on
     * the slider.
     */
    private void showLightState(int bright, int intelligent, String config, boolean flag, int progress) {
        mListTv.get(0).setText(StringResourceIds.light_on);
        mListTv.get(1).setText(StringResourceIds.light_off);
        mListTv.get(2).setText(StringResourceIds.light_auto);

        mLightControlBrightTv.setText(StringResourceIds.light_brightness);
        // Concatenating with "" makes the value a String. Passing the int directly would select
        // TextView.setText(int), which treats the value as a resource id.
        mProgressTv.setText("" + progress);
        mLightProgressBar.setProgress(progress);
        this.progress = progress;

        // A bright value of 0 disables and greys the slider. Any nonzero value enables it with
        // normal colours.
        if (bright == 0) {
            setControlsEnabled(mLightProgressBar, mLightControlBrightTv, false);
            mLightControlBrightTv.setTextColor(getResources().getColor(R.color.text_disabled));
            mProgressTv.setTextColor(getResources().getColor(R.color.text_disabled));
        } else {
            setControlsEnabled(mLightProgressBar, mLightControlBrightTv, true);
            mLightControlBrightTv.setTextColor(getResources().getColor(R.color.text_normal));
            mProgressTv.setTextColor(getResources().getColor(R.color.text_normal));
        }

        // Option 3 is shown, with the intelligent label, only when intelligent is nonzero.
        if (intelligent == 0) {
            mListTv.get(3).setVisibility(View.GONE);
        } else {
            mListTv.get(3).setVisibility(View.VISIBLE);
            mListTv.get(3).setText(getResources().getString(StringResourceIds.light_intelligent));
        }
        // bright != 0 becomes the adjustment flag, so updateLightMode can re-enable the slider
        // only if bright was nonzero.
        updateLightMode(config, flag, bright != 0);
    }

    /**
     * mode keeps the raw config, but the comparison uses the name DeviceStateUtils returns for it,
     * checked against each option's current text. If no label matches, every option is drawn as
     * unselected.
     */
    private void highlightMode(String config) {
        mode = config == null ? "" : config;
        config = DeviceStateUtils.getLightModeName(getContext(), config);

        for (TextView textView : mListTv) {
            if (config.equals(textView.getText().toString())) {
                textView.setTextColor(getResources().getColor(R.color.text_selected));
                textView.setBackground(getResources().getDrawable(R.drawable.bg_option_selected));
            } else {
                textView.setTextColor(getResources().getColor(R.color.text_normal));
                textView.setBackground(getResources().getDrawable(R.drawable.bg_option_normal));
            }
        }
    }

    /**
     * Maps config and enabled to one option index. Empty gives 0 if enabled and 1 if not, and it
     * also makes option 2 INVISIBLE. "standard" works the same way without touching option 2.
     * "auto" shows option 2 and gives 2, "intelligent" gives 3, and any other value gives 0. For
     * example, "standard" with enabled false selects option 1 and disables the slider.
     */
    private void updateLightMode(String config, boolean enabled, boolean adjustment) {
        mode = config == null ? "" : config;
        switchEnabled = enabled;
        adjustEnabled = adjustment;
        // index in mListTv of the option to highlight
        int select = 2;
        if (TextUtils.isEmpty(config)) {
            mListTv.get(2).setVisibility(View.INVISIBLE);
            if (enabled) {
                select = 0;
            } else {
                select = 1;
            }
        } else {
            switch (config) {
                case "intelligent":
                    select = 3;
                    break;
                case "standard":
                    if (!enabled) {
                        select = 1;
                    } else {
                        select = 0;
                    }
                    break;
                case "auto":
                    mListTv.get(2).setVisibility(View.VISIBLE);
                    select = 2;
                    break;
                default:
                    select = 0;
                    break;
            }
        }

        // Index 1 always disables the slider. Other indexes enable it only when adjustment is
        // true; otherwise the slider keeps its earlier state, such as the disabled state set by
        // showLightState when bright is 0.
        if (select == 1) {
            setControlsEnabled(mLightProgressBar, mLightControlBrightTv, false);
        } else if (adjustment){
            // select == 0, 2, 3
            setControlsEnabled(mLightProgressBar, mLightControlBrightTv, true);
        }

        // Exactly one index gets the selected colour and background. If select points at a hidden
        // option, no visible option looks selected.
        for (int i = 0; i < mListTv.size(); i++) {
            if (select == i) {
                mListTv.get(i).setTextColor(getResources().getColor(R.color.text_selected));
                mListTv.get(i).setBackground(getResources().getDrawable(R.drawable.bg_option_selected));
            } else {
                mListTv.get(i).setTextColor(getResources().getColor(R.color.text_normal));
                mListTv.get(i).setBackground(getResources().getDrawable(R.drawable.bg_option_normal));
            }
        }
    }

    private void initViews() {
        mLightControlTitleTv.setText(StringResourceIds.light_control_title);
        mLightProgressBar.setOnSeekBarChangeListener(this);

        // One style hides the left back arrow and the divider line. The other hides the right back
        // arrow and paints the scroll view's background.
        if (JAODMManager.mJAODMManager.getJaMe().isFNKStyle()) {
            mLightControlBackIv.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        } else {
            mLightControlBackIvRight.setVisibility(View.GONE);
            mLightControlNSV.setBackgroundColor(getResources().getColor(R.color.panel_background));
        }
    }

    /**
     * mode is always sent. The switch, adjust and progress keys are added only when the presenter
     * is not in its enabled state, mirroring what onEvent reads. The bundle is sent as sticky.
     */
    private void sendLightState() {
        Bundle state = new Bundle();
        state.putString("light_mode", mode);
        if (!presenter.isEnabledState()) {
            state.putBoolean("light_switch_enable", switchEnabled);
            state.putBoolean("light_adjust_enable", adjustEnabled);
            state.putInt("light_progress", progress);
        }
        EventBus.sendSticky(this, state);
    }

    public final void setLightCallback(MultiItemView callback) {
        lightCallback = callback;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * A null bundle is ignored. Bundle.getBoolean and getInt return false and 0 for absent keys,
     * so a bundle that only has light_mode resets those values when the presenter is not in its
     * enabled state.
     */
    @Override
    public Object onEvent(Bundle data) {
        if (data == null) {
            return null;
        }

        String config = data.getString("light_mode");
        if (presenter.isEnabledState()) {
            if (!mode.equals(config)) {
                highlightMode(config);
            }
        } else {
            boolean enabled = data.getBoolean("light_switch_enable");
            boolean adjustment = data.getBoolean("light_adjust_enable");
            if (!mode.equals(config) || switchEnabled != enabled || adjustEnabled != adjustment) {
                updateLightMode(config, enabled, adjustment);
            }

            int light = data.getInt("light_progress");
            // The slider is only moved when the value differs. setProgress on a SeekBar notifies
            // onProgressChanged, which refreshes the number label.
            if (light != mLightProgressBar.getProgress()) {
                mLightProgressBar.setProgress(light);
                progress = light;
            }
        }
        return null;
    }

    @Override
    public void showConfig(String config, boolean intelligentEnabled, boolean fullColorEnabled) {
        setupLightOptions(config, intelligentEnabled, fullColorEnabled);
    }

    @Override
    public void setConfigTitle(String title) {
        highlightMode(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_light_control;
    }

    /**
     * Both back arrows route here. The listener is called with a null dialog argument.
     */
    @OnClick({R2.id.light_control_back_iv, R2.id.light_control_back_iv_right})
    public void onBackClicked() {
        if (dismissListener != null) {
            dismissListener.onDismiss(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // State is published only when the new orientation is landscape; any other configuration
        // change sends nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sendLightState();
        }
    }

    @Override
    public void onDestroyView() {
        lightCallback = null;
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @OnClick({R2.id.standard_tv, R2.id.black_light_tv, R2.id.red_green_grey_tv, R2.id.intelligent_tv})
    void onLightClicked(View view) {
        if (null != lightCallback) {
            getActivity().onUserInteraction();
        }

        int id = view.getId();
        if (id == R.id.standard_tv) {
            presenter.hideWaiting();
        } else if (id == R.id.black_light_tv) {
            presenter.showWaiting();
        } else if (id == R.id.red_green_grey_tv) {
            presenter.onConfigSaved();
        } else if (id == R.id.intelligent_tv) {
            presenter.onConfigReset();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        mProgressTv.setText("" + progress);
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.setConfigIndex(seekBar.getProgress());
    }

    @Override
    public void showConfigItem(int bright, int intelligent, String config, boolean enabled, int progress) {
        showLightState(bright, intelligent, config, enabled, progress);
    }

    @Override
    protected void initView() {
        initViews();
        presenter.setEnabled(true);
        EventBus.register(this);
    }

    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);

        if (bundle != null) {
            presenter.restoreConfig(bundle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getArguments() != null) {
            int channel = getArguments().getInt("channel", 0);
            presenter.selectConfig(channel);
        }

        presenter.setEnabled(isVisibleToUser);
    }

    @Override
    protected void bindPresenter() {
        addPresenter(presenter);
    }

    @Override
    public void updateConfig(String config, boolean enabled, boolean enabled2) {
        updateLightMode(config, enabled, enabled2);
    }

    @Override
    public String getKey() {
        return "Light_Value";
    }
}
