/*
 * Builds one ad event log: the constructor stores the position, most setters write their field
 * directly, and the show setters also record the last show outcome, which verifySelf requires.
 * When content is built, the click flag and up to five device ids from the saved device list are
 * added.
 */
package com.dalvafen.http.log.collector;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.http.log.BaseLog;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AdLogger extends BaseLog implements AdCollector {

    public AdLogger(int position) {
        put("Position", position);
    }

    private int clickCount = 0;
    /**
     * Last show outcome: -1 none yet, 0 failed, 1 displayed, 2 loaded, 3 rendered; each show
     * setter overwrites it, and the same number goes into SelfShow or Show.
     */
    private int showState = -1;

    @Override
    protected boolean verifySelf() {
        return showState != -1;
    }

    @Override
    public void markClick() {
        // Set to 1 rather than counted up, so several clicks still report 1.
        clickCount = 1;
    }

    @Override
    public void setDisplayedShow(boolean isSelf) {
        showState = 1;
        put(isSelf ? "SelfShow" : "Show", 1);
    }

    @Override
    public void setRenderedShow(boolean isSelf) {
        showState = 3;
        put(isSelf ? "SelfShow" : "Show", 3);
    }

    @Override
    public void setLoadedShow(boolean isSelf) {
        showState = 2;
        put(isSelf ? "SelfShow" : "Show", 2);
    }

    @Override
    public void setArea(int area) {
        put("Area", area);
    }

    @Override
    public void setHeaderBidding(int totalNum) {
        put("HeaderBidding", totalNum);
    }

    @Override
    public void setUrl(String url) {
        if(!TextUtils.isEmpty(url)){
            // cloudstore is tested first, so a URL containing both words gets Type 1; setUrl and
            // setType write the same Type field. An empty or null URL sets neither Type nor URL.
            if(url.contains("cloudstore")) {
                setType(1);
            }
            else if(url.contains("iotstore")) {
                setType(2);
            }
            else {
                setType(0);
            }
            put("URL",url);
        }

    }

    @Override
    public void setAdType(int adType) {
        put("AdType", adType);
    }

    @Override
    public void setSegmentId(String segmentId) {
        put("SegmentId", segmentId);
    }

    @Override
    public String getSource() {
        return "AD";
    }

    @Override
    protected void beforeGenContent() {
        put("Click", clickCount);
        List<String> idList;
        String deviceListString = HabitPrefs.getDeviceList();
        if(!TextUtils.isEmpty(deviceListString)) {
            // Example: a saved list of eight devices yields the ids of the first five as a JSON
            // array string, three devices yield three ids, and an empty preference gives "[]".
            List<DeviceInfo> list = GsonUtils.getGson().fromJson(deviceListString,new TypeToken<List<DeviceInfo>>() {}.getType());
            idList = new ArrayList<>();
            int length = Math.min(5, list.size());
            for (int i = 0; i < length; i++) {
                idList.add(list.get(i).getEseeid());
            }
            put("IDs",GsonUtils.getGson().toJson(idList));
        }else {
            put("IDs","[]");
        }


    }

    @Override
    public void setAdId(String adId) {
        put("AdId", adId);
    }

    @Override
    public void setExDuration(int adDuration) {
        put("ExDur", adDuration);
    }

    @Override
    public void setType(int type) {
        put("Type", type);
    }

    @Override
    public void setEcpm(double bidNum) {
        put("Ecpm", bidNum);
    }

    @Override
    public void setShowFailed(boolean isSelf, String errMsg) {
        showState = 0;
        put(isSelf ? "SelfShow" : "Show", 0);
        // Show is set to 0 even without a message; the error field is written only for a non-null
        // message.
        if (errMsg != null) {
            put(isSelf ? "SelfErr" : "Err",errMsg);
        }
    }

    @Override
    public void setMediaUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            put("MediaURL", url);
        }
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    public void setSrc(int src) {
        put("Src", src);
    }
}
