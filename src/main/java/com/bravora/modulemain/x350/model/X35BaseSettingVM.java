package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Base of the x350 device-setting view models: takes the device and channel from the screen's
 * intent ("uid_key", "channel", "from"), and tells the screen to show or hide its loading view,
 * to show a toast, or any other view event.
 */
public class X35BaseSettingVM extends AndroidViewModel {

    /** The action of a toast event; its value is the text. */
    public static final int ACTION_TOAST = 82;

    protected DeviceWrapper deviceWrapper;
    protected ChannelHost device;
    /** The settings of the device (for its channel) as last read from it. */
    protected DeviceSettings deviceSettings;
    protected int channel;
    /** Which screen opened this one ("from"). */
    protected int openType;
    /** The account's access token, for the cloud calls about the device. */
    protected String token;
    /** The device as the cloud lists it. */
    protected DeviceInfo deviceInfo;

    private final MutableLiveData<Boolean> loadingEvent = new MutableLiveData<>();
    private int loadingDialogId;
    /** Hands the device's connection states to {@link #onStateChanged(int)}. */
    private final DeviceStateListener stateListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost host, int state, int channel) {
            X35BaseSettingVM.this.onStateChanged(state);
        }
    };
    private final MutableLiveData<ViewEvent> toastEvent = new MutableLiveData<>();
    private final MutableLiveData<ViewEvent> viewEvent = new MutableLiveData<>();

    public X35BaseSettingVM(@NonNull Application application) {
        super(application);
    }

    /** Reads the device and channel the screen was opened for; subclasses start loading here. */
    public void initData(Intent intent) {
        deviceWrapper = DeviceListManager.getInstance().findDevice(intent.getStringExtra("uid_key"));
        device = deviceWrapper == null ? null : deviceWrapper.getDevice();
        channel = intent.getIntExtra("channel", 0);
        deviceSettings = device == null ? null : device.getOptions();
        if (device != null) {
            device.registerEventListener(stateListener);
        }
        if (deviceSettings != null) {
            deviceSettings.selectChannel(channel);
        }
        openType = intent.getIntExtra("from", 0);
        token = UserPreferences.getInstance().getAccessToken();
        deviceInfo = deviceWrapper == null ? null : deviceWrapper.getInfo();
    }

    /** A connection state of the device (see DeviceStateListener); subclasses react to it. */
    protected void onStateChanged(int state) {
    }

    @Override
    protected void onCleared() {
        if (device != null) {
            device.unregisterEventListener(stateListener);
        }
        super.onCleared();
    }

    public String getString(int resId) {
        return getApplication().getString(resId);
    }

    /** A string of the shared source table (its ids are string resources too). */
    public String getSrcString(int resId) {
        return getApplication().getString(resId);
    }

    public String formatString(int resId, Object... args) {
        return getApplication().getString(resId, args);
    }

    public void showLoading() {
        loadingEvent.postValue(true);
    }

    /** Shows the loading view (its message is the loading view's own). */
    public void showLoading(String message) {
        showLoading();
    }

    public void hideLoading() {
        loadingEvent.postValue(false);
    }

    /** true while the screen shows its loading view. */
    public LiveData<Boolean> getLoadingEvent() {
        return loadingEvent;
    }

    public void postToast(String text) {
        toastEvent.postValue(new ValueEvent<>(ACTION_TOAST, text));
    }

    public void showToast(String text) {
        postToast(text);
    }

    /** Shows the loading view (the title and message are the loading view's own). */
    public void showLoadingDialog(String title, String message, int style) {
        showLoading();
    }

    /**
     * Shows the loading view for a step the user may stop: closing it tells the screen the id
     * (see getLoadingDialogId).
     */
    public void showLoadingDialog(String message, boolean cancelOutside, boolean cancelable,
                                  android.content.DialogInterface.OnCancelListener listener, int id) {
        loadingDialogId = id;
        showLoading();
    }

    /** The id of the last loading view shown with showLoadingDialog, 0 for none. */
    public int getLoadingDialogId() {
        return loadingDialogId;
    }

    public void showError(String text) {
        postToast(text);
    }

    public void showSuccess(String text) {
        postToast(text);
    }

    public void showMessage(String text) {
        postToast(text);
    }

    public int dp2px(int dp) {
        return Math.round(dp * getApplication().getResources().getDisplayMetrics().density);
    }

    public MutableLiveData<ViewEvent> getToastEvent() {
        return toastEvent;
    }

    /** Tells the screen a state of the page (the event's action). */
    public void setState(ViewEvent state) {
        postViewEvent(state);
    }

    public void postViewEvent(ViewEvent event) {
        viewEvent.postValue(event);
    }

    public MutableLiveData<ViewEvent> getViewEvent() {
        return viewEvent;
    }
}
