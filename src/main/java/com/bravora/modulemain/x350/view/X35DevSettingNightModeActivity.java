/*
 * Builds most of its page in code. A title bar and a RecyclerView go into the layout's
 * LinearLayout root, and an inner adapter reads the activity's items list. The view model posts
 * the option list and the selected index as Resource values. Each value refills or re-marks the
 * items, then redraws the whole list. Taps go to onOptionClick, which skips section rows, the
 * sensitivity row and the option already selected before asking the view model to apply one. Back
 * sets RESULT_OK only when the view model reports a saved change.
 */
package com.bravora.modulemain.x350.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityNightModeBinding;
import com.bravora.modulemain.databinding.X35MainDevSettingLayoutTitleBarBinding;
import com.bravora.modulemain.x350.bean.SummaryItem;
import com.bravora.modulemain.x350.model.X35DevSettingNightModeVM;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The night mode page of a camera (opened from its picture page): the light modes its channel
 * offers, the current one marked; choosing one sets it on the camera. The page reports RESULT_OK
 * when a mode was set, so the page that opened it shows the new one.
 */
public class X35DevSettingNightModeActivity extends CommonActivity {

    /** Section titles (3) and the sensitivity row (4) set nothing. */
    private static final int TYPE_SECTION = 3;
    private static final int TYPE_SENSITIVITY = 4;

    private X35DevSettingNightModeVM viewModel;
    /**
     * The one list the adapter reads. It is refilled in place by onOptions, and its selection
     * marks are changed by onSelected.
     */
    private final List<SummaryItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X35MainActivityNightModeBinding binding = DataBindingUtil.setContentView(this, R.layout.x35_main_activity_night_mode);
        LinearLayout root = (LinearLayout) binding.getRoot();
        X35MainDevSettingLayoutTitleBarBinding titleBar = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.x35_main_dev_setting_layout_title_bar, root, true);
        titleBar.setTitle(getString(StringResourceIds.night_mode_title));
        titleBar.backButton.setOnClickListener(v -> onBackPressed());
        recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.common_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new OptionAdapter());
        // Added after the title bar, so the list fills the space under it.
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewModel = new ViewModelProvider(this).get(X35DevSettingNightModeVM.class);
        viewModel.getOptionsLive().observe(this, this::onOptions);
        viewModel.getSelectedIndexLive().observe(this, this::onSelected);
        // A null loading value counts as false and hides the dialog.
        viewModel.getLoadingEvent().observe(this, show -> showLoading(Boolean.TRUE.equals(show)));
        viewModel.getToastEvent().observe(this, event -> {
            // A toast event with a null value shows nothing.
            if (event instanceof ValueEvent && ((ValueEvent<?>) event).getValue() != null) {
                ToastUtils2.showToast(this, String.valueOf(((ValueEvent<?>) event).getValue()));
            }
        });
        // Called only after every observer is registered.
        viewModel.initData(getIntent());
    }

    @Override
    public void onBackPressed() {
        // Without a saved change, the page closes with no result set.
        if (viewModel.isSaved()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void onOptions(Resource<List<SummaryItem>> options) {
        items.clear();
        // Cleared and refilled in place, because the adapter holds no copy of its own.
        items.addAll(options.getFirst());
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onSelected(Resource<Integer> index) {
        for (int i = 0; i < items.size(); i++) {
            // Only the item at the index is marked. For example, index 2 marks the third row
            // alone, and an index outside the list clears every mark.
            items.get(i).setSelected(i == index.getFirst());
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void onOptionClick(int position) {
        SummaryItem item = items.get(position);
        // Tapping a section title, the sensitivity row or the current option does nothing.
        if (item.getItemType() != TYPE_SECTION && item.getItemType() != TYPE_SENSITIVITY && !item.isSelected()) {
            viewModel.applyOption(position);
        }
    }

    private void showLoading(boolean show) {
        // No dialog is opened while the activity is finishing.
        if (show && !isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** One row an option: icon (the option's picture), title, summary and the mark of the current one. */
    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.x35_main_item_night_mode_option, parent, false);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SummaryItem item = items.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.night_mode_title_tv)).setText(item.getTitle());
            TextView summary = row.findViewById(R.id.night_mode_summary_tv);
            summary.setText(item.getSummary());
            // A null summary hides the summary view instead of leaving an empty line.
            summary.setVisibility(item.getSummary() == null ? View.GONE : View.VISIBLE);
            ImageView icon = row.findViewById(R.id.night_mode_icon_iv);
            // The badge count holds the icon's drawable resource id, and zero means no icon.
            icon.setVisibility(item.getBadgeCount() != 0 ? View.VISIBLE : View.GONE);
            if (item.getBadgeCount() != 0) {
                icon.setImageResource(item.getBadgeCount());
            }
            // The mark shows only on the option whose selection flag is set.
            row.findViewById(R.id.night_mode_selected_tv).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            // The position is read from the holder when the row is tapped, not when it is bound.
            row.setOnClickListener(v -> onOptionClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared items list.
            return items.size();
        }
    }
}
