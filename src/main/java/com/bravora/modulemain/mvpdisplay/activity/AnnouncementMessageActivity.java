package com.bravora.modulemain.mvpdisplay.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseActivity;

/**
 * Shows an announcement of the system messages (category "4") in full: the message's text comes
 * under "message_content", the page it was opened from under "from".
 */
public class AnnouncementMessageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_message);
        initTitleBar();
        setTitleText(getString(R.string.announcement_message_title));
        TextView content = findViewById(R.id.announcement_content_tv);
        content.setText(getIntent().getStringExtra("message_content"));
    }
}
