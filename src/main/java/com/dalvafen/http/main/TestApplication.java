/*
 * On process start, initialises JAHttpManager, configures its ESEE client with a certificate file,
 * then creates the ApiManager instance.
 */
package com.dalvafen.http.main;

import app.cloud.ApiManager;

import android.app.Application;

import com.dalvafen.http.http.JAHttpManager;

public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        JAHttpManager.init(this);
        JAHttpManager.getInstance().initClient(JAHttpManager.ClientTag.ESEE,"server_cert.pem",15, 15, 15);
        ApiManager.getInstance(this);
    }
}
