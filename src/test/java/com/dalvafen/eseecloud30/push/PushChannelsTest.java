package com.dalvafen.eseecloud30.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalvafen.bussiness.push.IPushFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The push service over the vendor platforms: none of their SDKs is in the build. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelsTest {

    @Test
    public void withoutVendorSdksBindingsFail() {
        PushChannels service = PushChannels.create(RuntimeEnvironment.getApplication());
        service.initialize();
        final List<Boolean> results = new ArrayList<>();
        service.bindAlias("alias", results::add);
        service.bindTag("tag", results::add);
        assertEquals(2, results.size());
        assertFalse(results.get(0));
        assertFalse(results.get(1));
        assertFalse(service.hasTag("tag"));
    }

    @Test
    public void aChannelKeepsItsTagsUntilUnregistered() {
        UmengPushFactory factory = new UmengPushFactory();
        PushChannel channel = factory.createChannel();
        assertEquals(IPushFactory.PlatformType.UMENG, channel.getSupportedPlatforms().iterator().next());
        final List<Boolean> results = new ArrayList<>();
        channel.bindTag("a", results::add);
        channel.bindTag("a", results::add);
        assertEquals(true, channel.hasTag("a"));
        assertFalse(results.get(1));
        channel.unregister();
        assertFalse(channel.hasTag("a"));
    }
}
