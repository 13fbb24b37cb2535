/*
 * Merges and prunes alert messages in place, so callers see the shortened list afterwards.
 * filterAlerts first folds each unanswered-doorbell entry together with a nearby doorbell-call
 * entry, then drops a pass entry that closely follows a stay entry. Both passes scan forward from
 * each matching entry and stop at the first entry whose dev_time lies more than a fixed window
 * below it.
 */
package com.bravora.modulemain.alert.filter;

import com.dalvafen.http.pojo.message.AlertMessageInfo;

import java.util.List;

public class AlertMessageFilter {

    /**
     * Largest dev_time gap, in the units of getDev_time, across which a no-answer entry may absorb
     * a call entry; stayWindow plays the same role for stay and pass entries.
     */
    private static int doorbellWindow = 70;
    private static int stayWindow = 4;

    public static void filterAlerts(List<AlertMessageInfo> messageInfo) {
        mergeDoorbellAlerts(messageInfo);
        removeStayPassAlerts(messageInfo);
    }

    /**
     * 合并门铃呼叫和未接
     *
     * @param messageInfo
     */
    private static void mergeDoorbellAlerts(List<AlertMessageInfo> messageInfo) {

        for (int i = 0; i < messageInfo.size(); i++) {

            if ("doorbell_no_answer".equals(messageInfo.get(i).getType())) {

                AlertMessageInfo messageInfo1 = messageInfo.get(i);
                for (int j = i + 1; j < messageInfo.size(); j++) {

                    AlertMessageInfo messageInfo2 = messageInfo.get(j);

                    // With dev_time 1000 on the no-answer entry, an entry at 925 gives 75 > 70 and
                    // ends the search.
                    if (messageInfo1.getDev_time() - messageInfo.get(j).getDev_time() > doorbellWindow) {
                        break;
                    }
                    if ("doorbell_call".equals(messageInfo2.getType())) {
                        // The kept no-answer entry takes the call's images, time and dev_time, so
                        // one merged entry remains.
                        messageInfo1.setOssImageUrl(messageInfo2.getOssImageUrl());
                        messageInfo1.setImg_url(messageInfo2.getImg_url());
                        messageInfo1.setTime(messageInfo2.getTime());
                        messageInfo1.setDev_time(messageInfo2.getDev_time());
                        // Removal shifts later entries down one index; breaking right away merges
                        // at most one call per no-answer entry.
                        messageInfo.remove(j);
                        break;
                    }
                }

            }
        }


    }

    /**
     * 逗留不丢弃，不逗留丢弃
     * @param messageInfo
     */
    private static void removeStayPassAlerts(List<AlertMessageInfo> messageInfo) {
        for (int i = 0; i < messageInfo.size(); i++) {
            if ("someone_stays".equals(messageInfo.get(i).getType())) {
                AlertMessageInfo messageInfo1 = messageInfo.get(i);
                for (int j = i + 1; j < messageInfo.size(); j++) {
                    AlertMessageInfo messageInfo2 = messageInfo.get(j);
                    // With a window of 4, a stay at dev_time 500 can drop a pass at 496 but not
                    // one at 495.
                    if (messageInfo1.getDev_time() - messageInfo.get(j).getDev_time() > stayWindow) {
                        break;
                    }
                    if ("someone_pass".equals(messageInfo2.getType())) {
                        messageInfo.remove(j);
                        break;
                    }
                }
            }
        }

    }
}
