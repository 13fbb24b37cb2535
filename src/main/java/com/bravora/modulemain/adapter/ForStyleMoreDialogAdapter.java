/*
 * Builds the rows of a "more" dialog list from items added one at a time, where each item's type
 * number identifies it to the caller. An item with image resource 0 is shown as a switch row, and
 * any other item as an icon row with a title and an optional styled sub title. Icon rows report
 * taps through the shared listener with checked false, and switch rows report user toggles with
 * the new state. A touch-time check drops switch changes that happen while rows are rebound, and
 * setItemChecked changes a row's stored state by type.
 */
package com.bravora.modulemain.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 当使用more形式时用来显示的more dialog;
 * 能够支持多种类型；
 */
public class ForStyleMoreDialogAdapter extends RecyclerView.Adapter {

    /**
     * One row's data: type is the caller's identifier, imageRes also decides the row's view type,
     * and textColor and backgroundRes are resource ids where 0 means keep the layout's default.
     */
    private class MoreItem{

        private int type;

        private String text;

        private int imageRes;

        private int textColor;

        private Boolean checked;

        private String subText;

        private int backgroundRes;

        public String getSubText() { return subText; }

        public int getBackgroundRes() { return backgroundRes; }

        public int getTextColor() { return textColor; }

        public int getImageRes() { return imageRes; }

        public String getText() { return text; }

        /**
         * A null state reads as false, so a row never given a state counts as unchecked.
         */
        public Boolean getChecked() { return checked != null ? checked : false; }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public int getType() { return type; }

        public void setSubText(String subText) { this.subText = subText; }

        public void setBackgroundRes(int backgroundRes) { this.backgroundRes = backgroundRes; }

        public void setTextColor(int textColor) { this.textColor = textColor; }

        public void setImageRes(int imageRes) { this.imageRes = imageRes; }

        public void setText(String text) { this.text = text; }

        public void setType(int type) { this.type = type; }
    }

    /**
     * Row order here is display order, and RecyclerView positions index straight into this list.
     */
    private List<MoreItem> items = new ArrayList<>();

    private Context context;

    private OnItemClickListener listener;

    public ForStyleMoreDialogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Passes an empty sub title, which makes onBindViewHolder hide the sub title view, and zero
     * colour and background so the layout defaults apply.
     */
    public void addTextItem(int type, int source, String text) {

        addTextItemWithExtra(type, source, text, "", 0, 0);
    }

    public void addTextItemWithExtra(int type, int source, String text, String subText, int textColor, int textBackground) {

        addItem(type, source, false, text, subText, textColor, textBackground);
    }

    /**
     * Every add calls notifyDataSetChanged, so adding n rows one after another rebinds the whole
     * list n times.
     */
    public void addItem(int type, int source, boolean checked, String text, String subText, int textColor, int textBackground) {

        MoreItem item = new MoreItem();
        item.setType(type);
        item.setImageRes(source);
        item.setText(text);
        item.setSubText(subText);
        item.setChecked(checked);
        item.setTextColor(textColor);
        item.setBackgroundRes(textBackground);

        items.add(item);

        notifyDataSetChanged();
    }

    /**
     * Image resource 0 is what makes getItemViewType return 1, so this row gets the switch layout.
     */
    public void addSwitchItem(int type, boolean checked, String text) {

        addItem(type, 0, checked, text, "", 0, 0);
    }

    /**
     * Inflates without attaching, so the parent only supplies layout params and RecyclerView
     * attaches the view itself.
     */
    protected final View inflateView(int layout, ViewGroup parent) {

        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    public void setOnItemClickListener(OnItemClickListener listener) { this.listener = listener; }

    /**
     * 将该item设置为对应的状态;
     * 单个;
     */
    public void setItemChecked(int type, boolean checked) {

        // Scans from the end and stops at the first match, so when several rows share a type only
        // the last one added is changed.
        for (int i = items.size() - 1; i >= 0; i--) {

            MoreItem item = items.get(i);

            if (item.getType() == type) {

                /**
                 * 当与现有状态不同时进行修改;
                 * 避免引起多次刷新;
                 */
                if (item.getChecked() != checked) {

                    item.setChecked(checked);
                    notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View type 1 (image resource 0) gets the switch layout, and every other view type gets
        // the icon layout.
        switch (viewType) {
            case 1:
                return new ForStleSwitchHolder(inflateView(R.layout.item_more_dialog_switch, parent));

            default:
                return new ForStleHolder(inflateView(R.layout.item_more_dialog, parent));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final MoreItem item = items.get(position);
        // Switch rows only need their title and state here, because their toggles are handled by
        // the listener installed in the holder.
        if (holder instanceof ForStleSwitchHolder) {

            ((ForStleSwitchHolder) holder).titleTv.setText(item.getText());
            ((ForStleSwitchHolder) holder).switchButton.setChecked(item.getChecked());
            return;
        }
        ((ForStleHolder)holder).iconIv.setImageResource(item.getImageRes());
        ((ForStleHolder)holder).titleTv.setText(item.getText());
        ((ForStleHolder)holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {

                    listener.onItemClick(item.getText(), false, item.getType());
                }
            }
        });

        // Sub title styling is reset on every bind because holders are reused, so a recycled view
        // does not keep the previous row's colour or background.
        if (!item.getSubText().equals("")) {

            ((ForStleHolder)holder).subTitleTv.setVisibility(View.VISIBLE);
            ((ForStleHolder)holder).subTitleTv.setText(item.getSubText());
            // A positive value is treated as a colour resource id and resolved through the
            // resources, not used as a raw colour value.
            if (item.getTextColor() > 0) {
                ((ForStleHolder)holder).subTitleTv.setTextColor(context.getResources().getColor(item.getTextColor()));
            } else {
                ((ForStleHolder)holder).subTitleTv.setTextColor(((ForStleHolder)holder).defaultSubColors);
            }
            if (item.getBackgroundRes() > 0) {
                ((ForStleHolder)holder).subTitleTv.setBackgroundResource(item.getBackgroundRes());
            } else {
                ((ForStleHolder)holder).subTitleTv.setBackground(((ForStleHolder)holder).defaultSubBackground);
            }
        } else {
            ((ForStleHolder)holder).subTitleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item added with addSwitchItem has image resource 0 and maps to 1, while
        // addTextItem with a drawable id maps to 0.
        return items.get(position).getImageRes() == 0 ? 1 : 0;
    }


    public class ForStleHolder extends RecyclerView.ViewHolder{

        ImageView iconIv;
        TextView titleTv;
        TextView subTitleTv;

        // The layout's own sub title styling, restored when a row does not set its own.
        ColorStateList defaultSubColors;
        Drawable defaultSubBackground;

        RelativeLayout container;

        public ForStleHolder(@NonNull View itemView) {
            super(itemView);

            iconIv = (ImageView) itemView.findViewById(R.id.iv_icon);
            titleTv = (TextView) itemView.findViewById(R.id.tv_info);
            subTitleTv = itemView.findViewById(R.id.tv_sub_info);
            defaultSubColors = subTitleTv.getTextColors();
            defaultSubBackground = subTitleTv.getBackground();

            container = itemView.findViewById(R.id.rl_more_dFrag_container);
        }
    }

    public class ForStleSwitchHolder extends RecyclerView.ViewHolder {
        SwitchButton switchButton;
        TextView titleTv;

        /**
         * Time of the latest finger lift on the switch, zero until the first touch, so a change
         * before any touch is ignored.
         */
        private long lastTouchTime;

        public ForStleSwitchHolder(@NonNull View itemView) {
            super(itemView);
            switchButton = (SwitchButton) itemView.findViewById(R.id.switchBtn);
            titleTv = (TextView) itemView.findViewById(R.id.tv_info);

            RelativeLayout container = itemView.findViewById(R.id.rl_more_dFrag_container);

            switchButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the lift is recorded, and returning false lets the switch still handle
                    // the touch and toggle itself.
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        lastTouchTime = System.currentTimeMillis();
                    }
                    return false;
                }
            });

            switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton button, boolean isChecked, boolean byUser) {
                    // A negative position means the holder is not bound to a row, so there is no
                    // item to update.
                    int index = getAdapterPosition();
                    if (index < 0) {
                        return;
                    }

                    /**
                     * 因为在recycler view刷新时会修改switch的状态；
                     * 将recycler view刷新后的状态修改会通知到此方法中；
                     */
                    if (System.currentTimeMillis() - lastTouchTime > 500) {
                        // Example: a lift at 1000 ms and a change at 1200 ms differ by 200, so the
                        // change is handled; a change at 2000 ms from a rebind differs by 1000 and
                        // stops here.
                        return;
                    }

                    MoreItem item = items.get(index);

                    // The switch already shows the new state, so only the stored item is updated,
                    // which keeps a later rebind from reverting it.
                    item.setChecked(isChecked);

                    if (listener != null) {

                        listener.onItemClick(item.getText(), isChecked, item.getType());
                    }
                }
            });
        }
    }

    /**
     * Receives the row's text, its state (false for icon rows) and its type.
     */
    public interface OnItemClickListener {

        void onItemClick(String text, boolean checked, int type);
    }
}
