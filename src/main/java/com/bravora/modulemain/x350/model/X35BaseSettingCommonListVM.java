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

    /** The row types, as X35DevSettingDataBindingAdapter shows them. */
    static final int TYPE_NORMAL = 0;
    static final int TYPE_SECTION = 1;
    static final int TYPE_SWITCH = 2;
    static final int TYPE_CHECK = 4;
    static final int TYPE_ACTION = 7;

    private final List<X35SettingItem> items = new ArrayList<>();
    private final MutableLiveData<List<X35SettingItem>> itemsData = new MutableLiveData<>();

    public X35BaseSettingCommonListVM(@NonNull Application application) {
        super(application);
    }

    /** The items as the subclass holds them; changes show after notifyDataChanged. */
    public List<X35SettingItem> getItemList() {
        return items;
    }

    /** Appends a row and returns it. */
    public X35SettingItem addItem(X35SettingItem item) {
        items.add(item);
        return item;
    }

    /** Appends a row and returns it. */
    public X35SettingItem appendItem(X35SettingItem item) {
        return addItem(item);
    }

    /** A row that opens another page. */
    public X35SettingItem addItem(String title) {
        return addItem(new X35SettingItem(TYPE_NORMAL, title).withShowNext(true));
    }

    /** A row that opens another page, with a line under its title. */
    public X35SettingItem addItem(String title, String subTitle) {
        return addItem(title).withSubtitle(subTitle);
    }

    /** A row that opens another page, with a line under its title and its value. */
    public X35SettingItem addItem(String title, String subTitle, String value) {
        return addItem(title, subTitle).withRightText(value);
    }

    public X35SettingItem addNextItem(String title) {
        return addItem(title);
    }

    public X35SettingItem addArrowItem(String title, String subTitle) {
        return addItem(title, subTitle);
    }

    public X35SettingItem addDescItem(String title, String subTitle) {
        return addItem(title, subTitle);
    }

    public X35SettingItem addPasswordItem(String title, String subTitle) {
        return addItem(title, subTitle);
    }

    public X35SettingItem addDetailItem(String title, String subTitle, String value) {
        return addItem(title, subTitle, value);
    }

    public X35SettingItem addItemWithValue(String title, String subTitle, String value) {
        return addItem(title, subTitle, value);
    }

    /** A row that only shows a value. */
    public X35SettingItem addTextItem(String title, String subTitle, String value) {
        return addItem(title, subTitle, value).withShowNext(false);
    }

    /** A row with a switch. */
    public X35SettingItem addSwitchItem(String title) {
        return addItem(new X35SettingItem(TYPE_SWITCH, title));
    }

    public X35SettingItem addSwitchItem(String title, String subTitle) {
        return addSwitchItem(title).withSubtitle(subTitle);
    }

    public X35SettingItem addSwitchItemWithDesc(String title, String subTitle) {
        return addSwitchItem(title, subTitle);
    }

    /** A choice row (one of the rows of its group is checked). */
    public X35SettingItem addCheckItem(String title) {
        return addItem(new X35SettingItem(TYPE_CHECK, title));
    }

    public X35SettingItem addCheckItem(String title, String subTitle) {
        return addCheckItem(title).withSubtitle(subTitle);
    }

    /** A row that is one action. */
    public X35SettingItem addClickItem(String title) {
        return addItem(new X35SettingItem(TYPE_ACTION, title));
    }

    /** A section title. */
    public X35SettingItem addGroup(String title) {
        return addItem(new X35SettingItem(TYPE_SECTION, title));
    }

    public X35SettingItem addHeader(String title) {
        return addGroup(title);
    }

    public X35SettingItem addHeaderItem(String title) {
        return addGroup(title);
    }

    public X35SettingItem addGroupTitle(String title) {
        return addGroup(title);
    }

    public X35SettingItem addCategory(String title) {
        return addGroup(title);
    }

    public X35SettingItem addTitle(String title) {
        return addGroup(title);
    }

    public X35SettingItem addSectionHeader(String title) {
        return addGroup(title);
    }

    public X35SettingItem addSectionTitle(String title) {
        return addGroup(title);
    }

    /** The position of the first row with this title, or -1. */
    public int indexOfTitle(String title) {
        for (int i = 0; i < items.size(); i++) {
            if (title != null && title.equals(items.get(i).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    public X35SettingItem getItemAt(int position) {
        return items.get(position);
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

    /** Removes count items from start and shows the list without them. */
    public void removeItems(int start, int count) {
        items.subList(start, start + count).clear();
        notifyDataChanged();
    }

    /** Removes these rows and shows the list without them. */
    public void removeItems(List<X35SettingItem> rows) {
        items.removeAll(rows);
        notifyDataChanged();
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
