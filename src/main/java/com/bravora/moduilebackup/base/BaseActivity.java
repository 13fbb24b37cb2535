package com.bravora.moduilebackup.base;

import android.widget.TextView;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.modulebackup.R;

/**
 * Base screen of the video-backup module: the common activity with a title bar whose text the
 * screens set.
 */
public abstract class BaseActivity extends CommonActivity {

    /** Shows {@code title} in the title bar of the layout, and as the activity's title. */
    protected void setBaseTitle(String title) {
        setTitle(title);
        TextView titleTv = findViewById(R.id.backup_base_title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }
}
