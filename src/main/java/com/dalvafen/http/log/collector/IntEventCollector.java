/*
 * Declares reports of an integer status code and a retry count, plus uploading.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;

public interface IntEventCollector extends Uploadable {

    void reportStatusCode(int code);

    void reportRetryCount(int count);
}
