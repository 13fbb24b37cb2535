/*
 * Shows six lines of help text for the cordon screen: five fixed tips and a sixth built by
 * formatting a max-line count from the launching intent. The bound text views and the strings go
 * into parallel arrays that are paired by index.
 */
package com.bravora.modulemain.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulesrc.StringResourceIds;

public class CordonHelpActivity extends BaseActivity {

    @BindView(5712)
    TextView mCordonHelpText1;
    @BindView(5713)
    TextView mCordonHelpText2;
    @BindView(5714)
    TextView mCordonHelpText3;
    @BindView(5715)
    TextView mCordonHelpText4;
    @BindView(5716)
    TextView mCordonHelpText5;
    @BindView(5717)
    TextView mCordonHelpText6;

    /**
     * Paired by index with helpLines, so both must hold six entries in the same order.
     */
    private TextView[] helpTexts;
    private String[] helpLines;

    @OnClick(5614)
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cordon_help);
        ButterKnife.bind(this);

        Intent data = getIntent();
        // Defaults to 0 when the intent has no max_line extra, and the sixth line is then
        // formatted with 0.
        int maxLine = data.getIntExtra("max_line", 0);

        setBaseTitle(getSourceString(StringResourceIds.cordonHelpTitle));

        helpTexts = new TextView[]{mCordonHelpText1, mCordonHelpText2, mCordonHelpText3,
                mCordonHelpText4, mCordonHelpText5, mCordonHelpText6};

        String helpStr = getSourceString(StringResourceIds.cordonHelpMaxLineFormat);
        // For example, a max_line of 4 yields the format string with 4 in place of its
        // placeholder.
        String connectedCamera = String.format(helpStr, maxLine);
        helpLines = new String[]{getSourceString(StringResourceIds.cordonHelpTip1), getSourceString(StringResourceIds.cordonHelpTip2),
                getSourceString(StringResourceIds.cordonHelpTip3), getSourceString(StringResourceIds.cordonHelpTip4),
                getSourceString(StringResourceIds.cordonHelpTip5), connectedCamera};

        // Bounded by helpTexts. Extra strings would be ignored, and fewer strings would throw
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < helpTexts.length; i++) {
            helpTexts[i].setText(helpLines[i]);
        }
    }
}
