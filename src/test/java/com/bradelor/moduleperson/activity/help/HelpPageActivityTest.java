/*
 * Links DEVICE to a support company on the cloud, opens the offline help screen through its route
 * and checks that its online contact starts the support centre for that camera. The divider's
 * visibility is the sign the test uses that the screen has the company, so it waits on it before
 * clicking.
 */
package com.bradelor.moduleperson.activity.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offline help of a camera and its way to the support company. */
@RunWith(RobolectricTestRunner.class)
public class HelpPageActivityTest {

    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        person.signIn(true);
    }

    @After
    public void tearDown() {
        person.stop();
    }

    @Test
    public void offlineHelpLeadsToTheSupportCompany() {
        // Company 7 with a chat address under the cloud's base URL; the last argument is null.
        person.cloud.addSupportCompany(7, "Acme", person.cloud.baseUrl() + "/support/7/chat", null);
        // Ties DEVICE to company 7; the help screen receives DEVICE in uid_key.
        person.cloud.setCompany(PersonTestSupport.DEVICE, 7);
        // the device list routes an offline camera to its offline help
        Router.handleRouteTable(routes -> routes.put("com.bradelor.moduleperson.activity.help.OfflineHelpActivity", X35OfflineHelpActivity.class));
        android.app.Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.help.OfflineHelpActivity").with("uid_key", PersonTestSupport.DEVICE).go(home);
        X35OfflineHelpActivity help = PersonTestSupport.open(home, X35OfflineHelpActivity.class);
        // The click waits until the divider is visible, the point at which this test takes the
        // company data as arrived.
        PersonTestSupport.waitFor(() -> help.mDividerV.getVisibility() == View.VISIBLE);

        PersonTestSupport.click(help.mOnlineTv);
        // The started activity is read from the shadow; its esee_id extra must be DEVICE.
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(SupportCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PersonTestSupport.DEVICE, next.getStringExtra("esee_id"));
    }
}
