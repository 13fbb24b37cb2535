package com.dalvafen.http.log.ans;

import com.dalvafen.http.utils.InstalledAppUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reports which of the known apps are installed on the phone, by name; sent only when at least
 * one is.
 */
public class PackageInstallerListLogger extends CommonANSLogger {

    private HashMap<String, String> installed;

    @Override
    protected void beforeGenContent() {
        if (installed != null) {
            put("AppList", new ArrayList<>(installed.keySet()));
        }
    }

    @Override
    protected boolean verifySelf() {
        installed = InstalledAppUtil.getInstalledApps();
        return installed != null && !installed.isEmpty();
    }

    @Override
    public String getSource() {
        return "PackageInstallerList";
    }
}
