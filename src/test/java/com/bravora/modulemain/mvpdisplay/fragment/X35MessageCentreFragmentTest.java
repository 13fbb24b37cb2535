package com.bravora.modulemain.mvpdisplay.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.adapter.X35AlertMessageAdapter;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class X35MessageCentreFragmentTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    /** The messages tab's alarm page lists each device's alarms of today, the device with an alarm first. */
    @Test
    public void alarmPageListsTodaysAlarmsByDevice() throws Exception {
        world.start("1001", "1002");
        DeviceListManager devices = world.loadDevices();
        AlertMessageInfo alarm = new AlertMessageInfo();
        alarm.setEseeid("1001");
        alarm.setType("motion");
        alarm.setTime(System.currentTimeMillis() / 1000L - 60);
        devices.findDevice("1001").getAlarm().onAlertMessage(alarm);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        X35MessageCentreFragment centre = new X35MessageCentreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        View screen = host.getWindow().getDecorView();
        HomeTestSupport.until(() -> {
            screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 1080, 1920);
            // the pull-to-refresh animation runs on the looper's clock
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            X35AlertMessageFragment page = alarmPage(centre);
            return page != null && page.mMessageListRv.getAdapter().getItemCount() >= 2;
        });

        X35AlertMessageAdapter list = (X35AlertMessageAdapter) alarmPage(centre).mMessageListRv.getAdapter();
        assertEquals("1001", list.getItem(0).getList().get(0).getEseeid());
        assertEquals(1, list.getItem(0).getList_count());
        assertEquals("1002", list.getItem(1).getList().get(0).getEseeid());
        assertEquals(0, list.getItem(1).getList_count());
    }

    private static X35AlertMessageFragment alarmPage(X35MessageCentreFragment centre) {
        for (Fragment page : centre.getChildFragmentManager().getFragments()) {
            if (page instanceof X35AlertMessageFragment && page.getView() != null) {
                return (X35AlertMessageFragment) page;
            }
        }
        return null;
    }
}
