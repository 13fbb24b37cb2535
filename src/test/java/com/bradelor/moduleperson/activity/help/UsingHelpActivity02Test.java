package com.bradelor.moduleperson.activity.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.UserPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The using-help list shows the partner config's visible pages; a video page opens the player in the phone's language. */
@RunWith(RobolectricTestRunner.class)
public class UsingHelpActivity02Test {

    @After
    public void tearDown() {
        JAODMManager.mJAODMManager = null;
    }

    @Test
    public void listsVisiblePagesAndPlaysTheVideoInThePhonesLanguage() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        UserPreferences.init(RuntimeEnvironment.getApplication());
        JAODMManager.mJAODMManager = JAODMManager.fromJson("{\"jaHelp\":{\"helps\":["
                + "{\"name\":\"old\",\"helpType\":1,\"hidden\":true,\"rows\":[[]]},"
                + "{\"name\":\"video\",\"helpType\":1,\"rows\":[[{\"language\":\"zh_CN\",\"value\":\"http://127.0.0.1/zh.mp4\"},"
                + "{\"language\":\"en_GB\",\"value\":\"http://127.0.0.1/gb.mp4\"}]]}]}}");
        UsingHelpActivity02 activity = Robolectric.buildActivity(UsingHelpActivity02.class).setup().get();
        activity.mUsingRecycleView.measure(0, 0);
        activity.mUsingRecycleView.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper();
        assertEquals(1, activity.mUsingRecycleView.getAdapter().getItemCount());

        activity.mUsingRecycleView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/gb.mp4"), player.getData());
        assertEquals("video/*", player.getType());
    }
}
