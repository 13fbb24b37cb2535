/*
 * Shows the privacy policy and user agreement as two tappable rows in a vertical layout built in
 * code. The login module supplies both the row titles and the screens that open on tap.
 */
package com.bradelor.moduleperson.activity.privacy;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvafen.modulelogin.business.protocol.LoginProtocol;

/**
 * The privacy page of the personal centre: the privacy policy and the user agreement, each opened
 * on tap.
 */
public class PrivacySettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, so the padding scales with density: 32 px at a density of 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        TextView policy = new TextView(this);
        policy.setPadding(pad, pad, pad, pad);
        policy.setText(LoginProtocol.getPrivacyPolicyName(this));
        // Each row opens its document through the login module, so the titles and contents come
        // from the same source.
        policy.setOnClickListener(v -> LoginProtocol.showPrivacyPolicy(this));
        content.addView(policy);
        TextView agreement = new TextView(this);
        agreement.setPadding(pad, pad, pad, pad);
        agreement.setText(LoginProtocol.getUserAgreementName(this));
        agreement.setOnClickListener(v -> LoginProtocol.showUserAgreement(this));
        content.addView(agreement);
        setContentView(content);
    }
}
