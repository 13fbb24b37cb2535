/*
 * Shows a static eSIM introduction. onCreate sets the layout, binds the eight text views and then
 * fills the title and texts; the complete button finishes the screen. Binding must come before
 * filling, since mTexts is null until then.
 */
package com.dalvafen.device.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

public class X35ESimIntroduceActivity extends BaseActivity {

    /**
     * Order matters: the i-th view gets the i-th string in fillIntroTexts.
     */
    @BindViews({R2.id.R8, R2.id.S8, R2.id.T8, R2.id.U8, R2.id.V8, R2.id.W8, R2.id.X8, R2.id.Y8})
    List<TextView> mTexts;

    private void fillIntroTexts() {
        setTitleText(getStringById(StringResourceIds.AF));
        bindBackButton();

        int[] textIds = new int[]{
                StringResourceIds.BF, StringResourceIds.CF, StringResourceIds.DF,
                StringResourceIds.EF, StringResourceIds.FF, StringResourceIds.GF,
                StringResourceIds.HF, StringResourceIds.IF,
        };
        for (int i = 0; i < textIds.length; i++) {
            // The size check skips any string for which no view was bound.
            if (i < mTexts.size()) {
                mTexts.get(i).setText(textIds[i]);
            }
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.y);
    }

    @OnClick(R2.id.B0)
    public void clickComplete(View v) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.o2);
        ButterKnife.bind(this);

        fillIntroTexts();
    }
}
