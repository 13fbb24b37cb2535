package com.bravora.modulemain.pojo;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.List;

/**
 * The cloud's list of alarm warning tones a device can play: {"data":{"list":[{id, name_cn,
 * name_en, voice_url}]}}.
 */
public class WarnVoiceListInfo extends BaseInfo {

    private VoiceList data;

    public VoiceList getData() {
        return data;
    }

    public void setData(VoiceList data) {
        this.data = data;
    }

    /** The reply's data: the tones. */
    public static class VoiceList {
        private List<VoiceListData> list;

        public List<VoiceListData> getList() {
            return list;
        }

        public void setList(List<VoiceListData> list) {
            this.list = list;
        }
    }

    /** One tone: its id on the device, its Chinese and English names, and where to hear it. */
    public static class VoiceListData {
        private int id;
        private String name_cn;
        private String name_en;
        private String voice_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName_cn() {
            return name_cn;
        }

        public void setName_cn(String name_cn) {
            this.name_cn = name_cn;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public void setVoice_url(String voice_url) {
            this.voice_url = voice_url;
        }
    }
}
