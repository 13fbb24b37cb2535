/*
 * Puts a JAGridView into a CommonActivity on a 360 by 640 dp screen, changes the grid to 4 columns
 * by 2 rows after its first layout, then drags a horizontal line in line mode and counts the cells
 * whose state is 11.
 */
package com.bravora.commonutils.weight;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.testing.PhoneScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A grid given another size while it is on screen is laid out again, and a line drawn over it marks its cells. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class JAGridViewTest {

    @Test
    public void aGridResizedOnScreenTakesALine() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        JAGridView grid = new JAGridView(activity, null);
        activity.setContentView(grid);
        // This first idle lays the grid out at its initial size, so the setGridNum calls that
        // follow resize a grid already on screen.
        ShadowLooper.idleMainLooper();
        grid.setGridNumX(4);
        grid.setGridNumY(2);
        ShadowLooper.idleMainLooper();
        grid.setLineMode(true);

        // The drag runs from 0.1 to 0.9 at a height of 0.25, and the test expects it to mark 4
        // cells, one full row of the 4 by 2 grid.
        PhoneScreen.touch(grid, MotionEvent.ACTION_DOWN, 0.1f, 0.25f);
        PhoneScreen.touch(grid, MotionEvent.ACTION_MOVE, 0.9f, 0.25f);
        PhoneScreen.touch(grid, MotionEvent.ACTION_UP, 0.9f, 0.25f);
        int marked = 0;
        for (JAGridView.GridItem cell : grid.getGridItem()) {
            marked += cell.getState() == 11 ? 1 : 0;
        }
        assertEquals(4, marked);
    }
}
