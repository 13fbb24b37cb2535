package com.dalvafen.bussiness.player.callback;

import java.util.Map;

/**
 * What a PropertyStore reads from and writes to: a player's properties.
 */
public interface PropertyHost {
    Object getProperty(String id, int index);

    void setProperties(Map<String, Object> props);
}
