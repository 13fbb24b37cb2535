package com.dalvafen.modulelist.cloud;

/**
 * Holds an int bit mask in which zero means no restriction: containsFlags then answers true and
 * excludesFlags false for any flag.
 */
public class BitFlags {

    private int flags;

    public int getFlags() {
        return flags;
    }

    /**
     * 判断是否包含某功能标志位
     *
     * @param flag 目标功能标志位
     * @return true：包含
     */
    public boolean containsFlags(int flag) {
        if (flags == 0) {
            return true;
        }
        // Every bit of flag must be set. With flags 0b0110, flag 0b0010 gives true and 0b0011
        // gives false.
        return (flags & flag) == flag;
    }

    /**
     * 判断是否排除某功能标志位
     *
     * @param flag 目标功能标志位
     * @return true：排除
     */
    public boolean excludesFlags(int flag) {
        if (flags == 0) {
            return false;
        }
        return (flag & flags) == 0;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

}
