package com.bradelor.moduleperson.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.util.LanguageTextUtil;
import com.bravora.commonutils.odm.JAHelp;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one help page from the ODM help config: a text row (type 0) shows its text in its
 * own size and colour, an image row (type 1) loads its picture with Glide. A row may come as one
 * entry or as its language variants, of which the app's language is shown.
 */
public class HelpPageRecycleAdapter extends RecyclerView.Adapter<HelpPageRecycleAdapter.RowHolder> {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_IMAGE = 1;

    private Context context;
    private final List<JAHelp.HelpsBean.RowsBean> rows = new ArrayList<>();
    private boolean separated;

    public HelpPageRecycleAdapter(Context context) {
        this.context = context;
    }

    /**
     * @param list      the page's rows, each a RowsBean or a list of its language variants
     * @param separated whether a divider runs between the rows (rows then get more padding)
     */
    @SuppressWarnings("unchecked")
    public void setData(List<?> list, boolean separated) {
        this.separated = separated;
        rows.clear();
        if (list != null) {
            for (Object row : list) {
                JAHelp.HelpsBean.RowsBean bean = row instanceof List
                        ? LanguageTextUtil.pick((List<JAHelp.HelpsBean.RowsBean>) row)
                        : (JAHelp.HelpsBean.RowsBean) row;
                if (bean != null) {
                    rows.add(bean);
                }
            }
        }
        notifyDataSetChanged();
    }

    /** Drops the rows and the context once the screen is gone. */
    public void release() {
        rows.clear();
        context = null;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType() == TYPE_IMAGE ? TYPE_IMAGE : TYPE_TEXT;
    }

    @NonNull
    @Override
    public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_IMAGE) {
            view = new ImageView(parent.getContext());
            ((ImageView) view).setAdjustViewBounds(true);
        } else {
            view = new TextView(parent.getContext());
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = (int) (parent.getResources().getDisplayMetrics().density * (separated ? 16 : 8));
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RowHolder holder, int position) {
        JAHelp.HelpsBean.RowsBean row = rows.get(position);
        if (holder.itemView instanceof ImageView) {
            Glide.with(holder.itemView).load(row.getValue()).into((ImageView) holder.itemView);
            return;
        }
        TextView textView = (TextView) holder.itemView;
        textView.setText(row.getValue());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        textView.setTextColor(holder.defaultTextColors);
        if (!TextUtils.isEmpty(row.getTextSize())) {
            try {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(row.getTextSize()));
            } catch (NumberFormatException ignored) {
                // the default size stays
            }
        }
        if (!TextUtils.isEmpty(row.getTextColor())) {
            try {
                textView.setTextColor(Color.parseColor(row.getTextColor()));
            } catch (IllegalArgumentException ignored) {
                // the default colour stays
            }
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final float defaultTextSize;
        final ColorStateList defaultTextColors;

        RowHolder(View itemView) {
            super(itemView);
            TextView text = itemView instanceof TextView ? (TextView) itemView : null;
            defaultTextSize = text != null ? text.getTextSize() : 0f;
            defaultTextColors = text != null ? text.getTextColors() : null;
        }
    }
}
