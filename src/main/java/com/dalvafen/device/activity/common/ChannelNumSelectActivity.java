package com.dalvafen.device.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.dalvafen.device.activity.base.BaseActivity;

/**
 * Picks a device's channel count for the add-by-IP/ID form: opened with the current count under
 * "intent_channel", it answers the chosen count under the same key.
 */
public class ChannelNumSelectActivity extends BaseActivity {

    private static final String[] COUNTS = {"1", "4", "8", "9", "16", "25", "32", "36", "64"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, COUNTS));
        setContentView(list);
        String current = getIntent().getStringExtra("intent_channel");
        for (int i = 0; i < COUNTS.length; i++) {
            if (COUNTS[i].equals(current)) {
                list.setItemChecked(i, true);
            }
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("intent_channel", COUNTS[position]));
            finish();
        });
    }
}
