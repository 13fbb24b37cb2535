// Stand-in for the Tencent QBar scan kit (served by no registry): the members the smart scanner calls, decoding with ZXing.
package com.tencent.scanlib.kit;

import com.tencent.scanlib.model.ScanResultWithDetect;

import java.util.List;

/**
 * Stand-in for the Tencent QBar scan kit: what the live scan view reports when codes are found in
 * the camera's frames.
 */
public interface QBarCustomerUICallback {

    void onIdentityResultWithDetect(List<ScanResultWithDetect> list);

    /** The scan could not run (e.g. the camera failed). */
    void onFail(int code, String msg);
}
