package com.bravora.modulemain.adapter;

import android.content.Context;

/**
 * The setting list in the x350 style (used where ListConstants.X35_STYLE_ENABLED is set): the
 * same rows, checks and listeners as {@link SettingItemRecyclerAdapter}.
 */
public class X35SettingItemRecyclerAdapter extends SettingItemRecyclerAdapter {

    public X35SettingItemRecyclerAdapter(Context context) {
        super(context);
    }
}
