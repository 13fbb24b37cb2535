package com.bradelor.moduleperson.activity.information;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.commonutils.prefs.UserPreferences;

/**
 * The account page of the personal centre (routed from its head and "person" rows while logged
 * in): the account the app is logged in with.
 */
public class PersonalInformationActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_information);
        initBackButton();
        setTitleText(R.string.person_information_title);
        ((TextView) findViewById(R.id.person_information_account)).setText(UserPreferences.getInstance().getUserName());
    }
}
