package com.dalvafen.http.log.ans;

/**
 * Analytics event of one look at the message centre's alarm list: how many messages carry a
 * picture and how many do not, and how many devices have messages and how many have none.
 */
public class MessageCenterListCntLogger extends CommonANSLogger {

    @Override
    public String getSource() {
        return "MessageCenterListCnt";
    }

    public void ImgMsgCnt(int count) {
        put("ImgMsgCnt", count);
    }

    public void NotImgMsgCnt(int count) {
        put("NotImgMsgCnt", count);
    }

    public void MsgDeviceCnt(int count) {
        put("MsgDeviceCnt", count);
    }

    public void NotMsgDeviceCnt(int count) {
        put("NotMsgDeviceCnt", count);
    }
}
