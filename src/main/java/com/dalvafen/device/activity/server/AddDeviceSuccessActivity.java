/*
 * Final step of a server-side device setup: a form where the user names the device before it is
 * added. On start it launches the SERVER setup task, reads the DeviceSetupInfo passed in the
 * intent, and asks for a generated nickname, which arrives later through onNickChecked and is
 * shown as a hint. It then fills the title bar, the nickname field and a row of tappable
 * suggestion chips; tapping a chip copies its text into the field. The right title-bar button
 * stores the typed text as the nickname and calls startAddFlow. While the task is unfinished, back
 * presses and isBusy follow one rule: a MONOPOLY setup finishes at once, and any other type asks
 * for confirmation first.
 */
package com.dalvafen.device.activity.server;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.widget.FlowLayout;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

/**
 * 添加设备成功
 */
public class AddDeviceSuccessActivity extends Add2ServerActivity implements DeviceSetupCallback, View.OnClickListener {

    @BindView(R2.id.w0)
    FrameLayout mCommonTitleRightFl;

    @BindView(R2.id.z0)
    TextView mCommonTitleTv;

    @BindView(R2.id.y0)
    TextView mCommonTitleRightTv;

    @BindView(R2.id.j5)
    TextView mNickTv;

    @BindView(R2.id.h5)
    EditText mNickEdt;

    @BindView(R2.id.n0)
    FlowLayout mCommonNickFl;

    @BindView(R2.id.G2)
    TextView mExamNickTv;

    /**
     * Bound as optional, so this stays null when the inflated layout has no such view; setupViews
     * checks for null before using it.
     */
    @Nullable
    @BindView(R2.id.Q8)
    TextView mTextTV;

    /**
     * One suggestion chip is built per entry, in this order, by addNickSuggestions.
     */
    private static final int[] nickSuggestionIds = new int[]{
            StringResourceIds.l0,
            StringResourceIds.m0,
            StringResourceIds.n0,
            StringResourceIds.o0
    };

    @Override
    protected int getLayoutId() {
        // A test preference chooses which of two layouts is inflated; only the optional mTextTV
        // binding depends on which one it is.
        if (new AppPrefs(this, "test").isDevSetupTest()) {
            return R.layout.u;
        } else {
            return R.layout.t;
        }
    }

    @Override
    protected void onAddCleanup() {
        // The base cleanup runs first, then the loading indicator shown during the add flow is
        // dismissed.
        super.onAddCleanup();
        dismissLoading();
    }

    @Override
    protected void onNickChecked(String nick, String hintBehind) {
        // Only the hint changes, so anything the user has typed is kept; onCompleteClicked reads
        // the text, not the hint, so an empty field gives an empty nickname.
        mNickEdt.setHint(hintBehind);
    }

    @Override
    protected boolean isBusy() {
        // isBusy always returns true, so callers are always told the screen is busy; the
        // exit-or-confirm handling happens only while the task is unfinished.
        if (!taskFinished) {
            if (setupInfo.getType() == DeviceSetupType.MONOPOLY) {
                onAllTasksFinished();
            } else {
                showExitDialog();
            }
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        startSetupTask(DeviceSetupType.SERVER);
        initDeviceState();
        setupViews();
    }

    private void initDeviceState() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // This local shadows the field and copies only the id, the device list and the private
        // info, so nickname generation sees just those three values.
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(this.setupInfo.getEseeId());
        setupInfo.setDeviceList(this.setupInfo.getDeviceList());
        setupInfo.setPrivateInfo(this.setupInfo.getPrivateInfo());
        startGenNick(setupInfo);
    }


    private void setupViews() {
        mCommonTitleTv.setText(StringResourceIds.j0);
        mCommonTitleRightTv.setText(StringResourceIds.p0);
        mCommonTitleRightFl.setVisibility(View.VISIBLE);
        mNickTv.setText(StringResourceIds.i0);
        mNickEdt.setHint(DeviceSetupInfo.defaultNick);
        mNickEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a limit of 25, a null result means no change is needed; otherwise the
                // trimmed text and cursor position replace the edit. setText calls this watcher
                // again, so the replacement must pass the check itself for the calls to stop.
                NameLengthUtil.FilterResult result = NameLengthUtil.limitLength(s.toString(), start, before, count, 25);
                if (result != null) {
                    String afterChanged = result.toString();
                    mNickEdt.setText(afterChanged);
                    mNickEdt.setSelection(result.getSelection());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // mTextTV exists only in one of the two layouts, so the test string is shown only there.
        if (null != mTextTV) {
            mTextTV.setText(setupInfo.getTestStr());
        }

        addNickSuggestions(nickSuggestionIds);
    }

    private void showExitDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.show();
        dialog.setTitle(StringResourceIds.f6);
        dialog.setLeftButton(StringResourceIds.M, getResources().getColor(R.color.m), null);
        dialog.setRightButton(StringResourceIds.f, getResources().getColor(R.color.a), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the right button has an action; it returns to the first activity with
                // false.
                backToFirstActivity(false);
            }
        });
    }

    /**
     * super.onBackPressed is never called, so back never closes this screen directly, and once
     * taskFinished is set it does nothing.
     */
    @Override
    public void onBackPressed() {
        if (!taskFinished) {
            if (setupInfo.getType() == DeviceSetupType.MONOPOLY) {
                onAllTasksFinished();
            } else {
                showExitDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The suggestion chips from addNickSuggestions register this listener, so v is one of
        // those TextViews.
        TextView used = (TextView) v;
        String nick = used.getText().toString();
        mNickEdt.setText(nick);
    }

    @OnClick(R2.id.w0)
    public void onCompleteClicked() {
        // Once the task has finished, further taps are ignored so the add flow is not started
        // twice.
        if (!taskFinished) {
            setupInfo.setDeviceNick(mNickEdt.getText().toString());
            startAddFlow();
        }
    }

    private void addNickSuggestions(int[] nicks) {
        if (nicks == null || nicks.length == 0) {
            return;
        }
        // getTextSize returns pixels but setTextSize(float) takes sp, so converting keeps each
        // chip the same size as the template TextView.
        float textSize = DensityUtils.px2sp(this, mExamNickTv.getTextSize());
        int textColor = mExamNickTv.getCurrentTextColor();
        // The template's top padding is applied on all four sides of every chip.
        int padding = mExamNickTv.getPaddingTop();
        // All chips share this one LayoutParams object taken from the template.
        ViewGroup.LayoutParams params = mExamNickTv.getLayoutParams();
        for (int nick : nicks) {
            TextView commonNick = new TextView(this);
            commonNick.setText(nick);
            commonNick.setTextSize(textSize);
            commonNick.setTextColor(textColor);
            commonNick.setGravity(Gravity.CENTER);
            commonNick.setBackgroundResource(R.drawable.j);
            commonNick.setLayoutParams(params);
            commonNick.setPadding(padding, padding, padding, padding);
            commonNick.setOnClickListener(this);
            mCommonNickFl.addView(commonNick);
        }
    }
}
