/*
 * Builds a share screen for one device: a list of permission check rows, a permanent or
 * time-limited mode choice, and a minutes field, all kept in sync with a ShareConfig permission
 * value. onCreate runs initView, initData, initSettingItems and bindLteListener in that order.
 * Tapping save checks the device's LTE package state, works out a duration in seconds and requests
 * a share QR code with the access token. On success it routes to the main activity, carrying the
 * returned URL or just its token. Row clicks toggle permission bits or swap the mode, changing the
 * adapter's list directly.
 */
package com.bravora.modulemain.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloud.ApiManager;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.command.CommandHelper;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.share.ShareQRCodeInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.util.IOTOnTrialTipsTool;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.ErrorMessages;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.adapter.X35SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.ShareConfig;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceShareActivity extends BaseActivity implements SettingItemRecyclerAdapter.OnItemCheckListener2{

    @BindView(R2.id.Ht)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.H3)
    FrameLayout mSaveFl2;
    @BindView(R2.id.I3)
    FrameLayout mSaveFl;
    @BindView(R2.id.J3)
    ImageView mSaveIv;
    @BindView(R2.id.K3)
    TextView mSaveTv;

    /**
     * Created in a field initializer, so it runs on the thread that builds the activity (the main
     * thread), and posted work lands there. It carries both the one-time list rebuild and the
     * success branch of the QR-code callback.
     */
    private final Handler handler = new Handler();

    /**
     * Looked up by the "uid_key" extra. Later code dereferences it, but only the save and
     * LTE-binding paths check it for null.
     */
    private DeviceWrapper device;

    /**
     * Collects the chosen permission bits (1, 2, 8, 16 from the rows, 4 mapped by title) and is
     * sent to the server and to the next screen.
     */
    private ShareConfig shareConfig;

    private SettingItemRecyclerAdapter settingAdapter;

    private Dialog loadingDialog;

    /**
     * 0 永久分享 1.限期分享
     */
    private int shareMode = 1;
    /**
     * Kept as references so switchShareMode can find them with indexOf. They are created only for
     * non-Lv devices.
     */
    private SettingItemInfo permissionItem,durationItem,lteSettingItem;
    /**
     * When true, openShareUrl passes on only the URL's token and not the whole URL.
     */
    private boolean simpleCode = false;
    /**
     * Limits the catch-and-retry in initSettingItems to a single repost.
     */
    private boolean settingItemsRetried = false;



    /**
     * If the device list manager is missing, the activity finishes before device and shareConfig
     * are set.
     */
    private void initData(){
        String uid = getIntent().getStringExtra("uid_key");
        if (DeviceListManager.getInstance() == null){
            finish();
            return;
        }
        device = DeviceListManager.getInstance().findDevice(uid);
        shareConfig = new ShareConfig();
        //默认仅查看
        shareConfig.setPermission(1);
        // The loading dialog and the adapter both follow the same X35 style flag, so the two
        // styles never mix.
        loadingDialog = ListConstants.X35_STYLE_ENABLED ? new LoadingDialog2(this) :new LoadingDialog(this);

        simpleCode = JAODMManager.mJAODMManager.getJaAddDeviceKinds().isSimpleCode();
    }

    /**
     * Runs before initData, so nothing here may depend on device or shareConfig.
     */
    private void initView(){
        setBaseTitle(getSourceString(StringResourceIds.w4));
        View back = findViewById(R.id.w3);
        // Under a right-to-left locale the back arrow is turned 180 degrees to point the other
        // way.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            back.setRotation(180);
        }

        settingAdapter = ListConstants.X35_STYLE_ENABLED ? new X35SettingItemRecyclerAdapter(this):new SettingItemRecyclerAdapter(this);
        settingAdapter.setOnItemCheckListener2(this);
        mRecyclerView.setAdapter(settingAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);

        if(!ListConstants.X35_STYLE_ENABLED){
            mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {
                @Override
                public boolean hasPadding(int position) {
                    return true;
                }

                @Override
                public boolean hasDivider(int position) {
                    return true;
                }
            }));
        }else{

            // X35 style adds a 15 dp inset on each side of every row instead of the divider
            // decoration.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    outRect.left = outRect.right = DensityUtils.dp2px(view.getContext(), 15);
                }
            });
            ((LinearLayout)findViewById(R.id.ju)).setBackgroundColor(getResources().getColor(R.color.m0));
            View divider = findViewById(R.id.y3);
            if(divider != null){
                divider.setBackgroundColor(Color.TRANSPARENT);
            }

            TextView title = (TextView) findViewById(R.id.O3);
            if(title != null){
               title.setTextColor(getResources().getColor(R.color.u0));
            }

            ImageView save = (ImageView) findViewById(R.id.x3);
            if(save != null){
                save.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            }

            // The status-bar styling is the last step, so returning early here only skips the
            // immersive, light-mode bar.
            if (!StatusBarUtils2.isSupported(this)) {
                return;
            }
            StatusBarUtils2.setTranslucent(this, true);
            StatusBarUtils2.setImmersive(this);
            StatusBarUtils2.setStatusBarColor(this, getResources().getColor(R.color.m0));
            StatusBarUtils2.setLightMode(this, true);
        }

    }

    /***是否展示并开启LTE限期试用*/
    private boolean isLteTrialEnabled() {
        // Returns true only when the LTE trial option is on and the APN setting would be hidden,
        // and either no channel config exists or it carries a non-empty LTE tag.
        boolean enable = JAODMManager.mJAODMManager.getJaMe().isEnableLTEOnTrialPackage();
        if (!enable) {
            return false;
        }
        boolean showApn ;//是否展示APN设置
        boolean hasApnBack ;
        boolean isBackGsm = false;//后台APN是不是GSM类型
        boolean isDeviceGsm = false;//设备APN是不是GSM类型

        // Without a channel config or APN flag, the stored network type decides both GSM flags. A
        // non-empty stored type counts as having APN support.
        DeviceSettings settings = device.getDevice().getChannelConfig();
        if (settings == null || settings.getApnSupport() == null) {
            String type = device.getDisplay().getConfigStore().getNetworkType();
            if (TextUtils.isEmpty(type)) {
                hasApnBack = false;
            } else {
                hasApnBack = true;
            }
            isDeviceGsm = "Gsm".equals(type);
            isBackGsm = "Gsm".equals(type);
        } else {
            if (settings.getApnSupport() != null && settings.getApnSupport()) {
                hasApnBack = true;
            } else {
                hasApnBack = false;
            }
            if (hasApnBack && "Gsm".equals(settings.getNetworkType())) {
                isDeviceGsm = true;
            }

            // A non-empty network type from the channel config is written back to the display's
            // config store, so later reads there see it.
            if (!TextUtils.isEmpty(settings.getNetworkType())) {
                device.getDisplay().getConfigStore().setNetworkType(settings.getNetworkType());
            }
            if (hasApnBack) {// APN 3G 展示，但4G 类型为GSM，不显示
                if (!isDeviceGsm && "Gsm".equals(settings.getLteNetworkType(false))) {
                    isBackGsm = true;
                }
            }
        }

        // APN is shown only when support exists and neither GSM flag is set. For example, APN
        // support with type "Wcdma" but LTE type "Gsm" sets isBackGsm, so showApn is false.
        showApn = !hasApnBack || isDeviceGsm || isBackGsm ? false : true;

        return  (settings == null || !TextUtils.isEmpty(settings.getLteTag())) && !showApn;
    }

    /**
     * With isSave false (the only caller here) this returns true only when a package total above
     * zero was found. With true, positive start and expire times alone are also enough.
     */
    private boolean isLteShareAvailable(boolean isSave){
        PackageInfoSource source = device.getLTE();
        if (!source.isSupport()){
            return false;
        }

        if (!isLteTrialEnabled()){
            return false;
        }
        if (source.isExpired()){
            return false;
        }

        // All three start at -1, so any other getUsedDays value leaves them at -1 and the result
        // is false.
        long registerTime = -1, expireTime = -1;
        int totalPackage = -1;
        // A value of 2 reads times and quota from the package source itself. A value of -1 reads
        // them from the trial-tips tool by UID.
        if (source.getUsedDays() == 2) {
            registerTime = source.getStartTime();
            expireTime = source.getExpireTime();
            totalPackage = source.getQuota();
        } else if (source.getUsedDays() == -1) {
            String uid = device.getUID();
            registerTime = IOTOnTrialTipsTool.getInstance().getStartTime2(uid);
            expireTime = IOTOnTrialTipsTool.getInstance().getPackageEndTimes2(uid);
            totalPackage = IOTOnTrialTipsTool.getInstance().getPackageTotalTimes2(uid);
        }

        boolean isShow = false;
        boolean isExist =false;
        if (totalPackage > 0) {
            isExist = true;
        } else if (registerTime > 0 && expireTime > 0) {
            isShow = true;
        }

        if (isSave){

            if(isShow || isExist){
                return true;
            }else{
               return false;
            }
        }else{
            return isExist;
        }
    }


    /**
     * Builds rows in a fixed order: a header, watch (always checked), PTZ unless binocular,
     * fisheye unless C-chip, and playback unless NVR. After that comes either the permission
     * section or a single title for Lv devices. Any exception triggers one posted rebuild.
     */
    private void initSettingItems(){

        try {
            List<SettingItemInfo> settingItems = new ArrayList<>();

            settingItems.add(SettingItemRecyclerAdapter.createTitleItem(0, getSourceString(StringResourceIds.m9), ""));
            SettingItemInfo watchViewItem = SettingItemRecyclerAdapter.createCheckItem(false, 2, getSourceString(StringResourceIds.n9),"");
            watchViewItem.setSuccessIcon(true);
            settingItems.add(watchViewItem);

            if (!device.isBinocularDevice()){
                SettingItemInfo ptzItem = SettingItemRecyclerAdapter.createCheckItem(false, 2, getSourceString(StringResourceIds.o9),"");
                settingItems.add(ptzItem);
            }

            // On binocular devices the fisheye row starts checked with bit 16 already granted, and
            // onItemClick keeps it from being unchecked.
            if (!device.isCChipDevice()){
                SettingItemInfo fisheye = SettingItemRecyclerAdapter.createCheckItem(false, 2, getSourceString(StringResourceIds.mp),"");
                if (device.isBinocularDevice()) {
                    fisheye.setSuccessIcon(true);
                    shareConfig.addPermission(16);
                }
                settingItems.add(fisheye);
            }

            if (!device.isNVR()){
                SettingItemInfo playback = SettingItemRecyclerAdapter.createCheckItem(false, 2, getSourceString(StringResourceIds.O),"");
                settingItems.add(playback);
            }

            if (!device.isLvDevice()){
                settingItems.add(SettingItemRecyclerAdapter.createTitleItem(0, getSourceString(StringResourceIds.q9), ""));
                permissionItem = SettingItemRecyclerAdapter.createCheckItem(false, 2, getSourceString(StringResourceIds.r9),"");
                settingItems.add(permissionItem);
                durationItem = SettingItemRecyclerAdapter.createCheckItem(false, 2, getSourceString(StringResourceIds.s9),"");
                durationItem.setSuccessIcon(true);
                settingItems.add(durationItem);
                // The minutes field shows "5" under X35 style, or else the description string
                // formatted with 5. If formatting throws, the raw description stays.
                String des = getResources().getString(StringResourceIds.Ff);
                String unit = getString(StringResourceIds.uw);
                String content = ListConstants.X35_STYLE_ENABLED ? "5":des;
                try {
                    content = String.format(content,5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The edit row is shown only in time-limited mode. switchShareMode removes and
                // reinserts this same object.
                lteSettingItem = SettingItemRecyclerAdapter.createEditItem(7, getSourceString(StringResourceIds.t9),"", content,unit);
                settingItems.add(lteSettingItem);
            }else {
                settingItems.add(SettingItemRecyclerAdapter.createTitleItem(0, getSourceString(StringResourceIds.sq), ""));
            }
            settingAdapter.setData(settingItems);

            // Exactly one save control is shown per style: the icon container in classic style,
            // the text container in X35 style. Both lead to onClickSave.
            if(!ListConstants.X35_STYLE_ENABLED){
                mSaveFl2.setVisibility(View.VISIBLE);
                mSaveIv.setVisibility(View.VISIBLE);
                mSaveIv.setImageResource(ListConstants.ODM_STYLE ? R.mipmap.X3 : R.mipmap.W3);
            }else{
                mSaveFl.setVisibility(View.VISIBLE);
                mSaveTv.setTextColor(getResources().getColor(R.color.A));
                mSaveTv.setText(StringResourceIds.p0);
            }

        }catch (Exception e){ //出错后重新加载
            e.printStackTrace();
            // After one failed retry, or while finishing, the screen is left with whatever the
            // adapter already had.
            if (settingItemsRetried || isFinishing()){
                return;
            }
            settingItemsRetried = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initSettingItems();
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.Y0);
        ButterKnife.bind(this);

        // initView must come first because initSettingItems writes to views it configures.
        // initData must precede initSettingItems, which reads device and shareConfig.
        initView();
        initData();
        initSettingItems();

        bindLteListener();
    }

    /**
     * Only for LTE-capable devices whose getUsedDays is -1, it sends a purchase request. A result
     * of 0 or 1 then binds the device.
     */
    private void bindLteListener(){
        if (device == null){
            return;
        }
        PackageInfoSource source = device.getLTE();
        if (!source.isSupport()){
            return;
        }
        if (source.getUsedDays() == -1) {
            source.applyPurchase(new CommandListener() {
                @Override
                public void onCommandResult(String cmd, int result, int sid) {
                    if (result == 0 || result == 1) {
                        source.bindDevice(true, null);
                    }
                }

                @Override
                public boolean handleConnectStatus(String cmd, int status, int sid) {
                    // Connection-status handling is delegated to CommandHelper, which may resend
                    // the command.
                    return CommandHelper.sendCommand(this, cmd, status, sid);
                }
            }, true);
        }
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item,int position) {
        // Rows are matched by comparing their title with the localized string, so titles must stay
        // unique among rows.
        if (item.getTitle().equals(getSourceString(StringResourceIds.n9))){//观看权限一直为开
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.o9))){
            toggleShareItem(item,position);
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.O))){
            toggleShareItem(item,position);
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.r9))) {
            //以下两项互斥
            if (shareMode == 1){
                // The permanent and time-limited rows act as a radio pair: tapping the row of the
                // mode already active does nothing.
                switchShareMode(item);
            }
        } else if (item.getTitle().equals(getSourceString(StringResourceIds.s9))){
            if (shareMode == 0){
                switchShareMode(item);
            }
        }else if (item.getTitle().equals(getSourceString(StringResourceIds.mp))){
            if (!device.isBinocularDevice()) {
                toggleShareItem(item, position);
            }
        }
    }


    /**
     * Maps the row title to one power-of-two bit, flips the row's check mark, then adds or removes
     * that bit so the icon and the permission always agree. An unmatched title gives bit 0.
     */
    private void toggleShareItem(SettingItemInfo item,int position){
        int permission = 0;

        if (item.getTitle().equals(getSourceString(StringResourceIds.n9))){

            permission = 1;


        }else if (item.getTitle().equals(getSourceString(StringResourceIds.o9))){

            permission = 2;


        }else if (item.getTitle().equals(getSourceString(StringResourceIds.p9))){

            permission = 4;


        }else if (item.getTitle().equals(getSourceString(StringResourceIds.O))){

            permission = 8;


        }else if (item.getTitle().equals(getSourceString(StringResourceIds.mp))){

            permission = 16;

        }

        item.setSuccessIcon(!item.isSuccessIcon() );//toggle操作
        if (item.isSuccessIcon()){
            shareConfig.addPermission(permission);
        }else {
            shareConfig.removePermission(permission);
        }

        settingAdapter.notifyItemChanged(position);
    }

    private void switchShareMode(SettingItemInfo item){

        // Mode 1 to 0: unchecks the duration row and removes the minutes row. Mode 0 to 1:
        // unchecks the permanent row and reinserts the minutes row right after the duration row.
        if (shareMode == 1){
            shareMode = 0;
            int dura = settingAdapter.getData().indexOf(durationItem);

            settingAdapter.getData().get(dura).setSuccessIcon(false);
            settingAdapter.removeItem(settingAdapter.getData().indexOf(lteSettingItem));
        }else{
            shareMode = 1;
            int pos = settingAdapter.getData().indexOf(permissionItem);
            settingAdapter.getData().get(pos).setSuccessIcon(false);
            settingAdapter.addItem(lteSettingItem, settingAdapter.getData().indexOf(durationItem) + 1);
        }
        // The clicked row is always the newly active mode's row. A full refresh covers both the
        // changed row and the inserted or removed row.
        item.setSuccessIcon(true);
        settingAdapter.notifyDataSetChanged();
    }

    /**
     * Bound to the classic-style save container, and also reached through clickSave.
     */
    @OnClick(R2.id.H3)
    void onClickSave(View view){
        if (device == null){
            return;
        }

        // Saving is blocked with a message when an LTE package with a positive total exists.
        if (isLteShareAvailable(false)){
            ToastMaker.makeText(this,getSourceString(StringResourceIds.lN)).show();
            return;
        }
        // Default lifetime in seconds: 1800 for Lv devices, 300 for others.
        long shareTimeLong = device.isLvDevice() ? 30*60:5*60;
        if (shareMode == 0){
            // Permanent mode sends 100 years in seconds, 3,153,600,000.
            shareTimeLong = 100l*365*24*3600;
        }else {
            // Input longer than 10 characters is ignored and the default is kept. Otherwise
            // minutes become seconds, for example "15" gives 900.
            if (!device.isLvDevice() && !TextUtils.isEmpty(lteSettingItem.getEditContent().toString())
                && lteSettingItem.getEditContent().toString().length() <= 10){
                try {
                    shareTimeLong = Long.parseLong(lteSettingItem.getEditContent().toString())*60;
                    // A negative value returns without a message. Zero shows a message.
                    // Non-numeric input is caught and also aborts.
                    if (shareTimeLong < 0) return;
                    if (shareTimeLong == 0){
                        ToastUtils2.show(this,StringResourceIds.w9);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        final long shareDuration = shareTimeLong;
        loadingDialog.show();
        // The fifth argument is a fixed 2,592,000 seconds (30 days), separate from the share
        // duration.
        ApiManager.peekInstance().getTokenModule().getShareQRCode(UserPreferences.getInstance().getAccessToken(),
                device.getUID(),
                shareConfig.getPermission(),
                shareDuration,
                30l*24*3600,
                ShareQRCodeInfo.class,
                new ResultCallback<Integer, ShareQRCodeInfo>() {
                    @Override
                    public void onResultBack(Integer code, ShareQRCodeInfo qrCodeInfo, IOException e) {
                        // Results arriving after the activity began finishing are dropped, dialog
                        // included.
                        if (isFinishing()){
                            return;
                        }

                        // Only code 1 is posted to the handler. Code -2 shows the server error
                        // only if a description exists. Any other code shows a generic failure.
                        if (code == 1){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                    openShareUrl(qrCodeInfo.getUrl(), shareDuration);
                                }
                            });
                        }else if (code == -2 ){
                            loadingDialog.dismiss();
                            if (qrCodeInfo.getError_description() != null){
                                ToastUtils2.showText(DeviceShareActivity.this, ErrorMessages.getErrorMessage(DeviceShareActivity.this,qrCodeInfo.getError()));
                            }
                        }else {
                            loadingDialog.dismiss();
                            ToastUtils2.showText(DeviceShareActivity.this,getSourceString(StringResourceIds.s5));
                        }
                    }
                });
    }

    /**
     * Bound to the X35-style save container and does the same work as the classic one.
     */
    @OnClick(R2.id.I3)
    void clickSave(View view){
        onClickSave(view);
    }



    /**
     * Hides the soft keyboard, which the minutes field may have opened, before closing.
     */
    @OnClick(R2.id.w3)
    void onClickBack(){

        //收起键盘

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputMethodManager.isActive()){

            inputMethodManager.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);

        }

        finish();

    }



    /**
     * If the URL cannot be parsed, the error is logged and no screen opens. The loading dialog is
     * already dismissed by then.
     */
    private void openShareUrl(String url, long duration) {
        if (!simpleCode){
            startMainActivity(url, duration);
        } else {
            try {
                Uri uri = Uri.parse(url);
                String token = uri.getQueryParameter("token");
                // For example, a URL ending in "?token=abc" is passed on as {"es":"abc"}.
                startMainActivity("{\"es\":\"" + token + "\"}", duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the UID, URL or token, duration, a permanent flag and the permission bits to the main
     * activity. FLAG_ACTIVITY_CLEAR_TOP clears the activities above it if it is already in the
     * stack.
     */
    private void startMainActivity(String url,long duration){
        IRouter builder =  Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        builder.with("share_uid",device.getUID());
        builder.with("share_url",url);
        builder.with("share_valid_time",duration);
        builder.with("share_forever_share",shareMode == 0);
        builder.with("share_permission",shareConfig.getPermission());
        builder.with("from",8);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(DeviceShareActivity.this);
    }

}
