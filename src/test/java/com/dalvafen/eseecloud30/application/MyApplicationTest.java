/*
 * Checks what the application start leaves behind: the application registered as the component
 * holder, the ODM config's application id, both signing strings in RequestSigner and the push
 * message-handle action in ActivityStack. Robolectric creates the application before the test
 * runs, so the test only reads the state that start produced.
 */
package com.dalvafen.eseecloud30.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAODMManager;
import com.dalvafen.bussiness.component.ComponentHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lib.http.client.config.sign.RequestSigner;

/** The application start: the ODM config from assets fills the signing strings and push actions. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startReadsTheOdmConfigAndRegistersItself() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(ComponentHolder.getComponent() instanceof MyApplication);
        assertEquals("com.generalcomp.truecloud",
                JAODMManager.mJAODMManager.getJaGeneral().getBuildConfig().getApplicationId());
        // Both signing strings are expected to be empty for this config.
        assertEquals("", RequestSigner.verifyMixStr);
        assertEquals("", RequestSigner.verifyEseeCloudStr);
        // The expected action is the application id asserted above followed by
        // .push.MESSAGE_HANDLE.
        assertEquals("com.generalcomp.truecloud.push.MESSAGE_HANDLE", ActivityStack.messageHandleAction);
    }
}
