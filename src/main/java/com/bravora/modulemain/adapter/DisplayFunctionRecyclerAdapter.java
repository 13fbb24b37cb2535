package com.bravora.modulemain.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.FunctionViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The function bar of the live and playback screens: one button per {@link FunctionViewInfo}
 * (icon and label, dimmed when disabled, pressed icon while on). Clicks, and touches of buttons
 * that listen to touch (hold-to-talk), go to the screen's listener. With a max count set, the
 * buttons share the bar's length so that that many fit.
 */
public class DisplayFunctionRecyclerAdapter extends RecyclerView.Adapter<DisplayFunctionRecyclerAdapter.FunctionHolder> {

    /** Told about clicks and, for buttons that listen to touch, touch events. */
    public interface OnFunctionClickListener {
        boolean onFunctionClick(View view, FunctionViewInfo info, int position);

        default boolean onFunctionTouch(View view, FunctionViewInfo info, int position, MotionEvent event) {
            return false;
        }
    }

    /** setItemSize orientation: the length given is the bar's height (a vertical bar). */
    public static final int SIZE_VERTICAL = 0;

    private final Context context;
    private final List<FunctionViewInfo> data = new ArrayList<>();
    private OnFunctionClickListener listener;
    private int maxCount;
    private int orientation = -1;
    private int barLength;

    public DisplayFunctionRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<FunctionViewInfo> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<FunctionViewInfo> getData() {
        return data;
    }

    /** Tells the click listener of a tap on the button, as if the user made it. */
    public boolean performClick(FunctionViewInfo info) {
        int position = data.indexOf(info);
        return listener != null && position >= 0 && listener.onFunctionClick(null, info, position);
    }

    public void setOnFunctionClickListener(OnFunctionClickListener listener) {
        this.listener = listener;
    }

    /** How many buttons share the bar's length; 0 keeps each button's own size. */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * The bar's length in pixels: its height for orientation {@link #SIZE_VERTICAL}, its width
     * otherwise.
     */
    public void setItemSize(int orientation, int length) {
        this.orientation = orientation;
        this.barLength = length;
    }

    @NonNull
    @Override
    public FunctionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_display_function, parent, false);
        return new FunctionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionHolder holder, int position) {
        FunctionViewInfo info = data.get(position);
        holder.shown = info;
        if (maxCount > 0 && barLength > 0 && orientation >= 0) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (orientation == SIZE_VERTICAL) {
                params.height = barLength / maxCount;
            } else {
                params.width = barLength / maxCount;
            }
            holder.itemView.setLayoutParams(params);
        }
        holder.icon.setImageResource(info.getCurrentImageResId());
        if (!TextUtils.isEmpty(info.getContentStr())) {
            holder.label.setText(info.getContentStr());
        } else if (info.getContentResId() != 0) {
            holder.label.setText(info.getContentResId());
        } else {
            holder.label.setText(null);
        }
        if (info.isPressed() && info.getPressedContentColorResId() != 0) {
            holder.label.setTextColor(context.getResources().getColor(info.getPressedContentColorResId()));
        } else {
            holder.label.setTextColor(holder.labelColors);
        }
        // a pressed key (sound on, recording) shows selected
        holder.itemView.setSelected(info.isPressed());
        holder.itemView.setEnabled(info.isEnabled());
        holder.itemView.setAlpha(info.isEnabled() ? 1f : 0.4f);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class FunctionHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;
        final ColorStateList labelColors;
        /** The function this button shows. */
        FunctionViewInfo shown;

        FunctionHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.kf);
            label = itemView.findViewById(R.id.nf);
            labelColors = label.getTextColors();
            // the function under the finger: a bar redrawn as the camera answers has no adapter
            // position for its buttons until it is laid out again
            itemView.setOnClickListener(v -> {
                int position = data.indexOf(shown);
                if (listener != null && position >= 0 && shown.isEnabled()) {
                    listener.onFunctionClick(v, shown, position);
                }
            });
            itemView.setOnTouchListener((v, event) -> {
                int position = getAdapterPosition();
                if (listener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                FunctionViewInfo info = data.get(position);
                return info.isEnabled() && info.isListenTouch() && listener.onFunctionTouch(v, info, position, event);
            });
        }
    }
}
