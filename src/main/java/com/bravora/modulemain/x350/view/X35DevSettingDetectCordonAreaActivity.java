/*
 * Builds a grid of on/off cells from the view model's region split and row masks, and writes the
 * cells back as masks when confirm is tapped. The view model is loaded from the intent before the
 * grid is built, because the split and masks are read from it. Its view event with action 4097
 * closes the page. The cells are kept row by row in one list, which onConfirm reads back by row
 * and column.
 */
package com.bravora.modulemain.x350.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainDevSettingDetectAreaCordonBinding;
import com.bravora.modulemain.x350.model.X35DevSettingDetectCordonAreaVM;

import java.util.ArrayList;
import java.util.List;

/**
 * The detection area of a camera (the detection alarm page's area row, with "uid_key" and
 * "channel"): the camera's grid of cells, a tap turns a cell on or off, the confirm button sets
 * the cells on the camera as region detection and closes the page once the camera took them.
 */
public class X35DevSettingDetectCordonAreaActivity extends CommonActivity {

    /** The view model's state once the camera took the area. */
    private static final int STATE_SAVED = 4097;

    private X35DevSettingDetectCordonAreaVM viewModel;
    /**
     * Every cell in row-major order, at index row * columns + column.
     */
    private final List<TextView> cells = new ArrayList<>();
    private int rows;
    private int columns;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X35MainDevSettingDetectAreaCordonBinding binding = DataBindingUtil.setContentView(this, R.layout.x35_main_dev_setting_detect_area_cordon);
        viewModel = new ViewModelProvider(this).get(X35DevSettingDetectCordonAreaVM.class);
        viewModel.initData(getIntent());
        viewModel.markInitialized();
        viewModel.getViewEvent().observe(this, event -> {
            if (event != null && event.getAction() == STATE_SAVED) {
                finish();
            }
        });
        Integer[] split = viewModel.getRegionSplit();
        // A split that is missing or shorter than two entries gives 0 rows and 0 columns, so no
        // cells are built and confirm sends an empty mask list.
        rows = split == null || split.length < 2 ? 0 : split[0];
        columns = split == null || split.length < 2 ? 0 : split[1];
        List<Long> masks = viewModel.getRegionMasks();
        GridLayout grid = new GridLayout(this);
        // The grid is given at least one row and one column even when the split yields none.
        grid.setRowCount(Math.max(1, rows));
        grid.setColumnCount(Math.max(1, columns));
        int size = Math.round(32 * getResources().getDisplayMetrics().density);
        for (int row = 0; row < rows; row++) {
            // Rows past the end of the mask list start with every cell off.
            long mask = row < masks.size() ? masks.get(row) : 0;
            for (int column = 0; column < columns; column++) {
                TextView cell = new TextView(this);
                // Column c reads bit columns - 1 - c, so the leftmost column is the highest bit:
                // with 4 columns, mask 0b1001 starts the first and last cells on.
                cell.setSelected((mask >> (columns - 1 - column) & 1) != 0);
                showCell(cell);
                cell.setOnClickListener(v -> {
                    v.setSelected(!v.isSelected());
                    showCell((TextView) v);
                });
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                params.setMargins(1, 1, 1, 1);
                grid.addView(cell, params);
                cells.add(cell);
            }
        }
        LinearLayout root = (LinearLayout) binding.getRoot();
        root.addView(grid);
        TextView confirm = new TextView(this);
        confirm.setId(R.id.detect_area_confirm_btn);
        confirm.setGravity(Gravity.CENTER);
        confirm.setText(R.string.x35_main_confirm);
        confirm.setOnClickListener(this::onConfirm);
        root.addView(confirm);
    }

    private static void showCell(TextView cell) {
        cell.setBackgroundColor(cell.isSelected() ? 0x994D94FF : 0xFFEEF1F4);
    }

    /** Sets the cells on the camera: one mask a row, the leftmost column in the highest bit. */
    private void onConfirm(View view) {
        List<Long> masks = new ArrayList<>();
        for (int row = 0; row < rows; row++) {
            long mask = 0;
            for (int column = 0; column < columns; column++) {
                // Shifting left before each bit puts the first column highest, mirroring the read
                // in onCreate; cells on, off, off, on give 0b1001 = 9.
                mask = mask << 1 | (cells.get(row * columns + column).isSelected() ? 1 : 0);
            }
            masks.add(mask);
        }
        viewModel.setRegionMasks(masks);
        // Region mode is selected before saving so the camera takes the masks as region detection.
        viewModel.selectRegionMode();
        viewModel.saveSettings();
    }
}
