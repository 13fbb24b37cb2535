package com.bradelor.moduleperson.activity.terms;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;

/**
 * The terms page of the personal centre (routed from its terms row): opens the user agreement or
 * the privacy policy.
 */
public class TermsServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_terms);
        initBackButton();
        setTitleText(StringResourceIds.user_agreement);
        findViewById(R.id.person_terms_agreement).setOnClickListener(v -> LoginProtocol.showUserAgreement(this));
        findViewById(R.id.person_terms_privacy).setOnClickListener(v -> LoginProtocol.showPrivacyPolicy(this));
    }
}
