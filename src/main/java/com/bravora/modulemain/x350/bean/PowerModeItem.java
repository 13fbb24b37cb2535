/*
 * A work-mode row that also carries an observable current power level and an observable list of
 * level choices, so bound views follow changes to either.
 */
package com.bravora.modulemain.x350.bean;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;

import com.bravora.modulemain.x350.model.SettingItemVM;

public class PowerModeItem extends SettingItemVM.Item {

    public final ObservableInt powerLevel = new ObservableInt();
    /**
     * Empty unless the builder fills it; it stays empty when no low-power time is stored.
     */
    public final ObservableArrayList<Integer> powerLevelOptions = new ObservableArrayList<>();

    public PowerModeItem(int itemType, String title, String summary, String tag) {
        super(itemType, title, summary, tag);
    }

}
