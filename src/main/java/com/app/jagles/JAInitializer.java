package com.app.jagles;

import android.content.Context;

import com.app.jagles.channel.CommonChannel;
import com.app.jagles.connect.JAConnectorV2;
import com.bravora.commonutils.odm.JAODMManager;

/**
 * Starts the device core when the application starts: initConfig reads the ODM configuration the
 * video views use; initCore creates the native connector and hands it to every device channel.
 */
public final class JAInitializer {

    private JAInitializer() {
    }

    public static void initConfig(Context context) {
        JAODMManager.initManager();
    }

    public static void initCore(Context context) {
        JAConnectorV2.initialize();
        CommonChannel.setConnector(JAConnectorV2.getInstance());
        // the broadcast front the older screens listen to
        com.app.jagles.connect.JAConnector.initialize(context);
    }
}
