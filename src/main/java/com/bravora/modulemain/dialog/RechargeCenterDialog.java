package com.bravora.modulemain.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that lists rows of text, each with an optional label in front (a step number), used
 * for the LTE recharge centre (the SIM cards' ICCIDs of a device) and, by its subclasses, for the
 * offline-help steps and the battery/signal card. Subclasses give their own layout and set the
 * list into a container of it with {@link #setupContainer}.
 */
public class RechargeCenterDialog extends Dialog {

    /**
     * One row: its type (0 header, 1 one of several ICCIDs, 2 the only ICCID; subclasses use their
     * own), its text and how it is laid out. Unset layout values keep the row's defaults.
     */
    public static class RechargeItem {
        public final int type;
        public Object content;
        public String label;
        public Integer gravity;
        public Float textSize;
        public float marginStart;
        public float marginBottom;

        public RechargeItem(int type, Object content) {
            this.type = type;
            this.content = content;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public void setMarginStart(float marginStartDp) {
            this.marginStart = marginStartDp;
        }

        public void setMarginBottom(float marginBottomDp) {
            this.marginBottom = marginBottomDp;
        }
    }

    /** Shows the rows; subclasses reach it to hand over their own rows. */
    protected class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<RechargeItem> data = new ArrayList<>();
        private float defaultTextSizePx;
        private int defaultGravity;

        public void setData(List<RechargeItem> items) {
            data.clear();
            if (items != null) {
                data.addAll(items);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView label = new TextView(parent.getContext());
            TextView content = new TextView(parent.getContext());
            defaultTextSizePx = content.getTextSize();
            defaultGravity = content.getGravity();
            row.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            row.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RechargeItem item = data.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            TextView label = (TextView) row.getChildAt(0);
            TextView content = (TextView) row.getChildAt(1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) row.getLayoutParams();
            params.setMarginStart(dp(item.marginStart));
            params.bottomMargin = dp(item.marginBottom);
            row.setLayoutParams(params);
            label.setText(item.label);
            label.setVisibility(item.label == null ? View.GONE : View.VISIBLE);
            content.setText(textOf(item));
            if (item.textSize != null) {
                content.setTextSize(item.textSize);
                label.setTextSize(item.textSize);
            } else {
                content.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSizePx);
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSizePx);
            }
            if (item.gravity != null) {
                content.setGravity(item.gravity);
            } else {
                content.setGravity(defaultGravity);
            }
            onBindItem(item, content, label);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    protected final Context mContext;
    protected final ItemAdapter mAdapter = new ItemAdapter();
    private List<RechargeItem> pendingData;

    public RechargeCenterDialog(Context context) {
        super(context);
        mContext = context;
    }

    /** The rows to show; returns this dialog so the call can be chained. */
    public RechargeCenterDialog setData(List<RechargeItem> items) {
        pendingData = items;
        mAdapter.setData(items);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initListener();
    }

    protected int getLayoutId() {
        return R.layout.dialog_recharge_center;
    }

    protected void initView() {
        TextView title = findViewById(R.id.recharge_center_title_tv);
        title.setText(StringResourceIds.lte_recharge);
        setupContainer(findViewById(R.id.recharge_center_content_ll), 0.0F, 8.0F);
        if (pendingData != null) {
            mAdapter.setData(pendingData);
        }
    }

    protected void initListener() {
        View close = findViewById(R.id.recharge_center_close_tv);
        if (close != null) {
            close.setOnClickListener(v -> dismiss());
        }
    }

    /** Puts the list into container, with the given horizontal and vertical padding in dp. */
    protected void setupContainer(ViewGroup container, float paddingHorizontalDp, float paddingVerticalDp) {
        RecyclerView list = new RecyclerView(mContext);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setPadding(dp(paddingHorizontalDp), dp(paddingVerticalDp), dp(paddingHorizontalDp), dp(paddingVerticalDp));
        list.setAdapter(mAdapter);
        container.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Subclasses restyle a bound row here; the base leaves it as bound. */
    protected void onBindItem(RechargeItem data, TextView content, TextView label) {
    }

    /** The text of a row; a header row without text shows the recharge prompt. */
    private CharSequence textOf(RechargeItem item) {
        if (item.content instanceof CharSequence) {
            return (CharSequence) item.content;
        }
        return item.type == 0 ? mContext.getString(StringResourceIds.lte_recharge_prompt) : String.valueOf(item.content);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
