/*
 * Checks, under Robolectric, that opening MainLoginActivity leads to a VersionUpdateDialog under
 * the "version_update" fragment tag when the update server offers a newer version. Each test
 * publishes the version on support.cloud before building the activity. It then polls with
 * LoginTestSupport.waitFor, because the dialog appears only after the check answers.
 */
package com.dalvafen.modulelogin.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.business.MainLoginActivity;
import com.dalvafen.modulelogin.dialog.VersionUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The update check the login page makes: a newer (forced) version on the update server shows the
 * update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * Holds the cloud that both tests configure; it is started before every test and stopped after
     * it.
     */
    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Null until the dialog has been added, so callers test instanceof before casting.
     */
    private Fragment updateDialog(MainLoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("version_update");
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        // Version 9.0.0 with the last argument true, which the assertion below reads back as
        // isForce().
        support.cloud.setLatestVersion("9.0.0", support.cloud.baseUrl() + "/apk/0123_app.apk", "New things", true);
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class, new Intent()).setup().get();

        LoginTestSupport.waitFor(() -> updateDialog(activity) instanceof VersionUpdateDialog);
        assertTrue(((VersionUpdateDialog) updateDialog(activity)).isForce());
    }

    @Test
    public void newerOptionalVersionIsOffered() {
        support.cloud.setLatestVersion("9.0.0", support.cloud.baseUrl() + "/apk/0123_app.apk", "New things", false);
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class, new Intent()).setup().get();

        // Also waits for isDialogShowing, because getDialog() is read for its texts below.
        LoginTestSupport.waitFor(() -> updateDialog(activity) instanceof VersionUpdateDialog
                && ((VersionUpdateDialog) updateDialog(activity)).isDialogShowing());
        VersionUpdateDialog dialog = (VersionUpdateDialog) updateDialog(activity);
        assertFalse(dialog.isForce());
        assertTrue(PhoneScreen.texts(dialog.getDialog()).contains("New things"));
    }
}
