package com.dalvafen.http.pojo.device;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel thumbnails of devices handed to the local store in one go: each entry names the device,
 * the channel and the image file.
 */
public class ThumbListInfo {

    /**
     * One channel's thumbnail.
     */
    public static class Thumb {
        public String deviceId;
        public int channel;
        public String path;
    }

    private List<Thumb> list = new ArrayList<>();

    public List<Thumb> getList() {
        return list;
    }
}
