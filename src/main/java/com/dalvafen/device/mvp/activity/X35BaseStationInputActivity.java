/*
 * Edits one channel name and returns it to the caller as the input_content extra with RESULT_OK.
 * The incoming hint_text becomes both the starting text and the hint, and six preset nicknames
 * appear as chips that replace the text when tapped. The save button and the keyboard's done
 * action both go through saveInput; the screen finishes only when the name passes the length
 * check, and an empty entry falls back to the hint.
 */
package com.dalvafen.device.mvp.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.contract.NoViewPresenter;
import com.dalvafen.device.guide.NoViewPresenterImpl;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.widget.FlowLayout;
import com.bravora.commonutils.mvpbase.MvpView;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

public class X35BaseStationInputActivity extends X35BaseMvpActivity implements MvpView {
    @BindView(R2.id.mc_brand_station_edit_cm_edt)
    EditText mInputEdt;
    @BindView(R2.id.mc_brand_station_edit_cm_save)
    TextView mSaveTv;
    @BindView(R2.id.mc_brand_station_complete_title_area2_tv)
    TextView mTitleTv;
    @BindView(R2.id.mc_brand_station_edit_nick_list_fl)
    FlowLayout mNickListFl;

    private final NoViewPresenter presenter = new NoViewPresenterImpl();

    @Override
    protected void attachPresenter() {
        registerPresenter(presenter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_x35_base_station_input;
    }

    private void initWindow() {
    }

    private void initInputViews() {
        ButterKnife.bind(this);
        setBackClickListener(null);
        String text = getIntent().getStringExtra("hint_text");
        if (text !=null){
            mInputEdt.setText(text);
            mInputEdt.setHint(text);
        }
        // Masking the alpha byte: from an opaque color the text gets alpha 0x80 and the hint 0x30,
        // so the hint is fainter than typed text.
        int textColor = getResources().getColor(R.color.base_station_text) & 0x80FFFFFF;
        int hintColor = getResources().getColor(R.color.base_station_text) & 0x30FFFFFF;
        mInputEdt.setTextColor(textColor);
        mInputEdt.setHintTextColor(hintColor);
        mInputEdt.setOnEditorActionListener(this::onEditorAction);
        // Places the cursor after the prefilled text so typing appends to it.
        mInputEdt.setSelection(mInputEdt.getText().length());
        mInputEdt.requestFocus();
        mSaveTv.setText(StringResourceIds.mc_save);

        addNickChip(getString(StringResourceIds.mc_common_nick_name1));
        addNickChip(getString(StringResourceIds.mc_common_nick_name2));
        addNickChip(getString(StringResourceIds.mc_common_nick_name3));
        addNickChip(getString(StringResourceIds.mc_common_nick_name4));
        addNickChip(getString(StringResourceIds.mc_common_nick_name5));
        addNickChip(getString(StringResourceIds.mc_common_nick_name6));
    }

    /**
     * Builds one chip from dp-based margins, padding and minimum size and adds it to the flow
     * layout; tapping it replaces the whole field text with the nickname.
     */
    private void addNickChip(@NonNull String nick){
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) DensityUtils.dpToPx(this,12.54f);
        params.leftMargin = (int)DensityUtils.dpToPx(this,7.84f);
        params.rightMargin = (int)DensityUtils.dpToPx(this,7.84f);
        TextView nickTv = new TextView(this);
        nickTv.setTextColor(getResources().getColor(R.color.base_station_text));
        nickTv.setTextSize(14.63f);
        nickTv.setMaxLines(1);
        nickTv.setSingleLine();
        nickTv.setText(nick);
        nickTv.setBackgroundResource(R.drawable.bg_base_station_nick_item);
        nickTv.setGravity(Gravity.CENTER);
        nickTv.setOnClickListener(v -> fillInput(nick, v));
        int dpToPx = (int)DensityUtils.dpToPx(this, 11.5f);
        nickTv.setPaddingRelative(dpToPx,dpToPx,dpToPx,dpToPx);
        nickTv.setMinHeight((int)DensityUtils.dpToPx(this,41.81f));
        int padding = (int)DensityUtils.dpToPx(this,81.54F);
        // Minimum width is a third of the screen width less 81.54dp; if dpToPx scales by density 3
        // on a 1080px screen, padding is 244px and the width (1080-244)/3 = 278px, so about three
        // chips share a row.
        nickTv.setMinWidth((int) ((DensityUtils.getDisplayMetrics(this).widthPixels-padding)/3.0f));
        mNickListFl.addView(nickTv,params);
    }

    private void fillInput(String nick, View v) {
        mInputEdt.setText(nick);
        mInputEdt.setSelection(mInputEdt.getText().length());
    }

    /**
     * Handles only the done action and consumes it even when validation fails, keeping the screen
     * open for correction; other actions fall through to default handling.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (saveInput()){
                finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Trims the text and rejects it with a toast when NameLengthUtil.isOverLength flags it against
     * a limit of 30; otherwise an empty entry is replaced by the hint, so spaces only with hint
     * "Door" return "Door".
     */
    private boolean saveInput(){
        String inputName = mInputEdt.getText().toString().trim();
        if (NameLengthUtil.isOverLength(inputName, 30)) {
            ToastUtils2.show(this, getString(StringResourceIds.mc_device_name_clarity), Gravity.CENTER,0);
            return false;
        }
        if (TextUtils.isEmpty(inputName)){
            // 如果输入为空，则直接用原名返回
            inputName = mInputEdt.getHint().toString();
        }
        Intent data = new Intent();
        data.putExtra("input_content",inputName);
        // setResult only records the result; the caller receives it after finish().
        setResult(RESULT_OK,data);
        return true;
    }

    @Override
    protected void init() {
        initWindow();
        initInputViews();
    }

    @OnClick(R2.id.mc_brand_station_edit_cm_save)
    void clickSave(View view){
        if (saveInput()){
            finish();
        }
    }
}
