/*
 * Models a promotion-activity reply as a tree of plain holders. The outer class only names
 * DataBean as the type argument of BaseNewApiResp. DataBean links the activity's state, a time
 * window, the texts of two pages and a list of per-device claim entries. Every class here only
 * stores and returns values; none checks, converts or compares them, so any rule, such as whether
 * a device may still claim, lies with the code that reads them.
 */
package com.dalvafen.http.pojo.cloud;

import com.dalvafen.http.pojo.base.BaseNewApiResp;
import java.util.List;

/**
 * A cloud-storage promotion activity: its state and time window, its texts and, per device, how often the free goods may still be claimed.
 */
public class ActivityDetailInfo extends BaseNewApiResp<ActivityDetailInfo.DataBean> {


    /**
     * The activity's state, time, texts and devices.
     */
    public static class DataBean {

        /**
         * A bare int with no named values here; an instance that was never given one reads as 0.
         */
        private int activity_status;
        /**
         * Null until set; getActivity_time hands back this same object, so changes made through it
         * show in this DataBean.
         */
        private ActivityTimeBean activity_time;
        private ActivityTextBean activity_text;
        /**
         * The getter returns this list itself, not a copy, and it stays null until set; callers
         * that loop over it should allow for both null and an empty list.
         */
        private List<DeviceListBean> device_list;

        public int getActivity_status() {
            return activity_status;
        }

        public void setActivity_status(int activity_status) {
            this.activity_status = activity_status;
        }

        public ActivityTimeBean getActivity_time() {
            return activity_time;
        }

        public void setActivity_time(ActivityTimeBean activity_time) {
            this.activity_time = activity_time;
        }

        public ActivityTextBean getActivity_text() {
            return activity_text;
        }

        public void setActivity_text(ActivityTextBean activity_text) {
            this.activity_text = activity_text;
        }

        public List<DeviceListBean> getDevice_list() {
            return device_list;
        }

        public void setDevice_list(List<DeviceListBean> device_list) {
            this.device_list = device_list;
        }

        /**
         * Start and end of the activity, in seconds.
         */
        public static class ActivityTimeBean {

            /**
             * Both bounds are longs, and nothing here checks that start_time is not after
             * end_time; an unset bound reads as 0.
             */
            private long start_time;
            private long end_time;

            public long getStart_time() {
                return start_time;
            }

            public void setStart_time(long start_time) {
                this.start_time = start_time;
            }

            public long getEnd_time() {
                return end_time;
            }

            public void setEnd_time(long end_time) {
                this.end_time = end_time;
            }

        }

        /**
         * Texts of the activity page and of the index page.
         */
        public static class ActivityTextBean {

            /**
             * activity_page and index_page share the PageBean type, so the same three texts are
             * kept for each page; either may be null.
             */
            private PageBean activity_page;
            private PageBean index_page;

            public PageBean getActivity_page() {
                return activity_page;
            }

            public void setActivity_page(PageBean activity_page) {
                this.activity_page = activity_page;
            }

            public PageBean getIndex_page() {
                return index_page;
            }

            public void setIndex_page(PageBean index_page) {
                this.index_page = index_page;
            }

        }

        /**
         * One page's title, button text and description link.
         */
        public static class PageBean {

            /**
             * Each of the three strings is stored as given and may be null; description_url is
             * kept as text and is not parsed as an address here.
             */
            private String title;
            private String button;
            private String description_url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getButton() {
                return button;
            }

            public void setButton(String button) {
                this.button = button;
            }

            public String getDescription_url() {
                return description_url;
            }

            public void setDescription_url(String description_url) {
                this.description_url = description_url;
            }

        }

        /**
         * One device: whether it may claim, its claim limit and claims made.
         */
        public static class DeviceListBean {

            private String eseeid;
            /**
             * A boolean here, so an entry with no value reads as false, that is, not allowed.
             */
            private boolean allow_receive;
            /**
             * receive_limit and receive_times are kept side by side and never compared in this
             * class; working out how many claims are left, if needed, falls to the caller.
             */
            private int receive_limit;
            private int receive_times;

            public String getEseeid() {
                return eseeid;
            }

            public void setEseeid(String eseeid) {
                this.eseeid = eseeid;
            }

            public boolean isAllow_receive() {
                return allow_receive;
            }

            public void setAllow_receive(boolean allow_receive) {
                this.allow_receive = allow_receive;
            }

            public int getReceive_limit() {
                return receive_limit;
            }

            public void setReceive_limit(int receive_limit) {
                this.receive_limit = receive_limit;
            }

            public int getReceive_times() {
                return receive_times;
            }

            public void setReceive_times(int receive_times) {
                this.receive_times = receive_times;
            }

        }
    }
}
