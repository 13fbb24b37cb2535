/*
 * Checks the base-station guide pages opened by route. The first test fills the guide cache with
 * customising on, a device function and a guide saved under that same key. It then opens the first
 * guide page, which must show the cached step's title, and checks that the page's next control
 * starts the lamp-status page. The second test opens the preview page with a device id and checks
 * that its next control leads to the motion-sensor page, where the picture area is visible.
 * tearDown resets the cache singleton so one test's guide is not seen by the next.
 */
package com.dalvafen.device.activity.guide;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.data.cache.GuideCache;

import com.bravora.modulemain.resid.R$id;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.mvp.activity.X35BaseStationPreviewActivity;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide of a customised product: the confirm screen opens its first page by route; the page
 * shows the product's guide step kept in the guide cache, and "next" opens the lamp-status page;
 * after placing, the preview page (opened by route) leads on to the motion-sensor page, which shows
 * the live picture's area.
 */
@RunWith(RobolectricTestRunner.class)
public class X35GuideAddBaseStationActivityTest {

    @After
    public void tearDown() {
        GuideCache.getInstance().reset();
    }

    @Test
    public void showsProductGuideStepThenOpensLampStatus() {
        // The guide holds one pre-instruction step, and its title is the text the page must show.
        AddDeviceGuideInfo guide = new Gson().fromJson("{\"ack\":\"200\",\"data\":{\"product_networking_guide\":"
                + "{\"networking_guide\":{\"device_pre_instruction\":[{\"title\":\"Plug in the base station\","
                + "\"content\":\"Use the cable in the box\",\"img\":\"\"}]}}}}", AddDeviceGuideInfo.class);
        GuideCache.getInstance().setCustomizeEnabled(true);
        GuideCache.getInstance().setDeviceFunction("AB_CD");
        // The guide is saved under the same key that was set as the device function, so the page
        // can only find it through that key.
        GuideCache.getInstance().saveInfo("AB_CD", guide);
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("123456789");

        Router.build("com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity").with("setup_info", info)
                .go(RuntimeEnvironment.getApplication());
        // The router started the page on the application, so its intent is read from the
        // application's shadow and then used to build the page.
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        X35GuideAddBaseStationActivity page = Robolectric.buildActivity(X35GuideAddBaseStationActivity.class, route)
                .setup().get();
        assertEquals("Plug in the base station", ((TextView) page.findViewById(R$id.id_z0)).getText().toString());

        page.findViewById(R$id.id_U).performClick();
        // The main looper is idled so any work the click posted runs before the started intent is
        // read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(X35GuideLampStatusActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void previewOpensMotionSensorPageWithLivePicture() {
        Router.build("com.dalvafen.device.mvp.activity.X35BaseStationPreviewActivity").with("uid_key", "123456789")
                .go(RuntimeEnvironment.getApplication());
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        X35BaseStationPreviewActivity preview = Robolectric.buildActivity(X35BaseStationPreviewActivity.class, route)
                .setup().get();
        preview.findViewById(R.id.preview_next_tv).performClick();
        // The preview's next intent is read from the preview's own shadow, unlike the guide page's
        // intent above.
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(X35GuidePIRInfraredEffectiveActivity.class.getName(), next.getComponent().getClassName());
        X35GuidePIRInfraredEffectiveActivity page = Robolectric.buildActivity(X35GuidePIRInfraredEffectiveActivity.class, next)
                .setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R$id.id_o3).getVisibility());
    }
}
