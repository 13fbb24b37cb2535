/*
 * Message exposing tag, topic, JSON body, source, accepted platform, and content map.
 */
package com.dalvafen.bussiness.message;

import java.util.Map;

public interface Message2 {
    int getTag();

    String getTopic();

    String getJson();

    String getSource();

    String getAcceptPlatform();

    Map<String, Object> getContent();

    Map<String, Object> getContent(boolean flag);
}
