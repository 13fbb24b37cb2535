/*
 * Holds the rows of a device form as DeviceAddItemInfo objects and draws each row with one layout:
 * a title, a text field or a switch, and an optional icon. ItemHolder.bind copies a row's info
 * into the views and only then attaches the info, so the text watcher and switch listener ignore
 * the changes bind makes itself. After that, typing writes into the info and calls
 * onItemContentChanged, and switch, icon and row taps go to the listener. addItem and removeItem
 * change the list without notifying; refreshItem redraws one row and setData redraws the whole
 * list.
 */
package com.dalvafen.device.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvafen.device.R;
import com.dalvafen.device.pojo.DeviceAddItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the add/edit device form (DeviceAddItemInfo): typed content goes back into the
 * row's info, and taps on a row, its icon or its switch go to the listener.
 */
public class DeviceAddItemRecyclerAdapter extends RecyclerView.Adapter<DeviceAddItemRecyclerAdapter.ItemHolder> {

    /** What the form's owner is told. */
    public interface DeviceAddItemListener {
        /** The row's icon was tapped; true when the owner handled it. */
        boolean onItemIconClicked(DeviceAddItemInfo itemInfo);

        /**
         * Called after the info already holds the new switch state.
         */
        void onItemCheckedChanged(DeviceAddItemInfo itemInfo);

        /**
         * Called after info.setContent has stored the new text.
         */
        void onItemContentChanged(DeviceAddItemInfo itemInfo);

        void onItemClicked(DeviceAddItemInfo itemInfo);
    }

    protected final Context context;
    /**
     * The list is not copied. setData keeps the caller's list and getData returns that same
     * object, so an edit made through either side shows in the other.
     */
    protected List<DeviceAddItemInfo> data = new ArrayList<>();
    protected DeviceAddItemListener listener;

    public DeviceAddItemRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setListener(DeviceAddItemListener listener) {
        this.listener = listener;
    }

    public List<DeviceAddItemInfo> getData() {
        return data;
    }

    public void setData(List<DeviceAddItemInfo> data) {
        // A null list becomes an empty one, so getItemCount and the lookups never meet null.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** Adds item at the end; its position. */
    public int addItem(DeviceAddItemInfo item) {
        // Nothing is notified here; the caller redraws using the returned position. Adding to an
        // empty list returns 0.
        data.add(item);
        return data.size() - 1;
    }

    /** Removes item; the position it had, or -1. */
    public int removeItem(DeviceAddItemInfo item) {
        // indexOf matches with the info's equals. With no match nothing is removed and -1 is
        // returned, and like addItem this does not notify.
        int position = data.indexOf(item);
        if (position >= 0) {
            data.remove(position);
        }
        return position;
    }

    /** The row with this tag, or null. */
    public DeviceAddItemInfo getItem(String tag) {
        for (DeviceAddItemInfo item : data) {
            // Tags are compared with equals, and rows with a null tag are skipped, so a null tag
            // argument finds nothing. When tags repeat, the first match wins.
            if (item.getTag() != null && item.getTag().equals(tag)) {
                return item;
            }
        }
        return null;
    }

    /** Shows the row with this tag again after its info changed. */
    public void refreshItem(String tag) {
        // An unknown tag makes getItem return null; with no null rows, indexOf then gives -1 and
        // no row is redrawn.
        int position = data.indexOf(getItem(tag));
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever its type; bind shows or hides parts of it per
        // row.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.device_item_add_info, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.bind(data.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView titleTv;
        final EditText contentEt;
        final ImageView iconIv;
        final CompoundButton switchBtn;
        /**
         * Attached last in bind and cleared first, so the listeners see null while bind is
         * updating the views.
         */
        DeviceAddItemInfo info;

        ItemHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.add_item_title);
            contentEt = itemView.findViewById(R.id.add_item_content);
            iconIv = itemView.findViewById(R.id.add_item_icon);
            switchBtn = itemView.findViewById(R.id.add_item_switch);
            // One watcher serves the holder for its whole life and follows whichever info is bound
            // at the moment.
            contentEt.addTextChangedListener(this);
            itemView.setOnClickListener(v -> clicked());
            // Arrow rows leave the field enabled but not focusable, so the field takes the tap and
            // it still reaches onItemClicked.
            contentEt.setOnClickListener(v -> {
                if (info != null && info.getType() == DeviceAddItemInfo.TYPE_ARROW) {
                    clicked();
                }
            });
            iconIv.setOnClickListener(v -> {
                // The owner gets the icon tap first. The default toggle runs only when there is no
                // listener or the listener returns false.
                if (info == null || listener == null || !listener.onItemIconClicked(info)) {
                    if (info != null && info.getIconId2() != 0) {
                        // a password row: the icon shows or hides the password
                        info.setContentHided(!info.isContentHided());
                        // Rebinding swaps the input type and the icon: getIconId is shown while
                        // the content is hidden, getIconId2 while it is visible.
                        bind(info);
                    }
                }
            });
            switchBtn.setOnCheckedChangeListener((button, checked) -> {
                // Skips the event when the state already matches. This covers setChecked in bind,
                // which runs while info is null.
                if (info != null && info.isChecked() != checked) {
                    info.setChecked(checked);
                    if (listener != null) {
                        listener.onItemCheckedChanged(info);
                    }
                }
            });
        }

        private void clicked() {
            if (info != null && listener != null) {
                listener.onItemClicked(info);
            }
        }

        void bind(DeviceAddItemInfo item) {
            // Clearing info first keeps the setText and setChecked calls below from writing into
            // the previous row's info or reaching the listener.
            info = null;
            titleTv.setText(item.getTitleId() == 0 ? "" : context.getString(item.getTitleId()));
            boolean isSwitch = item.getType() == DeviceAddItemInfo.TYPE_SWITCH;
            contentEt.setVisibility(isSwitch ? View.GONE : View.VISIBLE);
            switchBtn.setVisibility(isSwitch ? View.VISIBLE : View.GONE);
            switchBtn.setChecked(item.isChecked());
            switchBtn.setEnabled(item.isEditable());
            // Only an editable input row accepts typing, and it also needs isForceFocusable to
            // take focus. Arrow rows stay enabled only so they can be clicked.
            boolean typed = item.getType() == DeviceAddItemInfo.TYPE_INPUT && item.isEditable();
            contentEt.setFocusable(typed && item.isForceFocusable());
            contentEt.setFocusableInTouchMode(typed && item.isForceFocusable());
            contentEt.setEnabled(typed || item.getType() == DeviceAddItemInfo.TYPE_ARROW);
            contentEt.setInputType(item.isContentHided() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    : InputType.TYPE_CLASS_TEXT);
            contentEt.setImeOptions(item.isActionDone() ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            // A max length of 0 or less removes any limit; for example, 6 caps the field at six
            // characters.
            contentEt.setFilters(item.getContentMaxLength() > 0
                    ? new InputFilter[]{new InputFilter.LengthFilter(item.getContentMaxLength())} : new InputFilter[0]);
            // A hint resource id wins over the plain hint text; with neither, the hint is empty.
            contentEt.setHint(item.getContentHintId() != 0 ? context.getString(item.getContentHintId())
                    : item.getContentHint() == null ? "" : item.getContentHint());
            contentEt.setText(item.getContent() == null ? "" : item.getContent());
            // Example: with getIconId 5 and getIconId2 7, hidden content shows 5 and visible
            // content shows 7. With getIconId2 at 0, getIconId is always used.
            int icon = item.isContentHided() || item.getIconId2() == 0 ? item.getIconId() : item.getIconId2();
            // A drawable takes precedence over the resource ids when both are present.
            iconIv.setVisibility(icon != 0 || item.getDrawable() != null ? View.VISIBLE : View.GONE);
            if (item.getDrawable() != null) {
                iconIv.setImageDrawable(item.getDrawable());
            } else if (icon != 0) {
                iconIv.setImageResource(icon);
            }
            info = item;
            // Focus is requested after info is set, so typing that follows goes into this row's
            // info.
            if (typed && item.isRequestFocus()) {
                contentEt.requestFocus();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only text that differs from the stored content is written and reported, with null
            // content read as empty. This keeps bind's setText and unchanged edits from firing
            // onItemContentChanged.
            if (info != null && !s.toString().equals(info.getContent() == null ? "" : info.getContent())) {
                info.setContent(s.toString());
                if (listener != null) {
                    listener.onItemContentChanged(info);
                }
            }
        }
    }
}
