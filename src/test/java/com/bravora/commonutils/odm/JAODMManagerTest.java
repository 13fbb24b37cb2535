/*
 * Checks how JAODMManager builds its sections, both from a given JSON text and through
 * initManager. The first test reads set values from several sections and a default from one left
 * out. The second shows that unparseable text and a fresh initManager both give defaults instead
 * of failing.
 */
package com.bravora.commonutils.odm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bravora.commonutils.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** JAODMManager reads the partner config, and falls back to defaults without one. */
@RunWith(RobolectricTestRunner.class)
public class JAODMManagerTest {

    @Test
    public void readsSectionsFromTheConfigText() {
        // Only some sections are present; the assertions that follow read each from its own
        // getter.
        JAODMManager manager = JAODMManager.fromJson("{\"appBundle\":\"bundle\",\"jaMe\":{\"lieJuStyle\":true,"
                + "\"bit32Download\":{\"url\":\"http://127.0.0.1/app.apk\"}},\"jaAddDeviceKinds\":{\"addDeviceType\":2}}");
        assertEquals("bundle", manager.getJaodmConfigInfo().getAppBundle());
        assertTrue(manager.getJaMe().isLieJuStyle());
        assertEquals("http://127.0.0.1/app.apk", manager.getJaMe().getBit32Download().getUrl());
        assertEquals(2, manager.getJaAddDeviceKinds().getAddDeviceType());
        // sections the text leaves out keep their defaults
        assertFalse(manager.getJaIndex().getCameraGroup().isEnable());
    }

    @Test
    public void missingOrBrokenConfigGivesDefaults() {
        // Unparseable text still yields a manager, whose sections hold their defaults.
        assertFalse(JAODMManager.fromJson("{not json").getJaMe().isFNKStyle());
        AppContextProvider.init(RuntimeEnvironment.getApplication());
        // The static instance is cleared so initManager builds a new one instead of returning an
        // earlier test's.
        JAODMManager.mJAODMManager = null;
        JAODMManager.initManager();
        // Even without a config the general section and its user settings exist.
        assertNotNull(JAODMManager.mJAODMManager.getJaGeneral().getUserSettings());
        assertFalse(JAODMManager.mJAODMManager.getJaMe().isLieJuStyle());
    }
}
