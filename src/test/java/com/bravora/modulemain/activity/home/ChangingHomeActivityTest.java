/*
 * Starts two cameras, opens the mode change screen with key_home 2 and waits until both are
 * listed. After the nd click it polls until every item reaches Success and the first shows
 * progress 100. It then reads the laid-out texts: the success string must appear exactly twice,
 * once per camera, and both titles must show.
 */
package com.bravora.modulemain.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.ChangingHomeRecyclerAdapter;
import com.bravora.modulemain.pojo.ChangingHomeItemInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home/away mode on all devices: the screen lists the account's cameras and writes the mode to
 * each in turn, showing each one's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangingHomeActivityTest {

    private final HomeTestSupport support = new HomeTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void writesAwayModeToEveryCamera() throws Exception {
        // start returns the support object, so loadDevices chains on it; the devices are loaded
        // before the activity is built.
        support.start("3001", "3002").loadDevices();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangingHomeActivity.class)
                .putExtra("key_home", 2);
        ChangingHomeActivity activity = Robolectric.buildActivity(ChangingHomeActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.Ht);
        ChangingHomeRecyclerAdapter adapter = (ChangingHomeRecyclerAdapter) list.getAdapter();
        HomeTestSupport.until(() -> adapter.getItemCount() == 2);
        // "change" runs through the cameras: each connects and takes the mode
        activity.findViewById(R.id.nd).performClick();
        // Waits on both the procedure and the progress, so the progress assertion below does not
        // race the last update.
        HomeTestSupport.until(() -> adapter.getData().stream()
                .allMatch(item -> item.getProcedure() == ChangingHomeItemInfo.Procedure.Success)
                && adapter.getData().get(0).getProgress() == 100);
        assertEquals(100, adapter.getData().get(0).getProgress());
        // the list shows each camera with its result
        java.util.List<String> texts = PhoneScreen.texts(activity);
        // frequency must count 2, one per camera; a missing or duplicate success line fails.
        assertEquals(texts.toString(), 2, java.util.Collections.frequency(texts, activity.getString(R.string.home_change_success)));
        assertTrue(texts.toString(), texts.contains(adapter.getData().get(0).getTitle())
                && texts.contains(adapter.getData().get(1).getTitle()));
    }
}
