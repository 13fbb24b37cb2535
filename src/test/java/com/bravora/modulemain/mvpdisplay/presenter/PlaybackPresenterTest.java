package com.bravora.modulemain.mvpdisplay.presenter;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.contract.PlaybackView;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.record.RecordSegment;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SD-card playback of a camera of the account: the day's timeline from the camera's records, a
 * seek into a gap playing from the next record, a time with nothing recorded, and a camera
 * without a card. Its hosts (the
 * event pages and the alarm screens) are not in the build yet, so the presenter is driven as they
 * drive it (attach, restore from the device list's extras, show), on a view implementing the
 * committed PlaybackView.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackPresenterTest {

    /** 2024-03-01 00:00:00 GMT */
    private static final int DAY = 1709251200;

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void daysTimelineFromTheSdCardSeeksToTheNextRecord() throws Exception {
        DeviceWrapper device = world.start("5401", 1, "tfCardStatus=\"ok\"",
                "record=0:" + (DAY + 3600) + ":" + (DAY + 3659) + ":1",
                "record=0:" + (DAY + 7200) + ":" + (DAY + 7259) + ":2");
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        PlaybackView view = view(calls);
        List<Integer> streams = new CopyOnWriteArrayList<>();
        device.getDevice().registerEventListener(new DeviceStateListener() {
            @Override
            public void onStatusChanged(int playType, int channel, int state) {
                streams.add(state);
            }
        });

        PlaybackPresenter presenter = shown(view, "5401");

        // the day's timeline comes from the camera's SD card
        presenter.seekWithFlag((DAY + 3000) * 1000L, false);
        until(() -> calls.containsKey("showChannels"));
        Object[] timeline = calls.get("showChannels");
        assertEquals(true, timeline[0]);
        @SuppressWarnings("unchecked")
        List<RecordSegment> records = (List<RecordSegment>) timeline[1];
        assertEquals(2, records.size());
        assertEquals(DAY + 3600, records.get(0).getStartTime());
        assertEquals(DAY + 7200, records.get(1).getStartTime());
        assertEquals(DAY, timeline[2]);
        // the timeline asks for the records around the span it shows
        assertEquals(2, presenter.findChannelRange(DAY + 3000, DAY + 8000).size());

        // a seek into the gap plays from the next record, and the camera opens that playback
        assertTrue(presenter.isChannelEnabled(DAY + 5000));
        assertEquals(DAY + 7200, presenter.player.getPropertyStore().get("PROP_PLAYBACK_TIME"));
        until(() -> streams.contains(0));

        // after the day's last record nothing plays
        presenter.isPlaying();
        assertFalse(presenter.isChannelEnabled(DAY + 80000));
        assertTrue(calls.containsKey("onNoRecord"));
        presenter.detachView();
    }

    @Test
    public void aCameraWithoutSdCardSaysSoAndSearchesNothing() throws Exception {
        world.start("5405", 1, "tfCardStatus=\"no_tfcard\"", "record=0:" + (DAY + 3600) + ":" + (DAY + 3659) + ":1");
        Map<String, Object[]> calls = new ConcurrentHashMap<>();
        PlaybackPresenter presenter = shown(view(calls), "5405");

        presenter.seekWithFlag((DAY + 3000) * 1000L, false);
        until(() -> calls.containsKey("onTfCardUnavailable"));
        assertFalse(calls.containsKey("onSearchRecordStart"));
        assertFalse(calls.containsKey("showChannels"));
        presenter.detachView();
    }

    /** The presenter as its hosts drive it: attached, restored from the list's extras, shown. */
    private static PlaybackPresenter shown(PlaybackView view, String uid) {
        PlaybackPresenter presenter = new PlaybackPresenter();
        presenter.attachView(view, view.getGLSurface().getContext());
        Bundle extras = new Bundle();
        extras.putString("uid_key", uid);
        presenter.restoreState(extras);
        presenter.setSwitchState(true, false);
        return presenter;
    }

    /** A playback page on a live GL view, noting each call it gets (name and arguments). */
    private static PlaybackView view(Map<String, Object[]> calls) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JAGLSurfaceView surface = new JAGLSurfaceView(host);
        host.setContentView(surface);
        PlaybackView view = (PlaybackView) Proxy.newProxyInstance(PlaybackPresenterTest.class.getClassLoader(),
                new Class<?>[]{PlaybackView.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args == null ? new Object[0] : args);
                    switch (method.getName()) {
                        case "getGLSurface":
                        case "getContentView":
                            return surface;
                        case "getControlPanel":
                            return Proxy.newProxyInstance(PlaybackPresenterTest.class.getClassLoader(),
                                    new Class<?>[]{PlaybackView.ControlPanel.class}, (p, m, a) -> null);
                        case "hashCode":
                            return 1;
                        case "equals":
                            return proxy == args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? (Object) false : type == int.class ? (Object) 0
                                    : type == long.class ? (Object) 0L : null;
                    }
                });
        return view;
    }
}
