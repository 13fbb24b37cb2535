package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityDevSettingExcelScheduleBinding;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Locale;

/**
 * The weekly hours of an alarm as a grid (a column a weekday, Sunday first; a row an hour), opened
 * by the detection alarm page with the hour masks in "schedule" (bit h of a day is hour h); a tap
 * turns an hour on or off, the title bar's action hands the masks back in "schedule".
 */
public class X35DevSettingExcelScheduleActivity extends CommonActivity {

    private X35MainActivityDevSettingExcelScheduleBinding binding;
    private int[] schedule;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.x35_main_activity_dev_setting_excel_schedule);
        int[] given = getIntent().getIntArrayExtra("schedule");
        schedule = new int[7];
        if (given != null) {
            System.arraycopy(given, 0, schedule, 0, Math.min(7, given.length));
        }
        binding.titleBar.setTitle(getString(StringResourceIds.alarm_time_range));
        binding.titleBar.backButton.setOnClickListener(v -> finish());
        binding.titleBar.setActionText(getString(R.string.x35_main_confirm));
        binding.titleBar.actionButton.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("schedule", schedule));
            finish();
        });
        binding.timeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.timeRecyclerView.setAdapter(new CellAdapter(24, false));
        binding.scheduleView.setLayoutManager(new GridLayoutManager(this, 7));
        binding.scheduleView.setAdapter(new CellAdapter(24 * 7, true));
    }

    /** Whether hour h of weekday d (the cell h * 7 + d) is on. */
    private boolean isOn(int cell) {
        return (schedule[cell % 7] >> (cell / 7) & 1) != 0;
    }

    /** The hour labels (one a row) or the hour cells of the grid. */
    private class CellAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int count;
        private final boolean cells;

        CellAdapter(int count, boolean cells) {
            this.count = count;
            this.cells = cells;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(24 * parent.getResources().getDisplayMetrics().density)));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            if (!cells) {
                view.setText(String.format(Locale.ROOT, "%02d", position));
                return;
            }
            view.setBackgroundColor(isOn(position) ? 0xFF4D94FF : 0xFFEEF1F4);
            view.setOnClickListener(v -> {
                int cell = holder.getAdapterPosition();
                schedule[cell % 7] ^= 1 << (cell / 7);
                notifyItemChanged(cell);
            });
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }
}
