/*
 * Builds the personal-centre list by appending rows in call order, each tagged with a view type
 * that picks its layout. Rows are later found by key through getItem, changed in place and redrawn
 * one at a time. Header updates and download states need their row to exist first, otherwise they
 * do nothing. The holder looks up every view id in whichever layout was inflated, and the ids a
 * layout lacks stay null, which is why binding branches on the view type.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.fragment.PersonCenterFragment02.KeyType;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the older personal centre (PersonCenterFragment02): the account header, a gap row,
 * plain entries (icon, title, a dot for news) and the version rows, which show the version or the
 * download progress with a cancel button. Clicks report the view (R.id.ci for the row, R.id.xa for
 * cancel), the row's position, its key and its title.
 */
public class PersonItemRecyclerAdapter extends RecyclerView.Adapter<PersonItemRecyclerAdapter.ItemHolder> {

    /**
     * View types: they choose the layout in onCreateViewHolder and which views onBindViewHolder
     * touches.
     */
    private static final int TYPE_INFO = 0;
    private static final int TYPE_GAP = 1;
    private static final int TYPE_ITEM = 2;

    /** Told which row (or its cancel button) was tapped. */
    public interface OnItemClickListener {
        /**
         * content receives the row's title, not its content field.
         */
        void onItemClick(View view, int pos, KeyType key, String content);
    }

    /** One row. */
    public static class ItemInfo {
        /**
         * Fixed at creation; the key is what getItem matches, and gap rows are built with a null
         * key.
         */
        final int viewType;
        final KeyType key;
        int icon;
        String title;
        String content;
        /**
         * headUrl, desc and time are read only when binding the header row.
         */
        String headUrl;
        String desc;
        String time;
        /**
         * showTip shows the news dot, version allows the cancel button, and downloading swaps the
         * content text for the progress percentage.
         */
        boolean showTip;
        boolean version;
        boolean downloading;
        int progress;

        ItemInfo(int viewType, KeyType key, int icon, String title, String content) {
            this.viewType = viewType;
            this.key = key;
            this.icon = icon;
            this.title = title;
            this.content = content;
        }

        /**
         * setShowTip changes only the field; the row shows the change at its next bind or notify
         * call.
         */
        public boolean isShowTip() {
            return showTip;
        }

        public void setShowTip(boolean showTip) {
            this.showTip = showTip;
        }
    }

    private final Context context;
    private final boolean differentStyle;
    private final List<ItemInfo> items = new ArrayList<>();
    private OnItemClickListener listener;

    public PersonItemRecyclerAdapter(Context context, boolean differentStyle) {
        this.context = context;
        this.differentStyle = differentStyle;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addInformationItem() {
        // Gives the header the TypeInfo key so setUserInfoWithHead can find it; it is appended
        // wherever the list currently ends.
        items.add(new ItemInfo(TYPE_INFO, KeyType.TypeInfo, 0, "", ""));
        notifyItemInserted(items.size() - 1);
    }

    public void addHorizontalItem() {
        // A null key means lookups by a real key skip this row and click ignores it.
        items.add(new ItemInfo(TYPE_GAP, null, 0, "", ""));
        notifyItemInserted(items.size() - 1);
    }

    public void addItem(int icon, KeyType key, String title) {
        items.add(new ItemInfo(TYPE_ITEM, key, icon, title, ""));
        notifyItemInserted(items.size() - 1);
    }

    public void addItemWithTip(int icon, KeyType key, String title, boolean showTip, boolean gap) {
        // With gap true a gap row is appended first, so the new row lands right after it.
        if (gap) {
            addHorizontalItem();
        }
        ItemInfo info = new ItemInfo(TYPE_ITEM, key, icon, title, "");
        info.showTip = showTip;
        items.add(info);
        notifyItemInserted(items.size() - 1);
    }

    public void addVersionItem(int icon, KeyType key, String title, String version) {
        // The version string becomes the row's content and is shown unless a download is in
        // progress.
        ItemInfo info = new ItemInfo(TYPE_ITEM, key, icon, title, version);
        info.version = true;
        items.add(info);
        notifyItemInserted(items.size() - 1);
    }

    public void addTrialVersionItem(int icon, KeyType key, String title, String version) {
        // Trial and 32-bit version rows are built exactly like the main version row; only the key
        // the caller passes tells them apart.
        addVersionItem(icon, key, title, version);
    }

    public void addBit32VersionItem(int icon, KeyType key, String title, String version) {
        addVersionItem(icon, key, title, version);
    }

    /** Puts back the row of this key with a new icon and title (adds it when missing). */
    public void refreshItem(int icon, KeyType key, String title, boolean showTip) {
        ItemInfo info = getItem(key);
        if (info == null) {
            // A missing row is appended at the end, with no gap row before it.
            addItemWithTip(icon, key, title, showTip, false);
            return;
        }
        info.icon = icon;
        info.title = title;
        info.showTip = showTip;
        // ItemInfo does not override equals, so indexOf finds this exact object.
        notifyItemChanged(items.indexOf(info));
    }

    /**
     * Returns the first row with this key, live rather than copied, or null when none matches.
     */
    public ItemInfo getItem(KeyType key) {
        for (ItemInfo info : items) {
            if (info.key == key) {
                return info;
            }
        }
        return null;
    }

    /** The header: name, placeholder avatar, the register line and time. */
    public void setUserInfo(String name, Integer headRes, String desc, String time) {
        setUserInfoWithHead(name, headRes, null, desc, time);
    }

    public void setUserInfoWithHead(String name, Integer headRes, String headUrl, String desc, String time) {
        ItemInfo info = getItem(KeyType.TypeInfo);
        // Does nothing when no header row has been added yet.
        if (info == null) {
            return;
        }
        info.title = name;
        // A null resource becomes 0, which onBindViewHolder treats as no image.
        info.icon = headRes == null ? 0 : headRes;
        info.headUrl = headUrl;
        info.desc = desc;
        info.time = time;
        notifyItemChanged(items.indexOf(info));
    }

    public void setVersionState(boolean idle, int progress) {
        setDownloadState(KeyType.TypeVersion, idle, progress);
    }

    public void setTrialVersionState(boolean idle, int progress) {
        setDownloadState(KeyType.TypeTrialVersion, idle, progress);
    }

    public void setBit32VersionState(boolean idle, int progress) {
        setDownloadState(KeyType.Type32BitVersion, idle, progress);
    }

    private void setDownloadState(KeyType key, boolean idle, int progress) {
        ItemInfo info = getItem(key);
        if (info == null) {
            return;
        }
        // idle false means a download is running; progress is shown as given, e.g. 42 renders as
        // 42%.
        info.downloading = !idle;
        info.progress = progress;
        notifyItemChanged(items.indexOf(info));
    }

    /** True while the row of this key shows a download. */
    public boolean isDownloading(KeyType key) {
        ItemInfo info = getItem(key);
        // False both when no row has this key and when its row is idle.
        return info != null && info.downloading;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than header and gap uses the person-centre row layout.
        int layout = viewType == TYPE_INFO ? R.layout.main_item_person_info
                : viewType == TYPE_GAP ? R.layout.main_item_person_gap : R.layout.main_item_person_center;
        return new ItemHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        ItemInfo info = items.get(position);
        // Gap rows have nothing to bind and get no click listener, so tapping them does nothing.
        if (info.viewType == TYPE_GAP) {
            return;
        }
        holder.title.setText(info.title);
        if (info.viewType == TYPE_INFO) {
            holder.desc.setText(info.desc);
            holder.time.setText(info.time);
            if (info.headUrl != null && !info.headUrl.isEmpty()) {
                // Glide loads the avatar from the URL with the icon resource as placeholder; with
                // no URL the icon is set directly, and with neither the image is left as it is.
                Glide.with(context).load(info.headUrl).placeholder(info.icon).into(holder.head);
            } else if (info.icon != 0) {
                holder.head.setImageResource(info.icon);
            }
        } else {
            if (info.icon != 0) {
                holder.icon.setImageResource(info.icon);
            }
            holder.tip.setVisibility(info.showTip ? View.VISIBLE : View.GONE);
            // E.g. downloading at 30 shows 30%; otherwise the version string, or an empty string
            // for plain rows.
            holder.content.setText(info.downloading ? info.progress + "%" : info.content);
            // The cancel button shows only on version rows while a download runs.
            holder.cancel.setVisibility(info.version && info.downloading ? View.VISIBLE : View.GONE);
            // Row and cancel button both go through click, which passes on the tapped view so the
            // listener can tell them apart by id.
            holder.cancel.setOnClickListener(v -> click(v, holder));
        }
        holder.itemView.setOnClickListener(v -> click(v, holder));
    }

    private void click(View view, ItemHolder holder) {
        // Position at tap time rather than the bound one, since rows may have moved since binding.
        int pos = holder.getAdapterPosition();
        if (listener == null || pos == RecyclerView.NO_POSITION) {
            return;
        }
        ItemInfo info = items.get(pos);
        // Rows without a key are not reported.
        if (info.key != null) {
            listener.onItemClick(view, pos, info.key, info.title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The views of a row; the ones a row type lacks stay null. */
    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView content;
        final View tip;
        final View cancel;
        final MultiShapeView head;
        final TextView desc;
        final TextView time;

        ItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.person_item_icon);
            title = view.findViewById(R.id.person_item_title);
            content = view.findViewById(R.id.person_item_content);
            tip = view.findViewById(R.id.person_item_tip);
            cancel = view.findViewById(R.id.xa);
            head = view.findViewById(R.id.person_info_head);
            desc = view.findViewById(R.id.person_info_desc);
            time = view.findViewById(R.id.person_info_time);
        }
    }
}
