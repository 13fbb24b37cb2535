/*
 * Loads a device's cached access-point details from a JSON file under tmp/ and exposes them
 * through the Refreshable interface. The file is keyed by a digest of the current user name and
 * the device UID. isChanged does the lazy load and is called first by getName, refresh and clear,
 * so the file is read at most once until refresh drops the cached object.
 */
package com.dalvafen.modulelist.cloud;

import android.text.TextUtils;

import com.dalvafen.modulelist.pojo.list.ApInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.dalvafen.modulelist.service.Refreshable;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.io.File;

public class ApInfoHolder implements Refreshable {

    private DeviceWrapper deviceWrapper;

    /**
     * Null until the first isChanged call and never null afterwards, so getName and clear can use
     * it once isChanged has run.
     */
    private ApInfo apInfo;

    public ApInfoHolder(DeviceWrapper wrapper) {
        deviceWrapper = wrapper;
    }

    @Override
    public String getName() {
        if (isChanged()) {
            return apInfo.getSsid();
        }
        return null;
    }

    @Override
    public void refresh() {
        apInfo = null;
        isChanged();
    }

    @Override
    public boolean isChanged() {
        if (apInfo == null) {
            apInfo = new ApInfo();
            if (deviceWrapper != null) {
                String userName = UserPreferences.getInstance().getUserName();
                // The name is the digest of "AP", the user name and the UID joined together, so
                // each user and device pair gets its own file. clear rebuilds the same path.
                String cachePath = "tmp/" + EncryptionUtil.digest((("AP" + userName) + deviceWrapper.getUID()).getBytes());
                File cacheFile = new File(FileUtil.getFilePath(cachePath));
                if (cacheFile.exists()) {
                    String fileContent = FileUtil.readString(cacheFile.getAbsolutePath());
                    ApInfo cachedInfo = GsonUtils.getGson().fromJson(fileContent, ApInfo.class);
                    // A cached entry whose stored id differs from this device's UID is ignored,
                    // and the fresh ApInfo is kept.
                    if (cachedInfo != null && deviceWrapper.getUID().equals(cachedInfo.getEseeid())) {
                        apInfo = cachedInfo;
                    }
                }
            }
        }
        // True only when an SSID is known.
        return !TextUtils.isEmpty(apInfo.getSsid());
    }

    @Override
    public void clear() {
        if (isChanged()) {
            String userName = UserPreferences.getInstance().getUserName();
            String cachePath = "tmp/" + EncryptionUtil.digest((("AP" + userName) + deviceWrapper.getUID()).getBytes());
            File cacheFile = new File(FileUtil.getFilePath(cachePath));
            if (cacheFile.exists()) {
                // The fields are blanked only if the delete succeeds, so a failed delete leaves
                // the in-memory details as they were.
                if (cacheFile.delete()) {
                    apInfo.setEseeid("");
                    apInfo.setSsid("");
                    apInfo.setPwd("");
                }
            }
        }
    }
}
