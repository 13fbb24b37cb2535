/*
 * Holds one page of alert messages with its paging counters and per-device extras, and merges
 * later pages into itself. addMessage moves count and start from each incoming batch, then appends
 * the incoming messages whose time matches no held message. reset zeroes the counters and empties
 * the list, so the next addMessage is treated as the first. getList and setList hand out and take
 * in the same list reference that addMessage grows and reset clears.
 */
package com.dalvafen.http.pojo.message;

import com.dalvafen.http.pojo.base.BaseInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AlertMessageList extends BaseInfo {
    /**
     * Advanced by addMessage on each merge by the change in count plus the batch's list_count;
     * reset puts it back to 0.
     */
    private int start;
    /**
     * Zero means no batch has been merged since creation or reset. A merged batch that reports 0
     * leaves it at 0, so the next merge is also treated as the first.
     */
    private int count;
    private int list_count;
    private List<AlertMessageInfo> list;
    /**
     * 可读的设备名
     */
    private String devName;
    private boolean isNoPermissionType;

    private int unread_count;
    /**
     * 消息本地缓存的时间
     */
    private long cacheTime;
    /**
     * 是否来源于节点
     */
    private boolean fromNode;

    private String sts_token;
    private String sts_key_id;
    private String sts_key_secret;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getList_count() {
        return list_count;
    }

    public void setList_count(int list_count) {
        this.list_count = list_count;
    }

    public List<AlertMessageInfo> getList() {
        return list;
    }

    public void setList(List<AlertMessageInfo> list) {
        this.list = list;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public void setNoPermissionType(boolean noPermissionType) {
        isNoPermissionType = noPermissionType;
    }

    public boolean isNoPermissionType() {
        return isNoPermissionType;
    }

    public boolean isFromNode() {
        return fromNode;
    }

    public void setFromNode(boolean fromNode) {
        this.fromNode = fromNode;
    }

    public String getSts_token() {
        return sts_token;
    }

    public void setSts_token(String sts_token) {
        this.sts_token = sts_token;
    }

    public String getSts_key_id() {
        return sts_key_id;
    }

    public void setSts_key_id(String sts_key_id) {
        this.sts_key_id = sts_key_id;
    }

    public String getSts_key_secret() {
        return sts_key_secret;
    }

    public void setSts_key_secret(String sts_key_secret) {
        this.sts_key_secret = sts_key_secret;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    /**
     * Clears the list in place instead of replacing it, so a caller still holding the reference
     * from getList sees it empty. devName, unread_count, cacheTime and the sts fields keep their
     * values.
     */
    public void reset() {
        start = 0;
        count = 0;
        list_count = 0;
        if (null != list) {
            list.clear();
        }
    }

    /**
     * Locks on this object, not on the incoming one. Example: with count 100, an incoming count of
     * 103 and list_count 10 give diff 3 and start += 13. An incoming count of 130 gives diff 30,
     * so start and count still move but no messages are merged.
     */
    public synchronized void addMessage(AlertMessageList alertMessageList) {
        if (null == alertMessageList) {
            return;
        }
        if (null == list) {
            list = new ArrayList<>();
        }
        int diff = 0; // 第一次没有差值
        if (0 == count) {
            count = alertMessageList.getCount();
        } else {
            diff = alertMessageList.getCount() - count;
            count = alertMessageList.getCount();
        }
        // Runs before the diff and empty checks, so start advances even when the batch's messages
        // are skipped. A smaller incoming count makes diff negative and pulls start back.
        start += diff + alertMessageList.getList_count();
        if (diff > 20) {
            return; // 差异过大
        }
        List<AlertMessageInfo> incrementList = alertMessageList.getList();
        if (null == incrementList || incrementList.size() <= 0) {
            return;
        }
        // 过滤掉重复的消息
        int size = this.list.size();
        // Messages match on time alone. Removal goes through the iterator, which shrinks the
        // caller's own list, so that list must support remove. Null incoming entries are never
        // removed and are still appended.
        for (int i = 0; i < size; i++) {
            AlertMessageInfo existMsg = this.list.get(i);
            if (existMsg == null) {
                continue;
            }
            long existMsgTime = existMsg.getTime();
            Iterator<AlertMessageInfo> it = incrementList.iterator();
            while (it.hasNext()) {
                AlertMessageInfo newMsg = it.next();
                if (null == newMsg) {
                    continue;
                }
                if (newMsg.getTime() == existMsgTime) {
                    it.remove();
                }
            }
        }
        this.list.addAll(incrementList);
    }
}
