package com.dalvafen.device.mvp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvafen.device.R;
import com.dalvafen.device.contract.AddDeviceView;
import com.dalvafen.device.guide.BaseStationMatchPresenter;

import java.util.ArrayList;

/**
 * Adds the base station of the guide (setup info "setup_info") to the account while the user
 * waits: BaseStationMatchPresenter connects to it and runs the add steps. On success the channels
 * are named next (X35BaseStationChannelNameActivity); on failure the reasons are shown
 * (X35BaseStationFailedActivity, "reason_list"); when the device asks for its password, the user
 * types it and the presenter tries again with it.
 */
public class X35BaseStationMatchActivity extends X35BaseMvpActivity implements AddDeviceView {
    private final BaseStationMatchPresenter presenter = new BaseStationMatchPresenter();
    private TextView stateTv;
    private EditText passwordEdt;
    private TextView retryTv;

    @Override
    protected int getLayoutResId() {
        return R.layout.device_activity_base_station_match;
    }

    @Override
    protected void attachPresenter() {
        registerPresenter(presenter);
    }

    @Override
    protected void init() {
        setTitleText(getString(R.string.device_base_station_match_title));
        stateTv = findViewById(R.id.match_state_tv);
        passwordEdt = findViewById(R.id.match_password_edt);
        retryTv = findViewById(R.id.match_retry_tv);
        retryTv.setText(R.string.device_next);
        retryTv.setOnClickListener(v -> retryWithPassword());
        showWaiting();
        presenter.initFromIntent(getIntent());
        presenter.bindActivity(this);
    }

    private void showWaiting() {
        stateTv.setText(R.string.device_base_station_matching);
        passwordEdt.setVisibility(android.view.View.GONE);
        retryTv.setVisibility(android.view.View.GONE);
    }

    private void retryWithPassword() {
        String password = passwordEdt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            return;
        }
        showWaiting();
        presenter.setUid(password);
    }

    @Override
    public void onAddFinished() {
        stateTv.setText(R.string.device_base_station_password);
        passwordEdt.setVisibility(android.view.View.VISIBLE);
        retryTv.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void onAddResult(boolean result, @Nullable ArrayList<String> channels) {
        Bundle state = presenter.saveState();
        Intent intent = new Intent(this, result ? X35BaseStationChannelNameActivity.class
                : X35BaseStationFailedActivity.class);
        intent.putExtras(state);
        if (!result && channels != null) {
            intent.putStringArrayListExtra("reason_list", channels);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }
}
