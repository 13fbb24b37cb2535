/*
 * A plain holder of per-channel entries, each a key and three flags, read and written only through
 * getters and setters that store values as given with no checks.
 */
package com.dalvafen.bussiness.pojo;

import java.util.List;

/**
 * The PTZ reverse flags of every device channel, kept as JSON in HabitPrefs' PTZ cache.
 */
public class PTZReverseListInfo {

    /**
     * Null until setList is called; getList hands back this same list, so changes made through it
     * show here too.
     */
    private List<PTZReverseInfo> list;

    public List<PTZReverseInfo> getList() {
        return list;
    }

    public void setList(List<PTZReverseInfo> list) {
        this.list = list;
    }

    /**
     * One device channel's flags, keyed by "deviceId_channel".
     */
    public static class PTZReverseInfo {
        /**
         * Matches the entry to its channel; it is stored as given, with no check of its form.
         */
        private String eseeid;
        /**
         * All three flags are false until their setters are called.
         */
        private boolean horizontal;
        private boolean vertical;
        private boolean focusZoom;

        public String getEseeid() {
            return eseeid;
        }

        public void setEseeid(String eseeid) {
            this.eseeid = eseeid;
        }

        public boolean isHorizontal() {
            return horizontal;
        }

        public void setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
        }

        public boolean isVertical() {
            return vertical;
        }

        public void setVertical(boolean vertical) {
            this.vertical = vertical;
        }

        public boolean isFocusZoom() {
            return focusZoom;
        }

        public void setFocusZoom(boolean focusZoom) {
            this.focusZoom = focusZoom;
        }
    }
}
