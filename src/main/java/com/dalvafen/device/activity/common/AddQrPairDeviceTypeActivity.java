/*
 * Lets the user choose between two kinds of QR pairing, local (temporary) or remote, for the
 * device carried in the intent. The choice sets the temp flag on the DeviceSetupInfo, records add
 * type 7 or 6 in the add-device log, and passes the info to the Wi-Fi selection screen through the
 * router. A link opens a bottom popup comparing the two kinds while the window is dimmed. Each
 * visit's time on screen is reported as a whole number of seconds under stat "2040".
 */
package com.dalvafen.device.activity.common;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

public class AddQrPairDeviceTypeActivity extends BaseActivity {

    @BindView(R2.id.description_layout)
    LinearLayout mDescriptionLayout;
    @BindView(R2.id.add_local_tv)
    TextView mAddLocalTv;
    @BindView(R2.id.add_remote_tv)
    TextView mAddRemoteTv;
    @BindView(R2.id.show_difference_tv)
    TextView mShowDifferenceTv;
    /**
     * Read from the intent in onCreate; onViewClicked and reportPairType expect it to be non-null.
     */
    private DeviceSetupInfo setupInfo;

    /**
     * Set in onResume and paired with pauseTime7 in onPause to measure time on screen.
     */
    private long resumeTime7;
    private long pauseTime7;

    /**
     * Built on the first showPopup call and reused on later calls.
     */
    private PopupWindow popupWindow;

    /**
     * Temp (local) pairing maps to add type 7 and remote to 6; the type goes to the current log
     * or, when none exists, to a newly created AddDeviceV2Log.
     */
    private void reportPairType() {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        (log == null ? new AddDeviceV2Log() : log).setAddType(setupInfo.isTemp() ? 7 : 6);
    }

    private void readIntent() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
    }

    private void initViews() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.qr_pair_type_title));
        ((TextView) findViewById(R.id.apply_life_title_tv)).setText(StringResourceIds.apply_life_title);
        ((TextView) findViewById(R.id.apply_temp_title_tv)).setText(StringResourceIds.apply_temp_title);
        ((TextView) findViewById(R.id.apply_life_detail_tv)).setText(StringResourceIds.apply_life_detail);
        ((TextView) findViewById(R.id.apply_temp_detail_tv)).setText(StringResourceIds.apply_temp_detail);
        mShowDifferenceTv.setText(StringResourceIds.show_difference);
        // Underline and anti-aliasing make the text look like a link.
        mShowDifferenceTv.getPaint().setAntiAlias(true);
        mShowDifferenceTv.getPaint().setUnderlineText(true);
        mAddLocalTv.setText(StringResourceIds.add_local);
        mAddRemoteTv.setText(StringResourceIds.add_remote);
    }

    @Override
    protected int getStatusBarColor() {
        return this.getResources().getColor(R.color.qr_pair_status_bar_color);
    }

    @OnClick(R2.id.show_difference_tv)
    public void onClick() {
        showPopup(this, mShowDifferenceTv);
    }

    /**
     * Binding happens before readIntent and initViews because initViews writes to the bound views.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_qr_pair_device_type);
        ButterKnife.bind(this);
        readIntent();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseTime7 = System.currentTimeMillis();
        // Integer division truncates: resumed at 10000 ms and paused at 13500 ms gives 3500 / 1000
        // = 3 seconds.
        long detainTime = (pauseTime7 - resumeTime7) / 1000;
        StatCache.getInstance().addStat("2040", detainTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime7 = System.currentTimeMillis();
    }

    /**
     * Only the local button sets temp to true, so tapping remote gives temp false and add type 6.
     */
    @OnClick({R2.id.add_local_tv, R2.id.add_remote_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        boolean temp = id == R.id.add_local_tv;
        setupInfo.setTemp(temp);
        reportPairType();
        // setupInfo is passed on after temp is set, so the next screen sees the user's choice.
        IRouter builder = Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity");
        builder.with("bundle_device_setup_info", setupInfo);
        builder.go(this);
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Any open popup is dismissed first; the popup is then shown at the bottom of the anchor's
     * window with the activity dimmed to half opacity.
     */
    public void showPopup(Context context, View anchorView) {
        dismissPopup();
        if (popupWindow == null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Height is fixed at 400 dp converted to pixels for this screen's density; width fills
            // the parent.
            int height = DensityUtils.dp2px(this, 400f);
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_qr_pair_difference, null);
            // Focusable and outside-touchable, so tapping outside dismisses it, and the dismiss
            // listener then restores full opacity.
            popupWindow = new PopupWindow(contentView, width, height, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });

            TextView title = contentView.findViewById(R.id.pop_title_tv);
            TextView tv1 = contentView.findViewById(R.id.ls_short_wifi_tv);
            TextView tv2 = contentView.findViewById(R.id.ls_short_network_tv);
            TextView tv3 = contentView.findViewById(R.id.ls_long_wifi_tv);
            TextView tv4 = contentView.findViewById(R.id.ls_long_network_tv);
            TextView btn = contentView.findViewById(R.id.confirm_btn);
            title.setText(StringResourceIds.difference_title);
            tv1.setText(StringResourceIds.apply_temp_detail);
            tv2.setText(StringResourceIds.short_network_detail);
            tv3.setText(StringResourceIds.apply_life_detail);
            tv4.setText(StringResourceIds.long_network_detail);
            btn.setText(StringResourceIds.confirm);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }
        // The isShowing check keeps the window from being dimmed and shown twice; after
        // dismissPopup above it is normally false.
        if (!popupWindow.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

}
