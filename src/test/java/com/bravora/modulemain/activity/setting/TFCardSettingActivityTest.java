/*
 * Opens the SD card screen from a row in the settings menu, waits for the free-space row, and
 * checks its value. It then taps the format row and waits until the free space equals the total.
 * rowContent looks rows up by title, so the checks do not depend on row positions. Finally the
 * camera is reread to confirm that its used space is "0".
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The camera's SD card from its settings menu: its size and free space as the camera reports them,
 * and formatting it empties the card.
 */
@RunWith(RobolectricTestRunner.class)
public class TFCardSettingActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void showsTheSpaceAndFormatsTheCard() throws Exception {
        // Total and used are given as strings. The free-space row shows their difference, 32000 -
        // 12000 = 20000 MB.
        DeviceWrapper device = support.start("5012", 1, "tfCardStatus=\"ok\"", "tfCardTotal=\"32000\"",
                "tfCardUsed=\"12000\"");
        SettingsTestSupport.routes(TFCardSettingActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5012");
        List<String> titles = SingleSettingActivityV2Test.titles(menu.adapter);
        // The card row is titled either tfCardTitle or storageTitle; the test taps whichever one
        // the menu lists.
        String row = titles.contains(menu.getStringRes(StringResourceIds.tfCardTitle))
                ? menu.getStringRes(StringResourceIds.tfCardTitle) : menu.getStringRes(StringResourceIds.storageTitle);
        Intent open = SettingsTestSupport.open(menu, row, TFCardSettingActivity.class);

        TFCardSettingActivity screen = support.build(TFCardSettingActivity.class, open);
        RecyclerView list = screen.findViewById(R.id.tf_card_rv);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) list.getAdapter();
        String free = screen.getStringRes(StringResourceIds.remaining_space);
        // The free-space row appears only after the camera answers, so the test polls until it
        // exists.
        SettingsTestSupport.until(() -> rowContent(rows, free) != null);
        assertEquals("20000 MB", rowContent(rows, free));

        int format = SingleSettingActivityV2Test.titles(rows).indexOf(screen.getString(R.string.tf_card_format));
        // The index must be found (not -1) and must not be the first row.
        assertTrue(format > 0);
        screen.onItemClick(null, rows.getItems().get(format), format);
        // Formatting empties the card, so the free space grows to the full 32000 MB.
        SettingsTestSupport.until(() -> "32000 MB".equals(rowContent(rows, free)));
        assertEquals("0", SettingsTestSupport.reread(device).getTFCardUsed());
    }

    /**
     * Returns the content of the first row whose title matches, or null while no such row exists,
     * which lets until() poll on it.
     */
    private static String rowContent(SettingItemRecyclerAdapter rows, String title) {
        List<String> titles = SingleSettingActivityV2Test.titles(rows);
        int i = titles.indexOf(title);
        return i < 0 ? null : rows.getItems().get(i).getContent();
    }
}
