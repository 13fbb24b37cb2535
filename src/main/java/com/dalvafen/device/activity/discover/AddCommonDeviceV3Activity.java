/*
 * Discovers nearby devices over the local network, Wi-Fi access points and Bluetooth, lists them,
 * and sends a tapped device to the matching setup screen. On resume it runs a device-list task,
 * and only after that list arrives does onSetupFinished give it to the adapter and bind the three
 * scan services. Their observers feed results into the adapter and into the lanDevices,
 * wifiResults and bluetoothDevices collections. selectAddType later looks a tapped id up in those
 * collections, builds a bit flag and opens the LAN, Bluetooth, AP or wired setup screen. A shared
 * running flag is cleared whenever another screen is opened and set again on resume, so observers
 * ignore scan updates in between, and a 15-second timer swaps the list for an error panel when
 * nothing was found.
 */
package com.dalvafen.device.activity.discover;

import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import android.animation.Animator;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.ConnectWifiActivityV2;
import com.dalvafen.device.activity.DeviceNotFoundActivity;
import com.dalvafen.device.activity.SelectWifiViaWiredV2Activity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV3Activity;
import com.dalvafen.device.activity.server.AddIDDeviceV3Activity;
import com.dalvafen.device.adapter.DeviceScanRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dev.UIUpgrade;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.http.log.BaseLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.pojo.NVRResponseInfo;
import com.dalvafen.device.pojo.OldNVRResponseInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.pojo.WifiScanInfo;
import com.dalvafen.device.service.BlueToothScanService;
import com.dalvafen.device.service.LanScanService;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.WifiScanService;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the item-click listener of its own adapter, so list taps arrive in onDeviceItemClick.
 */
public class AddCommonDeviceV3Activity extends DeviceTaskActivity implements DeviceScanRecyclerAdapter.OnDeviceItemClickListener {

    @BindView(3204)
    TextView mCommonTitleTv;
    @BindView(3512)
    TextView mHandTv;
    @BindView(3405)
    TextView mErrorHandTv;

    @BindView(3626)
    LinearLayout mListLayout;
    @BindView(3407)
    LinearLayout mErrorLayout;
    @BindView(3411)
    TextView mErrorTipTv;
    @BindView(3043)
    TextView mAddDeviceTv;
    @BindView(3410)
    Button mErrorRetryBtn;
    @BindView(3409)
    Button mErrorQuestionBtn;
    @BindView(3628)
    Button mListQuestionBtn;
    @BindView(3963)
    TextView mSearchingTv;

    @BindView(3632)
    ImageView mLoadingIv;
    @BindView(3952)
    ImageView mSearchIv;

    @BindView(3936)
    RecyclerView mRecyclerView;

    private static final String TAG = AddCommonDeviceV3Activity.class.getSimpleName();

    /**
     * Cleared by each method that opens a setup screen and set back in onResume; all three
     * observers return early while it is false, so scan updates are dropped while this screen is
     * in the background.
     */
    private AtomicBoolean running;
    /**
     * Created in initDeviceState; the LAN observer posts results to it instead of touching the
     * adapter directly, and onDestroy nulls it so the observer's null check stops any further
     * posting.
     */
    private Handler handler;
    private Animator loadingAnimator;
    /**
     * Counts down 15 seconds from init or from a retry, and only its finish matters: it shows the
     * error panel when the adapter is still empty.
     */
    private ScanCountdownTimer scanTimer;

    private LanScanService lanScanService;
    private Observer lanObserver;
    private ServiceConnection lanConnection;
    /**
     * LAN devices keyed by their eseeId, so a device reported twice keeps only its latest entry;
     * selectAddType tests membership here for the LAN bit.
     */
    private Map<String, LanDeviceInfo> lanDevices;

    private WifiScanService wifiScanService;
    private Observer wifiObserver;
    private ServiceConnection wifiConnection;
    /**
     * Mirror of the latest access-point list from the Wi-Fi service; selectAddType searches these
     * SSIDs for the tapped id.
     */
    private List<ScanResult> wifiResults;

    private BlueToothScanService bluetoothScanService;
    private Observer bluetoothObserver;
    private ServiceConnection bluetoothConnection;
    /**
     * Mirror of the latest Bluetooth devices; selectAddType searches their names for the tapped
     * id.
     */
    private List<BluetoothDevice> bluetoothDevices;

    private DeviceScanRecyclerAdapter adapter;

    private BaseTask deviceTask;
    /**
     * True only between starting the device-list task in onResume and its result, which decides
     * whether onSetupFinished binds the scans or defers to the superclass.
     */
    private boolean waitingDeviceList;
    /**
     * Once set, onResume no longer reruns the device-list task, so the list is fetched at most
     * once successfully per activity instance.
     */
    private boolean deviceListReceived;

    private MessageDialog waitingDialog;

    /**
     * Set on the first online tap and cleared only in onResume, so repeated taps cannot open
     * several setup screens at once.
     */
    private boolean itemClickBlocked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_common_device_v3;
    }

    /**
     * Both the list and error panels have a manual-add entry, and either one opens the id-entry
     * screen.
     */
    @OnClick({3512, 3405})
    public void clickHand(View v) {
        Intent intent = new Intent(this, AddIDDeviceV3Activity.class);
        startActivity(intent);
    }

    /**
     * Started with request code 0x11 so onActivityResult can recognise the result of the not-found
     * screen.
     */
    @OnClick({3409, 3628})
    public void clickNotFound(View v) {
        Intent intent = new Intent(this, DeviceNotFoundActivity.class);
        startActivityForResult(intent, 0x11);
    }

    /**
     * Restores the list panel and its loading spinner, restarts whichever scan services are bound
     * and restarts the 15-second timer, so a second empty scan shows the error panel again.
     */
    @OnClick(3410)
    public void clickRetry(View v) {
        mErrorLayout.setVisibility(View.GONE);
        mListLayout.setVisibility(View.VISIBLE);
        mLoadingIv.setVisibility(View.VISIBLE);
        mSearchingTv.setVisibility(View.VISIBLE);
        if (loadingAnimator != null) {
            loadingAnimator.start();
        }
        resumeScanServices();
        if (scanTimer != null) {
            scanTimer.start();
        }
    }

    /**
     * State comes first because initViews attaches the adapter created there to the recycler view.
     */
    @Override
    protected void init() {
        super.init();
        initDeviceState();
        initViews();
        initDeviceConfig();
    }

    /**
     * Sets up the running flag, the handler, the adapter and the timer, and creates the
     * device-list task; the task itself is started later, in onResume.
     */
    private void initDeviceState() {
        running = new AtomicBoolean(true);
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Posted by the LAN observer with a list of converted devices, each added to
                    // the adapter and stored under its eseeId.
                    case 4352:
                        if (msg.obj != null && adapter != null && lanDevices != null) {
                            List<LanDeviceInfo> lans = (List<LanDeviceInfo>) msg.obj;
                            try {
                                for (LanDeviceInfo info : lans) {
                                    adapter.addLanDevice(info);
                                    lanDevices.put(info.getEseeId(), info);
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // Posted by the LAN observer when the scan service reports its results
                    // cleared; only the map is emptied here, and the adapter is left as it is.
                    case 4353:
                        if (lanDevices != null) {
                            lanDevices.clear();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        adapter = new DeviceScanRecyclerAdapter(this);
        adapter.setOnItemClickListener(this);
        adapter.setUIUpgrade(UIUpgrade.LevelV2);
        // 15000 ms in total with ticks every 5000 ms; onTick does nothing, so only onFinish has an
        // effect.
        scanTimer = new ScanCountdownTimer(15000, 5000);
        scanTimer.start();
        // Result arrives in onSetupFinished through the listener set on the next line.
        deviceTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
        deviceTask.setListener(this);
    }

    private void initViews() {
        mCommonTitleTv.setText(StringResourceIds.add_device);
        mAddDeviceTv.setText(StringResourceIds.add_device);
        mHandTv.setText(StringResourceIds.add_manually);
        mErrorHandTv.setText(StringResourceIds.add_manually);
        mErrorTipTv.setText(StringResourceIds.search_failed_tip);
        mErrorRetryBtn.setText(StringResourceIds.retry);
        mErrorQuestionBtn.setText(StringResourceIds.device_not_found);
        mListQuestionBtn.setText(StringResourceIds.device_not_found);
        mSearchingTv.setText(StringResourceIds.searching);

        Glide.with(this).load(R.mipmap.ic_search_device)
                .apply(new RequestOptions().fitCenter())
                .into(mSearchIv);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new CommonItemDecoration(this, getResources().getColor(com.bravora.modulesrc.R.color.divider_color),
                getResources().getDimensionPixelSize(R.dimen.divider_height), getResources().getDimensionPixelSize(R.dimen.divider_margin), 0));
        mRecyclerView.setAdapter(adapter);

        // Spins the loading image from 0 to 359 degrees over 1200 ms; started in onResume and
        // ended in onPause.
        loadingAnimator = AnimUtils.createRotateAnimator(0f, 359f, 1200, mLoadingIv);
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean isSuccess) {
        switch (tag) {
            case GET_DEVICE_LIST:
                if (waitingDeviceList) {
                    waitingDeviceList = false;
                    if (isSuccess) {
                        deviceListReceived = true;
                        DeviceListInfo ids = (DeviceListInfo) data;
                        if (adapter != null) {
                            adapter.setDeviceList(ids);
                        }
                        // The scans are bound only after the device list is known, so the adapter
                        // can match discovered devices against it; each bind method returns early
                        // if its observer already exists, so a second call binds nothing.
                        bindLanScan();
                        bindWifiScan();
                        bindBluetoothScan();
                        return;
                    }
                } else {
                    super.onSetupFinished(tag, data, isSuccess);
                }
                if (isSuccess) {
                    doNextTask();
                }
                break;
            default:
                super.onSetupFinished(tag, data, isSuccess);
                break;
        }
    }

    /*--------------------------------- 局域网搜索 ------------------------------*/

    private void bindLanScan() {
        // A non-null observer means a binding already exists; the disconnect and unbind paths null
        // it so a later call can bind again.
        if (lanObserver != null) {
            return;
        }
        if (lanDevices == null) {
            lanDevices = new HashMap<>();
        } else {
            lanDevices.clear();
        }
        // Converts each value of a reported HashMap into a LanDeviceInfo, skipping values the
        // converter cannot turn into one, and posts the batch to the handler only when at least
        // one device was converted.
        lanObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (!running.get()) {
                    return;
                }
                if (arg instanceof HashMap) {
                    HashMap<?, ?> results = (HashMap<?, ?>) arg;
                    List<LanDeviceInfo> devices = new ArrayList<>();
                    for (Map.Entry<?, ?> entry : results.entrySet()) {
                        Object value = entry.getValue();
                        LanDeviceInfo info = AddCommonDeviceActivity.convertToLanDevice(value);
                        if (info == null) {
                            continue;
                        }
                        devices.add(info);
                    }
                    if (handler != null && !devices.isEmpty()) {
                        Message msg = Message.obtain();
                        msg.what = 4352;
                        msg.obj = devices;
                        handler.sendMessage(msg);
                    }
                } else if (arg instanceof Integer) {
                    int result = (int) arg;
                    // the scan service reports -7 when its results were cleared
                    if (result == -7) {
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = 4353;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        };

        // On connection it registers the observer, turns off the service's Wi-Fi auto-enable,
        // loads results the service already holds and then makes sure searching is on.
        lanConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "lan onServiceConnected: " + name.getClassName() + "\t" + name.getPackageName());
                if (service instanceof LanScanService.LanBinder) {
                    lanScanService = ((LanScanService.LanBinder) service).getService();
                    lanScanService.addObserver(lanObserver);
                    if (lanScanService.isWifiAutoEnable()) {
                        lanScanService.setWifiAutoEnable(false);
                    }
                    // The service keeps multicast, NVR and old NVR results in separate maps; all
                    // three are converted the same way and added to both the adapter and
                    // lanDevices before live updates arrive.
                    Map<String, MultiCastResponseInfo> multiCastResults = lanScanService.getMultiCastResults();
                    for (Map.Entry<String, MultiCastResponseInfo> entry : multiCastResults.entrySet()) {
                        MultiCastResponseInfo multiCastResponseInfo = entry.getValue();
                        LanDeviceInfo device = AddCommonDeviceActivity.convertToLanDevice(multiCastResponseInfo);
                        adapter.addLanDevice(device);
                        lanDevices.put(device.getEseeId(), device);
                    }
                    Map<String, NVRResponseInfo> nvrResults = lanScanService.getNvrResults();
                    for (Map.Entry<String, NVRResponseInfo> entry : nvrResults.entrySet()) {
                        NVRResponseInfo nvrResponseInfo = entry.getValue();
                        LanDeviceInfo device = AddCommonDeviceActivity.convertToLanDevice(nvrResponseInfo);
                        adapter.addLanDevice(device);
                        lanDevices.put(device.getEseeId(), device);
                    }
                    Map<String, OldNVRResponseInfo> oldNvrResults = lanScanService.getOldNvrResults();
                    for (Map.Entry<String, OldNVRResponseInfo> entry : oldNvrResults.entrySet()) {
                        OldNVRResponseInfo oldNVRResponseInfo = entry.getValue();
                        LanDeviceInfo device = AddCommonDeviceActivity.convertToLanDevice(oldNVRResponseInfo);
                        adapter.addLanDevice(device);
                        lanDevices.put(device.getEseeId(), device);
                    }
                    if (!lanScanService.isSearching()) {
                        lanScanService.setSearching(true);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "lan onServiceDisconnected: " + name.getClassName() + "\t" + name.getPackageName());
                // Nulling the observer and connection here, as in onBindingDied, lets bindLanScan
                // bind again and makes unbindLanScan skip the unbind call.
                lanScanService = null;
                lanObserver = null;
                lanConnection = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.d(TAG, "lan onBindingDied: " + name.getClassName() + "\t" + name.getPackageName());
                lanScanService = null;
                lanObserver = null;
                lanConnection = null;
            }
        };
        bindService(new Intent(this, LanScanService.class), lanConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Guarded by the connection, so calling it when nothing is bound, or twice, does nothing; the
     * observer is removed before unbinding.
     */
    private void unbindLanScan() {
        if (lanConnection != null) {
            if (lanScanService != null) {
                lanScanService.removeObserver(lanObserver);
            }
            unbindService(lanConnection);
            lanScanService = null;
            lanConnection = null;
            lanObserver = null;
        }
    }

    /*--------------------------------- WiFi搜索 ------------------------------*/

    private void bindWifiScan() {
        // Same single-binding guard as the LAN scan; the result list is emptied so stale access
        // points are not matched.
        if (wifiObserver != null) {
            return;
        }
        if (wifiResults == null) {
            wifiResults = new ArrayList<>();
        } else {
            wifiResults.clear();
        }
        // Each update replaces both the adapter's Wi-Fi data and the wifiResults mirror with the
        // new list; updates without a list are ignored.
        wifiObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (!running.get()) {
                    return;
                }
                if (arg instanceof WifiScanInfo) {
                    WifiScanInfo info = (WifiScanInfo) arg;
                    List<ScanResult> aps = info.getApList();
                    if (aps != null) {
                        if (adapter == null) {
                            return;
                        }
                        adapter.setData(aps);
                        wifiResults.clear();
                        wifiResults.addAll(aps);
                    }
                }
            }
        };
        wifiConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "wifi onServiceConnected: " + name.getClassName() + "\t" + name.getPackageName());
                if (service instanceof WifiScanService.ScanBinder) {
                    WifiScanService.ScanBinder binder = (WifiScanService.ScanBinder) service;
                    wifiScanService = binder.getService();
                    wifiScanService.addObserver(wifiObserver);
                    // Automatic enabling of Wi-Fi is turned off, as for the LAN service, before
                    // the first scan is started.
                    if (wifiScanService.isAutoEnableWifi()) {
                        wifiScanService.setAutoEnableWifi(false);
                    }
                    // Shows the access points the service already holds at once, then startScan
                    // requests fresh ones, which arrive through the observer.
                    List<ScanResult> aps = wifiScanService.getScanInfo()
                            .getApList();
                    if (aps != null) {
                        if (adapter != null) {
                            adapter.setData(aps);
                            wifiResults.addAll(aps);
                        }
                    }
                    wifiScanService.startScan();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "wifi onServiceDisconnected: " + name.getClassName() + "\t" + name.getPackageName());
                wifiObserver = null;
                wifiConnection = null;
                wifiScanService = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.d(TAG, "wifi onBindingDied: " + name.getClassName() + "\t" + name.getPackageName());
                wifiObserver = null;
                wifiConnection = null;
                wifiScanService = null;
            }
        };
        bindService(new Intent(this, WifiScanService.class), wifiConnection, Service.BIND_AUTO_CREATE);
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

    /*--------------------------------- 蓝牙搜索 ------------------------------*/

    private void bindBluetoothScan() {
        // Same single-binding guard as the other scans, with the device list emptied before a new
        // binding.
        if (bluetoothObserver != null) {
            return;
        }
        if (bluetoothDevices == null) {
            bluetoothDevices = new ArrayList<>();
        } else {
            bluetoothDevices.clear();
        }
        // Each reported HashMap replaces bluetoothDevices with its values, and every device is
        // then added to the adapter.
        bluetoothObserver = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (!running.get()) {
                    return;
                }
                if (arg instanceof HashMap) {
                    HashMap<String, BluetoothDevice> results = (HashMap<String, BluetoothDevice>) arg;
                    bluetoothDevices.clear();
                    bluetoothDevices.addAll(results.values());
                    if (adapter == null) {
                        return;
                    }
                    for (BluetoothDevice info : bluetoothDevices) {
                        adapter.addBluetoothDevice(info);
                    }
                }
            }
        };
        bluetoothConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Log.d(TAG, "bt onServiceConnected: " + name.getClassName() + "\t" + name.getPackageName());
                if (service instanceof BlueToothScanService.ScanBinder) {
                    // The binder's bindContext gives the service this activity and returns the
                    // service itself.
                    bluetoothScanService = ((BlueToothScanService.ScanBinder) service)
                            .bindContext(AddCommonDeviceV3Activity.this);
                    bluetoothScanService.addObserver(bluetoothObserver);
                    bluetoothScanService.getDevices()
                            .values();
                    // Devices already known to the service are not loaded here, so the list fills
                    // only through observer updates after this scan starts.
                    bluetoothScanService.startScan();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Log.d(TAG, "bt onServiceDisconnected: " + name.getClassName() + "\t" + name.getPackageName());
                bluetoothScanService = null;
                bluetoothObserver = null;
                bluetoothConnection = null;
            }

            @Override
            public void onBindingDied(ComponentName name) {
                Log.d(TAG, "bt onBindingDied: " + name.getClassName() + "\t" + name.getPackageName());
                bluetoothScanService = null;
                bluetoothObserver = null;
                bluetoothConnection = null;
            }
        };
        bindService(new Intent(this, BlueToothScanService.class), bluetoothConnection, Service.BIND_AUTO_CREATE);
    }

    private void unbindBluetoothScan() {
        if (bluetoothConnection != null) {
            if (bluetoothScanService != null) {
                bluetoothScanService.removeObserver(bluetoothObserver);
            }
            unbindService(bluetoothConnection);
            bluetoothScanService = null;
            bluetoothConnection = null;
            bluetoothObserver = null;
        }
    }

    @Override
    public void onDeviceItemClick(View view, String eseeId, Object device, boolean isOnline) {
        // Items that are not online only show the waiting dialog. They return before the block
        // flag, so repeated taps just reshow it.
        if (!isOnline) {
            showWaitingDialog();
            return;
        }
        // The block is set before the id is checked, so even a tap with an empty id disables
        // further taps until onResume.
        if (itemClickBlocked) {
            return;
        }
        itemClickBlocked = true;
        if (!TextUtils.isEmpty(eseeId)) {
            selectAddType(eseeId);
        }
    }

    @Override
    public void onListRefreshed() {
        if (mSearchingTv.getVisibility() == View.VISIBLE) {
            mSearchingTv.setVisibility(View.GONE);
        }
        mAddDeviceTv.setText(StringResourceIds.search_finished);
    }

    /**
     * Uses the current add-device log when one exists, otherwise a new one, and sets its add type
     * to 0.
     */
    private void initDeviceConfig() {
        AddDeviceBaseV2Log baseLog = AddDeviceBaseV2Log.getCurrent();
        if (baseLog == null) {
            baseLog = new AddDeviceV2Log();
        }
        baseLog.setAddType(0);
    }

    /**
     * Restarts only the services that are still bound; an unbound one is skipped, so nothing is
     * rebound here.
     */
    private void resumeScanServices() {
        if (lanScanService != null && !lanScanService.isSearching()) {
            lanScanService.setSearching(true);
        }
        if (bluetoothScanService != null) {
            bluetoothScanService.startScan();
        }
        if (wifiScanService != null) {
            wifiScanService.startScan();
        }
    }

    /**
     * Bit 1 marks a LAN match, 2 a Bluetooth name match and 4 an access-point SSID match. Cases 2,
     * 3, 6 and 7 all carry bit 2, so a Bluetooth match wins whenever present; for example LAN plus
     * Bluetooth gives 1|2 = 3 and opens the Bluetooth screen, while LAN plus AP gives 1|4 = 5.
     */
    private void selectAddType(String eseeId) {
        // 0.什么也不是
        // 1.局域网
        // 2.蓝牙
        // 4.AP
        // 3.局域网 + 蓝牙
        // 5.局域网 + AP
        byte flag = 0;
        LanDeviceInfo lanInfo = null;
        boolean hasLanInfo = false;
        if (lanDevices != null) {
            if (lanDevices.containsKey(eseeId)) {
                hasLanInfo = true;
                flag |= 1;
            }
        }
        ScanResult wifiInfo = null;
        if (wifiResults != null) {
            // Only the first SSID containing the id is used; containment, not equality, so an SSID
            // with a prefix such as "IPC" before the id still matches.
            for (ScanResult result : wifiResults) {
                if (result.SSID.contains(eseeId)) {
                    wifiInfo = result;
                    flag |= 4;
                    break;
                }
            }
        }
        BluetoothDevice btInfo = null;
        if (bluetoothDevices != null) {
            for (BluetoothDevice info : bluetoothDevices) {
                // Devices without a name are skipped, as their name cannot contain the id.
                if (!TextUtils.isEmpty(info.getName())) {
                    if (info.getName().contains(eseeId)) {
                        btInfo = info;
                        flag |= 2;
                        break;
                    }
                }
            }
        }
        // Flag 0, no match in any list, reaches the default branch and nothing opens; the click
        // block stays set until onResume.
        switch (flag) {
            case 1:
                lanInfo = lanDevices.get(eseeId);
                if (lanInfo != null) {
                    openConfirmDevice(lanInfo);
                }
                break;
            case 2:
            case 3:
            case 6:
            case 7:
                if (btInfo != null) {
                    openConfirmBluetooth(btInfo);
                }
                break;
            case 4:
                if (wifiInfo != null) {
                    connectWifiAp(wifiInfo);
                }
                break;
            case 5:
                lanInfo = lanDevices.get(eseeId);
                if (lanInfo != null) {
                    // A single-channel LAN device that also broadcasts an AP goes straight to
                    // Wi-Fi setup; devices with any other channel count get the LAN confirm
                    // screen.
                    if (lanInfo.getChannelCount() == 1) {
                        // Assumed wired unless the phone's current SSID, ignoring the "unknown
                        // ssid" placeholder, parses to this same eseeId, in which case the phone
                        // is on the device's hotspot and the AP flow is used.
                        boolean wired = true;
                        Object[] infos = NetworkUtils.getCurrentWifiInfo(this);
                        if (infos != null) {
                            if (infos[0] != null) {
                                String ssid = (String) infos[0];
                                if (!ssid.equals("unknown ssid")) {
                                    String wifiEseeId = WifiUtils.parseEseeId(ssid);
                                    if (wifiEseeId != null) {
                                        if (wifiEseeId.equals(eseeId)) {
                                            // 手机已连接该设备的热点
                                            wired = false;
                                        }
                                    }
                                }
                            }
                        }
                        // The device id is passed rather than the eseeId; connectByDeviceId
                        // derives both the eseeId and the AP SSID from it.
                        connectByDeviceId(lanInfo.getDeviceID(), wired);
                    } else {
                        openConfirmDevice(lanInfo);
                    }
                }
                break;
            default:
                break;

        }
        Log.d(TAG, "selectAddType: " + flag);
    }

    /**
     * 配网前校验
     * @param lanInfo
     */
    private void openConfirmDevice(LanDeviceInfo lanInfo) {
        openConfirmLan(lanInfo);
    }

    /**
     * 蓝牙校验页
     *
     * @param bluetoothDevice
     */
    private void openConfirmBluetooth(BluetoothDevice bluetoothDevice) {
        // Passes the user Wi-Fi list held by the Wi-Fi service when it is bound; otherwise the
        // extra is null.
        WifiListInfo wifiListInfo = null;
        if (wifiScanService != null) {
            // 获取已经配置过的wifi
            wifiListInfo = new WifiListInfo();
            wifiListInfo.setUserWifiList(wifiScanService.getScanInfo().getUserList());
        }
        Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
        intent.putExtra("key_content_data",
                bluetoothDevice.getName());
        intent.putExtra("key_bundle_bluetooth_device",
                bluetoothDevice);
        intent.putExtra("INTENT_WIFI_LIST", wifiListInfo);
        startActivity(intent);
        // Clearing running stops all three observers from changing the lists while the next screen
        // is open.
        running.set(false);
    }

    /**
     * 指定某发现wifi，强行往下走
     * @param wifiInfo
     */
    private void connectWifiAp(ScanResult wifiInfo) {
        // An SSID from which no eseeId can be parsed is ignored and nothing opens.
        String eseeId = WifiUtils.parseEseeId(wifiInfo.SSID);
        if (TextUtils.isEmpty(eseeId)) {
            return;
        }
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(eseeId);
        // The device id is the SSID without its first three characters; for an SSID such as
        // "IPCF12345" it is "F12345" and the serial id becomes "JAF12345".
        setupInfo.setDeviceId(wifiInfo.SSID.substring(3));
        setupInfo.setSerialId("JA" + setupInfo.getDeviceId());
        setupInfo.getDeviceAP().setSSID(wifiInfo.SSID);
        // The BSSID is left out only when both the brand and the device name equal the listed
        // pair; any other phone gets it.
        if (!Build.BRAND.equals("360") || !Build.DEVICE.equals("QK1505_A01")) {
            setupInfo.getDeviceAP().setBSSID(wifiInfo.BSSID);
        }
        setupInfo.getDeviceAP().setCapabilities(wifiInfo.capabilities);
        setupInfo.getDeviceAP().setPassword("11111111");
        setupInfo.setDeviceType(0);
        // SSIDs starting with "IPCF" get device type 46 instead of the default 0, the same rule
        // connectByDeviceId applies to ids starting with "F".
        if (wifiInfo.SSID.startsWith("IPCF")) {
            setupInfo.setDeviceType(46);
        }
        Intent intent = new Intent(this, ConnectWifiActivityV2.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
        running.set(false);
    }

    /**
     * Copies the LAN fields into a setup info with the default "admin" user and an empty password,
     * then sets the type and serial id from the model.
     */
    private void openConfirmLan(LanDeviceInfo lanInfo) {
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId(lanInfo.getEseeId());
        info.setChannelCount(lanInfo.getChannelCount());
        info.setDeviceType(lanInfo.getDeviceType());
        info.setDeviceId(lanInfo.getDeviceID());
        info.setTutkIdWritten(lanInfo.getUID());
        info.setCorseeVersion(lanInfo.getVersion());
        info.setDeviceUser("admin");
        info.setDevicePassword("");
        DeviceType gateway = DeviceType.GATEWAY;
        DeviceType tableNvr = DeviceType.TABLENVR;
        DeviceType nvr = DeviceType.NVR;
        // Exact matches on the gateway and table-NVR names are tested first, so those models never
        // reach the contains test for NVR; a gateway also has its remaining fields filled by
        // DeviceSetupHelper.
        if (gateway.getName().equals(lanInfo.getModel())) {
            info.setType(DeviceSetupType.GATEWAY);
            info.setSerialId("JA" + lanInfo.getDeviceID());
            DeviceSetupHelper.fillSetupInfo(lanInfo, info);
        } else if (tableNvr.getName().equals(lanInfo.getModel())) {
            info.setType(DeviceSetupType.TABLENVR);
            info.setSerialId("JAT" + lanInfo.getDeviceID());
        } else if (!TextUtils.isEmpty(lanInfo.getModel())) {
            if (lanInfo.getModel().contains(nvr.getName())) {
                info.setSerialId("JAN" + lanInfo.getEseeId());
            }
        }

        Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
        intent.putExtra("INTENT_SETUP_INFO", info);
        intent.putExtra("bundle_id_mode", true);
        intent.putExtra("key_content_data", info.getEseeId());
        startActivity(intent);
        running.set(false);
    }

    /**
     * Builds a setup info for a device's own access point and opens wired setup when wired is
     * true, or the Wi-Fi connect screen otherwise.
     */
    private void connectByDeviceId(String deviceId, boolean wired) {
        String eseeId = deviceId;
        // An id already 9 or 10 characters long is used as the eseeId unchanged; any other length
        // goes through WifiUtils.parseEseeId.
        if (eseeId.length() != 9 && eseeId.length() != 10) {
            eseeId = WifiUtils.parseEseeId(eseeId);
        }
        String lastId = deviceId;
        // Strips a leading "IPC" or else a leading "JA"; for "IPC123456789" lastId is "123456789",
        // the serial id "JA123456789" and the AP SSID "IPC123456789".
        if (lastId.startsWith("IPC")) {
            lastId = lastId.substring(3);
        } else if (deviceId.startsWith("JA")) {
            lastId = lastId.substring(2);
        }
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId(eseeId);
        info.setDeviceId(lastId);
        info.setSerialId("JA" + lastId);
        // The device AP is described with a fixed SSID pattern, capabilities string and password
        // rather than a scan result.
        info.getDeviceAP().setSSID("IPC" + lastId);
        info.getDeviceAP().setCapabilities("[WPA-PSK-CCMP][WPA2-PSK-CCMP]");
        info.getDeviceAP().setPassword("11111111");
        info.setDeviceType(0);
        if (lastId.startsWith("F")) {
            info.setDeviceType(46);
        }
        Class<?> target = ConnectWifiActivityV2.class;
        // The wired path also marks the setup type as WIRED before switching the target screen.
        if (wired) {
            info.setType(DeviceSetupType.WIRED);
            target = SelectWifiViaWiredV2Activity.class;
        }
        Intent intent = new Intent(this, target);
        intent.putExtra("INTENT_SETUP_INFO", info);
        startActivity(intent);
        running.set(false);
    }

    /**
     * The dialog is built once and reused; later calls only show it again if it was dismissed.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new MessageDialog(this);
            waitingDialog.show();
            waitingDialog.messageTv.setText(StringResourceIds.waiting_tip);
            waitingDialog.rightBtn.setText(StringResourceIds.confirm);
            waitingDialog.useSingleButton();
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A positive result from the not-found screen resumes searching: through clickRetry when
        // the error panel is showing, which also restarts the timer, or by just restarting the
        // bound scans.
        if (requestCode == 0x11) {
            if (resultCode == RESULT_OK) {
                if (mErrorLayout.getVisibility() == View.VISIBLE) {
                    clickRetry(null);
                } else {
                    resumeScanServices();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped and the handler nulled before the lists are
        // cleared, so a queued LAN batch cannot run against cleared or null collections.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Each unbind removes its observer first, so no scan update reaches this activity after
        // this point.
        unbindLanScan();
        unbindWifiScan();
        unbindBluetoothScan();
        if (lanDevices != null) {
            lanDevices.clear();
            lanDevices = null;
        }
        if (wifiResults != null) {
            wifiResults.clear();
            wifiResults = null;
        }
        if (bluetoothDevices != null) {
            bluetoothDevices.clear();
            bluetoothDevices = null;
        }
        adapter = null;
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        // The device-list task is cancelled so its result does not arrive after the activity is
        // gone.
        if (deviceTask != null) {
            deviceTask.cancel2();
        }
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            waitingDialog = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        loadingAnimator.end();
        // Stopping a running list task also clears waitingDeviceList, so a result that still
        // arrives goes to the superclass instead of binding the scans; onResume starts the task
        // again.
        if (deviceTask != null && deviceTask.isRunning()) {
            deviceTask.requestStop();
            waitingDeviceList = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the observers that were stopped when a setup screen was opened.
        running.set(true);
        loadingAnimator.start();
        // The list task starts only when it is not already running and no list was received yet,
        // using the token from the base activity.
        if (deviceTask != null && !deviceTask.isRunning()) {
            if (!deviceListReceived) {
                waitingDeviceList = true;
                deviceTask.exec2(0L, token, null, Boolean.TRUE);
            }
        }
        // Allows one new tap after returning from a setup screen.
        itemClickBlocked = false;
    }

    /**
     * Fires once per start; calling start again, as clickRetry does, begins a new 15-second count.
     */
    private class ScanCountdownTimer extends CountDownTimer {

        public ScanCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (adapter != null) {
                if (adapter.isEmpty()) {
                    if (loadingAnimator != null) {
                        loadingAnimator.cancel();
                    }
                    mLoadingIv.setVisibility(View.GONE);
                    mListLayout.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
