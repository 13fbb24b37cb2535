/*
 * Exercises PushChannels built from the application, and a single channel made by
 * UmengPushFactory. The first test initializes the service, binds an alias and a tag, and expects
 * one true result per binding, with the tag known afterwards. The second test binds the same tag
 * twice on a channel and expects the repeat to report false. It then expects unregister to drop
 * the tag.
 */
package com.dalvafen.eseecloud30.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvafen.bussiness.push.IPushFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The push service over the vendor platforms: of their SDKs, only Umeng's (a stand-in) is in the build. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelsTest {

    @Test
    public void onlyThePlatformInTheBuildTakesBindings() {
        PushChannels service = PushChannels.create(RuntimeEnvironment.getApplication());
        service.initialize();
        final List<Boolean> results = new ArrayList<>();
        service.bindAlias("alias", results::add);
        service.bindTag("tag", results::add);
        // Two bind calls give exactly two answers, one for each call.
        assertEquals(2, results.size());
        assertTrue(results.get(0));
        assertTrue(results.get(1));
        assertTrue(service.hasTag("tag"));
        assertFalse(service.hasTag("other"));
    }

    @Test
    public void aChannelKeepsItsTagsUntilUnregistered() {
        UmengPushFactory factory = new UmengPushFactory();
        PushChannel channel = factory.createChannel();
        assertEquals(IPushFactory.PlatformType.UMENG, channel.getSupportedPlatforms().iterator().next());
        final List<Boolean> results = new ArrayList<>();
        channel.bindTag("a", results::add);
        // A duplicate bind: the tag stays bound, but this second result is false.
        channel.bindTag("a", results::add);
        assertEquals(true, channel.hasTag("a"));
        assertFalse(results.get(1));
        // After unregister the channel no longer reports the tag it had bound.
        channel.unregister();
        assertFalse(channel.hasTag("a"));
    }
}
