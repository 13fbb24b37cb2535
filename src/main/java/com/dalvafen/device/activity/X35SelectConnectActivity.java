/*
 * Lets the user pick a wired or a Wi-Fi connection for the device being set up, then passes the
 * DeviceSetupInfo from the launching intent on to the matching next screen. The two option layouts
 * set connectType and swap the check icons, and the next button runs goToNextPage. For Wi-Fi,
 * goToNextPage first requires nearby-device permission and an enabled Bluetooth adapter for
 * devices that match Bluetooth pairing; for wired, it requires a supported id in the setup info.
 * When the Bluetooth check fails, pendingBluetoothResult is set and a dialog is shown. Navigation
 * then retries from onResume, or from a Bluetooth STATE_ON broadcast that arrives while the
 * activity is not stopped. The back key and the cancel button share one exit confirmation dialog.
 */
package com.dalvafen.device.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.NearbyEquipmentPermissionDialog;
import com.dalvafen.device.dialog.X35OpenBluetoothDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.modulesrc.StringResourceIds;

public class X35SelectConnectActivity extends BaseActivity {

    /**
     * 1-wifi ，0-有线
     */

    private int connectType;

    /**
     * Null when the launching intent carried no extra. Each method that reads its fields checks
     * for null first, and goToNextPage forwards it to the next screen as it is.
     */
    private DeviceSetupInfo setupInfo;

    /**
     * Set in onStop and cleared in onResume, so the Bluetooth receiver ignores state changes while
     * this screen is not visible.
     */
    private boolean stopped;
    /**
     * Set when navigation is held back for permission or Bluetooth. onResume or the STATE_ON
     * broadcast clears it and calls goToNextPage again, so the flow continues once the user comes
     * back from the system prompt.
     */
    private boolean pendingBluetoothResult;

    private BroadcastReceiver bluetoothReceiver;

    /**
     * Built lazily, kept for reuse, and dismissed and dropped in onDestroy.
     */
    private NearbyEquipmentPermissionDialog permissionDialog;
    private X35OpenBluetoothDialog bluetoothDialog;
    private MessageDialog mExitDialog;

    @BindView(R2.id.connect_land_layout)
    ConstraintLayout mConnectLandLayout;
    @BindView(R2.id.connect_wifi_select_iv)
    ImageView mConnectWiFidSelectIv;
    @BindView(R2.id.connect_land_select_iv)
    ImageView mConnectLandSelectIv;
    @BindView(R2.id.connect_wifi_layout)
    ConstraintLayout mConnectWiFiLayout;
    /**
     * Kept so that onDestroy can release the bindings made in onCreate.
     */
    private Unbinder unbinder;


    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.select_connect_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_select_connect);
        // Fills the view fields and attaches the click handlers before any other step touches the
        // views.
        unbinder = ButterKnife.bind(this);
        readSetupInfo();
        initOdmColor();
        // Registered for the whole life of the activity; onDestroy unregisters it.
        registerBluetoothReceiver();
    }

    private void initOdmColor() {
        setODMColor(null);
    }

    @OnClick(R2.id.connect_land_layout)
    protected void connectLandLayoutClick(View v) {
        // The null checks keep a late click from failing after unbind has cleared the view fields.
        connectType = 0;
        if (this.mConnectLandSelectIv != null) {
            mConnectLandSelectIv.setVisibility(View.VISIBLE);
        }
        if (this.mConnectWiFidSelectIv != null) {
            mConnectWiFidSelectIv.setVisibility(View.GONE);
        }
    }

    @OnClick(R2.id.connect_wifi_layout)
    protected void connectWiFiLayoutClick(View v) {
        // Mirrors the wired selection: connectType 1 shows only the Wi-Fi check icon.
        connectType = 1;
        if (this.mConnectLandSelectIv != null) {
            mConnectLandSelectIv.setVisibility(View.GONE);
        }
        if (this.mConnectWiFidSelectIv != null) {
            mConnectWiFidSelectIv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R2.id.next_tv)
    protected void nextClick(View v) {
        goToNextPage();
    }

    private void showNearbyPermissionDialog() {
        // Created only once. Confirm asks LocationUtils to request nearby permission. Cancel only
        // dismisses, so pendingBluetoothResult stays set.
        if (permissionDialog == null) {
            permissionDialog = new NearbyEquipmentPermissionDialog(this);
            permissionDialog.setMessage(getString(StringResourceIds.NEARBY_PERMISSION_TIP));
            permissionDialog.setListener(new NearbyEquipmentPermissionDialog.PermissionListener() {
                @Override
                public void onConfirm() {
                    LocationUtils.requestNearbyPermission(X35SelectConnectActivity.this);
                }

                @Override
                public void cancel() {
                    permissionDialog.dismiss();
                }
            });
        }
        // The check avoids calling show on a dialog that is already visible.
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }

    }

    private void showOpenBluetoothDialog() {
        if (bluetoothDialog == null) {
            bluetoothDialog = new X35OpenBluetoothDialog(this);
            bluetoothDialog.show();
            bluetoothDialog.setListener(new X35OpenBluetoothDialog.BluetoothDialogListener() {
                @Override
                public void onConfirm() {
                    // The system enable-Bluetooth prompt is started only when LocationUtils
                    // reports connect permission. Navigation then continues through the STATE_ON
                    // broadcast or onResume.
                    if (LocationUtils.checkConnectPermission(X35SelectConnectActivity.this)) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, 2403);
                    }
                }

                @Override
                public void cancel() {
                    bluetoothDialog.dismiss();
                }
            });
        }
        if (!bluetoothDialog.isShowing()) {
            bluetoothDialog.show();
        }
    }

    private void goToNextPage() {
        Intent intent;
        // Wi-Fi branch: if checkBluetoothEnabled returns false, the method stops and waits for a
        // retry. Otherwise the setup is marked as QR type with Bluetooth pairing, and the target
        // is X35ConfigWifiActivity. The wired branch instead needs a non-null setupInfo with a
        // supported id.
        if (connectType == 1) {
            if (!checkBluetoothEnabled()) {
                return;
            }
            if (setupInfo != null) {
                setupInfo.setType(DeviceSetupType.QR);
                setupInfo.setUseBluePair(true);
            }
            intent = new Intent(this, X35ConfigWifiActivity.class);
        } else {
            if (!isEseeIdValid()) {
                return;
            }
            if (setupInfo != null) {
                setupInfo.setUseBluePair(false);
            }
            intent = new Intent(this, X35GatewayWiredActivity.class);
        }
        // Uses the same extra key that readSetupInfo reads, so the next screen can read the setup
        // info the same way.
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        // The activity is started only when the intent resolves, so an unresolvable target does
        // nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }


    /**
     * Returns true at once for devices that don't match Bluetooth pairing. For matching devices it
     * returns true only when nearby permission is granted and the adapter is on. Example: matching
     * device, permission granted, adapter off: the flag is set, the open-Bluetooth dialog is
     * shown, and the result is false.
     */
    private boolean checkBluetoothEnabled() {
        if (isBluetoothMatchDevice()) {
            if (LocationUtils.hasNearbyPermission(this)) {
                BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                // A missing manager or adapter is handled like a disabled adapter and falls
                // through to the enable dialog.
                if (bluetoothManager != null && bluetoothManager.getAdapter() != null) {
                    if (bluetoothManager.getAdapter().isEnabled()) {
                        // 已打开蓝牙
                        return true;
                    }
                }
                // 开启蓝牙
                pendingBluetoothResult = true;
                showOpenBluetoothDialog();
            } else {
                pendingBluetoothResult = true;
                showNearbyPermissionDialog();
            }
            return false;
        }
        return true;
    }

    private boolean isEseeIdValid() {
        // False when setupInfo is null, so the wired path never moves on without setup info.
        return setupInfo != null && WifiUtils.isSupportedDeviceId(setupInfo.getEseeId());
    }

    @Override
    public void onBackPressed() {
        // Built once and made non-cancelable, so only its buttons close it. super.onBackPressed is
        // never called, so the back key never finishes this screen directly. Confirm hands off to
        // backToMainWithResult; cancel and onDismiss2 do nothing here.
        if (mExitDialog == null) {
            mExitDialog = new MessageDialog(this);
            mExitDialog.show();
            mExitDialog.setCancelable(false);
            mExitDialog.setCanceledOnTouchOutside(false);
            mExitDialog.messageView.setText(StringResourceIds.EXIT_SETUP_TIP);
            mExitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            mExitDialog.setMessageMargins(30.0F, 25.0F, 30.0F, 25.0F);
        }
        if (!mExitDialog.isShowing()) {
            mExitDialog.show();
        }
    }

    private void readSetupInfo() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
    }

    /**
     * All four conditions must hold. The null checks come first, so the getters are called only on
     * non-null objects.
     */
    private boolean isBluetoothMatchDevice() {
        return (setupInfo != null && setupInfo.isSpecialRemoteProtocolDevice())
                && setupInfo.getCodeExtra() != null
                && setupInfo.getCodeExtra().getDeviceType() == 55
                && setupInfo.getCodeExtra().hasAbilityBlueToothMatch();
    }

    private void registerBluetoothReceiver() {
        bluetoothReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while stopped are dropped; onResume handles any pending
                // retry instead.
                if (stopped) {
                    return;
                }
                // A missing extra defaults to 0, which is not STATE_ON, so such a broadcast is
                // ignored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                // Reacts only to ON, so navigation begins once the adapter is fully on. It uses
                // whatever connectType is selected when the broadcast
                // arrives.
                if (state == BluetoothAdapter.STATE_ON) {
                    // The enable prompt's dialog is closed and the pending flag cleared first, so
                    // a later onResume does not navigate a second time.
                    if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                        bluetoothDialog.dismiss();
                    }
                    pendingBluetoothResult = false;
                    goToNextPage();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters what onCreate registered, then nulls the field so the receiver is never
        // unregistered twice.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        // After unbind the view fields are null, which is why the click handlers guard against
        // null.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (bluetoothDialog != null) {
            if (bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }
            bluetoothDialog = null;
        }
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing stopped here lets the receiver act again while the screen is visible.
        stopped = false;
        if (pendingBluetoothResult) {
            // 开启完定位权限或蓝牙，自动跳入配网界面
            pendingBluetoothResult = false;
            goToNextPage();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the screen as hidden for the receiver's check.
        stopped = true;
    }

    @OnClick(R2.id.cancel_btn)
    protected void onClickCancel(View v) {
        // The cancel button leads to the same exit confirmation as the back key.
        onBackPressed();
    }
}
