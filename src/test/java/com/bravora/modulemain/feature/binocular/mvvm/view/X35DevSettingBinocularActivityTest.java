package com.bravora.modulemain.feature.binocular.mvvm.view;

import static com.bravora.modulemain.activity.setting.SettingsTestSupport.until;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.adapter.X35DevSettingDataBindingAdapter;
import com.chenenyu.router.Router;
import com.chenenyu.router.registry.RouteRegistry;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two-lens doorbell's settings, opened by their route with the doorbell of the account: the
 * page reads the doorbell's settings into its rows, and sets the doorbell's clock, which the
 * doorbell said was not set.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingBinocularActivityTest {

    private final SettingsTestSupport world = new SettingsTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void readsTheDoorbellAndSetsItsClock() throws Exception {
        DeviceWrapper doorbell = world.start("5321", 1, "version=\"2.1.0\"", "timeSynced=false");
        Map<String, Class<?>> table = new HashMap<>();
        new RouteRegistry().register(table);
        Router.handleRouteTable(routes -> routes.putAll(table));
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bravora.modulemain.feature.binocular.mvvm.view.X35DevSettingBinocularActivity")
                .with("uid_key", "5321").with("channel", 0).go(launcher);
        Intent intent = SettingsTestSupport.started(launcher, X35DevSettingBinocularActivity.class);
        X35DevSettingBinocularActivity page = world.build(X35DevSettingBinocularActivity.class, intent);

        until(() -> hasRow(rows(page), "setting_item_single_door_bell_setting"));
        until(() -> {
            try {
                return ((DeviceOption) SettingsTestSupport.reread(doorbell)).getJson().getJSONObject("0").has("systemTime");
            } catch (InterruptedException | org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(hasRow(rows(page), "setting_item_single_about_device"));
    }

    private static List<X35SettingItem> rows(Activity page) {
        RecyclerView list = page.findViewById(R.id.common_list_rv);
        return ((X35DevSettingDataBindingAdapter) list.getAdapter()).getData();
    }

    private static boolean hasRow(List<X35SettingItem> rows, String tag) {
        for (X35SettingItem row : rows) {
            if (tag.equals(row.getItemTag())) {
                return true;
            }
        }
        return false;
    }
}
