/*
 * Starts the help and feedback activity with different intent extras and checks the help centre
 * address its web view loads. The token is written into UserPreferences before each test, so the
 * address carries it with no cloud sign-in; open() builds the activity through setup() and reads
 * the shadow web view's last URL.
 */
package com.bradelor.moduleperson.activity.help;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.cloud.Urls;

import com.bravora.commonutils.prefs.UserPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help and feedback page opens the help centre's address for what the caller asked. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedBackActivityTest {

    @Before
    public void signIn() {
        // the application signs the user in before any screen opens
        UserPreferences.init(RuntimeEnvironment.getApplication());
        UserPreferences.getInstance().setAccessToken("7f3a-alice");
    }

    /**
     * setup() runs create, start and resume, so the page has been requested by the time the URL is
     * read.
     */
    private String open(Intent intent) {
        HelpAndFeedBackActivity activity = Robolectric.buildActivity(HelpAndFeedBackActivity.class, intent)
                .setup().get();
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }

    @Test
    public void feedbackOpensTheNewHelpCentreForTheDevice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAndFeedBackActivity.class);
        intent.putExtra("feedback", true);
        intent.putExtra("eseeID", "1234567");
        String url = open(intent);
        // feedback true selects the V2 help centre path, with the token as the first parameter
        // followed by '&'.
        assertTrue(url, url.startsWith(Urls.getIotBaseUrl() + Urls.getHelpCenterV2Path() + "?access_token=7f3a-alice&"));
        // The eseeID extra comes back as the eseeid parameter, with an area parameter after it.
        assertTrue(url, url.contains("&eseeid=1234567&area="));
        // the account named in the token goes with the request, as a mail address
        assertTrue(url, url.contains("&username=alice_"));
        // No '+' may appear anywhere in the built address.
        assertFalse(url, url.contains("+"));
    }

    @Test
    public void oldHelpPageCarriesTheAskedTutorial() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpAndFeedBackActivity.class);
        // newhelpandfeedback false selects the older help centre path.
        intent.putExtra("newhelpandfeedback", false);
        intent.putExtra("alarm_message", true);
        String url = open(intent);
        assertTrue(url, url.startsWith(Urls.getIotBaseUrl() + Urls.getHelpCenterPath() + "?access_token="));
        // alarm_message true adds AlarmMessageTutorial=true; the TellQuestion check shows a
        // tutorial not asked for stays out.
        assertTrue(url, url.contains("&AlarmMessageTutorial=true"));
        assertFalse(url, url.contains("TellQuestion"));
    }
}
