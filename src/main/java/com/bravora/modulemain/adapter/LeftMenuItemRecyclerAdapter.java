/*
 * Keeps an ordered list of rows in the order the add methods append them, each tagged with one of
 * three view types that pick its layout. The update methods find a row by its key, change its
 * fields and redraw only that row. The header row must first be added with addInfoItem before
 * updateInfo or updateInfoWithHeadUrl have any effect, and the download state calls likewise need
 * a row of that key. Clicks read the row's current position and report only rows that carry a key.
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
import com.bravora.modulemain.fragment.LeftMenuFragment.KeyType;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the home screen's sliding left menu (LeftMenuFragment): the account header, a gap
 * row, plain entries and the version rows with their download progress and cancel button. Clicks
 * report the view (R.id.btn_check_update for the row, R.id.btn_cancel_download for cancel), the
 * row's position, its key and its title.
 */
public class LeftMenuItemRecyclerAdapter extends RecyclerView.Adapter<LeftMenuItemRecyclerAdapter.ItemHolder> {

    /**
     * View types: they choose the layout in onCreateViewHolder and which views onBindViewHolder
     * fills in.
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
    static class ItemInfo {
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
         * showTip shows the tip dot, version allows the cancel button, and downloading swaps the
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

    }

    private final Context context;
    private final List<ItemInfo> items = new ArrayList<>();
    private OnItemClickListener listener;

    public LeftMenuItemRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gives the header the TypeInfo key so setInfo can find it; it is appended wherever the list
     * currently ends.
     */
    public void addInfoItem() {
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

    private void addItemWithTip(int icon, KeyType key, String title, boolean showTip, boolean gap) {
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

    /** Puts back the row of this key with a new icon and title (adds it when missing). */
    public void updateItem(int icon, KeyType key, String title, boolean showTip) {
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
     * Linear scan returning the first row with this key; if a key was added twice only the first
     * is ever updated.
     */
    private ItemInfo getItem(KeyType key) {
        for (ItemInfo info : items) {
            if (info.key == key) {
                return info;
            }
        }
        return null;
    }

    /** The header: name, placeholder avatar, the register line and time. */
    public void updateInfo(String name, Integer headRes, String desc, String time) {
        setInfo(name, headRes, null, desc, time);
    }

    /** The header with the WeChat avatar from headUrl. */
    public void updateInfoWithHeadUrl(String name, String headUrl, String desc, String time) {
        setInfo(name, 0, headUrl, desc, time);
    }

    private void setInfo(String name, Integer headRes, String headUrl, String desc, String time) {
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

    public void updateVersionState(boolean idle, int progress) {
        setDownloadState(KeyType.TypeVersion, idle, progress);
    }

    public void updateTrialVersionState(boolean idle, int progress) {
        setDownloadState(KeyType.TypeTrialVersion, idle, progress);
    }

    public void updateBit32VersionState(boolean idle, int progress) {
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

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than header and gap uses the menu row layout.
        int layout = viewType == TYPE_INFO ? R.layout.main_item_person_info
                : viewType == TYPE_GAP ? R.layout.main_item_person_gap : R.layout.main_item_left_menu;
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
                // Glide loads the avatar from the URL and uses the icon resource as its
                // placeholder; updateInfoWithHeadUrl sets that icon to 0.
                Glide.with(context).load(info.headUrl).placeholder(info.icon).into(holder.head);
            } else if (info.icon != 0) {
                // With neither a URL nor an icon the image view is left as it is.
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
            cancel = view.findViewById(R.id.btn_cancel_download);
            head = view.findViewById(R.id.person_info_head);
            desc = view.findViewById(R.id.person_info_desc);
            time = view.findViewById(R.id.person_info_time);
        }
    }
}
