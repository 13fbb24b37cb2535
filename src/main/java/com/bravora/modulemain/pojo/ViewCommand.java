package com.bravora.modulemain.pojo;

import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * A command a helper or presenter sends to the screen: what to show (type), for which device
 * and channel, its outcome (1 success, other values as the type defines) and any further values.
 */
public class ViewCommand {

    public int type;
    public DeviceWrapper wrapper;
    public int channel;
    public int result;
    public Object[] extras;
}
