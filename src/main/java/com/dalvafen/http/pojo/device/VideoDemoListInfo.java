/*
 * Describes the demo catalogue as a BaseNewApiResp whose payload is a list of DataBean sections.
 * Each section has a name, an icon and a list of SectionDataBean entries. An entry carries video
 * addresses (url, preview_url) alongside camera fields (eseeid, verify, ddns_mode, channelid) and
 * counters. Field names use snake_case, and the accessors keep it (getSection_name, getCh_count);
 * each getter or setter moves exactly one field.
 */
package com.dalvafen.http.pojo.device;

import com.dalvafen.http.pojo.base.BaseNewApiResp;
import java.util.List;

/**
 * The demo videos and demo cameras, by section.
 */
public class VideoDemoListInfo extends BaseNewApiResp<List<VideoDemoListInfo.DataBean>> {


    /**
     * One section: name, icon and its demo channels.
     */
    public static class DataBean {

        /**
         * All three section fields stay null when unset. In particular, section_data is not
         * defaulted to an empty list, so check it before iterating.
         */
        private String section_name;
        private String section_icon;
        private List<SectionDataBean> section_data;

        public String getSection_name() {
            return section_name;
        }

        public void setSection_name(String section_name) {
            this.section_name = section_name;
        }

        public String getSection_icon() {
            return section_icon;
        }

        public void setSection_icon(String section_icon) {
            this.section_icon = section_icon;
        }

        public List<SectionDataBean> getSection_data() {
            return section_data;
        }

        public void setSection_data(List<SectionDataBean> section_data) {
            this.section_data = section_data;
        }

        /**
         * One demo channel: a video address or a camera (id, verify, DDNS mode, channel), with its counts.
         */
        public static class SectionDataBean {

            /**
             * shareid, like every int field in this entry, reads as 0 when no value is set.
             */
            private int shareid;
            /**
             * The camera's identity and verify strings are plain text, null until set. They sit
             * beside url in the same entry, so one class serves both kinds of demo.
             */
            private String eseeid;
            private String verify;
            private String url;
            private String preview_url;
            private String desc;
            /**
             * ddns_mode, demo_mode and devicetype are int codes that nothing here interprets.
             * Compare them against the values the reply uses, and note that an absent value reads
             * as 0.
             */
            private int ddns_mode;
            private int demo_mode;
            private int devicetype;
            /**
             * channelid names one channel while ch_count holds a count. No check here keeps
             * channelid below ch_count, so a caller that indexes by channelid must test the range
             * itself.
             */
            private int channelid;
            private int ch_count;
            /**
             * status is another uninterpreted int code.
             */
            private int status;
            /**
             * playcount and praisecount are counters stored as set; this class never increments or
             * recomputes them.
             */
            private int playcount;
            private int praisecount;

            public int getShareid() {
                return shareid;
            }

            public void setShareid(int shareid) {
                this.shareid = shareid;
            }

            public String getEseeid() {
                return eseeid;
            }

            public void setEseeid(String eseeid) {
                this.eseeid = eseeid;
            }

            public String getVerify() {
                return verify;
            }

            public void setVerify(String verify) {
                this.verify = verify;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getPreview_url() {
                return preview_url;
            }

            public void setPreview_url(String preview_url) {
                this.preview_url = preview_url;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getDdns_mode() {
                return ddns_mode;
            }

            public void setDdns_mode(int ddns_mode) {
                this.ddns_mode = ddns_mode;
            }

            public int getDemo_mode() {
                return demo_mode;
            }

            public void setDemo_mode(int demo_mode) {
                this.demo_mode = demo_mode;
            }

            public int getDevicetype() {
                return devicetype;
            }

            public void setDevicetype(int devicetype) {
                this.devicetype = devicetype;
            }

            public int getChannelid() {
                return channelid;
            }

            public void setChannelid(int channelid) {
                this.channelid = channelid;
            }

            public int getCh_count() {
                return ch_count;
            }

            public void setCh_count(int ch_count) {
                this.ch_count = ch_count;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getPlaycount() {
                return playcount;
            }

            public void setPlaycount(int playcount) {
                this.playcount = playcount;
            }

            public int getPraisecount() {
                return praisecount;
            }

            public void setPraisecount(int praisecount) {
                this.praisecount = praisecount;
            }

        }
    }
}
