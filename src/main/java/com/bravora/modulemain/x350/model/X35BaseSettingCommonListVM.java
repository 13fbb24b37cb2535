package com.bravora.modulemain.x350.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bravora.modulemain.pojo.X35SettingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the view models of the x350 setting screens that show one list of setting items: the
 * subclass builds and changes the items, then tells the screen with {@link #notifyDataChanged()}.
 */
public class X35BaseSettingCommonListVM extends X35BaseSettingVM {

    private final List<X35SettingItem> items = new ArrayList<>();
    private final MutableLiveData<List<X35SettingItem>> itemsData = new MutableLiveData<>();

    public X35BaseSettingCommonListVM(@NonNull Application application) {
        super(application);
    }

    /** The items as the subclass holds them; changes show after notifyDataChanged. */
    public List<X35SettingItem> getItemList() {
        return items;
    }

    /** The first item with this tag, or null. */
    @Nullable
    public X35SettingItem findItemByTag(String tag) {
        for (X35SettingItem item : items) {
            if (tag != null && tag.equals(item.getItemTag())) {
                return item;
            }
        }
        return null;
    }

    /** Removes count items from start. */
    public void removeItems(int start, int count) {
        items.subList(start, start + count).clear();
    }

    /** Hands the screen a copy of the items as they are now. */
    public void notifyDataChanged() {
        itemsData.postValue(new ArrayList<>(items));
    }

    /** The items the screen's list shows. */
    public LiveData<List<X35SettingItem>> getItemsData() {
        return itemsData;
    }
}
