/*
 * Screen for typing a code by hand and returning it to the caller. The confirm button starts
 * dimmed and only acts while the field is non-empty, which InputTextWatcher tracks in
 * confirmEnabled. Confirming returns the text under the InputData extra with RESULT_OK, and back
 * returns RESULT_CANCELED. In right-to-left locales the left icon is rotated 180 degrees.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Locale;

public class QrCodeInputActivity extends AppCompatActivity {

    /**
     * Views are bound by numeric resource ids, and the confirm button's id is reused for its click
     * handler below.
     */
    @BindView(5395)
    EditText mInputEdt;

    @BindView(4834)
    Button mConfirmBtn;

    @BindView(4817)
    TextView mTitleTv;

    private InputTextWatcher textWatcher;
    
    /**
     * Mirrors whether the input is non-empty. Dimming alone does not block clicks, so
     * onClickConfirm checks this flag.
     */
    private boolean confirmEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_input);
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        int direction = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        if (direction == View.LAYOUT_DIRECTION_RTL) {
            View ivLeft = findViewById(R.id.iv_left);
            // The null check lets layouts without that icon skip the rotation.
            if (ivLeft != null) {
                ivLeft.setRotation(180);
            }
        }

        mTitleTv.setText(StringResourceIds.inputTitle);

        textWatcher = new InputTextWatcher();
        mInputEdt.addTextChangedListener(textWatcher);
        mInputEdt.setHint(StringResourceIds.inputHint);

        mConfirmBtn.setText(StringResourceIds.confirm);
        // 0.5 alpha marks the button as inactive until text is typed.
        mConfirmBtn.setAlpha(0.5f);
    }

    @OnClick(4795)
    void onClickBack() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(4834)
    void onClickConfirm() {
        // Empty input leaves the screen open with no result set.
        if (confirmEnabled) {
            String inputData = mInputEdt.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("InputData", inputData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Clearing the field, for example by deleting its last character, dims the button back
            // to 0.5 and disables confirm.
            if (!mInputEdt.getText().toString().isEmpty()) {
                mConfirmBtn.setAlpha(1f);
                confirmEnabled = true;
            }else {
                mConfirmBtn.setAlpha(0.5f);
                confirmEnabled = false;
            }
        }
    }
}
