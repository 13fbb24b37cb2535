/*
 * Renders a copied list of setting entries with three view kinds: a header layout, a 12 dp blank
 * spacer built in code, and one shared row layout for every other item type. Each row shows or
 * hides its parts according to its entry. The static factories only construct and preconfigure
 * SettingItemInfo objects, and most are aliases that end in the same createItem chain. Row holders
 * write user input back into the bound entry: the switch state on click, and the typed text for
 * input rows. Screens therefore read results from the entries. A row tap and a switch click are
 * each delivered to two separate listener slots, and both are called, in order, when both are set.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.SettingItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of a device settings screen. Rows are {@link SettingItemInfo}s built with the static
 * factories; type 0 is a section header, type 6 a spacer, every other type a row with a title,
 * content and the marks its item asks for (type 3 rows have a switch, types 1 and 7 an input).
 * A tap on a row, a change of its switch and a tap on a check row are told to the screen's
 * listeners.
 */
public class SettingItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType collapses every type except header and spacer to TYPE_NORMAL. TYPE_SWITCH
     * and the input types use the same row view and differ only in what bind shows.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_SWITCH = 3;
    public static final int TYPE_SPACE = 6;
    /** An input row whose typed text its screens read as the edit or as the hint content. */
    public static final int TYPE_EDIT = 1;
    /** An input row with its unit as the hint (the share's duration in minutes). */
    public static final int TYPE_EDIT_UNIT = 7;

    /** A row was tapped. */
    public interface OnItemClickListener {
        /**
         * Called for a tap anywhere on a row's body, including switch and input rows. Header and
         * spacer rows have no click handler.
         */
        void onItemClick(View view, SettingItemInfo info, int position);
    }

    /** A row's switch was turned by the user; the item already holds the new state. */
    public interface OnItemCheckListener {
        void onItemCheckChanged(View view, SettingItemInfo info, int position);
    }

    /** A row of a check list was tapped. */
    public interface OnItemCheckListener2 {
        /**
         * Fired by the same row tap as OnItemClickListener, right after it when both are set.
         */
        void onItemClick(View view, SettingItemInfo info, int position);
    }

    /** A row's switch was turned by the user; the item already holds the new state. */
    public interface OnCheckBoxChangeListener {
        /**
         * Fired by the same switch click as OnItemCheckListener, right after it when both are set.
         */
        void onCheckBoxChange(View view, SettingItemInfo info, int position);
    }

    private final Context context;
    /**
     * setData copies the entries into this list, so later changes to the caller's list do not
     * show. The entries themselves are shared, and the row holders change them.
     */
    private final List<SettingItemInfo> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemCheckListener onItemCheckListener;
    private OnItemCheckListener2 onItemCheckListener2;
    private OnCheckBoxChangeListener onCheckBoxChangeListener;

    public SettingItemRecyclerAdapter(Context context) {
        this.context = context;
    }

    // ---- factories ----

    public static SettingItemInfo createItem(int type, String title, String content) {
        // Every other factory chains back to this one. The longer overloads add the description
        // and then the key on top of it.
        return new SettingItemInfo(type, title, content);
    }

    public static SettingItemInfo createItem(int type, String title, String content, String description) {
        SettingItemInfo info = createItem(type, title, content);
        info.setDescription(description);
        return info;
    }

    public static SettingItemInfo createItem(int type, String title, String content, String description, String key) {
        SettingItemInfo info = createItem(type, title, content, description);
        // The key is what findItemByKey matches, so it should be unique among the rows.
        info.setKey(key);
        return info;
    }

    /** A row that shows (true) or hides (false) the next arrow. */
    public static SettingItemInfo createItem(boolean nextIcon, int type, String title, String content) {
        // The leading boolean is what tells this overload apart from createItem(type, title,
        // content).
        SettingItemInfo info = createItem(type, title, content);
        info.setNextIcon(nextIcon);
        return info;
    }

    public static SettingItemInfo createItemWithDescription(int type, String title, String content, String description) {
        return createItem(type, title, content, description);
    }

    public static SettingItemInfo addItem(int type, String title, String content) {
        return createItem(type, title, content);
    }

    public static SettingItemInfo addItem(int type, String title, String content, String description) {
        return createItem(type, title, content, description);
    }

    public static SettingItemInfo addItem(boolean nextIcon, int type, String title, String content) {
        return createItem(nextIcon, type, title, content);
    }

    public static SettingItemInfo buildItem(boolean nextIcon, int type, String title, String content) {
        return createItem(nextIcon, type, title, content);
    }

    /** A row of a check list: it shows a tick when selected (see setSuccessIcon). */
    public static SettingItemInfo createCheckItem(boolean selected, int type, String title, String content) {
        SettingItemInfo info = createItem(type, title, content);
        // bind shows the tick image only while this flag is true.
        info.setSuccessIcon(selected);
        return info;
    }

    /** A row that shows a state (content) with a tick when it is good. */
    public static SettingItemInfo createStateItem(boolean success, int type, String title, String content) {
        return createCheckItem(success, type, title, content);
    }

    public static SettingItemInfo createHeader(int type, String title, String content) {
        return createItem(type, title, content);
    }

    public static SettingItemInfo createTitleItem(int type, String title, String content) {
        return createItem(type, title, content);
    }

    /** An input row: editContent is the current input, hint is shown while it is empty. */
    public static SettingItemInfo createEditItem(int type, String title, String content, String editContent, String hint) {
        SettingItemInfo info = createItem(type, title, content);
        // For a type 1 row, typing later overwrites both the edit content and the hint content
        // with the typed text. A type 7 row keeps its hint.
        info.setEditContent(editContent);
        info.setHintContent(hint);
        return info;
    }

    // ---- data ----

    public void setData(List<SettingItemInfo> items) {
        // Clearing first means a null argument empties the screen instead of keeping the old rows.
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<SettingItemInfo> items) {
        setData(items);
    }

    public void setItemData(List<SettingItemInfo> items) {
        setData(items);
    }

    public List<SettingItemInfo> getData() {
        // Returns the live list, not a copy. Changes made through it need a notify call before
        // they appear.
        return data;
    }

    public List<SettingItemInfo> getItems() {
        return data;
    }

    /** Inserts item at position (clamped to the list) and shows it. */
    public void insertItem(SettingItemInfo item, int position) {
        // Out-of-range positions are clamped rather than thrown. Position 10 on a 3-row list
        // inserts at 3, the end, and -2 inserts at 0.
        int at = Math.max(0, Math.min(position, data.size()));
        data.add(at, item);
        notifyItemInserted(at);
    }

    public void addItem(SettingItemInfo item, int position) {
        insertItem(item, position);
    }

    /** Removes the row at position; an index outside the list (such as -1) changes nothing. */
    public void removeItem(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            // The rows after the removed one shift down by one position.
            notifyItemRemoved(position);
        }
    }

    /** The first row with this key, or null. */
    public SettingItemInfo findItemByKey(String key) {
        for (SettingItemInfo info : data) {
            // A null key never matches, even entries whose key is also null, so the result is
            // null.
            if (key != null && key.equals(info.getKey())) {
                return info;
            }
        }
        return null;
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        onItemCheckListener = listener;
    }

    public void setOnItemCheckListener2(OnItemCheckListener2 listener) {
        onItemCheckListener2 = listener;
    }

    public void setItemCheckListener(OnItemCheckListener2 listener) {
        setOnItemCheckListener2(listener);
    }

    public void setOnCheckBoxChangeListener(OnCheckBoxChangeListener listener) {
        onCheckBoxChangeListener = listener;
    }

    // ---- views ----

    @Override
    public int getItemViewType(int position) {
        int type = data.get(position).getItemType();
        // For example, types 3, 1 and 7 all come back as 2, so they share RowHolder.
        return type == TYPE_HEADER || type == TYPE_SPACE ? type : TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderHolder(inflater.inflate(R.layout.item_setting_header, parent, false));
        }
        if (viewType == TYPE_SPACE) {
            View space = new View(context);
            // Converts 12 dp to pixels; at density 2.0 this is 24 px. The spacer has no views, and
            // onBindViewHolder leaves it untouched.
            int height = Math.round(12 * context.getResources().getDisplayMetrics().density);
            space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            return new RecyclerView.ViewHolder(space) {
            };
        }
        return new RowHolder(inflater.inflate(R.layout.item_setting_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SettingItemInfo info = data.get(position);
        // The spacer's anonymous holder matches neither branch, so binding it does nothing.
        if (holder instanceof HeaderHolder) {
            ((HeaderHolder) holder).title.setText(info.getTitle());
        } else if (holder instanceof RowHolder) {
            ((RowHolder) holder).bind(info);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static boolean isEdit(SettingItemInfo info) {
        return info.getItemType() == TYPE_EDIT || info.getItemType() == TYPE_EDIT_UNIT;
    }

    /**
     * Empty or null text sets GONE, so the view takes no space in the row.
     */
    private static void showText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.setting_item_header_tv);
        }
    }

    class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView secondTitle;
        final TextView description;
        final TextView content;
        final EditText edit;
        final ProgressBar progress;
        final View redDot;
        final ImageView success;
        final CheckBox checkBox;
        final ImageView next;
        /**
         * The color, gravity and icon are captured from the inflated layout once. bind restores
         * them when an entry leaves the matching field at 0, so a recycled row does not keep the
         * previous entry's style.
         */
        final ColorStateList defaultContentColor;
        final int defaultContentGravity;
        final Drawable defaultNextIcon;
        /**
         * The entry the text watcher writes into. It is null while bind runs.
         */
        SettingItemInfo bound;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.setting_item_title_tv);
            secondTitle = itemView.findViewById(R.id.setting_item_second_title_tv);
            description = itemView.findViewById(R.id.setting_item_description_tv);
            content = itemView.findViewById(R.id.setting_item_content_tv);
            edit = itemView.findViewById(R.id.setting_item_edit_et);
            progress = itemView.findViewById(R.id.setting_item_progress_pb);
            redDot = itemView.findViewById(R.id.setting_item_red_v);
            success = itemView.findViewById(R.id.setting_item_success_iv);
            checkBox = itemView.findViewById(R.id.setting_item_switch_cb);
            next = itemView.findViewById(R.id.setting_item_next_iv);
            defaultContentColor = content.getTextColors();
            defaultContentGravity = content.getGravity();
            defaultNextIcon = next.getDrawable();
            // The listeners are attached once per holder instead of on each bind. The click
            // handlers find their entry from the current adapter position, not from bound.
            itemView.setOnClickListener(this::onRowClick);
            checkBox.setOnClickListener(this::onSwitchClick);
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text set programmatically during bind arrives here while bound is null, so
                    // it is not copied into any entry. Only the user's typing is.
                    if (bound != null && isEdit(bound)) {
                        bound.setEditContent(s.toString());
                        if (bound.getItemType() == TYPE_EDIT) {
                            bound.setHintContent(s.toString());
                        }
                    }
                }
            });
        }

        void bind(SettingItemInfo info) {
            // This must come before edit.setText below. Otherwise the watcher would copy the new
            // entry's text into the entry this holder showed before.
            bound = null;
            title.setText(info.getTitle());
            showText(secondTitle, info.getSecondTitle());
            showText(description, info.getDescription());
            showText(content, info.getContent());
            if (info.getContentColor() != 0) {
                // The content color is a color resource id, resolved through Resources.getColor,
                // not a packed color value. Zero means the layout's own color.
                content.setTextColor(context.getResources().getColor(info.getContentColor()));
            } else {
                content.setTextColor(defaultContentColor);
            }
            if (info.getContentGravity() != 0) {
                content.setGravity(info.getContentGravity());
            } else {
                content.setGravity(defaultContentGravity);
            }
            boolean isEdit = isEdit(info);
            edit.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            if (isEdit) {
                edit.setText(info.getEditContent());
                edit.setHint(info.getHintContent());
            }
            // A progress of 0 hides the bar. Any value above 0 shows it with that value.
            progress.setVisibility(info.getValueProgress() > 0 ? View.VISIBLE : View.GONE);
            progress.setProgress(info.getValueProgress());
            redDot.setVisibility(info.isRedIcon() ? View.VISIBLE : View.GONE);
            success.setVisibility(info.isSuccessIcon() ? View.VISIBLE : View.GONE);
            // The switch appears for type 3 rows and for any other row whose entry reports a check
            // box.
            boolean hasSwitch = info.getItemType() == TYPE_SWITCH || info.hasCheckBox();
            checkBox.setVisibility(hasSwitch ? View.VISIBLE : View.GONE);
            // Checked only when the entry is enabled and not flagged unchecked. An enabled entry
            // with the unchecked flag set shows off.
            checkBox.setChecked(info.isCheckBoxEnable() && !info.isUnCheckStatus());
            next.setVisibility(info.isNextIcon() ? View.VISIBLE : View.GONE);
            if (info.getNextIconResId() != 0) {
                next.setImageResource(info.getNextIconResId());
            } else {
                next.setImageDrawable(defaultNextIcon);
            }
            // Set last, once every view holds this entry's values, so the watcher writes to the
            // entry now on screen.
            bound = info;
        }

        private void onRowClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The entry is read by position at tap time, which stays right after inserts and
            // removals.
            SettingItemInfo info = data.get(position);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, info, position);
            }
            if (onItemCheckListener2 != null) {
                onItemCheckListener2.onItemClick(view, info, position);
            }
        }

        private void onSwitchClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            SettingItemInfo info = data.get(position);
            // By the time onClick runs, the CheckBox has already toggled, so isChecked is the new
            // state. It is stored before the listeners run so they can read it from the entry.
            // Because a click listener is used, the setChecked calls in bind never reach here.
            info.setCheckBoxEnable(checkBox.isChecked());
            if (onItemCheckListener != null) {
                onItemCheckListener.onItemCheckChanged(view, info, position);
            }
            if (onCheckBoxChangeListener != null) {
                onCheckBoxChangeListener.onCheckBoxChange(view, info, position);
            }
        }
    }
}
