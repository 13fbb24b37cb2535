/*
 * Lets the user type a group name and then saves the group through the base class's
 * checkDeviceBeforeSave. The GroupSetupInfo either arrives in the intent, as it does from the
 * channel screen for a new group, or is built from the existing group looked up by the "uid_key"
 * extra, which also turns on edit mode. In edit mode the screen prefills the name and offers a
 * link back to GroupChannelSelectActivity for changing the channels. A TextWatcher caps the name
 * length and shows the clear icon only while there is text.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.AddGroup2ServerActivity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.GroupSetupInfo;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DeviceGroupInfo;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.bravora.modulesrc.StringResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupNameInputActivity extends AddGroup2ServerActivity implements TextWatcher {

    @BindView(R2.id.z0)
    TextView mCommonTitleTv;
    @BindView(R2.id.y0)
    TextView mCommonTitleRightTv;
    @BindView(R2.id.w0)
    FrameLayout mCommonTitleRightFl;
    @BindView(3502)
    LinearLayout mGroupManagerLl;
    @BindView(3503)
    TextView mGroupManagerTv;
    @BindView(3504)
    EditText mGroupNameEdt;
    @BindView(3169)
    ImageView mClearIv;
    @BindView(3845)
    TextView mPromptTv;

    @Override
    protected int getLayoutId() {
        return R.layout.B;
    }

    @Override
    protected void init() {
        super.init();
        // Unlike the channel screen, the group setup task starts in both modes, since completing
        // here always goes through checkDeviceBeforeSave.
        getDefaultTimeoutHelper();
        startSetupTask(DeviceSetupType.GROUP);

        // Must precede setupViews, which reads editMode and groupSetupInfo set here.
        initDeviceState();
        setupViews();
    }

    @OnClick(3169)
    public void onClearClicked() {
        mGroupNameEdt.setText("");
    }

    @OnClick(R2.id.w0)
    public void onCompleteClicked() {
        if (busy) {
            return;
        }
        // The trimmed name is written back so the field shows exactly what is saved; an empty name
        // is not rejected here and still reaches checkDeviceBeforeSave.
        String nickName = mGroupNameEdt.getText().toString().trim();
        // Because the watcher is attached, this setText also runs onTextChanged and
        // afterTextChanged.
        mGroupNameEdt.setText(nickName);
        if (!TextUtils.isEmpty(nickName)) {
            mGroupNameEdt.setSelection(nickName.length());
        }

        groupSetupInfo.setGroupName(nickName);

        checkDeviceBeforeSave();
    }

    @OnClick(3502)
    public void onGroupManageClicked() {
        if (busy) {
            return;
        }
        // 跳转到通道选择界面
        Intent intent = new Intent(this, GroupChannelSelectActivity.class);
        // Passing the info makes GroupChannelSelectActivity open in edit mode, because that screen
        // switches on the mere presence of this extra.
        intent.putExtra("intent_group_setup_info", groupSetupInfo);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            // Hides the keyboard when the screen is paused, but only if the name field is the
            // active input target.
            if (manager.isActive(mGroupNameEdt)) {
                manager.hideSoftInputFromWindow(mGroupNameEdt.getWindowToken(), 0);
            }
        }
    }

    private void initDeviceState() {
        Serializable serializable = getIntent().getSerializableExtra("intent_group_setup_info");
        if (serializable instanceof GroupSetupInfo) {
            groupSetupInfo = (GroupSetupInfo) serializable;
        } else {
            // No GroupSetupInfo extra: the existing group is read by uid and its camera ids seed
            // the selection; a null camera list gives an empty id list.
            String uid = getIntent().getStringExtra("uid_key");
            DeviceGroupInfo destroy = DeviceGroupManager.peekInstance().getWrapper(uid).getGroupInfo();
            List<Long> selectList = new ArrayList<>();
            List<CameraInfo> cameraList = destroy.getCameralist();
            if (cameraList != null) {
                for (CameraInfo camera : cameraList) {
                    selectList.add(camera.getCamera_id());
                }
            }
            groupSetupInfo = new GroupSetupInfo();
            groupSetupInfo.setGroupName(destroy.getGroup_name());
            groupSetupInfo.setGroupId(destroy.getGroup_id());
            groupSetupInfo.setIdList(selectList);
            destroy.getGroup_name();
            editMode = true;
        }
    }

    private void setupViews() {
        bindBackButton();

        mCommonTitleRightTv.setText(StringResourceIds.p0);
        mCommonTitleRightFl.setVisibility(View.VISIBLE);

        if (editMode) {
            mCommonTitleTv.setText(StringResourceIds.m1);
            mPromptTv.setText(StringResourceIds.xa);
            mGroupNameEdt.setText(groupSetupInfo.getGroupName());
            mGroupNameEdt.setSelection(groupSetupInfo.getGroupName().length());
            mGroupManagerTv.setText(StringResourceIds.ya);
            mGroupManagerLl.setVisibility(View.VISIBLE);
            // In right-to-left locales the tips image is turned 180 degrees so its horizontal
            // direction follows the reversed layout.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                View tipsImg = findViewById(R.id.f5);
                tipsImg.setRotation(180);
            }
        } else {
            mCommonTitleTv.setText(StringResourceIds.ta);
            mPromptTv.setText(StringResourceIds.ua);

            mGroupNameEdt.requestFocus();
        }

        // Added after the initial setText, so the prefilled name skips both watcher callbacks,
        // including the length limit and the clear-icon update.
        mGroupNameEdt.addTextChangedListener(this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 限制名称长度为30
        NameLengthUtil.FilterResult result = NameLengthUtil.limitLength(s.toString(), start, before, count, 30);
        // A non-null result replaces the text and caret; the setText re-enters this watcher with
        // the new text.
        if (result != null) {
            String newText = result.toString();
            mGroupNameEdt.setText(newText);
            mGroupNameEdt.setSelection(result.getSelection());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The clear icon shows only while the field has at least one character.
        if (mGroupNameEdt.getText().length() > 0) {
            mClearIv.setVisibility(View.VISIBLE);
        } else {
            mClearIv.setVisibility(View.GONE);
        }
    }
}
