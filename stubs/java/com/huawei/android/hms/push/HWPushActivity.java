// Stand-in for the Huawei HMS push SDK's HWPushActivity (the HMS push SDK is served by no registry here).
package com.huawei.android.hms.push;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen the HMS push SDK opens for a tapped notification: it has no content of its own and
 * closes once started.
 */
public class HWPushActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
