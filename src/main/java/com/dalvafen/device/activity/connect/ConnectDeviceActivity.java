/*
 * Connect-progress screen for adding a device. The base class drives the setup steps and calls
 * back here: prepareTask adjusts step options, checkCustomResult keeps the optional circular bar
 * in step with reported progress, and the end of setup opens either the failure screen or the
 * success screen. onPrepareHook fills the title and three prompts, and the third prompt doubles as
 * an underlined exit link.
 */
package com.dalvafen.device.activity.connect;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.server.AddDeviceSuccessActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.widget.CircleProgressBar;
import com.bravora.modulesrc.StringResourceIds;

public class ConnectDeviceActivity extends BaseConnectDeviceActivity {

    @BindView(R2.id.z0)
    TextView mCommonTitleTv;
    /**
     * The layout may lack this bar, so the field can be null and checkCustomResult checks it
     * before each use.
     */
    @Nullable
    @BindView(R2.id.d6)
    CircleProgressBar mProgressCp;
    @BindView(R2.id.i6)
    TextView mPrompt1Tv;
    @BindView(R2.id.k6)
    TextView mPrompt2Tv;
    @BindView(R2.id.l6)
    TextView mPrompt3Tv;

    @Override
    protected final void restartSetupTask(DeviceSetupTag errorTag, boolean cancelled) {
        // The parent's restart handling runs first, then the failure screen opens with request
        // code 128 and the current setupInfo.
        super.restartSetupTask(errorTag, cancelled);

        Intent intent = new Intent(ConnectDeviceActivity.this, AddDeviceFailedV2Activity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivityForResult(intent, 128);
    }

    @Override
    protected final void finishSetupDelayed() {
        // The success screen is started before the parent's delayed finish, so it opens with the
        // same setupInfo while this screen is still alive.
        Intent intent = new Intent(ConnectDeviceActivity.this, AddDeviceSuccessActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
        super.finishSetupDelayed();
    }

    // returns the shown progress if it is already ahead, otherwise -1
    @Override
    protected int checkCustomResult(int result) {
        if (mProgressCp != null) {
            int progress = mProgressCp.getProgress();
            // Worked cases with the bar showing 40: result -1 resets the bar to 0 at once and
            // returns -1; result 60 animates the bar to 60 and returns -1; result 30 leaves the
            // bar alone and returns 40.
            if (result == -1) {
                mProgressCp.setProgressImmediately(0);
            } else if (result > progress) {
                mProgressCp.setProgress(result);
                result = -1;
            } else {
                result = progress;
            }
        } else {
            // With no progress bar in the layout every result becomes -1.
            result = -1;
        }
        return result;
    }

    @Override
    protected void onPrepareHook() {
        mCommonTitleTv.setText(StringResourceIds.CONNECT_DEVICE_TITLE);
        mPrompt1Tv.setText(StringResourceIds.CONNECT_DEVICE_PROMPT_1);
        mPrompt2Tv.setText(StringResourceIds.CONNECT_DEVICE_PROMPT_2);
        mPrompt3Tv.setText(StringResourceIds.CONNECT_DEVICE_PROMPT_3);
        // Gateway and TABLENVR setups hide the third prompt, but it is still styled below.
        if (setupInfo.getType() == DeviceSetupType.GATEWAY || setupInfo.getType() == DeviceSetupType.TABLENVR) {
            mPrompt3Tv.setVisibility(View.GONE);
        }
        // The span only supplies the underline and colour; its onClick is empty because taps on
        // the prompt reach onPromptClicked through the view's own click listener.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.c));
            }

            @Override
            public void onClick(View widget) {

            }
        };
        clickableSpan.updateDrawState(new TextPaint());
        CharSequence text = mPrompt3Tv.getText();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // The span covers the whole prompt text, from index 0 to its length, so all of it is
        // underlined.
        ssb.setSpan(clickableSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrompt3Tv.setText(ssb);
    }

    /**
     * Tapping the third prompt asks whether to leave the connect flow.
     */
    @OnClick({R2.id.l6})
    public void onPromptClicked() {
        showExitConfirm();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.c0;
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        // When the config asks for the host page, these three steps are marked checked and return
        // early, so the parent never prepares them; any other tag, or that option off, goes to the
        // parent.
        if (generalConfig.getJaAddDeviceKinds().isShowConnectDeviceHostPage()) {
            switch (tag) {
                case GET_DEVICE_LIST:
                case CONNECT_DEVICE_AP:
                case SEARCH_DEVICE_1:
                    options.checked = true;
                    return;
            }
        }
        super.prepareTask(tag, options);
    }

}
