/*
 * Runs the device-adding QR scan screen on top of CodeScanV2Activity and keeps LAN, Bluetooth and
 * Wi-Fi scanners bound so that a scanned device ID can be matched against what is nearby. Each
 * scanner's Observer copies its findings into a local cache (lanDevices2, bluetoothDevices,
 * wifiResults), and tryLanDevice turns those matches into a bitmask that picks which confirm
 * screen to open. At start-up, updateScanState checks the camera and coarse-location permissions,
 * Bluetooth, Wi-Fi and the location service. It records the result in statusFlags and queues one
 * dialog per problem on pendingDialogs, and popPendingDialog shows them one at a time, then
 * resumes scanning once the queue is empty. The paths that open another screen clear scanActive,
 * so the observers and the not-found handler stay quiet until onResume sets it again.
 */
package com.dalvafen.device.activity.scan;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonSyntaxException;
import com.google.zxing.Result;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV3Activity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceV3Activity;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.pojo.WifiScanInfo;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.service.BlueToothScanService;
import com.dalvafen.device.service.LanScanService;
import com.dalvafen.device.task.wifi.WifiScanService;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.modulesrc.R;
import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

public class CodeScanV3Activity extends CodeScanV2Activity {

    /**
     * Created in initData on the thread that runs onCreate; the LAN observer posts device lists
     * (what 0x1101) and clear requests (0x1111) through it, and the delayed retries use it too.
     * onDestroy nulls it, and later callbacks check for that before posting.
     */
    private Handler uiHandler;

    /**
     * Set only by isBusy; onDestroy stops the three started scan services only when it is true,
     * otherwise they are left running.
     */
    private boolean servicesStarted;

    /**
     * When true, onResume restarts the scan once and clears it; openAddDevice sets it, and
     * requestDeviceInfo copies its classic argument into it.
     */
    private boolean resumeRefresh;

    private WifiManager wifiManager2;
    private MessageDialog wifiDialog2;

    private BluetoothController bluetoothReceiver;
    private MessageDialog bluetoothDialog;

    private MessageDialog locationDialog2;

    private List<BluetoothDevice> bluetoothDevices;
    private List<ScanResult> wifiResults;

    private LanScanService lanScanService;
    private Map<String, LanDeviceInfo> lanDevices2;

    private BlueToothScanService blueToothScanService;

    private Map<String, Boolean> permissionGrants;
    private MessageDialog permissionDialog2;

    /**
     * Cleared when this screen hands off to another activity and set again in onResume; while
     * false, the observers drop updates and onQRCodeNotFound does nothing.
     */
    private AtomicBoolean scanActive;
    /**
     * Four readiness bits, all set as 0xf by updateScanState and cleared per problem: 0x1 location
     * service on, 0x2 all permissions granted, 0x4 Wi-Fi on, 0x8 Bluetooth on. LAN and Wi-Fi
     * scanning need the low three; for example, Wi-Fi off gives 0xf & 0xb = 0xb, and 0xb & 7 = 3,
     * so neither is bound.
     */
    private byte statusFlags;
    /**
     * False while a queued settings or permission dialog is up; handleScannedText drops text until
     * popPendingDialog empties the queue or the one-second reset in handleScanResult runs.
     */
    private boolean resultAccepted = true;
    /**
     * Dialog codes pushed by updateScanState: 1 Bluetooth, 2 Wi-Fi, 4 camera permission, 8
     * location permission, 12 location service. Being a stack, the last problem pushed is shown
     * first.
     */
    private Stack<Integer> pendingDialogs;
    /**
     * Becomes true 1.5 seconds after a surface is created; album and light clicks are ignored
     * until then.
     */
    private boolean previewReady;
    /**
     * Set just before the retry in handleScannedText dismisses its loading dialog, so
     * onLoadingDismissed skips both its restart and the superclass for that one dismissal.
     */
    private boolean skipNextResume;
    /**
     * True while a scanned text waits for its delayed second pass; while it is set,
     * handleScannedText skips the URL parse and goes straight to the superclass.
     */
    private boolean parseRetried;

    /**
     * Each observer also marks its bind method as done, and each is cleared together with its
     * connection when the service disconnects or the binding dies, which lets the next
     * updateScanState bind again.
     */
    private Observer lanObserver;
    private Observer bluetoothObserver;
    private Observer wifiObserver;
    private ServiceConnection lanConnection;
    private ServiceConnection wifiConnection;

    private ServiceConnection bluetoothConnection;
    private WifiScanService wifiScanService;

    /**
     * Returns early while wifiObserver is set, so the service is bound at most once at a time. The
     * result list is emptied before binding, so entries from an earlier binding are dropped.
     */
    private void bindWifiScan() {
        if (wifiObserver != null) {
            return;
        }

        if (wifiResults == null) {
            wifiResults = new ArrayList<>();
        } else {
            wifiResults.clear();
        }
        wifiObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (!scanActive.get()) {
                    return;
                }

                if (arg instanceof WifiScanInfo) {
                    if (wifiResults == null) {
                        return;
                    }

                    // Replaced, not merged: after each update the list holds only the latest
                    // access points, and a null AP list leaves it empty.
                    wifiResults.clear();
                    List<ScanResult> apList = ((WifiScanInfo) arg).getApList();
                    if (apList != null) {
                        wifiResults.addAll(apList);
                    }
                } else if (arg instanceof Integer) {
                    ((Integer) arg).intValue();
                }
            }
        };

        wifiConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d("CodeScanV3Activity", "wifi onServiceConnected: " + name.getClassName() + "\t" + name.getPackageName());
                if (service instanceof WifiScanService.ScanBinder) {
                    // first is true when no service reference is held yet; only then does the
                    // connection itself call startScan, while later scans come from
                    // startLanSearch.
                    boolean first = wifiScanService == null;
                    wifiScanService = ((WifiScanService.ScanBinder) service).getService();
                    wifiScanService.addObserver(wifiObserver);
                    // The service's own Wi-Fi auto-enable is switched off; here a disabled Wi-Fi
                    // is handled through the Wi-Fi dialog instead.
                    if (wifiScanService.isAutoEnableWifi()) {
                        wifiScanService.setAutoEnableWifi(false);
                    }
                    // Seeds the cache with what the service already found, so results from a scan
                    // that finished before binding are usable before the next update arrives.
                    List<ScanResult> apList = wifiScanService.getScanInfo().getApList();
                    if (apList != null && wifiResults != null) {
                        wifiResults.clear();
                        wifiResults.addAll(apList);
                    }

                    if (first) {
                        wifiScanService.startScan();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d("CodeScanV3Activity", "wifi onServiceDisconnected: " + name.getClassName() + "\t" + name.getPackageName());
                // Clearing the observer and the connection re-arms bindWifiScan for the next
                // updateScanState.
                wifiObserver = null;
                wifiConnection = null;
                wifiScanService = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.d("CodeScanV3Activity", "wifi onBindingDied: " + name.getClassName() + "\t" + name.getPackageName());
                wifiObserver = null;
                wifiConnection = null;
                wifiScanService = null;
            }
        };
        bindService(new Intent(this, WifiScanService.class), wifiConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Recomputes statusFlags from the live state of Bluetooth, location service, permissions and
     * Wi-Fi, and when showDialog is true also pushes a dialog code for each problem. Bluetooth
     * scanning is bound as soon as Bluetooth is on, whatever the other checks say. Called with
     * true once the permissions are known, and with false from startLanSearch to re-check without
     * queuing again.
     */
    private void updateScanState(boolean showDialog) {
        statusFlags = (byte) 0xf;
        if (bluetoothReceiver != null) {
            if (!bluetoothReceiver.isEnabled()) {
                if (showDialog && pendingDialogs != null) {
                    pendingDialogs.push(1);
                }
                statusFlags &= 0x7;
            } else {
                bindBluetoothScan();
            }
        }
        if (!PermissionUtils.isLocationServiceEnabled(CodeScanV3Activity.this)) {
            if (showDialog && pendingDialogs != null) {
                pendingDialogs.push(12);
            }
            statusFlags &= 0xe;
        }

        // AND of every recorded grant. It stays true when the map is null, so a null map skips
        // both the 0x2 clear and the permission dialogs.
        boolean permissionFull = true;
        if (permissionGrants != null) {
            for (Map.Entry<String, Boolean> entry : permissionGrants.entrySet()) {
                permissionFull &= entry.getValue();
            }
            if (!permissionFull) {
                statusFlags &= 0xd;
            }
        }

        if (wifiManager2 != null && !wifiManager2.isWifiEnabled()) {
            if (showDialog && pendingDialogs != null) {
                pendingDialogs.push(2);
            }
            statusFlags &= 0xb;
        }

        // Push order sets display order: with the camera denied and Wi-Fi off, 2 is pushed before
        // 4, so the camera dialog shows first and the Wi-Fi dialog follows once it is cancelled.
        if (!permissionFull) {
            // get returns a Boolean, so a permission with no entry throws on unboxing; the catch
            // logs it and the remaining pushes are skipped.
            try {
                if (!permissionGrants.get(Manifest.permission.ACCESS_COARSE_LOCATION) && showDialog) {
                    if (pendingDialogs != null) {
                        pendingDialogs.push(8);
                    }
                }
                if (!permissionGrants.get(Manifest.permission.CAMERA) && showDialog) {
                    if (pendingDialogs != null) {
                        pendingDialogs.push(4);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The 0x8 Bluetooth bit is left out of this test, so LAN and Wi-Fi scanning start even
        // with Bluetooth off. Both bind methods return early when already bound, so repeated calls
        // bind nothing new.
        if ((statusFlags & 7) == 7) {
            bindLanScan();
            bindWifiScan();
        }
    }

    /**
     * 打开确认界面
     *
     * @param device 扫描到的蓝牙设备
     */
    private void openBluetoothConfirm(BluetoothDevice device) {
        //wifi列表信息
        WifiListInfo listInfo = null;
        // The user's Wi-Fi list is attached only when the Wi-Fi service is bound; otherwise the
        // extra is null. scanActive is cleared after the hand-off, so the caches stop changing
        // while the confirm screen is open.
        if (wifiScanService != null) {
            listInfo = new WifiListInfo();
            listInfo.setUserWifiList(wifiScanService.getScanInfo().getUserList());
        }
        Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
        intent.putExtra("key_content_data", device.getName());
        intent.putExtra("key_bundle_bluetooth_device", device);
        intent.putExtra("INTENT_WIFI_LIST", listInfo);
        this.startActivity(intent);
        scanActive.set(false);
    }

    private void openWifiConfirm(ScanResult result) {
        // With Wi-Fi off, the confirm screen is not opened; the Wi-Fi dialog is shown and scanning
        // restarts so the user can scan again after enabling it.
        if (wifiManager2 != null && !wifiManager2.isWifiEnabled()) {
            showWifiDialog2();
            restartScan();
            return;
        }

        Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
        intent.putExtra("key_content_data", result.SSID);
        intent.putExtra("key_wired_mode", false);
        intent.putExtra("bundle_wifi_scan_result", result);
        this.startActivity(intent);
        scanActive.set(false);
    }

    private void showBluetoothDialog() {
        // Built once and reused. Its views are set up after the first show() call, and the
        // isShowing check below keeps a second show from stacking on the first.
        if (bluetoothDialog == null) {
            bluetoothDialog = new MessageDialog(this);
            bluetoothDialog.show();
            bluetoothDialog.titleView.setText(R.string.item_bluetooth_access);
            bluetoothDialog.titleView.setVisibility(View.VISIBLE);
            bluetoothDialog.messageView.setText(R.string.scan_bt_must_open);
            bluetoothDialog.leftButton.setText(R.string.cancel);
            bluetoothDialog.rightButton.setText(R.string.app_setting);
            bluetoothDialog.setTitleTopMargin(17.0F);
            bluetoothDialog.setMessageMargins(18.0F, 32.0F, 18.0F, 36.0F);
            // Cancel or a dismiss without a button click moves on to the next queued dialog. Confirm
            // only opens settings and leaves the queue as is; startLanSearch shows the next one
            // later.
            bluetoothDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    if (!clicked) {
                        popPendingDialog();
                    }
                }

                @Override
                public void cancel(View view) {
                    popPendingDialog();
                }

                @Override
                public void confirm(View view) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    CodeScanV3Activity.this.startActivity(intent);
                }
            });
        }
        if (!bluetoothDialog.isShowing()) {
            bluetoothDialog.show();
        }
    }

    private void showPermissionDialog2() {
        // Unlike the Bluetooth and Wi-Fi dialogs, this one gets a fresh listener on every call,
        // replacing the previous one.
        if (permissionDialog2 == null) {
            permissionDialog2 = new MessageDialog(this);
            permissionDialog2.show();
            permissionDialog2.titleView.setText(R.string.dev_scan_permission_1);
            permissionDialog2.titleView.setVisibility(View.VISIBLE);
            permissionDialog2.messageView.setText(R.string.dev_scan_permission_2);
            permissionDialog2.leftButton.setText(R.string.cancel);
            permissionDialog2.rightButton.setText(R.string.app_setting);
            permissionDialog2.setTitleTopMargin(17.0F);
            permissionDialog2.setMessageMargins(8.0F, 33.0F, 8.0F, 36.0F);
        }
        permissionDialog2.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
                if (!clicked) {
                    popPendingDialog();
                }
            }

            @Override
            public void cancel(View view) {
                popPendingDialog();
            }

            @Override
            public void confirm(View view) {
                LocationUtils.openAppSettings(CodeScanV3Activity.this);
            }
        });
        if (!permissionDialog2.isShowing()) {
            permissionDialog2.show();
        }
    }

    private void showLocationDialog(final boolean goService) {
        if (locationDialog2 == null) {
            locationDialog2 = new MessageDialog(this);
            locationDialog2.show();
            locationDialog2.titleView.setText(R.string.location_service_title);
            locationDialog2.titleView.setVisibility(View.VISIBLE);
            locationDialog2.messageView.setText(R.string.location_service_content);
            locationDialog2.leftButton.setText(R.string.cancel);
            locationDialog2.rightButton.setText(R.string.app_setting);
            locationDialog2.setTitleTopMargin(17.0F);
            locationDialog2.setMessageMargins(8.0F, 33.0F, 8.0F, 36.0F);
        }
        // The listener is replaced on every call because confirm depends on goService: true (code
        // 12, service off) opens the system location settings, and false (code 8, permission
        // denied) opens this app's settings.
        locationDialog2.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
                if (!clicked) {
                    popPendingDialog();
                }
            }

            @Override
            public void cancel(View view) {
                popPendingDialog();
            }

            @Override
            public void confirm(View view) {
                if (goService) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    CodeScanV3Activity.this.startActivity(intent);
                } else {
                    LocationUtils.openAppSettings(CodeScanV3Activity.this);
                }
            }
        });
        if (!locationDialog2.isShowing()) {
            locationDialog2.show();
        }
    }

    /**
     * Shows the next queued dialog and returns false; with an empty queue or an unknown code, it
     * returns true, re-enables result handling and restarts the scan. Each cancel or dismiss
     * without a click therefore walks one step down the queue. Example: the queue [2, 4] first
     * shows code 4 (camera), a cancel then pops 2 (Wi-Fi), and one more cancel finds the queue
     * empty and restarts.
     */
    private boolean popPendingDialog() {
        boolean allow = true;
        if (pendingDialogs != null && !pendingDialogs.empty()) {
            int type = pendingDialogs.pop();
            allow = false;
            switch (type) {
                case 1:
                    showBluetoothDialog();
                    break;
                case 2:
                    showWifiDialog2();
                    break;
                case 4:
                    showPermissionDialog2();
                    break;
                case 8:
                    showLocationDialog(false);
                    break;
                case 12:
                    showLocationDialog(true);
                    break;
                default:
                    allow = true;
                    break;
            }
        }

        if (allow) {
            resultAccepted = true;
            restartScan();
        } else {
            // Scanned text is ignored while a dialog taken from the queue is on screen.
            resultAccepted = false;
        }
        return allow;
    }

    private void showWifiDialog2() {
        // Built and wired once; later calls only show it again. It is also opened outside the
        // queue by openWifiConfirm and openAddDevice when Wi-Fi is off.
        if (wifiDialog2 == null) {
            wifiDialog2 = new MessageDialog(this);
            wifiDialog2.show();
            wifiDialog2.titleView.setText(R.string.dev_wifi_ensure);
            wifiDialog2.titleView.setVisibility(View.VISIBLE);
            wifiDialog2.messageView.setText(R.string.dev_wifi_ensure_text);
            wifiDialog2.leftButton.setText(R.string.cancel);
            wifiDialog2.rightButton.setText(R.string.app_setting);
            wifiDialog2.setTitleTopMargin(17.0F);
            wifiDialog2.setMessageMargins(9.0F, 33.0F, 9.0F, 35.0F);
            wifiDialog2.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {
                    if (!clicked) {
                        popPendingDialog();
                    }
                }

                @Override
                public void cancel(View view) {
                    popPendingDialog();
                }

                @Override
                public void confirm(View view) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    CodeScanV3Activity.this.startActivity(intent);
                }
            });
        }
        if (!wifiDialog2.isShowing()) {
            wifiDialog2.show();
        }
    }

    private void unbindBluetoothScan() {
        if (bluetoothConnection != null) {
            // The guard is on the connection, which is set before the service arrives, so the
            // service may still be null here.
            if (blueToothScanService != null) {
                blueToothScanService.removeObserver(bluetoothObserver);
            }
            unbindService(bluetoothConnection);
            blueToothScanService = null;
            bluetoothConnection = null;
            bluetoothObserver = null;
        }
    }

    private void unbindLanScan() {
        if (lanConnection != null) {
            // Clearing all three fields afterwards also re-arms bindLanScan.
            lanScanService.removeObserver(lanObserver);
            unbindService(lanConnection);
            lanScanService = null;
            lanConnection = null;
            lanObserver = null;
        }
    }

    private void unbindWifiScan() {
        if (wifiConnection != null) {
            if (wifiScanService != null) {
                wifiScanService.removeObserver(wifiObserver);
            }
            unbindService(wifiConnection);
            wifiScanService = null;
            wifiConnection = null;
            wifiObserver = null;
        }
    }

    /**
     * Sets up the shared state and starts all three scan services, so they keep running
     * independently of the bindings. It then either requests the missing permissions under request
     * code 4097 or, when both are already held, evaluates readiness at once.
     */
    private void initData() {
        scanActive = new AtomicBoolean(true);
        pendingDialogs = new Stack<>();
        // The no-argument Handler uses the looper of the thread running onCreate, so LAN lists
        // posted by the observer are merged into lanDevices2 on that thread.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0x1101:
                        if (msg.obj == null || lanDevices2 == null) {
                            return;
                        }

                        // Each device is stored under its own ID and, when non-empty, under the ID
                        // returned by WifiUtils.toEseeId, so tryLanDevice finds it by either form.
                        // An exception ends the loop, and the rest of the list is skipped.
                        List<LanDeviceInfo> lanDevices = (List<LanDeviceInfo>) msg.obj;
                        try {
                            for (LanDeviceInfo lanDevice : lanDevices) {
                                if (!TextUtils.isEmpty(lanDevice.getDeviceID())) {
                                    lanDevices2.put(lanDevice.getDeviceID(), lanDevice);
                                }
                                String convertID = WifiUtils.toEseeId(lanDevice.getDeviceID());
                                if (!TextUtils.isEmpty(convertID)) {
                                    lanDevices2.put(convertID, lanDevice);
                                }
                            }
                        } catch (Exception ignored) {

                        }
                        break;
                    // Sent when the LAN service reports -7; drops every cached LAN device.
                    case 0x1111:
                        if (lanDevices2 != null) {
                            lanDevices2.clear();
                        }
                        break;
                }
            }
        };
        wifiManager2 = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        bluetoothReceiver = BluetoothController.getInstance(this);

        permissionGrants = new HashMap<>();
        // Both start false and are set true for each permission already held; requested ones stay
        // false until onRequestPermissionsResult records the answer.
        permissionGrants.put(Manifest.permission.CAMERA, false);
        permissionGrants.put(Manifest.permission.ACCESS_COARSE_LOCATION, false);

        startService(new Intent(this, LanScanService.class));
        startService(new Intent(this, BlueToothScanService.class));
        startService(new Intent(this, WifiScanService.class));

        List<String> permissions = new ArrayList<>();
        if (!LocationUtils.hasCameraPermission(this)) {
            permissions.add(Manifest.permission.CAMERA);
        } else {
            permissionGrants.put(Manifest.permission.CAMERA, true);
        }
        if (!LocationUtils.hasLocationPermission(this)) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            permissionGrants.put(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        }
        if (permissions.size() > 0) {
            LocationUtils.requestPermissions(CodeScanV3Activity.this, permissions.toArray(new String[]{}), 4097);
        } else {
            updateScanState(true);
        }
    }

    /**
     * Same pattern as bindWifiScan: it binds at most once while bluetoothObserver is set, empties
     * the list first, and calls startScan only on a connection when no service reference was held.
     */
    private void bindBluetoothScan() {
        if (bluetoothObserver != null) {
            return;
        }

        if (bluetoothDevices == null) {
            bluetoothDevices = new ArrayList<>();
        } else {
            bluetoothDevices.clear();
        }
        bluetoothObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (!scanActive.get()) {
                    return;
                }

                if (arg instanceof HashMap) {
                    HashMap<String, BluetoothDevice> deviceMap = (HashMap<String, BluetoothDevice>) arg;
                    // The service's device map replaces the whole list on each update.
                    bluetoothDevices.clear();
                    bluetoothDevices.addAll(deviceMap.values());
                } else if (arg instanceof Integer) {
                    ((Integer) arg).intValue();
                }
            }
        };
        bluetoothConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d("CodeScanV3Activity", "bt onServiceConnected: " + name.getClassName() + "\t" + name.getPackageName());
                if (service instanceof BlueToothScanService.ScanBinder) {
                    boolean first = blueToothScanService == null;
                    // The binder's bindContext receives this activity and returns the service,
                    // which is then observed and seeded into the cache.
                    blueToothScanService = ((BlueToothScanService.ScanBinder) service).bindContext(CodeScanV3Activity.this);
                    blueToothScanService.addObserver(bluetoothObserver);
                    if (bluetoothDevices != null) {
                        bluetoothDevices.clear();
                        bluetoothDevices.addAll(blueToothScanService.getDevices().values());
                    }
                    if (first) {
                        blueToothScanService.startScan();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d("CodeScanV3Activity", "bt onServiceDisconnected: " + name.getClassName() + "\t" + name.getPackageName());
                blueToothScanService = null;
                bluetoothObserver = null;
                bluetoothConnection = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.d("CodeScanV3Activity", "bt onBindingDied: " + name.getClassName() + "\t" + name.getPackageName());
                blueToothScanService = null;
                bluetoothObserver = null;
                bluetoothConnection = null;
            }
        };
        bindService(new Intent(this, BlueToothScanService.class), bluetoothConnection, Context.BIND_AUTO_CREATE);
    }

    protected void initSearch() {
        //DO NOTHING
    }

    private void initViews() {
        mCommonTitleTv.setText(R.string.qr_code_scan_v3);
        mNotFoundTv.setText(getSourceString(R.string.qr_code_scan_not_found));
    }

    /**
     * Binds LanScanService at most once. Unlike the other two observers, this one does not write
     * its cache; it converts each map value and posts the list to uiHandler, so lanDevices2
     * changes only on the handler's thread.
     */
    private void bindLanScan() {
        if (lanObserver != null) {
            return;
        }

        if (lanDevices2 == null) {
            lanDevices2 = new HashMap<>();
        } else {
            lanDevices2.clear();
        }
        lanObserver = new Observer() {

            @Override
            public void update(Observable o, Object arg) {
                if (!scanActive.get()) {
                    return;
                }

                if (arg instanceof HashMap) {
                    try {
                        // Values the converter returns as null are skipped, and an empty list
                        // posts nothing, so the cache keeps its previous entries.
                        HashMap deviceMap = (HashMap) arg;
                        List<LanDeviceInfo> deviceList = new ArrayList<>();
                        for (Map.Entry entry : (Set<Map.Entry>) deviceMap.entrySet()) {
                            LanDeviceInfo deviceInfo = AddCommonDeviceActivity.convertToLanDevice(entry.getValue());
                            if (deviceInfo == null) {
                                continue;
                            }
                            deviceList.add(deviceInfo);
                        }
                        if (uiHandler != null && !deviceList.isEmpty()) {
                            Message msg = Message.obtain();
                            msg.what = 0x1101;
                            msg.obj = deviceList;
                            uiHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (arg instanceof Integer) {
                    // -7 is the only integer the observer acts on; it asks the handler to clear
                    // the cache.
                    if ((int) arg == -7) {
                        if (uiHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = 0x1111;
                            uiHandler.sendMessage(msg);
                        }
                    }
                }
            }
        };
        lanConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d("CodeScanV3Activity", "lan onServiceConnected: " + name.getClassName() + "\t" + name.getPackageName());
                if (service instanceof LanScanService.LanBinder) {
                    boolean first = lanScanService == null;
                    lanScanService = ((LanScanService.LanBinder) service).getService();
                    lanScanService.addObserver(lanObserver);
                    if (lanScanService.isWifiAutoEnable()) {
                        lanScanService.setWifiAutoEnable(false);
                    }
                    // Searching is switched on only for a connection with no earlier service
                    // reference, and only when the service is not already searching.
                    if (!first || lanScanService.isSearching()) {
                        return;
                    }
                    lanScanService.setSearching(true);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d("CodeScanV3Activity", "lan onServiceDisconnected: " + name.getClassName() + "\t" + name.getPackageName());
                lanScanService = null;
                lanObserver = null;
                lanConnection = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.d("CodeScanV3Activity", "lan onBindingDied: " + name.getClassName() + "\t" + name.getPackageName());
                lanScanService = null;
                lanObserver = null;
                lanConnection = null;
            }
        };
        bindService(new Intent(this, LanScanService.class), lanConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Opens the confirm screen with both share tokens; resumeRefresh takes classic, so only a
     * classic result restarts the scan on return.
     */
    @Override
    protected void requestDeviceInfo(String info, String infoV2, boolean classic) {
        Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
        intent.putExtra("bundle_share_token", info);
        intent.putExtra("bundle_share_token2", infoV2);
        this.startActivity(intent);
        scanActive.set(false);
        this.resumeRefresh = classic;
    }

    /**
     * Sets servicesStarted before deferring to the superclass, so onDestroy will stop the scan
     * services; onBackPressed calls it for this side effect alone.
     */
    @Override
    protected boolean isBusy() {
        servicesStarted = true;
        return super.isBusy();
    }

    /**
     * A dismissal caused by the handleScannedText retry is consumed here and returns before the
     * superclass runs. Otherwise, if a device-detail request is still pending (requestId
     * non-zero), the scan restarts and then the superclass handles the dismissal.
     */
    @Override
    protected void onLoadingDismissed() {
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        if (requestId != 0) {
            restartScan();
        }
        super.onLoadingDismissed();
    }

    /**
     * While some readiness bit is missing, shows the next queued dialog; only once the queue is
     * empty is the state re-checked without queuing. Example: the user enables Wi-Fi in settings
     * and comes back, statusFlags is still 0xb, the queue is empty, and updateScanState(false) now
     * yields 0xf and binds LAN and Wi-Fi scanning. Each scanner already bound is then started
     * again.
     */
    @Override
    protected void startLanSearch() {
        super.startLanSearch();
        if (statusFlags != (byte) 0xf && popPendingDialog()) {
            updateScanState(false);
        }
        if (lanScanService != null && !lanScanService.isSearching()) {
            lanScanService.setSearching(true);
        }
        if (blueToothScanService != null) {
            blueToothScanService.startScan();
        }
        if (wifiScanService != null) {
            wifiScanService.startScan();
        }
    }

    /**
     * 请求设备信息
     */
    @Override
    protected void requestStaticInfo(String staticToken) {
        // requestId marks the request as pending for onLoadingDismissed and is reset to 0 as soon
        // as the callback arrives, before the result is handled. After onDestroy the callback
        // finds uiHandler null and does nothing; otherwise handling moves onto the handler's
        // thread.
        showLoading();
        requestId = ApiManager.peekInstance().getFileApi().getDeviceDetail(staticToken,
                DeviceStaticInfo.class, new ResultCallback<Integer, DeviceStaticInfo>() {
                    @Override
                    public void onResultBack(Integer status, DeviceStaticInfo info, IOException e) {
                        requestId = 0;
                        Handler handler = uiHandler;
                        if (handler == null) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                // Status 1 with a body opens the ID-mode confirm screen for the
                                // serial, whatever the channel count. Status 1 with no body, or
                                // any other status, restarts the scan and shows a toast, with the
                                // server's error description appended when a body exists.
                                if (status == 1) {
                                    if (info != null) {
                                        String deviceId = info.getSn();
                                        if (info.getChannel_count() == 1) {
                                            openAddDevice(true, deviceId, false);
                                        } else {
                                            openAddDevice(true, deviceId, false);
                                        }
                                    } else {
                                        restartScan();
                                        showToastMessage(getSourceString(R.string.device_unknown));
                                    }
                                } else {
                                    restartScan();
                                    if (info != null) {
                                        showToastMessage(getSourceString(R.string.device_unknown) + "(" + info.getError_description() + ")");
                                    } else {
                                        showToastMessage(getSourceString(R.string.device_unknown));
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * ID mode opens the confirm screen with only the content. The other mode needs Wi-Fi: with it
     * off, the Wi-Fi dialog is shown, scanning restarts, and the method returns before
     * resumeRefresh is set. Each path that opens the screen sets resumeRefresh, so onResume
     * restarts scanning on return.
     */
    @Override
    protected void openAddDevice(boolean idMode, String content, boolean wired) {
        Log.e("CodeScanV3Activity", idMode + "\t" + content + "\t" + wired);
        if (idMode) {
            Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
            intent.putExtra("bundle_id_mode", true);
            intent.putExtra("key_content_data", content);

            this.startActivity(intent);
            scanActive.set(false);
        } else {
            if (wifiManager2 != null && !wifiManager2.isWifiEnabled()) {
                showWifiDialog2();
                restartScan();
                return;
            }

            Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
            intent.putExtra("key_content_data", content);
            intent.putExtra("key_wired_mode", wired);
            this.startActivity(intent);
            scanActive.set(false);
        }
        resumeRefresh = true;
    }

    /**
     * Only request code 655 with RESULT_OK reaches the superclass, and only when no dialog is
     * showing, with resultAccepted cleared first; every other result is dropped without calling
     * the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 655) {
            if (resultCode == Activity.RESULT_OK) {
                if (!isDialogShowing()) {
                    resultAccepted = false;
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onAlbumClicked() {
        if (previewReady) {
            super.onAlbumClicked();
        }
    }

    @Override
    public void onBackPressed() {
        // The return value is ignored; the call is made only so that leaving by Back stops the
        // scan services in onDestroy.
        isBusy();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so any read of it during the superclass's creation already
        // sees false.
        lanEnabled = false;
        super.onCreate(savedInstanceState);
        initData();
        initViews();
    }

    /**
     * Unbinds before dropping the caches, and stops the started services only when servicesStarted
     * is set. Removing all handler callbacks cancels the pending text retry, the one-second reset
     * and the preview timer, and nulling uiHandler makes a late device-detail callback return
     * early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbindLanScan();
        unbindBluetoothScan();
        unbindWifiScan();
        if (lanDevices2 != null) {
            lanDevices2.clear();
            lanDevices2 = null;
        }
        if (wifiResults != null) {
            wifiResults.clear();
            wifiResults = null;
        }
        if (bluetoothDevices != null) {
            bluetoothDevices.clear();
            bluetoothDevices = null;
        }
        if (servicesStarted) {
            stopService(new Intent(this, LanScanService.class));
            stopService(new Intent(this, BlueToothScanService.class));
            stopService(new Intent(this, WifiScanService.class));
        }
        if (wifiDialog2 != null) {
            if (wifiDialog2.isShowing()) {
                wifiDialog2.dismiss();
            }
            wifiDialog2 = null;
        }
        if (bluetoothDialog != null) {
            if (bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }
            bluetoothDialog = null;
        }
        if (locationDialog2 != null) {
            if (locationDialog2.isShowing()) {
                locationDialog2.dismiss();
            }
            locationDialog2 = null;
        }
        if (permissionDialog2 != null) {
            if (permissionDialog2.isShowing()) {
                permissionDialog2.dismiss();
            }
            permissionDialog2 = null;
        }
        wifiManager2 = null;
        if (permissionGrants != null) {
            permissionGrants.clear();
            permissionGrants = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (pendingDialogs != null) {
            pendingDialogs.clear();
            pendingDialogs = null;
        }
    }

    @Override
    public void onLightClicked() {
        if (previewReady) {
            super.onLightClicked();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onQRCodeNotFound() {
        // When no device was found and this screen is still active, opens the generic add-device
        // screen; clearing scanActive keeps repeated calls from opening it again before onResume.
        if (!deviceFound) {
            if (!scanActive.get()) {
                return;
            }
            Intent intent = new Intent(this, AddCommonDeviceV3Activity.class);
            startActivity(intent);
            scanActive.set(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each returned result is stored under its permission name, and permissions left out of
        // this request keep their earlier value. Empty arrays, as for an interrupted request,
        // leave the state untouched and queue nothing.
        if (requestCode == 4097) {
            if (grantResults.length > 0 && permissions.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    permissionGrants.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
                }

                updateScanState(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the observers and not-found handling on every return; restartScan runs only when
        // a hand-off asked for it through resumeRefresh.
        scanActive.set(true);
        if (resumeRefresh) {
            restartScan();
            resumeRefresh = false;
        }
    }

    @Override
    protected void handleScanResult(Result result, boolean fromGallery) {
        super.handleScanResult(result, fromGallery);
        // A camera result that arrives while a queued dialog blocks results re-enables handling
        // and restarts scanning one second later; gallery results get no such reset.
        if (!resultAccepted && uiHandler != null && !fromGallery) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultAccepted = true;
                    restartScan();
                }
            }, 1000);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Each surface created before the first timer fires posts another 1.5-second timer; once
        // previewReady is true, no timer is posted.
        if (!previewReady) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    previewReady = true;
                }
            }, 1500);
        }
    }

    /**
     * Looks the scanned ID up in the three caches and builds lanMask: 0x01 for a LAN entry under
     * exactly that key, 0x02 for a Bluetooth name containing it, 0x04 for an SSID containing it.
     * Returns 1 when a screen was opened, -1 when a LAN match needs manual ID mode but
     * addManualEnabled is false, and 0 otherwise.
     */
    @Override
    protected int tryLanDevice(String id) {
        byte lanMask = 0;

        if (lanDevices2 != null && lanDevices2.containsKey(id)) {
            lanMask |= 0x01;
        }

        BluetoothDevice matchedBluetooth = null;
        ScanResult matchedWifi = null;

        if (wifiResults != null) {
            for (ScanResult result : wifiResults) {
                // Substring match; the first SSID containing the ID wins and the search stops
                // there, as it does for Bluetooth names below.
                if (result.SSID.contains(id)) {
                    matchedWifi = result;
                    lanMask |= 0x04;
                    break;
                }
            }
        }

        if (bluetoothDevices != null) {
            for (BluetoothDevice bluetoothDevice : bluetoothDevices) {
                if (bluetoothDevice.getName().contains(id)) {
                    matchedBluetooth = bluetoothDevice;
                    lanMask |= 0x02;
                    break;
                }
            }
        }

        // Any mask with 0x02 goes to Bluetooth, so a device seen by all three scanners (0x07) is
        // added over Bluetooth. Example: a LAN entry plus a matching SSID and no Bluetooth gives
        // 0x01 | 0x04 = 0x05.
        switch (lanMask) {
            case 0x05:
                LanDeviceInfo deviceInfo = lanDevices2.get(id);
                if (deviceInfo != null) {
                    // A single-channel device takes the Wi-Fi-checked path with wired set, and a
                    // multi-channel one needs manual ID mode. The method returns 1 even when
                    // openAddDevice only showed the Wi-Fi dialog.
                    if (deviceInfo.getChannelCount() == 1) {
                        openAddDevice(false, deviceInfo.getDeviceID(), true);
                    } else {
                        if (addManualEnabled) {
                            openAddDevice(true, deviceInfo.getDeviceID(), true);
                        } else {
                            return -1;
                        }
                    }
                    return 1;
                }
                break;
            case 0x06:
            case 0x07:
            case 0x02:
            case 0x03:
                if (matchedBluetooth != null) {
                    openBluetoothConfirm(matchedBluetooth);
                    return 1;
                }
                break;
            case 0x04:
                if (matchedWifi != null) {
                    openWifiConfirm(matchedWifi);
                    return 1;
                }
                break;
            case 0x01:
                // LAN only: opens ID mode when manual adding is allowed, else returns -1.
                LanDeviceInfo deviceInfo2 = lanDevices2.get(id);
                if (deviceInfo2 != null) {
                    if (addManualEnabled) {
                        openAddDevice(true, deviceInfo2.getDeviceID(), true);
                        return 1;
                    } else {
                        return -1;
                    }
                }
                break;
        }

        // Reached for mask 0 and for matched cases whose lookup returned null.
        Log.d("CodeScanV3Activity", "handleIDResult: " + lanMask);
        return 0;
    }

    @Override
    protected boolean parseTutkJson(String json) {
        // Malformed JSON is logged and leaves codeInfo null, so it ends the same way as an empty
        // code: false, with no screen opened.
        TutkQRCodeInfo codeInfo = null;
        try {
            codeInfo = GsonUtils.getGson().fromJson(json, TutkQRCodeInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (codeInfo != null && !codeInfo.isEmpty()) {
            Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
            intent.putExtra("key_code_data", codeInfo);

            startActivity(intent);
            scanActive.set(false);
            return true;
        }

        return false;
    }

    @Override
    protected void handleScannedText(final String text, final boolean fromQREncode){
        // Handles text in two passes. The first tries parseUrlCode; if that does not take the
        // text, it shows a loading dialog and schedules a second pass three seconds later, while
        // the scan observers keep filling their caches. The second pass sees parseRetried set and
        // goes straight to the superclass.
        Log.e("CodeScanV3Activity", "parseResult: " + text + "\t" + fromQREncode + "\t" + parseRetried);
        // Text arriving while a queued dialog blocks results is dropped, not deferred.
        if (!resultAccepted) {
            return;
        }
        if (!parseRetried && parseUrlCode(text, fromQREncode)) {
            return;
        }
        if(!parseRetried){
            parseRetried = true;
            showLoadingDialog(false);
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // skipNextResume must be set before dismissLoading, so onLoadingDismissed
                        // swallows this dismissal instead of restarting the scan.
                        skipNextResume = true;
                        dismissLoading();
                        handleScannedText(text,fromQREncode);
                        // Reset only after the second pass returns, so any text arriving during
                        // the three-second wait also goes straight to the superclass.
                        parseRetried = false;
                    }
                }, 3_000L);
            }
        }else{
            super.handleScannedText(text,fromQREncode);
        }
    }
}
