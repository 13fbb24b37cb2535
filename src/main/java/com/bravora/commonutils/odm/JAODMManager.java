package com.bravora.commonutils.odm;

import android.content.Context;

import com.bravora.commonutils.AppContextProvider;
import com.bravora.commonutils.odm.round2.JABuildConfig;
import com.bravora.commonutils.odm.round2.JAGeneral;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.odm.round2.JAPreviewPlayback;
import com.bravora.commonutils.utils.GsonUtils;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The build's ODM (partner brand) configuration, read once from the JSON file
 * {@value #CONFIG_FILE} in the app's assets. A build without that file, or with one that can't be
 * read, runs with the defaults of {@link JAODMConfigInfo} (no partner style, no extras), never
 * with null sections.
 */
public class JAODMManager {

    /** The assets file the config is read from. */
    public static final String CONFIG_FILE = "odm_config.json";

    /** The config in force, set by {@link #initManager()}. */
    public static JAODMManager mJAODMManager;

    private final JAODMConfigInfo configInfo;

    private JAODMManager(JAODMConfigInfo configInfo) {
        this.configInfo = configInfo != null ? configInfo : new JAODMConfigInfo();
    }

    /**
     * Reads the config from the assets of the application context the first time; later calls
     * keep what was read.
     */
    public static synchronized void initManager() {
        if (mJAODMManager == null) {
            mJAODMManager = new JAODMManager(read(AppContextProvider.getContext()));
        }
    }

    /** Parses a config text; an empty or malformed text gives the defaults. */
    public static JAODMManager fromJson(String json) {
        JAODMConfigInfo info = null;
        try {
            info = GsonUtils.getGson().fromJson(json, JAODMConfigInfo.class);
        } catch (JsonParseException e) {
            info = null;
        }
        return new JAODMManager(info);
    }

    private static JAODMConfigInfo read(Context context) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8)).configInfo;
        } catch (IOException e) {
            return null;
        }
    }

    public JAODMConfigInfo getJaodmConfigInfo() {
        return configInfo;
    }

    public JAGeneral getJaGeneral() {
        return configInfo.getJaGeneral() != null ? configInfo.getJaGeneral() : new JAGeneral();
    }

    public JAMe getJaMe() {
        return configInfo.getJaMe() != null ? configInfo.getJaMe() : new JAMe();
    }

    public JAIndex getJaIndex() {
        return configInfo.getJaIndex() != null ? configInfo.getJaIndex() : new JAIndex();
    }

    public JAPreviewPlayback getJaPreviewPlayback() {
        return configInfo.getJaPreviewPlayback() != null ? configInfo.getJaPreviewPlayback() : new JAPreviewPlayback();
    }

    public JAAddDeviceKinds getJaAddDeviceKinds() {
        return configInfo.getJaAddDeviceKinds() != null ? configInfo.getJaAddDeviceKinds() : new JAAddDeviceKinds();
    }

    public JAHelp getJaHelp() {
        return configInfo.getJaHelp() != null ? configInfo.getJaHelp() : new JAHelp();
    }

    public com.bravora.commonutils.odm.round2.JALoginRegisterForgot getJaLoginRegisterForgot() {
        return configInfo.getJaLoginRegisterForgot() != null ? configInfo.getJaLoginRegisterForgot()
                : new com.bravora.commonutils.odm.round2.JALoginRegisterForgot();
    }

    public JABuildConfig getJaBuildConfig() {
        return configInfo.getJaBuildConfig() != null ? configInfo.getJaBuildConfig() : new JABuildConfig();
    }
}
