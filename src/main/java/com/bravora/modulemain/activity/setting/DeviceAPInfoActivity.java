/*
 * Lets the user change a device's password. One editable row collects the new password, and the
 * modify button validates it and asks ConnectManager to change it, sending it encrypted along with
 * the device's current user and password. The answer comes back as a local broadcast.
 * DeviceEventReceiver matches that broadcast to this device by its connect key and passes it to
 * handleModifyResult, which finishes the screen on success. The same receiver shows or hides an
 * alert banner on connection-state broadcasts, and both receivers call checkNetworkState on
 * connectivity changes. isModifying decides whether the back key opens the exit confirmation.
 */
package com.bravora.modulemain.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.core.connect.ConnectManager;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DeviceAPInfoActivity extends BaseSettingActivity {

    /**
     * ButterKnife.bind in onCreate binds these views; they are null before that call.
     */
    @BindView(8550)
    JARecyclerView mRecyclerView;
    @BindView(4881)
    LinearLayout mAlertLl;
    @BindView(5306)
    TextView mModifyTv;
    @BindView(8985)
    SwipeRefreshLayout mRefreshLayout;

    private DeviceInfo device;
    private SettingItemInfo apInfoItem;
    private LoadingDialog loadingDialog;
    private ConnectivityReceiver connectivityReceiver;
    private DeviceEventReceiver eventReceiver;
    private ButtonDialog alertDialog;
    /**
     * Becomes true once the back view or the modify button is used, and false again when a modify
     * result arrives. While it is true, the back key opens the exit dialog.
     */
    private boolean isModifying;
    /**
     * Set before validation, so it holds the last typed text even when validation rejects it.
     */
    private String pendingPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the focused password field visible above the soft keyboard without
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.D0);
        ButterKnife.bind(this);

        // Must come before initViews, because it reads the device extra that initViews checks.
        registerReceivers();

        initViews();


    }

    private void registerReceivers() {
        device = (DeviceInfo) getIntent().getSerializableExtra("bundle_device_info");

        eventReceiver = new DeviceEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_remote_data");
        filter.addAction("ja_result_connect");
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(eventReceiver, filter);

        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter InternetFilter = new IntentFilter();
        InternetFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Also registered with the system, because connectivity changes are platform broadcasts
        // rather than LocalBroadcastManager ones.
        registerReceiver(connectivityReceiver, InternetFilter);
    }

    private void initViews() {
        setBaseTitle(getSourceString(StringResourceIds.D8));

        mModifyTv.setBackgroundColor(getResources().getColor(R.color.A));
        mModifyTv.setText(getSourceString(StringResourceIds.P1));

        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setRefreshing(true);

        // With no device, the list and the loading dialog are never created and the spinner keeps
        // running. The click handlers check device first.
        if (device == null) {
            return;
        }
        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<SettingItemInfo> itemList = new ArrayList<>();
        apInfoItem = SettingItemRecyclerAdapter.createItem(1,
                "", "", getSourceString(StringResourceIds.b0));
        apInfoItem.setNextIcon(false);
        apInfoItem.setContentGravity(Gravity.START);
        itemList.add(apInfoItem);
        adapter.setItems(itemList);

        mRefreshLayout.setRefreshing(false);

        loadingDialog = new LoadingDialog(this);
    }

    @OnClick(5614)
    void onClickBack(View v) {
        if (apInfoItem != null && device != null && !TextUtils.isEmpty(apInfoItem.getEditContent())) {
            isModifying = true;
        }
        // Set no matter what the check above found, so after one tap on the back view the hardware
        // back key also opens the dialog.
        isModifying = true;
        showExitDialog();
    }


    private void showExitDialog() {
        if (alertDialog == null) {
            alertDialog = new ButtonDialog(this);
            alertDialog.show();
            alertDialog.contentTv.setText(getSourceString(StringResourceIds.z5));
            alertDialog.cancelTv.setText(getSourceString(StringResourceIds.f));
            alertDialog.confirmTv.setText(getSourceString(StringResourceIds.M));
            alertDialog.setOnButtonClickListener(new ButtonDialog.AlertDialogListener() {

                @Override
                public void onAlertDialogClick(View view) {
                    // Only a click on the view with id z5 finishes the activity.
                    if (view.getId()==R.id.z5) {
                        finish();
                    }
                }
            });
        } else {
            alertDialog.show();
        }

    }

    @OnClick(5306)
    void onClickModify(View v) {
        if (device == null) {
            return;
        }
        // apInfoItem is set whenever device is non-null, and the guard above ensures that, so it
        // is read here without a null check.
        String pwd = apInfoItem.getEditContent();
        pendingPassword = pwd;
        // validatePassword returns true when it rejects the password, so this returns with a toast
        // already shown.
        if (validatePassword(pwd)) {
            return;
        }

        isModifying = true;
        loadingDialog.show();
        // The encrypted new password is sent together with the device's stored user and password.
        // The result arrives later as a broadcast, so the loading dialog stays up until
        // handleModifyResult.
        ConnectManager.modifyDevicePassword(device.getDeviceConnectKey(), 0,
                EncryptionUtil.encryptPassword(pendingPassword), "", device.getDeviceUser(),
                device.getDevicePwd()
        );
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: longer than
     * 20 characters, illegal characters, then special characters. For example, a 21-character
     * password fails on length alone.
     */
    private boolean validatePassword(String password) {
        if (password.length() > 20) {
            Toast.makeText(this, getSourceString(StringResourceIds.B5), Toast.LENGTH_SHORT).show();
            return true;
        }

        if (StringUtils2.containsIllegalChar(password)) {
            Toast.makeText(this, getSourceString(StringResourceIds.l), Toast.LENGTH_SHORT).show();
            return true;
        }

        if (StringUtils2.containsSpecialChar(password)) {
            Toast.makeText(this, getSourceString(StringResourceIds.a5), Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    private void handleModifyResult(String extraMsg) {
        // An empty message is ignored, leaving isModifying and the loading dialog as they were.
        if (TextUtils.isEmpty(extraMsg)) {
            return;
        }
        Log.i("DeviceAPInfoActivity", "modifyDevicePwd: --------->" + extraMsg);
        isModifying = false;
        if (isRemoteResultSuccess(extraMsg)) {
            Toast.makeText(this, getSourceString(StringResourceIds.J8), Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
            finish();
        } else {

            loadingDialog.dismiss();
            Toast.makeText(this, StringResourceIds.b5, Toast.LENGTH_SHORT).show();
        }
    }


    private class DeviceEventReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String remoteKey = bundle.getString("ja_key_remote_device");
                // A broadcast key that is contained in the device's connect key is accepted, so an
                // exact match also passes.
                if (!TextUtils.isEmpty(remoteKey) && (device.getDeviceConnectKey().contains(remoteKey) || device.getDeviceConnectKey().equals(remoteKey))) {
                    String extraMsg = bundle.getString("ja_key_remote_message");
                    handleModifyResult(extraMsg);
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String connectKey = bundle.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(connectKey) && device.getDeviceConnectKey().equals(connectKey)) {
                    int state = bundle.getInt("ja_key_connect_state");
                    // Only states 0 and 6 change the banner; other states are ignored. State 0
                    // shows it and scrolls to the top unless the device needs pre-connect, and
                    // state 6 hides it.
                    switch (state) {
                        case 0:
                            if (!device.isNeedPreConnect()) {
                                mAlertLl.setVisibility(View.VISIBLE);
                                mRecyclerView.scrollToPosition(0);
                            }
                            break;
                        case 6:
                            mAlertLl.setVisibility(View.GONE);
                            device.isNeedPreConnect();
                            break;
                    }
                }
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                checkNetworkState(DeviceAPInfoActivity.this);
            }
        }

    }

    private class ConnectivityReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                checkNetworkState(DeviceAPInfoActivity.this);
            }
        }

    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered before super.onDestroy(). The local one is always
        // registered in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(eventReceiver);
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press while isModifying is true is consumed here; any other key event
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isModifying) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
