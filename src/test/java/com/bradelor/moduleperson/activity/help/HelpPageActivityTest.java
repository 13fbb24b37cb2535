package com.bradelor.moduleperson.activity.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.bravora.commonutils.odm.JAODMManager;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A help page from the using-help list; the offline help of a camera and its way to the support company. */
@RunWith(RobolectricTestRunner.class)
public class HelpPageActivityTest {

    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        person.signIn(true);
        Router.handleRouteTable(routes -> routes.put("com.bradelor.moduleperson.activity.help.HelpPageActivity", HelpPageActivity.class));
    }

    @After
    public void tearDown() {
        JAODMManager.mJAODMManager = null;
        person.stop();
    }

    @Test
    public void showsTheChosenHelpPage() {
        JAODMManager.mJAODMManager = JAODMManager.fromJson("{\"jaHelp\":{\"helps\":["
                + "{\"name\":\"Pairing\",\"helpType\":3,\"rows\":[[{\"language\":\"en_GB\",\"value\":\"Hold the reset key.\"}],"
                + "[{\"language\":\"en_GB\",\"value\":\"Scan the code.\"}]]}]}}");
        UsingHelpActivity02 list = Robolectric.buildActivity(UsingHelpActivity02.class).setup().get();
        list.mUsingRecycleView.measure(0, 0);
        list.mUsingRecycleView.layout(0, 0, 480, 800);
        list.mUsingRecycleView.findViewHolderForAdapterPosition(0).itemView.performClick();

        HelpPageActivity page = PersonTestSupport.open(list, HelpPageActivity.class);
        assertEquals(2, page.mHelpRecycleView.getAdapter().getItemCount());
        assertEquals("Pairing", ((TextView) page.findViewById(R.id.r)).getText().toString());
    }

    @Test
    public void offlineHelpLeadsToTheSupportCompany() {
        person.cloud.addSupportCompany(7, "Acme", person.cloud.baseUrl() + "/support/7/chat", null);
        person.cloud.setCompany(PersonTestSupport.DEVICE, 7);
        // the device list routes an offline camera to its offline help
        Router.handleRouteTable(routes -> routes.put("com.bradelor.moduleperson.activity.help.OfflineHelpActivity", X35OfflineHelpActivity.class));
        android.app.Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.help.OfflineHelpActivity").with("uid_key", PersonTestSupport.DEVICE).go(home);
        X35OfflineHelpActivity help = PersonTestSupport.open(home, X35OfflineHelpActivity.class);
        PersonTestSupport.waitFor(() -> help.mDividerV.getVisibility() == View.VISIBLE);

        PersonTestSupport.click(help.mOnlineTv);
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(SupportCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PersonTestSupport.DEVICE, next.getStringExtra("esee_id"));
    }
}
