package com.bravora.modulemain.adapter;

import android.content.Context;

/**
 * The Wi-Fi list of the x350 Wi-Fi page: the rows of {@link ConfigWifiListAdapter}.
 */
public class X35ConfigWifiListAdapter extends ConfigWifiListAdapter {

    public X35ConfigWifiListAdapter(Context context) {
        super(context);
    }
}
