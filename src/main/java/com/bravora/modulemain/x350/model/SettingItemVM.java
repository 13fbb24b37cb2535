/*
 * Data-binding model for one settings row and its sub-items, with every shown property held in an
 * observable so bound views follow changes. The row keeps its title, right-hand text, subtitle,
 * hint, enabled flag and an observable list of Item entries. Each Item carries its own texts,
 * colours and display flags, plus a fixed item type for a typed adapter. Clicks reach an Item's
 * optional ItemActionListener through dispatchClick and dispatchLongClick.
 */
package com.bravora.modulemain.x350.model;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableFloat;
import androidx.databinding.ObservableInt;

import com.bravora.commonutils.adapter.quick.type.ItemTyped;

public class SettingItemVM {

    public final ObservableField<String> title = new ObservableField<>();
    /**
     * Colours are ARGB ints; the 0xFF alpha makes the default title colour fully opaque.
     */
    public final ObservableInt titleColor = new ObservableInt(0xFF2A363E);

    public final ObservableField<String> rightText = new ObservableField<>();
    public final ObservableInt rightTextColor = new ObservableInt(0xFF2A363E);
    /**
     * Right-hand text and subtitle each have a separate visibility flag that starts false,
     * independent of their text.
     */
    public final ObservableBoolean rightTextVisible = new ObservableBoolean(false);

    public final ObservableField<String> subtitle = new ObservableField<>();
    public final ObservableBoolean subtitleVisible = new ObservableBoolean(false);

    public final ObservableField<String> hint = new ObservableField<>();

    public final ObservableBoolean enabled = new ObservableBoolean(true);

    public final ObservableArrayList<Item> items = new ObservableArrayList<>();

    public SettingItemVM() {

    }

    public SettingItemVM(String _title) {
        title.set(_title);
    }

    public static class Item implements ItemTyped {

        public final ObservableField<String> title = new ObservableField<>();
        public final ObservableField<String> subtitle = new ObservableField<>();
        public final ObservableField<String> value = new ObservableField<>();
        public final ObservableField<String> hint = new ObservableField<>();

        public final ObservableInt titleColor = new ObservableInt(0xFF2A363E);
        /**
         * Alpha 0x7F is 127 of 255, so the default background is the text colour at about half
         * opacity.
         */
        public final ObservableInt backgroundColor = new ObservableInt(0x7F2A363E);
        public final ObservableInt subtitleColor = new ObservableInt(0xFF2A363E);

        public final ObservableBoolean checked = new ObservableBoolean(false);
        public final ObservableFloat alpha = new ObservableFloat(1.0F);

        /**
         * Set only by the constructors and never changed afterwards; getItemType returns it to the
         * typed adapter.
         */
        private int itemType;

        public final ObservableBoolean enabled = new ObservableBoolean(true);

        public final ObservableBoolean arrowVisible = new ObservableBoolean(false);
        public final ObservableBoolean switchVisible = new ObservableBoolean(false);
        public final ObservableBoolean selectable = new ObservableBoolean(false);
        public final ObservableBoolean clickable = new ObservableBoolean(false);

        public final ObservableBoolean loading = new ObservableBoolean(false);
        public final ObservableBoolean highlighted = new ObservableBoolean(false);

        public final ObservableField<String> tag = new ObservableField<>();

        private ItemActionListener listener;

        public Item(int itemType, String title) {
            // Delegates with a null subtitle; the hint stays unset.
            this(itemType, title, null);
        }

        public Item(int itemType, String title, String subtitle) {
            this.itemType = itemType;
            this.title.set(title);
            this.subtitle.set(subtitle);

            // Type 2 marks a switch row: the switch is shown and the arrow hidden; other types
            // keep both flags false.
            if(itemType == 2) {
                switchVisible.set(true);
                arrowVisible.set(false);
            }

        }

        /**
         * Repeats the three-argument setup rather than delegating, then adds a hint, so the type-2
         * switch rule lives in two places.
         */
        public Item(int itemType, String title, String subtitle, String hint) {
            this.itemType = itemType;
            this.title.set(title);
            this.subtitle.set(subtitle);
            this.hint.set(hint);

            if(itemType == 2) {
                switchVisible.set(true);
                arrowVisible.set(false);
            }
        }

        /**
         * Replaces any earlier listener; passing null turns both dispatch methods into no-ops.
         */
        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

        public void dispatchClick() {
            // Without a listener a click is silently dropped.
            if(listener != null) {
                listener.onItemClick(this);
            }
        }

        public void dispatchLongClick() {
            if(listener != null) {
                listener.onItemLongClick(this);
            }
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    public interface ItemActionListener {
        void onItemClick(SettingItemVM.Item item);
        void onItemLongClick(SettingItemVM.Item item);
    }

}
