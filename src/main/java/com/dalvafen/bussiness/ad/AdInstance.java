/*
 * Declares the contract for one ad: setup with an Application and a Context plus Bundle, loading,
 * a readiness check, showing, destroying, an AdListener, and host lifecycle calls.
 */
package com.dalvafen.bussiness.ad;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

public interface AdInstance {

    void init(Application application);

    void create(Context context, Bundle bundle);

    void load();

    void setExtras(Map<String, Object> map);

    boolean isReady();

    void show();

    void destroy();

    void setListener(AdListener callback);

    int getType();

    boolean getPlatformId();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
