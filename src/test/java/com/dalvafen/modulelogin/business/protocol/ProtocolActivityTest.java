/*
 * Opens the account login page and fires the first clickable span of its agreement text directly.
 * It checks that ProtocolActivity starts over the login page, shows the user-agreement title, and
 * loads Urls.declarationUrlEn in its WebView.
 */
package com.dalvafen.modulelogin.business.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import app.cloud.Urls;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.MainLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The user agreement, opened from the login page's agreement text, shows its title and page. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolActivityTest {

    private final LoginTestSupport support = new LoginTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void agreementLinkOpensThePageUnderItsTitle() throws Exception {
        support.start(false);
        // Login type 0 shows the account page, whose agreement text is checked as visible first.
        UserPreferences.getInstance().setLoginType(0);
        ActivityController<MainLoginActivity> login = Robolectric.buildActivity(MainLoginActivity.class).setup();
        TextView agreement = login.get().findViewById(R.id.j);
        assertTrue(PhoneScreen.visible(agreement));
        // the first link of the text is the user agreement
        Spanned text = (Spanned) agreement.getText();
        // Calling the span's onClick reaches the link without locating it on screen.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(agreement);

        // openOver takes the activity the span's click started from the login controller.
        ProtocolActivity page = LoginTestSupport.openOver(login, ProtocolActivity.class).get();
        assertTrue(PhoneScreen.texts(page).contains(page.getString(StringResourceIds.user_agreement)));
        // shadowOf exposes the URL the WebView was last asked to load, which Robolectric records
        // without fetching the page.
        assertEquals(Urls.declarationUrlEn, shadowOf((WebView) page.findViewById(R.id.login_protocol_wv)).getLastLoadedUrl());
    }
}
