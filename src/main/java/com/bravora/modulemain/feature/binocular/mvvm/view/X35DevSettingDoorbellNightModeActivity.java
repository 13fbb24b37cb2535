/*
 * Shows a list of modes from the night-mode view model, marks the chosen one and sends a tap on
 * any other row back to the view model. onCreate builds the page in code and connects four
 * view-model streams to the shared item list, the loading dialog and toasts. It then starts the
 * view model with the launching intent. The options stream replaces the rows and the index stream
 * then marks one of them. The adapter reads the rows on every bind and every tap.
 */
package com.bravora.modulemain.feature.binocular.mvvm.view;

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
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainDevSettingLayoutTitleBarBinding;
import com.bravora.modulemain.feature.binocular.mvvm.model.X35DevSettingDoorbellNightModeVm;
import com.bravora.modulemain.x350.bean.SummaryItem;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture page of a two-lens doorbell (opened from its settings menu with the device's
 * "uid_key"): its night modes (auto, night, daylight), the doorbell's one marked; choosing one sets
 * it on the doorbell.
 */
public class X35DevSettingDoorbellNightModeActivity extends CommonActivity {

    private X35DevSettingDoorbellNightModeVm viewModel;
    /**
     * Shared by the observers, which fill and mark these rows, and by the adapter, which reads
     * them at bind and tap time. It is cleared and refilled in place, so the adapter always reads
     * this same list.
     */
    private final List<SummaryItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Created on the first show, then reused for every later show and hide.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's root must be a LinearLayout, because the title bar and the list are stacked
        // into it below.
        LinearLayout root = (LinearLayout) DataBindingUtil.setContentView(this, R.layout.x35_main_activity_night_mode).getRoot();
        // Inflated with attachToRoot set to true, so the title bar joins the root before the list
        // and sits above it.
        X35MainDevSettingLayoutTitleBarBinding titleBar = DataBindingUtil.inflate(getLayoutInflater(),
                R.layout.x35_main_dev_setting_layout_title_bar, root, true);
        titleBar.setTitle(getString(StringResourceIds.yK));
        titleBar.backButton.setOnClickListener(v -> onBackPressed());
        // The list is built in code and given common_list_rv as its id. Its layout params make it
        // fill the rest of the root.
        recyclerView = new RecyclerView(this);
        recyclerView.setId(R.id.common_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new OptionAdapter());
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewModel = new ViewModelProvider(this).get(X35DevSettingDoorbellNightModeVm.class);
        // Each new option list replaces all the rows. Any selection flags the new items carry stay
        // until the next index arrives.
        viewModel.getOptionsLiveData().observe(this, options -> {
            items.clear();
            items.addAll(options.getFirst());
            recyclerView.getAdapter().notifyDataSetChanged();
        });
        // Marks the row whose position equals the index and clears all the others. For example,
        // index 1 over three rows selects only row 1. An index outside the rows leaves no row
        // marked.
        viewModel.getSelectedIndexLiveData().observe(this, index -> {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setSelected(i == index.getFirst());
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        });
        // A null or false value hides the dialog.
        viewModel.getLoadingEvent().observe(this, show -> showLoading(Boolean.TRUE.equals(show)));
        viewModel.getToastEvent().observe(this, event -> {
            // Only value events with a non-null value are shown. The value becomes text through
            // String.valueOf.
            if (event instanceof ValueEvent && ((ValueEvent<?>) event).getValue() != null) {
                ToastUtils2.showToast(this, String.valueOf(((ValueEvent<?>) event).getValue()));
            }
        });
        // Runs after every observer is in place and hands the view model the intent that opened
        // this page.
        viewModel.initData(getIntent());
    }

    private void showLoading(boolean show) {
        // A show request that arrives while the activity is finishing falls to the hide branch. It
        // then dismisses a dialog that is showing instead of opening a new one.
        if (show && !isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** One row a mode: its picture, title, summary and the mark of the doorbell's one; a tap sets it. */
    private class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.x35_main_item_night_mode_option, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SummaryItem item = items.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.night_mode_title_tv)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.night_mode_summary_tv)).setText(item.getSummary());
            ImageView icon = row.findViewById(R.id.night_mode_icon_iv);
            // Visibility is set again on each bind because rows are reused.
            icon.setVisibility(View.VISIBLE);
            // The item's badge count is used as the icon's drawable resource id.
            icon.setImageResource(item.getBadgeCount());
            row.findViewById(R.id.night_mode_selected_tv).setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            row.setOnClickListener(v -> {
                // The position is read when the row is tapped, not when it was bound, so a row
                // that has moved sends its current position. Tapping the row that is already
                // marked sends nothing.
                if (!items.get(holder.getAdapterPosition()).isSelected()) {
                    viewModel.setNightMode(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
