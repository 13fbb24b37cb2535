/*
 * Shows a device's battery level and signal strength in a full-width dialog, fetched from the
 * cloud file API by the device UID. query() first resets the views to their empty state and opens
 * a LoadingDialog. It then calls queryBatteryInfo, which can repeat the request after timeout
 * errors and turns a successful JSON list into one battery fraction, an averaged signal level and
 * a time text. Results come back through QueryCallback and are applied on the main thread through
 * updateBattery and updateSignal. query() works on the views that initView looks up, so those must
 * be bound first.
 */
package com.bravora.modulemain.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.BatteryIPCInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleUtils;
import com.bravora.commonutils.weight.BatteryView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.SignalView;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class X35BatterySignalDialog extends RechargeCenterDialog{

    TextView lteTv;

    LinearLayout lowBatteryLayout;

    LinearLayout weakSignalLayout;

    TextView refreshBtn;

    TextView queryErrorTv;

    LinearLayout signalLayout;

    View lteDivider;

    LinearLayout lteLayout;

    FrameLayout contentContainer;

    BatteryView batteryView;

    TextView batteryPercentTv;

    SignalView signalView;

    TextView signalLevelTv;

    /**
     * Read from a string resource in the constructor and reported as the error message when the
     * response parses to a null or empty list.
     */
    private String loadingHint = "";

    private DeviceWrapper device;

    public X35BatterySignalDialog(Context context, DeviceWrapper device) {
        super(context);
        this.device = device;
        this.loadingHint = context.getString(StringResourceIds.SH);
    }

    /**
     * Hides the reading-time label, then shows the LTE divider and row only when the device
     * reports LTE support.
     */
    private void updateLteVisibility(){
        queryErrorTv.setVisibility(View.GONE);
        int show = device.getLTE().isSupport() ? View.VISIBLE : View.GONE;
        // Returns early when the divider already has the target visibility, so the text and
        // padding below change only on a switch.
        if(lteDivider.getVisibility() == show) return;
        lteDivider.setVisibility(show);
        lteLayout.setVisibility(show);
        if(show == View.VISIBLE) lteTv.setText(StringResourceIds.OH);
        else lteTv.setText(StringResourceIds.NH);
        // Keeps the current end padding while LTE is shown and sets it to 0 when LTE is hidden.
        int endPadding = show != View.GONE ? signalLayout.getPaddingEnd() : 0;
        signalLayout.setPaddingRelative(
                signalLayout.getPaddingStart(),
                signalLayout.getPaddingTop(),
                endPadding,
                signalLayout.getPaddingBottom()
        );
    }

    /**
     * Binds every view field. It then forces the content container to the full screen width in
     * pixels.
     */
    @Override
    protected void initView() {
        lteTv = findViewById(R.id.xz);
        lowBatteryLayout = findViewById(R.id.Tj);
        weakSignalLayout = findViewById(R.id.ek);
        refreshBtn = findViewById(R.id.Gy);
        queryErrorTv = findViewById(R.id.az);
        signalLayout = findViewById(R.id.Xj);
        lteDivider = findViewById(R.id.oA);
        lteLayout = findViewById(R.id.dk);
        contentContainer = findViewById(R.id.hu);
        batteryView = findViewById(R.id.F1);
        batteryPercentTv = findViewById(R.id.Cy);
        signalView = findViewById(R.id.dw);
        signalLevelTv = findViewById(R.id.oz);

        // 重新设置布局宽
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        // The cast needs the container's parent to be a FrameLayout, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        layoutParams.width = width;
        contentContainer.setLayoutParams(layoutParams);

        bindClickListeners();
    }

    private void bindClickListeners() {
        // This button closes the dialog. query() only dims it with alpha and does not disable it.
        refreshBtn.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v){
        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.A6;
    }

    /**
     * The dialog itself is not shown here. queryBatteryInfo drops responses when isShowing() is
     * false, so the dialog must already be visible.
     */
    public void query() {
        updateLteVisibility();
        // A battery value of exactly 0 shows "--" and hides the low-battery warning until real
        // data arrives.
        updateBattery(0.0f);
        updateSignal(0);

        // 弹出 Loading 窗口
        LoadingDialog loadingDialog = new LoadingDialog(mContext);
        loadingDialog.show();

        // Dimmed while loading. Both callback paths restore alpha 1.0 and dismiss the loading
        // dialog.
        refreshBtn.setAlpha(0.5f);

        // The callbacks may run off the main thread, so each posts its view changes through
        // ThreadUtils. The value 4 allows up to four repeats after timeouts, which is five
        // requests at most.
        queryBatteryInfo(new QueryCallback() {
            @Override
            public void onResult(float battery, int signal, String time) {
                // 切换到主线程
                ThreadUtils.runOnUiThread(() -> {
                    refreshBtn.setAlpha(1.0f);
                    loadingDialog.dismiss();
                    // The error label is reused to show the formatted reading time. The next query
                    // hides it again through updateLteVisibility.
                    queryErrorTv.setText(time);
                    queryErrorTv.setVisibility(View.VISIBLE);
                    updateBattery(battery);
                    updateSignal(signal);
                });
            }

            @Override
            public void onError(int code, String msg) {
                // 切换到主线程
                ThreadUtils.runOnUiThread(() -> {
                    refreshBtn.setAlpha(1.0f);
                    loadingDialog.dismiss();
                    ToastMaker.makeText(mContext, msg).show();
                });
            }
        }, 4);
    }

    /**
     * Maps the level through SignalView.levelToStatus and shows the weak-signal warning only for
     * WEEK or VERY_WEEK.
     */
    private void updateSignal(int value) {
        SignalView.SignalStatus status = SignalView.levelToStatus(value);
        int showWeakSignal = (status == SignalView.SignalStatus.WEEK || status == SignalView.SignalStatus.VERY_WEEK) ? View.VISIBLE : View.GONE;
        if(weakSignalLayout.getVisibility() != showWeakSignal)
            weakSignalLayout.setVisibility(showWeakSignal);
        // A desc of 0 means the status has no string resource, so "--" is shown instead.
        String desc = status.desc == 0 ? "--" : mContext.getString(status.desc);
        signalLevelTv.setText(desc);
        signalView.setSignal(value);
    }

    /**
     * The value is a fraction of full charge. The warning shows for 0 < value <= 0.15, and exactly
     * 0 counts as no data.
     */
    private void updateBattery(float value) {
        int showLowPower = (value <= 0.15f && 0.0f != value) ? View.VISIBLE : View.GONE;
        if(lowBatteryLayout.getVisibility() != showLowPower)
            lowBatteryLayout.setVisibility(showLowPower);
        // The percentage is truncated, not rounded. For example, 0.875 gives (int) 87.5 = 87,
        // shown as "87%".
        if(0.0f == value) batteryPercentTv.setText("--");
        else batteryPercentTv.setText((int)(value * 100) + "%");
        batteryView.applyStyle(new BatteryView.Builder().setLevel((int) (value * 100)).build());
    }

    /**
     * Returns without calling the callback when device or callback is null.
     */
    private void queryBatteryInfo(QueryCallback callback, int retry) {
        if(null == device || null == callback) return;

        ApiManager.peekInstance().getFileApi().getBatteryInfo(device.getUID(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer tag, BaseInfo result, IOException exception) {
                // Responses that arrive after the dialog is dismissed are dropped, so no callback
                // fires.
                if(!isShowing()) return;
                // A timeout with retries left issues a fresh request with retry - 1 and stops
                // here. Once retry reaches 0, the timeout falls through to the error reporting
                // below.
                if(null != exception && null != exception.getMessage() && exception.getMessage().contains("timeout")) {
                    if(retry > 0){
                        queryBatteryInfo(callback, retry - 1);
                        return;
                    }
                }
                // Only tag 1 with a non-null result counts as success. The result's string form is
                // parsed as a JSON array of BatteryIPCInfo.
                if(tag == 1 && result != null){
                    List<BatteryIPCInfo> list = GsonUtils.getGson().fromJson(result.toString(), new TypeToken<List<BatteryIPCInfo>>(){}.getType());
                    if(list != null && !list.isEmpty()){
                        handleBatteryList(list, callback);
                    }else{
                        callback.onError(tag, loadingHint);
                    }

                }else{
                    // Any other outcome calls onError with the tag as the code and the RH string,
                    // whatever the exception message says.
                    if(exception != null && null != exception.getMessage()){
                        if (exception.getMessage().contains("timeout")) {
                            callback.onError(tag, mContext.getString(StringResourceIds.RH));
                        }else {
                            callback.onError(tag, mContext.getString(StringResourceIds.RH));
                        }
                    }else {
                        callback.onError(tag, mContext.getString(StringResourceIds.RH));
                    }
                }

            }

            // Reduces the list to one reading. Battery and time come from the first element after
            // sorting, and signal is the average of the first entries.
            private void handleBatteryList(List<BatteryIPCInfo> list, QueryCallback callback) {
                if(null == callback || null == list || list.isEmpty()) return;
                // Sorts in place by BatteryIPCInfo's natural ordering, which decides which element
                // is first.
                Collections.sort(list);
                int signalCount = 0;
                int signalTotal = 0;
                // The battery string is a percentage, so "87" becomes 0.87. The time string is in
                // seconds and is multiplied by 1000 for milliseconds. Non-numeric text throws
                // NumberFormatException.
                float newestBatValue = Float.parseFloat(list.get(0).getBattry()) / 100.0f;
                String bat_time = formatTime(Long.parseLong(list.get(0).getTime()) * 1000l);

                for(BatteryIPCInfo batteryIPCInfo : list){
                    // At most the first 10 entries are summed, and the loop breaks on the 11th.
                    if(signalCount < 10){
                        signalTotal += Integer.parseInt(batteryIPCInfo.getSignal());
                    }else {
                        break;
                    }
                    signalCount++;
                    long power_up_time = Long.parseLong(batteryIPCInfo.getTime()) * 1000l;
                    TimeUtils.millis2String(power_up_time, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
                }

                int aveSignal;
                // The divisor equals the number of entries summed. Integer division truncates, so
                // signals 4 and 3 give 7 / 2 = 3.
                if(list.size() < 10){
                    aveSignal = signalTotal / list.size();
                }else{
                    aveSignal = signalTotal / 10;
                }
                callback.onResult(newestBatValue, aveSignal, bat_time);
            }

            // Always formats in the fixed GMT+8 zone, whatever the device zone is. The month gets
            // +1 because Calendar.MONTH is zero-based. For example, the 7th day of the third month
            // at 9:05 gives "03/07 09:05" outside Chinese and Japanese locales.
            private String formatTime(long time) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                calendar.setTimeInMillis(time);
                int month = calendar.get(Calendar.MONTH) + 1;
                int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int hours = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                String language = mContext.getResources().getConfiguration().locale.getLanguage();
                // For language codes zh or ja, the 月 and 日 characters are used instead, giving
                // "03月07日 09:05".
                if (Locale.CHINESE.getLanguage().equals(language) || Locale.JAPANESE.getLanguage().equals(language)) {
                    return padTwoDigits(month) + "月" + padTwoDigits(dayOfMonth) + "日 " + padTwoDigits(hours) + ":" + padTwoDigits(minute);
                } else {
                    return padTwoDigits(month) + "/" + padTwoDigits(dayOfMonth) + " " + padTwoDigits(hours) + ":" + padTwoDigits(minute);
                }
            }

            // Adds a leading zero to values 0 to 9, so 7 becomes "07" and 12 stays "12".
            private String padTwoDigits(int value) {
                if (value < 10) {
                    return "0" + value;
                }
                return String.valueOf(value);
            }
        });
    }

    /**
     * onResult gets a battery fraction, an averaged signal level and a time text. onError's code
     * is the response tag.
     */
    private interface QueryCallback {
        void onResult(float battery, int signal, String time);
        void onError(int code, String msg);
    }


    /**
     * A loading indicator created anew by each query() call, with its own style and layout. Its
     * window uses the toast animation when shown and dismissed.
     */
    private class LoadingDialog extends AppCompatDialog{

        public LoadingDialog(Context context) {
            super(context, R.style.b);
            setContentView(R.layout.D6);
            setWindowAnimation(android.R.style.Animation_Toast);
        }

        private void setWindowAnimation(@StyleRes int animRes) {
            Window window = getWindow();
            if (window == null) {
                return;
            }
            window.setWindowAnimations(animRes);
        }

    }
}
