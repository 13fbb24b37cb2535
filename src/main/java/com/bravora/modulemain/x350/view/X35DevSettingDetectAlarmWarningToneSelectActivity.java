/*
 * Shows the alarm tones the view model lists and lets the user pick, record and save one. The view
 * model drives the screen through events. The list event fills the local rows and the mark, and
 * the index event moves the mark. The record event starts the recording page, whose result goes
 * back to the view model. The name event sets the result, and the intent event sets it and closes
 * the page. Row taps are passed to the view model by adapter position, and initData runs only
 * after every observer is registered.
 */
package com.bravora.modulemain.x350.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.base.CommonActivity;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.modulemain.R;
import com.bravora.modulemain.databinding.X35MainActivityCommonListBinding;
import com.bravora.modulemain.x350.bean.CheckableItem;
import com.bravora.modulemain.x350.model.X35DevSettingDetectAlarmWarningToneSelectVM;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm tone of a camera (the alarm sound page's tone row, with "uid_key", "channel" and
 * "tone_index"): the default tone, the cloud's tones, the camera's recorded tone and a row to
 * record one; a tap picks (and plays) a tone, the title bar's action sets it on the camera and
 * hands its name back ("tone_name").
 */
public class X35DevSettingDetectAlarmWarningToneSelectActivity extends CommonActivity {

    private X35DevSettingDetectAlarmWarningToneSelectVM viewModel;
    /**
     * The rows the adapter shows; the list is replaced as a whole on each list event.
     */
    private final List<CheckableItem> tones = new ArrayList<>();
    /**
     * Index of the marked row, -1 when none; the adapter colours only this position.
     */
    private int selected = -1;
    private ToneAdapter adapter;

    /**
     * Registered as a field initializer so it exists before the activity starts, as the result API
     * needs; the recording page's result goes straight to the view model.
     */
    private final ActivityResultLauncher<Intent> recordLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> viewModel.onToneResult(result));

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        X35MainActivityCommonListBinding binding = DataBindingUtil.setContentView(this, R.layout.x35_main_activity_common_list);
        binding.setLifecycleOwner(this);
        binding.setTitle(getString(StringResourceIds.detection_alarm_sound_title));
        binding.titleBar.backButton.setOnClickListener(v -> finish());
        binding.titleBar.actionButton.setText(R.string.x35_main_confirm);
        binding.titleBar.actionButton.setOnClickListener(v -> viewModel.saveTone());
        adapter = new ToneAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(X35DevSettingDetectAlarmWarningToneSelectVM.class);
        viewModel.getToneListEvent().observe(this, this::showTones);
        viewModel.getSelectedIndexEvent().observe(this, index -> {
            selected = index.getData();
            adapter.notifyDataSetChanged();
        });
        viewModel.getRecordEvent().observe(this, intent -> recordLauncher.launch(intent.getData()));
        // The result is set but the page stays open, so leaving by the back button still returns
        // the picked tone's name.
        viewModel.getToneNameEvent().observe(this, name ->
                setResult(RESULT_OK, new Intent().putExtra("tone_name", name.getData())));
        viewModel.getIntentEvent().observe(this, result -> {
            setResult(RESULT_OK, result.getData());
            finish();
        });
        viewModel.initData(getIntent());
    }

    private void showTones(Resource<List<CheckableItem>> list) {
        tones.clear();
        tones.addAll(list.getData());
        // The mark is recomputed from the items: if several are checked the last one wins, and if
        // none is it stays -1.
        selected = -1;
        for (int i = 0; i < tones.size(); i++) {
            if (tones.get(i).isChecked()) {
                selected = i;
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        // Playback of a picked tone stops whenever the page leaves the foreground.
        viewModel.stopPlayback();
        super.onPause();
    }

    /** One row a tone, the picked one marked. */
    private class ToneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(48 * parent.getResources().getDisplayMetrics().density)));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            view.setText(tones.get(position).getTitle());
            // The picked row is drawn blue and every other row dark grey.
            view.setTextColor(position == selected ? 0xFF4D94FF : 0xFF2A363E);
            // The position is read at tap time rather than captured at bind time, so it stays
            // right after rows move.
            view.setOnClickListener(v -> viewModel.onItemClicked(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return tones.size();
        }
    }
}
