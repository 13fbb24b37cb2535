/*
 * Taps the person and alert buttons on MainActivity and checks which screen each one starts, read
 * from the next started intent that Robolectric records. Both taps share one activity, so their
 * order matters: the first start is consumed by getNextStartedActivity before the second tap.
 */
package com.dalvafen.eseecloud30;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;

import com.generalcomp.truecloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The test screen's person buttons open the screens their route keys name. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void personButtonsOpenTheRoutedScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.person).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bradelor.moduleperson.activity.information.PersonalInformationActivity",
                started.getComponent().getClassName());

        // Idling the main looper runs whatever the first click posted before the second click is
        // made.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.alert).performClick();
        started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity",
                started.getComponent().getClassName());
    }
}
