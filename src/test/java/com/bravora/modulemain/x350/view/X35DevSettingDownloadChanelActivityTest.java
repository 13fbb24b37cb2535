/*
 * Checks that X35DevSettingDownloadChanelActivity, started through the Router by its class-name
 * path with a bundle, lists one row per channel. It also checks that a tapped row opens
 * TFCardVideoDownloadActivity with that row's channel, the device id and the incoming from value.
 * The support harness starts the device with four channels and registers the page's route. The
 * intent the router started from a bare host activity is then built into the page.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.activity.videodownload.TFCardVideoDownloadActivity;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A gateway's card video download from its storage page's route: the channel tapped opens the card
 * download with that channel and the page's extras.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingDownloadChanelActivityTest {

    /**
     * Settings harness; it is started in the test and stopped in tearDown.
     */
    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void tappedChannelOpensItsCardDownload() throws Exception {
        // Device 5040 is started with 4, which matches the four rows asserted below.
        support.start("5040", 4);
        SettingsTestSupport.routes(X35DevSettingDownloadChanelActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("key_download_type", 1);
        bundle.putString("uid_key", "5040");
        bundle.putInt("channel", 0);
        // The bundle carries channel 0 and from 2. In the opened download, the tapped position
        // replaces the channel while from passes through.
        bundle.putInt("from", 2);
        Activity storage = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.x350.view.X35DevSettingDownloadChanelActivity").with(bundle).go(storage);
        X35DevSettingDownloadChanelActivity screen = support.build(X35DevSettingDownloadChanelActivity.class,
                SettingsTestSupport.started(storage, X35DevSettingDownloadChanelActivity.class));
        RecyclerView list = screen.findViewById(R.id.download_channel_rv);
        // Lets the list bind its rows before they are counted and looked up by position.
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 2 is the third channel row, so the opened download must carry channel 2.
        View third = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(PhoneScreen.visible(third));
        third.performClick();

        Intent open = SettingsTestSupport.started(screen, TFCardVideoDownloadActivity.class);
        assertEquals(2, open.getIntExtra("channel", -1));
        assertEquals(2, open.getIntExtra("from", -1));
        assertEquals("5040", open.getStringExtra("uid_key"));
    }
}
