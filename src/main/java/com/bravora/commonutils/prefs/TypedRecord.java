/*
 * Plain data holder for one record: an id, a name, an integer type and a timestamp, filled through
 * the four-argument constructor or the setters.
 */
package com.bravora.commonutils.prefs;

/**
 * 带有类型分类的Record
 */
public class TypedRecord{
    /**
     * 标识
     */
    private long id;

    /**
     * 名称
     */
    private String name;

    /**
     * 类型标记
     */
    private int type;

    /**
     * 时间戳
     */
    private long timestamp;

    /**
     * Leaves id, type and timestamp at 0 and name null until the setters fill them.
     */
    public TypedRecord() {
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Sets all four fields at once, in the order id, name, type, timestamp.
     */
    public TypedRecord(long id, String name, int type, long timestamp) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.timestamp = timestamp;
    }

    public void setPosition(int position) {

    }
}
