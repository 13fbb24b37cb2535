package com.bravora.modulemain.pojo;

import java.util.List;

/**
 * A group of records on the download screens (one hour or day), with its label.
 */
public class VideoDownloadGroupInfo {

    private String groupTime;
    private List<RecordItemInfoV3> listInfo;

    public String getGroupTime() {
        return groupTime;
    }

    public void setGroupTime(String groupTime) {
        this.groupTime = groupTime;
    }

    public List<RecordItemInfoV3> getListInfo() {
        return listInfo;
    }

    public void setListInfo(List<RecordItemInfoV3> listInfo) {
        this.listInfo = listInfo;
    }
}
