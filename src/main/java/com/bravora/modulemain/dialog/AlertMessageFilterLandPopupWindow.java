package com.bravora.modulemain.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.FilterTypeInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The landscape alarm list's type filter: the device's alarm types with a check each ("all" first,
 * exclusive of the others), check-all, cancel and confirm; confirm hands the checked types on.
 */
public class AlertMessageFilterLandPopupWindow extends PopupWindow {

    /** Hears the types confirmed. */
    public interface FilterListener {
        void onFilterTypesSelected(List<FilterTypeInfo> types);
    }

    RecyclerView mRecyclerView;

    private final Context context;
    private FilterListener filterListener;
    private final List<FilterTypeInfo> types = new ArrayList<>();
    private final List<String> checkedKeys = new ArrayList<>();

    public AlertMessageFilterLandPopupWindow(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.alert_filter_land_popup, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
        setWidth(DensityUtils.dip2px(context, 300.0f));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new TypeAdapter());
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    /** The types applied last (null or empty: all). */
    public void setFilterTypes(List<FilterTypeInfo> selected) {
        checkedKeys.clear();
        if (selected != null) {
            for (FilterTypeInfo info : selected) {
                checkedKeys.add(info.getKey());
            }
        }
    }

    /** Shows the device's types at the end edge over the anchor. */
    public void showAt(View anchorView, DeviceWrapper device) {
        types.clear();
        types.addAll(AlertMessageFilterDialog.typesOf(context, device));
        if (checkedKeys.isEmpty()) {
            checkedKeys.add("all");
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
        showAtLocation(anchorView, Gravity.END, 0, 0);
    }

    void onCancelClicked(View view) {
        dismiss();
    }

    void onCheckAllClicked(View view) {
        checkedKeys.clear();
        checkedKeys.add("all");
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    void onConfirmClicked(View view) {
        List<FilterTypeInfo> chosen = new ArrayList<>();
        for (FilterTypeInfo info : types) {
            if (checkedKeys.contains(info.getKey())) {
                chosen.add(info);
            }
        }
        dismiss();
        if (filterListener != null) {
            filterListener.onFilterTypesSelected(chosen);
        }
    }

    private void toggle(FilterTypeInfo info, boolean checked) {
        if (!checked) {
            checkedKeys.remove(info.getKey());
        } else if ("all".equals(info.getKey())) {
            checkedKeys.clear();
            checkedKeys.add("all");
        } else {
            checkedKeys.remove("all");
            checkedKeys.add(info.getKey());
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private class TypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            CheckBox box = new CheckBox(parent.getContext());
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(box) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FilterTypeInfo info = types.get(position);
            CheckBox box = (CheckBox) holder.itemView;
            box.setOnCheckedChangeListener(null);
            box.setText(info.getDesc());
            box.setChecked(checkedKeys.contains(info.getKey()));
            box.setOnCheckedChangeListener((v, checked) -> toggle(info, checked));
        }

        @Override
        public int getItemCount() {
            return types.size();
        }
    }
}
