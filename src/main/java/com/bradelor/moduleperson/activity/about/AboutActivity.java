package com.bradelor.moduleperson.activity.about;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.utils.AppUtils;

/**
 * The "about" page of the personal centre (routed from its intro row with the row's text as
 * {@code page_title}): the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_about);
        initBackButton();
        String title = getIntent().getStringExtra("page_title");
        setTitleText(title == null ? "" : title);
        ((TextView) findViewById(R.id.person_about_version)).setText(
                getString(R.string.app_name) + " " + AppUtils.getVersionName(this));
    }
}
