/*
 * Declares crash count reports for JNI and native crashes, plus uploading.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;

public interface CrashCollector extends Uploadable {

    void reportJniCrash(int count);

    void reportNativeCrash(int count);
}
