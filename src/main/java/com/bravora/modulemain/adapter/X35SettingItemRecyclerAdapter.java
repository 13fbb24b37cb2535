package com.bravora.modulemain.adapter;

import android.content.Context;

/**
 * The setting list of the X3.5 screens: the same rows, check boxes and listeners as
 * {@link SettingItemRecyclerAdapter}.
 */
public class X35SettingItemRecyclerAdapter extends SettingItemRecyclerAdapter {

    public X35SettingItemRecyclerAdapter(Context context) {
        super(context);
    }
}
