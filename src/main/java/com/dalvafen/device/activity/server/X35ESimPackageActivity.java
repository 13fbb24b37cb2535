/*
 * Shows the device id from the INTENT_SETUP_INFO extra and asks the cloud API for that device's
 * data packages. When any packages come back they fill the list; otherwise an empty-state text is
 * shown. The request is sent only when the extra carries an id, and its callback switches to the
 * UI thread and stops if the activity is finishing. Both the done button and the back key call
 * backToFirstActivity(true).
 */
package com.dalvafen.device.activity.server;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.adapter.X35ESimPackageAdapter;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.VirtualCardPackageInfo;

import java.io.IOException;

import app.cloud.ApiManager;

/**
 * Shown after a device with a virtual (eSIM) card is added: the device is on the account, and the
 * data packages its card can take are listed from the cloud; "done" goes back to the device list.
 */
public class X35ESimPackageActivity extends BaseActivity {

    /**
     * Created in onCreate before the request starts, so the callback always has an adapter to
     * fill.
     */
    private X35ESimPackageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_x35_esim_package);
        DeviceSetupInfo setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        RecyclerView packageRv = findViewById(R.id.esim_package_rv);
        packageRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new X35ESimPackageAdapter();
        packageRv.setAdapter(adapter);
        findViewById(R.id.esim_package_done_tv).setOnClickListener(v -> backToFirstActivity(true));
        // Without setup info or an id, no request is sent and the list stays empty. The empty text
        // keeps whatever visibility the layout gives it.
        if (setupInfo != null && setupInfo.getEseeId() != null) {
            ((TextView) findViewById(R.id.esim_package_device_tv)).setText(getString(R.string.device_id_format, setupInfo.getEseeId()));
            loadPackages(setupInfo.getEseeId());
        }
    }

    private void loadPackages(String eseeId) {
        // Sends the current user's access token with the device id. The result arrives in
        // onResultBack, which this code does not assume runs on the UI thread.
        ApiManager.peekInstance().getDataModule().getPackageList(UserPreferences.getInstance().getAccessToken(), eseeId,
                VirtualCardPackageInfo.class, new ResultCallback<Integer, VirtualCardPackageInfo>() {
                    @Override
                    public void onResultBack(Integer code, VirtualCardPackageInfo result, IOException e) {
                        // Views are touched only on the UI thread. The isFinishing check skips
                        // updating a screen that is closing.
                        runOnUiThread(() -> {
                            if (isFinishing()) {
                                return;
                            }
                            // Only code 1 with a non-empty data list counts as listed. A null
                            // code, another code, a null result or an empty list shows the empty
                            // text instead. For example, code 1 with two packages hides the empty
                            // text and hands both packages to the adapter.
                            boolean listed = code != null && code == 1 && result != null && result.getData() != null
                                    && !result.getData().isEmpty();
                            if (listed) {
                                adapter.setPackages(result.getData());
                            }
                            findViewById(R.id.esim_package_empty_tv).setVisibility(listed ? View.GONE : View.VISIBLE);
                        });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run; back leaves the screen
        // the same way as done.
        backToFirstActivity(true);
    }
}
