package com.bradelor.moduleperson.activity.systemmessage;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bravora.modulemain.mvpdisplay.fragment.X35SystemMessageFragment;

/**
 * The account's system and share messages on a screen of their own (the messages page of the home
 * screen's message tab).
 */
public class SystemMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(android.R.id.custom);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.custom, new X35SystemMessageFragment()).commitNow();
        }
    }
}
