/*
 * Declares setters for a push registration report: message, result code, platform and token.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;

public interface PushRegCollector extends Uploadable {

    void Msg(String msg);

    void setResult(int result);

    void setPlatform(String platform);

    void setToken(String token);

}
