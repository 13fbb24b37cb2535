/*
 * Declares loading a P2P JSON text into a log, plus uploading.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;

public interface P2PCollector extends Uploadable {
    void loadP2pJson(String json);
}
