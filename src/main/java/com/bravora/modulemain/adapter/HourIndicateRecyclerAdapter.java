/*
 * Holds selected and highlighted flags for hours 0 to 23 and shows them as rows labelled "0h" to
 * "23h", six to the width given by setItemWidth. Selections are set and read as 24-bit masks where
 * bit i is hour i. A tap asks the listener and toggles the hour only when it returns true.
 * Selected hours show the icon and the selected colour, while highlighting only colours hours that
 * are not selected.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用来作为小时选择的RecyclerView适配器；
 * 以填满父布局的方式呈现，并支持点击选择；
 */
public class HourIndicateRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //是否全选状态
    private boolean allSelected;

    private Context context;

    /**
     * Both lists get 24 entries in the constructor, and the index is the hour.
     */
    private List<Boolean> selected, highlighted;

    /**
     * 用于保存item的总宽度;
     * 在进行渲染时分别分配item布局的width;
     */
    private int totalWidth;

    private OnHourSelectListener listener;

    /**
     * Out-of-range indexes are ignored, and the list is not refreshed, so the caller must notify
     * for the change to show.
     */
    public void setSelected(int index, boolean isSelected) {
        if (index >= 0 && index < selected.size()) {
            selected.set(index, isSelected);
        }
    }

    /**
     * Returns the live list, so changes made through it change the adapter's state.
     */
    public List<Boolean> getSelected() {
        return selected;
    }

    public HourIndicateRecyclerAdapter(Context context) {
        this.context = context;
        selected = new ArrayList<>();
        highlighted = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            selected.add(false);
            highlighted.add(false);
        }
    }

    @Override
    public int getItemCount() {
        return selected.size();
    }

    public boolean isSelected(int index) {
        Boolean result = selected.get(index);

        return result != null ? result : false;
    }

    /**
     * Only updated inside getSelectionMask, so it reflects the selection as of the last mask read.
     */
    public boolean isAllSelected() { return allSelected; }

    @NonNull
    @Override
    public HourHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_hour_indicate, parent, false);
        // Example: a width of 720 gives each row 120, so six rows fill it; with no width set, the
        // layout's own width stays.
        if (totalWidth > 0) {

            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width= totalWidth / 6;
            view.setLayoutParams(lp);
        }
        return new HourHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        /**
         * 判断该位置是否应该显示选中的效果;
         */
        ((HourHolder)holder).hourTv.setText(position +"h");
        // Highlighting is checked only for unselected hours, so a selected hour keeps the selected
        // colour.
        if (selected.get(position)) {

            ((HourHolder)holder).hourIv.setVisibility(View.VISIBLE);
            ((HourHolder)holder).hourTv.setTextColor(context.getResources().getColor(R.color.hour_text_selected));
        } else {

            ((HourHolder)holder).hourIv.setVisibility(View.GONE);
            if (highlighted.get(position)) {

                ((HourHolder)holder).hourTv.setTextColor(context.getResources().getColor(R.color.hour_text_highlighted));

            } else {

                ((HourHolder)holder).hourTv.setTextColor(context.getResources().getColor(R.color.hour_text_normal));
            }
        }
    }

    public void setSelectedHours(int hours) {
        setSelectionMasks(hours, 0);
    }

    /**
     * Example: a selected mask of 5 (binary 101) selects hours 0 and 2; bits above 23 are never
     * read, and every hour whose bit is clear is cleared.
     */
    public void setSelectionMasks(int selected, int highlighted) {
        for (int i = 0; i < 24; i++) {
            if ((selected & 0x01) > 0) {

                this.selected.set(i, true);
            } else {

                this.selected.set(i, false);
            }
            selected >>= 1;
        }

        for (int i = 0; i < 24; i++) {
            if ((highlighted & 0x01) > 0) {

                this.highlighted.set(i, true);
            } else {

                this.highlighted.set(i, false);
            }
            highlighted >>= 1;
        }
        notifyDataSetChanged();
    }

    public void setOnHourSelectListener(OnHourSelectListener selectListener) {
        listener = selectListener;
    }

    /**
     * 需要传入填充父布局的宽度；
     */
    public void setItemWidth(int width) {

        totalWidth = width;
        notifyDataSetChanged();
    }

    public int getSelectionMask() {
        int result = 0x00;
        allSelected = true;
        // Walks from hour 23 down, setting the low bit and shifting left between hours, so hour i
        // ends in bit i. Example: with hours 0 and 2 only, result goes 1, shifted to 2, then 4,
        // then 4 OR 1 gives 5.
        for (int i = selected.size() - 1; i >= 0; i--) {

            boolean selectd = selected.get(i);
            if (selectd) {

                result |= 0x01;
            } else {

                allSelected = false;
            }
            // Skipping the shift after hour 0 keeps hour 0 in bit 0.
            if (i != 0) {
                result <<= 1;
            }
        }
        return result;
    }

    /**
     * Returning false, or having no listener set, leaves the hour unchanged.
     */
    public interface OnHourSelectListener {

        /**
         * 如果应该修改，返回true即可
         */
        boolean onHourSelect(boolean isSelect, int index);
    }

    public class HourHolder extends RecyclerView.ViewHolder {

        @BindView(7006)
        RelativeLayout hourLl;

        @BindView(7007)
        TextView hourTv;

        @BindView(7005)
        ImageView hourIv;

        public HourHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @OnClick(7006)
        void onItemClicked() {

            int index = getAdapterPosition();

            // Guards against a negative position and against positions that are stale after a
            // refresh.
            if (index < 0 || index >= selected.size()) {

                return;
            }

            boolean isSelect = !selected.get(index);
            boolean allow = false;

            if (listener != null) {

                allow = listener.onHourSelect(isSelect, index);
            }

            //当允许通过时，才进行修改；
            if (allow) {

                selected.set(index, isSelect);
                // Only this row is rebound, and the mask is not recomputed until getSelectionMask
                // is called.
                notifyItemChanged(index);
            }
        }
    }
}
