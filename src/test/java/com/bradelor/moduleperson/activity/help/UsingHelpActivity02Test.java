/*
 * Opens the using-help list through its route and checks it lists help page titles from the
 * partner config, then opens the first page and checks its title and one of its rows. The static
 * manager is set to null before initManager so the config is read afresh rather than kept from an
 * earlier test in the same process.
 */
package com.bradelor.moduleperson.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.testing.PhoneScreen;
import com.chenenyu.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The using-help list, opened by its route, shows the partner config's help pages; a page opens with its rows. */
@RunWith(RobolectricTestRunner.class)
public class UsingHelpActivity02Test {

    @Test
    public void listsTheConfigsPagesAndOpensOne() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // the partner config afresh, as the program reads it from its assets
        JAODMManager.mJAODMManager = null;
        JAODMManager.initManager();
        // A bare Activity is the screen the route is started from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bradelor.moduleperson.activity.help.UsingHelpActivity").go(home);
        UsingHelpActivity02 list = PersonTestSupport.open(home, UsingHelpActivity02.class);
        List<String> shown = PhoneScreen.texts(list);
        assertTrue(shown.containsAll(Arrays.asList("Adding a camera", "Live view and playback", "Alarm messages")));

        // Position 0 holds the first title, so the page it opens must begin with that title.
        list.mUsingRecycleView.findViewHolderForAdapterPosition(0).itemView.performClick();
        HelpPageActivity page = PersonTestSupport.open(list, HelpPageActivity.class);
        shown = PhoneScreen.texts(page);
        assertEquals("Adding a camera", shown.get(0));
        assertTrue(shown.contains("Give the camera a name; it then shows in your device list."));
    }
}
