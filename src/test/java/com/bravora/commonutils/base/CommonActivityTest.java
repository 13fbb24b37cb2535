package com.bravora.commonutils.base;

import static org.junit.Assert.assertEquals;

import com.bravora.modulesrc.SrcStringManager;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CommonActivity looks texts up by the ids of StringResourceIds and SrcStringManager. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    @Test
    public void sourceStringsComeFromTheNamedResources() {
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
        assertEquals("Adding the device failed", activity.getSourceString(StringResourceIds.ADD_DEVICE_FAILED));
        assertEquals("Confirm", activity.getResString(SrcStringManager.SRC_confirm));
        // a name that does not say its text plainly carries the name itself
        assertEquals("ALARM_TYPE_LABEL_0", activity.getStringById(StringResourceIds.ALARM_TYPE_LABEL_0));
    }
}
