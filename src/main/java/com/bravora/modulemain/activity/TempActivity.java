package com.bravora.modulemain.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Where a doorbell call or demolition alarm push (from 37 / 39, with the device under "uid_key")
 * lands: it hands the push on to the device's live screen (the binocular one for binocular
 * devices) and closes. When the live screen of the same device is already open it is brought to
 * the front with the push instead of a second copy.
 */
public class TempActivity extends Activity {

    static final String ROUTE_BINOCULAR = "com.bravora.modulemain.feature.binocular.mvpdisplay.activity.X35BinocularDeviceDisplayActivity";
    static final String ROUTE_COMMON = "com.bravora.modulemain.mvpdisplay.activity.X35CommonDisplayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        DeviceWrapper device = DeviceListManager.getInstance(this).findDevice(extras.getString("uid_key"));
        if (device != null) {
            IRouter router = Router.build(device.isBinocularDevice() ? ROUTE_BINOCULAR : ROUTE_COMMON);
            router.with(extras);
            if (extras.getBoolean("is_same_device")) {
                router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            router.go(this);
        }
        finish();
    }
}
