/*
 * Shows the stored push registration id in an edit field and opens other screens by route string
 * when its buttons are clicked, with views and click handlers attached by ButterKnife.bind.
 */
package com.dalvafen.eseecloud30;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.generalcomp.truecloud.R;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.base.CommonActivity;

public class MainActivity extends CommonActivity {

    @BindView(R.id.push_token_edt)
    EditText pushTokenEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up pushTokenEdt and the
        // click targets inside it.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Runs after bind, because pushTokenEdt stays null until bind assigns it.
        pushTokenEdt.setText(UserPreferences.getInstance().getFcmRegisterId());
    }

    @OnClick(R.id.test)
    void onClickTest(View view) {
        Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity")
                .go(this);
    }

    @OnClick(R.id.album)
    void onClickAlbum(View view) {
        Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity")
                .go(this);
    }

    @OnClick(R.id.person)
    void onClickPerson(View view) {
        Router.build("com.bradelor.moduleperson.activity.information.personInformationActivity")
                .go(this);
    }

    @OnClick(R.id.login_act)
    void onClickLogin(View view) {
        Router.build("com.dalvafen.modulelogin.business.MainLoginActivity").go(this);
    }

    @OnClick(R.id.alert)
    void onClickAlert(View view) {
        Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity").go(this);
    }
}
