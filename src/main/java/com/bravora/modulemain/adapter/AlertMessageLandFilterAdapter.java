/*
 * RecyclerView adapter for a checkable filter list, per its own comment on the landscape alert
 * list. Callers fill it with addItem, where each FilterItem wraps a payload of type T, an icon
 * resource id, a title and a checked flag. Tapping a row flips its flag unless the optional
 * ItemInterceptor returns true, and getSelectedItems collects the payloads of checked rows.
 * onBindViewHolder keeps the last applied check state and icon id in view tags to skip redundant
 * view updates.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：横屏告警列表筛选适配器
 *
 */
public class AlertMessageLandFilterAdapter<T> extends RecyclerView.Adapter {

    private Context context;
    private List<FilterItem> items;
    /**
     * When null, every tap toggles its row.
     */
    private ItemInterceptor<FilterItem> itemInterceptor;

    /**
     * Adding does not refresh the list; the caller has to notify the adapter afterwards.
     */
    public void addItem(T data, int type, String title, boolean checked) {
        FilterItem item = new FilterItem();
        item.setData(data);
        item.setType(type);
        item.setTitle(title);
        item.setChecked(checked);
        items.add(item);
    }

    public void selectAll() {
        for (FilterItem item : items) {
            item.setChecked(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SelectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R2.id.Fz)
        ImageView mTypeIv;
        @BindView(R2.id.Hz)
        TextView mTypeTv;
        @BindView(R2.id.av)
        ImageView mCheckIv;

        public SelectViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v ->  handleClick(v));
        }

        private void handleClick(View clickView) {
            int position = getAdapterPosition();
            // getAdapterPosition gives -1 while the row is being laid out or removed, so taps that
            // arrive then are dropped.
            if (position >= 0 && position < items.size()) {
                FilterItem item = items.get(position);
                // An interceptor that returns true consumes the tap and leaves the flag unchanged.
                if (itemInterceptor == null || !itemInterceptor.intercept(position, item)) {
                    item.setChecked(!item.checked);
                    notifyItemChanged(position);
                }
            }
        }
    }

    public interface ItemInterceptor<T> {
        boolean intercept(int position, T item);
    }

    /**
     * Like addItem, this does not notify the view.
     */
    public void clear() {
        items.clear();
    }

    /**
     * Returns the live list, so changes made by the caller affect the adapter directly.
     */
    public List<FilterItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public List<T> getSelectedItems() {
        List<T> list = new ArrayList<>();
        for (FilterItem item : items) {
            // The payload is stored as Object and cast back to T without a type check.
            if (item.checked) list.add((T) item.getData());
        }
        return list;
    }

    public void setItemInterceptor(ItemInterceptor<FilterItem> itemInterceptor) {
        this.itemInterceptor = itemInterceptor;
    }

    public class FilterItem {
        private Object data;
            /**
             * Used as a drawable resource id when the row is bound.
             */
            private int type;
            private String title;
        private boolean checked;

        public Object getData() {
                return data;
            }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setData(Object data) {
                this.data = data;
            }

        public void setType(int type) {
            this.type = type;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public AlertMessageLandFilterAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        SelectViewHolder vh = (SelectViewHolder) holder;

        boolean checked = item.isChecked();
        if (vh.mCheckIv.getVisibility() != View.VISIBLE) vh.mCheckIv.setVisibility(View.VISIBLE);
        // The tag records the last applied state, so alpha is set only when it changes: 1.0 for
        // checked and 0.35 for unchecked.
        Boolean tagChecked = (Boolean) vh.mCheckIv.getTag();
        if (tagChecked == null || tagChecked != checked) {
            vh.mCheckIv.setTag(checked);
            vh.mCheckIv.setAlpha(checked ? 1.0f : 0.35f);
        }

        String curText = vh.mTypeTv.getText().toString();
        if (TextUtils.isEmpty(curText) || !curText.equals(item.getTitle())) {
            vh.mTypeTv.setText(item.getTitle());
        }

        // The icon is reloaded only when a recycled holder last showed a different type id.
        Integer currentType = (Integer) vh.mTypeIv.getTag();
        if (currentType == null || currentType != item.getType()) {
            vh.mTypeIv.setTag(item.getType());
            vh.mTypeIv.setImageResource(item.getType());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlertMessageLandFilterAdapter.SelectViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.b0, parent, false));
    }

    /**
     * Payloads are not handled here; the parent class falls through to the full bind above.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }
}
