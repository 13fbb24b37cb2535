package com.bravora.modulemain.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the "me" tab: a header (type 0) with the account and its quick entries (share id,
 * cloud store), plain rows (type 1: icon, title, a dot when the row has news) and the version row
 * (type 2: icon, title and the version, or the download progress while an update downloads).
 * Clicks give the row's item id.
 */
public class X35PersonCentreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** One row, or one quick entry of the header. */
    public static class AdapterItem {
        private final int type;
        private int itemId;
        private final int icon;
        private final int title;
        private final String text;
        private final int group;
        private Object data;

        public AdapterItem(int type, int itemId, int icon, int title, String text) {
            this(type, itemId, icon, title, text, 0, null);
        }

        /** data: the header's quick entries, the download progress, or true for a row with news. */
        public AdapterItem(int type, int itemId, int icon, int title, String text, Object data) {
            this(type, itemId, icon, title, text, 0, data);
        }

        /** group: 1 starts a new block (a gap above the row). */
        public AdapterItem(int type, int itemId, int icon, int title, String text, int group, Object data) {
            this.type = type;
            this.itemId = itemId;
            this.icon = icon;
            this.title = title;
            this.text = text;
            this.group = group;
            this.data = data;
        }

        public int getType() {
            return type;
        }

        public int getItemId() {
            return itemId;
        }

        public Object getData() {
            return data;
        }
    }

    /** Told the item id of the row or quick entry tapped. */
    public interface OnItemClickListener {
        void onItemClick(int itemId, AdapterItem item);
    }

    private final boolean showHeader;
    private final List<AdapterItem> items = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean paused;
    private boolean changedWhilePaused;

    public X35PersonCentreAdapter(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public List<AdapterItem> getItems() {
        return items;
    }

    public void setItems(List<AdapterItem> list) {
        items.clear();
        for (AdapterItem item : list) {
            if (showHeader || item.type != 0) {
                items.add(item);
            }
        }
        changed();
    }

    /** The version row takes the state of item (11 idle, 12 downloading with its progress, 13 cancelable). */
    public void updateItem(AdapterItem item) {
        for (AdapterItem row : items) {
            if (row.type == 2) {
                row.itemId = item.itemId;
                row.data = item.data;
                changed();
                return;
            }
        }
    }

    /** The row with the same item id is replaced by item. */
    public void refreshItem(AdapterItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).itemId == item.itemId && items.get(i).type == item.type) {
                items.set(i, new AdapterItem(item.type, item.itemId, item.icon, item.title, item.text,
                        items.get(i).group, item.data));
                changed();
                return;
            }
        }
    }

    /** The header's quick entries. */
    public void updateHeaderItems(List<AdapterItem> entries) {
        for (AdapterItem row : items) {
            if (row.type == 0) {
                row.data = entries;
                changed();
                return;
            }
        }
    }

    /** While paused (the tab is hidden) changes are kept and shown on resume. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        if (changedWhilePaused) {
            changedWhilePaused = false;
            notifyDataSetChanged();
        }
    }

    private void changed() {
        if (paused) {
            changedWhilePaused = true;
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(viewType == 0 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = items.get(position);
        LinearLayout row = (LinearLayout) holder.itemView;
        row.removeAllViews();
        int pad = (int) (12 * row.getResources().getDisplayMetrics().density);
        row.setPadding(pad, item.group == 1 ? 2 * pad : pad, pad, pad);
        if (item.type == 0) {
            bindHeader(row, item);
            return;
        }
        if (item.icon != 0) {
            ImageView icon = new ImageView(row.getContext());
            icon.setImageResource(item.icon);
            row.addView(icon, new LinearLayout.LayoutParams(2 * pad, 2 * pad));
        }
        TextView title = new TextView(row.getContext());
        if (item.title != 0) {
            title.setText(item.title);
        }
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView end = new TextView(row.getContext());
        if (item.data instanceof Integer) {
            end.setText(item.data + "%");
        } else if (Boolean.TRUE.equals(item.data)) {
            end.setText("\u25cf");
        } else if (item.text != null) {
            end.setText(item.text);
        }
        row.addView(end);
        row.setOnClickListener(v -> click(item));
    }

    private void bindHeader(LinearLayout row, AdapterItem header) {
        if (!(header.data instanceof List)) {
            return;
        }
        for (Object entry : (List<?>) header.data) {
            AdapterItem item = (AdapterItem) entry;
            TextView view = new TextView(row.getContext());
            switch (item.itemId) {
                case 0:
                    view.setText(UserPreferences.getInstance().getUserName());
                    break;
                case 1:
                    view.setText(R.string.x35_person_share_uid_home);
                    break;
                default:
                    view.setText(R.string.x35_person_cloud_store_home);
                    break;
            }
            view.setOnClickListener(v -> click(item));
            row.addView(view);
        }
    }

    private void click(AdapterItem item) {
        if (listener != null) {
            listener.onItemClick(item.itemId, item);
        }
    }
}
