/*
 * Lets the user name each enabled channel of a base station after sub-device detection, then
 * submits the names through the rename presenter. init restores presenter state from the intent
 * extras before building rows, since initViews asks the presenter which channels are enabled and
 * how they are labelled. Tapping a row's name opens X35BaseStationInputActivity via inputLauncher,
 * and pendingEditView remembers which row gets the result. The complete, guide and back actions
 * branch on whether the failure panel is visible: leave when nothing is enabled, otherwise submit
 * and wait for onRenameFinished or onRenameFailed, with pendingGuide choosing the next screen.
 */
package com.dalvafen.device.mvp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.contract.RenamePresenter;
import com.dalvafen.device.contract.RenameView;
import com.dalvafen.device.guide.RenamePresenterImpl;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.HashMap;
import java.util.Map;

public class X35BaseStationChannelNameActivity extends X35BaseMvpActivity implements RenameView {

    @BindView(R2.id.mc_brand_station_complete_title_area2_tv)
    TextView mTitleTv;
    @BindView(R2.id.mc_brand_station_complete_result_area2)
    LinearLayout mMatchFailedLl;
    @BindView(R2.id.mc_brand_station_complete_success_area2)
    LinearLayout mMatchSuccessLl;
    @BindView(R2.id.mc_brand_station_complete_prtc)
    TextView mResultTv;
    @BindView(R2.id.mc_brand_station_complete_chn_list)
    LinearLayout mChnListLl;
    @BindView(R2.id.mc_brand_station_complete_btn_area2)
    TextView mCompleteTv;

    @BindView(R2.id.mc_brand_station_complete_guide_area2)
    TextView mGuideTv;
    @BindView(R2.id.mc_brand_station_complete_result_failed)
    ImageView mFailedIv;
    @BindView(R2.id.mc_brand_station_complete_result_failed_tv)
    TextView mFailedTv;

    /**
     * Handed to the base class in attachPresenter; its restored state is what saveState later
     * forwards to the guide screen.
     */
    private final RenamePresenter presenter = new RenamePresenterImpl();

    /**
     * Row name field waiting for a value from the input screen; it is cleared only after an OK
     * result with data, so a cancelled edit leaves it set until the next tap replaces it.
     */
    private TextView pendingEditView;
    /**
     * Registered as a field initializer because the result API needs registration before the
     * activity starts; results arrive in onInputResult.
     */
    private final ActivityResultLauncher<Intent> inputLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onInputResult);
    private final View.OnClickListener channelClickListener = this::onChannelNameClick;
    private LoadingDialog2 loadingDialog;
    /**
     * Set by the guide action so that a successful rename opens the PIR guide instead of ending
     * the add flow; reset after each rename outcome.
     */
    private boolean pendingGuide;

    @Override
    protected void attachPresenter() {
        registerPresenter(presenter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_x35_base_station_channel_name;
    }

    /**
     * Binds views, then walks the presenter's enabled flags, counting enabled channels and filling
     * the row at the same index. Flags beyond the number of rows are still counted but have no row
     * to fill.
     */
    private void initViews() {
        ButterKnife.bind(this);
        boolean[] channelEnabled = presenter.getChannelEnabled();
        int enabled = 0;
        for (int i = 0, size = channelEnabled.length; i < size; i++) {
            boolean isEnabled = channelEnabled[i];
            if (isEnabled) {
                enabled++;
            }
            if (mChnListLl.getChildCount() > i) {
                // Each row must be a LinearLayout whose child 0 is the label and child 1 the
                // tappable name field; submitChannelNames reads child 1 at the same positions.
                LinearLayout chnLl = (LinearLayout) mChnListLl.getChildAt(i);
                chnLl.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
                TextView labelView = (TextView) chnLl.getChildAt(0);
                String label = presenter.getChannelLabel(i);
                if (label==null){
                    label = "";
                }
                // Example: index 0 with label "Door" gives the channel-colon text, " 1", the
                // name-with-colon text, then "Door"; a null or empty label leaves only the channel
                // part.
                if (!TextUtils.isEmpty(label)){
                    label = getString(StringResourceIds.mc_name_with_colon) + label;
                }
                String defaultHint = getString(StringResourceIds.channel_colon)+" %1$s";
                // Disabled rows get an empty label and are hidden, but their name field still
                // receives the default channel text, which is what gets submitted for them unless
                // edited.
                labelView.setText(isEnabled ? String.format(defaultHint, i+1)+label : "");
                TextView inputView = (TextView) chnLl.getChildAt(1);
                inputView.setText(String.format(defaultHint, i + 1));
                inputView.setOnClickListener(channelClickListener);
                // ANDing the alpha byte with 0x80 dims the color: an opaque color (alpha 0xFF)
                // keeps its RGB and becomes alpha 0x80, about half transparent.
                inputView.setTextColor(getResources().getColor(R.color.base_station_text) & 0x80FFFFFF);
            }
        }

        // No enabled channel, including an empty flag array, shows the failure panel; its
        // visibility is what the click handlers test later to choose between leaving and
        // submitting.
        if (enabled == 0 ) {
            setTitleText(getString(StringResourceIds.add_complete_focus_device_failed));
            mMatchFailedLl.setVisibility(View.VISIBLE);
            mMatchSuccessLl.setVisibility(View.GONE);
            mCompleteTv.setText(StringResourceIds.mc_complete_btn_re_add);
            mGuideTv.setText(StringResourceIds.mc_guide_complete);
            mFailedTv.setText(StringResourceIds.mc_set_complete_retry_msg);
        } else {
            setTitleText(getString(StringResourceIds.mc_focus_detect_sub_device_suc));
            // The count is passed as a String, so the format string's placeholder receives text
            // rather than a number.
            mResultTv.setText(String.format(getString(StringResourceIds.mc_focus_num_sensors), enabled+""));
            mMatchFailedLl.setVisibility(View.GONE);
            mMatchSuccessLl.setVisibility(View.VISIBLE);
            mCompleteTv.setText(StringResourceIds.mc_guide_complete);
            mGuideTv.setText(getString(StringResourceIds.mc_back_to_home_then_set));
        }
        // The title bar's back action takes the same path as the system back key.
        setBackClickListener(this::onCompleteClick);
    }

    private void onCompleteClick(View view) {
        finishOrSubmit();
    }

    /**
     * Ignores results with no row pending; a non-OK result or missing data leaves the row text
     * unchanged.
     */
    private void onInputResult(ActivityResult result) {
        if (pendingEditView==null){
            return;
        }
        if (result.getResultCode()==RESULT_OK&&result.getData()!=null){
            String inputContent = result.getData().getStringExtra("input_content");
            pendingEditView.setText(inputContent);
            pendingEditView = null;
        }
    }

    /**
     * The row's current text travels as hint_text, which the input screen uses as starting text
     * and as the fallback when cleared. Assigning pendingEditView after launch still works because
     * the result is delivered later, after this method returns.
     */
    private void onChannelNameClick(View view) {
        TextView editView = (TextView) view;
        String text = editView.getText().toString();
        Intent intent = new Intent(this, X35BaseStationInputActivity.class);
        intent.putExtra("hint_text",text);
        inputLauncher.launch(intent);
        pendingEditView = editView;
    }

    private void initData() {
        loadingDialog = new LoadingDialog2(this);
        presenter.restoreState(getIntent().getExtras());
    }

    @Override
    protected void init() {
        initData();
        initViews();
    }

    @OnClick(R2.id.mc_brand_station_complete_btn_area2)
    void clickComplete(View view) {
        if (mMatchFailedLl.getVisibility()==View.VISIBLE){
            finish();
        }else {
            submitChannelNames();
        }
    }

    /**
     * Shows a non-cancelable loading dialog, then maps every row index, hidden rows included, to
     * its name field's text, e.g. {0 → "Door", 1 → the default text for channel 2}. The presenter
     * answers through onRenameFinished or onRenameFailed.
     */
    private void submitChannelNames() {
        if (loadingDialog!=null){
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
        Map<Integer,String> nameMap = new HashMap<>(mChnListLl.getChildCount());
        for (int i = 0; i < mChnListLl.getChildCount() ; i++) {
            ViewGroup linearLayout = (ViewGroup) mChnListLl.getChildAt(i);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            nameMap.put(i,textView.getText().toString());
        }
        presenter.startRename(nameMap);
    }

    @Override
    public void onBackPressed() {
        finishOrSubmit();
    }

    private void finishOrSubmit(){
        if (mMatchFailedLl.getVisibility()==View.VISIBLE){
            finish();
        }else {
            submitChannelNames();
        }
    }


    /**
     * On the failure panel this ends the add flow; otherwise it records the guide request and
     * submits, so navigation waits until renaming succeeds.
     */
    @OnClick(R2.id.mc_brand_station_complete_guide_area2)
    void clickGuide(View view) {
        if (mMatchFailedLl.getVisibility()==View.VISIBLE) {
            finishAddFlow(1,true);
        }else {
            pendingGuide = true;
            submitChannelNames();
        }
    }

    @Override
    public void onRenameFinished() {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog.setCancelable(true);
        }
        // Passes the presenter's saved state to the PIR guide screen so it continues with the same
        // device data.
        if (pendingGuide) {
            Router.build("com.dalvafen.device.activity.guide.X35GuidePIRInfraredEffective")
                    .with(presenter.saveState())
                    .go(this);
        } else {
            finishAddFlow(1,true);
        }
        pendingGuide = false;
    }

    @Override
    public void onRenameFailed(int channel) {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        ToastUtils2.show(this,getString(StringResourceIds.mc_device_rename_err), Gravity.CENTER,0);
        pendingGuide = false;
    }
}
