package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a device whose firmware can be upgraded (gateway, base station, each channel's
 * camera), one row each: a row that may be chosen has a check box, and a row being upgraded shows
 * its progress, then done.
 */
public class FirmwareUpdateRecyclerAdapter extends RecyclerView.Adapter<FirmwareUpdateRecyclerAdapter.Holder> {

    /**
     * Hears a row checked or unchecked: its position, and the position of the row it belongs under
     * (the same for a top row).
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(int parentPos, int mainPos);
    }

    /**
     * One upgradable part.
     */
    public static class ItemInfo {

        /**
         * Normal: chosen by its check box; EnableDismissChoose: may be chosen, unchecked at first;
         * UnEnable: cannot be upgraded; Ready: chosen and waiting for its turn; Updating:
         * upgrading (with progress); Complete: done.
         */
        public enum ItemState {
            Normal, EnableDismissChoose, UnEnable, Ready, Updating, Complete
        }

        private String title;
        private ItemState state;
        private String tag;
        private int progress;
        private boolean checked;
        private boolean showDivider;
        /**
         * Upgraded even where its version is current (the channel cameras with the gateway).
         */
        private boolean forced;
        /**
         * A locked row's choice cannot change (during an upgrade).
         */
        private boolean locked;

        public String getTitle() {
            return title;
        }

        public ItemState getState() {
            return state;
        }

        public void setState(ItemState state) {
            this.state = state;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        public boolean isForced() {
            return forced;
        }

        public void setForced(boolean forced) {
            this.forced = forced;
        }

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }
    }

    public static ItemInfo createItem(String title, ItemInfo.ItemState state) {
        ItemInfo item = new ItemInfo();
        item.title = title;
        item.state = state;
        item.checked = state == ItemInfo.ItemState.Normal;
        return item;
    }

    private final Context context;
    private List<ItemInfo> data = new ArrayList<>();
    private OnCheckChangedListener listener;

    public FirmwareUpdateRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ItemInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<ItemInfo> getData() {
        return data;
    }

    /**
     * True when no row that can be upgraded is chosen.
     */
    public boolean isNoneChecked() {
        for (ItemInfo item : data) {
            if (item.isChecked() && item.getState() != ItemInfo.ItemState.UnEnable) {
                return false;
            }
        }
        return true;
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_firmware_update, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ItemInfo item = data.get(position);
        holder.title.setText(item.getTitle());
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(item.isChecked());
        boolean choosable = item.getState() == ItemInfo.ItemState.Normal
                || item.getState() == ItemInfo.ItemState.EnableDismissChoose;
        holder.check.setEnabled(choosable && !item.isLocked());
        holder.check.setVisibility(item.getState() == ItemInfo.ItemState.Updating
                || item.getState() == ItemInfo.ItemState.Complete ? View.GONE : View.VISIBLE);
        if (item.getState() == ItemInfo.ItemState.Updating) {
            holder.state.setText(item.getProgress() + "%");
        } else if (item.getState() == ItemInfo.ItemState.Complete) {
            holder.state.setText(R.string.firmware_update_done);
        } else {
            holder.state.setText("");
        }
        holder.divider.setVisibility(item.isShowDivider() ? View.VISIBLE : View.GONE);
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            data.get(pos).setChecked(checked);
            if (listener != null) {
                listener.onCheckChanged(pos, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView state;
        final CheckBox check;
        final View divider;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.firmware_update_title_tv);
            state = itemView.findViewById(R.id.firmware_update_state_tv);
            check = itemView.findViewById(R.id.firmware_update_check_cb);
            divider = itemView.findViewById(R.id.firmware_update_divider);
        }
    }
}
