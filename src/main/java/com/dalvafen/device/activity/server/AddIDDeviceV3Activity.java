/*
 * Changes the ID add screen by turning off the QR entry, hiding the not-found link and the
 * title-bar action and relabelling the other-add link. When the add tasks finish, it uploads the
 * log with code 1 and opens ConfirmScanDeviceV4Activity with a result text and setupInfo. It then
 * clears taskFinished so the screen can be used again.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity;
import com.bravora.modulesrc.StringResourceIds;

public class AddIDDeviceV3Activity extends AddIDDeviceActivity {

    @BindView(R2.id.tv_common_title)
    TextView mCommonTitleTv;
    @BindView(R2.id.tv_common_title_right)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.fl_common_title_right)
    FrameLayout mCommonTitleRightFl;
    @BindView(R2.id.btn_common_complete)
    Button mCompleteBtn;

    @Override
    protected void init() {
        // Set before super.init so the flag is already in place while the base initialisation
        // runs.
        useQrEntry = false;
        super.init();
        initViews();
    }

    private void initViews() {
        setTitleText(getResString(StringResourceIds.TYD_addByIDTitle));
        mOtherTv.setText(StringResourceIds.TYD_onvifAdd);
        mNotFoundTv.setVisibility(View.GONE);
        mCommonTitleRightFl.setVisibility(View.GONE);
        mCompleteBtn.setText(StringResourceIds.EMPTY);
    }

    @Override
    public void onOtherClicked() {
        // The IP add screen can only be opened while no add has finished.
        if (!taskFinished) {
            Router.build("com.dalvafen.device.activity.server.AddIPDeviceV3Activity").go(this);
        }
    }

    @Override
    protected void onAllTasksFinished() {
        this.taskFinished = true;
        dismissLoading();
        if (setupInfo != null) {
            uploadIfNeeded(1);

            setupInfo.setPrivateInfo(null);

            // For an ID of "ABC123" the text reads "ID: ABC123 " followed by a line break and the
            // localized detail string.
            String string = String.format("ID: %1$s \n%2$s", setupInfo.getEseeId(), getString(StringResourceIds.TYD_addResultDetail));

            Intent intent = new Intent(AddIDDeviceV3Activity.this, ConfirmScanDeviceV4Activity.class);
            intent.putExtra("bundle_show_result_content", string);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            startActivity(intent);
        }
        // Reset even when setupInfo is null, so onOtherClicked works again after returning to this
        // screen.
        this.taskFinished = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_id_device_v3;
    }

    @OnClick(R2.id.btn_common_complete)
    public void clickComplete(View view) {
        onCompleteClicked();
    }

    @Override
    protected boolean shouldSetOdmColor() {
        return false;
    }
}
