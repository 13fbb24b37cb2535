package com.dalvafen.bussiness.device.record;

import com.dalvafen.bussiness.core.channel.ChannelBase;

/**
 * Told when a record load ends: result 0 when records were found, otherwise non-zero.
 */
public interface RecordLoadCallback {
    void onLoaded(ChannelBase channel, int result);
}
