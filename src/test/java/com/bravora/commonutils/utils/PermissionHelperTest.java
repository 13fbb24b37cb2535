/*
 * Drives PermissionHelper by hand: onRequested marks the start of a request for a code, and
 * onResult reports the grant results for that code. The callback records which of its three
 * methods was chosen, in order. Robolectric's paused system clock lets the test set how much time
 * passes between the two calls.
 */
package com.bravora.commonutils.utils;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A refusal that comes back without a dialog is "never ask again"; a slower one a denial. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void resultsAreToldApart() {
        List<String> told = new ArrayList<>();
        PermissionHelper helper = new PermissionHelper();
        helper.setCallback(new PermissionHelper.Callback() {
            @Override
            public void onDenied(int requestCode) {
                told.add("denied " + requestCode);
            }

            @Override
            public void onNeverAskAgain(int requestCode) {
                told.add("never " + requestCode);
            }

            @Override
            public void onGranted(int requestCode) {
                told.add("granted " + requestCode);
            }
        });
        int[] refused = {PackageManager.PERMISSION_DENIED};
        // No clock advance here, so the refusal comes back with no time elapsed since the request,
        // which the helper must report as never ask again.
        helper.onRequested(102);
        helper.onResult(102, refused);
        helper.onRequested(102);
        // Two seconds between request and refusal must be enough for the result to count as a
        // plain denial.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        helper.onResult(102, refused);
        // A grant for code 101 must be reported as granted even though onRequested was never
        // called for 101.
        helper.onResult(101, new int[]{PackageManager.PERMISSION_GRANTED});
        // The list must hold the three outcomes in the order their results arrived.
        assertEquals(List.of("never 102", "denied 102", "granted 101"), told);
    }
}
