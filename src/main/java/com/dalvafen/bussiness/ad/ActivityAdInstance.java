/*
 * Extends AdInstance with hooks for an activity's result and permission-result callbacks, so the
 * ad can receive them.
 */
package com.dalvafen.bussiness.ad;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface ActivityAdInstance extends AdInstance {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    @Override
    int getType();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

}
