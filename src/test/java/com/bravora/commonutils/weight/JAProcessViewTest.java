/*
 * Two layout checks for JAProcessView, whose step labels come from setTexts. The first removes an
 * attached, labelled view, adds it back and sets the same labels again, as a recycling list would,
 * and expects its height to be unchanged. The second lays out one view labelled before it is
 * attached and one labelled only after its first layout, and expects both to end at the same
 * height. ShadowLooper.idleMainLooper runs the pending layout passes between steps.
 */
package com.bravora.commonutils.weight;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bravora.commonutils.base.CommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A step indicator taken off screen and put back (a list reusing it, a page swapped) keeps its labels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class JAProcessViewTest {

    @Test
    public void aStepIndicatorPutBackOnScreenShowsItsLabels() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        JAProcessView steps = new JAProcessView(activity, null);
        String[] labels = {"Power on the camera", "Connect", "Done"};
        steps.setTexts(labels);
        screen.addView(steps, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ShadowLooper.idleMainLooper();
        // The height after the first full layout is the reference the reattached view must match.
        int height = steps.getHeight();

        // Idling after the removal lets the detach take effect before the view is added again.
        screen.removeView(steps);
        ShadowLooper.idleMainLooper();
        screen.addView(steps, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same labels are set again after reattaching, before the next layout pass.
        steps.setTexts(labels);
        ShadowLooper.idleMainLooper();
        assertEquals(height, steps.getHeight());
    }

    @Test
    public void labelsSetAfterTheFirstLayoutGetTheirHeight() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        String[] labels = {"Power on the camera", "Connect", "Done"};
        JAProcessView labelledFirst = new JAProcessView(activity, null);
        labelledFirst.setTexts(labels);
        screen.addView(labelledFirst, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        JAProcessView labelledLater = new JAProcessView(activity, null);
        // labelledLater is attached with no labels set, so its first layout happens without any.
        screen.addView(labelledLater, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ShadowLooper.idleMainLooper();

        // The labels arrive only after that layout, so the assertion needs the view to measure
        // again and reach labelledFirst's height.
        labelledLater.setTexts(labels);
        ShadowLooper.idleMainLooper();
        assertEquals(labelledFirst.getHeight(), labelledLater.getHeight());
    }
}
